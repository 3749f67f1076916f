/*
 * Stand-in for the share SDK, which no package registry serves. openShare opens Android's own
 * share chooser (ACTION_SEND) with the content, title and picture set before it.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;

/**
 * openShare ignores forceLogin; a picture URL is passed as parsed, a bitmap is saved to share.png
 * in the cache, and a failed save sends text only.
 */
public class UMSocialService {
	private final ShareConfig config = new ShareConfig();
	private String content;
	private UMImage media;

	public ShareConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		send.putExtra(Intent.EXTRA_SUBJECT, config.getTitle());
		Uri picture = pictureUri(activity);
		if (picture != null) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, picture);
		}
		activity.startActivity(Intent.createChooser(send, config.getTitle()));
	}

	private Uri pictureUri(Activity activity) {
		if (media == null) {
			return null;
		}
		if (media.getUrl() != null) {
			return Uri.parse(media.getUrl());
		}
		Bitmap bitmap = media.getBitmap();
		if (bitmap == null) {
			return null;
		}
		File file = new File(activity.getCacheDir(), "share.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return Uri.fromFile(file);
		} catch (Exception e) {
			return null;
		}
	}
}
