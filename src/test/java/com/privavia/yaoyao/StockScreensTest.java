package com.privavia.yaoyao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privavia.yaoyao.activity.FragmentChangeActivity;
import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.activity.ResultActivity;
import com.privavia.yaoyao.activity.StockDetialActivity;
import com.privavia.yaoyao.activity.WebViewTest;
import com.privavia.yaoyao.model.StockInfo;
import com.privavia.yaoyao.util.MyConstant;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class StockScreensTest extends AppTestBase {

	@Test
	public void theResultShowsCollectsAndShakesAgain() {
		FragmentChangeActivity main = enterApp().get();
		shake(main);
		later(1050);
		Intent shaken = awaitStarted();
		StockInfo stock = (StockInfo) shaken.getSerializableExtra("stockInfo");
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, shaken).setup().get();
		assertEquals(stock.getName(), text(result, R.id.stockName));
		assertEquals(stock.getCode(), text(result, R.id.stockId));
		assertEquals(stock.getPrice(), text(result, R.id.price));
		boolean up = stock.getSign().equals("+");
		assertEquals((up ? "" : "-") + stock.getPxchg(), text(result, R.id.pxchg));
		assertEquals((up ? "" : "-") + stock.getPxchgratio() + "%", text(result, R.id.pxchgratio));
		int colour = result.getResources().getColor(up ? R.color.stock_red : R.color.stock_green);
		assertEquals(colour, ((TextView) result.findViewById(R.id.pxchgratio)).getCurrentTextColor());

		assertCollectToggles(result, R.drawable.title_collection_y);
		result.findViewById(R.id.enterDetial).performClick();
		assertEquals(stock.getCode(), stockOf(open(StockDetialActivity.class)).getCode());
		result.findViewById(R.id.contentLayout).performClick();
		open(StockDetialActivity.class);

		for (int left = 1; left >= 0; left--) {
			shake(result);
			final int expected = left;
			await(() -> MyConstant.LEFTYAOTIME == expected);
			later(1000);
			assertEquals(View.VISIBLE, result.findViewById(R.id.layout_result).getVisibility());
			assertTrue(text(result, R.id.stockId).matches("\\d{6}"));
			waitForNextShake();
		}
		shake(result);
		assertEquals("一天只能摇3次哦，明天再摇吧", awaitToast());
		assertTrue(result.isFinishing());

		ResultActivity again = Robolectric.buildActivity(ResultActivity.class, shaken).setup().get();
		int timeout = MyConstant.TIMEOUT;
		MyConstant.TIMEOUT = -1; // the request fails, so no reply comes back
		shake(again);
		assertEquals("数据为空..", awaitToast());
		MyConstant.TIMEOUT = timeout;
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_result).getVisibility());
		again.findViewById(R.id.yaoAgain).performClick();
		assertTrue(again.isFinishing());
		ResultActivity back = Robolectric.buildActivity(ResultActivity.class, shaken).setup().get();
		back.findViewById(R.id.backBtn).performClick();
		assertTrue(back.isFinishing());
	}

	@Test
	public void theDetailShowsTheStockAndPagesItsPostsNewestFirst() throws Exception {
		enterApp();
		StockDetialActivity detail = Robolectric.buildActivity(StockDetialActivity.class,
				new Intent().putExtra("stockInfo", stock("600001", "东方钢铁"))).setup().get();
		assertEquals("东方钢铁", text(detail, R.id.titleText));
		await(() -> text(detail, R.id.jinkaiTxt).equals("5.22"));
		assertEquals("5.20", text(detail, R.id.zuoshouTxt));
		View[] rows = awaitRows(screenOf(detail), 4);
		String[] newestFirst = { "小散", "价值投资者", "老股民", "短线客" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(newestFirst[i], text(rows[i], R.id.weibo_user));
		}
		TextView content = (TextView) rows[1].findViewById(R.id.weibo_content);
		ImageSpan placeholder = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0];
		await(() -> content.getText() instanceof Spanned && ((Spanned) content.getText())
				.getSpans(0, content.length(), ImageSpan.class)[0].getDrawable() != placeholder.getDrawable());
		assertTrue(content.getText().toString().startsWith("看了一季报，毛利率回升。"));

		PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list);
		online(false);
		list.setRefreshing(false);
		detail.onPullUpToRefresh(list);
		assertEquals("网络不可用，请检查网络！", awaitToast());
		assertFalse(list.isRefreshing());
		online(true);
		detail.onPullUpToRefresh(list);
		assertEquals("研究员", text(awaitRows(screenOf(detail), 5)[4], R.id.weibo_user));
		detail.onPullUpToRefresh(list);
		assertEquals("没有更多微博了", awaitToast());
		Field page = StockDetialActivity.class.getDeclaredField("page");
		page.setAccessible(true);
		assertEquals(2, page.getInt(detail));
		awaitRows(screenOf(detail), 5);
		detail.onPullDownToRefresh(list);
		// the list view is told of the emptied list, so it never lays out or touches rows that are gone
		assertEquals(list.getRefreshableView().getAdapter().getCount(), list.getRefreshableView().getCount());
		awaitRows(screenOf(detail), 4);

		assertCollectToggles(detail, R.drawable.collection_y_btn);
	}

	@Test
	public void theJokeAndPostScreen() throws Exception {
		Field first = WebViewTest.class.getDeclaredField("FirstWeibo");
		first.setAccessible(true);
		first.set(null, true);
		WebViewTest screen = Robolectric.buildActivity(WebViewTest.class).setup().get();
		ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.joke_webView));
		await(() -> text(screen, R.id.joke_title).equals("老股民"));
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("东方钢铁"));
		ImageView face = (ImageView) screen.findViewById(R.id.joke_picture);
		await(() -> face.getDrawable() instanceof BitmapDrawable);

		shake(screen);
		await(() -> text(screen, R.id.joke_title).equals("随便看看"));
		ShadowWebView.LoadDataWithBaseURL joke = web.getLastLoadDataWithBaseURL();
		assertTrue(joke.data.contains("<p>"));
		screen.findViewById(R.id.img_shakeJoke).performClick();
		await(() -> web.getLastLoadDataWithBaseURL() != joke);
		ShadowWebView.LoadDataWithBaseURL next = web.getLastLoadDataWithBaseURL();
		screen.getJoke(null);
		await(() -> web.getLastLoadDataWithBaseURL() != next);

		screen.findViewById(R.id.iv_share).performClick();
		Intent share = awaitShare();
		assertEquals("text/plain", share.getType());
		assertEquals(" 好股票， 摇出来...", share.getStringExtra(Intent.EXTRA_TEXT));
		screen.findViewById(R.id.joke_backBtn).performClick();
		assertTrue(screen.isFinishing());
	}

	/** collectionBtn collects, then uncollects, through collectStock, and flips its icon each time. */
	private static void assertCollectToggles(android.app.Activity activity, int collectedIcon) {
		View button = activity.findViewById(R.id.collectionBtn);
		button.performClick();
		assertEquals("收藏成功", awaitToast());
		assertEquals(collectedIcon, drawableId(button));
		button.performClick();
		assertEquals("取消收藏成功", awaitToast());
		assertEquals(R.drawable.title_collection_n, drawableId(button));
	}

	static StockInfo stock(String code, String name) {
		StockInfo stock = new StockInfo();
		stock.setCode(code);
		stock.setName(name);
		stock.setPrice("5.30");
		stock.setPxchg("0.10");
		stock.setPxchgratio("1.92");
		stock.setSign("+");
		stock.setIsCollect("0");
		return stock;
	}

	private static StockInfo stockOf(android.app.Activity activity) {
		return (StockInfo) activity.getIntent().getSerializableExtra("stockInfo");
	}

	private static View screenOf(android.app.Activity activity) {
		return activity.getWindow().getDecorView();
	}

}
