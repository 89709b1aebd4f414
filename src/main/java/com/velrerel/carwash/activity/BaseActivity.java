/*
 * Base activity for the app's screens, built on TakePhotoActivity. Its setContentView override
 * finds an optional title view and pull-to-refresh view by id once the layout is set, and
 * configures the refresh view when the layout has one. Subclasses get both simply by calling
 * setContentView with a layout id. kefu and bigejian request the phone permission and place a
 * direct call when it is granted.
 */
package com.velrerel.carwash.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.andview.refreshview.XRefreshView;
import com.velrerel.carwash.BaseApplication;
import com.velrerel.carwash.R;
import com.velrerel.carwash.headerfooter.CustomFooterView;
import com.velrerel.carwash.headerfooter.CustomHeader;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.view.TitleView;
import com.jph.takephoto.app.TakePhotoActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 父类
 */
public class BaseActivity extends TakePhotoActivity {
    public TitleView mTitleView;
    public XRefreshView mXRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views are looked up only after super.setContentView inflates the layout; either field is
        // null when the layout lacks that id, and only this int overload performs the lookup.
        super.setContentView(layoutResID);
        //查找标题
        mTitleView = (TitleView) findViewById(R.id.title_view);
        //初始化刷新控件
        mXRefreshView = (XRefreshView) findViewById(R.id.refresh_view);
        if (null != mXRefreshView) {
            initRefreshView();
        }
    }

    //初始化刷新控件
    private void initRefreshView() {
        // Pull-up loading is enabled but not automatic: the user must pull and release the footer
        // to load more, and pulling up still works after loading completes.
        mXRefreshView.setMoveForHorizontal(true);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.setCustomHeaderView(new CustomHeader(this, 1000));
        mXRefreshView.setCustomFooterView(new CustomFooterView(this));
        mXRefreshView.enableReleaseToLoadMore(true);
        mXRefreshView.enableRecyclerViewPullUp(true);
        mXRefreshView.enablePullUpWhenLoadCompleted(true);
    }

    //打电话给客服
    public void kefu() {
        // The permission request uses the application context. When granted, an ACTION_CALL intent
        // dials straight away; when denied, a toast asks the user to enable the permission by
        // hand.
        AndPermission.with(BaseApplication.getBaseApplication())
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000001"));
                        startActivity(intent);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        PromptUtils.showToast("请手动打开电话权限");
                    }
                })
                .start();
    }

    //拨打另一服务电话（需电话权限）
    public void bigejian() {
        // Same permission and dial flow as kefu, with a different number.
        AndPermission.with(BaseApplication.getBaseApplication())
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000002"));
                        startActivity(intent);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        PromptUtils.showToast("请手动打开电话权限");
                    }
                })
                .start();
    }
}
