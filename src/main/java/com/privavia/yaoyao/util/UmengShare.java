/*
 * Wraps one shared Umeng share controller that opens a share panel listing WeChat Moments, WeChat
 * and Sina first, with five other platforms removed. The constructor configures the controller and
 * registers the WeChat handlers once. Each openShare overload then writes image and text into that
 * same controller and opens the panel on the current context. Because the controller is shared,
 * whatever one call sets stays until a later call overwrites it.
 */
package com.privavia.yaoyao.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privavia.yaoyao.activity.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;

public class UmengShare {
	
	/**
	 * Single controller behind every overload, so media, content and WeChat titles carry over from
	 * one share to the next.
	 */
	private UMSocialService mController;
	/**
	 * Created on the first getInstance call and then reused for the life of the class.
	 */
	private static UmengShare mUmengShare;
	private Context mContext;
	private String appID = "YOUR_WECHAT_APP_ID";
	private String contentUrl = "http://share.example/download.html";
	
	/**
	 * Each call hands in the caller's context, which the next openShare uses, so a finished
	 * screen is neither used nor kept. It must be an Activity because each openShare casts it.
	 */
	public static UmengShare getInstance(Context context){
		if(mUmengShare == null){
			mUmengShare = new UmengShare(context);
		}
		mUmengShare.mContext = context;
		return mUmengShare;
	}
	
	private UmengShare(Context context) {
		
		mContext = context;
		
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA);
        
        UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(mContext, appID, contentUrl);
        wxHandler.setWXTitle("你下载股神摇摇了没");//点击分享消息的标题
        UMWXHandler wxCircleHandler = mController.getConfig().supportWXCirclePlatform(mContext, appID, contentUrl);
        wxCircleHandler.setCircleTitle("你下载股神摇摇了没");//分享朋友圈的消息标题
        
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);
	}

	public void openShare(String description, int drawableId) {
		
		
		// Handlers are requested again so that the titles set below apply to this share instead of
		// those from the constructor or an earlier call.
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(mContext, appID, contentUrl);
		wxHandler.setWXTitle("测试下你和巴菲特的差距");//点击分享消息的标题
		UMWXHandler wxCircleHandler = mController.getConfig().supportWXCirclePlatform(mContext, appID, contentUrl);
        wxCircleHandler.setCircleTitle("测试下你和巴菲特的差距");//分享朋友圈的消息标题
        
        // decodeResource returns null if drawableId cannot be decoded as a bitmap.
        mController.setShareMedia(new UMImage(mContext, BitmapFactory.decodeResource(this.mContext.getResources(), drawableId)));
        // For description "Hi", the content becomes "Hi[ 下载链接：" followed by contentUrl and " ]".
        mController.setShareContent(description + "[ 下载链接：" + contentUrl + " ]");
       
        mController.openShare((Activity) mContext, false);
	}
	
	public void openShare(Bitmap bitmap) {
		
		// No titles are set here, so WeChat shows whichever titles the last call left in place.
		mController.setShareMedia(new UMImage(mContext, bitmap));
		// The link here is a literal, so changing contentUrl does not change this text.
		mController.setShareContent("超级棒！我摇出来的股票不错吧。跟我一起玩“股神摇摇”啦。[ 下载链接：http://share.example/ ]");
        
        mController.openShare((Activity) mContext, false);
	}
	
	public void openShare(String description, String imagePath) {
		
		// A null path falls back to the bundled joke drawable and its title; any other path is
		// loaded as an image with the second title.
		if(imagePath == null) {
			mController.setShareMedia(new UMImage(mContext, BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.joke)));
			mController.getConfig().supportWXPlatform(mContext, appID, contentUrl).setWXTitle("来自股神摇摇的段子");//点击分享消息的标题
			mController.getConfig().supportWXCirclePlatform(mContext, appID, contentUrl).setCircleTitle("来自股神摇摇的段子");

		} else {
			mController.setShareMedia(new UMImage(mContext, imagePath));
			mController.getConfig().supportWXPlatform(mContext, appID, contentUrl).setWXTitle("来自股神摇摇的热门微博");//点击分享消息的标题
			mController.getConfig().supportWXCirclePlatform(mContext, appID, contentUrl).setCircleTitle("来自股神摇摇的热门微博");
		}
		
		// Unlike the first overload, the link follows seven spaces and has no brackets.
		mController.setShareContent(description + "       " + contentUrl);
		mController.openShare((Activity) mContext, false);
	}
}
