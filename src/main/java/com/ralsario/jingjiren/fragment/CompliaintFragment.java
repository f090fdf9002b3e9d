/*
 * Shows the broker's complaint work orders in a pull-to-refresh list and loads them page by page
 * from the complaint-list endpoint. Every load goes through initData: on resume, on
 * pull-to-refresh and on scrolling to the bottom. Its callback replaces the adapter's rows for
 * page 1 or appends rows for later pages. It then turns load-more on or off depending on whether a
 * full page of 100 came back. initViews must run in onCreateView before any request, because the
 * callback uses xListView, complainAdapter and loadView.
 */
package com.ralsario.jingjiren.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.ComplainAdapter;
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

public class CompliaintFragment extends BaseFragment implements XListView.IXListViewListener {
    private View rootView;
    private Context mContext;
    private XListView xListView;
    private ComplainAdapter complainAdapter;
    private static final String TAG = CompliaintFragment.class.getName();
    private View loadView;
    private TextView tvComplaint;

    private FragmentDataRefushListener fragmentDataRefushListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast fails unless the host activity implements the interface, and it is rethrown
        // with the activity's name so the message points at the host.
        try {
            fragmentDataRefushListener = (FragmentDataRefushListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentDataRefushListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_complaint, container, false);
        mContext = getActivity();
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, so coming back to this screen replaces any appended pages
        // with fresh data.
        refreshListView(loadView);
    }

    /**
     * 先显示加载图片，,再进行请求
     */
    private void refreshListView(View loadView) {
        // loadView is only set by initViews, so no request goes out before the views exist.
        if (loadView != null) {
            UI_Helper.showLoading(loadView);
            initData(1);
        }
    }

    /**
     * pageindex is 1-based: page 1 replaces the list, and any higher page appends to it.
     */
    private void initData(final int pageindex) {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("sid", UserDBManager.getInstance(mContext).query().getId());
        hashmap.put("page", "" + pageindex);
        // The page size of 100 must stay in step with the 100 used in the short-page check below
        // and in onLoadMore's page arithmetic.
        hashmap.put("pagesize", "100");
        hashmap.put("type", "0");

        NetworkProxy.getInstance().getProxy(mContext, hashmap, "https://app.example//api/broker/worder/complaintlist", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        // Only code 0 is treated as data; any other code shows the server's
                        // message, and either failure ends the loading, refresh and load-more.
                        if (bean != null && bean.getCode() == 0) {
                            UI_Helper.hideLoad_Helper(loadView);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(bean.getsHttpResult());
                                JSONArray jsonData = jsonObject.getJSONArray("data");
                                Log.e("length", jsonData.length()+"");
                                // 如果数据显示少于100个那么说明没有更多数据了,就去掉onLoadMore监听
                                if (jsonData.length() < 100) {
                                    xListView.setPullLoadEnable(false);
                                } else {
                                    xListView.setPullLoadEnable(true);
                                }

                                if (pageindex == 1) {
                                    // Replacing rather than appending here means a refresh
                                    // discards every previously appended page.
                                    complainAdapter.setData(jsonData);

                                    // 投诉界面
                                    if (jsonData.length() == 0) {
                                        UI_Helper.showComplainIsEmpty(loadView, null);
                                    }
                                } else {
                                    // 判断如果没有更加数据，则不添加数据，并弹出提示
                                    if (jsonData.length() == 0) {
                                        MyHelp.ShowAlertMsg(mContext, "没有更多");
                                    } else {
                                        for (int i = 0; i < jsonData.length(); i++) {
                                            complainAdapter.addData(jsonData.getJSONObject(i));
                                        }
                                    }
                                }
                                // The adapter is notified after both the replace and the append
                                // branches, so one notification covers either path.
                                complainAdapter.notifyDataSetChanged();
                                xListView.stopRefresh();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            if (bean != null) {
                                MyHelp.ShowAlertMsg(mContext, bean.getCodeMsg());
                            }
                            UI_Helper.hideLoad_Helper(loadView);
                            xListView.stopRefresh();
                            xListView.stopLoadMore();
                        }
                    }
                });
    }

    private void initViews() {
        tvComplaint = (TextView) rootView.findViewById(R.id.common_title_right_bt3);
        xListView = (XListView) rootView.findViewById(R.id.xlistview_complaint);
        xListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        loadView = rootView.findViewById(R.id.ui_helper_complaint);
        complainAdapter = new ComplainAdapter(mContext);
        // Load-more starts enabled and stays that way until the first response decides from its
        // row count.
        xListView.setPullLoadEnable(true);
        // Registering this fragment routes the list's pull-down to onRefresh and its bottom scroll
        // to onLoadMore.
        xListView.setXListViewListener(this);
        xListView.setAdapter(complainAdapter);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always restarts at page 1, without the loading view that onResume
        // shows.
        initData(1);
    }

    @Override
    public void onLoadMore() {
        // Next page number from the rows already loaded, counted in blocks of 100 (the page size).
        // For example, 250 rows gives 250 / 100 = 2, the remainder 50 rounds this up to 3, and the
        // final +1 requests page 4. With 100 rows it requests page 2.
        int page = complainAdapter.getCount() / 100;
        if (complainAdapter.getCount() % 100 > 0) {
            page++;
        }
        page++;
        Log.e("lengthpage", page + "");
        // With no rows loaded, the arithmetic gives 0 + 1 = 1, so the response replaces the list
        // instead of appending to it.
        initData(page);

    }
}
