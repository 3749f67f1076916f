/*
 * Stand-in for the share SDK, which no package registry serves: the platforms offered and their handlers.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private final UMWXHandler wxHandler = new UMWXHandler();
	private final UMWXHandler wxCircleHandler = new UMWXHandler();

	public void setPlatformOrder(SHARE_MEDIA... order) {
		platforms.removeAll(Arrays.asList(order));
		platforms.addAll(0, Arrays.asList(order));
	}

	public void removePlatform(SHARE_MEDIA... removed) {
		platforms.removeAll(Arrays.asList(removed));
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
