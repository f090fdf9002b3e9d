/*
 * Renders complaint records from a JSONArray into rows showing time, complainant, status text,
 * question and description. The status label is coloured by the numeric wstate. Tapping a row's
 * info layout opens ComplainFollowUpActivity with fields copied from that row's JSONObject, which
 * getView stores as the layout's tag. addData appends to the array set by setData, so setData has
 * to run first, and the list redraws only after notifyDataSetChanged.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.ComplainFollowUpActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainAdapter extends BaseAdapter{
	private JSONArray jsonData;
	private Context mContext;
	private LayoutInflater mInflater;
	public ComplainAdapter(Context Context){
		mContext = Context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(JSONArray jsonData) {
		this.jsonData = jsonData;
	}

	/**
	 * JSONArray.put appends to the end. Calling this before setData throws NullPointerException,
	 * because jsonData is still null.
	 */
	public void addData(JSONObject educateJsonObject) {
		this.jsonData.put(educateJsonObject);
	}

	@Override
	public int getCount() {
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
		ViewHolder viewHolder = new ViewHolder();
		if(convertView == null){
			// Inflating against the parent with attach set to false applies the list's layout
			// params without adding the row twice.
			convertView = mInflater.inflate(R.layout.fragment_complaint_item,parent,false);
			viewHolder.complainTime = (TextView)convertView.findViewById(R.id.tv_complain_time);
			viewHolder.complainPerson = (TextView)convertView.findViewById(R.id.tv_complainter_name);
			viewHolder.complainState = (TextView)convertView.findViewById(R.id.tv_complain_states);
			viewHolder.complainQuestion = (TextView)convertView.findViewById(R.id.tv_complainte_problem);
			viewHolder.complainProblem = (TextView)convertView.findViewById(R.id.tv_problem_detail);
			viewHolder.complainInfo = (LinearLayout)convertView.findViewById(R.id.ll_complain_info);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// optString and optInt give "" and 0 for a missing key, so every field, the color and the
		// click tag are set from this complaint even in a reused row.
		try {
			// getJSONObject throws JSONException when the entry is not an object. The catch then
			// returns the row with whatever it showed before.
			final JSONObject complainData = jsonData.getJSONObject(position);
			//投诉时间
			viewHolder.complainTime.setText(complainData.optString("assigntime"));
			//投诉人姓名
			viewHolder.complainPerson.setText(complainData.optString("compperson"));
			//跟踪状态
			viewHolder.complainState.setText(complainData.optString("wstatestr"));
			//投诉问题
			viewHolder.complainQuestion.setText(complainData.optString("question"));
			//问题描述
			viewHolder.complainProblem.setText(complainData.optString("qremark"));
			// A wstate of 1 gets main_color on the red background and 2 gets yuyuezhong on the
			// green one. Anything else, including 0 from a missing key, is grey.
			if (complainData.optInt("wstate") == 1) {
				viewHolder.complainState.setTextColor(mContext.getResources().getColor(R.color.main_color));
				viewHolder.complainState.setBackgroundResource(R.drawable.bg_complain_red);
			} else if (complainData.optInt("wstate") == 2) {
				viewHolder.complainState.setTextColor(mContext.getResources().getColor(R.color.yuyuezhong));
				viewHolder.complainState.setBackgroundResource(R.drawable.bg_complain_green);
			} else {
				viewHolder.complainState.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				viewHolder.complainState.setBackgroundResource(R.drawable.bg_complain_gray);
			}
			// The row's own JSONObject is kept on the layout, so the shared click listener opens
			// the complaint that was tapped.
			viewHolder.complainInfo.setTag(R.string.brooker_complain_follow_up_root_key,complainData);
			viewHolder.complainInfo.setOnClickListener(myClickListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ll_complain_info:
				JSONObject jsonObject = (JSONObject) v.getTag(R.string.brooker_complain_follow_up_root_key);
				Intent intent = new Intent();
				intent.setClass(mContext, ComplainFollowUpActivity.class);
				// getString and getLong throw when a key is missing, which skips the remaining
				// extras. The activity still starts. For example, a record without "orderid" sends
				// compperson, question and qremark, but not orderid, wid or compmobile.
				try {
					intent.putExtra("compperson",jsonObject.getString("compperson"));//投诉人
					intent.putExtra("question",jsonObject.getString("question"));	//投诉原因
					intent.putExtra("qremark",jsonObject.getString("qremark"));		//投诉描述
					// The ids are read as longs and turned into strings with "" before being put
					// into the intent.
					intent.putExtra("orderid",jsonObject.getLong("orderid")+"");	//订单ID
					intent.putExtra("wid",jsonObject.getLong("wid")+"");		//投诉单ID
					intent.putExtra("compmobile",jsonObject.getString("compmobile"));	//投诉人手机
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mContext.startActivity(intent);
				break;
			}
		}
	};

	class ViewHolder {
		TextView complainTime;//投诉时间
		TextView complainState;//跟踪状态
		TextView complainPerson;//投诉人名字
		TextView complainQuestion;//投诉问题
		TextView complainProblem;//问题描述
		LinearLayout complainInfo;//整个信息视图布局
	}
}
