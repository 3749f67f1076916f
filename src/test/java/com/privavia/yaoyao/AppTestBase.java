package com.privavia.yaoyao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privavia.yaoyao.activity.FragmentChangeActivity;
import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.activity.WelcomeActivity;
import com.privavia.yaoyao.util.MyConstant;
import com.privavia.yaoyao.util.UmengShare;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's classes under Robolectric against the backend stand-in (started by run.sh). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void newDevice() throws Exception {
		AppHost.playDevice();
		// each test is a new device, so the stand-in gives it a new user with three shakes
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "test-" + UUID.randomUUID());
		MyConstant.SESSIONID = null;
		MyConstant.DEVICEID = null;
		MyConstant.LEFTYAOTIME = 0;
		MyConstant.exitTime = 0;
		Field share = UmengShare.class.getDeclaredField("mUmengShare");
		share.setAccessible(true);
		share.set(null, null);
	}

	/** Lets the app's background requests finish and their replies reach the main thread. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for the app");
	}

	protected static Intent awaitStarted() {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static String awaitToast() {
		await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Job 1's path: the welcome screen's entry button, then the main screen it opens. */
	protected static FragmentChangeActivity enterApp() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.entry_btn).performClick();
		Intent main = awaitStarted();
		return Robolectric.buildActivity(FragmentChangeActivity.class, main).setup().get();
	}
}
