/*
 * Subclasses TextView with only the attribute constructor, so it can be inflated from layouts such
 * as adapter_weibo but not built in code from a Context alone.
 */
package com.privavia.yaoyao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图文混排微博内容的 TextView（图片由 URLImageGet 加载）
 */
public class TextViewFixTouchConsume extends TextView {

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
