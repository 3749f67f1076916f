/*
 * Keeps decoded images in two static, synchronized LRU maps, one for Bitmaps and one for
 * Drawables, with running size totals. Each instance has its own limit, but because the maps and
 * totals are static, all instances share the same contents. put updates the bitmap total and then
 * runs eviction on both maps. setDrawableCache only updates the drawable total, so drawable
 * eviction waits for the next put. clear resets only the drawable side.
 */
package com.privavia.yaoyao.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	public static final String TAG = "MemoryCache";
	// Last argument is for LRU order
	public static Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	public static Map<String, Drawable> drawableCache = Collections
			.synchronizedMap(new LinkedHashMap<String, Drawable>(10, 1.5f, true));
	/**
	 * These totals are changed only by the put methods, eviction and clear, and must match the map
	 * contents for eviction to stop at the right point.
	 */
	private static long size = 0;
	private static long drawableSize = 0;
	private long limit = 1000000;// max memory in bytes

	public MemoryCache() {
		// use 10% of the maximum heap size
		setLimit(Runtime.getRuntime().maxMemory() / 10);
	}

	public void setLimit(long new_limit) {
		limit = new_limit;
	}

	public Bitmap get(String id) {
		try {
			if (!cache.containsKey(id))
				return null;
			// The get also counts as an access, moving the entry to the most recently used
			// position.
			return cache.get(id);
		} catch (NullPointerException ex) {
			return null;
		}
	}

	public Map<String, Drawable> getDrawableCache() {
		return drawableCache;
	}

	public void setDrawableCache(String id, Drawable drawable) {
		try {
			// The old entry's size is subtracted before replacing it, so each key is counted once.
			// Swapping a 100×100 drawable for a 50×50 one changes the total by −10000 + 2500.
			if (drawableCache.containsKey(id))
				drawableSize -= getDrawableSize(drawableCache.get(id));
			drawableCache.put(id, drawable);
			drawableSize += getDrawableSize(drawable);
		} catch (Exception e) {
		}
	}

	public void put(String id, Bitmap bitmap) {
		try {
			if (cache.containsKey(id))
				size -= getSizeInBytes(cache.get(id));
			cache.put(id, bitmap);
			size += getSizeInBytes(bitmap);
			// Eviction runs only here. Any Throwable is printed and swallowed, so put never
			// throws.
			checkSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	private void checkSize() {
		Log.i(TAG, "cache size=" + size + " length=" + cache.size());
		if (size > limit) {
			// least recently accessed item will be the first one iterated
			Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				size -= getSizeInBytes(entry.getValue());
				iter.remove();
				if (size <= limit)
					break;
			}
			Log.i(TAG, "Clean cache. New size " + cache.size());
		}
		// The drawable total uses pixel counts from getDrawableSize but is checked against the
		// same limit.
		if (drawableSize > limit) {
			// least recently accessed item will be the first one iterated
			Iterator<Map.Entry<String, Drawable>> iter = drawableCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Drawable> entry = iter.next();
				drawableSize -= getDrawableSize(entry.getValue());
				iter.remove();
				if (drawableSize <= limit)
					break;
			}
		}
	}

	/**
	 * Static and drawable-only; the bitmap map and its total are left as they are.
	 */
	public static void clear() {
		drawableCache.clear();
		drawableSize = 0;
	}

	long getSizeInBytes(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		// Row stride times height; a 100×100 ARGB_8888 bitmap with 400 row bytes gives 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	long getDrawableSize(Drawable img) {
		if (img == null)
			return 0;
		// Width times height in pixels, so a 200×150 drawable counts as 30000.
		return img.getIntrinsicHeight() * img.getIntrinsicWidth();
	}
}
