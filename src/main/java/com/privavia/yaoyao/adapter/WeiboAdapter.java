/*
 * Binds a list of WeiboInfo posts to rows inflated from adapter_weibo. A recycled row carries its
 * ViewHolder in its tag, so only a new row pays for the findViewById lookups. Each bind parses the
 * post content as HTML, with a URLImageGet built for that row's content view as the image getter.
 */
package com.privavia.yaoyao.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.model.WeiboInfo;
import com.privavia.yaoyao.util.URLImageGet;
import com.privavia.yaoyao.widget.TextViewFixTouchConsume;

import java.util.List;

/**
 * 股票详情页的微博列表：用户名、时间和图文混排内容
 */
public class WeiboAdapter extends MyBaseAdapter {
	/**
	 * Holds the caller's list itself, so later changes to that list show up once the adapter is
	 * asked to redraw.
	 */
	private List<WeiboInfo> weiboList;

	public WeiboAdapter(Context context, List<WeiboInfo> weiboList) {
		super(context);
		this.weiboList = weiboList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows rather than failing.
		return weiboList != null ? weiboList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the post; a caller that needs the WeiboInfo must
		// index the list itself.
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
			convertView = mInflater.inflate(R.layout.adapter_weibo, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.weibo_user);
			holder.time = (TextView) convertView.findViewById(R.id.weibo_time);
			holder.content = (TextViewFixTouchConsume) convertView.findViewById(R.id.weibo_content);
			// Storing the holder in the tag lets the else branch reuse the three lookups when this
			// row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeiboInfo weiboInfo = weiboList.get(position);
		holder.userName.setText(weiboInfo.getUserName());
		holder.time.setText(weiboInfo.getIssueTime());
		String content = weiboInfo.getWeiboContent();
		// A null tag handler means tags that Html does not know are dropped from the result; the
		// image getter receives the target view and the raw content.
		holder.content.setText(Html.fromHtml(content, new URLImageGet(holder.content, content), null));
		return convertView;
	}

	/**
	 * Caches one row's three child views so that binding a recycled row needs no lookups.
	 */
	static class ViewHolder {
		TextView userName;
		TextView time;
		TextViewFixTouchConsume content;
	}
}
