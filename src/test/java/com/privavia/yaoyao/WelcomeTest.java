package com.privavia.yaoyao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privavia.yaoyao.activity.FragmentChangeActivity;
import com.privavia.yaoyao.activity.InvPageActivity;
import com.privavia.yaoyao.activity.InvitationActivity;
import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.activity.VersusActivity;
import com.privavia.yaoyao.activity.VersusResultActivity;
import com.privavia.yaoyao.activity.WelcomeActivity;
import com.privavia.yaoyao.util.InvitationCodeUtil;
import com.privavia.yaoyao.util.MyConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeTest extends AppTestBase {

	@Test
	public void entryButtonSignsInAndOpensTheMainScreen() {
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
	public void aRefusalShowsTheServersMessageAndEnablesTheButtons() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.entry_btn).performClick();
		assertEquals("设备号为空", awaitToast());
		assertTrue(welcome.findViewById(R.id.entry_btn).isEnabled());
		assertTrue(welcome.findViewById(R.id.vs_btn).isEnabled());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void theVersusCalculatorAnswersWithYears() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.vs_btn).performClick();
		VersusActivity versus = open(VersusActivity.class);
		versus.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入年收入", awaitToast());
		((EditText) versus.findViewById(R.id.salary_et)).setText("lots");
		versus.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入正确年收入", awaitToast());
		((EditText) versus.findViewById(R.id.salary_et)).setText("50000");
		versus.findViewById(R.id.search_btn).performClick();
		int year = open(VersusResultActivity.class).getIntent().getIntExtra("year", -1);
		assertTrue(year >= 200 && year < 300);
		assertEquals(Activity.RESULT_OK, shadowOf(versus).getResultCode());
		assertTrue(versus.isFinishing());
		shadowOf(welcome).receiveResult(versus.getIntent(), Activity.RESULT_OK, null);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void theVersusResultSharesAndEnters() {
		VersusResultActivity result = Robolectric.buildActivity(VersusResultActivity.class,
				new Intent().putExtra("year", 250)).setup().get();
		assertEquals("250", text(result, R.id.title_tv));
		assertEquals("只需要250年\n你就可以超过巴菲特", text(result, R.id.message_tv));
		result.findViewById(R.id.tell_btn).performClick();
		Intent tell = awaitShare();
		assertEquals("我与巴菲特之间只隔着3个马化腾，还有250年我的收入就可以追上巴菲特啦！[ 下载链接：http://share.example/download.html ]",
				tell.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("测试下你和巴菲特的差距", tell.getStringExtra(Intent.EXTRA_SUBJECT));
		assertNotNull(tell.getParcelableExtra(Intent.EXTRA_STREAM));
		result.findViewById(R.id.share_btn).performClick();
		assertTrue(awaitShare().getStringExtra(Intent.EXTRA_TEXT).startsWith("你与巴菲特的距离这么大"));
		result.findViewById(R.id.download_btn).performClick();
		Intent download = awaitStarted();
		assertEquals(Intent.ACTION_CHOOSER, download.getAction());
		assertEquals("http://download.example/",
				((Intent) download.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		result.findViewById(R.id.enter_btn).performClick();
		open(FragmentChangeActivity.class);
		assertEquals(3, MyConstant.LEFTYAOTIME);
	}

	@Test
	public void invitationCodes() {
		InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
		EditText code = (EditText) invitation.findViewById(R.id.edt_invitationCode);
		View verify = ((ViewGroup) code.getParent()).getChildAt(1);
		code.setText("ABC123");
		verify.performClick();
		assertEquals("邀请码无效", awaitToast());
		assertEquals("false", new InvitationCodeUtil().getState(invitation));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		invitation.findViewById(R.id.txtCode).performClick();
		InvPageActivity page = open(InvPageActivity.class);
		ViewGroup pageRoot = (ViewGroup) page.findViewById(android.R.id.content);
		assertTrue(((TextView) ((ViewGroup) pageRoot.getChildAt(0)).getChildAt(1)).getText().toString()
				.contains("邀请码"));

		code.setText("skipcode");
		verify.performClick();
		assertEquals("恭喜您，验证成功！", awaitToast());
		assertEquals("true", new InvitationCodeUtil().getState(invitation));
		open(FragmentChangeActivity.class);
		assertNotNull(MyConstant.SESSIONID);
		assertTrue(invitation.isFinishing());
	}
}
