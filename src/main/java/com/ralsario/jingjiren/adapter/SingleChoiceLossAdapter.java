/*
 * Renders a JSONArray of options as rows, each with a checkbox and the option's "desc" text, and
 * keeps one row marked as selected. The selected row index is kept as a decimal string in
 * selectKey, which must be set through setPosition before rows are drawn because getView parses it
 * with Integer.valueOf. A single shared checked-change listener reads the row index stored on the
 * tapped checkbox, re-marks the list's first child and the previously selected child, and reports
 * the index to the SingleChoiceListener. It then stores that index as the new selectKey. A row
 * shows as selected through the xuanzhong background and as unselected through weixuanzhong, not
 * through the checkbox state alone.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.views.CheckableRelativeLayout;
import com.ralsario.jingjiren.views.InertCheckBox;
import com.ralsario.jingjiren.views.ListViewForScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleChoiceLossAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;
    private JSONArray jsonArray;
    /**
     * The adapter reaches into this list's child views by index when a selection changes.
     */
    private ListViewForScrollView listViewForScrollView;
    private Context context;
    /**
     * Must always parse as an int, since both getView and the listener call Integer.valueOf on it.
     */
    public String selectKey;

    public SingleChoiceLossAdapter(Context context,ListViewForScrollView listView) {
        super();
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.listViewForScrollView = listView;
    }

    public void setData(JSONArray jsonArray){
        this.jsonArray = jsonArray;
    }
    public void setPosition(String selectKey){

        this.selectKey = selectKey;
        Log.e("selectKey",selectKey);
    }
    @Override
    public int getCount() {
        // With no data set, the list shows no rows.
        return jsonArray != null ? jsonArray.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from jsonArray by position in getView, so getItem and getItemId
        // are not used for binding.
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

            convertView = layoutInflater.inflate(
                    R.layout.activity_single_choice_item, null);
            viewHolder.inertCheckBox = (InertCheckBox) convertView.findViewById(R.id.cb_fail_box);
            viewHolder.result = (TextView) convertView.findViewById(R.id.tv_fail_reason);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When some other row is selected, row 0 is cleared explicitly; for example, selectKey "2"
        // leaves row 0 on weixuanzhong and gives row 2 xuanzhong below.
        if (Integer.valueOf(selectKey) != 0 && position == 0){
            viewHolder.inertCheckBox.setChecked(false);
            viewHolder.inertCheckBox.setBackgroundResource(R.drawable.weixuanzhong);
        }
        if (position ==Integer.valueOf(selectKey)){
            viewHolder.inertCheckBox.setBackgroundResource(R.drawable.xuanzhong);
        }
        // One listener instance serves every row and tells rows apart by the position tag set
        // below.
        viewHolder.inertCheckBox.setOnCheckedChangeListener(myCheckedListener);
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(position);
            viewHolder.result.setText(jsonObject.getString("desc"));
            // The tag key is a string resource id, so it cannot clash with the holder stored
            // through setTag on the row view.
            viewHolder.inertCheckBox.setTag(R.string.single_choice_item_root_key, position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        InertCheckBox inertCheckBox;
        TextView result;
    }

    SingleChoiceListener singleChoiceListener;

    public interface SingleChoiceListener{
        public void selectItem(int position);
    }
    public void setlistener(SingleChoiceListener singleChoiceListener){
        this.singleChoiceListener = singleChoiceListener;
    }
    //BaseAdapter内复用的监听事件
    CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The tag holds the Integer position; it goes through a String and back into an
                // int.
                int positont = Integer.valueOf(String.valueOf(buttonView.getTag(R.string.single_choice_item_root_key)));
                // getChildAt counts visible children, so child indices equal adapter positions
                // only while row 0 is the first child.
                CheckableRelativeLayout firstRow = (CheckableRelativeLayout) listViewForScrollView.getChildAt(0);
                InertCheckBox firstCheckBox = (InertCheckBox) firstRow.findViewById(R.id.cb_fail_box);
                // Tapping row 0 marks it, and tapping any other row unmarks row 0.
                if (positont == 0) {
                    firstCheckBox.setBackgroundResource(R.drawable.xuanzhong);
                    firstCheckBox.setChecked(true);
                } else {
                    firstCheckBox.setBackgroundResource(R.drawable.weixuanzhong);
                    firstCheckBox.setChecked(false);
                }
                // The listener must already be set. The previously selected row (selectKey) is
                // cleared below, then the tapped row is marked and becomes selectKey.
                singleChoiceListener.selectItem(positont);
                // selectKey still holds the old selection here, because it is updated only at the
                // end. For example, with selectKey "1", tapping row 3 clears child 1, and row 3 is
                // then marked and becomes "3"; tapping row 1 again keeps child 1 marked.
                CheckableRelativeLayout checkableRelativeLayout = (CheckableRelativeLayout) listViewForScrollView.getChildAt(Integer.valueOf(selectKey));

                InertCheckBox inertCheckBox = (InertCheckBox) checkableRelativeLayout.findViewById(R.id.cb_fail_box);
                if (positont != Integer.valueOf(selectKey)){
                    inertCheckBox.setBackgroundResource(R.drawable.weixuanzhong);
                    inertCheckBox.setChecked(false);
                }else {
                    inertCheckBox.setBackgroundResource(R.drawable.xuanzhong);
                    inertCheckBox.setChecked(true);
                }
                buttonView.setBackgroundResource(R.drawable.xuanzhong);
                selectKey = String.valueOf(positont);
            }
        }
    };
}
