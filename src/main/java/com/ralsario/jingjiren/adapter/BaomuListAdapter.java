/*
 * Binds a list of BaomuBean records to rows of baomu_list_item, showing photo, name, phone, a
 * status label and, depending on the numeric bstate, either interview time and place or a failure
 * reason. getView reuses row views through a ViewHolder kept as the row's tag, and stores each
 * row's bean on its root layout under a string-resource key. The shared myClickListener reads that
 * bean back and opens BaomuDetailActivity with it. setData only swaps the list reference, so the
 * list redraws only after notifyDataSetChanged is called.
 */
package com.ralsario.jingjiren.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.BaomuDetailActivity;
import com.ralsario.jingjiren.beans.BaomuBean;
import com.ralsario.jingjiren.utils.StringUtils;
import com.ralsario.jingjiren.views.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BaomuListAdapter extends BaseAdapter {
    /**
     * Stays null until setData runs. getCount treats null as an empty list, so getView is never
     * asked for a row before data exists.
     */
    private ArrayList<BaomuBean> baomuBeanArrayList;

    public void setData(ArrayList<BaomuBean> baomuBeanArrayList) {
        this.baomuBeanArrayList = baomuBeanArrayList;
    }

    private Context context;
    private LayoutInflater inflater;

    public BaomuListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return baomuBeanArrayList != null ? baomuBeanArrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // ArrayList.get throws for a position outside the list or when no data was set.
        return baomuBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same bean gets a different id once the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is used only when a new row is inflated. A reused row swaps it for the
        // holder already stored in its tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // Inflated without a parent, so the list does not resolve the root's layout params.
            convertView = inflater.inflate(R.layout.baomu_list_item, null);
            viewHolder.baomuPic = (RoundImageView) convertView.findViewById(R.id.baomu_pic);
            viewHolder.baomuName = (TextView) convertView.findViewById(R.id.tv_baomu_name);
            viewHolder.baomuState = (TextView) convertView.findViewById(R.id.tv_baomu_state);
            viewHolder.baomuMobile = (TextView) convertView.findViewById(R.id.tv_baomu_mobile_number);
            viewHolder.baomuTime = (TextView) convertView.findViewById(R.id.tv_interview_time_number);
            viewHolder.baomuTimeTips = (TextView) convertView.findViewById(R.id.tv_interview_time);
            viewHolder.baomuAddress = (TextView) convertView.findViewById(R.id.tv_interview_pot);
            viewHolder.baomuAddressTips = (TextView) convertView.findViewById(R.id.tv_interview_address);
            viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.main_content_rl);
            viewHolder.yiQiang = (ImageView) convertView.findViewById(R.id.iv_already_got);
            // Keeping the holder in the tag means findViewById runs once per row view, not once
            // per bind.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BaomuBean baomuBean = baomuBeanArrayList.get(position);
        long bstate = baomuBean.getBstate();
        // Picasso loads only a non-empty picture URL. A failed load shows user_default_icon, and
        // fit() scales the image to the view's size. Without a URL, a recycled row drops the
        // earlier bean's pending load and shows user_default_icon.
        if (!StringUtils.isEmptyNull(baomuBean.getPic())) {
            Picasso.with(context).load(baomuBean.getPic()).
                    error(R.drawable.user_default_icon).fit().into(viewHolder.baomuPic);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.baomuPic);
            viewHolder.baomuPic.setImageResource(R.drawable.user_default_icon);
        }
        viewHolder.baomuState.setText(baomuBean.getBstatestr());

        viewHolder.baomuName.setText(baomuBean.getName());
        viewHolder.baomuMobile.setText(baomuBean.getMobile());
        // Source 1 shows the yiQiang marker. Any other value hides it with GONE, so a reused row
        // never keeps a marker from an earlier bean.
        if (baomuBean.getSource() == 1) {
            Log.e("source",baomuBean.getSource()+"");
            viewHolder.yiQiang.setVisibility(View.VISIBLE);
        } else {
            viewHolder.yiQiang.setVisibility(View.GONE);
        }
        // States 104 to 108 hide the interview time and address views. State 108 gets the
        // yuyuezhong colour and background, and the others get main_color. For example, bstate 106
        // hides both lines and shows a main_color label.
        if (bstate == 104 || bstate == 105 || bstate == 107 || bstate == 108 ||bstate == 106) {
            viewHolder.baomuTime.setVisibility(View.GONE);
            viewHolder.baomuTimeTips.setVisibility(View.GONE);
            viewHolder.baomuAddressTips.setVisibility(View.GONE);
            viewHolder.baomuAddress.setVisibility(View.GONE);
            if(bstate == 108){
                viewHolder.baomuState.setTextColor(context.getResources().getColor(R.color.yuyuezhong));
                viewHolder.baomuState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_yuyuezhong));
            }else{
                viewHolder.baomuState.setTextColor(context.getResources().getColor(R.color.main_color));
                viewHolder.baomuState.setBackgroundDrawable(convertView.getResources().
                        getDrawable(R.drawable.bg_change_order_state));
            }

        } else if (bstate == 101) {
            viewHolder.baomuState.setTextColor(context.getResources().getColor(R.color.main_color));
            viewHolder.baomuState.setBackgroundDrawable(convertView.getResources().
                    getDrawable(R.drawable.bg_change_order_state));
            viewHolder.baomuTime.setVisibility(View.VISIBLE);
            viewHolder.baomuTimeTips.setVisibility(View.VISIBLE);
            viewHolder.baomuAddressTips.setVisibility(View.VISIBLE);
            viewHolder.baomuAddress.setVisibility(View.VISIBLE);
            viewHolder.baomuTimeTips.setText("面试时间");
            viewHolder.baomuTime.setText(baomuBean.getMstime());
            viewHolder.baomuAddress.setText(baomuBean.getMsaddress());
        } else if (bstate == 102 || bstate == 103) {//失败状态
            viewHolder.baomuTime.setVisibility(View.VISIBLE);
            viewHolder.baomuTimeTips.setVisibility(View.VISIBLE);
            viewHolder.baomuAddressTips.setVisibility(View.GONE);
            viewHolder.baomuAddress.setVisibility(View.GONE);
            viewHolder.baomuState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_failed));
            viewHolder.baomuState.setTextColor(context.getResources().getColor(R.color.fail_text_color));
            viewHolder.baomuTimeTips.setText("失败原因");
            viewHolder.baomuTime.setText(baomuBean.getFailedreason());
        }

        // One listener serves every row. setTag(int, Object) needs a resource id as its key, which
        // is why a string resource id is used here.
        viewHolder.root.setOnClickListener(myClickListener);
        viewHolder.root.setTag(R.string.intent_baomu_detail_root_key, baomuBean);
        return convertView;
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the bean that getView stored on this row's root layout.
            BaomuBean baomuBean = (BaomuBean) v.getTag(R.string.intent_baomu_detail_root_key);
            Intent intent = new Intent();
            intent.setClass(context, BaomuDetailActivity.class);
            // The ids and state are concatenated with "" and passed as strings. The whole bean is
            // also passed, so BaomuBean has to match one of putExtra's Serializable or Parcelable
            // overloads.
            intent.putExtra("orderid", baomuBean.getId() + "");
            intent.putExtra("bid", baomuBean.getBid() + "");
            intent.putExtra("bstate", baomuBean.getBstate() + "");
            intent.putExtra("bean", baomuBean);
            context.startActivity(intent);
        }
    };


    /**
     * Caches the row's child views so that binding only sets their content.
     */
    class ViewHolder {
        TextView baomuName;
        RoundImageView baomuPic;
        TextView baomuState;
        TextView baomuMobile;
        TextView baomuTimeTips;
        TextView baomuTime;
        TextView baomuAddressTips;
        TextView baomuAddress;
        RelativeLayout root;
        ImageView yiQiang;
    }
}
