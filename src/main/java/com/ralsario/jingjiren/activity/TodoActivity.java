package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.WaitFlowBean;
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
 * 待跟进界面
 * 
 * @packetName com.ralsario.jingjiren.activity
 */
public class TodoActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView tvCount;
    private XListView xListView;
    private Context mContext;
    private CommonAdapter commonAdapter;
    private View loadView;
    private CommonTitleView commonTitleView;
    /**
     * Sent as the "type" request parameter, and chooses the title, empty text and count string: 1
     * gives the "today" wording and any other value gives the "overdue" wording. If the extra is
     * absent, the field keeps its initial 0.
     */
    private int todoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_todo);

        initView();

        // 获取待跟进类型 默认是1
        if (null != getIntent() && getIntent().hasExtra("todoType")) {
            todoType = getIntent().getIntExtra("todoType", 1);
            if (todoType == 1) {
                commonTitleView.setTitleStr("今日待跟进");
                UI_Helper.changeEmptyView(loadView, null, "暂无今日待跟进记录");
            } else {
                commonTitleView.setTitleStr("逾期未跟进");
                UI_Helper.changeEmptyView(loadView, null, "暂无逾期未跟进记录");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes back to the foreground, for example on
        // return from OrderFollwUpActivity, so the list is rebuilt rather than kept.
        refreshListView();
    }

    /**
     * Shows the loading overlay, then requests page 1, whose result replaces the adapter data
     * instead of appending to it.
     */
    private void refreshListView() {
        if (loadView != null) {
            UI_Helper.showLoading(loadView);
        }
        initData(1);
    }

    private void initView() {
        tvCount = (TextView) findViewById(R.id.activity_todo_count);
        loadView = findViewById(R.id.ui_helper_view);
        xListView = (XListView) findViewById(R.id.listview);

        xListView.setXListViewListener(this);
        commonTitleView = (CommonTitleView) findViewById(R.id.titleview);

        commonAdapter = new CommonAdapter<WaitFlowBean>(mContext, R.layout.todo_item) {
            @Override
            public void convert(ViewHolder holder, final WaitFlowBean waitFlowBean, int position) {
                holder.setText(R.id.tv_today_todo_name, waitFlowBean.getUserName())
                        .setText(R.id.tv_today_todo_content, waitFlowBean.getFollowDesc())
                        .setText(R.id.tv_today_todo_address, waitFlowBean.getServiceAddress())
                        .setText(R.id.tv_today_todo_time, waitFlowBean.getFollowDate());
                // Hides the separator line on the first row only. Both branches set visibility
                // because row views are recycled, and a reused view would otherwise keep its
                // earlier state.
                if (position == 0) {
                    holder.setVisible(R.id.frist_line, false);
                } else {
                    holder.setVisible(R.id.frist_line, true);
                }
                // The listener is set again on every bind and captures this row's bean, so a
                // recycled view always opens the order of the row it currently shows.
                holder.setOnClickListener(R.id.tv_today_todo_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setClass(mContext, OrderFollwUpActivity.class);
                        i.putExtra("orderid", waitFlowBean.getOrderId());
                        mContext.startActivity(i);
                    }
                });

            }
        };

        xListView.setAdapter(commonAdapter);
    }

    /**
     * 获取待跟进界面列表
     */
    private void initData(final int pageindex) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sid", UserDBManager.getInstance(mContext).query().getId());
        param.put("type", "" + todoType);
        param.put("page", pageindex + "");
        // onLoadMore and the end-of-list check both use APPConfig.pagesize, so page numbers only
        // line up while that value equals this page size.
        param.put("pageSize", "10");
        NetworkProxy.getInstance().getProxy(mContext, param, "http://service.example//api/broker/waitflow", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                // A null bean or a nonzero code counts as failure. The server message is shown
                // when there is one, and the overlay and both refresh and load-more indicators are
                // stopped before returning.
                if (bean == null || bean.getCode() != 0) {
                    if (bean != null) {
                        MyHelp.ShowAlertMsg(mContext, bean.getCodeMsg());
                    }
                    UI_Helper.hideLoad_Helper(loadView);
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    return;
                }
                UI_Helper.hideLoad_Helper(loadView);
                try {
                    JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
                    JSONObject data = jsonObject.getJSONObject("data");
                    Log.d("TodoActivity", "jsonObject~~" + data.toString());
                    if (todoType == 1) {
                        // The count text is a resource format string filled with totalCount and
                        // rendered as HTML.
                        tvCount.setText(Html.fromHtml(String.format(getResources().getString(
                                R.string.todo_view_count_type_1), data.getInt("totalCount"))));
                    } else {
                        tvCount.setText(Html.fromHtml(String.format(getResources().getString(
                                R.string.todo_view_count_type_2), data.getInt("totalCount"))));
                    }
                    JSONArray jsonArray = data.getJSONArray("collection");
                    List<WaitFlowBean> listData = new Gson().fromJson(jsonArray.toString(),
                            new TypeToken<List<WaitFlowBean>>() {
                            }.getType());
                    // A short page means the last page was reached, so load-more is turned off.
                    // For example, with pagesize 10 and 7 rows returned, pulling up no longer
                    // loads.
                    if (listData.size() < APPConfig.pagesize) {
                        xListView.setPullLoadEnable(false);
                    } else {
                        xListView.setPullLoadEnable(true);
                    }
                    // Page 1 replaces all rows. If it comes back empty, the empty view is shown,
                    // and tapping it runs refreshListView again.
                    if (pageindex == 1) {
                        commonAdapter.setData(listData);
                        commonAdapter.notifyDataSetChanged();

                        Log.e("length", "" + listData.size());
                        if (listData.size() == 0) {
                            UI_Helper.showEmptyView(loadView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshListView();
                                }
                            });
                        }

                    } else {
                        // Later pages append. An empty later page adds nothing and only shows the
                        // "no more" message.
                        if (listData.size() == 0) {
                            MyHelp.ShowAlertMsg(mContext, "没有更多");
                        } else {
                            commonAdapter.addData(listData);
                        }
                    }
                    commonAdapter.notifyDataSetChanged();
                    xListView.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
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
        // Next page = ceil(rows / pagesize) + 1. With pagesize 10 and 20 rows: 20/10 = 2, no
        // remainder, so page 3. With 23 rows: 2, then 3 because of the remainder, then page 4.
        int nPageCount = commonAdapter.getCount() / APPConfig.pagesize;
        nPageCount = (commonAdapter.getCount() % APPConfig.pagesize > 0) ? nPageCount + 1 : nPageCount;
        nPageCount++;
        initData(nPageCount);
    }
}
