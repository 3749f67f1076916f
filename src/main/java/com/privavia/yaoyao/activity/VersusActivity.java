/*
 * Turns a typed annual income into a random number of years and opens VersusResultActivity with it
 * in the "year" extra. It then closes itself with RESULT_OK. Empty or unparsable input only shows
 * a toast.
 */
package com.privavia.yaoyao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privavia.yaoyao.R;

public class VersusActivity extends Activity implements View.OnClickListener {
	private EditText salary_et;
	private Button search_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_versus);
		salary_et = (EditText) findViewById(R.id.salary_et);
		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			// Any other return is at least 5, since every income band below yields a positive
			// range.
			int year = caculateTime(salary_et.getText().toString());
			if(year == -2){
				Toast.makeText(VersusActivity.this, "请输入年收入", Toast.LENGTH_SHORT).show();
			}
			else if(year == -1){
				Toast.makeText(VersusActivity.this, "请输入正确年收入", Toast.LENGTH_SHORT).show();
			}
			else {
				Intent intent = new Intent(this, VersusResultActivity.class);
				intent.putExtra("year", year);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
			break;

		default:
			break;
		}
		
	}

	/* 返回 -2 表示未输入，-1 表示输入无法解析 */
	private int caculateTime(String salary){
		int year = -2;
		if(salary!= null && !salary.equals("")){
			 year = -1;
			double d = -1.0;
			try{
				d = Double.valueOf(salary);
			}
			catch(Exception e){
				return year;
			}
			// The cast truncates toward zero, so "9999.9" becomes 9999 and falls in the first
			// band. Values above the int range become Integer.MAX_VALUE and land in the last band.
			int salaryNum = (int)d;
			// Math.random() is below 1, so the bands give 300–399 under 10000, 200–299 under
			// 100000, 50–99 under 1000000 and 5–49 above. For example "50000" yields 200–299, and
			// negative incomes land in the first band.
			if (salaryNum < 1000*10) {
				year = (int)(300 + Math.random()*100);
			}
			else if (salaryNum < 1000*100) {
				year = (int)(200 + Math.random()*100);
			}
			else if (salaryNum < 1000*1000) {
				year = (int)(50 + Math.random()*50);
			}
			else{
				year = (int)(5 + Math.random() * 45);
			}
		}
		return year;
	}
}
