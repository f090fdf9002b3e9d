/*
 * Binds a JSON array of order follow-up entries to rows showing broker, time, content and a
 * follow-state label whose color depends on the numeric state. The order id is fixed at
 * construction, the order name comes from setName, and every row shares both. Tapping a row's
 * read-all text opens ReadAllContentActivity with the shared name and id plus that entry's state,
 * broker, time and content. The tap is then reported to LogCollector as a widget event.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.ReadAllContentActivity;
import com.ralsario.jingjiren.beans.OrderState;
import com.ralsario.jingjiren.utils.MyMapUtils;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFollowUpAdapter extends BaseAdapter {
	/** 上下文 */
	private Context mContext;
	/** 订单名 */
	private String	mOrderName;
	/** 定义订单id */
	private String	mOrderId;
	/** 布局填充器 */
	private LayoutInflater	mInflater;
	/** json数组 */
	private JSONArray		jsonList;

	public OrderFollowUpAdapter(Context context, String orderid) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Every read-all tap sends this same id, whichever row it came from.
		mOrderId = orderid;
	}

	/** 定义订单名 */
	public void setName(String name) {
		// Read only when a row is tapped, so a name set after binding still reaches the next
		// activity opened.
		mOrderName = name;
	}

	/** 设置订单数据 */
	public void setData(JSONArray jsonList) {
		this.jsonList = jsonList;
	}

	/** 添加数据 */
	public void addJson(JSONObject json) {
		// Appends to the array from setData, which must be called first.
		jsonList.put(json);
	}

	@Override
	public int getCount() {
		// A null array shows as an empty list.
		return jsonList == null ? 0 : jsonList.length();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			OrderFollowHolder followHolder = new OrderFollowHolder();
			// Child views are looked up once at inflation and kept in the row's tag for recycled
			// rows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.order_followuitem, null);
				followHolder.mOrderBorker = (TextView) convertView.findViewById(R.id.order_name);
				followHolder.mOrderTime = (TextView) convertView.findViewById(R.id.tv_orderTime);
				followHolder.mOrderContent = (TextView) convertView.findViewById(R.id.tv_ordercontent);
				followHolder.mOrderState = (TextView) convertView.findViewById(R.id.tv_status1);
				followHolder.mOrderRead = (TextView) convertView.findViewById(R.id.tv_readcontent);
				followHolder.root = (LinearLayout) convertView.findViewById(R.id.orderroot);
				followHolder.rlReadAll = (RelativeLayout) convertView.findViewById(R.id.is_readcontent);
				convertView.setTag(followHolder);
			} else {
				followHolder = (OrderFollowHolder) convertView.getTag();
			}
			JSONObject order = jsonList.getJSONObject(position);

			// Stored on each bind so the listener gets this row's entry even after the view is
			// recycled.
			followHolder.mOrderRead.setTag(R.string.to_Hand_order_adapter_root_key, order);
			followHolder.setOrderHolderData(order, position);
			followHolder.mOrderRead.setOnClickListener(myClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/** 画面复用 */
	class OrderFollowHolder {
		/** 整体的布局 */
		LinearLayout	root;
		/** 订单跟进经纪人name */
		TextView		mOrderBorker;
		/** 订单时间 */
		TextView		mOrderTime;
		/** 跟进内容 */
		TextView		mOrderContent;
		/** 订单状态名 */
		TextView		mOrderState;
		/** 阅读全文按钮 */
		TextView		mOrderRead;
		/** 订单状态名 状态值 */
		int				status;
		/** 阅读全文布局 */
		RelativeLayout	rlReadAll;

		/** 设置订单数据 */
		public void setOrderHolderData(JSONObject order, int position) {
			try {
				mOrderBorker.setText(order.getString("broker"));
				mOrderState.setText(order.getString("followstate"));
				mOrderTime.setText(order.getString("createtime"));
				mOrderContent.setText(order.getString("content"));
				// state arrives as a string and is parsed to an int. For example, "5" gives 5,
				// while a non-numeric value jumps to the catch.
				status = Integer.parseInt(order.getString("state"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The label is hidden only for DONT_ORDER. Every other state shows it.
			if (OrderState.DONT_ORDER == status) {
				mOrderState.setVisibility(View.GONE);
			} else {
				mOrderState.setVisibility(View.VISIBLE);
			}
			// The gray, green and main-color groups are tested in that order. A state in none of
			// them keeps the background and text color this row view last had.
			if (OrderState.CANCELED == status || OrderState.WITHIN_3_DAYS == status
					|| OrderState.MORE_THAN_3_DAYS == status || OrderState.CHANGE_NURSE == status
					|| OrderState.SERVICE_COMPLETE == status || status == OrderState.WASTAGED) {//订单为已取消状态
				mOrderState.setBackgroundResource(R.drawable.bg_complain_gray);
				mOrderState.setTextColor(mContext.getResources().getColor(R.color.gray));
			} else if(status == OrderState.HAVE_INTENTION_TO || status == OrderState.WAIT_ALLOCATE|| status == OrderState.WAIT_INTERVIEW
					|| status == OrderState.ALLOCATE_AGAIN){
				mOrderState.setBackgroundResource(R.drawable.bg_complain_green);
				mOrderState.setTextColor(mContext.getResources().getColor(R.color.yuyuezhong));
			} else if (OrderState.ALLOCATED == status || status == OrderState.CONTRACTED
					|| status == OrderState.DISTRIBUTED || status == OrderState.COMPLETED
					|| status == OrderState.CONFIRM_NEED || status == OrderState.BOOK_SUCCESS
					|| status == OrderState.INTERVIEW_SUCCESS) {
				mOrderState.setBackgroundResource(R.drawable.bg_complain_red);
				mOrderState.setTextColor(mContext.getResources().getColor(R.color.main_color));
			}
		}
	}

	/** 阅读全文点击事件 */
	View.OnClickListener	myClickListener	= new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											Intent i = new Intent();
											i.setClass(mContext, ReadAllContentActivity.class);
                                             // The entry comes from the tag set in getView, while
                                             // mOrderName and mOrderId are the adapter-wide
                                             // values.
                                             JSONObject obj =(JSONObject) v.getTag(R.string.to_Hand_order_adapter_root_key);
                                             try {
                                             	  i.putExtra("ordername", mOrderName);
           										  i.putExtra("orderid", mOrderId);
           										  // If a key is missing, getString throws and the
           										  // extras after it are skipped, but the activity
           										  // still starts.
           										  i.putExtra("orderstatus", obj.getString("followstate"));
           										  i.putExtra("orderbroker", obj.getString("broker"));
           										  i.putExtra("ordertime", obj.getString("createtime"));
           										  i.putExtra("ordercontent", obj.getString("content"));
											} catch (Exception e) {
												e.printStackTrace();
											}
											mContext.startActivity(i);
											// Reported after startActivity, with a fixed event id
											// and button name and no further data.
											LogCollector.reportWidgetEvent(
													"order_followup_content",
													new MyMapUtils().put("buttonName",
															"订单跟进 - tab【阅读跟进全文】"), null, null);

										}
									};
}
