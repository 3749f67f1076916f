/*
 * Checks rules that need no screen flow. JsonParse's parsers write the session and device state
 * into MyConstant statics and fill StockInfo and WeiboInfo, dropping incomplete entries. The
 * StockInfo and WeiboInfo setters normalise prices, ratios and times. MemoryCache evicts bitmaps
 * by size in least-recently-used order. VersusActivity maps an income to a range of years.
 */
package com.privavia.yaoyao;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.activity.VersusActivity;
import com.privavia.yaoyao.activity.VersusResultActivity;
import com.privavia.yaoyao.model.StockInfo;
import com.privavia.yaoyao.model.WeiboInfo;
import com.privavia.yaoyao.util.JsonParse;
import com.privavia.yaoyao.util.MemoryCache;
import com.privavia.yaoyao.util.MyConstant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesTest extends AppTestBase {

	@Test
	public void parsersFillTheirModelsAndKeepWhatParsed() {
		// The first reply sets the session, device id and shake count, and with no userEmail key
		// USER_EMAIL becomes "".
		JsonParse.parseJsonUserInfo("{\"code\":\"200\",\"data\":{\"sessionid\":\"s1\",\"deviceId\":\"100007\",\"leftYaoNum\":\"2\"}}");
		assertEquals("s1", MyConstant.SESSIONID);
		assertEquals("", MyConstant.USER_EMAIL);
		assertEquals("100007", MyConstant.DEVICEID);
		assertEquals(2, MyConstant.LEFTYAOTIME);
		// The second reply has no deviceId, and DEVICEID keeps 100007 from the first.
		JsonParse.parseJsonUserInfo("{\"code\":\"200\",\"data\":{\"sessionid\":\"s2\",\"userEmail\":\"a@b.c\"}}");
		assertEquals("s2", MyConstant.SESSIONID);
		assertEquals("a@b.c", MyConstant.USER_EMAIL);
		assertEquals("100007", MyConstant.DEVICEID);

		// parseJsonStock reads data.info; it leaves isCollect null and does not take the sign even
		// though the reply carries one.
		StockInfo stock = JsonParse.parseJsonStock("{\"data\":{\"info\":{\"stockCode\":\"600001\",\"stockName\":\"东方钢铁\","
				+ "\"price\":\"5.31\",\"pxchg\":\"0.11\",\"pxchgratio\":\"2.12\",\"sign\":\"+\"}}}");
		assertEquals("600001", stock.getCode());
		assertEquals("2.12", stock.getPxchgratio());
		assertNull(stock.getIsCollect());
		assertNull(stock.getSign());

		// The detail parser maps openpx to Jinkai, pxamplitude to Zhenfu and turnover to Huanshou,
		// and it does keep the sign.
		StockInfo detail = JsonParse.parseJsonStockDetial("{\"data\":{\"stockCode\":\"600001\",\"stockName\":\"东方钢铁\","
				+ "\"price\":\"5.31\",\"pxchg\":\"0.11\",\"pxchgratio\":\"2.12\",\"openpx\":\"5.22\",\"highpx\":\"5.35\","
				+ "\"value\":\"9.6\",\"pxamplitude\":\"3.85\",\"preclosepx\":\"5.20\",\"lowpx\":\"5.15\",\"volume\":\"18\","
				+ "\"turnover\":\"0.09\",\"sign\":\"-\"}}");
		assertEquals("5.22", detail.getJinkai());
		assertEquals("3.85", detail.getZhenfu());
		assertEquals("0.09", detail.getHuanshou());
		assertEquals("-", detail.getSign());

		// The second entry lacks stockCode and most other fields and is not kept. In the kept
		// entry, collectPrice 0.00 becomes "-", absent prices and times become "", and the change
		// ratio reads 0.00% despite pxchgratio 2.12.
		List<StockInfo> history = JsonParse.parseJsonHistoryStock("{\"data\":[{\"stockName\":\"东方钢铁\",\"stockCode\":\"600001\","
				+ "\"curPrice\":\"5.31\",\"pxchgratio\":\"2.12\",\"sign\":\"+\",\"collectPrice\":\"0.00\"},"
				+ "{\"stockName\":\"长江电力\",\"curPrice\":\"18.22\"}]}");
		assertEquals(1, history.size());
		assertEquals("0.00%", history.get(0).getChangeRatio());
		assertEquals("-", history.get(0).getCollectPrice());
		assertEquals("", history.get(0).getYaoPrice());
		assertEquals("", history.get(0).getYaoYaoTime());

		// Posts come keyed by id under data.list; entry 8, which lacks ctime and w3gUrl, is
		// dropped, and w3gUrl becomes the post's url.
		List<WeiboInfo> posts = JsonParse.parseJsonWeiboList("{\"data\":{\"list\":{\"7\":{\"userName\":\"a\",\"content\":\"x\","
				+ "\"ctime\":\"1765800000\",\"w3gUrl\":\"u7\"},\"8\":{\"userName\":\"b\",\"content\":\"y\"}}}}");
		assertEquals(1, posts.size());
		assertEquals("u7", posts.get(0).getUrl());
	}

	@Test
	public void stockInfoAndWeiboInfoSetterRules() {
		StockInfo stock = new StockInfo();
		stock.setYaoPrice("0.00");
		stock.setCollectPrice("0.00");
		stock.setChangeRatio("-");
		assertEquals("-", stock.getYaoPrice());
		assertEquals("-", stock.getCollectPrice());
		assertEquals("0.00%", stock.getChangeRatio());
		stock.setYaoPrice("5.31");
		stock.setChangeRatio("+1.20%");
		assertEquals("5.31", stock.getYaoPrice());
		assertEquals("+1.20%", stock.getChangeRatio());
		Calendar afternoon = Calendar.getInstance();
		afternoon.set(2025, Calendar.DECEMBER, 15, 15, 5);
		// The seconds value is formatted as month-day hour:minute, so the calendar set above reads
		// back as 12-15 15:05.
		stock.setYaoYaoTime(String.valueOf(afternoon.getTimeInMillis() / 1000));
		assertEquals("12-15 15:05", stock.getYaoYaoTime());

		WeiboInfo post = new WeiboInfo();
		post.setIssueTime("1765800000");
		// WeiboInfo treats issue time as seconds: getDate multiplies by 1000, and getIssueTime
		// formats it as yyyy-MM-dd HH:mm.
		assertEquals(new Date(1765800000000L), post.getDate());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1765800000000L)), post.getIssueTime());
	}

	@Test
	public void memoryCacheEvictsTheLeastRecentlyUsedBitmaps() {
		// The cache map is static, so bitmaps left by earlier tests are cleared first.
		MemoryCache.cache.clear();
		MemoryCache cache = new MemoryCache();
		// Each 10x10 ARGB_8888 bitmap takes 400 bytes: a and b total 800, under the limit of 1000.
		cache.setLimit(1000);
		Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		cache.put("a", a);
		cache.put("b", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		assertSame(a, cache.get("a"));
		// Reading a made b the least recently used, so adding c, for a total of 1200, evicts b and
		// leaves 800.
		cache.put("c", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		assertNull(cache.get("b"));
		assertSame(a, cache.get("a"));
		assertNotNull(cache.get("c"));
		// A 20x20 bitmap alone is 1600 bytes, over the limit, so every entry goes, the new one
		// included.
		cache.put("huge", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		assertTrue(MemoryCache.cache.isEmpty());
	}

	@Test
	public void versusBracketsByIncome() {
		String[] incomes = { "9999", "-5", "10000", "99999.9", "100000", "999999", "1000000", "1e12" };
		int[] lowest = { 300, 300, 200, 200, 50, 50, 5, 5 };
		int[] highest = { 399, 399, 299, 299, 99, 99, 49, 49 };
		for (int i = 0; i < incomes.length; i++) {
			VersusActivity versus = Robolectric.buildActivity(VersusActivity.class).setup().get();
			((EditText) versus.findViewById(R.id.salary_et)).setText(incomes[i]);
			versus.findViewById(R.id.search_btn).performClick();
			// The default of -1 makes a missing year extra fail the range check.
			int year = open(VersusResultActivity.class).getIntent().getIntExtra("year", -1);
			assertTrue(incomes[i] + " gave " + year, year >= lowest[i] && year <= highest[i]);
		}
	}
}
