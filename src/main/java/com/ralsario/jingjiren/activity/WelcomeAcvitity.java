/*
 * Splash screen that loads the stored user once, then waits APPConfig.SPLASH_LENGTH before running
 * an update check through the handler from CheckUpdateUtil. The activity itself is the
 * CheckUpdateUtil listener. A successful download only finishes the screen, and every other
 * callback goes through performIntent, which opens LoginActivity when there is no stored user id
 * and MainActivity otherwise.
 */
package com.ralsario.jingjiren.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsario.download.CheckUpdateUtil;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.UserBean;
import com.ralsario.jingjiren.config.APPConfig;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.utils.StringUtils;

public class WelcomeAcvitity extends BaseActivity implements CheckUpdateUtil.CheckUpdateUtilListener {
    private UserDBManager userDBManager;
    private UserBean userBean;
    private CheckUpdateUtil checkUpdateUtil;// 升级检测工具
    private CheckUpdateUtil.UpdateHandler upHandler; // 升级handler
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_acvitity);
        initData();
        checkUpdateUtil = new CheckUpdateUtil(this, WelcomeAcvitity.this);
        // The same handler both delays the check and is passed to MyHelp.CheckUpdate.
        upHandler = checkUpdateUtil.getUpdateHandler(WelcomeAcvitity.this);
         upHandler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       MyHelp.CheckUpdate(WelcomeAcvitity.this, upHandler);
                   }
         }, APPConfig.SPLASH_LENGTH);
    }

    private void initData(){
        userDBManager = UserDBManager.getInstance(this);
        // Snapshot of the stored user, taken once at creation. performIntent decides using this
        // value, not a fresh query.
        userBean = userDBManager.query();
    }


    private void performIntent(){
        // A null user or an empty id sends the user to login. Any non-empty id goes straight to
        // the main screen.
        if(userBean == null || StringUtils.isEmptyNull(userBean.getId())){
            startLoginActivity();
        }else{
            startMainActivity();
        }
    }


    private void startLoginActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing the splash screen keeps it out of the back stack, so pressing back on the next
        // screen does not return here.
        finish();
    }


    private void startMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDownSucess() {
        // After a successful download the splash screen only closes, and neither login nor the
        // main screen is opened.
        finish();
    }

    @Override
    public void onDownCancel() {
        // Cancel, no update needed, declining the update, an exception and both failure callbacks
        // all continue to the normal login or main navigation.
        performIntent();
    }

    @Override
    public void beanDownloadUpnoneed() {
        performIntent();
    }

    @Override
    public void beanDownloadUpcanupClickNegativeButton() {
        performIntent();
    }

    @Override
    public void goException() {
        performIntent();
    }

    @Override
    public void goFail() {
        performIntent();
    }

    @Override
    public void beanDownloadUpFail() {
        performIntent();
    }
}
