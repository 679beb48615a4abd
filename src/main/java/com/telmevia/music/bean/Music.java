/*
 * Holds one track: name, singer, image and a path that becomes playable only when joined to
 * Web.webUrl, as web/music/hello.mp3 does. The home screen hands a track to the player screen as a
 * JSON string in the intent extra "music", and the tests read these fields back from it.
 */
package com.telmevia.music.bean;

/**
 * 音乐: a track as the server gives it; musicUrl is its path under Web.webUrl, pinyin the initials
 * of its name, filled in by the music list.
 */
public class Music {

	private String musicName;
	private String musicAuthor;
	private String musicImage;
	private String musicUrl;
	private String pinyin;

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicAuthor() {
		return musicAuthor;
	}

	public void setMusicAuthor(String musicAuthor) {
		this.musicAuthor = musicAuthor;
	}

	public String getMusicImage() {
		return musicImage;
	}

	public void setMusicImage(String musicImage) {
		this.musicImage = musicImage;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
