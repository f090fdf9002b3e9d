/*
 * Shows the broker's interview schedule as a paged XListView that is reloaded from the first page
 * whenever the screen resumes or is pulled to refresh. initData fetches one page for the stored
 * user, reads data.totalCount into the header text and parses data.interviewList with Gson. Page 1
 * replaces the adapter's rows and may show the empty view; later pages are appended, and
 * onLoadMore works out the next page number from how many rows the adapter holds. Each row opens
 * the order follow-up screen for its order.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.BrokerInterviewBean;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.views.CommonTitleView;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.quickdev.adapter.CommonAdapter;
import com.zhy.quickdev.adapter.ViewHolder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 我的面试日程
 */
public class MyInterviewActivity extends BaseActivity implements XListView.IXListViewListener{

    private Context mContext;

    private CommonTitleView commonTitleView;
    private XListView xListView;
    private View loadView;

    private TextView tvCount;

    private CommonAdapter commonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_interview);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshListView();
    }

    /**
     * Shows the loading view, then asks for page 1; used by onResume, pull-to-refresh and the
     * empty view's retry.
     */
    private void refreshListView(){
        if(loadView != null)
            UI_Helper.showLoading(loadView);
        initData(1);
    }

    private void initView(){
        tvCount = (TextView) findViewById(R.id.tv_my_interview_count);
        //loadView
        loadView = findViewById(R.id.ui_helper_view);
        // Sets the empty-state text once; showEmptyView later reuses this view when page 1 comes
        // back empty.
        UI_Helper.changeEmptyView(loadView, null, "暂无我的面试日程");
        xListView = (XListView) findViewById(R.id.listview);
        xListView.setXListViewListener(this);
        commonTitleView = (CommonTitleView) findViewById(R.id.titleview);
        commonTitleView.setTitleStr("我的面试日程");

        commonAdapter = new CommonAdapter<BrokerInterviewBean>(mContext,R.layout.my_interview_item) {
            @Override
            public void convert(ViewHolder holder, final BrokerInterviewBean brokerInterviewBean, int position) {
                holder.setText(R.id.tv_my_interview_baomu_name, brokerInterviewBean.getNurseName())
                        .setText(R.id.tv_my_interview_address, brokerInterviewBean.getInterviewAddress())
                        .setText(R.id.tv_my_interview_kehu_name, brokerInterviewBean.getUserName())
                        .setText(R.id.tv_my_interview_service_address, brokerInterviewBean.getServiceAddress())
                        .setText(R.id.tv_my_interview_time, brokerInterviewBean.getTimeLineDesc());
                // Hides the divider above the first row and shows it on every other row.
                if(position == 0){
                    holder.setVisible(R.id.frist_line, false);
                }else{
                    holder.setVisible(R.id.frist_line, true);
                }
                holder.setOnClickListener(R.id.tv_my_interview_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setClass(mContext, OrderFollwUpActivity.class);
                        // The row's order id goes in the "orderid" extra, which the follow-up
                        // screen reads.
                        i.putExtra("orderid", brokerInterviewBean.getOrderId());
                        mContext.startActivity(i);
                    }
                });
            }
        };
        xListView.setAdapter(commonAdapter);
    }

    private void initData(final int pageindex){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sid", UserDBManager.getInstance(mContext).query().getId());
        param.put("page", pageindex + "");
        // Each request asks for 10 rows, while the load-more switch and onLoadMore's arithmetic
        // use APPConfig.pagesize.
        param.put("pageSize", "10");
        NetworkProxy.getInstance().getProxy(mContext, param, "http://service.example//api/broker/interview/list",null, new OnSuccessListener(){
            @Override
            public void onSuccess(CommonBean bean) {
                if(bean != null && bean.getCode() == 0){
                    // Loading is hidden before parsing, so a JSONException leaves the rows as they
                    // were and is only printed.
                    UI_Helper.hideLoad_Helper(loadView);
                    try {
                        JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        Log.d("MyInterviewActivity", "jsonObject~~" + jsonData.toString());
                        //面试数量
                        tvCount.setText(Html.fromHtml(String.format(getResources().getString(R.string.my_interview_count_type), jsonData.getInt("totalCount"))));
                        JSONArray array = jsonData.getJSONArray("interviewList");
                        List<BrokerInterviewBean> listData = new Gson().fromJson(array.toString(),
                                new TypeToken<List<BrokerInterviewBean>>() {}.getType());

                        // A page shorter than APPConfig.pagesize is taken as the last one, so
                        // pulling up to load more is turned off; a full page turns it back on.
                        if(listData.size()<APPConfig.pagesize){
                            xListView.setPullLoadEnable(false);
                        }else{
                            xListView.setPullLoadEnable(true);
                        }
                        if(pageindex == 1){
                            // Page 1 replaces every row, so a refresh drops pages loaded earlier.
                            commonAdapter.setData(listData);
                            commonAdapter.notifyDataSetChanged();
                            Log.e("length", listData.size()+"");
                            if(listData.size()==0){
                                //展示空页面
                                UI_Helper.showEmptyView(loadView, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refreshListView();
                                    }
                                });
                            }
                        }else{
                            // An empty later page adds nothing and shows a "no more" message.
                            if(listData.size()==0){
                                MyHelp.ShowAlertMsg(mContext,"没有更多");
                            }else{
                                commonAdapter.addData(listData);
                            }
                        }
                        commonAdapter.notifyDataSetChanged();
                        xListView.stopRefresh();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // On failure both the refresh and load-more indicators are stopped; a null
                    // bean is reported as a network problem, otherwise the server's message is
                    // shown.
                    UI_Helper.hideLoad_Helper(loadView);
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    MyHelp.ShowAlertMsg(mContext,bean == null ? "请检查你的网络连接" : bean.getCodeMsg());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshListView();
    }

    @Override
    public void onLoadMore() {
        // Counts the pages already shown, rounding up a partial page, then asks for the one after;
        // if APPConfig.pagesize were 10, 20 rows give page 3 and 25 rows give 2 + 1 = 3 pages
        // shown, so page 4.
        int viewCount = commonAdapter.getCount() / APPConfig.pagesize;
        if ((commonAdapter.getCount() % APPConfig.pagesize) > 0)
            viewCount++;
        int nPageCount = viewCount + 1;
        initData(nPageCount);
    }
}
