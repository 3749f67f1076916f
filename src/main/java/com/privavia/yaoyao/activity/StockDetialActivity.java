/*
 * Shows one stock's detail page from a StockInfo passed in the launching Intent. It fills a list
 * header with the price, the change and the day's figures, and lists weibo posts for the stock
 * below it. The `page` field drives loading: at 1, getData reloads the stock detail and clears the
 * list; above 1, it appends the next page of posts. Three Handlers take the DataTask replies, all
 * under message code 200: `handler` for the stock detail, weiboHandler for post pages and
 * collectHandler for the collect toggle. onCreate creates all three before the first getData, so
 * no reply arrives without a receiver.
 */
package com.privavia.yaoyao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privavia.yaoyao.R;
import com.privavia.yaoyao.adapter.WeiboAdapter;
import com.privavia.yaoyao.model.StockInfo;
import com.privavia.yaoyao.model.WeiboInfo;
import com.privavia.yaoyao.myinterface.GetDataInterface;
import com.privavia.yaoyao.util.DataTask;
import com.privavia.yaoyao.util.JsonParse;
import com.privavia.yaoyao.util.MyConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*股票详情页*/
public class StockDetialActivity extends MyBaseActivity implements View.OnClickListener,
		GetDataInterface, PullToRefreshBase.OnRefreshListener2<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * Its icon follows stockInfo's isCollect flag, where "1" shows the collected image.
	 */
	private ImageButton collectionBtn;             //　收藏
	/******listview头部元素*********/
	private TextView priceTxt, zhangDieE, zhangDieFu, jinkaiTxt, zuigaoTxt, chengjiaoeTxt,
			zhenfuTxt, zuoshouTxt, zuidiTxt, chengjiaoliangTxt, huanshouTxt;

	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private View headView;                              //　头部试图
	private WeiboAdapter adapter;
	private List<WeiboInfo> weiboList;                  //  微博list
	private StockInfo stockInfo;             //　股票对象
	private String stockCode;
	/**
	 * Pull-down resets it to 1 and pull-up adds one before the request; a failed page load
	 * subtracts the one again.
	 */
	private int page = 1;                               //　加载页
	private Handler weiboHandler, collectHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_detial);

		backBtn = (ImageButton) findViewById(R.id.backBtn);
		collectionBtn = (ImageButton)findViewById(R.id.collectionBtn);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		collectionBtn.setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);          //　list刷新
		mPullRefreshListView.setOnLastItemVisibleListener(this);  //  list滚动到底部
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = mPullRefreshListView.getRefreshableView();            //  获得实际listview

		headView = LayoutInflater.from(this).inflate(R.layout.stock_detial_head, null);
		priceTxt = (TextView) headView.findViewById(R.id.price);
		zhangDieE = (TextView) headView.findViewById(R.id.zhangDieE);
		zhangDieFu = (TextView) headView.findViewById(R.id.zhangDieFu);

		jinkaiTxt = (TextView) headView.findViewById(R.id.jinkaiTxt);
		zuigaoTxt = (TextView) headView.findViewById(R.id.zuigaoTxt);
		chengjiaoeTxt = (TextView) headView.findViewById(R.id.chengjiaoeTxt);
		zhenfuTxt = (TextView) headView.findViewById(R.id.zhenfuTxt);
		zuoshouTxt = (TextView) headView.findViewById(R.id.zuoshouTxt);
		zuidiTxt = (TextView) headView.findViewById(R.id.zuidiTxt);
		chengjiaoliangTxt = (TextView) headView.findViewById(R.id.chengjiaoliangTxt);
		huanshouTxt = (TextView) headView.findViewById(R.id.huanshouTxt);

		registerForContextMenu(actualListView);
		// On older Android versions addHeaderView throws once an adapter is set, so the header is
		// added before setAdapter below.
		actualListView.addHeaderView(headView);
		weiboList = new ArrayList<WeiboInfo>();
		adapter = new WeiboAdapter(this, weiboList);

		backBtn.setOnClickListener(this);
		actualListView.setAdapter(adapter);

		Intent intent = getIntent();
		// The header is filled from this extra at once, before any network reply; name, code, sign
		// and isCollect are read without a null check.
		stockInfo = (StockInfo) intent.getSerializableExtra("stockInfo");
		setTitle(stockInfo.getName());
		stockCode = stockInfo.getCode();

		// A sign ending in "+" counts as a rise and shows red; anything else shows green with a
		// minus added, so a change of "0.35" and a ratio of "1.2" become "-0.35" and "-1.2%".
		boolean isUp = stockInfo.getSign().endsWith("+");
		int textColor;
		if(isUp){
			textColor = getResources().getColor(R.color.stock_red);
		}
		else{
			textColor = getResources().getColor(R.color.stock_green);
		}
		priceTxt.setText(stockInfo.getPrice());
		priceTxt.setTextColor(textColor);
		zhangDieE.setTextColor(textColor);
		zhangDieFu.setTextColor(textColor);
		zhangDieE.setText(isUp ? stockInfo.getPxchg() : "-" + stockInfo.getPxchg());
		zhangDieFu.setText(isUp ? stockInfo.getPxchgratio() + "%" : "-" + stockInfo.getPxchgratio() + "%");

		collectionBtn.setImageResource(stockInfo.getIsCollect().equals("1") ?  R.drawable.collection_y_btn : R.drawable.title_collection_n);

		// A null msg.obj means the request got no reply. Otherwise the JSON "code" picks between a
		// refresh and a toast of "data". The refresh spinner is stopped for every message.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
					case 200:
						Object object = msg.obj;
						if(object == null){
							Toast.makeText(StockDetialActivity.this, "请求失败 ，请检查网络..", Toast.LENGTH_SHORT).show();
						}
						else{
							try {
								JSONObject jsonObject = new JSONObject(object.toString());
								String code = jsonObject.getString("code");
								if (code.equals(MyConstant.REQUESTSUCCESS)) {
									refreshStockInfo(object.toString());
								}
								else if(code.equals(MyConstant.REQUESTFAILD)){
									Toast.makeText(StockDetialActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
				}
				// On page 1 getData sends two requests, so whichever reply comes first stops the
				// spinner.
				mPullRefreshListView.onRefreshComplete();
			}
		};

		// The page counter is rolled back when there is no reply or the reply cannot be parsed,
		// like the server-failure branch below.
		weiboHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 200:
						Object object = msg.obj;
						if (object == null) {
							page -= 1;
							Toast.makeText(StockDetialActivity.this, "请求失败 ，请检查网络..", Toast.LENGTH_SHORT).show();
						}
						else {
							try {
								JSONObject jsonObject = new JSONObject(object.toString());
								String code = jsonObject.getString("code");
								if (code.equals(MyConstant.REQUESTSUCCESS)) {
									refreshWeiboList(object.toString());
								}
								else if (code.equals(MyConstant.REQUESTFAILD)) {
									// A failure reported by the server, like no reply or an
									// unreadable one, undoes the pull-up increment, so the next
									// pull-up asks for the same page again.
									page -= 1;
									Toast.makeText(StockDetialActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								page -= 1;
								e.printStackTrace();
							}
						}
						break;
				}
				mPullRefreshListView.onRefreshComplete();
			}
		};
		// The server echoes the new state in data.collectStatus: "1" marks the stock collected and
		// "2" marks it not collected. Any other value only shows a failure toast. This handler
		// leaves the refresh spinner alone.
		collectHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 200:
						Object object = msg.obj;
						if (object != null) {
							try {
								JSONObject jsonObject = new JSONObject(object.toString());
								String code = jsonObject.getString("code");
								if (code.equals(MyConstant.REQUESTSUCCESS)) {
									JSONObject data = new JSONObject(jsonObject.getString("data"));
									String collectStatus = data.getString("collectStatus");
									if(collectStatus.equals("1")){
										stockInfo.setIsCollect("1");
										collectionBtn.setImageResource(R.drawable.collection_y_btn);
										Toast.makeText(StockDetialActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
									}
									else if(collectStatus.equals("2")){
										stockInfo.setIsCollect("0");
										collectionBtn.setImageResource(R.drawable.title_collection_n);
										Toast.makeText(StockDetialActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();

									}
									else{
										Toast.makeText(StockDetialActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
									}
								}
								else if (code.equals(MyConstant.REQUESTFAILD)) {
									Toast.makeText(StockDetialActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}
		};

        // page starts at 1, so the first load fetches both the stock detail and the first page of
        // posts.
        getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.collectionBtn:
				collectStock();

				break;
			case R.id.backBtn:
				finish();
				break;
			default:
				break;
		}
	}

	/*收藏操作*/
	private void collectStock(){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// opt asks for the opposite of the current state: "2" removes a collected stock and "1"
		// collects it.
		nameValuePairs.add(new BasicNameValuePair("opt",stockInfo.getIsCollect().equals("1") ? "2" : "1"));
		nameValuePairs.add(new BasicNameValuePair("stockCode", stockInfo.getCode()));
		dataTask = new DataTask(StockDetialActivity.this, "http://www.stockserver.example/index.php?app=android&mod=Yaoyao&act=collectStock", nameValuePairs, collectHandler, 200);
		dataTask.execute();
	}

	@Override
	public void getData() {
		if (checkInternet()) {
			// Clearing before the request makes a pull-down replace the list rather than append to
			// it.
			if (page == 1) {
				getStockInfo();
				weiboList.clear();
				adapter.notifyDataSetChanged();
				getWeiboList();
			} else {
				getWeiboList();
			}
		} else {
			// Nothing is sent, so no reply stops the spinner or undoes a pull-up's page.
			page -= 1;
			mPullRefreshListView.onRefreshComplete();
		}
	}

	public void getStockInfo() {
		List<NameValuePair> nameValuePairsStock = new ArrayList<NameValuePair>();
		nameValuePairsStock.add(new BasicNameValuePair("stockCode", stockCode));
		dataTask = new DataTask(StockDetialActivity.this, "http://www.stockserver.example/index.php?app=android&mod=Yaoyao&act=stockDetail4Yao", nameValuePairsStock, handler, 200);
		dataTask.execute();
	}

	public void getWeiboList() {
		List<NameValuePair> nameValuePairsWeibo = new ArrayList<NameValuePair>();
		nameValuePairsWeibo.add(new BasicNameValuePair("stockCode", stockCode));
		// "p" sends the current page counter, which pull-up has already advanced.
		nameValuePairsWeibo.add(new BasicNameValuePair("p", String.valueOf(page)));
		dataTask = new DataTask(StockDetialActivity.this, "http://www.stockserver.example/index.php?app=android&mod=Yaoyao&act=stockWeiboListl4Yao", nameValuePairsWeibo, weiboHandler, 200);
		dataTask.execute();
	}

	@Override
	public void onLastItemVisible() {


	}

	private void refreshStockInfo(String result) {
		// The parsed object is a local variable that hides the field, so the field keeps the
		// Intent's values, including isCollect, which collectStock reads.
		StockInfo stockInfo = JsonParse.parseJsonStockDetial(result);
		jinkaiTxt.setText(stockInfo.getJinkai());
		zuigaoTxt.setText(stockInfo.getZuigaojia());
		chengjiaoeTxt.setText(stockInfo.getChengjiaoe());
		zhenfuTxt.setText(stockInfo.getZhenfu());
		zuoshouTxt.setText(stockInfo.getZuoshou());
		zuidiTxt.setText(stockInfo.getZuidi());
		chengjiaoliangTxt.setText(stockInfo.getChengjiaoliang());
		huanshouTxt.setText(stockInfo.getHuanshou());

		// Same colouring and sign rule as in onCreate, now applied to the fresh reply.
		boolean isUp = stockInfo.getSign().endsWith("+");
		int textColor;
		if(isUp){
			textColor = getResources().getColor(R.color.stock_red);
		}
		else{
			textColor = getResources().getColor(R.color.stock_green);
		}
		priceTxt.setText(stockInfo.getPrice());
		priceTxt.setTextColor(textColor);
		zhangDieE.setTextColor(textColor);
		zhangDieFu.setTextColor(textColor);
		zhangDieE.setText(isUp ? stockInfo.getPxchg() : "-" + stockInfo.getPxchg());
		zhangDieFu.setText(isUp ? stockInfo.getPxchgratio() + "%" : "-" + stockInfo.getPxchgratio() + "%");
	}

	/*解析数据添加到adapterlist*/
	private void refreshWeiboList(String result) {

		List<WeiboInfo> temp = new ArrayList<WeiboInfo>();
		List<WeiboInfo> newList = new ArrayList<WeiboInfo>();
		newList.addAll(JsonParse.parseJsonWeiboList(result));
		// 按时间从新到旧排序
		int max = 0;
		// A selection pass: `max` stays 0, and each round scans the remaining posts for the latest
		// date, moves it to temp and removes it. For dates [Mon, Wed, Tue] the rounds take Wed,
		// then Tue, then Mon. Because before() is strict, equal dates keep their parsed order.
		while(newList.size() > 0){
			int maxIndex = max;
			for (int i = max + 1; i < newList.size(); i++) {
				WeiboInfo maxWeibo = newList.get(maxIndex);
				WeiboInfo weibo = newList.get(i);
				if (maxWeibo.getDate().before(weibo.getDate())) {
					maxIndex = i;
				}
			}
			temp.add(newList.get(maxIndex));
			newList.remove(maxIndex);
		}

		// New posts are appended, so the list is sorted within each page but not across pages.
		weiboList.addAll(temp);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 显示最后更新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Resetting to 1 makes getData clear the list and fetch the stock detail again.
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request. getData and weiboHandler roll it back if the
		// page does not load.
		page += 1;
		getData();
	}

}
