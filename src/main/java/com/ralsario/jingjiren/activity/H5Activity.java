/*
 * Displays a web page in a WebView, loading the "url" extra under the "title" extra with
 * JavaScript enabled. A loading view covers each page load, and a failure view offers a reload
 * listener that loads the last url again. The back key and the back arrow both go through
 * dealWebViewBack. When the WebView has history, it calls the page's backButtonClicked script; if
 * the page lacks that function, BaseWebChromeClient sees the ReferenceError in the console and
 * goes back or finishes instead. erroCode is shared by the load callbacks: loadWeb resets it,
 * onReceivedError sets it and onPageFinished reads it. The empty public hooks are run at each load
 * stage for subclasses to override.
 */
package com.ralsario.jingjiren.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.jingjiren.R;
import com.ralsario.jingjiren.utils.LOGGER;
import com.ralsario.jingjiren.views.UI_Helper;

public class H5Activity extends BaseActivity {
    private WebView web;
    private TextView title;
    private String url;
    private ImageView btnBack;//点击返回
    private View loadingView;
    private RelativeLayout relativeLayout;
    private ImageView backImg;
    /**
     * Zero means the current load has reported no error; loadWeb resets it for each new load.
     */
    private int erroCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        initViews();
        initListener();
        init();
    }

    /**
     * A tap on the layout finishes at once, while a tap on the arrow image inside it goes through
     * dealWebViewBack.
     */
    private void initListener() {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.this.finish();
            }
        });

        // 为Back 返回图片设置OnTouchListener 点击时反色
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backImg.setBackgroundResource(R.drawable.clickback);
                        break;
                    case MotionEvent.ACTION_UP:
                        backImg.setBackgroundResource(R.drawable.back);
                        break;
                }
                // Returning false leaves the touch unconsumed, so the layout's click listener
                // still runs after the image changes.
                return false;
            }
        });

    }
    private void init() {

        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        // Expects extras carrying "url" and "title".
        url=bundle.getString("url");
        title.setText(bundle.getString("title"));
        loadWeb(url);
    }


    private void initViews() {
        btnBack = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        relativeLayout = (RelativeLayout) findViewById(R.id.back);
        // Same view id as btnBack, so both fields refer to one ImageView.
        backImg = (ImageView) findViewById(R.id.img_back);

        web = (WebView) findViewById(R.id.load_h5);
        loadingView = findViewById(R.id.load_view);
        //设置WebView属性，能够执行Javascript脚本
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setBuiltInZoomControls(false);
        web.getSettings().setSupportZoom(false);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web.setWebChromeClient(new BaseWebChromeClient());
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                overrideUrlLoading(view, url);
                // Returning false lets the WebView load the URL itself after the hook has run.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                UI_Helper.showLoading(loadingView);
                loadStart(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UI_Helper.hideLoad_Helper(loadingView);
                loadFinish(view, url);
                // onPageFinished also fires after a failed load. hideLoad_Helper has just hidden
                // the loading view, so the failure view is shown again when this load recorded an
                // error code.
                if (erroCode != 0) {
                    UI_Helper.showFaild(loadingView, reload);
                }
            }

            @Override
            public void onReceivedError(WebView view,
                                        int errorCode,
                                        String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stored so that onPageFinished, which follows the error, shows the failure view
                // again.
                erroCode = errorCode;
                UI_Helper.showFaild(loadingView, reload);
                loadFailed(view, errorCode);
            }
        });

        //点击返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealWebViewBack();

            }
        });
    }

    /**
     * 加载网页
     *
     * @param url 网址
     */
    public void loadWeb(String url) {
        this.url = url;
        erroCode = 0;
        LOGGER.d("webActivity", "url~~~" + url);
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Replaces the shown page with an empty document before the new URL loads, with the cache
        // turned off.
        web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        web.loadUrl(url);
    }


    /**
     * Handed to the failure view; loadWeb also resets erroCode, so a successful retry no longer
     * shows the failure view.
     */
    View.OnClickListener reload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadWeb(url);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is consumed; every other key goes to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dealWebViewBack();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 在此方法中实现Webview的后退，在点击页面返回箭头时也会调用此方法
     */
    public void dealWebViewBack() {
        if (web.canGoBack()) {
            // When the page does not define backButtonClicked, the call fails and
            // BaseWebChromeClient falls back to goBack or finish.
            web.loadUrl("javascript:backButtonClicked()");
        } else {
            finish();
        }
    }

    public void overrideUrlLoading(WebView view, String url) {

    }

    public void loadFinish(WebView view, String url) {

    }

    public void loadFailed(WebView view, int code) {

    }

    public void loadStart(WebView view, String url) {

    }

    class BaseWebChromeClient extends WebChromeClient {
        public BaseWebChromeClient() {
            super();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            try {
                // Matched by message text; any exception thrown while handling it is swallowed,
                // and the message is still passed to the default handler.
                if (consoleMessage != null && consoleMessage.message() != null && consoleMessage.message().contains("Uncaught ReferenceError: backButtonClicked")) {
                    if (web.canGoBack()) {
                        web.goBack();
                    } else {
                        H5Activity.this.finish();
                    }
                }

            } catch (Exception e) {

            }
            return super.onConsoleMessage(consoleMessage);
        }
    }


}
