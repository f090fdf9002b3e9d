/*
 * Shows history orders from a JSON array, one row per order with number, user name, address,
 * follow time and state description. Each bind stores the order object on the row root's tag.
 * Tapping the root reads orderId from that object and opens OrderFollwUpActivity with it as the
 * orderid extra. The state label uses the main color on a red background only when orderStateType
 * equals the contracted state, and gray otherwise. Fields read while binding are also written into
 * adapter-wide fields, so those hold whichever row was bound last.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.beans.OrderState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 历史订单适配器
 * 
 */
public class HistoryOrderListAdapter extends BaseAdapter {

	/** 上下文 */
	private Context			mContext;
	/** 布局填充器 */
	private LayoutInflater	mInflater;
	/** json数组 */
	private JSONArray		jsonListData;
	/** 订单状态 */
	private Long	mOrderState;
	/** 订单用户名字 */
	private String	mOrderName;
	/** 订单id */
	private String	mOrderId;
	/** 订单地址 */
	private String	mOrderAddress;
	public HistoryOrderListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/** 设置订单数据 */
	public void setData(JSONArray jsonList) {
		// Holds the caller's array directly. addJson appends to it, so this must be called first.
		this.jsonListData = jsonList;
	}

	/** 添加数据 */
	public void addJson(JSONObject json) {
		jsonListData.put(json);
	}

	@Override
	public int getCount() {
		// A null array shows as an empty list.
		return jsonListData == null ? 0 : jsonListData.length();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setRefushLitener(RefushData refushLitener) {
		this.refushLitener = refushLitener;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			HistoryOrderHolder historyHolder = new HistoryOrderHolder();

			// Row views are looked up once at inflation and kept in the view tag. Recycled rows
			// reuse those references.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_history_order_item, null);
				historyHolder.mHOrderNumber = (TextView) convertView.findViewById(R.id.tv_number);
				historyHolder.mHOrderName = (TextView) convertView.findViewById(R.id.tv_phone_number);
				historyHolder.mHOrderAddress = (TextView) convertView.findViewById(R.id.tv_address);
				historyHolder.mHOrderTime = (TextView) convertView.findViewById(R.id.tv_time);
				historyHolder.mHOrderStatus = (TextView) convertView.findViewById(R.id.tv_status);
				historyHolder.root = (RelativeLayout) convertView.findViewById(R.id.root);
				convertView.setTag(historyHolder);
			} else {
				historyHolder = (HistoryOrderHolder) convertView.getTag();
			}
			JSONObject order = jsonListData.getJSONObject(position);
			// Set on every bind because the root may be recycled, so the listener always sees the
			// order this row shows now.
			historyHolder.root.setTag(R.string.to_hand_accept_adapter_root_key, order);
			historyHolder.setOrderHolderData(order, position);
			historyHolder.root.setOnClickListener(myClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/** 画面复用 */
	class HistoryOrderHolder {
		/** 订单编号 标题栏 */
		TextView		mHOrderNumber;
		/**订单姓名 */
		TextView		mHOrderName;
		/**订单地址 */
		TextView		mHOrderAddress;
		/**订单时间 */
		TextView		mHOrderTime;
		/**订单状态*/
		TextView		mHOrderStatus;
		/**根布局 */
		RelativeLayout root;
		/** 设置订单数据 */
		public void setOrderHolderData(JSONObject order, int positon) {
			try {

				// getString throws on a missing key, and the catch below then skips every field
				// after it.
				mOrderId = order.getString("orderId");
				mHOrderNumber.setText(mOrderId);
				mOrderName = order.getString("userName");
				mHOrderName.setText(mOrderName);
				mOrderAddress = order.getString("serviceAddress");
				mHOrderAddress.setText("服务地址: " + mOrderAddress);
				mHOrderTime.setText(order.getString("followTime"));
				mHOrderStatus.setText(order.getString("orderStateDesc"));
				mOrderState  = order.getLong("orderStateType");
				// Both branches set background and text color because the status view is recycled
				// across orders in different states.
				if(mOrderState == OrderState.CONTRACTED)
					{//订单为已签单，该字段颜色改变为主色调
					mHOrderStatus.setBackgroundResource(R.drawable.bg_complain_red);
					mHOrderStatus.setTextColor(mContext.getResources().getColor(R.color.main_color));
					}
				else    //字段显示为灰色
				{
					mHOrderStatus.setBackgroundResource(R.drawable.bg_complain_gray);
					mHOrderStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 点击进入订单跟进 */
	View.OnClickListener	myClickListener	= new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											switch (v.getId()) {
												case R.id.root:
												Intent i = new Intent();
												i.setClass(mContext, OrderFollwUpActivity.class);
												// The order comes from the tag getView set, so the
												// id matches the tapped row.
												JSONObject tag = (JSONObject) v.getTag(R.string.to_hand_accept_adapter_root_key);
												try {
													// If orderId cannot be read, the activity still
													// starts, just without the orderid extra.
													i.putExtra("orderid",tag.getString("orderId"));
												} catch (Exception e) {
													e.printStackTrace();
												}
												mContext.startActivity(i);
												break;
											}
										}
									};
	private RefushData refushLitener;

	/** 刷新数据回调 */
	public interface RefushData {
		public void rerushAcceptData();
	}
}
