/*
 * Shows one content item in a WebView, fetched from the server by DataTask; a fetch starts on
 * create, from the shake button, from getJoke and when the accelerometer reports a shake. Because
 * FirstWeibo is static, only the first fetch in the process asks for the top recommendation (code
 * 201); every later one asks for random content (code 200). The handler renders 201 responses
 * itself, passes 200 to setWebView and puts 300 bitmaps into the image view. A 201 response may
 * name a face image, which getImgAsyn downloads and rounds on a worker thread before sending it
 * back as 300. The accelerometer listener is registered in onResume and removed in onPause and
 * onStop.
 */
package com.privavia.yaoyao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privavia.yaoyao.util.DataTask;
import com.privavia.yaoyao.util.GetDeviceId;
import com.privavia.yaoyao.util.MyConstant;
import com.privavia.yaoyao.util.PicUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewTest extends Activity implements SensorEventListener {

	WebView webview;
	ImageView joke_pic;
	ImageButton joke_backBtn;
	ImageButton img_shakeJoke;
	ImageView iv_share;
	LinearLayout.LayoutParams lp;
	Handler handler;
	TextView joke_title, joke_date;
	Date date;
	boolean sensorState = false;
	SensorManager sensorManager;
	static int weiboNum = 3;
	/**
	 * Filled from the first two entries of a 201 response's "weiboId" array when that key is
	 * present.
	 */
	static String weiboID[] = { "", "" };
	/**
	 * Static, so it stays false across new instances of this activity for the rest of the process.
	 */
	static boolean FirstWeibo = true;
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.joke_and_weibo);
		webview = (WebView) findViewById(R.id.joke_webView);

		joke_backBtn = (ImageButton) findViewById(R.id.joke_backBtn);
		joke_backBtn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				finish();
			}
		});

		joke_pic = (ImageView) findViewById(R.id.joke_picture);
		img_shakeJoke = (ImageButton) findViewById(R.id.img_shakeJoke);
		joke_date = (TextView) findViewById(R.id.joke_date);
		joke_title = (TextView) findViewById(R.id.joke_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);

		// 分享图标设置监听器
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "股神摇摇");
				shareIntent.putExtra(Intent.EXTRA_TEXT, " 好股票， 摇出来...");
				startActivity(Intent.createChooser(shareIntent, getTitle()));
			}
		});

		img_shakeJoke.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 恢复隐藏webview
				webview.setVisibility(View.GONE);
				// The WebView stays hidden until a successful response shows it again.
				getRandInfo();
			}
		});

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 设置webview
				case 200:
					// The date shown is the time the response is handled, formatted with sf.
					date = new Date();
					joke_date.setText(sf.format(date));
					joke_pic.setImageResource(R.drawable.joke);
					joke_title.setText("随便看看");
					setWebView(msg);
					break;
				case 201:
					date = new Date();
					joke_date.setText(sf.format(date));
					Object obj = msg.obj;
					Log.i("tag", "WebView:" + msg.obj);
					if (obj == null) {
						Toast.makeText(WebViewTest.this, "连接超时..",
								Toast.LENGTH_SHORT).show();
					} else
						try {

							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String code = jsonObject.getString("code");
							if (code.equals(MyConstant.REQUESTSUCCESS)) {

								// Reads data.weiboDetail.content; any missing key throws
								// JSONException, which the catch below handles by showing the raw
								// response.
								String content = jsonObject.getJSONObject(
										"data").getJSONObject("weiboDetail")
										.getString("content");
								if (jsonObject.getJSONObject("data")
										.getJSONObject("weiboDetail")
										.has("face")) {
									String face = jsonObject.getJSONObject(
											"data").getJSONObject("weiboDetail")
											.getString("face");
									// The face image is loaded off the main thread and comes back
									// to this handler as code 300.
									getImgAsyn(face, handler, 300);
								}
								String uname = jsonObject.getJSONObject("data")
										.getJSONObject("weiboDetail")
										.getString("uname");
								joke_title.setText(uname);
								// Prepends a link to the stylesheet in the app's assets; with a
								// null base URL the content is loaded as a plain string.
								String head = "<LINK rel=stylesheet type=text/css href=\"file:///android_asset/style.css\"/>";
								webview.getSettings().setDefaultTextEncodingName(
										"UTF-8");
								webview.loadDataWithBaseURL(null, head + "\t\t"
										+ content, "text/html", "utf-8", null);
								webview.setVisibility(View.VISIBLE);
								if (jsonObject.has("weiboId")) {
									// The array needs at least two entries and String values; too
									// few entries throws JSONException into the catch below.
									weiboID[0] = (String) jsonObject.getJSONArray("weiboId").get(0);
									weiboID[1] = (String) jsonObject.getJSONArray("weiboId").get(1);
								}
							} else if (code.equals(MyConstant.REQUESTFAILD)) {
								Toast.makeText(WebViewTest.this,
										jsonObject.getString("data"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i("tag", e.getMessage());
							// On a parse failure the raw response text is put into the WebView
							// after an "Exception:" prefix.
							webview.loadDataWithBaseURL(null, "Exception:"
									+ msg.obj.toString(), "text/html", "utf-8",
									null);
						}
					break;
				// 设置imageView
				case 300:

					// A null bitmap from getImgAsyn falls back to the default picture.
					if (msg.obj != null) {
						joke_pic.setImageBitmap((Bitmap) msg.obj);
					} else {
						joke_pic.setImageResource(R.drawable.joke);
					}

					break;
				}
			}
		};
		/**
		 * 首次进入请求导流
		 */
		getRandInfo();
	}

	// 设置webview
	private void setWebView(Message msg) {

		// Unlike the 201 path, this sets the default picture as the background, not as the image.
		joke_pic.setBackgroundResource(R.drawable.joke);
		Object obj = msg.obj;
		if (obj == null) {
			Toast.makeText(WebViewTest.this, "连接超时,请检查网络",
					Toast.LENGTH_SHORT).show();
		} else
			try {
				JSONObject jsonObject = new JSONObject(obj.toString());
				String code = jsonObject.getString("code");
				if (code.equals(MyConstant.REQUESTSUCCESS)) {
					String content = jsonObject.getJSONObject("data")
							.getString("content");
					String head = "<LINK rel=stylesheet type=text/css href=\"file:///android_asset/style.css\"/>";
					webview.getSettings()
							.setDefaultTextEncodingName("UTF-8");
					webview.loadDataWithBaseURL(null, head + "\t\t" + content,
							"text/html", "utf-8", null);
					webview.setVisibility(View.VISIBLE);
				} else if (code.equals(MyConstant.REQUESTFAILD)) {
					Toast.makeText(WebViewTest.this,
							jsonObject.getString("data"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("tag", e.getMessage());
				webview.loadDataWithBaseURL(null, "Exception:"
						+ msg.obj.toString(), "text/html", "utf-8",
						null);
			}
	}

	/**
	 * 请求随机信息
	 */
	public void getData(String url) {
		// Always reports under code 200, so its responses go to setWebView.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("deviceNo", GetDeviceId
				.getDeviceId(WebViewTest.this)));
		DataTask datatask = new DataTask(WebViewTest.this, url, nameValuePairs,
				handler, 200);
		datatask.execute();
	}

	private long lastUpdateTime;
	private static final int UPTATE_INTERVAL_TIME = 2000;

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		long currentUpdateTime = System.currentTimeMillis();
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// The check adds the absolute values of the three axes in m/s²; at rest gravity alone
			// gives about 9.8, while a shake reading such as (3, 4, 15) sums to 22 and passes.
			if ((Math.abs(values[0]) + Math.abs(values[1]) + Math.abs(values[2])) > 20) {
				// 两次更新的时间间隔
				if (currentUpdateTime - lastUpdateTime >= UPTATE_INTERVAL_TIME) {

					lastUpdateTime = currentUpdateTime;
					// 恢复隐藏webview
					webview.setVisibility(View.GONE);
					getRandInfo();
				}
			}
		}
	}

	public void getRandInfo() {
		List<NameValuePair> nameValuePairs;
		DataTask datatask;
		// Only the first call in the process takes this branch; it clears the flag after posting
		// its request.
		if (FirstWeibo) {
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("deviceNo",
					GetDeviceId.getDeviceId(WebViewTest.this)));

			datatask = new DataTask(WebViewTest.this, "http://api.example/index.php?app=android&mod=yaoyao&act=getTopRecommend", nameValuePairs,
					handler, 201);
			datatask.execute();
			FirstWeibo = false;
		} else {
			getData("http://api.example/index.php?app=android&mod=yaoyao&act=getRandomContent");
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on each resume to match the unregister in onPause, so no readings arrive
		// while the activity is in the background.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onStop() {
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	public void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@SuppressLint("HandlerLeak")
	public void getImgAsyn(final String url, final Handler handler,
			final int what) {
		new Thread() {
			@Override
			public void run() {
				// When the download fails, the rounding is skipped and null is sent, which the 300
				// case turns into the default picture.
				Bitmap bitmap = PicUtil.getBitmap(url);
				if (bitmap != null) {
					bitmap = PicUtil.toRoundBitmap(bitmap);
				}
				Message msg = new Message();
				msg.what = what;
				msg.obj = bitmap;
				// The message goes to the handler passed in, so the result is handled on that
				// handler's thread.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it does the same as the shake button.
	 */
	public void getJoke(View v){
		// 恢复隐藏webview
		webview.setVisibility(View.GONE);
		getRandInfo();
	}
}
