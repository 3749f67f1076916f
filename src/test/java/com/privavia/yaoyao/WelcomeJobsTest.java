package com.privavia.yaoyao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.privavia.yaoyao.activity.FragmentChangeActivity;
import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.activity.WelcomeActivity;
import com.privavia.yaoyao.util.MyConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeJobsTest extends AppTestBase {

	@Test
	public void job1_entryButtonSignsInAndOpensTheMainScreen() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.entry_btn).performClick();
		assertFalse(welcome.findViewById(R.id.vs_btn).isEnabled());
		Intent main = awaitStarted();
		assertEquals(FragmentChangeActivity.class.getName(), main.getComponent().getClassName());
		assertNotNull(MyConstant.SESSIONID);
		assertEquals(3, MyConstant.LEFTYAOTIME);
		assertTrue(MyConstant.DEVICEID.matches("\\d+"));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void job1_aRefusalShowsTheServersMessageAndEnablesTheButtons() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.entry_btn).performClick();
		assertEquals("设备号为空", awaitToast());
		assertTrue(welcome.findViewById(R.id.entry_btn).isEnabled());
		assertTrue(welcome.findViewById(R.id.vs_btn).isEnabled());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
