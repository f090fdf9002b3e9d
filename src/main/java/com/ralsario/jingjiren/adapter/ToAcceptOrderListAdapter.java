/*
 * Shows a list of order JSON objects, each row filled with the order id, user name, address, time,
 * status text and a timeout marker. getView binds each row through a holder, stores the row's
 * JSONObject on the root view's tag, and attaches one shared click listener to the root. Clicking
 * a row opens OrderFollwUpActivity with the row's orderId as the "orderid" extra. The status
 * text's colour and background are chosen by comparing orderStateType against OrderState
 * constants. The holder's binding writes into adapter-level fields, so mOrderId, mOrderName,
 * mOrderAddress and mOrderState hold the values of the most recently bound row, not of any
 * particular one.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.OrderFollwUpActivity;
import com.ralsario.jingjiren.beans.OrderState;
import com.ralsario.jingjiren.utils.MyHelp;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToAcceptOrderListAdapter extends BaseAdapter{

    private static final String TAG = ToAcceptOrderListAdapter.class.getName();
    // 接单
    private Context mContext;
    private final LayoutInflater mInflater;
    private JSONArray jsonListData;
    private Long mOrderState;
    private String mOrderId;
    private String mOrderName;
    private String mOrderAddress;

    public void setRefushLitener(RefushData refushLitener) {
        this.refushLitener = refushLitener;
    }

    private RefushData refushLitener;
    public ToAcceptOrderListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(JSONArray jsonlist){
        this.jsonListData = jsonlist;
    }

    /**
     * setData must have been called with a non-null array first, because the object is appended to
     * that same array.
     */
    public void addJson(JSONObject json){
        jsonListData.put(json);
    }


    @Override
    public int getCount() {
        return jsonListData == null?0:jsonListData.length();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns 0; click handling reads the row's JSONObject from the view tag
        // instead.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any failure while binding is caught and the row view is still returned, possibly only
        // partly filled.
        try{
            WaitHandleHolder waitHolder = new WaitHandleHolder();
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.fragment_wait_handle,null);
                waitHolder.mWaitHandleNumber = (TextView) convertView.findViewById(R.id.tv_number);
                waitHolder.mWaitHandlePhoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number);
                waitHolder.mWaitHandleAddress = (TextView) convertView.findViewById(R.id.tv_address);
                waitHolder.mWaitHandleTime = (TextView) convertView.findViewById(R.id.tv_time);
                waitHolder.mWaitHandleTimeOut = (ImageView) convertView.findViewById(R.id.iv_timeout);
                waitHolder.mWaitHandleStatus = (TextView) convertView.findViewById(R.id.tv_status);
                waitHolder.root = (RelativeLayout) convertView.findViewById(R.id.root);
                convertView.setTag(waitHolder);
            }else{
                waitHolder = (WaitHandleHolder)convertView.getTag();
            }
            JSONObject json = jsonListData.getJSONObject(position);
            // Keyed by a string resource id so onClick can read the same JSONObject back from the
            // clicked view.
            waitHolder.root.setTag(R.string.to_hand_accept_adapter_root_key,json);
            waitHolder.setOrderHolderData(json, position);
            // This adapter attaches the listener to the root view; the main_call_btn_wait case
            // expects the clicked view to carry the same tag key.
            waitHolder.root.setOnClickListener(myClickListener);
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    class WaitHandleHolder {
        TextView mWaitHandleAddress;
        TextView mWaitHandleNumber;
        TextView mWaitHandleTime;
        TextView mWaitHandleStatus;
        TextView mWaitHandlePhoneNumber;
        ImageView mWaitHandleTimeOut;
        RelativeLayout root;


        /**
         * getString and getLong throw when a key is missing; the catch then stops binding at that
         * field, so later views keep whatever a recycled row showed.
         */
        public void setOrderHolderData(JSONObject json, int position) {
            try{
                mOrderId = json.getString("orderId");
                mWaitHandleNumber.setText(mOrderId);
                mOrderName = json.getString("userName");
                mWaitHandlePhoneNumber.setText(mOrderName);
            //地址
                mOrderAddress = json.getString("serviceAddress");
                mWaitHandleAddress.setText("服务地址: " +mOrderAddress);
                mWaitHandleTime.setText(json.getString("brokerTime"));
                mWaitHandleStatus.setText(json.getString("orderStateDesc"));
                // org.json's getLong also accepts a numeric string, such as "3".
                mOrderState = json.getLong("orderStateType");
                // The first group gets the red background with main_color, and the second group
                // gets green with yuyuezhong. CANCELED, WASTAGED and WITHIN_3_DAYS all get gray. A
                // state in none of these groups leaves the styling a recycled view already had.
                if (OrderState.ALLOCATED == mOrderState || mOrderState == OrderState.CONTRACTED || mOrderState == OrderState.DISTRIBUTED
                        ||mOrderState == OrderState.COMPLETED || mOrderState == OrderState.CONFIRM_NEED
                        || mOrderState == OrderState.BOOK_SUCCESS  || mOrderState == OrderState.INTERVIEW_SUCCESS
                        || mOrderState == OrderState.HAVE_DEMAND) {
                    mWaitHandleStatus.setBackgroundResource(R.drawable.bg_complain_red);
                    mWaitHandleStatus.setTextColor(mContext.getResources().getColor(R.color.main_color));
                }else if(mOrderState == OrderState.HAVE_INTENTION_TO || mOrderState == OrderState.WAIT_ALLOCATE
                        || mOrderState == OrderState.WAIT_INTERVIEW || mOrderState == OrderState.ALLOCATE_AGAIN){
                    mWaitHandleStatus.setBackgroundResource(R.drawable.bg_complain_green);
                    mWaitHandleStatus.setTextColor(mContext.getResources().getColor(R.color.yuyuezhong));
                }else if (mOrderState == OrderState.CANCELED || mOrderState == OrderState.WASTAGED){
                    mWaitHandleStatus.setBackgroundResource(R.drawable.bg_complain_gray);
                    mWaitHandleStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
                }else if (mOrderState == OrderState.WITHIN_3_DAYS){
                    mWaitHandleStatus.setBackgroundResource(R.drawable.bg_complain_gray);
                    mWaitHandleStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
                }
                // Only the exact string "1" shows the icon. Any other value hides it with
                // INVISIBLE, so the icon's space in the layout is kept.
                if (json.getString("isWillTimeout").equals("1")){
                    mWaitHandleTimeOut.setVisibility(View.VISIBLE);
                }else {
                    mWaitHandleTimeOut.setVisibility(View.INVISIBLE);
                }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    }

   View.OnClickListener myClickListener = new View.OnClickListener() {
       @Override
       public void onClick(View v) {

           // Picks the action from the clicked view's id.
           switch (v.getId()){
               case R.id.root:
                   Intent intent = new Intent();
                   intent.setClass(mContext,OrderFollwUpActivity.class);
                   JSONObject jsonObject = (JSONObject) v.getTag(R.string.to_hand_accept_adapter_root_key);
                   // If orderId cannot be read, the activity still starts without the "orderid"
                   // extra.
                   try {
                       intent.putExtra("orderid", jsonObject.getString("orderId"));
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                   mContext.startActivity(intent);
                   break;
               case R.id.main_call_btn_wait:
                   JSONObject json = (JSONObject) v.getTag(R.string.to_hand_accept_adapter_root_key);

                   try{
                       // Passes the row's "bmobile" value to MyHelp.showCallDialg; a missing key
                       // is caught and no dialog is shown.
                       MyHelp.showCallDialg(mContext, json.getString("bmobile"));
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                   break;
           }
       }
   };

    public interface RefushData{
        public void rerushAcceptData();
    }

}
