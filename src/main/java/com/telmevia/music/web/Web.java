/*
 * Holds the server endpoint URLs as constants built from one base address.
 */
package com.telmevia.music.web;

public class Web {
	// The server's address comes from the setting music.server, when it is given.
	private static final String ipUrl = System.getProperty("music.server", "http://203.0.113.10:8080");
	/**
	 * The player prefixes a track's relative path with this base to get its full URL.
	 */
	public static final String webUrl = ipUrl + "/CelebrityServer/";
	public static final String musicUrl = webUrl + "music/";
	public static final String imageUrl = ipUrl + "/CelebrityServer/";
	public static final String imageIp = ipUrl + "/CelebrityServer/image/addPicture";
	public static final String getAllCategories = musicUrl + "getAllCategories";
	public static final String getMusicByCondition = musicUrl + "getMusicByCondition";
}
