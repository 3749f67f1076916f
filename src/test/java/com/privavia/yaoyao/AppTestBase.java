package com.privavia.yaoyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.privavia.yaoyao.activity.FragmentChangeActivity;
import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.activity.WelcomeActivity;
import com.privavia.yaoyao.util.MyConstant;
import com.privavia.yaoyao.util.UmengShare;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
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
		toastsSeen = 0;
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

	private static int toastsSeen;

	/** The text of the next toast that the app shows. */
	protected static String awaitToast() {
		await(() -> ShadowToast.shownToastCount() > toastsSeen);
		toastsSeen = ShadowToast.shownToastCount();
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static int drawableId(View imageView) {
		return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
	}

	/** The way in: the welcome screen's entry button, then the main screen it opens. */
	protected static ActivityController<FragmentChangeActivity> enterApp() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.entry_btn).performClick();
		return Robolectric.buildActivity(FragmentChangeActivity.class, awaitStarted()).setup();
	}

	/** Opens the activity that the app last started, with the intent it started it with. */
	protected static <T extends Activity> T open(Class<T> type) {
		Intent intent = awaitStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text and picture that the share stand-in's chooser was opened with. */
	protected static Intent awaitShare() {
		Intent chooser = awaitStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	protected static Fragment content(FragmentChangeActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** A tap on a row of the sliding menu. */
	protected static Fragment menuRow(FragmentChangeActivity main, int position) {
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		return content(main);
	}

	/** The rows of a pull-to-refresh list, made by its adapter, once the app has put count rows in. */
	protected static View[] awaitRows(View screen, int count) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		await(() -> adapter.getCount() == count);
		View[] rows = new View[count];
		for (int i = 0; i < count; i++) {
			rows[i] = adapter.getView(i, null, list);
		}
		return rows;
	}

	/** An accelerometer reading of (12, 8, 3), a sum of 23, to the listeners registered for it. */
	protected static void shake(Activity activity) {
		accelerate(activity, 12, 8, 3);
	}

	protected static void accelerate(Activity activity, float... xyz) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, xyz).build());
	}

	/** The shake debounce reads the wall clock, so a second shake waits for real. */
	protected static void waitForNextShake() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static NetworkInfo network;

	/** Takes the device's network away (false), or gives it back (true). */
	protected static void online(boolean on) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			network = connectivity.getActiveNetworkInfo();
		}
		shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
	}

	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
