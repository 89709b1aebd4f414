/*
 * Profile screen that shows the stored avatar and user name once on creation, then sends taps on
 * eight entries through one click handler, each opening its own activity while this screen stays
 * underneath.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.utils.ImageUtils;

/**
 * 个人中心：显示当前用户，进入钱包、优惠券、订单、消息、邀请好友、投诉、常见问题、设置
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // The title is set only when BaseActivity provides a title bar for this layout.
        if (mTitleView != null) {
            mTitleView.setTitleName("个人中心");
        }
        // Must run after setContentView, because every findViewById lookup depends on the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        // Avatar and name are read only once here, so later changes in UserManager appear only
        // when the activity is created again. No default picture is passed, so the avatar view
        // stays as the layout left it until the load finishes.
        ImageUtils.displayImage(UserManager.getValue(UserManager.AVATAR), (ImageView) findViewById(R.id.avatar));
        ((TextView) findViewById(R.id.user_name)).setText(UserManager.getValue(UserManager.USER_NAME));
        findViewById(R.id.wallet).setOnClickListener(this);
        findViewById(R.id.coupon).setOnClickListener(this);
        findViewById(R.id.order).setOnClickListener(this);
        findViewById(R.id.message).setOnClickListener(this);
        findViewById(R.id.invite_friend).setOnClickListener(this);
        findViewById(R.id.complain).setOnClickListener(this);
        findViewById(R.id.problems).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the eight views registered in initViews send clicks here, and an id without a case
        // does nothing.
        switch (v.getId()) {
            case R.id.wallet:
                startActivity(new Intent(this, WalletActivity.class));
                break;
            case R.id.coupon:
                startActivity(new Intent(this, CouponActivity.class));
                break;
            case R.id.order:
                startActivity(new Intent(this, OrderActivity.class));
                break;
            case R.id.message:
                startActivity(new Intent(this, MessageCenterActivity.class));
                break;
            case R.id.invite_friend:
                startActivity(new Intent(this, InviteFriendActivity.class));
                break;
            case R.id.complain:
                startActivity(new Intent(this, ComplainActivity.class));
                break;
            case R.id.problems:
                // The help entry reuses WebViewActivity and chooses its content through the
                // WEB_TYPE extra, so it has no screen of its own.
                startActivity(new Intent(this, WebViewActivity.class).putExtra(WebViewActivity.WEB_TYPE, "0"));
                break;
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }
}
