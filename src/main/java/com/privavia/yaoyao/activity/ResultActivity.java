/*
 * Shake result screen: it shows the stock passed in the stockInfo extra and lets the user toggle
 * it as a favourite or open its detail page. While the screen is in the foreground, each shake
 * fetches a new random stock. The accelerometer listener calls getData, whose reply arrives at the
 * handler as message 201; on success the new StockInfo replaces the field, and message 202 redraws
 * the views a second later. The favourite toggle is sent by collectStock and answered as message
 * 200, which updates both the field and the button icon.
 */
package com.privavia.yaoyao.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privavia.yaoyao.model.StockInfo;
import com.privavia.yaoyao.myinterface.GetDataInterface;
import com.privavia.yaoyao.util.DataTask;
import com.privavia.yaoyao.util.JsonParse;
import com.privavia.yaoyao.util.MyConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, data source and sensor listener, so all three kinds of
 * callback share the stockInfo field.
 */
public class ResultActivity extends MyBaseActivity implements
		View.OnClickListener, GetDataInterface, SensorEventListener {

	// 界面主内容
	private RelativeLayout contentLayout;
	private TextView stockName;// 股票名称
	private ImageButton collectionBtn;// 收藏
	private TextView stockId;// 股票代码
	private TextView price;// 当前价格
	private TextView pxchg;// 涨跌幅度
	private TextView pxchgratio;// 涨跌百分比
	private Button enterDetial;// 进入详情
	private Button yaoAgain;// 再摇一次
	private SensorManager mSensorManager;
	private StockInfo stockInfo;
	private LinearLayout layout_result;
	/**
	 * Time of the last accepted shake in milliseconds; it starts at 0, so the first strong shake
	 * always passes the interval check.
	 */
	private long lastUpdateTime;
	/**
	 * Minimum gap in milliseconds between two accepted shakes.
	 */
	private static final int UPTATE_INTERVAL_TIME = 2000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// initData must follow setContentView, because the views it looks up belong to that
		// layout. It must also precede the listener calls below, which would otherwise hit null
		// fields.
		initData();
		backBtn.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		collectionBtn.setOnClickListener(this);
		enterDetial.setOnClickListener(this);
		yaoAgain.setOnClickListener(this);
		// The extra is required: without it stockInfo is null and the getters below throw.
		stockInfo = (StockInfo) getIntent().getSerializableExtra("stockInfo");
		stockName.setText(stockInfo.getName());
		stockId.setText(stockInfo.getCode());
		price.setText(stockInfo.getPrice());
		collectionBtn
				.setImageResource(stockInfo.getIsCollect().equals("1") ? R.drawable.title_collection_y
						: R.drawable.title_collection_n);
		boolean isUp = false;
		// A sign ending in + means a rise, drawn in stock_red. Anything else is drawn in
		// stock_green with a minus prefixed, so pxchg 0.35 and ratio 1.2 show as -0.35 and -1.2%.
		if (stockInfo.getSign().endsWith("+")) {
			isUp = true;
		} else {
			isUp = false;
		}
		int textColor;
		if (isUp) {
			textColor = getResources().getColor(R.color.stock_red);
		} else {
			textColor = getResources().getColor(R.color.stock_green);
		}
		price.setTextColor(textColor);
		pxchg.setTextColor(textColor);
		pxchgratio.setTextColor(textColor);
		pxchg.setText(isUp ? stockInfo.getPxchg() : "-" + stockInfo.getPxchg());
		pxchgratio.setText(isUp ? stockInfo.getPxchgratio() + "%" : "-"
				+ stockInfo.getPxchgratio() + "%");
		// Assigned after super.onCreate, this replaces the base handler, and every DataTask
		// created in this screen posts to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 200:// 收藏股票操作
					if (msg.obj == null) {
						Toast.makeText(ResultActivity.this, "请求失败，请检查网络..",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(msg.obj
									.toString());
							String code = jsonObject.getString("code");
							if (code.equals(MyConstant.REQUESTSUCCESS)) {
								// The data field holds a JSON object as text, so it is parsed a
								// second time. A collectStatus of 1 means the stock is now
								// collected, and 2 means it was removed.
								String status = new JSONObject(jsonObject
										.getString("data"))
										.getString("collectStatus");

								if(status.equals("1")){
									stockInfo.setIsCollect("1");
									collectionBtn.setImageResource(R.drawable.title_collection_y);
									Toast.makeText(ResultActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
								} else if(status.equals("2")){
									stockInfo.setIsCollect("0");
									collectionBtn.setImageResource(R.drawable.title_collection_n);
									Toast.makeText(ResultActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ResultActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
								}
								
							} else {
								if (code.equals(MyConstant.REQUESTFAILD)) {
									Toast.makeText(ResultActivity.this,
											jsonObject.getString("data"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 201:// 摇奖
					if (msg.obj == null) {
						layout_result.setVisibility(View.VISIBLE);
						Toast.makeText(ResultActivity.this, "数据为空..",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(msg.obj
									.toString());
							String code = jsonObject.getString("code");
							if (code.equals(MyConstant.REQUESTSUCCESS)) {
								// LEFTYAOTIME is a static counter in MyConstant, lowered once for
								// each successful shake reply.
								--MyConstant.LEFTYAOTIME;
								ResultActivity.this.stockInfo = JsonParse
										.parseJsonStock(msg.obj.toString());
								// The result layout stays hidden for one more second, and then
								// message 202 shows it with the new stock.
								ResultActivity.this.handler.sendEmptyMessageDelayed(202, 1000);
							} else {
								if (code.equals(MyConstant.REQUESTFAILD)) {
									Toast.makeText(ResultActivity.this,
											jsonObject.getString("data"),
											Toast.LENGTH_SHORT).show();
									layout_result.setVisibility(View.VISIBLE);
									// A failure reply shows the server's text and then closes this
									// screen.
									ResultActivity.this.finish();
								}
							}
						} catch (JSONException e) {
							// On a malformed reply the previous result is shown again.
							layout_result.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
					}
					break;
				// Redraws every view from the replaced stockInfo, using the same rise and fall
				// colouring as onCreate.
				case 202:
					layout_result.setVisibility(View.VISIBLE);
					stockName.setText(ResultActivity.this.stockInfo.getName());
					stockId.setText(ResultActivity.this.stockInfo.getCode());
					price.setText(ResultActivity.this.stockInfo.getPrice());
					collectionBtn.setImageResource(ResultActivity.this.stockInfo
							.getIsCollect().equals("1") ? R.drawable.title_collection_y
							: R.drawable.title_collection_n);
					boolean isUp = false;
					if (ResultActivity.this.stockInfo.getSign().endsWith("+")) {
						isUp = true;
					} else {
						isUp = false;
					}
					int textColor;
					if (isUp) {
						textColor = getResources().getColor(R.color.stock_red);
					} else {
						textColor = getResources().getColor(R.color.stock_green);
					}
					price.setTextColor(textColor);
					pxchg.setTextColor(textColor);
					pxchgratio.setTextColor(textColor);
					pxchg.setText(isUp ? ResultActivity.this.stockInfo
							.getPxchg() : "-"
							+ ResultActivity.this.stockInfo.getPxchg());
					pxchgratio.setText(isUp ? ResultActivity.this.stockInfo
							.getPxchgratio() + "%" : "-"
							+ ResultActivity.this.stockInfo.getPxchgratio()
							+ "%");
					break;
				}
			}
		};
	}

	private void initData() {
		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		layout_result = (LinearLayout) findViewById(R.id.layout_result);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		stockId = (TextView) findViewById(R.id.stockId);
		stockName = (TextView) findViewById(R.id.stockName);
		price = (TextView) findViewById(R.id.price);
		pxchg = (TextView) findViewById(R.id.pxchg);
		collectionBtn = (ImageButton) findViewById(R.id.collectionBtn);
		pxchgratio = (TextView) findViewById(R.id.pxchgratio);
		enterDetial = (Button) findViewById(R.id.enterDetial);
		yaoAgain = (Button) findViewById(R.id.yaoAgain);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		// Both the card and the detail button open the detail page with the current stockInfo,
		// which may be a stock fetched by a later shake. REORDER_TO_FRONT brings an existing
		// detail screen forward instead of stacking a new one.
		case R.id.contentLayout:
		case R.id.enterDetial:
			Intent intent = new Intent(ResultActivity.this,
					StockDetialActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("stockInfo", stockInfo);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.collectionBtn:
			collectStock();
			break;
		// Shaking again means leaving this screen; finish returns to whatever screen started it.
		case R.id.yaoAgain:
			this.finish();
			break;
		}
	}

	// 收藏股票
	private void collectStock() {
		// opt asks for the opposite of the current state: 2 when isCollect is 1, otherwise 1. The
		// reply is handled as message 200.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("opt", stockInfo
				.getIsCollect().equals("1") ? "2" : "1"));
		nameValuePairs.add(new BasicNameValuePair("stockCode", stockInfo
				.getCode()));
		dataTask = new DataTask(ResultActivity.this,
				"http://www.backend.example/index.php?app=android&mod=Yaoyao&act=collectStock",
				nameValuePairs, handler, 200);
		dataTask.execute();
	}

	@Override
	public void getData() {
		// Without a connection, checkInternet has already shown a toast and no request is sent, so
		// the current result stays visible.
		if (checkInternet()) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The result is hidden while the request runs, and the 201 and 202 handlers show it
			// again.
			layout_result.setVisibility(View.INVISIBLE);
			dataTask = new DataTask(ResultActivity.this,
					"http://www.backend.example/index.php?app=android&mod=Yaoyao&act=yaoPrize",
					nameValuePairs, handler, 201);
			dataTask.execute();
		}
	}
	
	// 传感器数值变化  
	@Override
	public void onSensorChanged(SensorEvent event) {  
		// 传感器类型  
		int sensorType = event.sensor.getType();  
		//values[0]:X轴，values[1]：Y轴，values[2]：Z轴     
		float[] values = event.values;  
		long currentUpdateTime = System.currentTimeMillis();  
		// The shake test sums the absolute accelerations on the three axes and needs more than 20:
		// readings of 12, 9 and 3 give 24 and count. A phone lying flat reads about 9.8 from
		// gravity, which is under the threshold.
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {  
			// 判断是否达到了摇一摇的条件     
			if ((Math.abs(values[0]) + Math.abs(values[1]) + Math.abs(values[2])) > 20) {  
				// 两次检测的时间间隔     
				if ((currentUpdateTime - lastUpdateTime) >= UPTATE_INTERVAL_TIME) {
					// Shakes less than 2000 ms after the last accepted one are dropped, so a shake
					// 1500 ms later does nothing.
					lastUpdateTime = currentUpdateTime;  
					// 相对时间间隔大于规定值，摇一摇有效  
					getData();
				}
			}  
		}  
	}  

	// 传感器精度变化 
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {  
	}  

	@Override  
	public void onResume() {  
		super.onResume();  
		// The listener is registered in onResume and removed in onPause, so shakes are only
		// counted while this screen is in the foreground.
		mSensorManager.registerListener(this, mSensorManager  
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  
				SensorManager.SENSOR_DELAY_NORMAL);  
	}  

	@Override  
	public void onStop() {  
		// 取消监听器     
		mSensorManager.unregisterListener(this);  
		super.onStop();  
	}  

	@Override  
	public void onPause() {  
		// 取消监听器     
		mSensorManager.unregisterListener(this);  
		super.onPause();  
	}

}
