/*
 * Shows the user's collected stocks in a pull-to-refresh list that pages through the server's
 * results. The first display and each pull-down reset page to 1; each pull-up advances it. getData
 * then sends page as the "p" parameter on a DataTask that posts the reply to handler with what
 * 200. The handler parses the JSON, replaces the rows on page 1 or appends them otherwise,
 * notifies the adapter, rolls page back when a page fails, and ends the refresh after each
 * message. stockInfos is created in onCreate and handed to the adapter in onCreateView, so
 * onCreate must run first.
 */
package com.privavia.yaoyao.example;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privavia.yaoyao.activity.BaseActivity;
import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.adapter.MyStockListAdapter;
import com.privavia.yaoyao.model.StockInfo;
import com.privavia.yaoyao.myinterface.GetDataInterface;
import com.privavia.yaoyao.util.DataTask;
import com.privavia.yaoyao.util.JsonParse;
import com.privavia.yaoyao.util.MyConstant;
import com.privavia.yaoyao.util.PicUtil;
import com.privavia.yaoyao.util.UmengShare;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CollectionFragment extends BaseFragment implements
		View.OnClickListener, GetDataInterface,
		PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * Backing list shared with the adapter. It is assigned only in onCreate and later changed in
	 * place, so the adapter keeps seeing the same list.
	 */
	private List<StockInfo> stockInfos;
	private MyStockListAdapter adapter;
	private TextView screen_share;
	protected PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	/**
	 * 1-based page to request. A failed load decrements it, so a failed pull-up leaves it on the
	 * last page that loaded.
	 */
	private int page = 1;

	public CollectionFragment() {

	}

	public CollectionFragment(int layoutRes) {
		super(layoutRes);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stockInfos = new ArrayList<StockInfo>();
		// Created in onCreate with the default constructor, so it is bound to the main thread's
		// looper and may touch the adapter and views.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 200 matches the what code passed to DataTask in getData.
				case 200:
					Object obj = msg.obj;
					if (obj == null) {
						// A null reply undoes the page advance, so the next pull-up asks for the
						// same page again.
						page--;
						Toast.makeText(getActivity(), "数据为空..",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String code = jsonObject.getString("code");
							// A code that is neither the success nor the failure constant changes
							// nothing: page stays as it is and no toast is shown.
							if (code.equals(MyConstant.REQUESTSUCCESS)) {
								// Page 1 is a fresh load, so old rows are dropped. Later pages
								// append: a pull-down loads page 1 (clear, then add), and the next
								// pull-up loads page 2 (add only).
								if (page == 1) {
									stockInfos.clear();
								}
								//把获取到的数据解析完成并放到集合中
								stockInfos.addAll(JsonParse.parseJsonHistoryStock(obj.toString()));
								//通知adapter(数据变化)
								Log.i(TAG, "收藏列表获取数据成功，更新ing...");
								adapter.notifyDataSetChanged();
							} else if(code.equals(MyConstant.REQUESTFAILD)){
								page--;
								// Failure replies carry their message text in the data field, and
								// that text is shown as is.
								Toast.makeText(getActivity(), jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							page--;
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
				
				// Placed after the switch so the refresh indicator stops for every reply,
				// including empty, failed and unparsable ones.
				mPullRefreshListView.onRefreshComplete();
			}
		};
	}

	private final String TAG = "CollectionFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_collection, null);
		titleText = (TextView) view.findViewById(R.id.titleText);
		titleText.setText(R.string.title_collection);
		toggleBtn = (ImageButton) view.findViewById(R.id.backBtn);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLastItemVisibleListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		adapter = new MyStockListAdapter(getActivity(), stockInfos);
		screen_share = (TextView) view.findViewById(R.id.screen_share);
		screen_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Captures the whole activity's screen and opens the share panel with that image.
				Bitmap bitmap = PicUtil.screenShot(getActivity());
				UmengShare umengShare = UmengShare.getInstance(getActivity());
				umengShare.openShare(bitmap);
			}
		});
		actualListView.setAdapter(adapter);
		toggleBtn.setOnClickListener(this);
		// Enters the refreshing state without scrolling. The library only changes the state, so the
		// first page is loaded here as a pull-down would.
		mPullRefreshListView.setRefreshing(false);
		onPullDownToRefresh(mPullRefreshListView);
		return view;
	}

	// 保存当前状态
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			((BaseActivity) getActivity()).toggle();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求收藏列表
	 */
	@Override
	public void getData() {
		// When offline no request is sent and checkInternet has already shown the toast, so no
		// reply stops the refresh or undoes a pull-up's page: both are done here.
		if (!checkInternet()) {
			page--;
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The server selects the page from p; no page size is sent.
		nameValuePairs.add(new BasicNameValuePair("p", String.valueOf(page)));
		dataTask = new DataTask(
				getActivity(),
				"http://api.stockapp.example/index.php?app=android&mod=Yaoyao&act=collectStockList",
				nameValuePairs, handler, 200);
		dataTask.execute();
	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The label records when this pull-down started, not when its data arrived.
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Do work to refresh the list here.
		page = 1;
		// Resetting page before getData makes the request ask for page 1 and makes the handler
		// clear the list.
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page advances before the request. A page that does not load is rolled back in the
		// handler, or in getData when offline.
		page ++;
		// Runs getData with the already advanced page, so a second pull-up before a reply asks for
		// the page after that.
		getData();
	}
}
