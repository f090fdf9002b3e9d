/*
 * Home-page card for unfinished complaints: it shows the count and, when the count is above zero,
 * the details of one complaint. The three-argument constructor inflates the layout, fills it from
 * the given JSON and then attaches the click handlers, in that order. Tapping "read all" asks the
 * owning fragment to switch to the complaint tab. Tapping the detail block opens the follow-up
 * screen with fields copied from the parsed complaint.
 */
package com.ralsario.jingjiren.mainfragmentViews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.ComplainFollowUpActivity;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.beans.ComplainBean;
import com.ralsario.jingjiren.fragment.FragmentDataRefushListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页未处理完成的投诉
 */
public class PendingComplaintView extends LinearLayout{

    private Context mContext;
    private LinearLayout llComplaintDetail;
    private TextView tvComplaintCount;
    private TextView tvReadAllContent;
    private TextView tvComplainter;
    private TextView tvComplainState;//是否完结
    private TextView tvComplainProblem;//投诉的问题
    private TextView tvProblemDetail;//问题的详情
    private TextView tvComplainTime;//投诉的时间
    private ComplainBean complainBean;
    private FragmentDataRefushListener fragmentDataRefushListener;
    /**
     * Expected to hold "count" and, when count is above zero, a "wdata" object describing one
     * complaint.
     */
    private JSONObject jsonObject;


    public PendingComplaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initViews must run before initData because initData writes into the views it finds;
     * listeners are attached last.
     */
    public PendingComplaintView(Context context, JSONObject jsonObject, FragmentDataRefushListener fragmentDataRefushListener) {
        super(context);
        mContext = context;
        this.jsonObject = jsonObject;
        this.fragmentDataRefushListener = fragmentDataRefushListener;
        initViews();
        initData();
        inintListener();
    }

    private void inintListener() {
        llComplaintDetail.setOnClickListener(myClickListener);
        tvReadAllContent.setOnClickListener(myClickListener);
    }

    /**
     * The detail block is visible only when count is above zero, which is also the only case in
     * which complainBean is parsed.
     */
    View.OnClickListener myClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.main_read_all_tv:
                    fragmentDataRefushListener.setSwitchFagment(MainActivity.TAB_COMPLAINT);
                    break;
                case R.id.ll_complain_detail:
                    Intent intent = new Intent(mContext, ComplainFollowUpActivity.class);
                    intent.putExtra("compperson", complainBean.getCompperson());
                    intent.putExtra("question", complainBean.getQuestion());
                    intent.putExtra("qremark", complainBean.getQremark());
                    // orderid and wid are turned into strings with "" before they are put in the
                    // intent.
                    intent.putExtra("orderid", complainBean.getOrderid() + "");
                    intent.putExtra("wid", complainBean.getWid() + "");
                    intent.putExtra("compmobile", complainBean.getCompmobile());
                    mContext.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Reads count, for example 3 gives the label "未完结投诉(3)"; a missing "count" throws before the
     * label is set, so the layout's text stays.
     */
    private void initData() {
        try {
            int count = jsonObject.getInt("count");
            tvComplaintCount.setText("未完结投诉(" + count+")");
            if (count > 0) {
                llComplaintDetail.setVisibility(VISIBLE);
                //显示详情
                JSONObject wdata = jsonObject.getJSONObject("wdata");
                Type t = new TypeToken<ComplainBean>() {
                }.getType();
                // A JSONException from a missing "wdata" happens after the detail block was made
                // visible, so it stays visible but unfilled.
                complainBean = new Gson().fromJson(wdata.toString(), t);
                if (complainBean != null) {
                    tvComplainter.setText(complainBean.getCompperson());
                    tvComplainProblem.setText(complainBean.getQuestion());
                    tvProblemDetail.setText(complainBean.getQremark());
                    tvComplainTime.setText(complainBean.getAssigntime());
                    // State 1 is styled red with main_color and state 2 green with yuyuezhong; any
                    // other value falls back to gray.
                    if (complainBean.getWstate() == 1) {
                        tvComplainState.setTextColor(getResources().getColor(
                                R.color.main_color));
                        tvComplainState
                                .setBackgroundResource(R.drawable.bg_complain_red);
                    } else if (complainBean.getWstate() == 2) {
                        tvComplainState.setTextColor(getResources().getColor(
                                R.color.yuyuezhong));
                        tvComplainState
                                .setBackgroundResource(R.drawable.bg_complain_green);
                    } else {
                        tvComplainState.setTextColor(getResources().getColor(
                                R.color.gray));
                        tvComplainState
                                .setBackgroundResource(R.drawable.bg_complain_gray);
                    }
                    // The label text comes from the server's state string, separately from the
                    // numeric state that picks the colours.
                    tvComplainState.setText(complainBean.getWstatestr());
                }

            }else {
                //掩藏详情
                llComplaintDetail.setVisibility(GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the complaint layout into this view; the complaint time is shown in the view with
     * id main_order_time.
     */
    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.main_fragment_uncompleted_complaint,
                this);
        tvComplaintCount = (TextView) findViewById(R.id.main_complaint_count_text);
        tvReadAllContent = (TextView) findViewById(R.id.main_read_all_tv);
        llComplaintDetail = (LinearLayout) findViewById(R.id.ll_complain_detail);
        tvComplainter = (TextView) findViewById(R.id.tv_complainter);
        tvComplainState = (TextView) findViewById(R.id.tv_complain_state);
        tvComplainProblem = (TextView) findViewById(R.id.tv_complain_problem);
        tvProblemDetail = (TextView) findViewById(R.id.tv_problem_detail);
        tvComplainTime = (TextView) findViewById(R.id.main_order_time);
    }
}
