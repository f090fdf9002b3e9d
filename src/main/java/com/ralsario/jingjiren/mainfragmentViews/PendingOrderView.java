/*
 * Shows a summary card of pending orders from a JSON response given at construction: the total
 * count, plus the address, order code, time and status of the first order in the list. The JSON
 * constructor inflates the layout in init and then fills it in initData. The attribute constructor
 * only inflates, so the card stays empty and has no click handling. initData stores the first
 * order as the tag of the call button and of the content area, and one shared click listener reads
 * those tags when either view is clicked.
 */
package com.ralsario.jingjiren.mainfragmentViews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.beans.OrderInfoBean;
import com.ralsario.jingjiren.beans.OrderState;
import com.ralsario.jingjiren.fragment.FragmentDataRefushListener;
import com.ralsario.jingjiren.fragment.OrderFragment;
import com.ralsario.jingjiren.utils.MyHelp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待处理订单
 */
public class PendingOrderView extends LinearLayout {
	
	private RelativeLayout rlContent;
	private LinearLayout lyMainDetail;
	private TextView tvAddress,tvOrderCode,tvChuliCount,tvTime,tvState,btnCall,tvReadAll;
	/**
	 * Taken from data.count and shown as-is in the header, so it can be larger than the number of
	 * entries in list, of which only the first is displayed.
	 */
	private int count;
	private Context mContext;
	private JSONObject jsonObject;
	private FragmentDataRefushListener refushIndexDateListener;
	public PendingOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	
	/**
	 * Any parse failure, such as a missing data or count key, is caught inside initData. The card
	 * is then left as inflated.
	 */
	public PendingOrderView(Context context, JSONObject jsonObject,FragmentDataRefushListener refushIndexDateListener) {
		super(context);
		mContext = context;
		this.refushIndexDateListener = refushIndexDateListener;
		this.jsonObject = jsonObject;
		init();
		initData();
	}


	/**
	 * Must run before initData, which writes to the views found here.
	 */
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.main_fragment_daichuli_layout,this);
		tvAddress = (TextView) findViewById(R.id.main_address_value_text);
		tvOrderCode = (TextView) findViewById(R.id.main_order_code_value_text);
		tvChuliCount = (TextView) findViewById(R.id.main_daichuli_count_text);
		tvTime = (TextView) findViewById(R.id.main_order_time);
		tvState = (TextView) findViewById(R.id.main_order_state);
		tvReadAll = (TextView) findViewById(R.id.main_read_all_tv);
		btnCall = (TextView) findViewById(R.id.main_call_btn);
		rlContent = (RelativeLayout) findViewById(R.id.main_content_rl);
		lyMainDetail = (LinearLayout) findViewById(R.id.main_detail_ly);
	}
	
	private void initData() {

		try {
			Log.d("PendingOrderView", "jsonObject~~" + jsonObject.toString());
			JSONObject jsonData = jsonObject.getJSONObject("data");
				 // For example, {"data":{"count":3,"list":[...]}} gives a header of 3 whatever the
				 // list length is.
				 count = jsonData.getInt("count");
			// With zero orders the list key is never read, so it may be absent.
			if (count == 0) {
				lyMainDetail.setVisibility(View.GONE);
			} else {
				
				//解析订单列表
				Gson gson = new Gson();
				JSONArray jsonarray = jsonData.getJSONArray("list");
				String json = jsonarray.toString();
				// The anonymous TypeToken subclass captures the full generic type
				// ArrayList<OrderInfoBean>, so Gson builds OrderInfoBean objects for each element
				// rather than generic maps.
				Type type = new TypeToken<ArrayList<OrderInfoBean>>() {
				}.getType();
				ArrayList<OrderInfoBean> list = gson.fromJson(json, type);
				// If count is non-zero but the list is empty, no tag is set and the detail block is
				// hidden as with zero orders.
				if (list != null && list.size() > 0) {
					tvChuliCount.setText("待处理订单("+count+")");
					OrderInfoBean bean = list.get(0);
					tvAddress.setText(bean.getAddress());
					tvOrderCode.setText(String.valueOf(bean.getOrderid()));
					tvTime.setText(bean.getCreatetime());
					tvState.setText(bean.getOrderstatestr());
					// Only the canceled state gets the grey rectangle and grey text; every other
					// state gets the green background and the yuyuezhong colour.
					if (OrderState.CANCELED == bean.getOrderstate()) {// 已取消,背景控制
						tvState.setBackgroundResource(R.drawable.bg_rectangle);
						tvState.setTextColor(Color.GRAY);
					} else {
						tvState.setBackgroundResource(R.drawable.bg_complain_green);
						tvState.setTextColor(getResources().getColor(
								R.color.yuyuezhong));
					}
					// The bean reaches the click listener through these tags; both views carry the
					// same first order.
					btnCall.setTag(bean);
					rlContent.setTag(bean);
				} else {
					lyMainDetail.setVisibility(View.GONE);
				}
			}
			// These listeners are attached for both the zero and non-zero count paths, but only
			// after parsing succeeds, because an exception jumps past these calls.
			btnCall.setOnClickListener(myOnClickListener);
			tvReadAll.setOnClickListener(myOnClickListener);
			rlContent.setOnClickListener(myOnClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One listener serves three views and picks its action from the clicked view's id.
	 */
	OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			switch (v.getId()) {	
			case R.id.main_call_btn:
				OrderInfoBean bean = (OrderInfoBean) btnCall.getTag();
				MyHelp.showCallDialg(mContext, bean.getBmobile());
				break;
			case R.id.main_read_all_tv:
				//查看全部
				OrderFragment.indexChecked = 0;
				refushIndexDateListener.setSwitchFagment(MainActivity.TAB_ORDER);
				
				break;
			case R.id.main_content_rl:
				//订单列表点击进入订单详细
				OrderInfoBean bean1 = (OrderInfoBean) rlContent.getTag();
				i.setClass(mContext, OrderFollwUpActivity.class);
				// The order id is sent as a String by concatenating it with an empty string. The
				// other fields are sent with their getter types.
				i.putExtra("orderid", ""+bean1.getOrderid());
				i.putExtra("bmobile", bean1.getBmobile());
				i.putExtra("address", bean1.getAddress());
				i.putExtra("bname", bean1.getBname());
				i.putExtra("orderstate", bean1.getOrderstate());
				i.putExtra("orderstatestr", bean1.getOrderstatestr());
				mContext.startActivity(i);
				break;


			}
		}
	};
}
