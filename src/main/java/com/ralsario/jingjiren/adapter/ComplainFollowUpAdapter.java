/*
 * Binds a JSON array of follow-up records to list rows, one row per element, filling in name, time
 * and content text. After each bind, a one-shot layout listener checks whether the content text
 * was cut with an ellipsis, and shows the read-all container only in that case. Tapping the
 * read-all text opens ReadWholeContentActivity with that row's full content. setData must supply
 * the array before addData appends to it, and neither call refreshes the list itself.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.ReadWholeContentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainFollowUpAdapter extends BaseAdapter {
	/** 上下文 */
	private Context mContext;
	/** 布局填充器 */
	private LayoutInflater mInflater;
	/** json数组 */
	private JSONArray jsonArray;
	/** json对象 */
	private JSONObject jsonObject;

	public ComplainFollowUpAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置定数据
	 * 
	 * @param jsonArray
	 *            数据
	 */
	public void setData(JSONArray jsonArray) {
		// Keeps the caller's array itself, so later addData calls and outside edits to it change
		// what getCount reports.
		this.jsonArray = jsonArray;
	}

	/**
	 * 添加数据
	 * 
	 * @param jsonObject
	 *            数据
	 */
	public void addData(JSONObject jsonObject) {
		// Needs setData to have been called first, because it appends to that array rather than
		// creating one.
		jsonArray.put(jsonObject);
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list, so the list can be attached before any data
		// arrives.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("getView", "getview" + position);
		ViewHolder viewHolder = new ViewHolder();
		// Child views are looked up once per inflated row and kept in its tag, so recycled rows
		// skip both inflation and lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_complain_follow_up_item, parent, false);
			viewHolder.brokerName = (TextView) convertView
					.findViewById(R.id.broker_name);
			viewHolder.brokerTime = (TextView) convertView
					.findViewById(R.id.tv_broker_Time);
			viewHolder.inputContent = (TextView) convertView
					.findViewById(R.id.tv_input_content);
			viewHolder.readContent = (RelativeLayout) convertView
					.findViewById(R.id.rl_read_all_content);
			viewHolder.readWholeContent = (TextView) convertView
					.findViewById(R.id.tv_read_allcontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// A missing key reads as "", so a reused row shows nothing of the record it showed before.
			JSONObject jsonObject = jsonArray.getJSONObject(position);
			viewHolder.brokerName.setText(jsonObject.optString("sname"));
			viewHolder.brokerTime.setText(jsonObject.optString("ftime"));
			viewHolder.inputContent.setText(jsonObject.optString("fcontent"));
			// The full content is stored on the read-all view's tag and rewritten on every bind.
			// The shared click listener therefore opens the text of the row shown now, not one the
			// recycled view showed earlier.
			viewHolder.readWholeContent.setTag(
					R.string.brooker_read_whole_content_root_key,
					jsonObject.optString("fcontent"));
			viewHolder.readWholeContent.setOnClickListener(myClickListener);
			// Runs after the new text is set, so the coming layout pass measures this row's
			// content.
			viewHolder.setReadAllContent(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/** 投诉跟进适配器复用 */
	class ViewHolder {
		/** 经纪人名称 */
		TextView brokerName;
		/** 输入文本时间 */
		TextView brokerTime;
		/** 输入文本 */
		TextView inputContent;
		/** 全文按钮 */
		RelativeLayout readContent;
		/** 阅读全文 */
		TextView readWholeContent;

		/** 文本被省略时显示阅读全文按钮 */
		public void setReadAllContent(final int position) {
			ViewTreeObserver vto = inputContent.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// getLayout is null until the TextView has been laid out. The listener stays
					// registered through such passes and removes itself at the first pass with a
					// layout, so each bind checks only once.
					Layout l = inputContent.getLayout();
					if (l != null) {
						inputContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						int lines = l.getLineCount();
						Log.e("lines", "位置" + position + "有" + lines + "行");
						if (lines > 1) {
							if (l.getEllipsisCount(lines - 1) > 0) {
								readContent.setVisibility(View.VISIBLE);
							} else {
								readContent.setVisibility(View.GONE);
							}
						} else if (lines == 1) {
							readContent.setVisibility(View.GONE);
						}
					}

				}

			});
		}
	}

	/** 点击监听事件 */
	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			/** 点击阅读全文 */
			case R.id.tv_read_allcontent:
				// Reads the content string that getView stored under this same resource key.
				String content = v.getTag(
						R.string.brooker_read_whole_content_root_key)
						.toString();
				Intent intent = new Intent();
				intent.setClass(mContext, ReadWholeContentActivity.class);
				intent.putExtra("content", content);
				mContext.startActivity(intent);

			}
		}
	};
}
