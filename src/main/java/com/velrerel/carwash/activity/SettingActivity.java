/*
 * Shows app settings: the version label and cache size are filled in at creation, and one click
 * handler routes taps to a selected-state toggle, cache clearing, two web pages and logout. Logout
 * removes the push alias, clears stored user data and returns to MainActivity with the activities
 * above it closed.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.jpush.JPushAliasUtils;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.utils.AppInfoUtils;
import com.velrerel.carwash.utils.DataCleanManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (mTitleView != null) {
            mTitleView.setTitleName("设置");
        }
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.current_version)).setText("V" + AppInfoUtils.getVersionName());
        // Computing the cache size can throw; the exception is only printed, and the label keeps
        // its layout text.
        try {
            ((TextView) findViewById(R.id.cache_size)).setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.toggle).setOnClickListener(this);
        findViewById(R.id.clean_cache).setOnClickListener(this);
        findViewById(R.id.login_out).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toggle:
                // Tapping only flips the view's selected state, and nothing else in this class
                // reads it.
                if (findViewById(R.id.toggle).isSelected()) {
                    findViewById(R.id.toggle).setSelected(false);
                } else {
                    findViewById(R.id.toggle).setSelected(true);
                }
                break;
            case R.id.clean_cache:
                // The size is queried again after clearing, so the label shows whatever cache
                // remains.
                DataCleanManager.clearAllCache(this);
                try {
                    ((TextView) findViewById(R.id.cache_size)).setText(DataCleanManager.getTotalCacheSize(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.about_us:
                // The same web screen serves both pages; the web_type extra, "1" here and "2" for
                // privacy, tells it which one to load.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("web_type", "1"));
                break;
            case R.id.privacy:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("web_type", "2"));
                break;
            case R.id.login_out:
                // The push alias is removed before the user data is cleared.
                JPushAliasUtils.removeAlias(this);
                UserManager.clearUserData();
                Intent intent = new Intent(this, MainActivity.class);
                // 将MainActivity上面的Acitivity全部关闭
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // With SINGLE_TOP, an existing MainActivity that ends up on top gets the intent
                // through onNewIntent instead of being created again; this activity is not
                // finished explicitly and closes only through CLEAR_TOP.
                startActivity(intent);
                break;
        }
    }

}
