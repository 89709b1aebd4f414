/*
 * Runs a web payment inside a WebView. It POSTs one form field to the "url" extra: the field is
 * named by the "name" extra and its value is the "req_data" extra. When the page navigates to an
 * address containing the fixed callback marker, it notifies watchers that charging finished and
 * the balance should refresh. It also signals WASH_START when PayForwardManager's forward is
 * "pay_forward_start", then closes. Any other navigation is left to the WebView.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrerel.carwash.R;
import com.velrerel.carwash.control.IssueKey;
import com.velrerel.carwash.control.WatchedImp;
import com.velrerel.carwash.manager.PayForwardManager;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;

public class YWTPayActivity extends BaseActivity {
    private String mUrl;
    private String mName;
    private WebView mWebView;
    private String req_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ywt_pay);
        if (mTitleView != null) {
            mTitleView.setTitleName("一网通支付");
        }
        // Only a warning; the payment page is still loaded.
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
        }
        initViews();
    }

    private void initViews() {
        mUrl = getIntent().getStringExtra("url");
        mName = getIntent().getStringExtra("name");
        req_data = getIntent().getStringExtra("req_data");
        mWebView = findViewById(R.id.web_view);
        setWebViewSetting();

        // The body is the bytes of name=value. For example, name "req" and data "abc" give
        // "req=abc".
        String postData = mName + "=" + req_data;
        mWebView.postUrl(mUrl, postData.getBytes());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 支付完成后跳转到此回调地址
                if (url.contains("http://xsfsdsdf")) {
                    // Notifications go out in order: charge finished, balance refresh, then
                    // optionally wash start. Only after that does the screen close.
                    WatchedImp.getInstance().notifyWatchers(IssueKey.CHARGE_MONEY_FINISH, "");
                    WatchedImp.getInstance().notifyWatchers(IssueKey.BALANCE_REFRESH, "");
                    if (PayForwardManager.getInstance().getForward().equals("pay_forward_start")) {
                        WatchedImp.getInstance().notifyWatchers(IssueKey.WASH_START, "");
                    }
                    finish();
                    return true;
                }
                // Returning false lets the WebView load any other address itself.
                return false;
            }
        });
    }

    private void setWebViewSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Form data and passwords are not saved, and zoom is off.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
    }
}
