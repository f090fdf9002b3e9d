/*
 * Lists interview entries from a JSONArray in a ListView, one row per object showing its
 * "interviewtime" and "interviewaddr" strings. setData replaces the array, and addData appends to
 * that same array, so setData must come first. getView reuses recycled rows through a holder kept
 * in the view tag.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsario.jingjiren.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherInterviewInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private JSONArray jsonArray;

	public void setData(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	/**
	 * Appends in place to the array given to setData.
	 */
	public void addData(JSONObject jsonObject) {
		jsonArray.put(jsonObject);
	}

	public OtherInterviewInfoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the list can show before data arrives.
		return jsonArray != null ? jsonArray.length() : 0;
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
		InterviewHolder holder = new InterviewHolder();
		// A new row is inflated and its holder stored in the tag; a recycled row brings its holder
		// back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.other_interview_item, null);
			holder.interviewTime = (TextView) convertView.findViewById(R.id.tv_interview_time);
			holder.serviceAddress = (TextView) convertView.findViewById(R.id.tv_service_address);
			convertView.setTag(holder);
		} else {
			holder = (InterviewHolder) convertView.getTag();
		}
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(position);
			holder.interviewTime.setText(jsonObject.getString("interviewtime"));
			holder.serviceAddress.setText(jsonObject.getString("interviewaddr"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}


	class InterviewHolder {
		TextView interviewTime;
		TextView serviceAddress;
	}
}
