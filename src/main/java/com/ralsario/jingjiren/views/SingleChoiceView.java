/*
 * A single-choice list view that inflates its layout into itself and wires a SingleChoiceAdapter
 * to the inner list; setData later passes a JSONArray to that adapter and refreshes the list.
 */
package com.ralsario.jingjiren.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.SingleChoiceAdapter;

import org.json.JSONArray;

/**
 * 功能描述:单选列表view
 *
 */
public class SingleChoiceView extends LinearLayout {

    private ListViewForScrollView listViewForScrollView;

    private SingleChoiceAdapter singleChoiceAdapter;

    private View singleChoiceView;

    private JSONArray jsonArray;

    private LayoutInflater layoutInflater;

    private Context context;


    public SingleChoiceView(Context context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * The same array reference is kept and handed to the adapter, and notifyDataSetChanged makes
     * the list redraw its rows.
     */
    public void setData(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        singleChoiceAdapter.setData(jsonArray);
        singleChoiceAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // With this as root, inflate returns this view itself, so the lookup below searches this
        // view.
        singleChoiceView = layoutInflater.inflate(R.layout.single_choice_view, this);
        listViewForScrollView = (ListViewForScrollView) singleChoiceView.findViewById(R.id.single_choice_list);
        singleChoiceAdapter = new SingleChoiceAdapter(context);
        // No row is selected (the key is 1-based); the data comes later through setData.
        singleChoiceAdapter.setPosition("0");
        // jsonArray is still null here, so the list starts with no data until setData is called.
        singleChoiceAdapter.setData(jsonArray);
        listViewForScrollView.setAdapter(singleChoiceAdapter);
    }
}
