/*
 * Turns server JSON responses into the app's model objects, and for the login reply also into
 * process-wide session values. Every parser reads a top-level "data" member and creates its result
 * before parsing. On a JSONException it logs the error and returns whatever was filled so far, so
 * callers get a partly set object or a shorter list instead of an exception. The stock parsers
 * differ in nesting: a single stock sits under data.info, the detail fields sit directly under
 * data, and history is an array under data. The weibo list walks the values of the data.list
 * object.
 */
package com.privavia.yaoyao.util;

import android.util.Log;

import com.privavia.yaoyao.model.JokeInfo;
import com.privavia.yaoyao.model.StockInfo;
import com.privavia.yaoyao.model.UserInfo;
import com.privavia.yaoyao.model.WeiboInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	/**
	 * 从返回的json数据中获取userInfo对象
	 * 
	 * @param strResult
	 * @return UserInfo
	 */
	public static UserInfo parseJsonUserInfo(String strResult) {

		// Created before the try so that a failed parse still returns a non-null object, with the
		// fields that were not reached left unset.
		UserInfo userInfo = new UserInfo();
		JSONObject jsonObject = null;
		try {
			JSONObject strResultJSON = new JSONObject(strResult);
			jsonObject = strResultJSON.getJSONObject("data");
			// The static fields are written one at a time and getString throws on a missing key.
			// If deviceId is missing, SESSIONID and USER_EMAIL already hold the new values while
			// DEVICEID and LEFTYAOTIME keep the old ones.
			MyConstant.SESSIONID = jsonObject.getString("sessionid");
			MyConstant.USER_EMAIL = jsonObject.optString("userEmail", "");
			MyConstant.DEVICEID = jsonObject.getString("deviceId");
			// leftYaoNum is read twice: as an int for MyConstant and as a string for UserInfo, so
			// a value of 3 gives 3 and "3".
			MyConstant.LEFTYAOTIME = jsonObject.getInt("leftYaoNum");
			userInfo.setDeviceId(jsonObject.getString("deviceId"));
			userInfo.setLeftYaoTime(jsonObject.getString("leftYaoNum"));

		} catch (JSONException e) {

			Log.i("tag", "JSON数据解析有误！" + e.getMessage());
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * 从返回的json数据中获取单个股票信息
	 * 
	 * @param strResult
	 * @return StockInfo
	 */
	public static StockInfo parseJsonStock(String strResult) {

		StockInfo stockInfo = new StockInfo();
		JSONObject jsonObjectIN = null;
		JSONObject jsonPrizeInfo = null;

		try {
			JSONObject strResultJSON = new JSONObject(strResult);
			// The single-stock reply nests its fields two levels deep, under data and then info.
			jsonPrizeInfo = strResultJSON.getJSONObject("data");
			jsonObjectIN = jsonPrizeInfo.getJSONObject("info");
			stockInfo.setCode(jsonObjectIN.getString("stockCode"));
			stockInfo.setName(jsonObjectIN.getString("stockName"));
			stockInfo.setPrice(jsonObjectIN.getString("price"));
			stockInfo.setPxchg(jsonObjectIN.getString("pxchg"));
			stockInfo.setPxchgratio(jsonObjectIN.getString("pxchgratio"));
			// Here isCollect and sign are required, so either one missing ends the parse, unlike
			// the optional reads in the history parser.
			stockInfo.setIsCollect(jsonObjectIN.getString("isCollect"));
			stockInfo.setSign(jsonObjectIN.getString("sign"));

		} catch (JSONException e) {

			e.printStackTrace();
			Log.i("tag", "JSON数据解析有误！" + e.getMessage());
		}
		return stockInfo;
	}

	/**
	 * 获取股票的所有详情内容
	 * 
	 * @param strResult
	 *            json数据
	 * @return StockInfo
	 */
	public static StockInfo parseJsonStockDetial(String strResult) {

		StockInfo stockInfo = new StockInfo();
		JSONObject jsonObjectIN = null;
		try {
			JSONObject strResultJSON = new JSONObject(strResult);
			// The detail reply has no info wrapper; the fields sit directly under data.
			jsonObjectIN = strResultJSON.getJSONObject("data");
			stockInfo.setCode(jsonObjectIN.getString("stockCode"));
			stockInfo.setName(jsonObjectIN.getString("stockName"));
			stockInfo.setPrice(jsonObjectIN.getString("price"));
			stockInfo.setPxchg(jsonObjectIN.getString("pxchg"));
			stockInfo.setPxchgratio(jsonObjectIN.getString("pxchgratio"));
			// From here on, server key names map onto setters with different names, for example
			// openpx to setJinkai and highpx to setZuigaojia.
			stockInfo.setJinkai(jsonObjectIN.getString("openpx"));
			stockInfo.setZuigaojia(jsonObjectIN.getString("highpx"));
			stockInfo.setChengjiaoe(jsonObjectIN.getString("value"));
			stockInfo.setZhenfu(jsonObjectIN.getString("pxamplitude"));
			stockInfo.setZuoshou(jsonObjectIN.getString("preclosepx"));
			stockInfo.setZuidi(jsonObjectIN.getString("lowpx"));
			stockInfo.setChengjiaoliang(jsonObjectIN.getString("volume"));
			stockInfo.setHuanshou(jsonObjectIN.getString("turnover"));
			stockInfo.setSign(jsonObjectIN.getString("sign"));

		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("tag", "JSON数据解析有误！" + e.getMessage());
		}
		return stockInfo;
	}

	/**
	 * 获取我的历史股票列表
	 * 
	 * @param strResult
	 *            json数据
	 * @return List<StockInfo>
	 */
	public static List<StockInfo> parseJsonHistoryStock(String strResult) {

		List<StockInfo> stockInfos = new ArrayList<StockInfo>();
		JSONArray jsonArray = null;
		JSONObject jsonObjectIN = null;
		try {
			JSONObject strResultJSON = new JSONObject(strResult);

			// Throws if "data" is not an array, and then the list is returned empty.
			jsonArray = strResultJSON.getJSONArray("data");

			for (int i = 0; i < jsonArray.length(); i++) {
				// 是获取list数组里面的所有对象
				jsonObjectIN = (JSONObject) jsonArray.opt(i);
				StockInfo stockInfo = new StockInfo();
				// Optional keys are checked with has() and fall back to "".
				stockInfo
						.setPrizeType(jsonObjectIN.has("prizeType") ? jsonObjectIN
								.getString("prizeType") : "");
				stockInfo.setIsCollect((jsonObjectIN.has("isCollect") ? jsonObjectIN
						.getString("isCollect") : ""));
				stockInfo
						.setCollectPrice(jsonObjectIN.has("collectPrice") ? jsonObjectIN
								.getString("collectPrice") : "");
				stockInfo.setYaoYaoTime(jsonObjectIN.has("time") ? jsonObjectIN
						.getString("time") : "");
				// stockName, stockCode, curPrice, pxchgratio and sign are required. If one is
				// missing in the third element, the loop stops and the returned list holds only
				// the first two stocks.
				stockInfo.setName(jsonObjectIN.getString("stockName"));
				stockInfo.setYaoPrice(jsonObjectIN.has("retultPrice") ? jsonObjectIN
						.getString("retultPrice") : "");
				// changeRatio falls back to "-" instead of "", so a missing ratio still has
				// something to display.
				stockInfo.setChangeRatio(jsonObjectIN.optString("changeRatio",
						"-"));
				stockInfo.setCode(jsonObjectIN.getString("stockCode"));
				stockInfo.setPrice(jsonObjectIN.getString("curPrice"));
				stockInfo.setPxchgratio(jsonObjectIN.getString("pxchgratio"));
				stockInfo.setSign(jsonObjectIN.getString("sign"));

				stockInfos.add(stockInfo);
			}

		} catch (JSONException e) {

			e.printStackTrace();
			Log.i("tag", "JSON数据解析有误！" + e.getMessage());
		}
		return stockInfos;
	}

	/**
	 * @param strResult
	 * @return List<WeiboInfo>
	 */
	public static List<WeiboInfo> parseJsonWeiboList(String strResult) {

		List<WeiboInfo> weiboList = new ArrayList<WeiboInfo>();
		JSONObject jsonObject = null;
		JSONObject jsonObjectOut = null;
		try {
			JSONObject strResultJSON = new JSONObject(strResult);

			// data.list is an object keyed by id, not an array; the keys are only used for lookup
			// and are not stored in WeiboInfo.
			jsonObjectOut = strResultJSON.getJSONObject("data");
			jsonObject = jsonObjectOut.getJSONObject("list");
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String id = keys.next();
				JSONObject jsonObj = jsonObject.getJSONObject(id);
				WeiboInfo weiboInfo = new WeiboInfo();
				weiboInfo.setUserName(jsonObj.getString("userName"));
				weiboInfo.setWeiboContent(jsonObj.getString("content"));
				weiboInfo.setIssueTime(jsonObj.getString("ctime"));
				weiboInfo.setUrl(jsonObj.getString("w3gUrl"));
				// A missing required field ends the loop in the same way, leaving the entries
				// parsed before it.
				weiboList.add(weiboInfo);
			}

		} catch (JSONException e) {

			e.printStackTrace();
			Log.i("tag", "JSON数据解析有误！" + e.getMessage());
		}
		return weiboList;
	}

	public static JokeInfo paseJsonJokeInfo(String data) {
		JokeInfo jokeInfo = new JokeInfo();

		return jokeInfo;

	}

}
