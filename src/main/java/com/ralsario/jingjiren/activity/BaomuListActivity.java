/*
 * Lists the nannies attached to one order and gates adding another. onCreate reads the order id
 * and the "canaddbm" flag from the intent, builds the views, shows a loading view, and wires the
 * buttons. onResume then loads the list, so it reloads every time the screen comes back to the
 * front. The add button first asks the server whether adding is allowed; it either shows the
 * server's message in a dialog or opens SelectFilterBaomuListActivity. A failed load shows a retry
 * view whose click calls getData again.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.BaomuListAdapter;
import com.ralsario.jingjiren.beans.BaomuBean;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.views.UI_Helper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaomuListActivity extends BaseActivity {
    private Context mContext;
    private Button backButton, tianjia;
    private ListView listView;
    private View loadView;
    private BaomuListAdapter baomuListAdapter;
    private String orderid;
    private CustomAlertDialog customAlertDialog;
    /**
     * A numeric String; "0" means adding is not allowed, and any other number allows it.
     */
    private String canaddbm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baomu_list);
        mContext = this;
        customAlertDialog = new CustomAlertDialog(mContext);
        if (getIntent() != null) {
            // The values are read only when both extras exist.
            if (getIntent().hasExtra("orderid") && getIntent().hasExtra("canaddbm")) {
                orderid = getIntent().getStringExtra("orderid");
                canaddbm = getIntent().getStringExtra("canaddbm");
            }
        }
        initView();
        // The loading view is shown here, before the first fetch that onResume starts.
        if (loadView != null) {
            UI_Helper.showLoading(loadView);
            UI_Helper.changeLoadingText(loadView, "正在加载请稍后");
        }
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the list after returning from the
        // add flow.
        getData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        loadView = findViewById(R.id.ui_helper_view);
        baomuListAdapter = new BaomuListAdapter(mContext);
        tianjia = (Button) findViewById(R.id.bt_tianjia);
        // A value of 0 dims the add button to alpha 153 out of 255, about 60% opacity; any other
        // value restores full opacity.
        if (Long.parseLong(canaddbm) == 0) {
            tianjia.getBackground().setAlpha(153);
        } else {
            tianjia.getBackground().setAlpha(255);
        }
        backButton = (Button) findViewById(R.id.bt_back);
        // Sets the failure text in advance, so showFaild in getData displays it.
        UI_Helper.changeFailText(loadView, "获取保姆列表失败,可点击图片刷新");
    }

    private void initListener() {
        tianjia.setOnClickListener(myClickListener);

        // setOnClickListener makes a view clickable, so setClickable(false) has to come after it
        // to take effect.
        if (Long.parseLong(canaddbm) == 0) {
            tianjia.setClickable(false);
        } else {
            tianjia.setClickable(true);
        }

        backButton.setOnClickListener(myClickListener);
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_tianjia:
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", orderid);
                // The add check sends only the order id. A reply with a non-zero code shows the
                // server message, and a null reply does nothing.
                NetworkProxy.getInstance().getProxy(mContext, hashMap, "http://app.example//api/broker/order/checkaddyxbao", null,
                        new OnSuccessListener() {

                            @Override
                            public void onSuccess(CommonBean bean) {
                                if ((null != bean) && bean.getCode() == 0) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        int state = data.getInt("state");
                                        String statemsg = data.getString("statemsg");
                                        // A state of 1 means adding is refused: the server's
                                        // statemsg is shown in a dialog with one button that
                                        // dismisses it.
                                        if (state == 1) {
                                            customAlertDialog.setMessage(statemsg);
                                            customAlertDialog.setTitle("提示");
                                            customAlertDialog.show();
                                            customAlertDialog.setSingleButton("知道了",
                                                    new android.view.View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            customAlertDialog.dismiss();
                                                        }
                                                    });
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, SelectFilterBaomuListActivity.class);
                                            intent.putExtra("orderid", orderid);
                                            // addbyone is passed as the int 1 to mark the next
                                            // screen as part of the add flow.
                                            intent.putExtra("addbyone", 1);
                                            mContext.startActivity(intent);
                                        }

                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                } else if (null != bean) {
                                    ToastUtils.showToast(mContext, bean.getCodeMsg());
                                }
                            }
                        });
                break;
            default:
                break;
            }
        }
    };

    private void getData() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", orderid);
        NetworkProxy.getInstance().getProxy(mContext, param, "http://app.example//api/broker/order/yxbaomulist", null,
                new OnSuccessListener() {

                    @Override
                    public void onSuccess(CommonBean bean) {
                        // The loading view is hidden on both branches. On success, the "data"
                        // array is mapped by Gson into BaomuBean objects.
                        if ((bean != null) && bean.getCode() == 0) {
                            try {
                                UI_Helper.hideLoad_Helper(loadView);
                                JSONObject object = new JSONObject(bean.getsHttpResult());
                                JSONArray jsonData = object.getJSONArray("data");
                                Log.d("BaomuListActivity", "getData~~~" + object);
                                ArrayList<BaomuBean> list = new Gson().fromJson(jsonData.toString(),
                                        new TypeToken<ArrayList<BaomuBean>>() {
                                        }.getType());
                                baomuListAdapter.setData(list);
                                listView.setAdapter(baomuListAdapter);
                                // An empty list makes the helper view visible again and switches
                                // it to the empty-list state.
                                if (list.size() == 0) {
                                    loadView.setVisibility(View.VISIBLE);
                                    UI_Helper.showBaomuListIsEmpty(loadView);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A failed load shows the failure view with a retry listener. A null
                            // reply is treated as a network problem, and a non-zero code shows the
                            // server message.
                            UI_Helper.hideLoad_Helper(loadView);
                            UI_Helper.showFaild(loadView, new mListener());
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
     * Retry handler for the failure view; each click repeats the full getData request.
     */
    public class mListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            getData();
        }
    }

}
