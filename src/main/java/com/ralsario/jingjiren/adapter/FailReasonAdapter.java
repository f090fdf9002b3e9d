/*
 * Lists failure reasons from OptionsBean items, each row being a check box plus the reason's value
 * text. One shared listener records the choice in public fields: checking any box sets
 * isSelectState and stores that row's key, parsed as a long, in failReasonKey for callers to read
 * afterwards. Unchecking changes neither field, so the box checked last wins.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.OptionsBean;
import com.ralsario.jingjiren.views.InertCheckBox;

import java.util.ArrayList;

public class FailReasonAdapter extends BaseAdapter {
	/** 选择状态 */
	public boolean	isSelectState	= false;
	/** 传递失败原因key */
	public long		failReasonKey;
	/** 布局填充器 */
	private LayoutInflater	inflater;
	/** 上下文 */
	private Context			context;

	/** 获取数据源 */
	private ArrayList<OptionsBean>	failOptionsList;

	public FailReasonAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setData(ArrayList<OptionsBean> failOptionsList) {
		// Holds the caller's list directly. getCount treats a null list as empty.
		this.failOptionsList = failOptionsList;
	}

	@Override
	public int getCount() {
		return failOptionsList != null ? failOptionsList.size() : 0;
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
		FailReasonHolder failReasonHolder = new FailReasonHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_select_fail_reason_item, null);
			failReasonHolder.checkBox = (InertCheckBox) convertView.findViewById(R.id.cb_fail_box);
			failReasonHolder.failReason = (TextView) convertView.findViewById(R.id.tv_fail_reason);
			convertView.setTag(failReasonHolder);
		} else {
			failReasonHolder = (FailReasonHolder) convertView.getTag();
		}
		failReasonHolder.failReason.setText(failOptionsList.get(position).getValue());
		// The key goes on the check box tag under a string resource id, so the single listener can
		// tell rows apart. It is rewritten on each bind because rows are recycled.
		failReasonHolder.checkBox.setOnCheckedChangeListener(myCheckedListener);
		failReasonHolder.checkBox.setTag(R.string.baomu_detail_fail_reason_root_key, failOptionsList.get(position)
				.getKey());
		return convertView;
	}

	/** 失败原因复用类 */
	class FailReasonHolder {
		InertCheckBox	checkBox;
		TextView		failReason;
	}

	/** 设置状态监听器 */
	CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				isSelectState = true;
				// The tag's text is parsed with Long.parseLong; for example, a key of 3 becomes
				// 3L.
				failReasonKey = Long.parseLong(buttonView.getTag(R.string.baomu_detail_fail_reason_root_key)
						.toString());
			}
		}
	};
}
