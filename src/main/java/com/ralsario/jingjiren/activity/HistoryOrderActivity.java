/*
 * Shows a broker's past orders in two tabs, "signed" and "other", each a pull-to-refresh list on
 * its own ViewPager page. The radio buttons and the pager are kept in step through the static
 * indexChecked, so a tap and a swipe both reach the same refresh path. getInitData fetches the two
 * counts shown on the tab labels. getData fetches one page of orders for type 1 (signed) or 2
 * (other), and getDetailData puts that page into the matching adapter. initViews must run before
 * getInitData and initListener, because both use the views it looks up.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.HistoryOrderListAdapter;
import com.ralsario.jingjiren.adapter.OrderPagerAdapter;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史订单
 */
public class HistoryOrderActivity extends Activity implements XListView.IXListViewListener {
    private Context mContext;
    private XListView mXListViewSigned;
    private XListView mXListViewOther;
    private View mViewFailSigned;
    private View mViewFailOther;
    private RadioButton mRbSigned;
    private RadioButton mRbOther;
    private RadioGroup mRadioGroup;
    private HistoryOrderListAdapter mSignedOrderAdapter;
    private HistoryOrderListAdapter mOtherOrderAdapter;
    private ViewPager mViewPager;
    private View mViewOrderSigned;
    private View mViewOrderOther;
    /**
     * Holds the pager pages in order: position 0 is the signed list and position 1 is the other
     * list. The request type is always position + 1.
     */
    private ArrayList<View> mArrayViews = new ArrayList<>();
    private ImageView ivSearchBack;
    private LinearLayout mLinearSearch;
    // 0：选中已签约  1：选中其他
    public static int indexChecked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        mContext = this;
        // indexChecked is static, so it keeps its value across instances; resetting it here makes
        // each new screen start on the signed tab.
        indexChecked = 0;
        initViews();
        getInitData();
        initListener();
    }

    private void initViews() {
        mLinearSearch = (LinearLayout) findViewById(R.id.ll_search_order);
        ivSearchBack = (ImageView) findViewById(R.id.search_back);
        mRbSigned = (RadioButton) findViewById(R.id.radio_signed_grab);
        mRbOther = (RadioButton) findViewById(R.id.radio_other_grab);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Both pages are inflated with no parent; OrderPagerAdapter receives them through
        // mArrayViews and shows them as pages.
        mViewOrderSigned = mInflater.inflate(R.layout.order_accept_no_hand, null);//已签约
        mViewOrderOther = mInflater.inflate(R.layout.order_accept_handing, null);//其他
        mArrayViews.add(mViewOrderSigned);
        mArrayViews.add(mViewOrderOther);
        mViewPager = (ViewPager) findViewById(R.id.tabpager);
        mViewPager.setAdapter(new OrderPagerAdapter(mArrayViews));

        mViewFailSigned = mViewOrderSigned.findViewById(R.id.ui_helper_unhand_order);
        mXListViewSigned = (XListView) mViewOrderSigned.findViewById(R.id.order_to_no_hand_list);
        mSignedOrderAdapter = new HistoryOrderListAdapter(mContext);
        mXListViewSigned.setXListViewListener(this);
        mXListViewSigned.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mXListViewSigned.setPullLoadEnable(true);
        mXListViewSigned.setAdapter(mSignedOrderAdapter);

        mViewFailOther = mViewOrderOther.findViewById(R.id.ui_helper_handing_order);
        mXListViewOther = (XListView) mViewOrderOther.findViewById(R.id.order_to_accept_handing_list);
        mXListViewOther.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mOtherOrderAdapter = new HistoryOrderListAdapter(mContext);
        mXListViewOther.setPullLoadEnable(true);
        mXListViewOther.setXListViewListener(this);
        mXListViewOther.setAdapter(mOtherOrderAdapter);

        mViewPager.setOnPageChangeListener(new TabPagerListener());

        // onCreate has just reset indexChecked to 0, so this always sets the signed page's
        // empty-view text before the first load.
        if (indexChecked == 0) {
            UI_Helper.changeEmptyView(mViewFailSigned, null, "暂无已签约历史订单");
        }
    }

    private void getInitData() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The session id is the id of the user record that LoginActivity stored through
        // UserDBManager.
        hashMap.put("sid", UserDBManager.getInstance(mContext).query().getId());
        NetworkProxy.getInstance().getProxy(mContext, hashMap,
                "http://service.example//api/broker/order/queryhistoryorderlistbydefault", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        // Code 0 means success. A non-zero code shows the server's message, while
                        // a null bean is ignored here and leaves the labels as they were.
                        if (null != bean && 0 == bean.getCode()) {
                            try {
                                JSONObject object = new JSONObject(bean.getsHttpResult());
                                JSONObject data = object.getJSONObject("data");
                                // For example, signedCount 3 and otherCount 5 produce the labels
                                // 已签约(3) and 其他(5). A JSONException is only logged.
                                int signedCount = data.getInt("signedCount");
                                int otherCount = data.getInt("otherCount");

                                mRbSigned.setText("已签约(" + signedCount + ")");
                                mRbOther.setText("其他(" + otherCount + ")");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (null != bean) {
                            ToastUtils.showToast(mContext, bean.getCodeMsg());
                        }


                    }
                }

        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // A RadioGroup only calls its listener when the checked button changes. If the wanted
        // button is already checked, the list is refreshed directly; otherwise checking it fires
        // RadioGroupListener, which does the refresh.
        if (indexChecked == 0) {
            if (mRbSigned.isChecked()) {
                doRefreshHandle(mViewFailSigned);
            } else {
                mRbSigned.setChecked(true);
            }
        } else if (indexChecked == 1) {
            if (mRbOther.isChecked()) {
                doRefreshHandle(mViewFailOther);
            } else {
                mRbOther.setChecked(true);
            }
        }

    }

    @Override
    public void onRefresh() {
        // Pull-down refresh reloads page 1 of whichever tab the pager is showing.
        refreshOrder();
    }

    @Override
    public void onLoadMore() {
        // Next page = ceil(count / pagesize) + 1. With a page size of 10, 20 loaded rows give 2 +
        // 1 = page 3, and 25 rows give 2 + 1 (for the partial page) + 1 = page 4.
        int nPageCount;
        switch (mViewPager.getCurrentItem()) {
            case 0:
                nPageCount = mSignedOrderAdapter.getCount() / APPConfig.pagesize;
                if (mSignedOrderAdapter.getCount() % APPConfig.pagesize > 0) {
                    nPageCount += 1;
                }
                nPageCount += 1;
                getData(nPageCount, 1);
                break;
            case 1:
                nPageCount = mOtherOrderAdapter.getCount() / APPConfig.pagesize;
                if (mOtherOrderAdapter.getCount() % APPConfig.pagesize > 0) {
                    nPageCount += 1;
                }
                nPageCount += 1;
                getData(nPageCount, 2);
                break;

        }
    }

    /**
     * The list to refresh is chosen from the pager's current page, not from the argument.
     */
    private void doRefreshHandle(View v) {
        switch (mViewPager.getCurrentItem()) {
            case 0:
                refreshXListView(mXListViewSigned);
                break;
            case 1:
                refreshXListView(mXListViewOther);
                break;
        }

    }

    /**
     * This shows the loading state on the current page's helper view and requests page 1 for that
     * tab. It then re-enables pull-up loading on v and closes its refresh header.
     */
    private void refreshXListView(XListView v) {
        switch (mViewPager.getCurrentItem()) {
            case 0://已签约
                if (null != mViewFailSigned) {
                    UI_Helper.showLoading(mViewFailSigned);
                    refreshOrder();
                }
                break;
            case 1://其他状态
                if (null != mViewFailOther) {
                    UI_Helper.showLoading(mViewFailOther);
                    refreshOrder();
                }
                break;
        }

        v.setPullLoadEnable(true);
        v.stopRefresh();
    }

    /**
     * Page 1 is requested with the type that matches the current pager position.
     */
    private void refreshOrder() {
        switch (mViewPager.getCurrentItem()) {
            case 0:
                getData(1, 1);
                break;
            case 1:
                getData(1, 2);
                break;
        }
    }

    /**
     * Both indicators are stopped, so the list is released whether the request came from a
     * pull-down or a pull-up.
     */
    private void stopRefreshXListView(XListView v) {
        v.stopRefresh();
        v.stopLoadMore();

    }

    /**
     * page is 1-based and type selects the tab. The parameters are the session id, page, the
     * configured page size and type.
     */
    public void getData(final int page, final int type) {
        final HashMap<String, String> param = new HashMap<>();
        param.put("sid", UserDBManager.getInstance(mContext).query().getId());
        param.put("page", "" + page);
        param.put("pagesize", "" + APPConfig.pagesize);
        param.put("type", "" + type);//1:已签约 2:其他
        NetworkProxy.getInstance().getProxy(mContext, param,
                "http://service.example//api/broker/order/queryhistoryorderlistbytype", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (null != bean && 0 == bean.getCode()) {
                            try {
                                JSONObject object = new JSONObject(bean
                                        .getsHttpResult());
                                // The response's data array is sent to the views and adapter of
                                // the tab named by type, not by the pager's current page. A slow
                                // reply therefore still lands in the list that asked for it.
                                JSONArray mArrayjson = object.getJSONArray("data");
                                String tips;
                                if (type == 1) {
                                    tips = "没有更多已签约历史订单";
                                    getDetailData(page, mViewFailSigned, mArrayjson, mXListViewSigned,
                                            mSignedOrderAdapter, tips);
                                } else if (type == 2) {
                                    tips = "没有更多其他状态历史订单";
                                    getDetailData(page, mViewFailOther, mArrayjson, mXListViewOther,
                                            mOtherOrderAdapter, tips);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On a failure code or a null bean, the loading state is hidden and
                            // the list indicators are stopped, so the list is not left spinning. A
                            // null bean is reported as a network problem.
                            UI_Helper.hideLoad_Helper(type == 1 ? mViewFailSigned : mViewFailOther);
                            stopRefreshXListView(type == 1 ? mXListViewSigned : mXListViewOther);
                            if (null == bean) {
                                Toast.makeText(mContext, "请检查你的网络连接", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, bean.getCodeMsg(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                });
    }

    /**
     * This applies one fetched page. Page 1 replaces the adapter's rows, and later pages are
     * appended.
     */
    private void getDetailData(final int page, View mView, JSONArray mArrayjson, final XListView mXListView, HistoryOrderListAdapter mOrderAdapter, String tips) {
        try {
            UI_Helper.hideLoad_Helper(mView);
            // A page shorter than pagesize is taken as the last one, so pull-up loading is turned
            // off. A full page keeps it on.
            if (mArrayjson.length() < APPConfig.pagesize) {
                mXListView.setPullLoadEnable(false);
            } else {
                mXListView.setPullLoadEnable(true);
            }
            if (page == 1) {
                // An empty first page shows the empty view. Clicking that view runs the same
                // loading-and-refresh path as onResume.
                if (mArrayjson.length() == 0) {
                    UI_Helper.showEmptyView(mView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshXListView(mXListView);
                        }
                    });
                }
                // setData runs even for an empty array, which clears rows left from an earlier
                // load.
                mOrderAdapter.setData(mArrayjson);
            } else {
                // An empty later page means there is nothing more to load, so the tab's "no more"
                // text is shown as an alert and nothing is appended.
                if (mArrayjson.length() == 0) {
                    MyHelp.ShowAlertMsg(mContext, tips);
                } else {
                    for (int i = 0; i < mArrayjson.length(); i++) {
                        mOrderAdapter.addJson(mArrayjson.getJSONObject(i));
                    }

                }
            }
            // The adapter is notified once, after all rows are added, and then the list indicators
            // are stopped.
            mOrderAdapter.notifyDataSetChanged();
            stopRefreshXListView(mXListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        // Both clickable views share one handler that switches on the view id.
        mLinearSearch.setOnClickListener(myOnClickListener);
        ivSearchBack.setOnClickListener(myOnClickListener);
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.search_back:
                    // 返回
                    finish();
                    break;
                case R.id.ll_search_order:
                    // 搜索订单号
                    Intent i = new Intent();
                    i.setClass(mContext, SearchOrderActivity.class);
                    // The search row opens SearchOrderActivity on top of this screen, so this
                    // screen stays in the back stack.
                    mContext.startActivity(i);
                    break;
            }
        }
    };

    public class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // setCurrentItem must come before doRefreshHandle, because doRefreshHandle reads the
            // pager's current item. In the other order the previous tab would be refreshed. The
            // tab counts are fetched again on each switch.
            if (checkedId == mRbSigned.getId()) {
                indexChecked = 0;
                UI_Helper.changeEmptyView(mViewFailSigned, null, "暂无已签约历史订单");
                mViewPager.setCurrentItem(indexChecked);
                getInitData();
                doRefreshHandle(mViewFailSigned);
            } else if (checkedId == mRbOther.getId()) {
                indexChecked = 1;
                UI_Helper.changeEmptyView(mViewFailOther, null, "暂无其他状态历史订单");
                mViewPager.setCurrentItem(indexChecked);
                getInitData();
                doRefreshHandle(mViewFailOther);
            }
        }
    }

    public class TabPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe checks the matching radio button only when it is not already checked. That
            // check fires RadioGroupListener, which refreshes the list. When the change started
            // from the radio button, the button is already checked, so nothing runs twice.
            if (position == 0) {
                indexChecked = 0;
                if (!mRbSigned.isChecked()) {
                    mRbSigned.setChecked(true);
                }
            } else if (position == 1) {
                indexChecked = 1;
                if (!mRbOther.isChecked()) {
                    mRbOther.setChecked(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

}
