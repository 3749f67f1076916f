/*
 * Lists a user's stocks with the same row layout and red or green colouring as the history list,
 * plus a collect button per row. Tapping the button stores the row in clickPosition and posts opt
 * "1" (collect) or "2" (cancel) with the stock code through DataTask. The reply returns to this
 * adapter's Handler with what code 200, which updates that StockInfo's isCollect flag and calls
 * notifyDataSetChanged so that the icon is redrawn. Tapping elsewhere on the row opens
 * StockDetialActivity with the StockInfo in the extras.
 */
package com.privavia.yaoyao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.activity.StockDetialActivity;
import com.privavia.yaoyao.model.StockInfo;
import com.privavia.yaoyao.util.DataTask;
import com.privavia.yaoyao.util.MyConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStockListAdapter extends MyBaseAdapter {
	private List<StockInfo> stockInfos;
	private Context mContext;
	private Handler handler;
	/**
	 * Shared by the click listener and the handler: the listener records the tapped row, and the
	 * handler applies the next reply to whatever row is stored at that moment.
	 */
	private int clickPosition;

	public MyStockListAdapter(Context context, List<StockInfo> stockInfos) {
		super(context);
		this.mContext = context;
		this.stockInfos = stockInfos;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 200:
						Object obj = msg.obj;
						// A null reply, as on a timeout, is ignored without any message.
						if (obj != null) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(obj.toString());
								String code = jsonObject.getString("code");
								if (code.equals(MyConstant.REQUESTSUCCESS)) {
									// The data field holds a JSON object in string form, so it is
									// parsed a second time to read collectStatus.
									JSONObject status = new JSONObject(jsonObject.getString("data"));
									String collectStatus = status.getString("collectStatus");
									// A status of "1" means the stock is now collected and "2"
									// means it is no longer collected; any other value changes
									// nothing and shows the failure toast.
									if (collectStatus.equals("1")) {
										stockInfos.get(clickPosition).setIsCollect("1");
										Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
									} else if (collectStatus.equals("2")) {
										stockInfos.get(clickPosition).setIsCollect("0");
										Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
									}
									// Redraws the rows, so getView binds the updated isCollect
									// value and picks the matching icon.
									notifyDataSetChanged();
								} else if (code.equals(MyConstant.REQUESTFAILD)) {
									Toast.makeText(mContext, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}
		};
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return stockInfos != null ? stockInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("tag", "adapter getView");
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_mystock, null);
			holder = new ViewHolder();
			holder.stockName = (TextView) convertView.findViewById(R.id.stockName);
			holder.stockCode = (TextView) convertView.findViewById(R.id.stockId);
			holder.collectionPriace = (TextView) convertView.findViewById(R.id.collectionPrice);
			holder.localPrice = (TextView) convertView.findViewById(R.id.localPrice);
			holder.upDownRange = (TextView) convertView.findViewById(R.id.upDownRange);
			holder.collection = (ImageButton) convertView.findViewById(R.id.collection);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StockInfo stockInfo = stockInfos.get(position);
		final String stockName = stockInfo.getName();
		String stockId = stockInfo.getCode();
		String localPrice = stockInfo.getPrice();
		String upDownRange = stockInfo.getChangeRatio();
		String collectionPriace = stockInfo.getCollectPrice();

		boolean needRed;
		// Same sign test as the history list: "-1.05%" gives green and anything else gives red.
		if (upDownRange.startsWith("-")) {
			needRed = false;
		} else {
			needRed = true;
		}
		holder.stockName.setText(stockName);
		holder.stockCode.setText(stockId);
		holder.localPrice.setText(localPrice);
		holder.collectionPriace.setText(collectionPriace);
		holder.upDownRange.setText(upDownRange);
		// Captured when the row is bound, so the toggle below acts on the state that is on screen
		// until the next redraw; it must not be null.
		final String isCollect = stockInfo.getIsCollect();

		int textColor;
		if (needRed) {
			textColor = mContext.getResources().getColor(R.color.stock_red);
		} else {
			textColor = mContext.getResources().getColor(R.color.stock_green);
		}
		holder.upDownRange.setTextColor(textColor);
		holder.localPrice.setTextColor(textColor);
		holder.collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stock that is already collected ("1") sends "2" to cancel; any other state
				// sends "1" to collect.
				if (isCollect.equals("1")) {
					clickPosition = position;
					collectStock("2", position);
				} else {
					clickPosition = position;
					collectStock("1", position);

				}
			}
		});
		// The icon follows the same isCollect value that decides which operation the button sends.
		if (isCollect.equals("1")) {
			holder.collection.setImageResource(R.drawable.collection_y_btn);
		} else {
			holder.collection.setImageResource(R.drawable.collection_n_btn);
		}
		// Set again on every bind so a recycled row opens its current item; REORDER_TO_FRONT
		// reuses an open detail screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StockDetialActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("stockInfo", stockInfo);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		Log.i("tag", "adapter getView  ,return");
		return convertView;
	}

	/**
	 * 收藏或取消收藏股票："1" 收藏，"2" 取消收藏
	 */
	private void collectStock(String opt, int position) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("opt", opt));
		// The stock code is read from the list when the tap happens, by the position captured at
		// bind time.
		nameValuePairs.add(new BasicNameValuePair("stockCode", stockInfos.get(position).getCode()));
		// The reply comes back with what code 200, the only case the handler processes.
		DataTask dataTask = new DataTask(mContext, "http://www.stockapp.example/index.php?app=android&mod=Yaoyao&act=collectStock", nameValuePairs, handler, 200);
		dataTask.execute();
	}

	static class ViewHolder {
		TextView stockName;
		TextView stockCode;
		TextView collectionPriace;
		TextView localPrice;
		TextView upDownRange;
		ImageButton collection;
	}

}
