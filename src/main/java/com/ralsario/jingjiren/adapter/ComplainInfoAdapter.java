/*
 * Shows a complaint's form fields, one label and value per row. setData swaps in the list and
 * redraws, and rows reuse their views through a FormHolder kept in each row's tag.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.FormDataBean;

import java.util.List;

/**
 * ListView adapter over a complaint's form fields; each row shows a field's label and value.
 */
public class ComplainInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FormDataBean> formList;

	public ComplainInfoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<FormDataBean> formList) {
		this.formList = formList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before setData the list is null and counts as zero rows, so the adapter can be attached
		// to a ListView first.
		return formList != null ? formList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return formList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FormHolder holder;
		// Views are inflated only when there is none to recycle. The holder saves a findViewById
		// for each row on every scroll.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.complain_info_item, parent, false);
			holder = new FormHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_form_label);
			holder.val = (TextView) convertView.findViewById(R.id.tv_form_val);
			convertView.setTag(holder);
		} else {
			holder = (FormHolder) convertView.getTag();
		}
		FormDataBean bean = formList.get(position);
		holder.label.setText(bean.getLabel());
		holder.val.setText(bean.getVal());
		return convertView;
	}

	/**
	 * The row's two TextViews, looked up once and kept on the row view's tag.
	 */
	class FormHolder {
		TextView label;
		TextView val;
	}
}
