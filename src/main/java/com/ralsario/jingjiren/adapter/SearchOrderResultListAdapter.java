/*
 * Shows order search results from a JSONArray in a ListView, one row per order with customer name,
 * service address, last follow-up time and content, and a status label. The label's background and
 * text colour are picked by grouping the order's numeric state code into three sets. Each row's
 * root view carries its order JSON as a tag, so one shared click listener can open
 * OrderFollwUpActivity with that order's id. setData replaces the array and addData appends to it,
 * so setData must come first.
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

public class SearchOrderResultListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private JSONArray jsonData;

	public SearchOrderResultListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(JSONArray jsonData) {
		this.jsonData = jsonData;
	}

	public void addData(JSONObject jsonObject) {
		// Appends in place to the array given to setData.
		jsonData.put(jsonObject);
	}

	@Override
	public int getCount() {
		// A null array counts as empty.
		return jsonData != null ? jsonData.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder vHolder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_search_order_item, null);
				vHolder.mCNameText = (TextView) convertView.findViewById(R.id.tv_cname_text);
				vHolder.mSAddressText = (TextView) convertView.findViewById(R.id.tv_saddress_text);
				vHolder.mLastTimeText = (TextView) convertView.findViewById(R.id.tv_last_time_text);
				vHolder.mLastContentText = (TextView) convertView.findViewById(R.id.tv_last_content_text);
				vHolder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
				vHolder.mroot = (RelativeLayout) convertView.findViewById(R.id.root);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			JSONObject order = jsonData.getJSONObject(position);
			// The tag is keyed by a string resource id so the shared listener can read the order
			// back from the tapped view.
			vHolder.mroot.setTag(R.string.to_hand_accept_adapter_root_key, order);
			vHolder.setOrderHolderData(order, position);
			// One listener serves every row; it tells rows apart only by the tag set above.
			vHolder.mroot.setOnClickListener(myClickListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}


	class ViewHolder {
		TextView mCNameText;
		TextView mSAddressText;
		TextView mLastTimeText;
		TextView mLastContentText;
		RelativeLayout mroot;
		TextView mStatus;

		public void setOrderHolderData(JSONObject order, int positon) {
			try {
				mCNameText.setText(order.getString("userName"));
				mSAddressText.setText(order.getString("serviceAddress"));
				mLastTimeText.setText(order.getString("followTime"));
				mLastContentText.setText(order.getString("followContent"));
				mStatus.setText(order.getString("orderStateDesc"));

				// State codes map to three looks: the first group gets the red background with the
				// main colour, the second the green one, the third grey; a code in none of them
				// leaves the background and colour of the recycled row.
				Long mOrderState = order.getLong("orderStateType");

				if (OrderState.ALLOCATED == mOrderState ||
						mOrderState == OrderState.CONTRACTED ||
						mOrderState == OrderState.DISTRIBUTED ||
						mOrderState == OrderState.COMPLETED ||
						mOrderState == OrderState.CONFIRM_NEED ||
						mOrderState == OrderState.BOOK_SUCCESS ||
						mOrderState == OrderState.INTERVIEW_SUCCESS ||
						mOrderState == OrderState.HAVE_DEMAND) {
					mStatus.setBackgroundResource(R.drawable.bg_complain_red);
					mStatus.setTextColor(mContext.getResources().getColor(R.color.main_color));

				} else if (mOrderState == OrderState.HAVE_INTENTION_TO ||
						mOrderState == OrderState.WAIT_ALLOCATE ||
						mOrderState == OrderState.WAIT_INTERVIEW ||
						mOrderState == OrderState.ALLOCATE_AGAIN) {
					mStatus.setBackgroundResource(R.drawable.bg_complain_green);
					mStatus.setTextColor(mContext.getResources().getColor(R.color.yuyuezhong));
				} else if (mOrderState == OrderState.CANCELED ||
						mOrderState == OrderState.WASTAGED ||
						mOrderState == OrderState.CHANGE_NURSE ||
						mOrderState == OrderState.SERVICE_COMPLETE ||
						mOrderState == OrderState.WITHIN_3_DAYS ||
						mOrderState == OrderState.MORE_THAN_3_DAYS ||
						OrderState.CHANGE_NURSEING == mOrderState) {
					mStatus.setBackgroundResource(R.drawable.bg_complain_gray);
					mStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only taps on the root id start the follow-up screen; any other view id is ignored.
			switch (v.getId()) {
				case R.id.root:
					Intent i = new Intent();
					i.setClass(mContext, OrderFollwUpActivity.class);
					JSONObject tag = (JSONObject) v.getTag(R.string.to_hand_accept_adapter_root_key);
					try {
						// If the order has no orderId the error is logged and the activity still
						// starts, without the extra.
						i.putExtra("orderid", tag.getString("orderId"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					mContext.startActivity(i);
					break;
				default:
					break;
			}
		}
	};
}
