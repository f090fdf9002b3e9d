/*
 * Lists BaomuBean names, each with a check box and a phone button, so that one entry can be picked
 * and called. Checking a box stores that row's position in the public checkedPositon field and
 * enables the confirm button passed to the constructor. Tapping the phone button opens a
 * PhonePopWin, and confirming it places a call to the bean's mobile number. Both listeners are
 * shared by all rows and find their row through view tags keyed by string resource ids. The
 * constructor's context must be an Activity, because showPopWin receives it cast to Activity.
 */
package com.ralsario.jingjiren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.BaomuBean;
import com.ralsario.jingjiren.views.InertCheckBox;
import com.ralsario.jingjiren.wheelwin.PhonePopWin;

import java.util.ArrayList;

public class ChangeOrderStateAdapter extends BaseAdapter {
    private ArrayList<BaomuBean> baomuBeanArrayList;

    public void setData(ArrayList<BaomuBean> baomuBeanArrayList) {
        this.baomuBeanArrayList = baomuBeanArrayList;
    }

    /**
     * Defaults to 0 until a box is checked, then holds the last checked position. Unchecking does
     * not change it.
     */
    public int checkedPositon;
    private LayoutInflater inflater;
    private Context mContext;
    private Button confirmButton;

    public ChangeOrderStateAdapter(Context mContext, Button confirmButton) {
        this.mContext = mContext;
        this.confirmButton = confirmButton;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return baomuBeanArrayList != null ? baomuBeanArrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed value 0 for every position. Rows read baomuBeanArrayList directly.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced by the tagged holder whenever convertView is reused.
        ChangeOrderHolder changeOrderHolder = new ChangeOrderHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_chang_order_state_item, null);
            changeOrderHolder.name = (TextView) convertView.findViewById(R.id.tv_baomu_name);
            changeOrderHolder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            changeOrderHolder.radioButton = (InertCheckBox) convertView.findViewById(R.id.cb_confirm);
            changeOrderHolder.phoneButton = (ImageButton) convertView.findViewById(R.id.ib_phone_call);
            convertView.setTag(changeOrderHolder);
        } else {
            changeOrderHolder = (ChangeOrderHolder) convertView.getTag();

        }
        changeOrderHolder.name.setText(baomuBeanArrayList.get(position).getName());
        // The bean is stored on the phone button, so the click handler knows which number to call
        // without a position lookup.
        changeOrderHolder.phoneButton.setTag(R.string.chang_order_state_root_key, baomuBeanArrayList.get(position));
        changeOrderHolder.radioButton.setOnCheckedChangeListener(myCheckedListener);
        // The position is stored as a boxed Integer. The checked listener turns it back into an
        // int with toString and parseInt.
        changeOrderHolder.radioButton.setTag(R.string.change_order_state_radiobutton_root_key, position);
        changeOrderHolder.phoneButton.setOnClickListener(myClickListener);
        return convertView;
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only ib_phone_call is handled, which is the one view this listener is attached to.
            switch (v.getId()) {
                case R.id.ib_phone_call:
                    final BaomuBean baomuBean = (BaomuBean) v.getTag(R.string.chang_order_state_root_key);
                    // The popup shows a cancel button and a button labelled with "联系保姆 : " plus
                    // the mobile number. The bean is captured as final so the callback can still
                    // read it after the click returns.
                    PhonePopWin phonePopWin = new PhonePopWin.Builder(mContext, new PhonePopWin.OnPhoneListener() {
                        @Override
                        public void onPhoneCompleted(String name) {
                            // ACTION_CALL dials straight away, without a confirm screen, and needs
                            // the CALL_PHONE permission. The toast shows the name string that the
                            // popup hands back.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + baomuBean.getMobile()));
                            mContext.startActivity(intent);
                            Toast.makeText(mContext, name, Toast.LENGTH_SHORT).show();
                        }
                    }).textCancle("取消").textNumber("联系保姆 : " + baomuBean.getMobile())
                            .colorCancle(Color.parseColor("#525a66"))
                            .colorNumber(Color.parseColor("#e84345"))
                            .btCancle(19)
                            .btNumber(19)
                            .build();
                    phonePopWin.showPopWin((Activity) mContext);
                    break;
            }
        }
    };

    CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (confirmButton != null) {
                    confirmButton.getBackground().setAlpha(255);
                    confirmButton.setClickable(true);
                }
                // Runs before the assignment below, so it logs the previously checked position.
                Log.e("positon", checkedPositon + "");
                // For example, checking the box in row 3 reads its tag Integer 3 as "3" and stores
                // 3.
                checkedPositon = Integer.parseInt(buttonView.getTag(R.string.change_order_state_radiobutton_root_key).toString());

            }
        }
    };

    class ChangeOrderHolder {
        TextView name;
        InertCheckBox radioButton;
        ImageButton phoneButton;
        RelativeLayout root;
    }

}
