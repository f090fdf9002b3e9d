/*
 * Edits one free-text field of an order, chosen by the "type" extra: "0" allows 500 characters,
 * and "1" and "2" allow 200. onCreate builds the views and reads the extras, then sets the title,
 * hint, length filter and counter for that type before filling in any existing content. Saving
 * sends the id, the type and the trimmed text to the order update endpoint. On success it posts an
 * OrderFormDataBean holding the new text on the EventBus default bus and finishes. The
 * isTextChange flag, set by the text watcher, decides whether back navigation asks to save first.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.OrderFormDataBean;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.StringUtils;
import com.ralsario.jingjiren.views.CommonTitleView;
import com.ralsario.loadingdialog.LoadingDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 订单信息编辑
 * 0：抢单描述，500字以内
 * 1：客户偏好，200字以内
 * 2：客户忌讳，200字以内
 */
public class OrderInfoEditType1Activity extends BaseActivity {
    private Context mContext;

    private CustomAlertDialog mdialog;

    private String orderid;
    /**
     * Sent unchanged as the "type" parameter on save. Only "0", "1" and "2" get a title, hint,
     * limit and counter; any other value leaves them unset.
     */
    private String type;
    // 0-抢单描述
    // 1-客户偏好
    // 2-客户忌讳
    private String content;

    private CommonTitleView titleView;

    private LoadingDialog loadingDialog;

    private EditText etContent;
    private TextView tvContentLenght;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info_edit_type1);
        mContext = this;
        isTextChange = false;
        // getIntentData must run before initData, because initData calls type.equals and so needs
        // the "type" extra to be present.
        initView();
        getIntentData();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(mContext);
        titleView = (CommonTitleView) findViewById(R.id.titleview);
        etContent = (EditText) findViewById(R.id.content_ev);
        tvContentLenght = (TextView) findViewById(R.id.content_length_tv);
        titleView.setRightBtStr("保存");
        titleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isTextChange){
                    MyHelp.showSaveDialog(OrderInfoEditType1Activity.this);
                }else{
                    OrderInfoEditType1Activity.this.finish();
                }

            }
        });

        titleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed before the check, so input made only of whitespace counts as
                // empty and is not saved.
                if(!StringUtils.isEmptyNull(etContent.getText().toString().trim())){
                    saveData();
                }else{
                    MyHelp.ShowAlertMsg(mContext,"填写内容不能为空");
                }

            }
        });

    }

    private void getIntentData(){
        // All three extras are read only when "type" is present; orderid and content can still be
        // null if they were not supplied.
        if(getIntent() != null && getIntent().hasExtra("type")){
            type = getIntent().getStringExtra("type");
            orderid = getIntent().getStringExtra("orderid");
            content= getIntent().getStringExtra("content");

        }
    }

    private void initData(){
        // A single LengthFilter replaces any existing input filters and caps typed text at the
        // type's limit.
        InputFilter[] fArray = new InputFilter[1];
        if(type.equals("1")){
            titleView.setTitleStr("客户偏好");
            etContent.setHint("请输入内容,200字以内.");
            fArray[0] = new InputFilter.LengthFilter(200);
            etContent.setFilters(fArray);
            tvContentLenght.setText("0/200字");

        }else if(type.equals("2")){
            titleView.setTitleStr("客户忌讳");
            etContent.setHint("请输入内容,200字以内.");
            fArray[0] = new InputFilter.LengthFilter(200);
            etContent.setFilters(fArray);
            tvContentLenght.setText("0/200字");
        }else if(type.equals("0")){
            titleView.setTitleStr("抢单描述");
            etContent.setHint("请输入内容,500字以内.");
            fArray[0] = new InputFilter.LengthFilter(500);
            etContent.setFilters(fArray);
            tvContentLenght.setText("0/500字");
        }
        // The watcher is attached before setText, so prefilling fires afterTextChanged, which
        // updates the counter and sets isTextChange. The reset after setText keeps unchanged
        // prefilled text from prompting a save. For example, content "abc" with type "1" shows
        // "3/200" and leaves the flag false.
        etContent.addTextChangedListener(myTextWatcher);
        if(!StringUtils.isEmptyNull(content)){
            etContent.setText(content);
            etContent.setSelection(content.length());
            isTextChange = false;
        }
    }

    /**
     * Becomes true on any edit made after the prefill; the title's left button and onBackPressed
     * read it.
     */
    boolean isTextChange = false;
    TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any change marks the content as changed, even deleting back to the original text.
            isTextChange=true;
            if(type.equals("1") || type.equals("2")){
                if(etContent.length() <= 200){
                    tvContentLenght.setText(etContent.length()+"/200字");
                }else{
                    MyHelp.ShowAlertMsg(OrderInfoEditType1Activity.this,"最多只能输入200字");
                }

            }else if(type.equals("0")){
                if(etContent.length() <= 500){
                    tvContentLenght.setText(etContent.length()+"/500字");
                }else{
                    MyHelp.ShowAlertMsg(OrderInfoEditType1Activity.this,"最多只能输入500字");
                }
            }
        }
    };

    /**
     * 保存编辑内容
     */
    private void saveData(){
        loadingDialog.show();
        final HashMap<String,String> params = new HashMap<>();
        params.put("id",orderid);
        params.put("type",type);
        // Single quotes are turned into double quotes before sending. The value posted in the
        // event below uses the trimmed text without this replacement.
        params.put("content",etContent.getText().toString().trim().replace("'","\""));

        NetworkProxy.getInstance().getProxy(this, params, "http://api.example//api/broker/order/update", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {

                if(bean != null && bean.getCode() == 0){
                    try {
                        JSONObject jsData = new JSONObject(bean.getsHttpResult());
                        Log.d("saveData","object~~"+jsData);
                        OrderFormDataBean formDataBean = new OrderFormDataBean();
                        formDataBean.setVal(etContent.getText().toString().trim());
                        // OrderInfoActivity's onMessageEvent receives this bean and copies its val
                        // into the row the user clicked. Only val is set here.
                        EventBus.getDefault().post(formDataBean);
                        OrderInfoEditType1Activity.this.finish();
                        OrderInfoEditType1Activity.this.loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    // On failure the dialog is dismissed and the editor stays open with the user's
                    // text.
                    OrderInfoEditType1Activity.this.loadingDialog.dismiss();
                    if(bean == null){
                        Toast.makeText(mContext,"请检查你的网络连接",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(mContext,bean.getCodeMsg(),Toast.LENGTH_LONG).show();
                    }
                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits open the save dialog; otherwise the normal back behaviour runs.
        if(isTextChange){
            MyHelp.showSaveDialog(this);
        }else{
            super.onBackPressed();
        }
    }
}
