/*
 * Shows one order's details, passed in through Intent extras, and works out a weekday label from
 * the date in the order time. onCreate inflates the layout, findview binds the views, and then
 * initview fills them. initview must run after findview because it writes into the bound fields.
 * For the weekday, dayForWeek turns the date before the first space into a Monday-first number
 * from 1 to 7, and setWeek maps that number to a label.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsario.jingjiren.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 订单详情：编号、状态、经纪人、时间、星期和内容
 */
public class ReadAllContentActivity extends Activity {

	
	private Button mLeftButton;
	private TextView mOrderId;
	private TextView mOrderStatus;
	private TextView mOrderBroker;
	private TextView mOrderTime;
	private TextView mOrderWeekTime;
	private TextView mOrderContent;
	private Context mContext;
	private int mWeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readallcontent);

		findview();
		initview();

	}

	public void findview() {

		mLeftButton = (Button) findViewById(R.id.common_title_left_bt);
		mOrderId = (TextView) findViewById(R.id.tv_readallcontent_number);
		mOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		mOrderBroker = (TextView) findViewById(R.id.tv_brooker);
		mOrderTime = (TextView) findViewById(R.id.tv_order_time);
		mOrderWeekTime = (TextView) findViewById(R.id.tv_order_weektime);
		mOrderContent = (TextView) findViewById(R.id.tv_textcontent);
	}

	public void initview() {

		mLeftButton.setOnClickListener(myListener);

		if (getIntent() != null) {
			Intent intent = getIntent();
			String orderstatus = intent.getStringExtra("orderstatus");
			String orderbroker = intent.getStringExtra("orderbroker");
			String ordertime = intent.getStringExtra("ordertime");
			String ordercontent = intent.getStringExtra("ordercontent");
			String orderid = intent.getStringExtra("orderid");
			mOrderStatus.setText(orderstatus);
			mOrderBroker.setText(orderbroker);
			mOrderTime.setText(ordertime);
			mOrderContent.setText(ordercontent);
			mOrderId.setText(orderid);

			// 取空格前的日期部分
			String time = ordertime.split("\\ ")[0];
			Log.d("time", time + "--------------------------------");
			try {
				// If the text is not in yyyy-MM-dd form, parsing fails into the catch and mWeek
				// keeps its earlier value, which is 0 on the first run.
				mWeek = dayForWeek(time);// 有异常，已处理
				Log.d("time", mWeek + "---------------------");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// mWeek is assigned only when dayForWeek succeeds; otherwise it stays 0 and no weekday
			// is shown.
			String weeks = mWeek == 0 ? "" : setWeek(mWeek);
			mOrderWeekTime.setText(weeks);
		}

	}

	/**
	 * Only finishes the activity and sets no result, so the screen that started it shows again.
	 */
	View.OnClickListener myListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ReadAllContentActivity.this.finish();

		}
	};

	/**
	 * Expects week in 1..7 with Monday as 1, and indexes the array with week - 1, so 3 gives 星期三.
	 * The initial 星期一 is always overwritten by the array lookup.
	 */
	public String setWeek(int week) {
		String weeks = "星期一";
		String[] weekDays = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
		weeks = weekDays[week - 1];
		return weeks;
	}

	/**
	 * Parses pTime as yyyy-MM-dd and converts Calendar's Sunday-first numbering (Sunday = 1 to
	 * Saturday = 7) to a Monday-first one. Sunday becomes 7 and any other day becomes DAY_OF_WEEK
	 * - 1, so Wednesday (4) becomes 3. Text that does not parse throws ParseException to the
	 * caller.
	 */
	public static int dayForWeek(String pTime) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(pTime));
		int dayForWeek = 0;
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayForWeek;
	}

}
