/*
 * Saves one follow-up note for a complaint work order. A tap on the title bar's right button
 * checks the typed text, then sends the order id, the stored user's id and the text to the
 * follow-up URL through NetworkProxy, with the loading dialog shown until the answer arrives. The
 * screen closes only when the server accepts the note.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.network.CommonBean;
import com.ralsario.jingjiren.network.NetworkProxy;
import com.ralsario.jingjiren.network.OnSuccessListener;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.StringUtils;
import com.ralsario.jingjiren.utils.ToastUtils;
import com.ralsario.jingjiren.views.CommonTitleView;
import com.ralsario.loadingdialog.LoadingDialog;

import java.util.HashMap;

/**
 * Adds a follow-up record to one complaint work order (String extra "wid") and closes;
 * ComplainFollowUpActivity reloads its list when it resumes.
 */
public class AddComplainFollowActivity extends BaseActivity {
    private Context mContext;
    private String wid;
    private EditText etContent;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_complain_follow);
        mContext = this;
        wid = getIntent().getStringExtra("wid");
        loadingDialog = new LoadingDialog(mContext);
        etContent = (EditText) findViewById(R.id.et_complain_follow_content);
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.titleview);
        titleView.setTitleStr(getString(R.string.add_complain_follow_title));
        titleView.setRightBtStr(getString(R.string.add_complain_follow_save));
        titleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims first and also rejects the text "null", so "   " and " null "
                // both show the alert and nothing is sent.
                if (StringUtils.isEmptyNull(etContent.getText().toString().trim())) {
                    MyHelp.ShowAlertMsg(mContext, getString(R.string.add_complain_follow_empty));
                } else {
                    saveData();
                }
            }
        });
    }

    private void saveData() {
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("wid", wid);
        // sid is the id of the user row that UserDBManager returns, so a user must be stored
        // before saving.
        params.put("sid", UserDBManager.getInstance(mContext).query().getId());
        // Trimmed the same way as in the check, so the text that was checked is the text that is
        // sent.
        params.put("content", etContent.getText().toString().trim());
        NetworkProxy.getInstance().getProxy(mContext, params, APPConfig.URLS.URLS_ADD_COMPLAIN_FOLLOW_UP, null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        // Dismissed before the branches, so the dialog closes on every outcome.
                        loadingDialog.dismiss();
                        // A null bean is taken as no network. Code 0 is success. Any other code
                        // shows the server's message and keeps the screen open, so the text can be
                        // sent again.
                        if (bean != null && bean.getCode() == 0) {
                            ToastUtils.showToast(mContext, getString(R.string.add_complain_follow_success));
                            finish();
                        } else if (bean == null) {
                            ToastUtils.showToast(mContext, getString(R.string.add_complain_follow_no_network));
                        } else {
                            ToastUtils.showToast(mContext, bean.getCodeMsg());
                        }
                    }
                });
    }
}
