/*
 * Lists failure-reason options, each with a check box labelled by the OptionsBean value and tagged
 * with its key. The selection is recorded in the public fields isCheck and failReasonKey for the
 * hosting screen to read. When a box is checked and the textChange flag is true, the confirm
 * button given to the constructor becomes opaque and clickable. onCheckedChanged unboxes
 * textChange, so setConfirmButton has to be called before any box can be checked.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.OptionsBean;
import com.ralsario.jingjiren.views.InertCheckBox;

import java.util.ArrayList;

public class BookFailReasonAdapter extends BaseAdapter {
    private ArrayList<OptionsBean> failOptionsList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts false and turns true on the first check. Nothing in this class sets it back.
     */
    public Boolean isCheck;
    private Button confirmButton;
    /**
     * Holds the key of the most recently checked option. Unchecking a box leaves it unchanged.
     */
    public String failReasonKey;
    private Boolean textChange;

    public void setData(ArrayList<OptionsBean> failOptionsList) {
        this.failOptionsList = failOptionsList;
    }

    /**
     * Stores only the flag that decides whether checking a box enables the confirm button.
     */
    public void setConfirmButton(Boolean textChange) {
        this.textChange = textChange;
    }

    public BookFailReasonAdapter(Context context, Button confirmButton) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        isCheck = false;
        this.confirmButton = confirmButton;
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
        // Used only when a new row is inflated. A reused row takes its holder from the tag
        // instead.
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
        // The listener is shared by every row. The option key is tagged onto the check box itself
        // so that the listener can tell which option fired.
        failReasonHolder.checkBox.setOnCheckedChangeListener(myCheckedListener);
        failReasonHolder.checkBox.setTag(R.string.baomu_detail_fail_reason_root_key,failOptionsList.get(position).getKey());
        return convertView;
    }

    CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only checking is handled. An uncheck event changes neither field nor the button.
            if(isChecked){
                if(textChange){

                    if(confirmButton != null){
                        // Alpha 255 makes the button background fully opaque, and setClickable
                        // lets it take taps.
                        confirmButton.getBackground().setAlpha(255);
                        confirmButton.setClickable(true);
                    }
                }
                isCheck = true;
               failReasonKey = buttonView.getTag(R.string.baomu_detail_fail_reason_root_key).toString();
            }

        }
    };

    class FailReasonHolder {
        InertCheckBox checkBox;
        TextView failReason;
    }

}
