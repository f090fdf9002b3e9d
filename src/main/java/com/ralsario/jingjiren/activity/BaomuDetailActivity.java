/*
 * Shows one nanny's entry in a broker's order and lets the broker change her status and send it to
 * the server. onCreate builds the views and then calls getIntentData, which requests the detail
 * using the orderid, bid and bstate extras. That request's callback fills the status labels and
 * their keys (arrayList, bmstate), the failure reason list and the labels, and decides which
 * panels and the save button are shown. The save button has no fixed action: the status picker,
 * the date picker and the two text watchers each replace its click listener, so the latest of
 * these events decides what a save click checks. Changes reach the server only through
 * updateyxBaomuState, called either directly or from showSendBookSuccessDialog, and a reply with
 * code 0 closes the screen.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.FailReasonAdapter;
import com.ralsario.jingjiren.beans.BaomuBean;
import com.ralsario.jingjiren.beans.OptionsBean;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.DateUtils;
import com.ralsario.jingjiren.utils.ListViewUtil;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.StringUtils;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.views.ListViewForScrollView;
import com.ralsario.jingjiren.views.UI_Helper;
import com.ralsario.jingjiren.wheelwin.DatePickerPopWin;
import com.ralsario.jingjiren.wheelwin.PhonePopWin;
import com.ralsario.jingjiren.wheelwin.StatePickerPopWin;
import com.ralsario.loadingdialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in two stages: views in initViews, and order data in the detail response
 * callback. Most data fields stay null until that response arrives, and the click handlers read
 * them later.
 */
public class BaomuDetailActivity extends Activity {

    private EditText etInterviewAddress; // 面试地址
    private TextView mSellerId; // 经纪人ID
    private EditText etInputReason ; // 输入的失败原因
    private TextView mBaomuName; // 保姆姓名
    private TextView mServiceAddress; // 服务区域
    private TextView mContactPhone; // 联系电话
    private TextView mSellerState; // 经纪人状态
    private TextView interviewTime; //预约面试时间
    private TextView failReason; // 失败原因
    private ImageButton mMobileIcon; // 拨打电话
    private Button mBackButton; // 回退
    private Button baocunButton;  //保存或添加
    private TextView contentLength ;

    private RelativeLayout mChangeSellerState; // 点击经纪人状态
    private RelativeLayout selectTime;   // 选择面试时间
    private RelativeLayout showInterviewFail ; // 显示面试失败
    private RelativeLayout selectFailReason ; //选择面试失败原因
    private RelativeLayout inputReason ; //输入面试失败详细原因
    private RelativeLayout bookSuccess ; // 预约成功下的 input_time 和 address 控件
    private RelativeLayout checkBaoMuInfo ; //查看保姆基本信息
    private RelativeLayout checkOtherIntervieweInfo ; //查看其他面试信息

    private Context  mContext;
    private JSONObject jsonObject;
    /**
     * Status labels in the order of the response's options array; the status picker displays them
     * and pos indexes into them.
     */
    private ArrayList arrayList ; // 经纪人状态的数据
    private FailReasonAdapter failReasonAdapter;
    private ListView failReasonList;
    private View loadView; // 加载
    private String currentTime ;
    /**
     * Label of the chosen status. It comes from the loaded status unless a pick came first, and it
     * is the key looked up in bmstate when the booking dialog saves.
     */
    private String selectCurrentState ;
    /**
     * Time sent with a booking. It starts as the loaded mstime and is replaced only by a date pick
     * that is not in the past.
     */
    private String selectInterviewTime ;
    private ArrayList<OptionsBean> failOption;

    /**
     * Row the status picker opens on: the index of the loaded status in arrayList, or 0 when that
     * label is not among the options.
     */
    private int  pos = 0 ;// 默认位置
    /**
     * Set by the first status pick and never cleared; only the initial save listener reads it.
     */
    private Boolean isSelectState = false ; //是否选择过商家状态
    private int currentYear  ;
    private String sellerId ; // 经纪人ID
    private String baomuName ;// 保姆姓名
    private String baomuMobile; // 联系电话
    private String baomuAddress ; // 服务区域
    private String sellerState; // 经纪人状态
    private String id ;  //订单ID
    private String bid ;  //经纪人ID
    private String nid ;  //岗位ID
    private String sid ;  //用户ID
    /**
     * state is the order's state and baomuState is the loaded bstate; together they decide in the
     * detail callback whether save is shown.
     */
    private long state ;
    private long baomuState ;// 保姆状态
    private String mfailReason ;// 失败原因
    private String mstime ;// 面试时间
    private String msaddress ;// 地址

    /**
     * Maps each status label to its numeric key. The label chosen in the picker is looked up here
     * to get the bstate value posted to the server.
     */
    private HashMap<String,Long> bmstate ;  // 保姆的不同状态，需要传给后台
    private BaomuBean baomuBean;

    /**
     * Attaches the text watchers when focus changes, on both gain and loss. Removing before adding
     * keeps a single copy of each watcher however often focus moves. Text set before a field first
     * changes focus, as the detail callback does, does not reach its watcher.
     */
    View.OnFocusChangeListener myChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()){
                case R.id.et_interview_address :
                    etInterviewAddress.removeTextChangedListener(myTextWatcher);
                    etInterviewAddress.addTextChangedListener(myTextWatcher);
                    break ;
                case R.id.et_inputcontent :
                    etInputReason.removeTextChangedListener(myTextWatcher02);
                    etInputReason.addTextChangedListener(myTextWatcher02);
                    break ;
                default:
                    break ;
            }
        }
    };

    /**
     * Re-targets the save button each time the interview address changes.
     */
    TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // With an address present, the save listener is swapped only when the time label no
            // longer shows the placeholder. Otherwise the earlier listener stays; for example,
            // typing one character while the label still reads the placeholder keeps whatever
            // listener a picker set.
            if(etInterviewAddress.length() > 0){  // 如果面试地址长度大于零 （不管是更改的还是第一次插入的）--> 更改保存上设置监听
                if(!"请选择面试时间".equals(interviewTime.getText().toString().trim())){
                    baocunButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The time checked is the one the booking dialog sends: the loaded
                            // mstime or the last accepted date pick.
                            Date d = DateUtils.parse(selectInterviewTime,"yyyy-MM-dd HH:mm") ;
                            // A time earlier than now blocks the dialog. Otherwise the dialog
                            // sends the key of selectCurrentState as it stands at click time.
                            if(d.getTime() < new Date().getTime()){
                                ToastUtils.showToast(mContext,"预约面试时间不能早于当前时间,请进行修改");
                            }else{
                                showSendBookSuccessDialog(BaomuDetailActivity.this,selectCurrentState);
                            }
                        }
                    });
                }
                // The alert fires only when the length is exactly 50, so every edit that lands on
                // 50 shows it again.
                if(etInterviewAddress.length() == 50){
                    MyHelp.ShowAlertMsg(mContext,"最多只能输入50字");
                }
            }else if(etInterviewAddress.length() == 0){
                // Clearing the address turns save into a prompt for it, replacing any listener set
                // earlier.
                baocunButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast(mContext,"请填写面试地点");
                    }
                });
            }
        }
    } ;

    /**
     * Re-targets the save button each time the detailed failure reason changes.
     */
    TextWatcher myTextWatcher02 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            if(etInputReason.length() > 0){
                // The status key is taken from selectCurrentState when the text changes, not when
                // save is clicked.
                final String baomustate = String.valueOf(bmstate.get(selectCurrentState));
                baocunButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter's selection flag gates the request. failReasonKey is sent as
                        // the reason code and the typed text as inputreason, with time and address
                        // left empty.
                        if(failReasonAdapter.isSelectState){
                            final String  failReason = String.valueOf(failReasonAdapter.failReasonKey);
                            updateyxBaomuState(id, bid, nid, sid, baomuMobile, baomustate, ""
                                    , "", failReason, etInputReason.getText().toString());
                        }else{
                            ToastUtils.showToast(mContext,"请先选择失败原因");
                        }
                    }
                });
                // As with the address, the alert appears only when the length is exactly 200.
                if(etInputReason.length() == 200){
                    MyHelp.ShowAlertMsg(mContext,"最多只能输入200字");
                }
            }else {
                // Empty text turns save into a prompt only.
                baocunButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast(mContext,"请填写失败的详细原因");
                    }
                });
            }
        }
    } ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baomu_detail);
        mContext = this ;
        // sid is the logged-in user's id from the local user database and is posted with every
        // update.
        sid = UserDBManager.getInstance(mContext).query().getId();
        // Both collections are created before the request because its callback fills them.
        bmstate = new HashMap<String,Long>();
        arrayList = new ArrayList();
        // Views must exist before getIntentData, whose callback sets the adapter and labels, and
        // before initListener attaches handlers to them.
        initViews();
        getIntentData() ;
        initListener();
        // The loading view is hidden again at the start of the detail callback.
        if(loadView!=null)
            UI_Helper.showLoading(loadView);
    }

    /**
     * Requests the order detail and, in the callback, fills the data fields the handlers depend
     * on. The bean extra is only passed on to the info screen; orderid and bid are also reused in
     * every later request.
     */
    private void getIntentData() {
        if(getIntent()!=null) {
            id =  getIntent().getStringExtra("orderid");
            bid = getIntent().getStringExtra("bid");
            baomuBean=  (BaomuBean) getIntent().getSerializableExtra("bean");
            final String bstate = getIntent().getStringExtra("bstate");
            HashMap<String, String> hashmap = new HashMap<String, String> ();
            hashmap.put("id",id);
            hashmap.put("bid",bid);
            hashmap.put("bstate",bstate);
            NetworkProxy.getInstance().getProxy(mContext, hashmap,
                    "http://service.example//api/broker/order/yxbaomudetail", null,
                    new OnSuccessListener() {
                        @Override
                        public void onSuccess(CommonBean bean) {
                            // Loading is hidden on every response. With a null bean or a non-zero
                            // code nothing else is filled, and failOption is left as an empty
                            // list.
                            UI_Helper.hideLoad_Helper(loadView);
                            JSONObject object;
                            failOption = new ArrayList<OptionsBean>();
                            if (bean != null && bean.getCode() == 0) {
                                try {
                                    object = new JSONObject(bean.getsHttpResult());
                                    jsonObject = (JSONObject) object.get("data");
                                    final JSONArray jsonArray = jsonObject.getJSONArray("options");
                                    // Each option is key and value: the value goes to arrayList at
                                    // the same index and into bmstate as value to key. For
                                    // example, options {7,A},{9,B} give arrayList [A, B] and
                                    // bmstate {A=7, B=9}. A repeated value appears twice in
                                    // arrayList but keeps only the later key in bmstate.
                                    for (int i =0;i<jsonArray.length();i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                        arrayList.add(i, jsonObject.getString("value"));
                                        bmstate.put(jsonObject.getString("value"),jsonObject.getLong("key"));
                                    }
                                    // The loop's jsonObject is local to the loop, so from here on
                                    // jsonObject is the data object again. failedreasons is read
                                    // as text and turned into OptionsBean items by Gson.
                                    String failReson = jsonObject.getString("failedreasons");
                                    Type list = new TypeToken<ArrayList<OptionsBean>>() {}.getType();
                                    failOption = new Gson().fromJson(failReson, list);
                                    // The list sits inside a scroll view, so its height is set
                                    // from its children once the data is in.
                                    failReasonList.setAdapter(failReasonAdapter);
                                    failReasonAdapter.setData(failOption);
                                    ListViewUtil.setListViewHeightBasedOnChildren(failReasonList);
                                    sellerId = jsonObject.getString("id"); // 经纪人ID
                                    baomuName = jsonObject.getString("name"); // 保姆姓名
                                    baomuAddress = jsonObject.getString("address"); // 服务区域
                                    baomuMobile = jsonObject.getString("mobile");  // 联系电话
                                    sellerState = jsonObject.getString("bstatestr");  //经纪人状态
                                    // A status picked before this response arrived is kept;
                                    // otherwise the loaded status label becomes the selection.
                                    if(selectCurrentState == null){
                                        selectCurrentState = sellerState; //当前选定的状态
                                    }
                                    if(arrayList.contains(sellerState)){
                                        pos = arrayList.indexOf(sellerState);
                                    }
                                    nid = jsonObject.getString("nid"); // 岗位ID
                                    state = jsonObject.getLong("state");
                                    baomuState = jsonObject.getLong("bstate");
                                    mfailReason = jsonObject.getString("failedreason") ;
                                    mstime = jsonObject.getString("mstime") ;
                                    if(mstime!=null){
                                        currentTime = mstime ;
                                    }
                                    // The booking dialog sends this value unless a later date pick
                                    // that is not in the past replaces it.
                                    selectInterviewTime = mstime;  // 绑定改变状态时候的面试时间
                                    msaddress = jsonObject.getString("msaddress");
                                    // With bstate 101 the booking panel opens filled with the
                                    // saved time and address; with 102 or 103 the saved failure
                                    // reason is shown instead.
                                    if(baomuState == 101){
                                        bookSuccess.setVisibility(View.VISIBLE);
                                        interviewTime.setText(mstime);
                                        etInterviewAddress.setText(msaddress);
                                    }
                                    if(baomuState == 102 || baomuState == 103){
                                        showInterviewFail.setVisibility(View.VISIBLE);
                                        failReason.setText(mfailReason);
                                    }
                                    // 订单状态和保姆状态满足条件时显示保存按钮
                                    if((state == 1 || state == 54 || state == 55|| state == 53|| state == 52)
                                            && (baomuState == 108 || baomuState == 101 || baomuState == 102 || baomuState == 103|| baomuState == 104)){
                                        // For example, order state 53 with bstate 104 shows save,
                                        // while state 53 with bstate 105 leaves it as the layout
                                        // sets it.
                                        baocunButton.setVisibility(View.VISIBLE);
                                    }
                                    // The ID label shows the bid extra from the intent.
                                    mSellerId.setText(bid);
                                    mBaomuName.setText(baomuName);
                                    mServiceAddress.setText(baomuAddress);
                                    mContactPhone.setText(baomuMobile);
                                    mSellerState.setText(sellerState);
                                } catch (JSONException e) {
                                    // Parsing stops at the first failing key; fields and labels
                                    // set before it keep their values and later ones stay unset.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Only looks up views and creates the failure reason adapter; the adapter is attached to its
     * list in the detail callback.
     */
    private void initViews() {
        contentLength = (TextView) findViewById(R.id.tv_content_length);
        mSellerId = (TextView)findViewById(R.id.tv_brooker_id);
        mBaomuName = (TextView)findViewById(R.id.tv_baomu_name);
        mServiceAddress = (TextView)findViewById(R.id.tv_service_address);
        mContactPhone = (TextView)findViewById(R.id.tv_contact_mobile);
        mMobileIcon = (ImageButton)findViewById(R.id.ib_call_phone);
        mSellerState = (TextView)findViewById(R.id.tv_change_seller_state); // 经纪人状态
        mChangeSellerState = (RelativeLayout)findViewById(R.id.rl_change_seller_state); // 经纪人更改状态
        mBackButton = (Button) findViewById(R.id.bt_back);
        bookSuccess = (RelativeLayout)findViewById(R.id.rl_book_success);
        selectTime = (RelativeLayout)findViewById(R.id.rl_interview_time); // 选择面试时间
        interviewTime = (TextView)findViewById(R.id.tv_interview_time);
        loadView = findViewById(R.id.ui_detail_helper_view);
        baocunButton = (Button) findViewById(R.id.bt_tianjia);
        etInterviewAddress =  (EditText) findViewById(R.id.et_interview_address);
        selectFailReason = (RelativeLayout)findViewById(R.id.rl_select_fail_reason);
        showInterviewFail = (RelativeLayout)findViewById(R.id.rl_fail_reason);
        checkBaoMuInfo = (RelativeLayout) findViewById(R.id.rl_check_baomu);
        checkOtherIntervieweInfo = (RelativeLayout) findViewById(R.id.rl_check_other_info);
        failReasonList = (ListViewForScrollView) findViewById(R.id.lv_fail_reason_list);
        failReason  = (TextView) findViewById(R.id.faile_reason);
        etInputReason = (EditText) findViewById(R.id.et_inputcontent);
        inputReason = (RelativeLayout) findViewById(R.id.rl_input_content);
        failReasonAdapter = new FailReasonAdapter(mContext);
    }

    /**
     * All clicks go to myClickListener at first, including save. The two edit fields get only the
     * focus listener, which in turn attaches their watchers.
     */
    private void initListener() {
        mBackButton.setOnClickListener(myClickListener);
        mMobileIcon.setOnClickListener(myClickListener);
        mChangeSellerState.setOnClickListener(myClickListener);
        selectTime.setOnClickListener(myClickListener);
        etInterviewAddress.setOnFocusChangeListener(myChangeListener);
        etInputReason.setOnFocusChangeListener(myChangeListener);
        checkBaoMuInfo.setOnClickListener(myClickListener);
        baocunButton.setOnClickListener(myClickListener);
        checkOtherIntervieweInfo.setOnClickListener(myClickListener);

    }

    /**
     * Uses the address field's window token, which belongs to the whole window, so the keyboard
     * closes whichever field has focus. Called before each picker opens.
     */
    public void hideSoftBoard(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInterviewAddress.getWindowToken(), 0);
    }

    /**
     * Shared click handler. Its df formatter includes seconds and supplies the date picker's
     * starting value.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.bt_back:  //返回按钮
                    pressBack();
                    break;
                case R.id.rl_check_baomu: //查看保姆基本信息
                    // Passes on the bean extra this screen received, unchanged.
                    Intent intent_info = new Intent(mContext, BaomuFilterInfoActivity.class);
                    intent_info.putExtra("bean",baomuBean);
                    startActivity(intent_info);
                    break;
                case R.id.ib_call_phone://点击打电话
                    // The pop-up shows the nanny's number. Confirming starts ACTION_CALL on
                    // baomuMobile, which dials at once rather than opening the dialer, and then
                    // toasts the number the pop-up returns.
                    PhonePopWin phonePopWin = new PhonePopWin.Builder(mContext, new PhonePopWin.OnPhoneListener() {
                        @Override
                        public void onPhoneCompleted(String phoneNumber) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + baomuMobile));
                            mContext.startActivity(intent);
                            Toast.makeText(mContext,phoneNumber,Toast.LENGTH_SHORT).show();
                        }
                    })
                            .textCancle("取消")
                            .textNumber("联系保姆 : "+baomuMobile)
                            .colorCancle(Color.parseColor("#525a66"))
                            .colorNumber(Color.parseColor("#e84345"))
                            .btCancle(19)
                            .btNumber(19)
                            .build();
                    phonePopWin.showPopWin((Activity)mContext);
                    break;
                case R.id.rl_change_seller_state:  //经纪人更改当前状态
                    hideSoftBoard();
                    // The picker needs the options from the detail response; before it arrives, or
                    // when it holds none, an alert is shown instead.
                    if(arrayList!=null && arrayList.size() > 0){
                        StatePickerPopWin picker = new StatePickerPopWin.Builder(BaomuDetailActivity.this, new StatePickerPopWin.OnStatePickedListener() {
                            @Override
                            public void onStatePickCompleted(final String stateDesc) {
                                // Each pick marks a status as chosen and looks up its key now, so
                                // each branch's save listener sends the key of this pick.
                                selectCurrentState = stateDesc;
                                isSelectState = true;
                                final String baomustate = String.valueOf(bmstate.get(stateDesc));
                                if((!sellerState.equals(stateDesc) && !"面试失败".equals(stateDesc) && !"预约失败".equals(stateDesc))
                                        || !sellerState.equals(stateDesc)){
                                }
                                // Booking success: hide the failure inputs, open the booking panel
                                // and ask the server, with type 1, whether a booking can be added
                                // before save is re-armed.
                                if("预约成功".equals(stateDesc)){
                                    inputReason.setVisibility(View.GONE);
                                    bookSuccess.setVisibility(View.VISIBLE);
                                    selectFailReason.setVisibility(View.GONE);
                                    showInterviewFail.setVisibility(View.GONE);
                                    HashMap<String,String> hashMap = new HashMap<String, String>();
                                    hashMap.put("id",id);
                                    hashMap.put("type","1");
                                    hashMap.put("bid",bid);
                                    NetworkProxy.getInstance().getProxy(mContext,hashMap,
                                            "http://service.example//api/broker/order/checkaddyxbao", null,
                                            new OnSuccessListener() {
                                                @Override
                                                public void onSuccess(CommonBean bean) {
                                                    if(bean!=null && bean.getCode() == 0){
                                                        JSONObject object ;
                                                        try {
                                                            object = new JSONObject(bean.getsHttpResult());
                                                            JSONObject jsonObject = object.getJSONObject("data");
                                                            int state = jsonObject.getInt("state");
                                                            String statemsg = jsonObject.getString("statemsg");
                                                            // A check state of 1 shows the server's message.
                                                            // Closing the dialog resets the time label to the
                                                            // placeholder, and save keeps its previous listener.
                                                            if(state == 1){
                                                                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
                                                                customAlertDialog.setTitle("提示");
                                                                customAlertDialog.setMessage(statemsg);
                                                                customAlertDialog.show();
                                                                customAlertDialog.setSingleButton("知道了", new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        customAlertDialog.dismiss();
                                                                        interviewTime.setText("请选择面试时间");
                                                                    }
                                                                });
                                                            }else{
                                                                // Otherwise the saved time and address are shown, or
                                                                // the placeholder and hint when they are empty.
                                                                if (StringUtils.isEmpty(mstime)) {
                                                                    interviewTime.setText("请选择面试时间");
                                                                } else {
                                                                    interviewTime.setText(mstime);
                                                                }
                                                                if (StringUtils.isEmpty(msaddress)) {
                                                                    etInterviewAddress.setHint("请填写面试地点");
                                                                } else {
                                                                    etInterviewAddress.setText(msaddress);
                                                                }
                                                                // Once its checks pass, save leads to
                                                                // showSendBookSuccessDialog with this pick's label.
                                                                baocunButton.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // The label is checked for the placeholder, then the
                                                                        // address; the past-time check uses mstime from the
                                                                        // detail response.
                                                                        if ("请选择面试时间".equals(interviewTime.getText().toString().trim())) {
                                                                            ToastUtils.showToast(mContext, "请先选择面试时间");
                                                                        } else if (StringUtils.isEmpty(etInterviewAddress.getText().toString().trim())) {
                                                                            ToastUtils.showToast(mContext, "请先填写面试地点");
                                                                        } else if (DateUtils.parse(mstime, "yyyy-MM-dd HH:mm").getTime() < new Date().getTime()) {
                                                                            ToastUtils.showToast(mContext, "预约面试时间不能早于当前时间,请进行修改");
                                                                        } else {
                                                                            showSendBookSuccessDialog(BaomuDetailActivity.this, stateDesc);
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }) ;
                                }else if("预约失败".equals(stateDesc) || "面试失败".equals(stateDesc) ){
                                    // Either failure status shows the reason list and the detail
                                    // box. Save then needs a chosen reason and non-empty detail
                                    // text, and sends both with empty time and address.
                                    inputReason.setVisibility(View.VISIBLE);
                                    bookSuccess.setVisibility(View.GONE);
                                    selectFailReason.setVisibility(View.VISIBLE);
                                    baocunButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //先判断失败原因是否选择了
                                            String failReason = String.valueOf(failReasonAdapter.failReasonKey);
                                            Log.e("failReason",failReason);
                                            // A key of 0 is treated as no reason chosen.
                                            if("0".equals(failReason)){
                                                MyHelp.ShowAlertMsg(mContext,"请选择失败原因");
                                            }else if(StringUtils.isEmptyNull(etInputReason.getText().toString())){
                                                MyHelp.ShowAlertMsg(mContext,"请填写失败的详细原因");
                                            }else{
                                                updateyxBaomuState(id, bid, nid, sid, baomuMobile, baomustate, ""
                                                        , "", failReason, etInputReason.getText().toString());
                                            }
                                        }
                                    });
                                }else if (!"预约失败".equals(stateDesc) && !"面试失败".equals(stateDesc)) {
                                    // Any other status saves at once with only its key, and the
                                    // booking and reason list panels are hidden.
                                    baocunButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updateyxBaomuState(id, bid, nid, sid, baomuMobile, baomustate, ""
                                                    , "", "", "");
                                        }
                                    });
                                        bookSuccess.setVisibility(View.GONE);
                                        selectFailReason.setVisibility(View.GONE);
                                }
                                // The label shows the pick at once, even before anything is saved.
                                mSellerState.setText(stateDesc); //显示当前状态
                            }
                        })
                                .textConfirm("确认")
                                .textCancle("取消")
                                .viewTextSize(19)
                                .btnTextSize(19)
                                .colorConfirm(Color.WHITE)
                                .colorCancle(Color.WHITE)
                                .setPos(pos)
                                .textShow(arrayList)
                                .build();
                        picker.showPopWin(BaomuDetailActivity.this);
                    }else{
                        // Shown when there are no options to pick from.
                        MyHelp.ShowAlertMsg(mContext,"无状态可选");
                    }
                    break;
                case R.id.rl_interview_time:
                    // The picker spans the current year to two years after it and starts at the
                    // present moment.
                    Calendar c = Calendar.getInstance();
                    currentYear = c.get(Calendar.YEAR);
                    hideSoftBoard();
                    DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(BaomuDetailActivity.this,
                            new DatePickerPopWin.OnDatePickedListener() {
                                @Override
                                public void onDatePickCompleted(int month, int day, int hour, int minute, String dateDesc) {
                                    currentTime = dateDesc;
                                    // A time before now only raises an alert; the label and
                                    // selectInterviewTime keep their previous values, but the
                                    // listeners below are still set from this pick.
                                    Date d = DateUtils.parse(dateDesc,"yyyy-MM-dd HH:mm") ;
                                    if(d != null && d.getTime() < new Date().getTime()){
                                        MyHelp.ShowAlertMsg(BaomuDetailActivity.this,"不能早于当前时间哦");
                                    }else{
                                        interviewTime.setText(dateDesc);
                                        selectInterviewTime = dateDesc;
                                    }
                                    // When the pick differs from the saved time and bstate is not
                                    // 108, save opens the booking dialog once an address is
                                    // filled; the hint text is also rejected as an address.
                                    if(!dateDesc.equals(mstime) && baomuState != 108){ //已选择的时间和更改后的时间不一致
                                        baocunButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if(etInterviewAddress.length() >0 && !"请填写面试地点".equals(etInterviewAddress.getText().toString().trim()) ){
                                                    showSendBookSuccessDialog(BaomuDetailActivity.this,selectCurrentState);
                                                }else{
                                                    ToastUtils.showToast(mContext,"请填写面试地点");
                                                }
                                            }
                                        });
                                    }
                                    // For bstate 102, 103 or 108 with booking success chosen, the
                                    // same listener is set. For 108 this is the only path here
                                    // that arms save, because the check above skips it.
                                    if(( baomuState == 103 || baomuState == 102 || baomuState == 108) && selectCurrentState.equals("预约成功")){
                                        baocunButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if(etInterviewAddress.length() >0 && !"请填写面试地点".equals(etInterviewAddress.getText().toString().trim()) ){
                                                    showSendBookSuccessDialog(BaomuDetailActivity.this,selectCurrentState);
                                                }else{
                                                    ToastUtils.showToast(mContext,"请填写面试地点");
                                                }
                                            }
                                        });
                                    }
                                    try {
                                        // Compared again against now, reduced to whole seconds
                                        // through df; a ParseException is only printed.
                                        if(df.parse(dateDesc).getTime() < df.parse(df.format(new Date())).getTime()){
                                            MyHelp.ShowAlertMsg(mContext,"不能小于当前日期，请重新进行选择");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    ).textConfirm("确认")
                            .textCancel("取消")
                            .btnTextSize(19)
                            .viewTextSize(19)
                            .colorCancel(Color.parseColor("#ffffff"))
                            .colorConfirm(Color.parseColor("#ffffff"))
                            .minYear(currentYear)
                            .maxYear(currentYear + 2)
                            .dateChose(df.format(new Date()))
                            .setTitle("请选择面试时间")
                            .build();
                    pickerPopWin.showPopWin(BaomuDetailActivity.this);
                    break;
                case R.id.bt_tianjia: // 添加或保存
                    // This case runs only while myClickListener is still the save button's
                    // listener, since every other setOnClickListener on baocunButton replaces it.
                    // Until then a click warns when no status has been picked and otherwise does
                    // nothing.
                    if(!isSelectState){
                        ToastUtils.showToast(mContext,"请先选择商家状态再进行保存");
                    }
                    break;
                case  R.id.rl_check_other_info:
                    // Opens the other interviews screen for the same broker and order.
                    Intent interview = new Intent(mContext, OtherInterviewInfo.class);
                    interview.putExtra("bid",bid);
                    interview.putExtra("orderid",id);
                    startActivity(interview);
                    break;
            }
        }
    };

    /**
     * 弹出确认框，确认后保存预约成功的面试信息
     */
    public void showSendBookSuccessDialog(Activity activity, final String selectBmState){
        // The negative slot carries the save action, and the positive slot only closes the dialog.
        final CustomAlertDialog mdialog = new CustomAlertDialog(activity);
        mdialog.setTitle("提示");
        mdialog.setMessage("商家状态已变为预约成功,将同时发送面试信息给用户和商家是否确定继续？");
        mdialog.setNegativeButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Address and status key are read at click time. The time sent is
                // selectInterviewTime, the reason code is 0 and the detail text is empty.
                final String mshaddress = etInterviewAddress.getText().toString().trim();
                final String baomustate = String.valueOf(bmstate.get(selectBmState));
                updateyxBaomuState(id, bid, nid, sid, baomuMobile, baomustate, selectInterviewTime
                        , mshaddress,"0","");
                // The dialog closes right after the request is started; the result is reported by
                // updateyxBaomuState.
                mdialog.dismiss();
            }
        });
        mdialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }


    /**
     *  更新或添加保姆状态
     */
    public void updateyxBaomuState(String id, String bid,final String nid,final  String sid,
                                   final String bmobile, final String bstate, String mshtime,
                                    String mshaddress,String reason,String inputreason) {
        // The loading dialog stays up until the response arrives and is dismissed on either
        // outcome.
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        // All ten arguments are posted as given; callers pass empty strings for the parts a status
        // does not use.
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("id", id);
        hashmap.put("bid", bid);
        hashmap.put("nid", nid);
        hashmap.put("sid", sid);
        hashmap.put("bmobile", bmobile);
        hashmap.put("bstate", bstate);
        hashmap.put("mshtime", mshtime);
        hashmap.put("reason",reason);
        hashmap.put("mshaddress", mshaddress);
        hashmap.put("inputreason",inputreason);
        NetworkProxy.getInstance().getProxy(mContext, hashmap,
                "http://service.example//api/broker/order/updateyxbaomustate", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(final CommonBean bean) {
                        // Code 0 reports success and closes this screen. Any other code shows the
                        // server's message, and a null bean only closes the loading dialog.
                        if (bean!=null && bean.getCode() == 0) {
                            loadingDialog.dismiss();
                            MyHelp.ShowAlertMsg(mContext,"消息发送成功");
                            finish();
                        } else {
                            loadingDialog.dismiss();
                            if (bean != null) {
                                MyHelp.ShowAlertMsg(mContext,bean.getCodeMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Leaves without saving; any pick or text not yet sent is dropped.
     */
    public void pressBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the on-screen back button.
        pressBack();
    }
}
