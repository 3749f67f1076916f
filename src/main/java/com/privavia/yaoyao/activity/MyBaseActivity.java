/*
 * Shared base for plain screens: it hides the title bar and installs a default Handler for message
 * 200 that shows the server's failure text. It also gives subclasses a connectivity check and a
 * title setter. A subclass that assigns its own handler after super.onCreate replaces this default
 * one.
 */
package com.privavia.yaoyao.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privavia.yaoyao.util.DataTask;
import com.privavia.yaoyao.util.MyConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBaseActivity extends Activity {

	protected Handler handler;
	protected DataTask dataTask;
	private TextView titleTxt;
	protected ImageButton backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Default handling for DataTask replies: a success code does nothing, a failure code shows
		// the reply's data text, and a null obj or any other message number is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 200:
					if (msg.obj != null) {
						try {
							JSONObject jsonObject = new JSONObject(msg.obj
									.toString());
							String code = jsonObject.getString("code");
							if (code.equals(MyConstant.REQUESTSUCCESS)) {

							} else {
								if (code.equals(MyConstant.REQUESTFAILD)) {
									Toast.makeText(MyBaseActivity.this,
											jsonObject.getString("data"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		};
	}

	/**
	 * Returns true only when an active network reports itself connected; otherwise it shows a long
	 * toast and returns false, so callers can simply skip their request.
	 */
	protected boolean checkInternet() {
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, hence the null test before
		// isConnected.
		NetworkInfo netinfo = connManager.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isConnected()) {
			return true;
		} else {
			Toast.makeText(MyBaseActivity.this, "网络不可用，请检查网络！",
					Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * This overloads Activity.setTitle(CharSequence), and calls with a String pick this version.
	 * It needs a layout containing titleText to be set first, or findViewById returns null and
	 * setText throws.
	 */
	protected void setTitle(String title) {
		titleTxt = (TextView) findViewById(R.id.titleText);
		titleTxt.setText(title);
	}

}
