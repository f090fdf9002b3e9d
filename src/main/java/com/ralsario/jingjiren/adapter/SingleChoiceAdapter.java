/*
 * Shows a single-choice list whose options are the "desc" strings of a JSONArray, each beside an
 * InertCheckBox. The selected option is given as the 1-based key set through setPosition, and each
 * bind draws the box as selected or unselected by comparing that key with the row position. When a
 * box becomes checked, the listener reads the row position from the box's tag and reports it
 * through the SingleChoiceListener. setData, setPosition and setlistener must be called before the
 * list is shown or used.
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
import com.ralsario.jingjiren.views.InertCheckBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleChoiceAdapter extends BaseAdapter {
	private JSONArray jsonArray;
	private LayoutInflater layoutInflater;
	private Context context;
	SingleChoiceListener singleChoiceListener;

	public SingleChoiceAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setData(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	/**
	 * Holds a 1-based index as text and is parsed on every getView, so it must be numeric; "3"
	 * marks position 2.
	 */
	public String selectKey;

	public void setPosition(String key) {
		this.selectKey = key;
	}

	@Override
	public int getCount() {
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
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_single_choice_item, null);
			viewHolder.inertCheckBox = (InertCheckBox) convertView.findViewById(R.id.cb_fail_box);
			viewHolder.result = (TextView) convertView.findViewById(R.id.tv_fail_reason);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// selectKey is 1-based
		if (position != Integer.valueOf(selectKey) - 1) {
			// A recycled box may carry the selected background, so unselected rows reset it here.
			viewHolder.inertCheckBox.setBackgroundResource(R.drawable.weixuanzhong);
		}
		if (position == Integer.valueOf(selectKey) - 1) {
			viewHolder.inertCheckBox.setBackgroundResource(R.drawable.xuanzhong);
		}
		// The listener is shared by all rows; the position it reports comes from the tag set
		// below.
		viewHolder.inertCheckBox.setOnCheckedChangeListener(myCheckedListener);
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(position);
			viewHolder.result.setText(jsonObject.getString("desc"));
			viewHolder.inertCheckBox.setTag(R.string.single_choice_item_root_key, position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView result;
		InertCheckBox inertCheckBox;

	}

	CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only changes to checked are reported; unchecking is ignored. The tag is the Integer
			// position, turned to text and parsed back, and the listener set through setlistener
			// must exist by then.
			if (isChecked) {
				int position = Integer.valueOf(String.valueOf(buttonView.getTag(R.string.single_choice_item_root_key)));
				singleChoiceListener.selectItem(position);
			}
		}
	};

	public void setlistener(SingleChoiceListener singleChoiceListener) {
		this.singleChoiceListener = singleChoiceListener;
	}


	public interface SingleChoiceListener {
		void selectItem(int postion);
	}
}
