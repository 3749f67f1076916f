/*
 * Stand-in for the SlidingMenu library's activity, which no package registry serves.
 * Only what this app calls: a menu view behind the content, toggle(), showContent().
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private FrameLayout behind;
	private FrameLayout above;

	/** Built on first use, so that window features can still be requested in onCreate. */
	private void ensureFrames() {
		if (above != null) {
			return;
		}
		FrameLayout root = new FrameLayout(this);
		behind = new FrameLayout(this);
		above = new FrameLayout(this);
		root.addView(behind, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root.addView(above, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.setContentView(root);
		showContent();
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		ensureFrames();
		above.removeAllViews();
		above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(int layoutResID) {
		ensureFrames();
		behind.removeAllViews();
		behind.addView(getLayoutInflater().inflate(layoutResID, null),
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return above != null && above.getVisibility() != View.VISIBLE;
	}

	public void showMenu() {
		ensureFrames();
		above.setVisibility(View.GONE);
		behind.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		ensureFrames();
		above.setVisibility(View.VISIBLE);
		behind.setVisibility(View.INVISIBLE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
