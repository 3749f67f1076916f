/*
 * Supplies the images that Html.fromHtml asks for when a TextViewFixTouchConsume shows text mixed
 * with network pictures. getDrawable tries the shared MemoryCache, then a local file at
 * ImageFileHelper.getFilename(source), and otherwise returns a placeholder and starts an
 * ImageGetterAsyncTask. That task downloads the image to the file and decodes it. Back on the UI
 * thread, it caches the result and reparses the stored html into the view, which calls getDrawable
 * again and now finds the image in the cache. Sizing follows screen width: images wider than a
 * fifth of it are scaled down, heights are cropped to 1.4 times the width, and getDrawable bounds
 * are at least a sixteenth of it.
 */
package com.privavia.yaoyao.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.WindowManager;

import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.widget.TextViewFixTouchConsume;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 自定义Html.ImageGetter（为了请求图文混排中的网络图片）
 */
public class URLImageGet implements Html.ImageGetter {
	/**
	 * HTML text that is parsed and set on the view again after each successful download.
	 */
	private String html;
	Context context = null;
	/**
	 * win, maxWidth and minSize are recomputed from the screen on every getDrawable call.
	 */
	int[] win = null;
	float maxWidth;
	int minSize;
	TextViewFixTouchConsume tv_image;
	/**
	 * Records each drawable handed out together with its source. Entries are only ever added, one
	 * per call.
	 */
	private Map<Drawable, String> drawableURL;
	private Drawable mDefaultDrawable;
	/**
	 * Static, so every instance shares one cache, whose limit is a tenth of the heap.
	 */
	private static MemoryCache memoryCache = new MemoryCache();

	/**
	 * textView.getContext() must be an Activity, because getWindows casts it.
	 */
	public URLImageGet(final TextViewFixTouchConsume textView, String html) {
		this.tv_image = textView;
		this.context = textView.getContext();
		this.html = html;
		drawableURL = new HashMap<Drawable, String>();
		try {
			mDefaultDrawable = context.getResources().getDrawable(
					R.drawable.empty);
		} catch (Resources.NotFoundException e) {
			// If the resource is missing, the fallback branches below have no placeholder to use.
			mDefaultDrawable = null;
			e.printStackTrace();
		}
	}

	public void setDrawableURL(Drawable drawable, String url) {
		drawableURL.put(drawable, url);
	}

	public Map<Drawable, String> getDrawableURL() {
		return drawableURL;
	}

	/**
	 * 要实现Html.ImageGetter接口，必须实现getDrawable接口，它会返回一个drawable，
	 */
	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		win = getWindows();
		// On a 1080 px wide screen this gives maxWidth 216.0 and minSize 67.
		maxWidth = win[0] / 5.0f;// 屏幕宽度的1/5
		minSize = win[0] / 16;// 屏幕宽度的1/16
		try {
			drawable = memoryCache.getDrawableCache().get(source);
			if (drawable != null) {
				// Cached entries hold the unscaled image, so every hit zooms again into a new
				// BitmapDrawable. Small images keep their size, but their bounds are raised: a
				// 40×40 image gets 67×67 bounds.
				if (drawable.getIntrinsicWidth() > minSize) {
					drawable = zoomDrawable(drawable, maxWidth);
				}
				drawable.setBounds(
						0,
						0,
						Math.max(drawable.getIntrinsicWidth(), minSize),
						Math.max(drawable.getIntrinsicHeight(), minSize));

				tv_image.invalidate();
				setDrawableURL(drawable, source);
				return drawable;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String name = ImageFileHelper.getFilename(source);
		File files = new File(name);
		if (files.exists()) {
			drawable = Drawable.createFromPath(name);
			// The file exists but does not decode, for example after a partial download. The
			// placeholder is shown and a fresh download overwrites the file.
			if (drawable == null) {
				drawable = mDefaultDrawable;
				int width = mDefaultDrawable.getIntrinsicWidth();
				int height = mDefaultDrawable.getIntrinsicHeight();
				drawable.setBounds(0, 0, width, height);
				ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask();
				asyncTask.execute(source);
				tv_image.invalidate();

			} else {
				// The exact source "/expression/" is kept out of the memory cache, so it is
				// decoded from its file every time.
				if (drawable != null && !source.equals("/expression/")) {
					memoryCache.setDrawableCache(source, drawable);
				}
				setDrawableURL(drawable, source);
				if (drawable.getIntrinsicWidth() > minSize) {

					drawable = zoomDrawable(drawable, maxWidth);

				}
				drawable.setBounds(
						0,
						0,
						Math.max(drawable.getIntrinsicWidth(), minSize),
						Math.max(drawable.getIntrinsicHeight(), minSize));

			}

		} else {
			// With no local file, the placeholder gets at least minSize bounds while the download
			// runs.
			drawable = mDefaultDrawable;
			drawable.setBounds(0, 0, Math.max(drawable.getIntrinsicWidth(), minSize),
					Math.max(drawable.getIntrinsicHeight(), minSize));

			ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask();
			asyncTask.execute(source);
			tv_image.invalidate();
		}
		tv_image.invalidate();
		setDrawableURL(drawable, source);
		return drawable;
	}

	public class ImageGetterAsyncTask extends
			AsyncTask<String, Void, Drawable> {
		private Handler handler;
		private String source;

		@Override
		protected void onPostExecute(Drawable result) {
			// A null result from a failed fetch or decode leaves the placeholder in place.
			if (result != null) {
				if (!source.equals("/expression/")) {
					memoryCache.setDrawableCache(source, result);
				}
				// Reparsing calls getDrawable for every image in the html again, so n finished
				// downloads cause n full reparses.
				tv_image.setText(Html.fromHtml(html, URLImageGet.this, null));
				tv_image.invalidate();
				setDrawableURL(result, source);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Drawable doInBackground(String... params) {
			// source is written here on the background thread and read in onPostExecute, which
			// AsyncTask runs afterwards on the UI thread.
			source = params[0];
			return fetchDrawable(source);
		}

		public Drawable fetchDrawable(String urlString) {
			Drawable drawable = null;
			try {
				String name = ImageFileHelper.getFilename(urlString);
				// Both streams are closed before decoding, so the file is complete when it is
				// read. Any failure returns null.
				try (InputStream is = fetch(urlString); FileOutputStream output = new FileOutputStream(name)) {
					byte[] buffer = new byte[1024];
					int byteCount = 0;
					while ((byteCount = is.read(buffer)) != -1) {
						output.write(buffer, 0, byteCount);
					}
				}
				drawable = Drawable.createFromPath(name);
				if (drawable == null) {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
			int[] win = getWindows();
			float maxWidth = win[0] / 5.0f;
			// On a 1080 px screen, a 150 px wide image keeps its size while a 300 px wide one is
			// zoomed to 216.
			if (drawable.getIntrinsicWidth() < maxWidth) {

				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				drawable.setBounds(0, 0, width, height);
			} else {
				drawable = zoomDrawable(drawable, maxWidth);
			}
			// Bounds are reset to the zoomed drawable's own intrinsic size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());

			return drawable;
		}

		private InputStream fetch(String urlString)
				throws MalformedURLException, IOException {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlString);
			HttpResponse response = httpClient.execute(request);
			// The caller owns the returned stream; fetchDrawable closes it with
			// try-with-resources.
			return response.getEntity().getContent();
		}
	}

	/**
	 * 获得屏幕的宽和高
	 */
	public int[] getWindows() {
		// Throws ClassCastException unless the view's context is an Activity. The returned array
		// is {width, height}.
		Activity mActivity = (Activity) context;
		WindowManager mWindowManager = mActivity.getWindowManager();
		int windows[] = new int[] { mWindowManager.getDefaultDisplay().getWidth(),
				mWindowManager.getDefaultDisplay().getHeight() };
		return windows;
	}

	public Drawable zoomDrawable(Drawable drawable, float maxWidth) {
		float limitWidth = getWindows()[0] / 5.0f;
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable); // drawable 转换成bitmap
		Bitmap newbmp = null;
		// Scaling depends on a fifth of the screen width, while the scale factor uses the maxWidth
		// argument. On a 1080 px screen, a 540×800 image with maxWidth 216 scales by 0.4 to
		// 216×320.
		if (width > limitWidth) {

			Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
			float scaleWidht = maxWidth / width; // 计算缩放比例

			// 设置缩放比例
			matrix.postScale(scaleWidht, scaleWidht);

			newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix,
					true);

		} else {
			newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height);
		}
		// 高度最多为宽度的1.4倍
		int squareHeight = 0;
		// Height is capped at 1.4 times the width, keeping the top rows. A 216×400 bitmap becomes
		// 216×302.
		if (newbmp.getHeight() > (int) (newbmp.getWidth() * 1.4)) {
			squareHeight = (int) (newbmp.getWidth() * 1.4);

		} else {
			squareHeight = newbmp.getHeight();
		}

		Bitmap newBmps = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(),
				squareHeight);
		return new BitmapDrawable(context.getResources(), newBmps);
	}

	public Bitmap drawableToBitmap(Drawable drawable) {

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Bitmap.createBitmap throws for a width or height of 0 or less, so the drawable needs a
		// positive intrinsic size. Opaque drawables use RGB_565, which takes half the memory per
		// pixel of ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// This changes the bounds of the drawable passed in; callers set bounds again afterwards.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
