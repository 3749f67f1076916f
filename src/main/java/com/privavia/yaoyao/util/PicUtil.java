/*
 * Holds three independent static helpers. getBitmap downloads and decodes an image with a new
 * DefaultHttpClient. toRoundBitmap cuts the centred square of a bitmap into a circle. screenShot
 * draws an activity's decor view into a new bitmap.
 */
package com.privavia.yaoyao.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片工具：下载、裁成圆形、截屏
 */
public class PicUtil {

	/** 下载图片，失败返回 null */
	public static Bitmap getBitmap(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			InputStream is = response.getEntity().getContent();
			// decodeStream returns null for bytes it cannot decode, so a null result can mean
			// either a failed request or an unreadable image.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 以短边为直径，把图片中间部分裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The short side becomes the circle's diameter; for example, a 300x200 image gives size
		// 200, left 50 and top 0, so the source rectangle is (50, 0, 250, 200).
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The opaque circle must be drawn first: with SRC_IN, the bitmap below keeps its pixels
		// only where the circle is, and the corners stay transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** 截取当前界面 */
	public static Bitmap screenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// A view that has not been laid out reports zero width and height; clamping each side to 1
		// still yields a 1x1 bitmap rather than a zero-sized request.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
