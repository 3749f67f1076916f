/*
 * Shows a recommended post from a remote service in a WebView, with its author as the title and
 * its avatar as the icon, and fetches the next post on a strong shake or a tap of the manual
 * button. getData sends each request through DataTask with the fragment's Handler and code 201.
 * The 201 branch parses the post, starts the avatar download that returns as code 300, and on its
 * first successful response stores the list of post ids. Later calls to getData step through that
 * list, one id per request, after which requests go out without an id. The share button uses the
 * last post text and avatar URL.
 */
package com.privavia.yaoyao.example;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.privavia.yaoyao.activity.BaseActivity;
import com.privavia.yaoyao.activity.FragmentChangeActivity;
import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.myinterface.GetDataInterface;
import com.privavia.yaoyao.util.DataTask;
import com.privavia.yaoyao.util.MyConstant;
import com.privavia.yaoyao.util.PicUtil;
import com.privavia.yaoyao.util.UmengShare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ShakeWeiboFragment extends BaseFragment implements SensorEventListener,OnClickListener,GetDataInterface {
	//获取微博话题
	ImageButton img_shakeJoke;
	//返回按钮，显示app侧边栏
	ImageButton joke_backBtn;
	//加载话题控件
	WebView webview;
	//微博头像
	ImageView joke_pic;
	//笑果日期
	TextView joke_date;
	//笑果标题，显示作者
	TextView joke_title;
	//分享按钮
	LinearLayout share_weibo;
	//摇一摇传感器
	SensorManager sensorManager;
	//当前是否监听加速度传感器
	boolean sensorState = false;
	//摇一摇间隔时间2000ms
	private static final int UPTATE_INTERVAL_TIME = 2000;
    //上次更新时间
    private long lastUpdateTime;
    //设置线性布局
    LayoutParams lp;
    //微薄id
    String[] weiboId;
    /**
     * Index of the next id in weiboId to send; it only ever increases, so each stored id is
     * requested at most once.
     */
    int weiboNum = 0;
    //微博头像链接
    String faceUrl;
    //分享文本
    String content;
    //分享图片
    Bitmap shareBitmap;
    //日期
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	Date date;
	
	public ShakeWeiboFragment() {
		super();
	}
	public ShakeWeiboFragment(int layoutId) {
		super(layoutId);
	}
	
	Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler is created here, before onCreateView calls getData, so DataTask always has a
		// Handler to reply to.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// getData in this class asks for code 201, not 200; this branch handles the flat
				// data.content shape through setWebView.
				case 200:
					//获取系统时间
					date = new Date();
					joke_date.setText(sf.format(date));
					joke_pic.setImageResource(R.drawable.joke);
					joke_title.setText("随便看看");
					setWebView(msg);
					break;
				case 201:
					date = new Date();
					joke_date.setText(sf.format(date));
					Object obj = msg.obj;
					Log.i("tag","WebView:"+obj);
					// A null response object is treated as a connection timeout.
					if(obj==null) {
						Toast.makeText(getActivity(), "连接超时..", Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(obj.toString());
							String code = jsonObject.getString("code");
							if(code.equals(MyConstant.REQUESTSUCCESS)) {
								//微博分享文本
								content = jsonObject.getJSONObject("data").getJSONObject("weiboDetail").getString("content");
								//读取头像
								if(jsonObject.getJSONObject("data").getJSONObject("weiboDetail").has("face")) {
									//存储微博头像路径
									faceUrl = jsonObject.getJSONObject("data").getJSONObject("weiboDetail").getString("face");
									//异步加载头像
									getImgAsyn(faceUrl, handler, 300);
								}
								//微博用户
								String user = jsonObject.getJSONObject("data").getJSONObject("weiboDetail").getString("uname");
								//标题显示微博用户
						        joke_title.setText(user);
								String head= "<LINK rel=stylesheet type=text/css href=\"file:///android_asset/style.css\"/>";
								String data= head+"\t\t" + content;
								//设置编码
								webview.getSettings().setDefaultTextEncodingName("UTF-8");
								//加载内容
								webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
								webview.setVisibility(View.VISIBLE);
								//提取weiboId存入数组中
								if(weiboId == null && jsonObject.getJSONObject("data").has("weiboId")) {
									JSONObject jsonweiboId = jsonObject.getJSONObject("data").getJSONObject("weiboId");
									Log.i("tag", "length:"+jsonweiboId.length());
									weiboId = new String[jsonweiboId.length()];
									for(int i=0;i<weiboId.length;i++) {
										weiboId[i] = jsonweiboId.getString(String.valueOf(i));
									}
								}
							}
							else if(code.equals(MyConstant.REQUESTFAILD)) {
								//请求失败
								Toast.makeText(getActivity(), jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Parse errors are only logged: no message is shown, and the view
							// keeps whatever state the parsing had reached.
							e.printStackTrace();
							Log.i("tag", e.getMessage());
						}
					}
					break;
				case 300:    //微博头像
					if(msg.obj!=null) {
						//分享图片
						shareBitmap = (Bitmap)msg.obj;
						joke_pic.setImageBitmap(shareBitmap);
					} else {
						joke_pic.setImageResource(R.drawable.joke);
					}
					break;
				default:
					break;
				}
			}
		}; 
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//加载主页面
        view = inflater.inflate(R.layout.shake_weibo, null);
        //内容显示
        webview = (WebView) view.findViewById(R.id.joke_webView);
        joke_backBtn = (ImageButton) view.findViewById(R.id.joke_backBtn);
        img_shakeJoke = (ImageButton) view.findViewById(R.id.img_shakeJoke);
        
        joke_backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换到侧边栏
				((FragmentChangeActivity)getActivity()).toggle();
			}
		});
        
        joke_pic = (ImageView) view.findViewById(R.id.joke_picture);
        //笑果时间
        joke_date = (TextView) view.findViewById(R.id.joke_date);
        //笑果标题
        joke_title = (TextView) view.findViewById(R.id.joke_title);
        
        share_weibo = (LinearLayout) view.findViewById(R.id.share_weibo);
        //分享按钮
        share_weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// content and faceUrl are null until a post has loaded successfully.
				UmengShare.getInstance(getActivity()).openShare(content, faceUrl);
			}
		});
        
       
        //手动摇一摇按钮
        img_shakeJoke.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old post is hidden at once; the 201 branch makes the view visible again only
				// on the success code.
				webview.setVisibility(View.GONE);
				//重新获取新的微博
				getData();
			}
		});
        
        //摇一摇管理器
        sensorManager = (SensorManager) this.getActivity().getSystemService(Context.SENSOR_SERVICE);

        //程序开始时，运行一次，获取新的微博
        getData();
        //返回根view
        return view;
	}
	
	//传感器数据变化
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		//values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		//当时时间
		long currentUpdateTime = System.currentTimeMillis();
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Sum of absolute axis readings in m/s²; gravity alone gives about 9.8, so e.g. (12,
			// 6, 5) = 23 triggers a fetch while a still device does not.
			if ((Math.abs(values[0]) + Math.abs(values[1]) + Math
					.abs(values[2])) > 20) {
				//两次摇动至少间隔2000毫秒
				if (currentUpdateTime - lastUpdateTime >= UPTATE_INTERVAL_TIME){
					// The time is recorded before fetching, so readings within the next 2000 ms
					// are ignored.
					lastUpdateTime = currentUpdateTime;  // 更新上次时间
					webview.setVisibility(View.GONE);
					//获取新的微博
					getData();
				}
			}
		}
	}
	
	/**
	 * 异步加载图像
	 * @param url  请求地址
	 * @param handler   传递过来的handler
	 * @param what    消息类型
	 */
	public void getImgAsyn(final String url,final Handler handler,final int what) {
		// The download runs off the main thread, and the result returns through the Handler, so
		// views are only touched on that Handler's thread.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = PicUtil.getBitmap(url);
				//转换成圆形图像
				if(bitmap!=null) {
					bitmap = PicUtil.toRoundBitmap(bitmap);
				}
				Message msg = new Message();
				msg.what = what;
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	//负责加载处理返回的信息
	private void setWebView(Message msg) {
		//放置笑果图标
		joke_pic.setBackgroundResource(R.drawable.joke);
		
		Object obj = msg.obj;
		if(obj==null) {
			Toast.makeText(getActivity(), "连接超时,请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(obj.toString());
				String code = jsonObject.getString("code");
				// Only the two known codes are handled; any other code leaves the view as it was.
				if(code.equals(MyConstant.REQUESTSUCCESS)) {
					String data = jsonObject.getJSONObject("data").getString("content");
					//分享文本
					content = data;
					data= "<LINK rel=stylesheet type=text/css href=\"file:///android_asset/style.css\"/>"
							+"\t\t" + data;
					//设置编码
					webview.getSettings().setDefaultTextEncodingName("UTF-8");
					//加载内容
					webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
					webview.setVisibility(View.VISIBLE);
				}
				else if(code.equals(MyConstant.REQUESTFAILD)) {
					//请求失败
					Toast.makeText(getActivity(), jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("tag", e.getMessage());
				//解析错误，给予提醒
				webview.loadDataWithBaseURL(null, "Exception:"+TextUtils.htmlEncode(msg.obj.toString()), "text/html", "utf-8", null);
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
		// Registers for the default accelerometer; onPause and onStop both unregister it.
		super.onResume();
		//设置摇一摇开启
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	public void onStop() {
		//设置摇一摇关闭
		sensorManager.unregisterListener(this);
		super.onStop();
	}
	@Override
	public void onPause() {
		//设置摇一摇关闭
		sensorManager.unregisterListener(this);
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.backBtn:
			((BaseActivity)getActivity()).toggle();
			Log.i("tag", "toggle()");
			break;
		}
	}
	
	/**
	 * 获取返回JSON请求
	 */
	@Override
	public void getData() {
		if (checkInternet()) {
			//存储请求参数
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Example with three stored ids: the first request went out without an id and its
			// response filled weiboId. The next three requests send ids 0, 1 and 2 as weiboNum
			// goes from 0 to 3. The post-increment uses up an id even if that request then fails.
			if(weiboId!=null && weiboId.length>0 && weiboNum<weiboId.length) {
				nameValuePairs.add(new BasicNameValuePair("weiboId", weiboId[weiboNum++]));
				dataTask = new DataTask(getActivity(), "http://api.shake.example/index.php?app=android&mod=yaoyao&act=getTopRecommend", nameValuePairs,
						handler, 201);
				dataTask.execute();
			} else {
				// Same endpoint with no parameters, used before any ids are stored and after every
				// stored id has been sent.
				dataTask = new DataTask(getActivity(), "http://api.shake.example/index.php?app=android&mod=yaoyao&act=getTopRecommend", nameValuePairs,
						handler, 201);
				dataTask.execute();
			}
		}
	}
}
