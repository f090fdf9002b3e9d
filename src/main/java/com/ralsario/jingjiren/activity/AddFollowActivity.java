/*
 * Records one follow-up on an order for a client. Client details and the order id come from the
 * launching Intent. The visit-result and loss-reason option lists are then fetched from the
 * server. The user picks a visit result in a child activity, checks either "continue" or "stop"
 * (the two boxes exclude each other), and then sets a next follow-up time or a loss reason. The
 * choice is validated and posted to the save endpoint. The "type" codes in visitResult and
 * lossResult are what gets sent, while the "desc" strings only drive labels and the unsaved-change
 * check used by both the back key and the left title button.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.DateUtils;
import com.ralsario.jingjiren.utils.JsonUtils;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.StringUtils;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.wheelwin.DatePickerPopWin;
import com.ralsario.loadingdialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFollowActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and used as the Context for dialogs, toasts, network calls
     * and Intents.
     */
    private Context mContext;

    private Button mLeftButton;
    private TextView mRightButton;
    private TextView mAddOrderId;
    private TextView mTitle;

    private TextView mClientName;
    private TextView mClientNumber;
    private TextView mOrderState;
    private EditText mInputContent;
    private ImageButton mCallImageButton;
    private TextView mTvContentLength;

    private RelativeLayout rlVisitResult;
    private TextView tvVisitResult;

    private CheckBox cbYes;
    private CheckBox cbNo;

    private RelativeLayout rlFollowTime;
    private RelativeLayout rlLossReason;
    private TextView tvFollowTime;
    private TextView tvLossReason;

    private CustomAlertDialog mDialong;
    private String mClientPhoneNumber;
    private String mOrderId;
    /**
     * Option arrays filled by getInitData; entries hold "type" and "desc", and child-activity
     * results index into them by position.
     */
    private JSONArray visitArray = new JSONArray();
    private JSONArray lossArray = new JSONArray();
    // 流失原因默认选项
    private int lossPosition = 0;

    /**
     * "1" means continue following, "2" means stop (loss), and "" means neither box is checked;
     * both the save branches and the unsaved-change check read it.
     */
    private String followFlag = "";
    private String visitResult;  //拜访结果
    private String nextTime;
    private String lossResult;
    private String lossMark;
    private LoadingDialog loadingDialog;
    /**
     * Desc of the last saved visit result from the server, compared with pickedVisitDesc to tell
     * whether the user changed the visit result.
     */
    private String lastVisitDesc = "";
    private String pickedVisitDesc = "";

    /**
     * Preselected value handed to the date picker, in the yyyy-MM-dd HH:mm:ss form it expects.
     */
    private String lastTime;

    /**
     * 上次拜访结果
     */
    private List<Map<?, ?>> visitList;
    private int currentYear;
    private JSONObject lastVist;
    /**
     * findViews must run before initViews and initListener, which use the views. initViews must
     * run before getInitData because it sets mOrderId, which getInitData sends as "id".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfollowup);
        mContext = this;
        // Reset before the text watcher is attached in initViews, so only later user edits mark
        // the form as changed.
        isTextChange = false;
        findViews();
        initViews();
        initListener();
        getInitData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh empty list on every resume; getInitData's callback fills it from lastVisitResult
        // and reads the map at index 0.
        visitList=new ArrayList<>();
    }

    /**
     * 拉取初始化数据,拜访结果和流失原因
     */
    private void getInitData() {
        // Sends only the order id and reads visitResultList, lossReasonList and lastVisitResult
        // from the response's "data" object.
        final HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("id", mOrderId);

        NetworkProxy.getInstance().getProxy(mContext, hashMap,
                "http://service.example//api/broker/clue/initcluedetail", null, new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (bean!=null&&bean.getCode()==0){
                            try {
                                JSONObject object = new JSONObject(bean.getsHttpResult()).getJSONObject("data");
                                visitArray=object.getJSONArray("visitResultList");
                                lossArray=object.getJSONArray("lossReasonList");
                                lastVist=object.getJSONObject("lastVisitResult");
                                // Shows the first loss reason as the default label, matching
                                // lossPosition 0. lossResult itself stays unset until a reason is
                                // picked in onActivityResult.
                                tvLossReason.setText(lossArray.getJSONObject(0).getString("desc"));
                                // The last-visit block is only processed when the object has at
                                // least one key; otherwise the visit label keeps its placeholder.
                                if (lastVist!=null&&lastVist.length()>0){
                                JsonUtils.JsonObject2HashMap(lastVist, visitList);
                                    Map<?, ?> hashMap = visitList.get(0);
                                    Iterator<?> it = hashMap.keySet().iterator();
                                    // Every key of the last visit result is walked. visitResult
                                    // ends up as the last key seen, and only a value that is
                                    // neither empty nor "null" updates the label and lastVisitDesc.
                                    while (it.hasNext()) {
                                        String key = it.next().toString();
                                        visitResult=key;
                                        String value = hashMap.get(key).toString();
                                        Log.e("key&value",key+"   "+value);
                                        if (!(value.equals("") || value.equals("null"))) {
                                            lastVisitDesc = value;
                                            tvVisitResult.setText(value);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (bean == null) {
                            ToastUtils.showToast(mContext, "请检查你的网络连接");
                        } else {
                            ToastUtils.showToast(mContext, bean.getCodeMsg());
                        }
                    }
                });
    }

    private void initListener() {
        mLeftButton.setOnClickListener(myClickListener);
        mRightButton.setOnClickListener(myClickListener);
        mCallImageButton.setOnClickListener(myClickListener);
        rlVisitResult.setOnClickListener(myClickListener);
        rlFollowTime.setOnClickListener(myClickListener);
        rlLossReason.setOnClickListener(myClickListener);
        cbYes.setOnCheckedChangeListener(myCheckedListener);
        cbNo.setOnCheckedChangeListener(myCheckedListener);
    }

    /**
     * Checking one box unchecks the other first, and that fires this listener again for the other
     * box with isChecked false, which sets followFlag to "". The flag is assigned only after that
     * call, so, for example, checking "yes" while "no" is set ends with followFlag "1", not "".
     */
    CompoundButton.OnCheckedChangeListener myCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_success_box:
                    if (isChecked) {
                        cbNo.setChecked(false);
                        rlFollowTime.setVisibility(View.VISIBLE);
                        rlLossReason.setVisibility(View.GONE);
                        followFlag = "1";
                        // Switching to continue discards any loss choice: the position returns to
                        // 0, the label to the first reason, and the detail text is cleared, so a
                        // later switch to "no" needs the detail re-entered.
                        lossPosition = 0;
                        try {
                            tvLossReason.setText(lossArray.getJSONObject(0).getString("desc"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        lossMark = null;
                    } else {
                        followFlag = "";
                    }
                    break;

                case R.id.cb_fail_box:
                    if (isChecked) {
                        cbYes.setChecked(false);
                        rlFollowTime.setVisibility(View.GONE);
                        rlLossReason.setVisibility(View.VISIBLE);
                        followFlag = "2";
                        // Switching to stop drops any chosen next time and restores the time
                        // label's prompt, so a stale time is not kept.
                        nextTime = null;
                        tvFollowTime.setText("请选择时间");
                    } else {
                        followFlag = "";
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Each cast must match the widget type declared in activity_addfollowup for these ids.
     */
    public void findViews() {
        mLeftButton = (Button) findViewById(R.id.common_title_left_bt2);
        mRightButton = (TextView) findViewById(R.id.common_title_right_bt2);
        mClientName = (TextView) findViewById(R.id.tv_client_name);
        mClientNumber = (TextView) findViewById(R.id.tv_client_number);
        mOrderState = (TextView) findViewById(R.id.tv_order_state);
        mInputContent = (EditText) findViewById(R.id.et_inputcontent);
        mCallImageButton = (ImageButton) findViewById(R.id.main_call_btn_add_follow);
        mTvContentLength = (TextView) findViewById(R.id.tv_content_length);
        mAddOrderId = (TextView) findViewById(R.id.tv_order_client_number);
        rlVisitResult = (RelativeLayout) findViewById(R.id.rl_visit_result);
        tvVisitResult = (TextView) findViewById(R.id.tv_visit_result);

        cbYes = (CheckBox) findViewById(R.id.cb_success_box);
        cbNo = (CheckBox) findViewById(R.id.cb_fail_box);
        rlFollowTime = (RelativeLayout) findViewById(R.id.rl_follow_time);
        rlLossReason = (RelativeLayout) findViewById(R.id.rl_loss_reason);

        tvFollowTime = (TextView) findViewById(R.id.tv_follow_time_value);
        tvLossReason = (TextView) findViewById(R.id.tv_loss_reason_value);
    }

    public void initViews() {
        loadingDialog = new LoadingDialog(mContext);
        // Missing extras leave these fields null. The TextViews then show nothing, and mOrderId is
        // sent as null.
        if (getIntent() != null) {
            Intent intent = getIntent();
            String ClientName = intent.getStringExtra("clientname");
            mClientPhoneNumber = intent.getStringExtra("clientphone");
            String OrderState = intent.getStringExtra("clientstate");

            mOrderId = intent.getStringExtra("orderid");
            mClientName.setText(ClientName);
            mClientNumber.setText(mClientPhoneNumber);
            mOrderState.setText(OrderState);
            mAddOrderId.setText(mOrderId);
        }

        // Attached after the views are filled from the Intent, so that setup does not count as a
        // user edit.
        mInputContent.addTextChangedListener(myTextWatcher);
    }

    /**
     * The loading dialog stays up until the callback runs. On code 0 the activity finishes and a
     * success alert is shown; otherwise the dialog is dismissed and a long toast shows either the
     * network hint or the server message.
     */
    public void saveData(final HashMap<String,String> hashMap) {
        loadingDialog.show();
        NetworkProxy.getInstance().getProxy(mContext, hashMap,
                "http://service.example//api/broker/clue/saveorderclue", null, new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (bean != null && bean.getCode() == 0) {
                            finish();
                            loadingDialog.dismiss();
                            MyHelp.ShowAlertMsg(mContext, "保存成功");
                        } else {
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

    private boolean isTextChange;
    /**
     * Only afterTextChanged does work: it flags the form as edited and refreshes the counter.
     */
    TextWatcher myTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isTextChange = true;
            // The alert fires only when the length is exactly 500. For example, typing the 500th
            // character shows it, while 499 or a paste that jumps past 500 does not. The outer 200
            // check never changes the result.
            if (mInputContent.length() >= 200) {
                if (mInputContent.length() == 500)
                    MyHelp.ShowAlertMsg(AddFollowActivity.this, "最多只能输入500字");
            }
            // The counter reads like "37/500字" for 37 characters.
            mTvContentLength.setText((mInputContent.length()) + "/500" + "字");
        }
    };

    /**
     * Single handler for the title buttons, the call button and the three selector rows, switched
     * on view id.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_right_bt2:
                    // Validation goes in order: visit result, follow flag, then checks for the
                    // chosen branch. A visit result counts as chosen when the label no longer
                    // shows the placeholder, which also holds when a last result was loaded.
                    if (tvVisitResult.getText().toString().equals("请选择拜访结果")) {
                        MyHelp.ShowAlertMsg(mContext, "请选择拜访结果");
                    } else if (StringUtils.isEmptyNull(followFlag)) {
                        MyHelp.ShowAlertMsg(mContext, "请选择是否继续跟进");
                    } else if (followFlag.equals("1")) {
                        // The continue branch needs a next time and a non-empty remark, then saves
                        // directly without confirming.
                        if (StringUtils.isEmptyNull(nextTime)) {
                            ToastUtils.showToast(mContext, "请选择下次跟进时间");
                        } else if (StringUtils.isEmptyNull(mInputContent.getText().toString())) {
                            MyHelp.ShowAlertMsg(mContext, "请添加跟进备注");
                        } else {
                            final HashMap<String,String> map=new HashMap<>();
                            map.put("id",mOrderId);
                            // sid is the id of the user record returned by the local UserDBManager
                            // query.
                            map.put("sid", UserDBManager.getInstance(mContext).query().getId());
                            map.put("visitresult",visitResult);
                            map.put("clueremark",mInputContent.getText().toString());
                            map.put("followupflag", followFlag);
                            map.put("nexttime",nextTime);
                            saveData(map);
                        }
                    } else if (followFlag.equals("2")) {
                        // The stop branch needs the loss detail text returned by the loss-reason
                        // screen and a remark. It then asks for confirmation, because the server
                        // sets the order to lost and this cannot be undone.
                        if (StringUtils.isEmptyNull(lossMark)) {
                            MyHelp.ShowAlertMsg(mContext, "请填写流失原因的详细内容");
                        } else {
                            if (StringUtils.isEmptyNull(mInputContent.getText().toString())) {
                                MyHelp.ShowAlertMsg(mContext, "请添加跟进备注");
                            } else {
                                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
                                customAlertDialog.setTitle("温馨提示");
                                customAlertDialog.setMessage("您选择了不再继续跟进,订单将被置为已流失状态,操作不可撤销,是否确定保存?");
                                customAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        customAlertDialog.dismiss();
                                    }
                                });
                                customAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The map is built inside the confirm handler, so it
                                        // carries the field values at the moment "确定" is tapped.
                                        final HashMap<String,String> hashMap=new HashMap<>();
                                        hashMap.put("id",mOrderId);
                                        hashMap.put("sid",UserDBManager.getInstance(mContext).query().getId());
                                        hashMap.put("visitresult",visitResult);
                                        hashMap.put("lossreason",lossResult);
                                        hashMap.put("lossremark",lossMark);
                                        hashMap.put("clueremark",mInputContent.getText().toString());
                                        hashMap.put("followupflag", followFlag);
                                        saveData(hashMap);
                                        customAlertDialog.dismiss();
                                    }
                                });
                                customAlertDialog.show();
                            }
                        }
                    }
                    break;
                case R.id.common_title_left_bt2:
                    // Same rule as onBackPressed: a save prompt appears when the remark was
                    // edited, a follow flag is set, or a picked visit desc differs from the loaded
                    // one. For example, last "A" with picked "A" just finishes, while picked "B"
                    // prompts.
                    if (isTextChange || !followFlag.equals("")) {
                        MyHelp.showSaveDialog(AddFollowActivity.this);
                    } else {
                        if (!pickedVisitDesc.equals("")) {
                            if (!lastVisitDesc.equals(pickedVisitDesc)) {
                                MyHelp.showSaveDialog(AddFollowActivity.this);
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                    break;
                case R.id.main_call_btn_add_follow:
                    MyHelp.showCallDialg(mContext, mClientPhoneNumber);
                    break;
                case R.id.rl_visit_result:
                    // Passes the current visitResult (a type code or key) as "position". The
                    // result comes back through onActivityResult with result code 1.
                    Intent intent = new Intent(mContext, AddFollowVistResultActivity.class);
                    intent.putExtra("id",mOrderId);
                    intent.putExtra("position",visitResult);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.rl_follow_time:
                    // The keyboard is hidden so it does not cover the picker popup.
                    hideSoftBoard();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    currentYear = calendar.get(Calendar.YEAR);
                    // With no time chosen the picker starts at now. Otherwise the stored
                    // "yyyy-MM-dd HH:mm" value gets ":00" appended, for example "… 14:30" becomes
                    // "… 14:30:00", to fit the seconds format dateChose expects.
                    if (nextTime == null) {
                        lastTime = df.format(new Date());
                    } else {
                        StringBuilder builder = new StringBuilder(nextTime);
                        lastTime = builder.append(":00").toString();
                        Log.e("lasttime", lastTime);
                    }

                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(
                            AddFollowActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int month, int day, int hour, int minute, String dateDesc) {
                            // A picked time earlier than now is rejected and leaves nextTime
                            // unchanged. A dateDesc that fails to parse gives null and is accepted
                            // as is.
                            Date d = DateUtils.parse(dateDesc, "yyyy-MM-dd HH:mm");
                            if (d != null && d.getTime() < new Date().getTime()) {
                                MyHelp.ShowAlertMsg(AddFollowActivity.this, "不能早于当前时间哦");
                            } else {
                                tvFollowTime.setText(dateDesc);
                                nextTime = dateDesc;
                            }
                        }
                    }).textConfirm("确认").textCancel("取消").btnTextSize(19) // button文字大小
                            .viewTextSize(19).colorCancel(Color.WHITE).colorConfirm(Color.WHITE).minYear(currentYear) // 最小年份
                            .maxYear(currentYear + 2) // 最大年份
                            .dateChose(lastTime) // 日期选择（格式：yyyy-MM-dd HH:mm:ss）
                            .setTitle("选择下次跟进时间").build();
                    pickerPopWin.showPopWin(AddFollowActivity.this);
                    break;
                case R.id.rl_loss_reason:

                    // Sends the current loss position as a string together with any existing
                    // detail text, so the child screen can preselect them. The answer returns with
                    // result code 2.
                    Intent intentLoss = new Intent(mContext, AddFollowLossReasonActivity.class);
                    intentLoss.putExtra("id",mOrderId);
                    intentLoss.putExtra("position",String.valueOf(lossPosition));
                    intentLoss.putExtra("mark",lossMark);
                    startActivityForResult(intentLoss, 2);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 返回按钮时
     */
    public void onBackPressed() {
        if (isTextChange || !followFlag.equals("")) {
            MyHelp.showSaveDialog(AddFollowActivity.this);
        } else {
            if (!pickedVisitDesc.equals("")) {
                if (!lastVisitDesc.equals(pickedVisitDesc)) {
                    MyHelp.showSaveDialog(AddFollowActivity.this);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftBoard() {
        // Uses the remark field's window token, since that EditText is the one that can hold the
        // keyboard on this screen.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputContent.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is on the result code set by the child activity (1 for visit result, 2 for loss
        // reason), not on the request code. data and its extras must be non-null in both cases.
        if (resultCode == 1) {
            int position = data.getExtras().getInt("position");
            try {
                // position must be a valid index into visitArray. An out-of-range index throws
                // JSONException, which is caught, and the earlier selection is left as it was.
                String reason = visitArray.getJSONObject(position).getString("desc");
                // visitResult is sent to the server as the entry's "type", while the label and
                // pickedVisitDesc take its "desc". pickedVisitDesc is later compared with lastVisitDesc to detect an unsaved
                // change.
                visitResult=visitArray.getJSONObject(position).getString("type");
                pickedVisitDesc = reason;
                tvVisitResult.setText(reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (resultCode == 2) {
            Bundle bundle = data.getExtras();
            // The loss position, detail text and type code are taken from the returned extras and
            // lossArray; only the desc is shown in the label.
            lossPosition = bundle.getInt("position");
            lossMark = bundle.getString("lossmark");
            Log.e("lossmark~~",lossMark);
            try {
                String reason = lossArray.getJSONObject(lossPosition).getString("desc");
                lossResult=lossArray.getJSONObject(lossPosition).getString("type");
                tvLossReason.setText(reason);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

}
