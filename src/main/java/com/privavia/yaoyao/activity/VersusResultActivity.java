/*
 * Shows how many years are given in the launching intent's "year" extra and offers four buttons:
 * two share texts through UmengShare, a download link, and an enter button. Enter disables every
 * button, reads the device id and posts a device-info request through DataTask with message code
 * 200. The activity's handler sends 200 to setUserInfo and 300 to newOldUser, and on code 1 it
 * opens FragmentChangeActivity and finishes. Each failure path calls setUse(true), so the user can
 * try again.
 */
package com.privavia.yaoyao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privavia.yaoyao.util.DataTask;
import com.privavia.yaoyao.util.GetDeviceId;
import com.privavia.yaoyao.util.InvitationCodeUtil;
import com.privavia.yaoyao.util.JsonParse;
import com.privavia.yaoyao.util.MyConstant;
import com.privavia.yaoyao.util.UmengShare;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VersusResultActivity extends MyBaseActivity implements
		View.OnClickListener {
	private Button tell_btn;
	private Button enter_btn;
	private Button download_btn;
	private TextView title_tv;
	private TextView message_tv;
	private Button share_btn;
	private int year;
	private String deviceId;
	private DataTask dataTask;
	private Handler handler;
	String TAG = "VersusResultActivity";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_versusresult);
		// The handler is built on the main thread, so the views touched in its callbacks are
		// updated on the UI thread; the what codes match the ones passed to getData and
		// sendEmptyMessage below.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				Intent it;
				switch (msg.what) {
				case 200:
					setUserInfo(msg);
					break;
				case 300:
					newOldUser(msg);
					break;
				case 1:
					it = new Intent(VersusResultActivity.this,
							FragmentChangeActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(it);
					finish();
					break;
				default:
					break;
				}
			};
		};
		// The launching intent must carry an extras bundle; getInt gives 0 if the "year" key is
		// absent.
		year = this.getIntent().getExtras().getInt("year");
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(year + "");
		message_tv = (TextView) findViewById(R.id.message_tv);
		message_tv.setText("只需要" + year + "年" + "\n" + "你就可以超过巴菲特");
		tell_btn = (Button) findViewById(R.id.tell_btn);
		tell_btn.setOnClickListener(this);
		enter_btn = (Button) findViewById(R.id.enter_btn);
		enter_btn.setOnClickListener(this);
		download_btn = (Button) findViewById(R.id.download_btn);
		download_btn.setOnClickListener(this);
		share_btn = (Button) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
	}

	// **验证邀请码
	private void isInvitationCode(Object obj) {

		// The redirect happens only when the stored state is exactly the string "false"; any other
		// value leaves the user on this screen.
		String userFlag = new InvitationCodeUtil().getState(getApplicationContext());
		// state是false跳转到邀请码
		if ("false".equals(userFlag)) {
			// 跳转到邀请码填写页面
			Intent intent = new Intent(VersusResultActivity.this, InvitationActivity.class);
			try {
				// Delays the switch to the invitation page by one second on the calling thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			Log.i("tag", "跳转邀请码页面...");
			finish();
		}
	}

	// 获取用户信息回调方法
	private void setUserInfo(Message msg) {

		Object obj = msg.obj;
		// A null result is treated as a timeout, and the buttons disabled by enter are turned back
		// on.
		if (obj == null) {
			setUse(true);
			Toast.makeText(VersusResultActivity.this, "连接超时..", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(obj.toString());
				String code = jsonObject.getString("code");
				if (code.equals(MyConstant.REQUESTSUCCESS)) {
					JsonParse.parseJsonUserInfo(obj.toString());
					// Code 1 loops back through this activity's own handler, which opens the main
					// screen and finishes this one.
					handler.sendEmptyMessage(1);
				} else if (code.equals(MyConstant.REQUESTFAILD)) {
					// A code that matches neither constant leaves the buttons disabled.
					setUse(true);
					Toast.makeText(VersusResultActivity.this,
							jsonObject.getString("data"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				setUse(true);
				e.printStackTrace();
			}
		}
	}

	private void newOldUser(Message msg) {

		Object o = msg.obj;
		try {
			JSONObject jsonObject = new JSONObject(o.toString());
			String code = jsonObject.getString("code");
			if (code.equals(MyConstant.REQUESTSUCCESS)) {
				String oldUser = jsonObject.getString("data");
				// A "data" value of "0" sends the user to the invitation page; any other value
				// re-requests device info under code 200 and marks the invitation state as "true".
				if ("0".equals(oldUser)) {
					Intent intent = new Intent(VersusResultActivity.this,
							InvitationActivity.class);
					startActivity(intent);
				} else {
					/**
					 * 请求device信息
					 */
					getData("http://api.example/index.php?app=android&mod=Yaoyao&act=deviceInfo", 200);
					new InvitationCodeUtil().saveState(VersusResultActivity.this, "true");
					Log.i(TAG, "what 300");
				}
			} else if (code.equals(MyConstant.REQUESTFAILD)) {
				setUse(true);
				Toast.makeText(VersusResultActivity.this,
						jsonObject.getString("data"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 */
	public void init() {
		// deviceId is only assigned here, so getData sends whatever value this last stored.
		deviceId = GetDeviceId.getDeviceId(VersusResultActivity.this);
		/**
		 * 请求device信息
		 */
		getData("http://api.example/index.php?app=android&mod=Yaoyao&act=deviceInfo", 200);
	}

	/**
	 * 请求数据
	 * 
	 * @param url
	 * @param what
	 */
	public void getData(String url, int what) {
		// With no connection nothing is sent, so the buttons must be re-enabled here or they would
		// stay off after enter.
		if (!checkInternet()) {
			setUse(true);
		} else {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("deviceNo", deviceId));
			nameValuePairs.add(new BasicNameValuePair("userEmail",
					MyConstant.USER_EMAIL));
			Log.i("tag", "--->" + deviceId + "  email" + MyConstant.USER_EMAIL);
			dataTask = new DataTask(VersusResultActivity.this, url,
					nameValuePairs, handler, what);
			dataTask.execute();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tell_btn:
			String text = null;
			// Picks the share text by size: year 50 gives the first sentence, year 150 the second.
			if (year < 100) {
				text = "人类痛苦的根源是比较，人类进步的根源也是比较，还有" + year + "年我的收入" + "就可以追上巴菲特啦！";
			} else {
				text = "我与巴菲特之间只隔着" + 3 + "个马化腾，还有" + year + "年我的收入" + "就可以追上巴菲特啦！";
			}
			UmengShare.getInstance(this).openShare(text, R.drawable.buffett);
			break;

		case R.id.enter_btn:
			// Buttons stay disabled until a failure path in the callbacks re-enables them, which
			// blocks a second request while one is running.
			setUse(false);
			init();
			break;
		case R.id.download_btn:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://download.example/"));
			// Wrapping in a chooser makes the system ask which app opens the link every time.
			intent = Intent.createChooser(intent, null);
			startActivity(intent);
			break;
		case R.id.share_btn:
			UmengShare.getInstance(this).openShare(
					"你与巴菲特的距离这么大，你朋友造吗？抱住大腿，人脉致富，让你的朋友帮助你筹得梦想赞助！",
					R.drawable.buffett);
			break;
		default:
			break;
		}
	}

	/**
	 * All four buttons are switched together.
	 */
	private void setUse(boolean use) {
		tell_btn.setEnabled(use);
		enter_btn.setEnabled(use);
		download_btn.setEnabled(use);
		share_btn.setEnabled(use);
	}
}
