/*
 * Lists records fetched page by page from the server in a pull-to-refresh list backed by
 * HistoryAdapter. onCreateView wires the list and starts the first load through
 * onPullDownToRefresh. Pull-down sets page to 1 and pull-up increments it before getData sends a
 * DataTask whose reply reaches handler as what 200. The handler clears the list on page 1, appends
 * on other pages, undoes the page change on an empty, failed or unparsable reply, and stops the
 * refresh animation. onCreate must precede onCreateView because the adapter is built over the list
 * created there.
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
import com.privavia.yaoyao.adapter.HistoryAdapter;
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

/**
 * 开奖记录
 */
@SuppressLint("ValidFragment")
public class HistoryFragment extends BaseFragment implements
		View.OnClickListener, GetDataInterface,
		PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	private HistoryAdapter adapter;
	/**
	 * Shared with the adapter and only ever changed in place after onCreate, so
	 * notifyDataSetChanged reflects new rows.
	 */
	private List<StockInfo> stockInfos;
	private TextView screen_share;
	protected PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	/**
	 * Page to fetch, starting at 1. Decrements on failure keep it pointing at the last page that
	 * loaded.
	 */
	private int page = 1;

	public HistoryFragment() {
	}

	public HistoryFragment(int layoutRes) {
		super(layoutRes);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stockInfos = new ArrayList<StockInfo>();
		// Built on the main thread in onCreate, so handleMessage runs there and can update the
		// adapter and the list.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Matches the what value 200 given to DataTask in getData.
				case 200:
					Object obj = msg.obj;
					if (obj == null) {
						// No data came back, so the page advance is rolled back and the next
						// pull-up repeats this page.
						page--;
						Toast.makeText(getActivity(), "数据为空..",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String code = jsonObject.getString("code");
							// Replies whose code matches neither the success nor the failure
							// constant leave the rows and page untouched.
							if (code.equals(MyConstant.REQUESTSUCCESS)) {
								// A page-1 reply replaces all rows; any later page is added after
								// the existing ones.
								if (page == 1) {
									stockInfos.clear();
								}
								//把获取到的数据解析完成并放到集合中
								stockInfos.addAll(JsonParse.parseJsonHistoryStock(obj.toString()));
								adapter.notifyDataSetChanged();
							} else if(code.equals(MyConstant.REQUESTFAILD)){
								page--;
								// The data field of a failure reply holds the text shown to the
								// user.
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

				// Runs after the switch for every message, so empty and failed replies also end
				// the refresh indicator.
				mPullRefreshListView.onRefreshComplete();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("tag", "onCreateView==");
		// The layout is fixed here and does not use mLayoutRes.
		view = inflater.inflate(R.layout.activity_history, null);
		titleText = (TextView) view.findViewById(R.id.titleText);
		titleText.setText(R.string.title_history);
		toggleBtn = (ImageButton) view.findViewById(R.id.backBtn);
		screen_share = (TextView) view.findViewById(R.id.screen_share);
		screen_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Screenshot of the whole activity, passed to the share helper to open sharing
				// with it.
				Bitmap bitmap = PicUtil.screenShot(getActivity());
				UmengShare umengShare = UmengShare.getInstance(getActivity());
				umengShare.openShare(bitmap);
			}
		});
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLastItemVisibleListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		adapter = new HistoryAdapter(getActivity(), stockInfos);
		actualListView.setAdapter(adapter);
		toggleBtn.setOnClickListener(this);
		// Enters the refreshing state without scrolling. The library only changes the state, so the
		// first page is loaded here as a pull-down would.
		mPullRefreshListView.setRefreshing(false);
		onPullDownToRefresh(mPullRefreshListView);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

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
	 * 请求的开奖记录
	 */
	@Override
	public void getData() {
		// Offline means no request and no reply, and checkInternet shows the toast, so the refresh
		// is stopped and a pull-up's page undone here.
		if (!checkInternet()) {
			page--;
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Only the page number is sent; the server decides how many rows a page holds.
		nameValuePairs.add(new BasicNameValuePair("p", String.valueOf(page)));
		dataTask = new DataTask(
				getActivity(),
				"http://api.stockapp.example/index.php?app=android&mod=Yaoyao&act=allPrize",
				nameValuePairs, handler, 200);
		dataTask.execute();
	}

	@Override
	public void onLastItemVisible() {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the loading header with the current date and time when the pull-down begins.
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Do work to refresh the list here.
		page = 1;
		// page is reset first, so the request is for page 1 and the handler replaces the rows.
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Increment first so the request asks for the next page. The handler decrements it when
		// the page does not load, and getData when offline.
		page ++;
		// Requests the page set just above; each further pull-up before a reply advances it again.
		getData();
	}
}
