/*
 * A plain data holder: three server fields behind getters and setters, plus selectState, which the
 * home screen's list sets and reads as a row opens or shuts; the tests find it still 0 for a
 * category with no songs.
 */
package com.telmevia.music.bean;

/**
 * 音乐分类: a category as the server gives it.
 */
public class Category {

	private int catetoryId;
	private String catetoryName;
	private String catetoryUrl;
	/**
	 * 0 shut, 1 expanded to its songs on the home screen.
	 */
	public int selectState;

	public int getCatetoryId() {
		return catetoryId;
	}

	public void setCatetoryId(int catetoryId) {
		this.catetoryId = catetoryId;
	}

	public String getCatetoryName() {
		return catetoryName;
	}

	public void setCatetoryName(String catetoryName) {
		this.catetoryName = catetoryName;
	}

	public String getCatetoryUrl() {
		return catetoryUrl;
	}

	public void setCatetoryUrl(String catetoryUrl) {
		this.catetoryUrl = catetoryUrl;
	}
}
