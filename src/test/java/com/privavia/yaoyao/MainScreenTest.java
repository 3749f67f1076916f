/*
 * Drives the main screen end to end through AppTestBase's helpers. Each test enters through the
 * welcome button, then taps menu rows and buttons, sends accelerometer readings and waits for the
 * toasts, started intents and list rows that the app's background requests produce. The tests
 * cover the seven-row sliding menu and its fragment reuse, the limit of three shakes a day, the
 * history and collection lists with their sharing and offline behaviour, and shake-driven jokes
 * and posts. AppTestBase's @Before method gives every test a new device id and a cleared session.
 */
package com.privavia.yaoyao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privavia.yaoyao.activity.FragmentChangeActivity;
import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.activity.ResultActivity;
import com.privavia.yaoyao.activity.StockDetialActivity;
import com.privavia.yaoyao.example.CollectionFragment;
import com.privavia.yaoyao.example.HistoryFragment;
import com.privavia.yaoyao.example.ShakeJokeFragment;
import com.privavia.yaoyao.example.ShakeWeiboFragment;
import com.privavia.yaoyao.example.YaoYaoFragment;
import com.privavia.yaoyao.model.StockInfo;
import com.privavia.yaoyao.util.MyConstant;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class MainScreenTest extends AppTestBase {

	@Test
	public void theMenuLiesBehindTheContentAndSwitchesIt() {
		FragmentChangeActivity main = enterApp().get();
		YaoYaoFragment first = (YaoYaoFragment) content(main);
		assertFalse(main.isMenuShowing());
		// backBtn opens the sliding menu, and a tapped row closes it again through switchContent.
		main.findViewById(R.id.backBtn).performClick();
		assertTrue(main.isMenuShowing());
		android.widget.ListView menu = (android.widget.ListView) main.findViewById(android.R.id.list);
		assertEquals(7, menu.getAdapter().getCount());
		assertEquals(MyConstant.DEVICEID, text(menu.getAdapter().getView(0, null, menu), R.id.cbl_text));

		HistoryFragment history = (HistoryFragment) menuRow(main, 2);
		assertFalse(main.isMenuShowing());
		assertTrue(menuRow(main, 3) instanceof CollectionFragment);
		assertTrue(menuRow(main, 4) instanceof ShakeWeiboFragment);
		assertTrue(menuRow(main, 5) instanceof ShakeJokeFragment);
		// assertSame shows that tapping a row a second time puts back the cached fragment instead
		// of creating a new one.
		assertSame(history, menuRow(main, 2));
		assertSame(first, menuRow(main, 1));
		assertSame(first, menuRow(main, 0));

		// A single tap on the exit row only shows the press-again-to-exit toast and leaves the
		// activity running.
		menuRow(main, 6);
		assertEquals("再按一次退出程序", awaitToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void shakesDrawStocksUntilNoneAreLeft() {
		ActivityController<FragmentChangeActivity> controller = enterApp();
		FragmentChangeActivity main = controller.get();
		// Before any shake the message offers three shakes today and the history shortcut is
		// hidden.
		assertEquals("今天还可以摇3次", text(main, R.id.messageTxt));
		assertEquals(View.GONE, main.findViewById(R.id.history_stoke).getVisibility());
		for (int left = 2; left >= 0; left--) {
			// Each round sends a resting reading of 9.8 on y and then two strong readings summing
			// to 23.
			accelerate(main, 0, 9.8f, 0);
			shake(main);
			shake(main);
			// Advances the main looper's clock by 1050 ms so that work the app has posted with a
			// delay runs before the result intent is awaited.
			later(1050);
			// The drawn stock travels in the stockInfo extra, and its code must be six digits,
			// e.g. 600001.
			StockInfo stock = (StockInfo) awaitStarted().getSerializableExtra("stockInfo");
			assertTrue(stock.getCode().matches("\\d{6}"));
			assertEquals(left, MyConstant.LEFTYAOTIME);
			// Pausing and resuming stands for coming back from the result screen before the next
			// round.
			controller.pause().resume();
			waitForNextShake();
		}
		// Once the quota is used, the message says only three shakes a day and all four shortcut
		// buttons appear.
		assertEquals("一天只能摇3次哦，明天再摇吧", text(main, R.id.messageTxt));
		for (int id : new int[] { R.id.shake_joke, R.id.stoke_collection, R.id.shake_weibo, R.id.history_stoke }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		// The joke shortcut switches the content to the jokes page.
		main.findViewById(R.id.shake_joke).performClick();
		assertTrue(content(main) instanceof ShakeJokeFragment);
	}

	@Test
	public void historyListsTheShakes() {
		FragmentChangeActivity main = enterApp().get();
		shake(main);
		later(1050);
		StockInfo shaken = (StockInfo) awaitStarted().getSerializableExtra("stockInfo");
		HistoryFragment history = (HistoryFragment) menuRow(main, 2);
		View screen = history.getView();
		View row = awaitRows(screen, 1)[0];
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
		// Pulling up when every row is already loaded shows the no-more toast and leaves the list
		// at one row.
		history.onPullUpToRefresh(list);
		assertEquals("没有更多了", awaitToast());
		assertEquals(1, awaitRows(screen, 1).length);
		assertEquals(shaken.getCode(), text(row, R.id.stockId));
		assertEquals(shaken.getPrice(), text(row, R.id.yaoPrice));
		String change = text(row, R.id.upDownRange);
		// The change must look like +1.20% or -0.35%; a leading minus selects stock_green,
		// anything else stock_red.
		assertTrue(change.matches("[+-]\\d+\\.\\d\\d%"));
		int colour = main.getResources().getColor(change.startsWith("-") ? R.color.stock_green : R.color.stock_red);
		assertEquals(colour, ((TextView) row.findViewById(R.id.upDownRange)).getCurrentTextColor());
		row.performClick();
		assertEquals(shaken.getCode(), ((StockInfo) open(StockDetialActivity.class).getIntent()
				.getSerializableExtra("stockInfo")).getCode());

		// The screen-share button starts a chooser whose inner intent carries the share text and
		// an image stream.
		screen.findViewById(R.id.screen_share).performClick();
		Intent share = awaitShare();
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("超级棒！我摇出来的股票不错吧。"));
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		// With the network taken away, leaving history and coming back must not leave the list
		// stuck refreshing.
		online(false);
		menuRow(main, 1);
		assertFalse(((PullToRefreshListView) menuRow(main, 2).getView().findViewById(R.id.pull_refresh_list)).isRefreshing());
	}

	@Test
	public void theCollectionButtonUncollectsARow() {
		FragmentChangeActivity main = enterApp().get();
		shake(main);
		later(1050);
		ResultActivity result = open(ResultActivity.class);
		result.findViewById(R.id.collectionBtn).performClick();
		assertEquals("收藏成功", awaitToast());
		View screen = menuRow(main, 3).getView();
		View row = awaitRows(screen, 1)[0];
		assertEquals(text(result, R.id.stockId), text(row, R.id.stockId));
		assertEquals(R.drawable.collection_y_btn, drawableId(row.findViewById(R.id.collection)));
		row.findViewById(R.id.collection).performClick();
		assertEquals("取消收藏成功", awaitToast());
		// awaitRows builds fresh row views from the adapter, so the icon check sees the reloaded
		// data, not the row tapped above.
		assertEquals(R.drawable.collection_n_btn, drawableId(awaitRows(screen, 1)[0].findViewById(R.id.collection)));
		// The row built before uncollecting still opens the stock detail screen.
		row.performClick();
		open(StockDetialActivity.class);

		online(false);
		menuRow(main, 1);
		assertFalse(((PullToRefreshListView) menuRow(main, 3).getView().findViewById(R.id.pull_refresh_list)).isRefreshing());
	}

	@Test
	public void aShakeLoadsAnotherJokeToShare() {
		FragmentChangeActivity main = enterApp().get();
		View screen = menuRow(main, 5).getView();
		ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.joke_webView));
		await(() -> web.getLastLoadDataWithBaseURL() != null);
		ShadowWebView.LoadDataWithBaseURL first = web.getLastLoadDataWithBaseURL();
		assertTrue(first.data.contains("file:///android_asset/style.css"));
		assertTrue(first.data.contains("<p>"));
		assertEquals("随便看看", text(screen, R.id.joke_title));
		shake(main);
		// The check compares references: each load records a new object, so any new load is
		// detected even if its text is the same.
		await(() -> web.getLastLoadDataWithBaseURL() != first);
		ShadowWebView.LoadDataWithBaseURL second = web.getLastLoadDataWithBaseURL();
		screen.findViewById(R.id.img_shakeJoke).performClick();
		await(() -> web.getLastLoadDataWithBaseURL() != second);

		screen.findViewById(R.id.share_joke).performClick();
		Intent share = awaitShare();
		String joke = web.getLastLoadDataWithBaseURL().data;
		// The share text is the joke followed by a run of seven spaces and more text; the part
		// before that run must end the page data, e.g. "abc       tail" gives "abc".
		assertTrue(joke.endsWith(share.getStringExtra(Intent.EXTRA_TEXT).split(" {7}")[0]));
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aShakeWalksTheRecommendedPosts() {
		FragmentChangeActivity main = enterApp().get();
		View screen = menuRow(main, 4).getView();
		await(() -> text(screen, R.id.joke_title).equals("老股民"));
		ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.joke_webView));
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("东方钢铁"));
		ImageView face = (ImageView) screen.findViewById(R.id.joke_picture);
		await(() -> face.getDrawable() instanceof BitmapDrawable);
		BitmapDrawable round = (BitmapDrawable) face.getDrawable();
		assertEquals(round.getBitmap().getWidth(), round.getBitmap().getHeight());

		shake(main);
		await(() -> text(screen, R.id.joke_title).equals("价值投资者"));
		screen.findViewById(R.id.share_weibo).performClick();
		Intent share = awaitShare();
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("看了一季报"));
		// For posts, the image stream in the share intent is the picture's web address rather than
		// a local file.
		assertEquals("http://www.stockapp.example/pic/face.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}
}
