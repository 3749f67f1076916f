/*
 * Base screen for the sliding-menu activities: it hides the window title bar when created and lets
 * the action bar's home item open and close the sliding menu.
 */
package com.privavia.yaoyao.activity;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Window;

import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {

	protected ListFragment mFrag;
	private int mTitleRes;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item toggles the menu and reports the event as handled; every other item falls
		// through to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
