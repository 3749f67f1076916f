/*
 * Sets up the main screen: onCreate puts the content_frame layout in front and the menu_frame
 * layout behind it, then fills menu_frame with a ColorMenuFragment and content_frame with a new
 * YaoYaoFragment. switchContent replaces whatever is in content_frame and then calls
 * BaseActivity's showContent. The five fragment fields are filled only through their setters,
 * except yaoyaoFragment, which onCreate creates; the other four stay null until some caller stores
 * an instance.
 */
package com.privavia.yaoyao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.privavia.yaoyao.example.CollectionFragment;
import com.privavia.yaoyao.example.ColorMenuFragment;
import com.privavia.yaoyao.example.HistoryFragment;
import com.privavia.yaoyao.example.ShakeJokeFragment;
import com.privavia.yaoyao.example.ShakeWeiboFragment;
import com.privavia.yaoyao.example.YaoYaoFragment;

/**
 * 主界面：侧边菜单（ColorMenuFragment）在内容之后，内容区首先显示摇一摇页面。
 * 各内容页只创建一次，缓存在这里供菜单和摇一摇页面的入口复用。
 */
public class FragmentChangeActivity extends BaseActivity {
	private YaoYaoFragment yaoyaoFragment;
	private HistoryFragment historyFragment;
	private CollectionFragment collectionFragment;
	private ShakeWeiboFragment shakeWeiboFragment;
	private ShakeJokeFragment shakeJokeFragment;

	public FragmentChangeActivity() {
		// Hands the app-name string resource id to the BaseActivity constructor.
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setBehindContentView(R.layout.menu_frame);
		// mFrag is a field inherited from BaseActivity; it must be set before the transaction
		// below uses it.
		mFrag = new ColorMenuFragment();
		yaoyaoFragment = new YaoYaoFragment();
		// Both replacements go into one transaction; commit() is asynchronous, so the fragments
		// attach only when the main looper runs, which is why tests idle the looper before looking
		// up content_frame.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, mFrag)
				.replace(R.id.content_frame, yaoyaoFragment).commit();
	}

	/** 切换内容页并显示内容 */
	public void switchContent(Fragment fragment) {
		// The replace commits asynchronously while showContent runs at once, so the menu may close
		// before the new fragment is attached.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		showContent();
	}

	public YaoYaoFragment getYaoyaoFragment() {
		return yaoyaoFragment;
	}

	/**
	 * Replacing the cached instance here only changes what later getter calls return; it does not
	 * swap the fragment currently on screen.
	 */
	public void setYaoyaoFragment(YaoYaoFragment yaoyaoFragment) {
		this.yaoyaoFragment = yaoyaoFragment;
	}

	public HistoryFragment getHistoryFragment() {
		return historyFragment;
	}

	public void setHistoryFragment(HistoryFragment historyFragment) {
		this.historyFragment = historyFragment;
	}

	public CollectionFragment getCollectionFragment() {
		return collectionFragment;
	}

	public void setCollectionFragment(CollectionFragment collectionFragment) {
		this.collectionFragment = collectionFragment;
	}

	public ShakeWeiboFragment getShakeWeiboFragment() {
		return shakeWeiboFragment;
	}

	public void setShakeWeiboFragment(ShakeWeiboFragment shakeWeiboFragment) {
		this.shakeWeiboFragment = shakeWeiboFragment;
	}

	public ShakeJokeFragment getShakeJokeFragment() {
		return shakeJokeFragment;
	}

	public void setShakeJokeFragment(ShakeJokeFragment shakeJokeFragment) {
		this.shakeJokeFragment = shakeJokeFragment;
	}
}
