/*
 * Shows an order's form fields as label/value rows in a RecyclerView and routes taps on certain
 * rows to the screens that edit them. Callers supply the field list with setDataList, the order
 * with setOrderBean and its state string with setOrderState, and these must be set before rows are
 * bound or tapped, since binding and clicks read them. dealData lays out each row by the field's
 * name, type and enable flag, while onBindViewHolder adds the tap handling. An "etxt" row shows an
 * editor whose text flows through the shared textWatcher into the last list item and the
 * isTextChange flag, which the caller reads back through isTextChange and getItemVal.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.BaomuListActivity;
import com.ralsario.jingjiren.activity.ChangeOrderState;
import com.ralsario.jingjiren.activity.OrderInfoEditType1Activity;
import com.ralsario.jingjiren.beans.OrderFormDataBean;
import com.ralsario.jingjiren.beans.OrderInfoBean;
import com.ralsario.jingjiren.beans.OrderState;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.StringUtils;

import java.util.List;

public class OrderInfoAdapter extends RecyclerView.Adapter<OrderInfoAdapter.OrderInfpViewHolder> {

    private Context mContext;
    private List<OrderFormDataBean> dataList;
    private final LayoutInflater mLayoutInflater;
    private OrderInfoBean orderBean;
    /**
     * Latest text typed into the editor row, mirrored into the last list item on every edit.
     */
    private String remark="";
    /**
     * Starts false and is set true by the first edit after a bind attaches the watcher; nothing in
     * this class sets it back to false.
     */
    boolean isTextChange=false;
    private String orderState;
    /**
     * Position of the most recently tapped row, readable through getCurrentItemClick after a
     * launched screen returns.
     */
    private int  currentItemClick;

    public OrderInfoAdapter(Context context){
        mContext=context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOrderState(String state){
        this.orderState=state;
    }
    public void setDataList(List<OrderFormDataBean> data){
        this.dataList=data;
    }
    public void setOrderBean(OrderInfoBean orderBean){
        this.orderBean=orderBean;
    }

    public OrderFormDataBean getOrderFormDataBean(int position){
        return dataList.get(position);
    }

    public boolean isTextChange() {
        return isTextChange;
    }

    public int getCurrentItemClick() {
        return currentItemClick;
    }

    @Override
    public OrderInfpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the holder looks
        // up all child views once here.
        return new OrderInfpViewHolder(mLayoutInflater.inflate(R.layout.order_info_content_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final OrderInfpViewHolder holder, final int position) {
        dealData(holder,position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the name check, so a tap on a row that launches nothing still
                // updates it.
                currentItemClick =position;
                OrderFormDataBean bean=dataList.get(position);
                if(bean!=null){
                    // Dispatch by field name: bpreference and btaboo open the same edit screen,
                    // differing only in type "1" or "2", and pass the current value as content;
                    // yxbaomu opens BaomuListActivity; orderstatestr passes the state from
                    // setOrderState to ChangeOrderState. Every launch sends the order id as a
                    // string built by concatenating it with "". Other names do nothing.
                    if(bean.getName().equals("bpreference")){
                        Intent i1=new Intent();
                        i1.setClass(mContext, OrderInfoEditType1Activity.class);
                        i1.putExtra("orderid",""+orderBean.getOrderid());
                        i1.putExtra("type","1");
                        i1.putExtra("content",bean.getVal());
                        mContext.startActivity(i1);
                    }else if(bean.getName().equals("btaboo")){
                        Intent i1=new Intent();
                        i1.setClass(mContext,OrderInfoEditType1Activity.class);
                        i1.putExtra("orderid",""+orderBean.getOrderid());
                        i1.putExtra("type","2");
                        i1.putExtra("content",bean.getVal());
                        mContext.startActivity(i1);
                    }else if(bean.getName().equals("yxbaomu")){
                        Intent i1=new Intent();
                        i1.putExtra("orderid",""+orderBean.getOrderid());
                        i1.setClass(mContext, BaomuListActivity.class);
                        mContext.startActivity(i1);
                    }else if(bean.getName().equals("orderstatestr")){
                        Intent intent=new Intent();
                        intent.putExtra("orderstate",orderState);
                        intent.putExtra("orderid",""+orderBean.getOrderid());
                        intent.setClass(mContext,ChangeOrderState.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list not yet set counts as empty, so the adapter can be attached before setDataList is
        // called.
        return dataList==null?0:dataList.size();
    }

    /**
     * Each view property is set in both branches because holders are recycled; a button or editor
     * left visible by a previous item would otherwise stay on this row.
     */
    private void dealData(final  OrderInfpViewHolder viewHolder, final int position) {
        final OrderFormDataBean bean=dataList.get(position);
        viewHolder.tvLabel.setText(bean.getLabel());
        viewHolder.tvVal.setText(bean.getVal());

        // Only the two phone fields get the call button, which opens the call dialog for the row's
        // value.
        if(bean.getName().equals("bmobile")||bean.getName().equals("nailmobile")){
            viewHolder.tvBtnIcon.setVisibility(View.VISIBLE);
            viewHolder.tvBtnIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHelp.showCallDialg(mContext,bean.getVal());
                }
            });
        }else{
            viewHolder.tvBtnIcon.setVisibility(View.GONE);
        }
        // Rows of type "btn" show the detail marker that hints they can be tapped.
        if(bean.getType().equals("btn")){
            viewHolder.tvDetail.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvDetail.setVisibility(View.GONE);
        }

        // Preference and taboo values are held to one line on the row; the full text is passed to
        // the edit screen on tap.
        if(bean.getName().equals("bpreference")||bean.getName().equals("btaboo")){
            viewHolder.tvVal.setSingleLine(true);
        }else{
            viewHolder.tvVal.setSingleLine(false);
        }

        // Only an enable value of "1" gives a live row; any other value greys the root out and
        // makes it unfocusable and disabled.
        if(bean.getEnable().equals("1")){
            viewHolder.rlRoot.setBackgroundResource(R.color.transparent);
            viewHolder.rlRoot.setFocusable(true);
            viewHolder.rlRoot.setEnabled(true);
        }else{
            viewHolder.rlRoot.setBackgroundResource(R.drawable.common_bt_disabled);
            viewHolder.rlRoot.setFocusable(false);
            viewHolder.rlRoot.setEnabled(false);
        }

        // An "etxt" row swaps the display area for the editor, which stays read-only while the
        // order is cancelled; this reads orderBean, so it must be set first.
        if(bean.getType().equals("etxt")){
            viewHolder.rlDisplay.setVisibility(View.GONE);
            viewHolder.etContent.setVisibility(View.VISIBLE);
            if (orderBean.getOrderstate() == OrderState.CANCELED) {
                viewHolder.etContent.setFocusable(false);
                viewHolder.etContent.setEnabled(false);
            }else{
                viewHolder.etContent.setFocusable(true);
                viewHolder.etContent.setEnabled(true);
                // Text already in the editor wins over the bean value. The bean value only fills
                // an empty editor. The watcher is detached while the text is set, so a rebind
                // neither counts as an edit nor attaches it twice.
                viewHolder.etContent.removeTextChangedListener(textWatcher);
                if(!StringUtils.isEmptyNull(viewHolder.etContent.getText().toString())){
                    viewHolder.etContent.setText(viewHolder.etContent.getText().toString());
                }else {
                    if (!StringUtils.isEmptyNull(dataList.get(position).getVal()))
                        viewHolder.etContent.setText(dataList.get(position).getVal());
                }
                viewHolder.etContent.addTextChangedListener(textWatcher);
                // The caret goes to the length of the stored value, for example 4 for a value of
                // "abcd".
                viewHolder.etContent.setSelection(dataList.get(position).getVal().length());
            }
        }else{
            viewHolder.rlDisplay.setVisibility(View.VISIBLE);
            viewHolder.etContent.setVisibility(View.GONE);
        }
    }

    // The editable remark is stored in the last item of the list
    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit writes into the last list item whichever row holds the editor, so the
            // editor row is expected to be the last field.
            isTextChange=true;
            remark=s.toString();
            dataList.get(dataList.size()-1).setVal(remark);
        }
    };

    /**
     * For the last item this returns the remark as typed, since the watcher writes it there.
     */
    public String getItemVal(int position){
        return dataList.get(position).getVal();
    }

    /**
     * Caches the row's child views so each bind skips the lookups.
     */
    public static class OrderInfpViewHolder extends RecyclerView.ViewHolder{
            TextView tvLabel;
            TextView tvVal;
            TextView tvDetail;
            Button tvBtnIcon;
            RelativeLayout rlRoot;
            RelativeLayout rlDisplay;
            EditText etContent;
        public OrderInfpViewHolder(View itemView) {
            super(itemView);
            tvLabel=(TextView)itemView.findViewById(R.id.item_order_label);
            tvVal=(TextView)itemView.findViewById(R.id.item_order_val);
            tvBtnIcon=(Button)itemView.findViewById(R.id.item_order_btn_icon);
            tvDetail=(TextView)itemView.findViewById(R.id.item_order_detail);
            rlRoot=(RelativeLayout)itemView.findViewById(R.id.root);
            rlDisplay=(RelativeLayout)itemView.findViewById(R.id.display_rl);
            etContent=(EditText)itemView.findViewById(R.id.item_order_edit);
        }
    }
}
