// Stand-in for the quickdev adapter library, which no registry serves; written from this app's
// callers. A list adapter over one row layout: convert fills a row through its ViewHolder.
package com.zhy.quickdev.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final int layoutId;
    private List<T> datas = new ArrayList<T>();

    public CommonAdapter(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
        setData(datas);
    }

    /** Replaces the rows; call notifyDataSetChanged afterwards. */
    public void setData(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
    }

    /** Appends rows; call notifyDataSetChanged afterwards. */
    public void addData(List<T> datas) {
        this.datas.addAll(datas);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t, int position);
}
