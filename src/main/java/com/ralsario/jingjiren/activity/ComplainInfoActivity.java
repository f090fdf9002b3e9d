/*
 * Shows one complaint work order, picked by the "wid" intent extra, and lets the user change its
 * dispatch state. onCreate reads the extra and binds the views, and each onResume calls getData,
 * which fills complainBean, the form list and the state options. The options become two shared
 * structures: arrayList holds the state names in order and hashMap maps each name to its key.
 * Picking a different state in the picker sets currentState, setListViewVisiable turns it into
 * stateKey, and updateOrderState posts that key and closes the screen on success. The call icon
 * opens a popup that dials the complainant's number.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.ComplainInfoAdapter;
import com.ralsario.jingjiren.beans.ComplainBean;
import com.ralsario.jingjiren.beans.FormDataBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.JsonUtils;
import com.ralsario.jingjiren.utils.ListViewUtil;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.views.ListViewForScrollView;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.jingjiren.wheelwin.PhonePopWin;
import com.ralsario.jingjiren.wheelwin.StatePickerPopWin;
import com.ralsario.loadingdialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainInfoActivity extends Activity {
    private Context mContext;
    private Button backButton;
    /**
     * Order id taken from the "wid" extra and sent as "wid" in both the detail and the update
     * request; it stays null when the extra is absent.
     */
    private String wid;
    private TextView tvComplainter; // 投诉人姓名
    private TextView tvMobileNumber;// 联系电话
    private TextView tvWorkState;// 派工状态
    private TextView tvComplainPerson;// 投诉点
    private TextView tvComplainQuestion;// 投诉问题
    private TextView tvAllocateTime;// 分配时间
    private TextView tvComplainTime;// 投诉时间
    private TextView tvDealer;// 处理人
    private TextView tvQuestionDestribe;// 问题描述
    private ImageView ivCall;// 呼叫
    private View loadView;
    private ComplainBean complainBean;
    private RelativeLayout rlChangeState;// 状态列表布局
    private LoadingDialog loadingDialog;
    /**
     * State names in the order they were parsed from "options"; it is both the picker's item list
     * and the list getCurrentPos searches.
     */
    private ArrayList<String> arrayList;
    /**
     * Keeps its previous value when currentState is not found, so the picker then opens at the
     * last known position.
     */
    private int pos = 0;// 状态下标位置
    /**
     * Starts as the loaded wstatestr after each getData and becomes the picked name after each
     * pick.
     */
    private String currentState;// 当前用户所选状态
    /**
     * Maps a state name to its option key; if two keys share a name, the later key wins while
     * arrayList holds the name twice.
     */
    private HashMap<String, String> hashMap;
    private String key;// 状态对应的键值
    /**
     * Key looked up for currentState in setListViewVisiable and sent as "wstate"; null when the
     * name has no entry in hashMap.
     */
    private String stateKey;
    private ArrayList<Map<?,?>> optionList;
    private ArrayList<FormDataBean> formList;
    private ListViewForScrollView listView;
    private ComplainInfoAdapter complainInfoAdapter;
    private ImageView ivArrow;
    private RelativeLayout rlWorkState;

    /**
     * One listener shared by the back button, the state row and the call icon, told apart by view
     * id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.common_title_left_bt3:
                    finish();
                    break;
                case R.id.iv_call:// 呼叫
                    // complainBean stays null until getData succeeds, so taps before the detail
                    // has loaded do nothing.
                    if (complainBean == null) break;
                    PhonePopWin phonePopWin = new PhonePopWin.Builder(mContext, new PhonePopWin.OnPhoneListener() {
                        @Override
                        public void onPhoneCompleted(String number) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // Dials the number stored in complainBean, while the toast shows the
                            // number the popup passes back.
                            intent.setData(Uri.parse("tel:" + complainBean.getCompmobile()));
                            mContext.startActivity(intent);
                            Toast.makeText(mContext, number, Toast.LENGTH_SHORT).show();
                        }
                    }).textCancle("取消").textNumber("联系投诉人 : " + complainBean.getCompmobile())
                            .colorCancle(Color.parseColor("#525a66"))
                            .colorNumber(Color.parseColor("#e84345")).btCancle(19).btNumber(19).build();
                    phonePopWin.showPopWin((Activity) mContext);
                    break;
                case R.id.rl_work_state:
                    if (complainBean == null) break;
                    // Run before building the picker so setPos(pos) opens it on the current state.
                    getCurrentPos();
                    StatePickerPopWin statePickerPopWin = new StatePickerPopWin.Builder(ComplainInfoActivity.this, new StatePickerPopWin.OnStatePickedListener() {

                        @Override
                        public void onStatePickCompleted(String desc) {

                            tvWorkState.setText(desc);
                            currentState = desc;
                            // Recomputed after the pick so pos follows the new state the next time
                            // the picker opens.
                            getCurrentPos();
                            // Must run before updateOrderState, because it sets the stateKey that
                            // the request sends.
                            setListViewVisiable();
                            // Compared with the state loaded from the server, not the previous
                            // pick, so picking the loaded state again sends no request.
                            if (!currentState.equals(complainBean.getWstatestr())) {
                                updateOrderState();
                            }
                        }
                    }).textConfirm("确认").textCancle("取消").viewTextSize(19).btnTextSize(19).colorConfirm(Color.WHITE)
                            .colorCancle(Color.WHITE).setPos(pos).textShow(arrayList).build();
                    statePickerPopWin.showPopWin(ComplainInfoActivity.this);

                    break;
            }
        }
    };

    /**
     * 找出用户选择的状态在状态数组中对应的下标
     */
    public void getCurrentPos() {
        // indexOf gives the first match; for example, with ["A","B","C"] and currentState "B", pos
        // becomes 1.
        if (arrayList.contains(currentState)) {
            pos = arrayList.indexOf(currentState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_info);
        optionList = new ArrayList<>();
        arrayList = new ArrayList<>();
        hashMap = new HashMap<>();
        mContext = this;
        // wid is read here, before onResume runs getData, and initViews creates loadingDialog,
        // which updateOrderState needs.
        getIntentData();
        initViews();
        initListener();
    }

    /**
     * 绑定控件监听
     */
    private void initListener() {
        backButton.setOnClickListener(clickListener);
        rlChangeState.setOnClickListener(clickListener);
        ivCall.setOnClickListener(clickListener);
    }

    /**
     * 异步修改状态
     */
    public void updateOrderState() {
        // The dialog is dismissed in both outcomes, and the user id comes from the locally stored
        // user record.
        loadingDialog.show();
        HashMap<String, String> param = new HashMap<>();
        param.put("wid", wid);
        param.put("sid", UserDBManager.getInstance(mContext).query().getId());
        param.put("wstate", stateKey);
        NetworkProxy.getInstance().getProxy(mContext, param, "http://service.example//api/broker/worder/upstate",
                null, new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (commonBean != null && commonBean.getCode() == 0) {
                            loadingDialog.dismiss();
                            MyHelp.ShowAlertMsg(mContext, "修改成功");
                            // Closes the screen only after a code of 0; on failure the screen
                            // stays open and shows codeMsg when a bean exists.
                            finish();
                        } else {
                            loadingDialog.dismiss();
                            if (commonBean != null) {
                                MyHelp.ShowAlertMsg(mContext, commonBean.getCodeMsg());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the detail each time the screen comes to
        // the front.
        getData();
    }

    /**
     * 绑定数据
     */
    private void setData() {

        tvComplainter.setText(complainBean.getCompperson());
        tvMobileNumber.setText(complainBean.getCompmobile());
        tvWorkState.setText(complainBean.getWstatestr());
        tvComplainPerson.setText(complainBean.getTousupoint());
        tvComplainQuestion.setText(complainBean.getQuestion());
        tvAllocateTime.setText(complainBean.getAssigntime());
        tvComplainTime.setText(complainBean.getComptime());
        tvDealer.setText(complainBean.getDealperson());
        tvQuestionDestribe.setText(complainBean.getQremark());
        // 以下状态不能点击
        int wstate = complainBean.getWstate();
        // States 3, 31 to 35 and 4 make the state row unclickable and hide its arrow; nothing in
        // this class makes the row clickable again after a later reload.
        if ( wstate == 3 || wstate == 31  || wstate == 32 || wstate == 33
                || wstate == 34 || wstate == 35 || wstate == 4 ){
            rlChangeState.setClickable(false);
            ivArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tvComplainter = (TextView) findViewById(R.id.tv_complainter);
        tvMobileNumber = (TextView) findViewById(R.id.tv_mobile_number);
        rlWorkState = (RelativeLayout) findViewById(R.id.rl_work_state);
        tvWorkState = (TextView) findViewById(R.id.tv_work_state);
        tvComplainPerson = (TextView) findViewById(R.id.tv_complain_person);
        tvComplainQuestion = (TextView) findViewById(R.id.tv_complain_question);
        tvAllocateTime = (TextView) findViewById(R.id.tv_allocate_time);
        tvComplainTime = (TextView) findViewById(R.id.tv_complain_time);
        tvDealer = (TextView) findViewById(R.id.tv_dealer);
        tvQuestionDestribe = (TextView) findViewById(R.id.tv_issue_description);
        backButton = (Button) findViewById(R.id.common_title_left_bt3);
        rlChangeState = (RelativeLayout) findViewById(R.id.rl_work_state);
        ivCall = (ImageView) findViewById(R.id.iv_call);
        loadView = findViewById(R.id.ui_helper_complain_load);
        loadingDialog = new LoadingDialog(mContext);
        ivArrow = (ImageView)findViewById(R.id.iv_arrow);

        listView = (ListViewForScrollView) findViewById(R.id.lv_feedback);
        // Measured again at 269, after the adapter has data.
        ListViewUtil.setListViewHeightBasedOnChildren(listView);
        complainInfoAdapter = new ComplainInfoAdapter(mContext);

    }

    /**
     * 网络请求数据
     */
    private void getData() {
        UI_Helper.showLoading(loadView);
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("wid", wid);
        hashmap.put("sid", UserDBManager.getInstance(mContext).query().getId());
        NetworkProxy.getInstance().getProxy(mContext, hashmap, "http://service.example//api/broker/worder/complaintdetail",
                null, new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean commonBean) {

                        // Only code 0 counts as success, and the loading view is hidden in both
                        // branches.
                        if (commonBean != null && commonBean.getCode() == 0) {
                            UI_Helper.hideLoad_Helper(loadView);
                            try {
                                JSONObject discontentObject = new JSONObject(commonBean.getsHttpResult());
                                // The response must contain data.wdata, data.formdata and
                                // data.options; a missing key throws JSONException, which is only
                                // printed, leaving the fields parsed up to that point on screen.
                                JSONObject allData = (JSONObject) discontentObject.get("data");
                                JSONObject data = allData.getJSONObject("wdata");
                                Gson gson = new Gson();
                                complainBean = gson.fromJson(data.toString(), new TypeToken<ComplainBean>() {
                                }.getType());
                                // The call icon is hidden when the mobile number is null or empty.
                                if (complainBean.getCompmobile() == null || complainBean.getCompmobile().equals("")){
                                    ivCall.setVisibility(View.GONE);
                                }
                                // Binding happens before formdata is parsed, so the header fields
                                // show even if a later key is missing.
                                setData();
                                JSONArray formdata = allData.getJSONArray("formdata");
                                formList = gson.fromJson(formdata.toString(),new TypeToken<ArrayList<FormDataBean>>(){}.getType());
                                complainInfoAdapter.setData(formList);
                                listView.setAdapter(complainInfoAdapter);
                                ListViewUtil.setListViewHeightBasedOnChildren(listView);
                                Log.e("formList",formList.toString());
                                JSONObject js = allData.getJSONObject("options");
                                // Cleared before refilling so that repeated onResume calls do not
                                // duplicate options.
                                optionList.clear();
                                arrayList.clear();
                                hashMap.clear();
                                JsonUtils.JsonObject2HashMap(js,optionList);
                                // For each map, every entry adds its value string as a name and
                                // records it against its key; for example, key "31" with name "S"
                                // appends "S" to arrayList and puts "S"→"31" into hashMap.
                                for (int i = 0; i < optionList.size(); i++) {
                                    Map map = optionList.get(i);
                                    Iterator iter = map.keySet().iterator();
                                    while (iter.hasNext()) {

                                        key = iter.next().toString();// 获取map中的key值
                                        Log.e("key",key);
                                        String value = map.get(key).toString();// 状态名称
                                        Log.e("value",value);
                                        arrayList.add(value);
                                        hashMap.put(value, key);
                                    }
                                }
                                // Reset to the server's state so the list visibility and the later
                                // change check start from the loaded order.
                                currentState = complainBean.getWstatestr();
                                setListViewVisiable();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            if (commonBean != null) {
                                MyHelp.ShowAlertMsg(mContext, commonBean.getCodeMsg());
                            }
                            UI_Helper.hideLoad_Helper(loadView);
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        arrayList.clear();
    }

    /**
     * 控制是否显示ListView
     */
    public void setListViewVisiable(){
        // When currentState has no key, the list visibility is left unchanged. Keys "3" and "31"
        // to "35" show the list and any other key hides it, so "32" shows it and "4" hides it.
        stateKey = hashMap.get(currentState);
        Log.e("wstate",stateKey + " ----------");
        if (stateKey != null){
            if (stateKey.equals("31") || stateKey.equals("32") || stateKey.equals("33") || stateKey.equals("34")
                    || stateKey.equals("35") || stateKey.equals("3")){
                listView.setVisibility(View.VISIBLE);
            }else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    private void getIntentData() {
        if (getIntent() != null){
            // getStringExtra returns null when the extra is missing.
            wid = getIntent().getStringExtra("wid");

        }
    }
}
