/*
 * Shows a paged list of candidate nannies for one order, lets the user narrow it with three filter
 * popups and can push the order to everyone matching the current filters. On first resume the
 * activity fetches the filter options, builds the origin, work-content and other popups from them,
 * and only then loads list page 1. Later resumes, popup confirmations, pull-to-refresh and the
 * failure view all reload page 1. Load-more derives the next page number from the adapter's item
 * count. Every list and push request sends the order id plus whatever each built popup reports as
 * selected.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.BaomuBean;
import com.ralsario.jingjiren.filterpopwind.MyFilterBasePop;
import com.ralsario.jingjiren.filterpopwind.OriginFilterPop;
import com.ralsario.jingjiren.filterpopwind.OtherFilterPop;
import com.ralsario.jingjiren.filterpopwind.WorkContentPop;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.views.CheckableLinearLayout;
import com.ralsario.jingjiren.views.CommonTitleView;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.loadingdialog.LoadingDialog;
import com.ralsario.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.quickdev.adapter.CommonAdapter;
import com.zhy.quickdev.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选保姆
 */

public class SelectFilterBaomuListActivity extends BaseActivity implements XListView.IXListViewListener, MyFilterBasePop.DoFilterListener {
    /**
     * Pull-to-refresh list whose load-more is switched on only after a full page arrives.
     */
    private XListView xListView;
    private CommonAdapter adapter;
    private Context mContext;
    private LoadingDialog loadingDialog;
    /**
     * Shared loading/failure placeholder; toggled through UI_Helper around every list or option
     * request.
     */
    private View failView;

    private CommonTitleView commonTitleView;
    private CheckableLinearLayout btnNeirong, btnJiguan, btnOther;
    private Button btnPush;
    /**
     * The popup that is currently open or was last opened; it is always one of the three popups
     * below. It stays null until a filter button first opens one.
     */
    private MyFilterBasePop pop = null;// 筛选pop
    /**
     * These three stay null until the filter-options request succeeds, so the buttons cannot open
     * them before then.
     */
    private OriginFilterPop originFilterPop = null;
    private OtherFilterPop otherFilterPop = null;
    private WorkContentPop workContentPop = null;

    private String orderid;
    /**
     * Match count from the latest list response, shown in the push confirmation.
     */
    private int totalcount;
    /**
     * Page size sent with each list request. The server overwrites it from the filter-options
     * response, and the load-more check and page arithmetic depend on it.
     */
    private int pushcount = 10;// 页面加载的条数
    /**
     * Decides what onResume fetches: the filter options if false, otherwise list page 1.
     */
    private boolean hasGetFilterData;// 是否已经获取过筛选数据了
    /**
     * Read from the launching intent.
     */
    private int addbyone = 0;// 为1时不显示推送按钮，并传给详情页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_select_filter_baomulist);
        mContext = this;
        loadingDialog = new LoadingDialog(mContext);

        // Both extras are optional; orderid stays null and addbyone stays 0 when absent.
        if (getIntent() != null) {
            if (getIntent().hasExtra("orderid")) {
                orderid = getIntent().getStringExtra("orderid");
            }
        }

        if (getIntent() != null) {
            if (getIntent().hasExtra("addbyone")) {
                addbyone = getIntent().getIntExtra("addbyone", 0);
            }
        }

        initView();
        // Kept false here so the first onResume loads the filter options before any list page.
        hasGetFilterData = false;
    }

    private void initView() {
        commonTitleView = (CommonTitleView) findViewById(R.id.titleview);
        commonTitleView.setTitleStr("选择意向保姆");
        //筛选保姆pop所需的view
        btnNeirong = (CheckableLinearLayout) findViewById(R.id.btn_neirong);
        btnJiguan = (CheckableLinearLayout) findViewById(R.id.btn_jiguan);
        btnOther = (CheckableLinearLayout) findViewById(R.id.btn_other);
        btnPush = (Button) findViewById(R.id.bt_push);
        // One shared listener serves the push button and the three filter buttons, dispatched by
        // view id.
        btnPush.setOnClickListener(onClickListener);

        xListView = (XListView) findViewById(R.id.listview);
        xListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        xListView.setXListViewListener(this);
        // Load-more starts disabled; getData enables it only when a page comes back full.
        xListView.setPullLoadEnable(false);

        failView = findViewById(R.id.ui_helper_view);// 数据获取失败时显示的view
        UI_Helper.changeFailText(failView, "获取保姆列表失败,可点击图片刷新");

        // Binds each BaomuBean to a row, including the call and detail click handlers that capture
        // that row's bean.
        adapter = new CommonAdapter<BaomuBean>(mContext, R.layout.select_filter_baomu_item) {

            @Override
            public void convert(ViewHolder holder, final BaomuBean bean, int position) {
                holder.setImageUrlWithPicasso(R.id.roundimageview, bean.getPic(), R.drawable.user_default_icon);
                holder.setText(R.id.name, bean.getName())
                        .setText(R.id.jiguan, "籍贯:" + bean.getNativeplace())
                        .setText(R.id.jiage, "价格:" + bean.getPrice())
                        .setText(R.id.nianji, "年龄:" + bean.getAge())
                        .setText(R.id.jingyan, "经验:" + bean.getExperience())
                        .setText(R.id.dizhi, "地址:" + bean.getAddress())
                        .setText(R.id.juli, bean.getDistance())
                        .setText(R.id.dingdaneshu, "订单数:" + bean.getOrdercount() + "个")
                        .setImageResource(R.id.star, getStartId(bean.getActivestar()));
                // The reserved and pushed badges are shown only when their flag is exactly 1. Any
                // other value hides them.
                if (bean.getHasorder() == 1) {
                    holder.setVisible(R.id.hasyuyue, true);
                } else {
                    holder.setVisible(R.id.hasyuyue, false);
                }
                if (bean.getHaspush() == 1) {
                    holder.setVisible(R.id.haspush_icon, true);
                } else {
                    holder.setVisible(R.id.haspush_icon, false);
                }
                // Hide the order-count line for nannies with no orders, e.g. 0 hides "订单数:0个".
                if (bean.getOrdercount()==0){
                    holder.setVisible(R.id.dingdaneshu, false);
                }else {
                    holder.setVisible(R.id.dingdaneshu, true);
                }


                holder.setOnClickListener(R.id.call_baomu, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyHelp.showCallDialg(mContext, bean.getMobile());
                    }
                });
                holder.setOnClickListener(R.id.detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, BaomuFilterInfoActivity.class);
                        // Passes the whole bean plus addbyone so the detail screen can apply the
                        // same push-button rule.
                        intent.putExtra("bean", bean);
                        intent.putExtra("addbyone", addbyone);
                        mContext.startActivity(intent);
                    }
                });
            }
        };
        xListView.setAdapter(adapter);

        //筛选保姆pop所需的
        btnNeirong.setOnClickListener(onClickListener);
        btnJiguan.setOnClickListener(onClickListener);
        btnOther.setOnClickListener(onClickListener);
    }

    /** 筛选保姆按钮 */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each filter button toggles its popup. A button is checked only after pop was
                // assigned and shown, so pop is non-null on the checked branch. Tapping a checked
                // button closes the popup and clears all three buttons.
                case R.id.btn_neirong:// 保姆内容pop
                    if (btnNeirong.isChecked()) {
                        pop.dismiss();
                        dealThreeBtn(false, false, false);
                    } else {
                        // Opening a different popup first closes whatever popup is already open,
                        // so at most one popup is shown at a time.
                        if (pop != null) {
                            pop.dismiss();
                            dealThreeBtn(false, false, false);
                        }
                        // Before the filter options have loaded, the popup is still null, so the
                        // user sees an alert instead.
                        if (workContentPop == null) {
                            MyHelp.ShowAlertMsg(mContext, "筛选对话框初始化异常");
                            return;
                        }
                        pop = workContentPop;
                        pop.showPopupWindow(v);
                        // The argument order is jiguan, neirong, other, so work content is the
                        // middle flag.
                        dealThreeBtn(false, true, false);
                    }
                    break;
                case R.id.btn_jiguan://原籍pop
                    if (btnJiguan.isChecked()) {
                        pop.dismiss();
                        dealThreeBtn(false, false, false);
                    } else {
                        if (pop != null) {
                            pop.dismiss();
                            dealThreeBtn(false, false, false);
                        }
                        if (originFilterPop == null) {
                            MyHelp.ShowAlertMsg(mContext, "筛选对话框初始化异常");
                            return;
                        }
                        pop = originFilterPop;
                        pop.showPopupWindow(v);
                        dealThreeBtn(true, false, false);
                    }
                    break;
                case R.id.btn_other://其他pop
                    if (btnOther.isChecked()) {
                        pop.dismiss();
                        dealThreeBtn(false, false, false);
                    } else {
                        if (pop != null) {
                            pop.dismiss();
                            dealThreeBtn(false, false, false);
                        }
                        if (otherFilterPop == null) {
                            MyHelp.ShowAlertMsg(mContext, "筛选对话框初始化异常");
                            return;
                        }
                        pop = otherFilterPop;
                        pop.showPopupWindow(v);
                        dealThreeBtn(false, false, true);
                    }
                    break;
                case R.id.bt_push: // 推送保姆
                    showPushDialog();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        UI_Helper.showLoading(failView);
        if (hasGetFilterData)
            getData(1);
        else {
            getFilterData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the three buttons' checked states in one call; passing all false marks every popup as
     * closed.
     */
    public void dealThreeBtn(boolean jiguanChecked, boolean neirongChecked, boolean otherChecked) {
        btnJiguan.setChecked(jiguanChecked);
        btnNeirong.setChecked(neirongChecked);
        btnOther.setChecked(otherChecked);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open popup and unchecks the buttons; it leaves the
        // activity only when no popup is showing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            dealThreeBtn(false, false, false);
            return;
        } else {
            finish();
        }

    }

    /**
     * Builds all three popups from the server's option maps. Each map is a JSON object turned into
     * a key-sorted TreeMap, which gives the popups a stable key order. It then loads page 1.
     */
    private void getFilterData() {// 获取筛选数据
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", orderid);
        NetworkProxy.getInstance().getProxy(mContext, param, "http://api.agency.example//api/broker/order/selyxbaomuopts", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(bean.getsHttpResult());
                        JSONObject jsonData = object.getJSONObject("data");
                        Log.d("SelectFilter", "getFilterData~~~" + object);

                        // From here on this server value replaces the default page size of 10.
                        pushcount = jsonData.getInt("pushcount");
                        //处理原籍筛选
                        TreeMap<String, String> citysList = new Gson().fromJson(jsonData.getJSONObject("citys").toString(), new TypeToken<TreeMap<String, String>>() {
                        }.getType());
                        originFilterPop = new OriginFilterPop(mContext, citysList);
                        originFilterPop.setListener(SelectFilterBaomuListActivity.this);
                        //处理保姆内容筛选
                        TreeMap<String, String> workContentList = new Gson().fromJson(jsonData.getJSONObject("workcontent").toString(), new TypeToken<TreeMap<String, String>>() {
                        }.getType());
                        workContentPop = new WorkContentPop(mContext, workContentList);
                        workContentPop.setListener(SelectFilterBaomuListActivity.this);

                        //处理其他筛选
                        //年龄
                        TreeMap<String, String> agesList = new Gson().fromJson(jsonData.getJSONObject("ages").toString(), new TypeToken<TreeMap<String, String>>() {
                        }.getType());
                        //经验
                        TreeMap<String, String> experienceList = new Gson().fromJson(jsonData.getJSONObject("experience").toString(), new TypeToken<TreeMap<String, String>>() {
                        }.getType());
                        //价格
                        TreeMap<String, String> pricesList = new Gson().fromJson(jsonData.getJSONObject("prices").toString(), new TypeToken<TreeMap<String, String>>() {
                        }.getType());
                        //做饭
                        TreeMap<String, String> cancookList = new Gson().fromJson(jsonData.getJSONObject("cancook").toString(), new TypeToken<TreeMap<String, String>>() {
                        }.getType());
                        //做的菜系
                        TreeMap<String, String> cooksList = new Gson().fromJson(jsonData.getJSONObject("cooks").toString(), new TypeToken<TreeMap<String, String>>() {
                        }.getType());
                        //宗教
                        TreeMap<String, String> religionList = new Gson().fromJson(jsonData.getJSONObject("religion").toString(), new TypeToken<TreeMap<String, String>>() {
                        }.getType());

                        otherFilterPop = new OtherFilterPop(mContext, agesList, experienceList, pricesList, cancookList, cooksList, religionList);
                        otherFilterPop.setListener(SelectFilterBaomuListActivity.this);

                        // Set only after every popup is built. If any key is missing, the catch
                        // just logs, the flag stays false and the next onResume asks for the
                        // options again.
                        hasGetFilterData = true;
                        getData(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null bean or a nonzero code shows the failure view. Its retry calls
                    // getData, not this method.
                    showLoadFailed(bean);
                }
            }
        });
    }


    /**
     * Requests one page. Page 1 replaces the adapter data and higher pages append to it. The
     * request carries the order id, the page, pushcount as the page size and the current filter
     * selections.
     */
    private void getData(final int page) {// 获取保姆列表
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", orderid);
        param.put("page", page + "");
        param.put("pagesize", pushcount + "");
        // Adds the selections of every popup built so far; before the options load, no filter keys
        // are sent.
        getParams(param);
        Log.d("getData~~", "getData() params~~" + param.toString());

        NetworkProxy.getInstance().getProxy(mContext, param, "http://api.agency.example//api/broker/order/selyxbaomulist", null, new OnSuccessListener() {

            @Override
            public void onSuccess(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(bean.getsHttpResult());
                        JSONObject jsonData = object.getJSONObject("data");
                        Log.d("SelectFilter", "getData~~~" + object);

                        totalcount = jsonData.getInt("totalcount");
                        JSONArray baomuList = jsonData.getJSONArray("yxBaomuList");
                        // Hides or shows the push button from the raw array before it is converted
                        // to beans.
                        dealViewVisable(baomuList);
                        ArrayList<BaomuBean> list = new Gson().fromJson(baomuList.toString(), new TypeToken<ArrayList<BaomuBean>>() {
                        }.getType());
                        // A short page means the end was reached. With pushcount 10, a page of 7
                        // disables load-more and a page of 10 keeps it enabled.
                        if (list.size() < pushcount)
                            xListView.setPullLoadEnable(false);
                        else
                            xListView.setPullLoadEnable(true);
                        if (page == 1)
                            adapter.setData(list);
                        else {
                            // An empty later page shows "没有更多" and leaves the existing rows in
                            // place.
                            if (list.size() == 0)
                                MyHelp.ShowAlertMsg(mContext, "没有更多");
                            else
                                adapter.addData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // Both stops are called whichever gesture started the request, so neither
                        // the header nor the footer spinner keeps running.
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        UI_Helper.hideLoad_Helper(failView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showLoadFailed(bean);
                }
            }
        });
    }

    /**
     * A null bean is treated as a network failure. Otherwise the server's message is shown. The
     * failure view gets a retry handler that reloads page 1.
     */
    private void showLoadFailed(CommonBean bean) {
        UI_Helper.hideLoad_Helper(failView);
        UI_Helper.showFaild(failView, new mListener());
        if(bean==null) {
            Toast.makeText(mContext, "请检查你的网络连接", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(mContext, bean.getCodeMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void doFilter() {//筛选保姆的确定按钮回调
        UI_Helper.showLoading(failView);
        getData(1);
    }

    @Override
    public void onRefresh() {
        getData(1);
    }

    @Override
    public void onLoadMore() {
        // XListView wraps the adapter in a HeaderViewListAdapter, so the row count comes from the
        // wrapped adapter. The next page is the count of full or partial pages loaded plus one,
        // e.g. 20 rows at pushcount 10 gives 20/10 = 2, no remainder, so page 3. pushcount must be
        // nonzero here.
        int pageCount = ((HeaderViewListAdapter) xListView.getAdapter()).getWrappedAdapter().getCount() / pushcount;
        if (((HeaderViewListAdapter) xListView.getAdapter()).getWrappedAdapter().getCount() % pushcount > 0)
            pageCount++;
        pageCount++;
        getData(pageCount);
    }

    /**
     * 将筛选pop的选择项放入请求参数
     * @param map
     */
    public void getParams(HashMap<String, String> map) {
        if (originFilterPop != null)
            map.put("citys", originFilterPop.getSelectListKeys());
        if (workContentPop != null)
            map.put("workcontent", workContentPop.getSelectNeirongListKeys());
        if (otherFilterPop != null) {
            //年龄
            map.put("ages", otherFilterPop.getSelectNianjiListKeys());
            //经验
            map.put("experience", otherFilterPop.getSelectJingyanListKeys());
            //价格
            map.put("prices", otherFilterPop.getPriceSelectListKeys());
            //做饭
            map.put("cancook", otherFilterPop.getCookSelectListKeys());
            //做的菜系
            map.put("cooks", otherFilterPop.getSelectCooksListKeys());
            //宗教
            map.put("religion", otherFilterPop.getSelectZongjiaoListKeys());

        }

    }

    /**
     * Retry handler for the failure view. It reloads list page 1 only, whether or not the filter
     * options ever loaded.
     */
    public class mListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            getData(1);
        }
    }

    /**
     * Confirmation dialog that quotes totalcount from the latest list response; only the positive
     * button goes on to pushBaomu.
     */
    public void showPushDialog() {
        final CustomAlertDialog mdialog = new CustomAlertDialog(mContext);
        mdialog.setTitle("温馨提示");
        mdialog.setMessage("系统将对符合条件的" + totalcount + "个商家进行推送，是否确认按照当前条件推送订单？");
        mdialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mdialog.dismiss();
            }
        });
        mdialog.setPositiveButton("确认推送", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mdialog.dismiss();
                pushBaomu();
            }
        });
        mdialog.show();
    }

    /**
     * Sends the push request with the same filter parameters as the list, so the push targets what
     * the user is currently viewing. A blocking loading dialog stays up until the response
     * arrives.
     */
    public void pushBaomu() {
        loadingDialog.show();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", orderid);
        getParams(param);

        NetworkProxy.getInstance().getProxy(mContext, param, "http://api.agency.example//api/broker/order/push", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                // On a zero code the dialog is dismissed and the activity finishes even if parsing
                // fails in between, because both calls sit outside the try.
                if (bean != null && bean.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(bean.getsHttpResult());
                        Log.d("pushBaomu~~", "pushBaomu() object~~" + object.toString());
                        Toast.makeText(mContext, "推送成功", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loadingDialog.dismiss();
                    finish();
                } else {
                    // On failure the activity stays open so the user can adjust the filters or try
                    // again.
                    loadingDialog.dismiss();
                    if (bean == null) {
                        Toast.makeText(mContext, "请检查你的网络连接", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, bean.getCodeMsg(), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    /** 根据保姆星级获取id */
    public int getStartId(int numId) {
        int id;
        switch (numId) {
            case 0:
                id = R.drawable.start_0;
                break;
            case 1:
                id = R.drawable.start_1;
                break;
            case 2:
                id = R.drawable.start_2;
                break;
            case 3:
                id = R.drawable.start_3;
                break;
            case 4:
                id = R.drawable.start_4;
                break;
            case 5:
                id = R.drawable.start_5;
                break;
            default:
                id = R.drawable.start_1;
                break;
        }
        return id;
    }

    /**
     * 处理控件隐藏显示
     * @param list
     */
    public void dealViewVisable(JSONArray list){
        if (addbyone == 1 || list.length()==0){//addbyone为1或列表为空时，不显示推送保姆按钮
            btnPush.setVisibility(View.GONE);
        }else{
            btnPush.setVisibility(View.VISIBLE);
        }
    }
}
