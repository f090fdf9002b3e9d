/*
 * Profile screen that shows the current login name and the app's version name, and offers a logout
 * button. Logout is confirmed in a dialog. On confirm, the dialog removes the stored user rows,
 * opens LoginActivity, pops the activities tracked by WubaActivityManager, removes the device's
 * Xiaomi push alias and stops the Getui push service.
 */
package com.ralsario.jingjiren.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsario.customalertdialog.CustomAlertDialog;
import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.application.JingjirenApplication;
import com.ralsario.jingjiren.db.DBDao;
import com.ralsario.jingjiren.db.UserDBManager;
import com.ralsario.jingjiren.utils.WubaActivityManager;
import com.ralsario.jingjiren.views.CommonTitleView;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class UserInfoActivity extends BaseActivity {

    private TextView tvLoginOff,tvCurrentVersion;
    private CommonTitleView titleView;
    private CustomAlertDialog mdialog;
    private TextView tvUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        tvUsername = (TextView) findViewById(R.id.user_profile_username_tv);
        // The login name is read from the local user record once, at creation, and is not updated
        // while the screen stays open.
        tvUsername.setText("当前账号:" + UserDBManager.getInstance(this).query().getLoginname());
        titleView = (CommonTitleView) findViewById(R.id.titleview);
        titleView.setTitleStr("我的");
        tvLoginOff = (TextView) findViewById(R.id.user_profile_login_off_tv);
        tvLoginOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap only and reused on later taps.
                if (mdialog == null) {
                    mdialog = new CustomAlertDialog(UserInfoActivity.this);
                    mdialog.setTitle("提示");
                    mdialog.setMessage("退出账号后，将不再收到任何新消息，是否确认退出？");
                    mdialog.setNegativeButton("取消", new View.OnClickListener() {


                        @Override
                        public void onClick(View arg0) {
                            mdialog.dismiss();
                        }
                    });
                    mdialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            mdialog.dismiss();
                            // Clears the locally stored "user" table, so the saved account is gone
                            // before the login screen opens.
                            DBDao.getInstance(UserInfoActivity.this).clearTabel("user");
                            Intent mIntent = new Intent(UserInfoActivity.this, LoginActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the
                            // task and closes every activity above it, instead of stacking a new
                            // copy.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mIntent);
                            // 清除回退栈中的
                            WubaActivityManager.getInstance().popAllActivity();
                            // 基于小米推送平台
                            String imei = JingjirenApplication.getImei(UserInfoActivity.this);
                            // The alias is the device IMEI, the same key given by
                            // JingjirenApplication.getImei. Unsetting it stops alias-targeted
                            // messages to this device, as the dialog text warns.
                            MiPushClient.unsetAlias(UserInfoActivity.this, imei, null);
                            // 基于个推平台 关闭个推服务
                            PushManager.getInstance().stopService(UserInfoActivity.this);
                        }
                    });
                }
                mdialog.show();
            }
        });

        tvCurrentVersion = (TextView)findViewById(R.id.tv_current_version);
        // If the package lookup throws, the error is only printed and the label keeps its layout
        // text.
        try {
            tvCurrentVersion.setText("当前版本为:"+getVersionName());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取当前客户端版本信息
     */
    public String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加额外标志
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        // Reads versionName from the app's own PackageInfo. getPackageInfo can throw
        // NameNotFoundException, which reaches the caller through the broad throws Exception.
        return packInfo.versionName;
    }


}
