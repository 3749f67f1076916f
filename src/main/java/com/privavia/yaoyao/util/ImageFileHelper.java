/*
 * Names each image's cache file after the hex of its URL's hashCode, so two URLs with equal hashes
 * share one file.
 */
package com.privavia.yaoyao.util;

import android.os.Environment;

import java.io.File;

/**
 * 网络图片的本地缓存文件
 */
public class ImageFileHelper {

	/** 返回 url 对应的缓存文件路径，缓存目录不存在时先创建 */
	public static String getFilename(String url) {
		File dir = new File(Environment.getExternalStorageDirectory(), "yaoyao/images");
		dir.mkdirs();
		// A negative hash is printed as its unsigned form; for example, -1 gives ffffffff.
		return new File(dir, Integer.toHexString(url.hashCode())).getAbsolutePath();
	}
}
