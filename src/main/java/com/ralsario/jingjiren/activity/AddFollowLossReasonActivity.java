/*
 * Lets the user choose one loss reason from a list the server sends and type a detail note, then
 * returns both to the calling screen. onCreate wires the views and listeners first, then
 * getLossReasonData reads the order id, the earlier choice and the saved note from the intent,
 * fills the note in, and requests the reason list. The reply fills SingleChoiceLossAdapter, which
 * reports each tap back into lossPosition. The confirm button checks the note and the choice and
 * finishes with result code 2. isTextChange is set by the text watcher and decides whether leaving
 * asks to save first.
 */
package com.ralsario.jingjiren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.adapter.SingleChoiceLossAdapter;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.ListViewUtil;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.StringUtils;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.views.ListViewForScrollView;
import com.ralsario.jingjiren.views.UI_Helper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFollowLossReasonActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private JSONArray reasonArray;
    private Button backButton;
    private ListViewForScrollView listView;
    private View helpView;
    private SingleChoiceLossAdapter singleChoiceAdapter;
    private TextView okButton;
    private EditText EtReason;
    private TextView tvContentLength;
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * -1 means no reason is chosen yet, and confirm refuses to finish while it stays -1. It
     * changes only through the intent or the adapter callback.
     */
    private int lossPosition = -1; // 流失原因位置
    private String lossMark;
    private int lastVisiableItem = 0;
    /**
     * Becomes true on any user edit of the note. The back button and onBackPressed both read it to
     * choose between a save dialog and a plain exit.
     */
    private boolean isTextChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_follow_loss_reason);
        mContext = this;
        // Cleared before initView attaches the text watcher, and again after getLossReasonData
        // prefills the saved mark, so only the user's edits set it.
        isTextChange = false;
        initView();
        getLossReasonData();
    }

    private void initView() {
        backButton = (Button) findViewById(R.id.bt_back);
        listView = (ListViewForScrollView) findViewById(R.id.xl_loss_reason);
        helpView = findViewById(R.id.ui_helper_view);
        EtReason = (EditText) findViewById(R.id.et_inputcontent);
        tvContentLength = (TextView) findViewById(R.id.tv_content_length);// 统计输入内容

        ListViewUtil.setListViewHeightBasedOnChildren(listView);
        singleChoiceAdapter = new SingleChoiceLossAdapter(mContext, listView);
        okButton = (TextView) findViewById(R.id.common_title_right_bt2);
        // Both title buttons share myClickListener, which tells them apart by view id.
        okButton.setOnClickListener(myClickListener);

        backButton.setOnClickListener(myClickListener);
        EtReason.addTextChangedListener(myTextChangeListener);
        // The adapter callback only records the tapped index; nothing is returned to the caller
        // until confirm is pressed.
        singleChoiceAdapter.setlistener(new SingleChoiceLossAdapter.SingleChoiceListener() {
            @Override
            public void selectItem(int position) {
                lossPosition = position;
            }
        });
        // Pressing down anywhere on the list hides the keyboard, so the reasons below the note are
        // not covered while choosing.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hideSoftBoard();
                    break;
                default:
                    break;
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and the
                // adapter still receives the tap.
                return false;
            }
        });
    }

    private void getLossReasonData() {
        String orderid = "";
        if (getIntent() != null) {
            // The position and the mark are read only when an "id" extra exists. Without one, the
            // request is sent with an empty id and lossPosition stays -1.
            if (getIntent().hasExtra("id")) {
                orderid = getIntent().getStringExtra("id");
                // The position arrives as a String and is parsed here, for example "3" becomes 3.
                lossPosition = Integer.parseInt(getIntent().getStringExtra("position"));
                lossMark = getIntent().getStringExtra("mark");
            }
        }

        // The note is filled in only when a saved mark is present. setText fires the watcher, so
        // the counter shows the prefilled length.
        if (!StringUtils.isEmptyNull(lossMark)) {
            EtReason.setText(lossMark);
            isTextChange = false;
        }

        UI_Helper.showLoading(helpView);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", orderid);

        NetworkProxy.getInstance().getProxy(mContext, hashMap, "http://app.example//api/broker/clue/initcluedetail", null,
                new OnSuccessListener() {

                    @Override
                    public void onSuccess(CommonBean bean) {
                        // The loading view is hidden on every reply. A non-zero code also shows
                        // the server message.
                        if ((bean != null) && bean.getCode() == 0) {
                            UI_Helper.hideLoad_Helper(helpView);
                            try {
                                JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
                                JSONObject data = jsonObject.getJSONObject("data");
                                reasonArray = data.getJSONArray("lossReasonList");
                                singleChoiceAdapter.setData(reasonArray);
                                // The adapter takes the position as a String, so -1 is passed as
                                // "-1".
                                singleChoiceAdapter.setPosition(String.valueOf(lossPosition));
                                listView.setAdapter(singleChoiceAdapter);
                            } catch (JSONException ex) {
                                // On a parse failure the loading view is already hidden and no
                                // adapter is set, so the list stays empty.
                                ex.printStackTrace();
                            }
                        } else if (bean != null) {
                            UI_Helper.hideLoad_Helper(helpView);
                            ToastUtils.showToast(mContext, bean.getCodeMsg());
                        } else {
                            UI_Helper.hideLoad_Helper(helpView);
                        }

                    }
                });

    }

    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {

            case R.id.bt_back:
                // An edited note asks through MyHelp.showSaveDialog instead of closing. An
                // untouched or only prefilled note closes at once.
                if (isTextChange) {
                    MyHelp.showSaveDialog(AddFollowLossReasonActivity.this);
                } else {
                    AddFollowLossReasonActivity.this.finish();
                }

                break;

            case R.id.common_title_right_bt2:// 确认键的监听

                // Trimming means a note of only spaces counts as empty. This check runs before the
                // choice check, so when both are missing only the note message appears.
                if (StringUtils.isEmptyNull(EtReason.getText().toString().trim())) {
                    Toast.makeText(mContext, "原因详细内容为必填项,请输入原因详细内容", Toast.LENGTH_SHORT).show();
                    // The EditText is made focusable again and given focus, so the cursor lands in
                    // the required field.
                    EtReason.setFocusable(true);
                    EtReason.setFocusableInTouchMode(true);
                    EtReason.requestFocus();
                    break;
                }

                if (lossPosition == -1) {
                    Toast.makeText(mContext, "请选择流失原因", Toast.LENGTH_SHORT).show();
                    // return here ends onClick the same way the break above does; no result is
                    // set.
                    return;
                }
                intent = new Intent();
                // position travels as an int, although it arrived as a String, and the note is
                // sent untrimmed under "lossmark".
                intent.putExtra("position", lossPosition);
                intent.putExtra("lossmark", EtReason.getText().toString());
                setResult(2, intent);
                finish();
                break;

            default:
                break;
            }
        }
    };

    TextWatcher myTextChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change marks the note as edited, including the setText prefill, which onCreate
            // clears afterwards.
            isTextChange = true;
            if (EtReason.length() >= 50) {
                // The alert fires only when the length is exactly 50: typing the 50th character
                // triggers it, and so does any edit that leaves the length at 50.
                if (EtReason.length() == 50) {
                    MyHelp.ShowAlertMsg(AddFollowLossReasonActivity.this, "最多只能输入50字");
                }
            }
            // The counter shows the current length over the limit; for example, 12 characters
            // display as "12/50字".
            tvContentLength.setText(EtReason.length() + "/50字");
        }
    };

    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the note field's window token, since that field is the only
        // text input on the screen.
        imm.hideSoftInputFromWindow(EtReason.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rule as the title back button.
        if (isTextChange) {
            MyHelp.showSaveDialog(AddFollowLossReasonActivity.this);
        } else {
            super.onBackPressed();
        }
    }
}
