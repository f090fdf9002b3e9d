/*
 * Shows a broker's order screen with two tabs, 待处理 and 跟进中. Each tab is a ViewPager page holding
 * an XListView, and a RadioGroup whose buttons carry per-tab counts stays in step with the pager.
 * On resume, a default-list request fills those counts and the 跟进中 adapter's visit-result filter
 * data, then selects the tab stored in the static indexChecked, which leads through the radio and
 * pager listeners to a page-1 order request. getOrderData fetches one page for one tab, chosen by
 * orderStateMulti 1 or 2; it replaces the list on page 1 and appends on later pages.
 * Pull-to-refresh, load-more and the adapter's filter callbacks all feed into it, with the shared
 * orderState, type and firstType fields carrying the current filter between calls.
 */
package com.ralsario.jingjiren.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.activity.HistoryOrderActivity;
import com.ralsario.jingjiren.activity.SearchOrderActivity;
import com.ralsario.jingjiren.adapter.OrderPagerAdapter;
import com.ralsario.jingjiren.adapter.ToAcceptOrderListAdapter;
import com.ralsario.jingjiren.adapter.ToHandlingOrderAdapter;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.MyMapUtils;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单Fragment
 */
public class OrderFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * TAG
     */
    private static String TAG = OrderFragment.class.getName();

    /**
     * Root view inflated from R.layout.ordermanager in onCreateView; the tab radios, pager and
     * search controls are looked up from it.
     */
    private View rootView;
    /**
     * Context
     */
    private Context mContext;

    /**
     * Page 切换View
     */
    private ViewPager mViewPager;

    /**
     * ViewPager用到的List
     */
    private ArrayList<View> mArrayViews = new ArrayList<View>();

    /**
     * 待处理、跟进中 ViewPager的子页View
     */
    private View mViewOrderToAccepts_i, mViewOrderToAccepts_h;

    /**
     * 加载/空状态视图
     */
    private View mAcceptViewFail_h, mAcceptViewFail_i;

    /**
     * 待处理、跟进中订单 XListView
     */
    private XListView mXListViewToAccepts_i, mXListViewToAccepts_h;

    /**
     * 未处理订单ListAdapter
     */
    private ToAcceptOrderListAdapter mToAcceptOrderAdapter_h;

    /**
     * 处理中订单 ListAdapter
     */
    private ToHandlingOrderAdapter mToHandlingOrderAdapter;

    /**
     * 为空时的图片
     */
    private ImageView mImageIsEmpty;

    /**
     * 为空时的文字
     */
    private TextView mTextIsEmpty;

    /**
     * Radio 标签
     */
    private RadioButton mRadioButton1, mRadioButton2;

    /**
     * 标签下划线
     */
    private ImageView mimage1, mimage2;

    /**
     * 根据请求判断Radio按钮位置
     */
    public static int indexChecked = 0;

    /**
     * RadioGroup 切换
     */
    private RadioGroup mRadioGroup;

    /**
     * 订单搜索输入框
     */
    private LinearLayout mLinearSearch;

    /**
     * 历史订单
     */
    private TextView mTextHistoryOrder;

    /**
     * json for 跟进中
     */
    private JSONArray mGenjinzhongArrayjson;

    /**
     * json for 待处理
     */
    private JSONArray mDaichuliArrayjson;

    /**
     * Host activity cast in onAttach; attaching to an activity that does not implement
     * FragmentDataRefushListener fails with a ClassCastException.
     */
    private FragmentDataRefushListener refushIndexDateListener;

    /**
     * Preferences file "SingleChoice", opened in onResume; the replies to getInitData and getData
     * read "position" from it, so it must be set before either request is sent.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Visit-result type sent by refresh and load-more on the 跟进中 tab. getInitData and getData
     * take it from the visitResultList entry at the stored "position" (default 1).
     */
    private int type;

    /**
     * Type of the first visitResultList entry in the latest default-list reply; the adapter's
     * filter callbacks send it as visitResult, while refresh and load-more send type instead.
     */
    private int firstType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the Context for inflating pages, opening the user database,
        // network calls and toasts.
        mContext = getActivity();
        Log.e("visit", "oncreate");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails early at attach time if the host does not implement the listener interface,
            // rather than at a later use of the field.
            refushIndexDateListener = (FragmentDataRefushListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentDataRefushListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.ordermanager, container, false);
        // initView must run before initListener, because initListener sets click listeners on
        // views that initView looks up.
        initView(rootView);
        initListener();
        Log.e("visit  ", "onCreateView");
        return rootView;
    }

    /**
     * Requests the first page of the default order list for the logged-in user (sid from
     * UserDBManager) and uses the reply only for tab counts, visit-result data and restoring the
     * selected tab; the order rows themselves come from getOrderData.
     */
    private void getInitData() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sid",
                UserDBManager.getInstance(mContext).query().getId());
        param.put("page", "1");
        param.put("pagesize", "10");
        NetworkProxy.getInstance().getProxy(mContext, param,
                "https://service.example//api/broker/order/queryorderlistbydefault", null,
                new OnSuccessListener() {

                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (bean != null && bean.getCode() == 0) {
                            try {
                                // The reply body is parsed from the raw HTTP text and only its
                                // "data" object is used; a missing key throws JSONException, which
                                // is caught below and leaves every view as it was.
                                JSONObject job = new JSONObject(bean.getsHttpResult()).getJSONObject("data");
                                // "position" selects which visitResultList entry gives type; with
                                // nothing stored it is 1, so the second entry is used (for example
                                // a list of types [0, 3, 5] gives type 3 and firstType 0).
                                int position = sharedPreferences.getInt("position", 1);
                                type = job.getJSONArray("visitResultList").getJSONObject(position).getInt("type");
                                firstType = job.getJSONArray("visitResultList").getJSONObject(0).getInt("type");
                                Log.e("visit2",type+"*******");
                                int waitingHandle = job.getInt("waitingHandleCount");
                                int followingCount = job.getInt("followingCount");
                                mRadioButton1.setText("待处理" + "(" + waitingHandle + ")");
                                mRadioButton2.setText("跟进中" + "(" + followingCount + ")");
                                // The whole data object is handed to the 跟进中 adapter, and the
                                // adapter is attached to its list here; before the first
                                // successful reply that list has no adapter.
                                mToHandlingOrderAdapter.setTabVistData(job);
                                mXListViewToAccepts_i.setAdapter(mToHandlingOrderAdapter);

                                // Restores the tab stored in the static indexChecked. If its radio
                                // is already checked, setChecked(true) would change nothing and
                                // fire no listener, so the list is refreshed directly. Otherwise
                                // checking the radio runs RadioGroupListener, which moves the
                                // pager and refreshes.
                                if (indexChecked == 0) {
                                    if (mRadioButton1.isChecked()) {
                                        doRefreshHandle(mAcceptViewFail_h);
                                    } else {
                                        mRadioButton1.setChecked(true);
                                    }
                                } else if (indexChecked == 1) {
                                    if (mRadioButton2.isChecked()) {
                                        doRefreshHandle(mAcceptViewFail_i);
                                    } else {
                                        mRadioButton2.setChecked(true);
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (bean != null) {
                            ToastUtils.showToast(mContext,bean.getCodeMsg());
                        }
                    }
                });

    }

    /**
     * Sends the same request as getInitData, but only updates the counts and visit tabs and never
     * changes the selected tab.
     */
    private void getData() {
        // Same parameters as getInitData: sid, page 1 and pagesize 10.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sid",
                UserDBManager.getInstance(mContext).query().getId());
        param.put("page", "1");
        param.put("pagesize", "10");
        NetworkProxy.getInstance().getProxy(mContext, param,
                "https://service.example//api/broker/order/queryorderlistbydefault", null,
                new OnSuccessListener() {

                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (bean != null && bean.getCode() == 0) {
                            try {
                                JSONObject job = new JSONObject(bean.getsHttpResult()).getJSONObject("data");
                                // Uses the same stored "position" lookup as getInitData but,
                                // unlike it, leaves firstType unchanged.
                                type = job.getJSONArray("visitResultList").getJSONObject(sharedPreferences.getInt("position", 1)).getInt("type");
                                Log.e("visit2",type+"%%%%%%%%");
                                int waitingHandle = job.getInt("waitingHandleCount");
                                int followingCount = job.getInt("followingCount");
                                mRadioButton1.setText("待处理" + "(" + waitingHandle + ")");
                                mRadioButton2.setText("跟进中" + "(" + followingCount + ")");
                                // Re-sending the data object and re-attaching the adapter
                                // refreshes the 跟进中 filter data and resets the list to that
                                // adapter.
                                mToHandlingOrderAdapter.setTabVistData(job);
                                mXListViewToAccepts_i.setAdapter(mToHandlingOrderAdapter);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (bean != null) {
                            ToastUtils.showToast(mContext,bean.getCodeMsg());
                        }
                    }
                });

    }

    /**
     * 初始化视图
     */
    private void initView(View convertView) {
        // Builds both pager pages by hand. Index 0 is the 待处理 page and index 1 the 跟进中 page; every
        // switch on getCurrentItem relies on this order.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        mViewOrderToAccepts_h = mInflater
                .inflate(R.layout.order_accept_no_hand, null);
        mViewOrderToAccepts_i = mInflater.inflate(
                R.layout.order_accept_handing, null);
        // The order of these adds fixes the page indexes, so swapping them would swap which list
        // each tab loads.
        mArrayViews.add(mViewOrderToAccepts_h);
        mArrayViews.add(mViewOrderToAccepts_i);
        mRadioGroup = (RadioGroup) convertView.findViewById(R.id.radiogroup);
        // The radio listener is attached before the buttons are looked up; this works because it
        // reads mRadioButton1 and mRadioButton2 only when a check change happens.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());
        mRadioButton1 = (RadioButton) convertView.findViewById(R.id.rb_handle);
        mRadioButton2 = (RadioButton) convertView.findViewById(R.id.rb_handling);
        mImageIsEmpty = (ImageView) convertView.findViewById(R.id.iv_is_empty);
        mTextIsEmpty = (TextView) convertView.findViewById(R.id.tv_is_empty);

        mViewPager = (ViewPager) convertView.findViewById(R.id.tabpager);
        mViewPager.setAdapter(new OrderPagerAdapter(mArrayViews));

        mimage1 = (ImageView) convertView.findViewById(R.id.iv_bottom_line1);
        mimage2 = (ImageView) convertView.findViewById(R.id.iv_bottom_line2);
        // The first tab's underline starts visible, matching page 0 as the pager's initial page.
        mimage1.setVisibility(View.VISIBLE);

        // XListView for 待处理订单
        mAcceptViewFail_h = mViewOrderToAccepts_h
                .findViewById(R.id.ui_helper_unhand_order);
        mXListViewToAccepts_h = (XListView) mViewOrderToAccepts_h
                .findViewById(R.id.order_to_no_hand_list);

        mToAcceptOrderAdapter_h = new ToAcceptOrderListAdapter(mContext);
        // The 待处理 list starts with load-more off; getOrderData turns it on only when a full page
        // arrives.
        mXListViewToAccepts_h.setPullLoadEnable(false);
        // Both lists share this fragment as their listener, so onRefresh and onLoadMore decide by
        // the pager's current page which list to serve.
        mXListViewToAccepts_h.setXListViewListener(this);
        //是否对滑动到边界再滑一点的情况执行视觉上的处理 0为执行 2为不执行
        mXListViewToAccepts_h.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mXListViewToAccepts_h.setAdapter(mToAcceptOrderAdapter_h);

        // XListView for 处理中订单
        mAcceptViewFail_i = mViewOrderToAccepts_i
                .findViewById(R.id.ui_helper_handing_order);
        mXListViewToAccepts_i = (XListView) mViewOrderToAccepts_i
                .findViewById(R.id.order_to_accept_handing_list);
        // This list gets its adapter only in the getInitData and getData replies, not here.
        mXListViewToAccepts_i.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mToHandlingOrderAdapter = new ToHandlingOrderAdapter(mContext);
        // Unlike the 待处理 list, load-more starts enabled here; getOrderData later sets it from the
        // size of each page.
        mXListViewToAccepts_i.setPullLoadEnable(true);
        mXListViewToAccepts_i.setXListViewListener(this);

        // Swiping pages keeps the radios and underlines in step through TabPagerListener.
        mViewPager.setOnPageChangeListener(new TabPagerListener());

        mLinearSearch = (LinearLayout) convertView
                .findViewById(R.id.ll_search_order);
        mTextHistoryOrder = (TextView) convertView
                .findViewById(R.id.tv_history_order);


    }

    /**
     * view Listener
     */
    private void initListener() {
        mLinearSearch.setOnClickListener(myOnClickListener);
        mTextHistoryOrder.setOnClickListener(myOnClickListener);
    }

    /**
     * Opens the search or history screen for the two header controls and reports the tap to
     * LogCollector under a fixed event name; other ids fall through and do nothing.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_search_order: // 订单搜索框
                    Intent intentToSearch = new Intent();
                    intentToSearch
                            .setClass(mContext, SearchOrderActivity.class);
                    mContext.startActivity(intentToSearch);
                    LogCollector.reportWidgetEvent("order_search", new MyMapUtils()
                            .put("buttonName", "订单 - 【搜索框】"), null, null);
                    break;
                case R.id.tv_history_order: // 历史订单
                    Intent intent = new Intent();
                    intent.setClass(mContext, HistoryOrderActivity.class);
                    mContext.startActivity(intent);
                    LogCollector.reportWidgetEvent("order_history",
                            new MyMapUtils().put("buttonName", "订单 - 【历史订单】按钮"),
                            null, null);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The preferences are reopened on each resume, before getInitData, whose reply reads
        // "position" from them.
        sharedPreferences = mContext.getSharedPreferences("SingleChoice", Context.MODE_PRIVATE);
        // Each resume reloads the counts and filter data and, through the tab restore in
        // getInitData, the visible tab's first page.
        getInitData();
        // Re-registers the filter callbacks on the 跟进中 adapter each resume; the adapter exists
        // from onCreateView on, so this is never called on a null adapter.
        setTabVistListener();

    }

    /**
     * Current 跟进中 order-state filter, "-1" for the all-types tab. It is sent by refreshOrder and
     * by load-more on that tab and is replaced by each filter callback.
     */
    private String orderState = "-1";

    /**
     * Each filter callback follows the same steps: store its state code in orderState, show the
     * loading helper on the 跟进中 page, refresh the counts with getData, then request page 1 of tab
     * 2 with firstType as visitResult.
     */
    private void setTabVistListener() {
        // Each callback shows the loading helper on the 跟进中 page, which getOrderData hides when
        // the tab-2 reply arrives.
        mToHandlingOrderAdapter.setOrderTabListener(new ToHandlingOrderAdapter.OrderTablistener() {
            @Override
            public void allType() {
                Log.e("tab", "all");
                orderState = "-1";
                UI_Helper.showLoading(mAcceptViewFail_i);
                getData();
                getOrderData(1, 2, orderState, String.valueOf(firstType));
            }

            @Override
            public void haveDemand() {
                Log.e("tab", "haveDemand");
                orderState = "1007";
                UI_Helper.showLoading(mAcceptViewFail_i);
                getData();
                getOrderData(1, 2, orderState, String.valueOf(firstType));

            }

            @Override
            public void confirmDemand() {
                Log.e("tab", "confirmDemand");
                orderState = "54";
                UI_Helper.showLoading(mAcceptViewFail_i);
                getData();
                getOrderData(1, 2, orderState, String.valueOf(firstType));
            }

            @Override
            public void waitIntrview() {
                Log.e("tab", "waitIntrview");
                orderState = "55";
                UI_Helper.showLoading(mAcceptViewFail_i);
                getData();
                getOrderData(1, 2, orderState, String.valueOf(firstType));
            }

            @Override
            public void interviewSuccess() {
                Log.e("tab", "interviewSuccess");
                orderState = "53";
                UI_Helper.showLoading(mAcceptViewFail_i);
                getData();
                getOrderData(1, 2, orderState, String.valueOf(firstType));
            }

            @Override
            public void distribute() {
                Log.e("tab", "distribute");
                orderState = "52";
                UI_Helper.showLoading(mAcceptViewFail_i);
                getData();
                getOrderData(1, 2, orderState, String.valueOf(firstType));
            }
        });
    }

    /**
     * 刷新时触发方法
     */
    @Override
    public void onRefresh() {
        // Called by pull-to-refresh on either list. It reloads counts and filter data and requests
        // page 1 for the visible tab. The getInitData reply may request page 1 again through
        // doRefreshHandle when the stored tab's radio is already checked.
        getInitData();
        refreshOrder();

    }

    /**
     * 加载时触发方法
     */
    @Override
    public void onLoadMore() {
        // Works out the next page number from how many rows the visible tab's adapter already
        // holds, rounding a partial last page up and then adding one.
        int page;
        switch (mViewPager.getCurrentItem()) {
            case 0:
                // Example with APPConfig.pagesize 10: 23 rows gives 23/10 = 2, the remainder 3
                // adds 1 for 3, and the final +1 requests page 4.
                page = mToAcceptOrderAdapter_h.getCount() / APPConfig.pagesize;
                if (mToAcceptOrderAdapter_h.getCount() % APPConfig.pagesize > 0)
                    page += 1;
                page += 1;
                getOrderData(page, 1, "", "");
                break;
            case 1:
                // Two entries of the 跟进中 adapter's count are not counted as order rows. With
                // pagesize 10, a count of 12 gives 10/10 = 1, remainder 0, then +1 for page 2.
                page = (mToHandlingOrderAdapter.getCount() - 2) / APPConfig.pagesize;
                if ((mToHandlingOrderAdapter.getCount() - 2) % APPConfig.pagesize > 0)
                    page += 1;
                page += 1;
                // Load-more on this tab sends the current orderState filter and type.
                getOrderData(page, 2, orderState, String.valueOf(type));
                break;
        }
    }

    /**
     * Clears both the refresh and the load-more indicator, since a reply can finish either kind of
     * request.
     */
    private void stopRefreshXListView(XListView mXlist) {
        mXlist.stopRefresh();
        mXlist.stopLoadMore();
    }

    /**
     * RadioButton click 刷新
     */
    private void doRefreshHandle(View view) {
        // The list is chosen from the pager's current page, not from the view argument, so callers
        // must move the pager before calling this.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                refreshXListView(mXListViewToAccepts_h);
                break;
            case 1:
                refreshXListView(mXListViewToAccepts_i);
                break;
            default:
                break;
        }
    }

    /**
     * XListView 刷新动作
     */
    private void refreshXListView(XListView currentXlistview) {
        // Shows the loading helper and requests page 1 for the visible page. If that page's helper
        // view is null, no request is made.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                if (mAcceptViewFail_h != null) {
                    UI_Helper.showLoading(mAcceptViewFail_h);
                    refreshOrder();
                }
                break;
            case 1:
                if (mAcceptViewFail_i != null) {
                    UI_Helper.showLoading(mAcceptViewFail_i);
                    refreshOrder();
                }
                break;
        }

        // Load-more is re-enabled before the reply arrives, and getOrderData may turn it off again
        // if the first page is short.
        currentXlistview.setPullLoadEnable(true);
        currentXlistview.stopRefresh();
    }

    private void refreshOrder() {
        // Tab 0 sends empty orderState and visitResult strings. Tab 1 sends the current orderState
        // and type, so a refresh keeps the selected filter.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                getOrderData(1, 1, "", "");
                break;
            case 1:
                getOrderData(1, 2, orderState, String.valueOf(type));
                break;
        }
    }

    /**
     * 触摸Radio 进行page与Radio按钮跳转
     */
    public class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A radio check sets indexChecked, refreshes the counts, moves the pager, then reloads
            // that tab's first page. The pager must move first because doRefreshHandle reads
            // getCurrentItem.
            if (checkedId == mRadioButton1.getId()) {
                indexChecked = 0;
                getData();
                // Moving the pager runs TabPagerListener.onPageSelected if the page changes. That
                // only re-checks the radio when it is not already checked, so the two listeners do
                // not call each other in a loop.
                mViewPager.setCurrentItem(indexChecked);
                doRefreshHandle(mAcceptViewFail_h);
            } else if (checkedId == mRadioButton2.getId()) {
                indexChecked = 1;
                getData();
                mViewPager.setCurrentItem(indexChecked);
                doRefreshHandle(mAcceptViewFail_i);
            }
        }
    }

    /**
     * 请求订单数据
     */
    private void getOrderData(final int page, final int orderStateMulti, String orderState, String visitResult) {
        // The orderState parameter shadows the field of the same name, so the request uses the
        // value the caller passed.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sid",
                UserDBManager.getInstance(mContext).query().getId());
        // orderStateMulti picks the tab, 1 for 待处理 and 2 for 跟进中. Any other value sends the
        // request but leaves every view unchanged on success.
        param.put("orderStateMulti", "" + orderStateMulti);
        param.put("orderState", orderState);
        param.put("visitResult", visitResult);
        param.put("page", "" + page);
        param.put("pagesize", "10");
        Log.e("visit1", visitResult+Thread.currentThread());
        NetworkProxy.getInstance().getProxy(mContext, param,
                "https://service.example//api/broker/order/queryorderlistbypage", null,
                new OnSuccessListener() {

                    @Override
                    public void onSuccess(CommonBean bean) {
                        // A null bean or a non-zero code hides the loading helper and stops the
                        // refresh indicator of the requesting list; a non-zero code also shows the
                        // server's message.
                        if (bean != null && bean.getCode() == 0) {
                            try {
                                JSONObject job = new JSONObject(bean.getsHttpResult());
                                // The reply is applied to the list that made the request, whichever
                                // page is showing when it arrives.
                                if (orderStateMulti == 1) {
                                    UI_Helper.hideLoad_Helper(mAcceptViewFail_h);
                                    JSONArray wainHandleArrayjson = job.getJSONArray("data");// 待处理

                                    // A page shorter than APPConfig.pagesize is taken to be the
                                    // last one, so load-more is turned off; a full page leaves it
                                    // on.
                                    if (wainHandleArrayjson.length() < APPConfig.pagesize) {
                                        mXListViewToAccepts_h.setPullLoadEnable(false);
                                    } else {
                                        mXListViewToAccepts_h.setPullLoadEnable(true);
                                    }

                                    // Page 1 replaces the adapter's rows and shows the empty-state
                                    // helper when nothing comes back; later pages append row by
                                    // row.
                                    if (page == 1) {
                                        mToAcceptOrderAdapter_h
                                                .setData(wainHandleArrayjson);
                                        if (wainHandleArrayjson.length() == 0) {
                                            UI_Helper.showAcceptViewEmpty(mAcceptViewFail_h, null);
                                        }
                                    } else {
                                        // A later page that comes back empty only shows an alert,
                                        // and the existing rows stay as they are.
                                        if (wainHandleArrayjson.length() == 0) {
                                            MyHelp.ShowAlertMsg(getActivity(),
                                                    "没有更多待处理订单");
                                        } else {
                                            for (int i = 0; i < wainHandleArrayjson
                                                    .length(); i++) {
                                                mToAcceptOrderAdapter_h
                                                        .addJson(wainHandleArrayjson
                                                                .getJSONObject(i));
                                            }
                                        }

                                    }
                                    // Notifying after both the replace and the append paths keeps
                                    // the list in step with the adapter whichever branch ran.
                                    mToAcceptOrderAdapter_h
                                            .notifyDataSetChanged();

                                    stopRefreshXListView(mXListViewToAccepts_h);

                                } else if (orderStateMulti == 2) {
                                    UI_Helper.hideLoad_Helper(mAcceptViewFail_i);
                                    JSONArray wainHandlingArrayjson = job.getJSONArray("data");// 跟进中

                                    if (wainHandlingArrayjson.length() < APPConfig.pagesize) {
                                        mXListViewToAccepts_i.setPullLoadEnable(false);
                                    } else {
                                        mXListViewToAccepts_i.setPullLoadEnable(true);
                                    }

                                    if (page == 1) {
                                        mToHandlingOrderAdapter
                                                .setData(wainHandlingArrayjson);
                                        // An empty first page on this tab shows a message that
                                        // depends on the active filter, rather than the plain
                                        // empty view used for 待处理.
                                        if (wainHandlingArrayjson.length() == 0) {
                                            UI_Helper.changeEmptyView(
                                                    mAcceptViewFail_i,
                                                    null,
                                                    "没有此类型的订单");
                                        }
                                    } else {
                                        if (wainHandlingArrayjson.length() == 0) {
                                            MyHelp.ShowAlertMsg(getActivity(),
                                                    "没有更多跟进中订单");
                                        } else {
                                            for (int i = 0; i < wainHandlingArrayjson
                                                    .length(); i++) {
                                                mToHandlingOrderAdapter
                                                        .addJson(wainHandlingArrayjson
                                                                .getJSONObject(i));
                                            }
                                        }

                                    }
                                    mToHandlingOrderAdapter
                                            .notifyDataSetChanged();

                                    stopRefreshXListView(mXListViewToAccepts_i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Failure clean-up goes to the requesting tab's helper and list,
                            // judged by orderStateMulti, so a reply arriving after a tab switch
                            // still clears the right list.
                            UI_Helper.hideLoad_Helper(orderStateMulti == 1 ? mAcceptViewFail_h : mAcceptViewFail_i);
                            stopRefreshXListView(orderStateMulti == 1 ? mXListViewToAccepts_h : mXListViewToAccepts_i);
                            if (bean != null) {
                                ToastUtils.showToast(mContext,bean.getCodeMsg());
                            }
                        }

                    }
                });
    }

    /**
     * 页面切换监听
     */
    public class TabPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Runs after swipes and after setCurrentItem calls that change the page. It updates
         * indexChecked, the underline and the text colours, then checks the matching radio only if
         * needed, which in turn runs RadioGroupListener and reloads that tab.
         */
        @Override
        public void onPageSelected(int position) {
            // Only pages 0 and 1 exist, so other positions are not handled.
            if (position == 0) {
                indexChecked = 0;
                mimage1.setVisibility(View.VISIBLE);
                mimage2.setVisibility(View.INVISIBLE);
                mRadioButton1.setTextColor(getResources().getColor(R.color.main_color));
                mRadioButton2.setTextColor(getResources().getColor(R.color.normal_title));
                // Checking the radio here is what makes a swipe reload the new tab's counts and
                // first page through RadioGroupListener.
                if (!mRadioButton1.isChecked()) {
                    mRadioButton1.setChecked(true);
                }
            } else if (position == 1) {
                indexChecked = 1;
                mimage2.setVisibility(View.VISIBLE);
                mimage1.setVisibility(View.INVISIBLE);
                mRadioButton2.setTextColor(getResources().getColor(R.color.main_color));
                mRadioButton1.setTextColor(getResources().getColor(R.color.normal_title));
                if (!mRadioButton2.isChecked()) {
                    mRadioButton2.setChecked(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
