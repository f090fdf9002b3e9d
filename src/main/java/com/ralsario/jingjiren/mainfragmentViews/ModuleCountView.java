/*
 * Home-page panel showing five pending-work counts plus a ranking entry, with a tap handler on
 * each item. Nothing is fetched at construction: refushData must be called to request the seller
 * summary for the stored user. The response fills the pending and order beans, and initValue
 * copies the counts into the text views. Taps either ask the owning fragment through
 * refushIndexDateListener to switch tabs, or start an activity; each tap is also reported to
 * LogCollector.
 */
package com.ralsario.jingjiren.mainfragmentViews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.H5Activity;
import com.ralsario.jingjiren.activity.MainActivity;
import com.ralsario.jingjiren.activity.MyInterviewActivity;
import com.ralsario.jingjiren.activity.TodoActivity;
import com.ralsario.jingjiren.beans.PersonalOrderInfoBean;
import com.ralsario.jingjiren.beans.PersonalPendingInfoBean;
import com.ralsario.jingjiren.beans.UserBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.fragment.FragmentDataRefushListener;
import com.ralsario.jingjiren.fragment.OrderFragment;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyMapUtils;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 首页消息统计模块,主要包括 新预约,今日待跟进,逾期未跟进,面试日程,新投诉
 * 显示待办事宜,排行营业
 */
public class ModuleCountView extends LinearLayout {

    private Context mContext;
    private LinearLayout lyXinxs, lyJinrdgj, lyYuqwgj, lyMiansrc, lyXints, lyPaih;
    //新预约,今日待跟进,逾期未跟进,面试日程,新投诉
    private TextView xinxs, jinrdgj, yuqwgj, miansrc, xints;
    /**
     * Both beans stay null until the first successful response; initValue reads the pending bean,
     * and the ranking tap checks the order bean.
     */
    private PersonalPendingInfoBean personalPendingInfoBean;
    private PersonalOrderInfoBean personalOrderInfoBean;


    /**
     * Must be set before the new-order or new-complaint item is tapped, because those cases call
     * it without a null check.
     */
    public FragmentDataRefushListener refushIndexDateListener;

    /**
     * The containing fragment supplies this so taps can change the main activity's tab.
     */
    public void setRefushIndexDateListener(FragmentDataRefushListener refushIndexDateListener) {
        this.refushIndexDateListener = refushIndexDateListener;
    }


    public ModuleCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ModuleCountView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // 引入布局
        LayoutInflater.from(mContext).inflate(R.layout.fragment_main_module_count,
                this);
        findViews();

    }


    private void findViews() {

        lyXinxs = (LinearLayout) findViewById(R.id.ly_xinxs);
        xinxs = (TextView) findViewById(R.id.xinxs);

        lyJinrdgj = (LinearLayout) findViewById(R.id.ly_jinrdgj);
        jinrdgj = (TextView) findViewById(R.id.jinrdgj);

        lyYuqwgj = (LinearLayout) findViewById(R.id.ly_yuqwgj);
        yuqwgj = (TextView) findViewById(R.id.yuqwgj);

        lyMiansrc = (LinearLayout) findViewById(R.id.ly_miansrc);
        miansrc = (TextView) findViewById(R.id.miansrc);

        lyXints = (LinearLayout) findViewById(R.id.ly_xints);
        xints = (TextView) findViewById(R.id.xints);

        lyPaih = (LinearLayout) findViewById(R.id.ly_paih);

        lyXinxs.setOnClickListener(onClickListener);
        lyJinrdgj.setOnClickListener(onClickListener);
        lyYuqwgj.setOnClickListener(onClickListener);
        lyMiansrc.setOnClickListener(onClickListener);
        lyXints.setOnClickListener(onClickListener);
        lyPaih.setOnClickListener(onClickListener);

    }

    /**
     * Public entry point for loading or reloading the counts; each call sends a new request.
     */
    public void refushData(){
        getData();
    }

    /**
     * Expects personalPendingInfoBean to be set; adding "" turns each numeric count into its text
     * form, for example 3 becomes "3".
     */
    public void initValue() {
        xinxs.setText(personalPendingInfoBean.getNewOrder() + "");
        jinrdgj.setText(personalPendingInfoBean.getFollowed() + "");
        yuqwgj.setText(personalPendingInfoBean.getOverduefollowed() + "");
        miansrc.setText(personalPendingInfoBean.getInterviewSchedule() + "");
        xints.setText(personalPendingInfoBean.getNewComplaint() + "");
    }

    /**
     * One listener serves all six items and picks the action by the tapped view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            Intent intent = new Intent();
            switch (id) {
                case R.id.ly_xinxs:// 首页 - 【新订单】按钮
                    // Sets the order fragment's selected sub-tab to 0 through a static field
                    // before switching tabs, so the order screen opens on that sub-tab.
                    OrderFragment.indexChecked = 0;
                    refushIndexDateListener.setSwitchFagment(MainActivity.TAB_ORDER);
                    LogCollector.reportWidgetEvent("main_new_order", new MyMapUtils().put("buttonName", "首页 - 【新订单】按钮"), null, null);
                    break;
                case R.id.ly_jinrdgj:// 首页 - 【今日待跟进】按钮
                    intent.setClass(mContext,TodoActivity.class);
                    intent.putExtra("todoType", 1);
                    mContext.startActivity(intent);
                    LogCollector.reportWidgetEvent("main_today_todo", new MyMapUtils().put("buttonName", "首页 - 【今日待跟进】按钮"), null, null);
                    break;
                case R.id.ly_yuqwgj:// 首页 - 【逾期未跟进】按钮
                    intent.setClass(mContext, TodoActivity.class);
                    intent.putExtra("todoType", 2);
                    mContext.startActivity(intent);
                    LogCollector.reportWidgetEvent("main_outdate_nodo", new MyMapUtils().put("buttonName", "首页 - 【逾期未跟进】按钮"), null, null);
                    break;
                case R.id.ly_miansrc://首页 - 【面试日程】按钮
                    intent.setClass(mContext, MyInterviewActivity.class);
                    mContext.startActivity(intent);
                    LogCollector.reportWidgetEvent("main_interview_plan", new MyMapUtils().put("buttonName", "首页 - 【面试日程】按钮"), null, null);
                    break;
                case R.id.ly_xints://首页 - 【新投诉】按钮
                    refushIndexDateListener.setSwitchFagment(MainActivity.TAB_COMPLAINT);
                    LogCollector.reportWidgetEvent("main_new_complain", new MyMapUtils().put("buttonName", "首页 - 【新投诉】按钮"), null, null);
                    break;
                case R.id.ly_paih:// 首页 - 【业绩排行】按钮
                    // Taps on the ranking item do nothing until an order bean has been loaded.
                    if (personalOrderInfoBean == null) break;
                    Intent h5Intent = new Intent(mContext, H5Activity.class);
                    Bundle bundle = new Bundle();
                    // The H5 page is opened at the city ranking URL taken from the last loaded
                    // response.
                    bundle.putString("url",personalOrderInfoBean.getCitySignedSeqUrl());
                    bundle.putString("title", "业绩排行");
                    h5Intent.putExtras(bundle);
                    mContext.startActivity(h5Intent);
                    LogCollector.reportWidgetEvent("main_achievement_rank", new MyMapUtils().put("buttonName", "首页 - 【业绩排行】按钮"), null, null);
                    break;

                default:
                    break;
            }
        }
    };

    //网络请求的数据
    private void getData() {
        // Uses the stored user's id as "sid"; a user row is expected to be present.
        HashMap<String, String> param = new HashMap<String, String>();
        UserBean loginBean = UserDBManager.getInstance(mContext).query();
        param.put("sid", loginBean.getId());

        NetworkProxy.getInstance().getProxy(mContext, param,
                "http://api.example//api/broker/sellerinfo", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        try {
                            // Code 0 means success; pendingInfo and orderInfo are read from the
                            // response's "data" object and mapped to their beans with Gson.
                            if (bean != null && bean.getCode() == 0) {
                                JSONObject jsonData = new JSONObject(bean.getsHttpResult())
                                        .getJSONObject("data");
                                Log.d("ModuleCountView","ModuleCountView~~~jsonData~~" + jsonData);
                                personalPendingInfoBean = new Gson()
                                        .fromJson(jsonData.getJSONObject("pendingInfo")
                                                .toString(), new TypeToken<PersonalPendingInfoBean>() {
                                        }.getType());

                                personalOrderInfoBean = new Gson()
                                        .fromJson(jsonData.getJSONObject("orderInfo")
                                                .toString(), new TypeToken<PersonalOrderInfoBean>() {
                                        }.getType());

                                // Runs only after both beans parse, so the counts never show a
                                // half-parsed response.
                                initValue();

                            } else if (bean == null) {
                                Toast.makeText(mContext, "请检查你的网络连接",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, bean.getCodeMsg(),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // JSON errors such as a missing "data", "pendingInfo" or "orderInfo"
                            // are only printed, and the previous counts stay on screen.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
