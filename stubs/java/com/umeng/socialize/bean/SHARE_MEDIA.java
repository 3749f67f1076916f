/*
 * Stand-in for the share SDK, which no package registry serves: the platforms this app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, RENREN, DOUBAN, EMAIL, QZONE, TENCENT
}
