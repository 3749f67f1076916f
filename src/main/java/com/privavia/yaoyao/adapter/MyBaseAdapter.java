/*
 * Gives list adapters one LayoutInflater, built from the context passed in, which subclasses such
 * as WeiboAdapter use to inflate their rows.
 */
package com.privavia.yaoyao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * 适配器父类，提供布局加载器
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;

	public MyBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
}
