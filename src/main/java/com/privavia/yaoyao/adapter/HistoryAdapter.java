/*
 * Shows a history list of StockInfo entries, one row each, giving name, code, yao price, collect
 * price, current price, change ratio and time. The change ratio and the current price are coloured
 * red unless the ratio text begins with "-", in which case they are green. Tapping a row opens
 * StockDetialActivity with the StockInfo placed in the extras under "stockInfo".
 */
package com.privavia.yaoyao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.activity.StockDetialActivity;
import com.privavia.yaoyao.model.StockInfo;

import java.util.List;

public class HistoryAdapter extends MyBaseAdapter {
	private List<StockInfo> stockInfos;
	private Context mContext;
	private int clickPosition;

	public HistoryAdapter(Context context, List<StockInfo> stockInfos) {
		super(context);
		this.mContext = context;
		this.stockInfos = stockInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_history, null);
			holder = new ViewHolder();
			holder.stockName = (TextView) convertView.findViewById(R.id.stockName);
			holder.yaoPrice = (TextView) convertView.findViewById(R.id.yaoPrice);
			holder.stockCode = (TextView) convertView.findViewById(R.id.stockId);
			holder.collectionPriace = (TextView) convertView.findViewById(R.id.collectionPrice);
			holder.localPrice = (TextView) convertView.findViewById(R.id.localPrice);
			holder.upDownRange = (TextView) convertView.findViewById(R.id.upDownRange);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so that the click listener below opens the stock that this row shows now,
		// even after the row is recycled.
		final StockInfo stockInfo = stockInfos.get(position);
		final String stockName = stockInfo.getName();
		String stockId = stockInfo.getCode();
		String yaoPrice = stockInfo.getYaoPrice();
		String localPrice = stockInfo.getPrice();
		String yaoTime = stockInfo.getYaoYaoTime();
		String upDownRange = stockInfo.getChangeRatio();
		String collectionPriace = stockInfo.getCollectPrice();
		boolean needRed;
		// Only the leading sign is checked: "-0.52%" gives green, while "+1.20%" and "0.00%" give
		// red; the ratio must not be null.
		if (upDownRange.startsWith("-")) {
			needRed = false;
		} else {
			needRed = true;
		}
		holder.stockName.setText(stockName);
		holder.stockCode.setText(stockId);
		holder.localPrice.setText(localPrice);
		holder.yaoPrice.setText(yaoPrice);
		holder.time.setText(yaoTime);
		holder.collectionPriace.setText(collectionPriace);
		holder.upDownRange.setText(upDownRange);
		int textColor;
		if (needRed) {
			textColor = mContext.getResources().getColor(R.color.stock_red);
		} else {
			textColor = mContext.getResources().getColor(R.color.stock_green);
		}
		holder.upDownRange.setTextColor(textColor);
		holder.localPrice.setTextColor(textColor);
		// The listener is set again on every bind, replacing the one left over from the row's
		// previous item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StockDetialActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("stockInfo", stockInfo);
				// REORDER_TO_FRONT brings an existing StockDetialActivity to the front instead of
				// stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView stockName;
		TextView stockCode;
		TextView yaoPrice;
		TextView collectionPriace;
		TextView localPrice;
		TextView upDownRange;
		TextView time;
	}

}
