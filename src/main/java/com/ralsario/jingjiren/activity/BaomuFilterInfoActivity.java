/*
 * Shows one nanny's info page in a WebView from the BaomuBean passed in the intent, with a call
 * row and a booking button. The booking button opens BookActivity for that bean. Whether the two
 * controls show depends on the bean's order flag and on the "addbyone" extra.
 */
package com.ralsario.jingjiren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.beans.BaomuBean;
import com.ralsario.jingjiren.utils.MyHelp;
import com.ralsario.jingjiren.views.CommonTitleView;

/**
 * 筛选出来的保姆信息
 */
public class BaomuFilterInfoActivity extends BaseActivity {
    private Context mContext;
    private WebView webView;
    private CommonTitleView commonTitleView;
    private LinearLayout lyCall;
    private Button btnYuyue;
    private BaomuBean bean;
    /**
     * Stays 0 when the extra is absent, which hides both the call row and the booking button
     * further down.
     */
    private int addbyone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baomu_info);
        mContext = this;
        commonTitleView = (CommonTitleView) findViewById(R.id.titleview);
        commonTitleView.setTitleStr("保姆信息");
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);// 不显示缩放按钮
        webView.getSettings().setSupportZoom(false);
        if (getIntent() != null && getIntent().hasExtra("bean")) {
            bean = (BaomuBean) getIntent().getSerializableExtra("bean");
        }

        if (getIntent() != null && getIntent().hasExtra("addbyone")) {
            addbyone = getIntent().getIntExtra("addbyone", 0);
        }

        // The page shown is the URL held in the bean, with JavaScript on and zoom disabled.
        webView.loadUrl(bean.getInfourl());
        lyCall = (LinearLayout) findViewById(R.id.call);
        lyCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyHelp.showCallDialg(BaomuFilterInfoActivity.this, bean.getMobile());
            }
        });

        btnYuyue = (Button) findViewById(R.id.yuyue);
        btnYuyue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, BookActivity.class);
                // The id and bid are turned into Strings by concatenation, because BookActivity
                // reads them as String extras.
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("bid", "" + bean.getBid());
                mContext.startActivity(intent);
            }
        });

        // An existing order turns the button into a disabled "已预约" label and hides the call row.
        // The button takes weight 1, and its left margin is copied from its right margin so it
        // sits evenly in the row.
        if (bean.getHasorder() == 1) {
            btnYuyue.setText("已预约");
            btnYuyue.setEnabled(false);
            lyCall.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnYuyue.getLayoutParams();
            params.weight = 1;
            params.leftMargin = params.rightMargin;

        }
        // Runs after the order check, so a zero addbyone hides both controls whatever the order
        // state is.
        if (addbyone == 0) {
            btnYuyue.setVisibility(View.GONE);
            lyCall.setVisibility(View.GONE);
        }
    }

}
