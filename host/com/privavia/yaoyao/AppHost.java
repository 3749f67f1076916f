/*
 * The app's host here (bash run.sh start): plays the device under Robolectric, starts the
 * manifest's MAIN/LAUNCHER activity, prints the texts on its screen and writes target/screen.png.
 */
package com.privavia.yaoyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavia.yaoyao.activity.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/**
 * RobolectricTestRunner runs start() as a JUnit test on a simulated device; NATIVE graphics mode
 * makes View.draw produce real pixels, so screen.png shows the rendered screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/** The device: an id for GetDeviceId, an accelerometer, and the shake sound known to the media player. */
	public static void playDevice() {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Registers an accelerometer with the shadow SensorManager, so
		// getDefaultSensor(TYPE_ACCELEROMETER) returns a sensor that readings can be sent through.
		Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// GetDeviceId.getDeviceId reads this ANDROID_ID value; AppTestBase overwrites it with a
		// random one for each test.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device-0001");
		// ShadowMediaPlayer fails on a data source that has no registered MediaInfo; this
		// registers the raw shake sound under its android.resource URI with a 1000 ms duration and
		// no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName()
				+ "/" + R.raw.yao_music), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void start() throws Exception {
		playDevice();
		Context context = RuntimeEnvironment.getApplication();
		// Asks the package manager for this package's MAIN/LAUNCHER activity, then makes the
		// intent explicit with the resolved class name.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(context, launcher.activityInfo.name);
		// setup() takes the activity through create, start, postCreate, resume and visible, so its
		// decor view is attached before it is read.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
				.asSubclass(Activity.class), launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.activityInfo.name);
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
	}

	/**
	 * Walks the view tree depth first; a view that is not VISIBLE is skipped along with its whole
	 * subtree, and each TextView with non-empty text, buttons included, prints one line.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
