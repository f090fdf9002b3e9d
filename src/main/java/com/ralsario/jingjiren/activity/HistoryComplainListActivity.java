/*
 * Shows a paged list of complaint work orders, requested with type "1" for the current user, in an
 * XListView with pull-to-refresh and load-more. Both creation and pull-to-refresh go through
 * refreshListView, which shows the loading view and asks for page 1, while onLoadMore works out
 * the next page number from the adapter's row count. initData replaces the adapter data for page 1
 * and appends rows for later pages. A page shorter than APPConfig.pagesize turns load-more off.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.ComplainAdapter;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.xlistview.XListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryComplainListActivity extends Activity implements XListView.IXListViewListener {
    private Context mContext;
    private Button backButton;
    private View loadView;
    private XListView xListView;
    private ComplainAdapter complainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_complain);
        mContext = this;
        initViews();
        // initViews must run first, because refreshListView needs loadView and the adapter.
        refreshListView(loadView);
        initListener();

    }

    private void initListener() {
        backButton.setOnClickListener(myClickListener);
    }
    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.bt_history_back:
                    finish();
                    break;
            }
        }
    };

    private void refreshListView(View view) {
        // With no loading view, no request is sent.
        if (view != null) {
            UI_Helper.showLoading(view);
            initData(1);
        }
    }

    private void initViews() {
        backButton = (Button)findViewById(R.id.bt_history_back);

        loadView = findViewById(R.id.ui_helper_history_complaint);
        complainAdapter = new ComplainAdapter(mContext);
        xListView = (XListView) findViewById(R.id.xlistview_history_complaint);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAdapter(complainAdapter);

    }

    private void initData(final int pageindex) {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("sid", UserDBManager.getInstance(mContext).query().getId());
        // Page numbers start at 1; page 1 replaces the list and higher pages append to it.
        hashmap.put("page", pageindex + "");
        // The page size of 10 must match APPConfig.pagesize, used in the last-page check and in
        // onLoadMore.
        hashmap.put("pagesize", "10");
        hashmap.put("type", "1");

        NetworkProxy.getInstance().getProxy(mContext, hashmap, "http://service.example//api/broker/worder/complaintlist", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (commonBean != null && commonBean.getCode() == 0) {
                            UI_Helper.hideLoad_Helper(loadView);
                            try {
                                JSONObject obj = new JSONObject(commonBean.getsHttpResult());
                                JSONArray data = obj.getJSONArray("data");
                                Log.e("complain",data.toString());
                                // A short page is treated as the last; with a page size of 10, a
                                // page of 7 rows turns load-more off and a page of 10 keeps it on.
                                if (data.length() < APPConfig.pagesize) {
                                    xListView.setPullLoadEnable(false);
                                } else {
                                    xListView.setPullLoadEnable(true);
                                }
                                if (pageindex == 1) {
                                    complainAdapter.setData(data);
                                    Log.e("length",data.length() + "");
                                    // An empty first page replaces the list with the empty-state
                                    // view.
                                    if (data.length() == 0){
                                        UI_Helper.showComplainIsEmpty(loadView,null);
                                    }
                                } else {
                                    if (data.length() == 0) {
                                        // An empty later page only shows a message and adds
                                        // nothing.
                                        MyHelp.ShowAlertMsg(mContext, "没有更多");
                                    } else {

                                        for (int i = 0; i < data.length(); i++) {
                                            complainAdapter.addData(data.getJSONObject(i));

                                        }
                                    }
                                }
                                complainAdapter.notifyDataSetChanged();
                                xListView.stopRefresh();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (commonBean != null) {
                                MyHelp.ShowAlertMsg(mContext, commonBean.getCodeMsg());
                            }
                            UI_Helper.hideLoad_Helper(loadView);
                            // Both refresh and load-more indicators are stopped because a failed
                            // request may have come from either.
                            xListView.stopRefresh();
                            xListView.stopLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        refreshListView(loadView);
    }

    @Override
    public void onLoadMore() {
        // Rounds the row count up to whole pages and asks for the one after; for example, 25 rows
        // with a page size of 10 give 2 pages, the remainder of 5 makes it 3, and page 4 is
        // requested.
        int viewCount = complainAdapter.getCount() / APPConfig.pagesize;
        if(complainAdapter.getCount()%APPConfig.pagesize>0){
            viewCount++;
        }
        int nPageCount = viewCount + 1;
        initData(nPageCount);
    }
}
