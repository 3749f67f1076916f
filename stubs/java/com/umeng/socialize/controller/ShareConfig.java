/*
 * Stand-in for the share SDK, which no package registry serves: the share title, held by the WeChat handlers.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareConfig {
	private final UMWXHandler wxHandler = new UMWXHandler();
	private final UMWXHandler wxCircleHandler = new UMWXHandler();

	/** Android's share chooser lists and orders the apps itself, so the platform choices change nothing. */
	public void setPlatformOrder(SHARE_MEDIA... order) {
	}

	public void removePlatform(SHARE_MEDIA... removed) {
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return wxHandler;
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return wxCircleHandler;
	}

	String getTitle() {
		return wxHandler.getTitle();
	}
}
