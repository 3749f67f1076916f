/*
 * Shows the static inv_page layout and has no other behaviour.
 */
package com.privavia.yaoyao.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 邀请码说明页面：告诉用户如何获得邀请码
 */
public class InvPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inv_page);
	}
}
