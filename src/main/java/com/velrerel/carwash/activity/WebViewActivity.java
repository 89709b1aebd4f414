/*
 * Opens a WebView page whose title and address depend on the WEB_TYPE extra. For "0" and "1" the
 * address comes from a UserManager value, for "2" from a string resource, and for "3" it is built
 * from the "id" extra. JavaScript and DOM storage are enabled, and links are loaded inside the
 * same WebView.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrerel.carwash.R;
import com.velrerel.carwash.manager.UserManager;

/**
 * webView
 */
public class WebViewActivity extends BaseActivity {
    public static final String WEB_TYPE = "web_type";//0常见问题   1关于我们 2洗车准则及隐私协议 3消息详情
    private WebView mWebView;
    private String mUrl;
    /**
     * The address is chosen only inside the check below, so both mTitleView and the extra must be
     * present for mUrl to be set.
     */
    private String mWebType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initViews();
    }

    private void initViews() {
        mWebType = getIntent().getStringExtra(WEB_TYPE);
        if (mTitleView != null && mWebType != null) {
            if (mWebType.equals("0")) {
                mTitleView.setTitleName("常见问题");
                mUrl = UserManager.getValue("cjwt");
            } else if (mWebType.equals("1")) {
                mTitleView.setTitleName("关于我们");
                mUrl = UserManager.getValue("gywm");
            } else if (mWebType.equals("2")) {
                mTitleView.setTitleName("蓝湾共享洗车隐私协议");
                mUrl = getResources().getString(R.string.wash_car_rule);
            } else if (mWebType.equals("3")) {
                mTitleView.setTitleName("系统消息");
                // The "id" extra is appended to the message page address.
                mUrl = "http://data1.washsite.example/site/cmsview?id=" + getIntent().getStringExtra("id");
            }
        }
        //获取WebView
        mWebView = findViewById(R.id.web_view);
        //获取WebView属性设置
        WebSettings settings = mWebView.getSettings();
        //设置支持JavaScript
        settings.setJavaScriptEnabled(true);
        //开启DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //加载页面
        mWebView.loadUrl(mUrl);
        //在页面跳转时不要打开系统的浏览器
        mWebView.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps navigation inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //加载
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only forwards the progress; nothing is displayed.
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
