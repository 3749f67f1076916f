/*
 * Welcome screen with two buttons: the entry button disables both buttons, reads the device id and
 * posts it with the stored user email through DataTask, whose reply comes back to the Handler with
 * what code 200. A success code parses the user info and then posts message 1, which opens
 * FragmentChangeActivity and finishes this screen. A timeout, failure code or unparsable reply
 * re-enables the buttons so the user can try again. Code 300 goes to newOldUser, which either
 * opens the invitation screen or repeats the device-info request. The versus button opens
 * VersusActivity for a result and closes this screen when it returns RESULT_OK.
 */
package com.privavia.yaoyao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.privavia.yaoyao.util.DataTask;
import com.privavia.yaoyao.util.GetDeviceId;
import com.privavia.yaoyao.util.InvitationCodeUtil;
import com.privavia.yaoyao.util.JsonParse;
import com.privavia.yaoyao.util.MyConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends MyBaseActivity implements View.OnClickListener {
	String TAG = "WelcomeActivity";
	private Button entry_btn, vs_btn;
	/**
	 * 设备唯一标识
	 */
	private String deviceId;
	/**
	 * Holds the most recently started request; each call to getData replaces it.
	 */
	private DataTask dataTask;
	/**
	 * Created in onCreate and passed to every DataTask, so it must exist before getData runs;
	 * replies are routed by their what code.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 200 is the device-info reply, 300 the new-or-old-user reply, and 1 the internal
				// signal to move on to the main screen.
				switch (msg.what) {
					case 200:
						setUserInfo(msg);
						break;
					case 300:
						newOldUser(msg);
						break;
					case 1:
						Intent it = new Intent(WelcomeActivity.this, FragmentChangeActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(it);
						finish();
						break;
				}
			}
		};
		vs_btn = (Button) findViewById(R.id.vs_btn);
		vs_btn.setOnClickListener(this);
		entry_btn = (Button) findViewById(R.id.entry_btn);
		entry_btn.setOnClickListener(this);
	}

	public void init() {
		// The device id must be read first, because getData sends it as the deviceNo parameter.
		deviceId = GetDeviceId.getDeviceId(WelcomeActivity.this);
		getData("http://www.stockapp.example/index.php?app=android&mod=Yaoyao&act=deviceInfo", 200);
	}

	/**
	 * 连接网络
	 */
	public void getData(String url, final int what) {
		// With no connection no request is sent, so the buttons that onClick disabled are turned
		// back on here.
		if (!checkInternet()) {
			setUse(true);
		} else {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("deviceNo", deviceId));
			nameValuePairs.add(new BasicNameValuePair("userEmail", MyConstant.USER_EMAIL));
			Log.i("tag", "--->" + deviceId + "  email" + MyConstant.USER_EMAIL);
			// The what code is passed through, so the reply arrives in the handler branch that
			// matches this request.
			dataTask = new DataTask(WelcomeActivity.this, url, nameValuePairs, handler, what);
			dataTask.execute();
		}
	}

	/**
	 * 是否填过邀请码
	 */
	private void isInvitationCode(Object obj) {
		// The invitation screen opens only when the saved state equals "false"; any other value,
		// null included, leaves this screen as it is.
		if ("false".equals(new InvitationCodeUtil().getState(getApplicationContext()))) {
			Intent intent = new Intent(WelcomeActivity.this, InvitationActivity.class);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			Log.i("tag", "跳转邀请码页面...");
			finish();
		}
	}

	/**
	 * 解析用户信息，成功后进入主界面
	 */
	private void setUserInfo(Message msg) {
		Object obj = msg.obj;
		// A null reply is treated as a timeout.
		if (obj == null) {
			setUse(true);
			Toast.makeText(WelcomeActivity.this, "连接超时..", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject json;
			try {
				json = new JSONObject(obj.toString());
				String code = json.getString("code");
				// Navigation goes through the handler as message 1 rather than starting the
				// activity here; a code matching neither constant leaves the buttons disabled.
				if (code.equals(MyConstant.REQUESTSUCCESS)) {
					JsonParse.parseJsonUserInfo(obj.toString());
					handler.sendEmptyMessage(1);
				} else if (code.equals(MyConstant.REQUESTFAILD)) {
					setUse(true);
					Toast.makeText(this, json.getString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				setUse(true);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断该用户是新用户还是老用户
	 */
	private void newOldUser(Message msg) {
		Object obj;
		JSONObject json;
		obj = msg.obj;
		try {
			json = new JSONObject(obj.toString());
			String code = json.getString("code");
			if (code.equals(MyConstant.REQUESTSUCCESS)) {
				String oldUser = json.getString("data");
				// A data value of "0" marks a new user, who is sent to the invitation screen; any
				// other value counts as an existing user.
				if ("0".equals(oldUser)) {
					Intent intent = new Intent(WelcomeActivity.this, InvitationActivity.class);
					startActivity(intent);
				} else {
					getData("http://www.stockapp.example/index.php?app=android&mod=Yaoyao&act=deviceInfo", 200);
					// Saving "true" means a later isInvitationCode check, which only reacts to
					// "false", will not send this user to the invitation screen.
					new InvitationCodeUtil().saveState(WelcomeActivity.this, "true");
					Log.i(TAG, "what 300");
				}
			} else if (code.equals(MyConstant.REQUESTFAILD)) {
				setUse(true);
				Toast.makeText(this, json.getString("data"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vs_btn:
				Intent intent = new Intent(WelcomeActivity.this, VersusActivity.class);
				// Request code 0 is the one onActivityResult checks.
				startActivityForResult(intent, 0);
				break;
			case R.id.entry_btn:
				// The buttons are disabled before the request so repeated taps cannot start
				// duplicate requests; every failure path re-enables them.
				setUse(false);
				init();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 0:
				if (resultCode == Activity.RESULT_OK) {
					finish();
				}
				break;
		}
	}

	/**
	 * 设置界面是否可点击，防止二次操作
	 */
	private void setUse(boolean use) {
		// Both buttons always change together, so neither can start a second action while one is
		// running.
		vs_btn.setEnabled(use);
		entry_btn.setEnabled(use);
	}
}
