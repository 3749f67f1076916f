/*
 * Activation screen: the user types an invitation code, and verify either sends it with the device
 * id to the server or skips the server check for a few fixed codes. Every outcome arrives at one
 * Handler keyed by message number: 200 carries the activation reply, 201 starts the skip path, 300
 * carries the device-info reply and 1 opens the main screen. A successful activation or skip
 * stores the activated state through InvitationCodeUtil before leaving. The skip path chains 201
 * to a device-info request, and a successful reply to that request posts 1.
 */
package com.privavia.yaoyao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

/**
 * 验证激活码页面
 */
public class InvitationActivity extends Activity {

	protected EditText edt_code;

	protected DataTask dataTask;
	private String deviceId;
	protected Handler handler;
	protected TextView txt_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation);
		edt_code = (EditText) findViewById(R.id.edt_invitationCode);
		txt_code = (TextView) findViewById(R.id.txtCode);
		// Tapping the code text opens InvPageActivity without closing this screen.
		txt_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(InvitationActivity.this,
						InvPageActivity.class);
				startActivity(intent);
			}
		});

		deviceId = GetDeviceId.getDeviceId(InvitationActivity.this);
		// The number passed to each DataTask is the what this handler switches on, and a null obj
		// is treated as no reply.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 200:// 激活验证
					if (msg.obj == null) {
						Toast.makeText(getApplicationContext(), "数据为空...",
								Toast.LENGTH_SHORT).show();
					} else {
						// A reply without a code or data key throws JSONException, which is only
						// printed, so the user sees nothing.
						try {
							JSONObject jsonObject = new JSONObject(msg.obj
									.toString());
							String code = jsonObject.getString("code");
							Log.i("code", jsonObject.getString("data"));
							// Code values other than the success and failure constants fall
							// through both branches and are ignored.
							if (code.equals(MyConstant.REQUESTSUCCESS)) {
								Log.i("code", jsonObject.getString("data"));
								new InvitationCodeUtil().saveState(
										InvitationActivity.this, "true");
								Intent intent = new Intent(
										InvitationActivity.this,
										FragmentChangeActivity.class);
								startActivity(intent);
								// Finishing takes this screen off the back stack, so Back from the
								// main screen does not return here.
								finish();
							} else if (code.equals(MyConstant.REQUESTFAILD)) {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("data"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				// The state is saved before the device-info request is sent, so the screen counts
				// as activated even if that request later fails.
				case 201:// 跳过
					// 激活提示框
					Toast.makeText(getApplicationContext(), "恭喜您，验证成功！",
							Toast.LENGTH_SHORT).show();

					// 记录激活状态
					new InvitationCodeUtil().saveState(InvitationActivity.this,
							"true");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("deviceNo",
							deviceId));
					Log.i("tag", deviceId);
					// This local DataTask shadows the field; its reply comes back to this same
					// handler as message 300.
					DataTask dataTask = new DataTask(
							InvitationActivity.this,
							"http://www.backend.example/index.php?app=android&mod=Yaoyao&act=deviceInfo",
							nameValuePairs, handler, 300);

					dataTask.execute();

					break;
				case 300:// 获取用户信息
					if (msg.obj == null) {
						Toast.makeText(InvitationActivity.this, "连接超时..",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(msg.obj
									.toString());
							String code = jsonObject.getString("code");
							if (code.equals(MyConstant.REQUESTSUCCESS)) {
								// The handler posts 1 to open the main screen only after the user
								// info has been parsed.
								JsonParse.parseJsonUserInfo(msg.obj.toString());
								handler.sendEmptyMessage(1);
							} else {
								if (code.equals(MyConstant.REQUESTFAILD)) {
									Toast.makeText(InvitationActivity.this,
											jsonObject.getString("data"),
											Toast.LENGTH_SHORT).show();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 1:// 进入主页面
					Intent it = new Intent(InvitationActivity.this,
							FragmentChangeActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(it);
					finish();
					break;
				}
			}
		};
	}

	/**
	 * Reads the typed code. The fixed skip codes post 201 with no network call; any other text,
	 * including an empty string, is sent with the device id as inviteCode, and the reply arrives
	 * as message 200.
	 */
	public void verify(View v) {
		String code = edt_code.getText().toString();

		if ("xxxxxx".equalsIgnoreCase(code) || "skipcode".equals(code)
				|| "skipcode".equalsIgnoreCase(code)) {
			handler.sendEmptyMessage(201);
		} else {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The device id is read again here instead of reusing the value stored in onCreate.
			deviceId = GetDeviceId.getDeviceId(InvitationActivity.this);
			nameValuePairs.add(new BasicNameValuePair("deviceNo", deviceId));
			nameValuePairs.add(new BasicNameValuePair("inviteCode", code));
			Log.i("tag", "aaaa===" + code + "    " + deviceId);
			dataTask = new DataTask(
					InvitationActivity.this,
					"http://www.backend.example/index.php?app=android&mod=yaoyao&act=activateInviteCode",
					nameValuePairs, handler, 200);
			dataTask.execute();
		}

	}
}
