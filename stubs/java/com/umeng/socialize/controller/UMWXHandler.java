/*
 * Stand-in for the share SDK, which no package registry serves: holds a platform's share title.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {
	private String title;

	public void setWXTitle(String title) {
		this.title = title;
	}

	public void setCircleTitle(String title) {
		this.title = title;
	}

	String getTitle() {
		return title;
	}
}
