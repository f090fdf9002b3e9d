/*
 * Pages through a list of JSON rows fetched for one order id and bid, and shows them in an
 * XListView. onResume and pull-to-refresh both request page 1, which is passed to the adapter's
 * setData. Pull-up works out the next page number from the current item count, and that page's
 * rows go through addData. Each successful response enables or disables pull-up loading depending
 * on whether a full page came back, and stops the list's refresh and load-more indicators.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.OtherInterviewInfoAdapter;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.xlistview.XListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherInterviewInfo extends Activity implements XListView.IXListViewListener {

    private Button backButton;
    /**
     * bid and orderid are both read only when the intent carries both extras; otherwise both stay
     * null but are still put into each request.
     */
    private String bid;
    private String orderid;
    private Context mContext;
    private View loadView;
    private XListView xListView;
    private OtherInterviewInfoAdapter otherInterviewInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_interview_info);
        mContext = this;
        getIntentData();
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume means each return to the screen requests page 1 again, including
        // the first start after onCreate.
        refreshData();
    }

    /**
     * 得到页面的intent数据
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().hasExtra("bid") && getIntent().hasExtra("orderid")) {
            bid = getIntent().getStringExtra("bid");
            orderid = getIntent().getStringExtra("orderid");
        }
    }

    /**
     * 设置监听
     */
    private void initListener() {
        backButton.setOnClickListener(clickListener);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.common_title_left_bt3);
        loadView = findViewById(R.id.ui_helper_other_interview);
        xListView = (XListView) findViewById(R.id.xl_other_interview_info);
        xListView.setXListViewListener(this);
        otherInterviewInfoAdapter = new OtherInterviewInfoAdapter(mContext);
        xListView.setAdapter(otherInterviewInfoAdapter);

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        refreshData();
    }


    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // The next page is the number of pages already held, with a partial page rounded up, plus
        // one. With a page size of 10 and 25 rows held: 25 / 10 = 2, the remainder of 5 makes it
        // 3, and page 4 is requested.
        int pageCount = otherInterviewInfoAdapter.getCount() / APPConfig.pagesize;
        if (otherInterviewInfoAdapter.getCount() % APPConfig.pagesize > 0) {
            pageCount++;
        }
        pageCount++;
        getData(pageCount);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Nothing is requested if the helper view is missing; otherwise the loading state is shown
        // before page 1 is fetched.
        if (loadView != null) {
            UI_Helper.showLoading(loadView);
            UI_Helper.changeLoadingText(loadView,"正在加载请稍后");
            getData(1);
        }

    }

    /**
     * 根据http网络请求获取网络数据
     * @param page 页码
     */
    private void getData(final int page) {
        // page is final because the callback uses it to choose between replacing and appending.
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("bid", bid);
        hashmap.put("orderid", orderid);
        hashmap.put("page", String.valueOf(page));
        hashmap.put("pagesize", String.valueOf(APPConfig.pagesize));
        NetworkProxy.getInstance().getProxy(mContext, hashmap, "http://api.example//api/broker/order/appointments", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                if (null != bean && bean.getCode() == 0) {
                    UI_Helper.hideLoad_Helper(loadView);
                    try {
                        JSONObject object = new JSONObject(bean.getsHttpResult());
                        JSONArray jsonArray = object.getJSONArray("data");
                        Log.e("jsonarray",jsonArray.toString());
                        // A page shorter than pagesize is taken as the last one and turns off
                        // pull-up loading. A full page keeps it on.
                        if (jsonArray.length() < APPConfig.pagesize) {
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.setPullLoadEnable(true);
                        }
                        if (page == 1) {
                            otherInterviewInfoAdapter.setData(jsonArray);
                            // An empty first page shows the empty-state view on the helper view
                            // instead of the list.
                            if ( jsonArray.length() == 0){
                                UI_Helper.showNoOtherInterviewInfo(loadView);
                            }
                        } else {
                            // An empty later page shows a notice and leaves the rows already
                            // loaded in place.
                            if (jsonArray.length() == 0) {
                                MyHelp.ShowAlertMsg(mContext, "没有更多");
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject orderObject = jsonArray.getJSONObject(i);
                                    otherInterviewInfoAdapter.addData(orderObject);
                                }
                            }
                        }

                        otherInterviewInfoAdapter.notifyDataSetChanged();
                        xListView.stopRefresh();
                        xListView.stopLoadMore();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failed requests hide the loading state and stop both list indicators. A null
                    // bean gets the network toast, and any other failure shows the server's
                    // message.
                    UI_Helper.hideLoad_Helper(loadView);
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    if (bean == null) {
                        ToastUtils.showToast(mContext, "请检查你的网络连接");
                    } else {
                        ToastUtils.showToast(mContext, bean.getCodeMsg());
                    }
                }
            }
        });

    }

    /**
     * Shared click handler that dispatches by view id; only the back button is registered with it,
     * and it finishes the activity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_left_bt3:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
