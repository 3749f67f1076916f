/*
 * Fills the side menu list: each row shows the string at its position in the given array and the
 * icon at the same index of a fixed table of seven drawables, using a ViewHolder so that recycled
 * rows skip the view lookups.
 */
package com.privavia.yaoyao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavia.yaoyao.activity.R;

/**
 * 菜单栏的适配器
 */
public class CblAdapter extends MyBaseAdapter {
	private String[] cblList;
	/**
	 * Paired with cblList by index in getView, so cblList can have at most seven entries.
	 */
	private Integer[] cblIcons = {R.drawable.cbl_head, R.drawable.cbl_yaoyao,
			R.drawable.cbl_history, R.drawable.cbl_collection, R.drawable.cbl_weibo,
			R.drawable.cbl_joke, R.drawable.cbl_exit};

	public CblAdapter(Context context, String[] cblList) {
		super(context);
		this.cblList = cblList;
	}

	@Override
	public int getCount() {
		return cblList.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself rather than the menu text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is nothing to recycle; a recycled row carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_cbl, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.cbl_icon);
			holder.introduction = (TextView) convertView.findViewById(R.id.cbl_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.introduction.setText(cblList[position]);
		holder.icon.setImageResource(cblIcons[position]);
		return convertView;
	}

	static class ViewHolder {
		TextView introduction;
		ImageView icon;
	}

}
