/*
 * Shows one order's form fields in a RecyclerView and lets the user save the last field's text
 * back to the server. onCreate registers with the EventBus default bus, builds the views, reads
 * the "orderid" extra and then fetches the order detail. A successful response fills orderInfoBean
 * and the adapter from the same "formdata" array. When an editor screen posts an
 * OrderFormDataBean, onMessageEvent writes its value into the list entry at the adapter's last
 * clicked position. Back navigation asks to save first whenever the adapter reports changed text.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.OrderInfoAdapter;
import com.ralsario.jingjiren.beans.OrderFormDataBean;
import com.ralsario.jingjiren.beans.OrderInfoBean;
import com.ralsario.jingjiren.beans.OrderState;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.StringUtils;
import com.ralsario.jingjiren.views.CommonTitleView;
import com.ralsario.jingjiren.views.DividerItemDecoration;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.loadingdialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @para orderid
 * 订单详情
 */
@Deprecated
public class OrderInfoActivity extends BaseActivity {

    /**
     * Read from the "orderid" extra in initView and sent as "id" in the detail request; it stays
     * null when the extra is absent.
     */
    private String orderid;
    private Context mContext;

    private RecyclerView mRecyclerView;
    private OrderInfoAdapter adapter;

    private CustomAlertDialog mdialog;

    /**
     * Set only by a successful detail response; saveData and onMessageEvent both read it, so they
     * depend on that fetch having finished.
     */
    private OrderInfoBean orderInfoBean;

    private CommonTitleView titleView;

    /**
     * Helper view that switches between the loading, failure and retry states of the detail fetch.
     */
    private View detailFailView;

    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        mContext = this;
        // Pairs with the unregister in onDestroy; while registered, OrderFormDataBean events
        // posted on the default bus reach onMessageEvent.
        EventBus.getDefault().register(this);//订阅event
        // initView must run before getData, because it creates the adapter the response fills and
        // reads orderid from the intent.
        initView();
        initListener();
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(mContext);
        titleView = (CommonTitleView) findViewById(R.id.titleview);
        titleView.setTitleStr("订单详情");
        detailFailView = findViewById(R.id.ui_helper_view);
        UI_Helper.changeFailText(detailFailView, "获取订单详情失败,可点击图片刷新");


        mRecyclerView = (RecyclerView) findViewById(R.id.order_info_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderInfoAdapter(mContext);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        titleView.setRightBtStr("保存");
        // Without this extra, orderid stays null and is put into the request parameters as null.
        if(getIntent() != null && getIntent().hasExtra("orderid")){
            orderid = getIntent().getStringExtra("orderid");
        }
    }

    private void initListener(){
        titleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs at least one row and a non-empty value in the last row, because
                // that value is the only content saveData sends. With 5 rows, the row at index 4
                // is checked.
                if(adapter.getItemCount() > 0 && !StringUtils.isEmptyNull(adapter.getItemVal(adapter.getItemCount()-1))){
                    saveData();
                }else{
                    MyHelp.ShowAlertMsg(mContext,"其他信息不能为空");
                }
            }
        });

        titleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The adapter tracks whether any field was edited; when it was, the save dialog is
                // shown instead of closing the screen.
                if(adapter.isTextChange()){
                    MyHelp.showSaveDialog(OrderInfoActivity.this);
                }else{
                    OrderInfoActivity.this.finish();
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the loading state and then requests the order detail. On code 0 the "data" object is
     * parsed twice: once as a whole into OrderInfoBean, and once for its "formdata" array into the
     * row list. A parse exception, a non-zero code or a null bean switches to the failure view,
     * whose click handler (mListener) calls getData again.
     */
    private void getData(){

        if (null != detailFailView){
            UI_Helper.showLoading(detailFailView);
        }

        final HashMap<String,String> params = new HashMap<>();
        // The "sid" parameter is the id of the user record returned by UserDBManager.query().
        String sid = UserDBManager.getInstance(mContext).query().getId();
        params.put("sid",sid);
        params.put("id",orderid);

        NetworkProxy.getInstance().getProxy(mContext, params, "https://api.example//api/broker/order/detail", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {

                if(bean != null && bean.getCode() == 0){
                    try {
                        UI_Helper.hideLoad_Helper(detailFailView);
                        JSONObject jsData = new JSONObject(bean.getsHttpResult()).getJSONObject("data");

                        //解析orderBean
                        orderInfoBean = new Gson().fromJson(jsData.toString(), OrderInfoBean.class);

                        //解析formdata列表
                        ArrayList<OrderFormDataBean> list = new Gson().fromJson(jsData.getJSONArray("formdata").toString(), new TypeToken<ArrayList<OrderFormDataBean>>() {}.getType());


                        // The parsed list is attached to the bean, which onMessageEvent later
                        // reads by index, and it is also given to the adapter for display.
                        orderInfoBean.setOrderFormDataBeanList(list);
                        adapter.setDataList(list);
                        // The adapter gets orderstate as the raw JSON string, separately from the
                        // bean's getOrderstate that is checked below.
                        adapter.setOrderState(jsData.getString("orderstate"));
                        adapter.setOrderBean(orderInfoBean);
                        adapter.notifyDataSetChanged();
                        // For a canceled order the save button is hidden, so saving is not
                        // offered.
                        if(orderInfoBean.getOrderstate() == OrderState.CANCELED){
                            titleView.setRightButtonVisable(false);//若状态为客户取消,则没有保存按钮
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        UI_Helper.showFaild(detailFailView,new mListener());
                    }

                }else{
                    // A null bean is treated as a connectivity problem and shows the network
                    // toast; otherwise the server's code message is shown.
                    UI_Helper.hideLoad_Helper(detailFailView);
                    UI_Helper.showFaild(detailFailView,new mListener());

                    if(bean == null){
                        Toast.makeText(mContext,"请检查你的网络连接",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(mContext,bean.getCodeMsg(),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Retry handler given to the failure view; each click repeats the whole detail request.
     */
    public class mListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            getData();
        }
    }

    /**
     * 编辑保存
     */
    private void saveData(){
        loadingDialog.show();
        final HashMap<String,String> params = new HashMap<>();
        // Uses the order id from the fetched bean rather than the intent extra. "type" is fixed to
        // "0", and the content is the last row's value that the save button already checked.
        params.put("id",""+orderInfoBean.getOrderid());
        params.put("type","0");
        params.put("content",adapter.getItemVal(adapter.getItemCount()-1));

        NetworkProxy.getInstance().getProxy(this, params, "http://api.example//api/broker/order/update", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {

                if(bean != null && bean.getCode() == 0){
                    try {
                        JSONObject jsData = new JSONObject(bean.getsHttpResult());
                        // On success the screen closes first and the loading dialog is dismissed
                        // afterwards.
                        OrderInfoActivity.this.finish();
                        OrderInfoActivity.this.loadingDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    // Every failed response dismisses the dialog and stays on the screen so the
                    // user can try again.
                    OrderInfoActivity.this.loadingDialog.dismiss();
                    if(bean == null){
                        Toast.makeText(mContext,"请检查你的网络连接",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(mContext,bean.getCodeMsg(),Toast.LENGTH_LONG).show();
                    }
                }


            }
        });
    }

    /**
     * The posted bean carries only the new value. It is copied into the list entry at
     * adapter.getCurrentItemClick(), so it relies on the adapter recording which row opened the
     * editor. Clicking row 2 and saving "abc" sets that entry's val to "abc" and refreshes the
     * list.
     */
    @Subscribe
    public void onMessageEvent(OrderFormDataBean orderFormDataBean){
        Log.d("onMessageEvent","orderFormDataBean~~"+orderFormDataBean.toString());
        //更新当前item
        OrderFormDataBean formDataBean = orderInfoBean.getOrderFormDataBeanList().get(adapter.getCurrentItemClick());
        formDataBean.setVal(orderFormDataBean.getVal());
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the same check as the title's left button: unsaved adapter edits open the save dialog;
     * otherwise the normal back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if(adapter.isTextChange()){
            MyHelp.showSaveDialog(this);
        }else{
            super.onBackPressed();
        }
    }
}
