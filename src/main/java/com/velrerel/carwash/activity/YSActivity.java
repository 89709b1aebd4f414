/*
 * Shows a site's live monitoring page in a WebView, built by appending the site id from the intent
 * to a fixed address. Links open in the same WebView.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrerel.carwash.R;

public class YSActivity extends BaseActivity {
    /**
     * Extra key for the site id; WashSiteDetailActivity puts the id under this same constant.
     */
    public static final String Car_Wash_Id = "000000";
    private WebView webView;
    private String carWashId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysactivity);
        mTitleView.setTitleName("实时监控");
        carWashId  = getIntent().getStringExtra(Car_Wash_Id);
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // The settings enable JavaScript, script-opened windows, geolocation and DOM storage. Wide
        // viewport together with overview mode fits wide pages to the screen.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.canGoForward();
        webView.canGoBack();
        webView.loadUrl("http://data1.washsite.example/site/monitor?id=" + carWashId);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps every link in this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //加载
                view.loadUrl(url);
                return true;
            }
        });
    }
}
