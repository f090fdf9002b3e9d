/*
 * Shows one order's follow-up screen. The order id from the launching intent drives two requests.
 * A detail request fills the client name, address and push label. A paged follow-list request
 * feeds OrderFollowUpAdapter inside an XListView. Each onResume re-binds the views, builds a fresh
 * adapter, starts a page-1 load and then requests the detail; the detail callback writes into that
 * adapter, so findViews must run first. Pull-down reloads page 1, pull-up computes the next page
 * from the adapter's item count, and the buttons open other screens carrying the same order id.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.OrderFollowUpAdapter;
import com.ralsario.jingjiren.beans.OrderInfoBean;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.MyMapUtils;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.xlistview.XListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFollwUpActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private Context mContext;
    // 标题栏 开始
    private Button mButtonBack, mButtonAddFollow;
    /**
     * Order id read from the "orderid" intent extra in setData. It is the "id" parameter of both
     * requests and is forwarded to the add-follow, order-detail and BaomuListActivity screens.
     */
    private String mSetId;
    // 标题栏 结束
    // 初始化
    private TextView mOrderNumber, mOrderAddress, hasPushed;
    private TextView mPhoneNumber;
    /**
     * Holds only the most recent page returned by the follow list; each successful getData
     * overwrites it.
     */
    private JSONArray mGenjinliebiaoArrayjson;
    private OrderFollowUpAdapter mOrderFollowAdapter;
    private XListView mViewOrderFollowUp;
    private RelativeLayout mOrderFollowRoot;
    private ImageButton mButtonfollow;
    private View mAcceptViewFail;
    private RelativeLayout rl_go_baomu;
    // 电话号码
    private String bMobile;
    // 客户姓名
    private String clientName;
    /**
     * orderStateStr, hasPush and canAddBm are all set from the detail response; until it succeeds
     * the string is null and the ints are 0.
     */
    private String orderStateStr;
    private int hasPush;
    private int canAddBm;
    private String orderState;
    private String bAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_orderfollowup);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the views are re-bound, a new adapter replaces the old one and
        // page 1 is fetched again. It must come before getPhoneAddress because it sets mSetId and
        // creates the adapter that the detail callback calls setName on.
        findViews();
        // 获取电话号码
        getPhoneAddress();
    }

    // 获取电话号码和地址
    private void getPhoneAddress() {
        // 构建Map
        final HashMap<String, String> params = new HashMap<>();
        // 请求参数
        params.put("id", mSetId);
        // sid is the id of the user record returned by UserDBManager's query.
        params.put("sid", UserDBManager.getInstance(mContext).query().getId());
        // 获取网络访问代理实例
        final NetworkProxy proxy = NetworkProxy.getInstance();
        proxy.getProxy(mContext, params, "https://api.example//api/broker/order/detail", null,
                new OnSuccessListener() {/**
                 * 网络访问正确的回调
                 *
                 */
                @Override
                public void onSuccess(CommonBean commonBean) {
                    // A zero code means success and a non-zero code shows the server message. A
                    // null bean is silently ignored here, unlike getData, which shows a network
                    // toast.
                    if (commonBean != null && commonBean.getCode() == 0) {
                        try {
                            // 转换网络访问请求类型
                            JSONObject object = new JSONObject(commonBean.getsHttpResult());
                            JSONObject data = object.getJSONObject("data");
                            // getString and getInt throw JSONException when a key is missing,
                            // which skips every later assignment in this block, so the field order
                            // decides what still gets filled.
                            clientName = data.getString("bname");
                            bMobile = data.getString("bmobile");
                            mPhoneNumber.setText(clientName);
                            mOrderAddress.setText(data.getString("address")); // 订单地址
                            mOrderFollowAdapter.setName(clientName);
                            orderStateStr = data.getString("orderstatestr");
                            hasPush = data.getInt("haspush");
                            canAddBm = data.getInt("canaddbm");
                            // Any haspush value other than 1 leaves the label with its layout
                            // text.
                            if (hasPush == 1) {
                                hasPushed.setText("已推送订单");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (commonBean != null) {
                        MyHelp.ShowAlertMsg(mContext, commonBean.getCodeMsg());
                    }

                }

            });
    }

    public void findViews() {
        // 标题栏
        mButtonBack = (Button) findViewById(R.id.common_title_left_bt3);
        mButtonAddFollow = (Button) findViewById(R.id.common_title_right_bt3);
        // 设置订单号 //电话号码
        mOrderNumber = (TextView) findViewById(R.id.tv_number1);
        mPhoneNumber = (TextView) findViewById(R.id.tv_phone_number1);
        mOrderAddress = (TextView) findViewById(R.id.tv_address1);
        hasPushed = (TextView) findViewById(R.id.tv_order_pulish);
        mOrderFollowRoot = (RelativeLayout) findViewById(R.id.rl_orderfollowup);
        mButtonfollow = (ImageButton) findViewById(R.id.main_call_btn_follow); // 底部的拨打电话按钮
        rl_go_baomu = (RelativeLayout) findViewById(R.id.rl_go_baomu); // 意向保姆入口
        mAcceptViewFail = findViewById(R.id.ui_helper_handing_order2);
        mViewOrderFollowUp = (XListView) findViewById(R.id.order_followup_list);
        // 设置数据
        setData();
        // 适配器
        mOrderFollowAdapter = new OrderFollowUpAdapter(mContext, mSetId);
        mViewOrderFollowUp.setXListViewListener(this);
        // 启用上拉更多表项视图
        mViewOrderFollowUp.setPullLoadEnable(true);
        mButtonBack.setOnClickListener(this);
        mButtonAddFollow.setOnClickListener(this);
        mOrderFollowRoot.setOnClickListener(this);
        mButtonfollow.setOnClickListener(this);
        rl_go_baomu.setOnClickListener(this);
        // Shows the loading view and requests page 1 before the adapter is attached on the next
        // line.
        doRefreshHandle(mAcceptViewFail);
        // 设置适配器
        mViewOrderFollowUp.setAdapter(mOrderFollowAdapter);
    }

    // 设置数据
    private void setData() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("orderid")) {
                // 请求跟进列表
                mSetId = getIntent().getStringExtra("orderid");
                // 设置订单号
                mOrderNumber.setText(mSetId);
            }
        }
    }

    /**
     * 列表项滑动到底部实现网络加载
     */
    @Override
    public void onLoadMore() {
        // 得到页数
        int nPageCount = mOrderFollowAdapter.getCount() / APPConfig.pagesize;
        // 判断是满页还是没有数据页
        if (mOrderFollowAdapter.getCount() % APPConfig.pagesize > 0) {
            // 如果不是满页 那么当前页数+1本页的页数
            nPageCount++;
        }
        // Worked example with a pagesize of 10: 25 items gives 2, the remainder raises it to 3,
        // and this line makes it 4. With 20 items it gives 2, there is no remainder, and this line
        // makes it 3.
        nPageCount++;
        // 获取数据
        getData(nPageCount);
    }

    /**
     * 获取列表项页的数据
     *
     * @param page
     *            页数
     */
    public void getData(final int page) {
        // 构建请求Map封装参数

        final HashMap<String, String> params = new HashMap<>();
        // Page numbers start at 1; page 1 replaces the list and any other page appends to it.
        params.put("page", page + "");
        // The page size sent is the literal 10, while the end-of-data check below compares against
        // APPConfig.pagesize.
        params.put("pagesize", "10");
        params.put("id", "" + mSetId);

        // 获取网络请求的代理器实例
        final NetworkProxy proxy = NetworkProxy.getInstance();

        proxy.getProxy(mContext, params, "http://api.example//api/broker/order/followlist", new OrderInfoBean(),
                new OnSuccessListener() {/**
                 * 网络访问正确的回调
                 */
                @Override
                public void onSuccess(CommonBean commonBean) {

                    // On either failure branch the loading view is hidden and the list stops
                    // refreshing and loading more.
                    if (commonBean != null && commonBean.getCode() == 0) {
                        // 1.隐藏下拉的请求数据中视图view
                        UI_Helper.hideLoad_Helper(mAcceptViewFail);
                        // 2.获取到JSON数据
                        try {
                            JSONObject object = new JSONObject(commonBean.getsHttpResult());
                            mGenjinliebiaoArrayjson = object.getJSONArray("data");
                            // 如果数据个数不足10个 注销上拉刷新功能
                            if (mGenjinliebiaoArrayjson.length() < APPConfig.pagesize) {
                                // A page shorter than pagesize is taken as the last one, so
                                // pull-up is turned off; a full page turns it back on.
                                mViewOrderFollowUp.setPullLoadEnable(false);
                            } else {
                                mViewOrderFollowUp.setPullLoadEnable(true);
                            }
                            // 获取JSON数据并判断页数
                            if (page == 1) {
                                // Replacing the contents means a pull-down refresh drops every
                                // page appended earlier.
                                mOrderFollowAdapter.setData(mGenjinliebiaoArrayjson); // 在adapter里面是一个ArrayList
                                if (mGenjinliebiaoArrayjson.length() == 0) {
                                    // An empty first page replaces the hidden loading view with
                                    // the empty-state view.
                                    UI_Helper.showJingJiRenIsEmpty(mAcceptViewFail);
                                }
                            } else {
                                if (mGenjinliebiaoArrayjson.length() == 0) {
                                    // 进行提示
                                    MyHelp.ShowAlertMsg(OrderFollwUpActivity.this, "没有更多");
                                } else {
                                    // 循环添加数据
                                    for (int i = 0; i < mGenjinliebiaoArrayjson.length(); i++) {
                                        // Items are appended one at a time in server order; the
                                        // single notifyDataSetChanged after the branch redraws
                                        // once for the whole page.
                                        mOrderFollowAdapter.addJson(mGenjinliebiaoArrayjson.getJSONObject(i));
                                    }
                                }
                            }
                            // 进行刷新
                            mOrderFollowAdapter.notifyDataSetChanged();
                            // 停止刷新
                            stopRefreshXListView(mViewOrderFollowUp);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    } else if (commonBean == null) {
                        // A null bean is treated as a lost connection; the loading view and list
                        // animations are still stopped so the list is not left spinning.
                        UI_Helper.hideLoad_Helper(mAcceptViewFail);
                        stopRefreshXListView(mViewOrderFollowUp);
                        Toast.makeText(mContext, "请检查你的网络连接", Toast.LENGTH_LONG).show();
                    } else {
                        UI_Helper.hideLoad_Helper(mAcceptViewFail);
                        stopRefreshXListView(mViewOrderFollowUp);
                        Toast.makeText(mContext, commonBean.getCodeMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
    }

    /**
     * 列表项下拉滑动加载网络刷新
     */
    @Override
    public void onRefresh() {
        // 刷新订单
        refreshOrder();
    }

    /**
     * 请求第1页的数据并实现更新
     */
    private void refreshOrder() {
        // 请求第一页的数据
        getData(1);
    }

    /**
     * 执行启动下拉刷新的接口调用 (1)新建布局的y下拉到指定的位置，并显示loading； (2)执行下载的操作；
     *
     * @param v
     */
    private void refreshXListView(final XListView v) {
        // Without the status view no request is made, but pull-load is still enabled and any
        // refresh animation is stopped.
        if (mAcceptViewFail != null) {
            UI_Helper.showLoading(mAcceptViewFail);
            refreshOrder();
        }
        v.setPullLoadEnable(true);
        v.stopRefresh();
    }

    /**
     * 执行启动下拉刷新的接口调用
     *
     * @param v
     */
    private void doRefreshHandle(final View v) {
        // 刷新订单
        refreshXListView(mViewOrderFollowUp);
    }

    // 停止listView的刷新动作
    private void stopRefreshXListView(final XListView v) {
        // Both stop calls are made so that whichever gesture started the load, pull-down or
        // pull-up, is ended.
        v.stopRefresh();
        v.stopLoadMore();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.common_title_left_bt3:
            // When MainActivity.mainActivity is null, MainActivity is started with NEW_TASK,
            // CLEAR_TOP and SINGLE_TOP, so leaving lands on the main screen. Otherwise this
            // activity just finishes.
            if (MainActivity.mainActivity == null) {
                Intent i = new Intent(mContext, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            } else {
                finish();
            }
            break;
        case R.id.common_title_right_bt3:
            // The client name, phone and state come from the detail response and are null if it
            // has not yet succeeded.
            final Intent intent = new Intent();
            intent.setClass(mContext, AddFollowActivity.class);
            intent.putExtra("clientname", clientName);
            intent.putExtra("clientphone", bMobile);
            intent.putExtra("clientstate", orderStateStr);
            intent.putExtra("orderid", mSetId);
            startActivity(intent);
            break;
        case R.id.tv_readcontent:
            final Intent it = new Intent();
            it.setClass(mContext, ReadAllContentActivity.class);
            startActivity(it);
            break;
        case R.id.rl_orderfollowup:
            final Intent orderInfoIntent = new Intent();
            orderInfoIntent.setClass(mContext, OrderInfo2Activity.class);
            orderInfoIntent.putExtra("orderid", mSetId);
            startActivity(orderInfoIntent);
            // 上报点击事件
            LogCollector.reportWidgetEvent("order_followup_detail", new MyMapUtils().put("buttonName", "订单跟进 - tab【订单详情】"), null, null);
            break;
        case R.id.main_call_btn_follow:
            // 拨打电话的提示
            MyHelp.showCallDialg(mContext, bMobile);
            break;
        case R.id.rl_go_baomu:
            Intent baomuListIntent = new Intent(mContext, BaomuListActivity.class);
            baomuListIntent.putExtra("orderid", mSetId);
            // Sent as a string, so "0" is passed until the detail response sets canaddbm.
            baomuListIntent.putExtra("canaddbm", "" + canAddBm);
            startActivity(baomuListIntent);
            LogCollector.reportWidgetEvent("order_followup_baomu", new MyMapUtils().put("buttonName", "订单跟进 - tab【意向保姆】"), null, null);
            break;

        }
    }

    // 按back键的回调
    @Override
    public void onBackPressed() {
        // Same rule as the title back button, except that the else branch falls back to the
        // default back handling.
        if (MainActivity.mainActivity == null) {
            Intent i = new Intent(mContext, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }

    // 我的Activity结束
    @Override
    protected void onDestroy() {
        // This resets the "flag" value in the "fromFlag" preferences whenever this screen is
        // destroyed.
        SharedPreferences sharedPreferences = getSharedPreferences("fromFlag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes the change before super.onDestroy runs and returns whether it was saved,
        // which is ignored here.
        editor.putBoolean("flag", false);
        editor.commit();
        super.onDestroy();
    }
}
