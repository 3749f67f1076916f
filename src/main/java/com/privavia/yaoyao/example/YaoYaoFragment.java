/*
 * Turns a phone shake into a request for a stock result and opens the result screen with it. An
 * accelerometer reading above the threshold, at least 2000 ms after the last accepted one, starts
 * a sound and an animation and posts message 1 to the handler 1050 ms later. If shakes remain,
 * message 1 starts a DataTask that is given this same handler and the code 200. Case 200 parses
 * the reply and either starts ResultActivity with a StockInfo or shows the server's message. Four
 * buttons swap the host's content to other fragments, and the sensor listener is active only
 * between onResume and onPause.
 */
package com.privavia.yaoyao.example;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privavia.yaoyao.activity.BaseActivity;
import com.privavia.yaoyao.activity.FragmentChangeActivity;
import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.activity.ResultActivity;
import com.privavia.yaoyao.model.StockInfo;
import com.privavia.yaoyao.myinterface.GetDataInterface;
import com.privavia.yaoyao.util.DataTask;
import com.privavia.yaoyao.util.JsonParse;
import com.privavia.yaoyao.util.MyConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇主界面
 */ 
@SuppressLint("ValidFragment")
public class YaoYaoFragment extends BaseFragment implements SensorEventListener,
		View.OnClickListener, GetDataInterface {
	/**
	 * Entry buttons to the other features; onResume makes them visible once the daily shake count
	 * is used up, and nothing here hides them again.
	 */
	private Button history_stoke,stoke_collection,shake_joke,shake_weibo;
	private HistoryFragment historyFragment;
	private CollectionFragment collectionFragment;
	private ShakeJokeFragment shakeJokeFragment;
	private ShakeWeiboFragment shakeWeiboFragment;
	
	private TextView messageText;// 提示信息
	private AnimationDrawable animationDrawable;// 播放动画
	private MediaPlayer mp3Player;// 播放音乐
	private SensorManager mSensorManager;// 传感器
	/**
	 * Time in ms of the last accepted shake; it starts at 0, so the first strong reading always
	 * passes the interval check.
	 */
	private long lastUpdateTime;// 防止一次大摇晃，摇多次或者一边摇一边处理
	private ImageView centerImage;
	private WebView webview;
	private Handler handler;
	private Vibrator vibrator;
	/**
	 * Minimum gap in ms between accepted shakes: after one at 10000 ms, a reading at 11500 is
	 * ignored (1500 < 2000) and one at 12000 is accepted.
	 */
	private static final int UPTATE_INTERVAL_TIME = 2000;

	public YaoYaoFragment() {
		super();
	}

	/**
	 * The layout resource id goes to BaseFragment; the class-level ValidFragment suppression
	 * covers this non-default constructor.
	 */
	public YaoYaoFragment(int resId) {
		super(resId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread in onCreate, so this Handler runs its messages there, and its
		// Toasts and startActivity happen on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each message first ends the sound and animation begun by the accepted shake,
				// before the switch below.
				mp3Player.release();
				animationDrawable.stop();
				switch (msg.what) {
				case 1:
					// Message 1 arrives 1050 ms after a shake; with no shakes left it only stops
					// the effects and sends no request.
					if (MyConstant.LEFTYAOTIME > 0) {
						getData();
					}
					break;
				// 200 is the code getData hands to DataTask together with this handler; msg.obj
				// holds the reply text.
				case 200:
					Object obj = msg.obj;
					if (obj != null) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(obj.toString());
							String code = jsonObject.getString("code");
							// The count drops only on a success code, so a failed request does not
							// use up a shake; a failure code shows the server's "data" text, and
							// any other code does nothing.
							if (code.equals(MyConstant.REQUESTSUCCESS)) {
								MyConstant.LEFTYAOTIME--;
								StockInfo stockInfo = JsonParse
										.parseJsonStock(obj.toString());
								Bundle bundle = new Bundle();
								bundle.putSerializable("stockInfo", stockInfo);
								Intent intent = new Intent(getActivity(),
										ResultActivity.class);
								// REORDER_TO_FRONT brings an existing ResultActivity forward
								// instead of stacking a second copy.
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intent.putExtras(bundle);
								startActivity(intent); // 跳转到结果页
							} else if (code.equals(MyConstant.REQUESTFAILD)) {
								Toast.makeText(getActivity(),
										jsonObject.getString("data"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed reply or a missing "code" or "data" key is only logged,
							// and the user sees nothing.
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity(), "数据为空..",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			};
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root view takes no layout params from the container.
		view = inflater.inflate(R.layout.activity_yaoyao, null);
		/** 传感器 */
		mSensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getActivity().getSystemService(
				Service.VIBRATOR_SERVICE);
		/** 设置标题栏及动画图片 */
		titleText = (TextView) view.findViewById(R.id.titleText);
		centerImage = (ImageView) view.findViewById(R.id.animationImg);
		
		//点击摇个笑话
		shake_joke = (Button) view.findViewById(R.id.shake_joke);
		shake_joke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the host for its cached fragment and creates and stores one only on first
				// use, so repeated clicks reuse one instance; the cast requires the host to be a
				// FragmentChangeActivity.
				shakeJokeFragment = ((FragmentChangeActivity)getActivity()).getShakeJokeFragment();
				if(shakeJokeFragment==null){
					shakeJokeFragment = new ShakeJokeFragment();
					((FragmentChangeActivity)getActivity()).setShakeJokeFragment(shakeJokeFragment);
				}
				switchFragment(shakeJokeFragment);
				}
			});
		
		//股票收藏
		stoke_collection = (Button) view
				.findViewById(R.id.stoke_collection);
		stoke_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				collectionFragment = ((FragmentChangeActivity)getActivity()).getCollectionFragment();
				if(collectionFragment==null){
					collectionFragment = new CollectionFragment();
					((FragmentChangeActivity)getActivity()).setCollectionFragment(collectionFragment);
				}
				switchFragment(collectionFragment);
				
			}
		});
		
		//历史记录
		history_stoke = (Button) view.findViewById(R.id.history_stoke);
		history_stoke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyFragment = ((FragmentChangeActivity)getActivity()).getHistoryFragment();
				if(historyFragment==null){
					historyFragment = new HistoryFragment();
					((FragmentChangeActivity)getActivity()).setHistoryFragment(historyFragment);
				}
				switchFragment(historyFragment);
			}
		});
		
		//摇条微博
		shake_weibo = (Button) view.findViewById(R.id.shake_weibo);
		shake_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shakeWeiboFragment = ((FragmentChangeActivity)getActivity()).getShakeWeiboFragment();
				if(shakeWeiboFragment==null){
					shakeWeiboFragment = new ShakeWeiboFragment();
					((FragmentChangeActivity)getActivity()).setShakeWeiboFragment(shakeWeiboFragment);
				}
				switchFragment(shakeWeiboFragment);
			}
		});

		titleText.setText(R.string.title_yaoyao);
		messageText = (TextView) view.findViewById(R.id.messageTxt);

		// view, titleText, toggleBtn and dataTask are not declared in this class but inherited
		// from a superclass.
		toggleBtn = (ImageButton) view.findViewById(R.id.backBtn);
		toggleBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/** 用于注册传感器的监听 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the count shown after a result already has the
		// decrement; the accelerometer is registered below.
		if (MyConstant.LEFTYAOTIME > 0) {
			messageText.setText("今天还可以摇" + MyConstant.LEFTYAOTIME + "次");
		} else {
			messageText.setText("一天只能摇3次哦，明天再摇吧");
			
          //显示其他功能入口
			shake_joke.setVisibility(View.VISIBLE);
			stoke_collection.setVisibility(View.VISIBLE);
			shake_weibo.setVisibility(View.VISIBLE);
			history_stoke.setVisibility(View.VISIBLE);
		}
		/** 注册加速度传感器 */
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/** 用于解除传感器的注册 */
	@Override
	public void onStop() {
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	/** 用于解除传感器的注册 */
	@Override
	public void onPause() {
		// Unregistering here stops shake detection whenever the fragment leaves the foreground;
		// onResume registers it again.
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 当传感器的值发生改变时会回调该方法
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		/** 获取系统当前的时间 */
		long currentUpdateTime = System.currentTimeMillis();
		// Adds the absolute values of the three axes in m/s². A phone at rest gives about 9.8 from
		// gravity, so (0, 0, 9.8) fails, while a shake reading of (12, 8, 3) sums to 23 and
		// passes.
		if (sensorType == Sensor.TYPE_ACCELEROMETER
				&& ((Math.abs(values[0])) + Math.abs(values[1])
						+ Math.abs(values[2])) > 20) {
			if (currentUpdateTime - lastUpdateTime >= UPTATE_INTERVAL_TIME) {
				lastUpdateTime = currentUpdateTime;
				// Creates a new player for each accepted shake; the handler's next message
				// releases it.
				mp3Player = MediaPlayer.create(getActivity(), R.raw.yao_music);
				mp3Player.setLooping(false);
				mp3Player.start();
				// 获取动画资源
				animationDrawable = (AnimationDrawable) centerImage
						.getDrawable();
				// The cast above requires centerImage's drawable to be an AnimationDrawable.
				animationDrawable.start();
				// The 1050 ms delay lets the sound and animation play before the handler stops
				// them and decides whether to fetch.
				handler.sendEmptyMessageDelayed(1, 1050);
			}
		}
	}

	/** 点击响应 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button uses this listener; it toggles the host BaseActivity.
		case R.id.backBtn:
			((BaseActivity) getActivity()).toggle();
			Log.i("tag", "toggle()");
			break;
		}
	}

	/** 摇完后请求数据 */
	@Override
	public void getData() {
		// When checkInternet returns false, no task starts and the handler never receives a 200
		// message.
		if (checkInternet()) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The request sends no parameters; the handler and 200 passed here are what route the
			// reply into case 200.
			dataTask = new DataTask(getActivity(),
					"http://www.stockshake.example/index.php?app=android&mod=Yaoyao&act=yaoPrize",
					nameValuePairs, handler, 200);
			dataTask.execute();
		}
	}
	
	/**
	 * Does nothing if the fragment is detached or the host is not a FragmentChangeActivity.
	 */
	private void switchFragment(Fragment fragment) {
	    if (getActivity() == null)
	        return;
	    if (getActivity() instanceof FragmentChangeActivity) {
	        FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
	        fca.switchContent(fragment);
	    }
	}
}
