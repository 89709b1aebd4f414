/*
 * Shows the invite-friends page and shares a registration link to WeChat, WeChat Moments, QQ or
 * Qzone. On creation it requests the page texts and background image and fills the views with
 * them. Each share button maps to a type code from "0" to "3". getRegUrl then fetches the link,
 * title and description, wraps them in a UMWeb and starts a ShareAction for the platform that code
 * selects. The QQ buttons first need write-storage permission. Both requests save the server's
 * time through SignManager before they use the response.
 */
package com.velrerel.carwash.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velrerel.carwash.R;
import com.velrerel.carwash.response.RegUrlResponse;
import com.velrerel.carwash.response.ShareFriendRep;
import com.velrerel.carwash.utils.ImageUtils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Rebuilt from each successful regUrl response, so it always holds the link from the most
     * recent share tap.
     */
    private UMWeb mUmWeb;
    /**
     * Both requests, unsubscribed when the screen is destroyed.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Passed to every ShareAction; start, result, error and cancel events arrive here and are not
     * acted on.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        // The null check skips the title when the base class supplies no title view.
        if (mTitleView != null) {
            mTitleView.setTitleName("邀请好友");
        }

        initViews();
    }

    /**
     * Click wiring does not wait for the page-content request, so a share can start before the
     * texts and image have loaded.
     */
    private void initViews() {
        findViewById(R.id.wx_friend).setOnClickListener(this);
        findViewById(R.id.wx_circle).setOnClickListener(this);
        findViewById(R.id.qq_friend).setOnClickListener(this);
        findViewById(R.id.qq_zoon).setOnClickListener(this);

        getShareFriend();
    }


    @Override
    public void onClick(View v) {
        // Codes: wx_friend is "0", wx_circle is "1", qq_friend is "2" and qq_zoon is "3";
        // getRegUrl reads the same codes to pick the platform.
        switch (v.getId()){
            case R.id.wx_friend:
                getRegUrl("0");
                break;

            case R.id.wx_circle:
                getRegUrl("1");
                break;

            case R.id.qq_friend:
                 // Only the QQ paths check this permission. If it is missing, it is requested with
                 // code 1001 and this tap ends without sharing, so the user must tap again once it
                 // is granted.
                 if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED){
                     ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1001);
                     break;
                 }else {
                     getRegUrl("2");
                     break;
                 }

            case R.id.qq_zoon:
                // Same permission gate as the QQ friend button, with the same request code.
                if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1001);
                    break;
                }else {
                    getRegUrl("3");
                    break;
                }

                default:
                    break;
        }
    }

    /**
     * Runs the network call on the io scheduler and delivers the result on the main thread,
     * because onNext writes to views.
     */
    private void getShareFriend(){
        mSubscriptions.add(ApiManager.getApiService().shareFriend(SignManager.getMap(""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareFriendRep>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(ShareFriendRep shareFriendRep) {
                        // The time is saved before the error check, so an error response still
                        // updates the stored time.
                        SignManager.saveTime(shareFriendRep.time);
                        // Any error value other than "0" leaves the layout's default texts and
                        // image in place.
                        if (!shareFriendRep.error.equals("0")){
                            return;
                        }

                        ((TextView)findViewById(R.id.section1)).setText(shareFriendRep.data.section1);
                        ((TextView)findViewById(R.id.section2)).setText(shareFriendRep.data.section2);
                        ((TextView)findViewById(R.id.section3)).setText(shareFriendRep.data.section3);
                        // Loads the sharefriend image URL into the background view, passing img01
                        // as the drawable argument.
                        ImageUtils.displayImage(shareFriendRep.data.sharefriend,(ImageView) findViewById(R.id.back_image),R.drawable.img01);
                    }
                }));
    }


    /**
     * type must be "0" to "3"; any other value still fetches the link but shares nothing.
     */
    private void getRegUrl(final String type){
        // With no network, only a toast is shown and no request is sent.
        if (!NetworkTypeUtils.isNetWorkAvailable()){
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }

        // An empty Gson JsonObject serializes as "{}", so the request carries an empty JSON body.
        JsonObject jsonObject = new JsonObject();

        mSubscriptions.add(ApiManager.getApiService().regUrl(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegUrlResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(RegUrlResponse regUrlResponse) {

                        // Unlike getShareFriend, there is no error-code check, so the data fields
                        // are used directly.
                        SignManager.saveTime(regUrlResponse.time);

                        // The card's thumbnail is always the app's own icon, whatever the server
                        // returns.
                        mUmWeb = new UMWeb(regUrlResponse.data.regUrl);
                        mUmWeb.setTitle(regUrlResponse.data.title);
                        mUmWeb.setThumb(new UMImage(InviteFriendActivity.this, R.drawable.icon));
                        mUmWeb.setDescription(regUrlResponse.data.dersc);

                        // Example: tapping wx_circle passes "1", which skips the first branch and
                        // shares to SHARE_MEDIA.WEIXIN_CIRCLE.
                        if (type.equals("0")){
                            new ShareAction(InviteFriendActivity.this).withText("分享")
                                    .withMedia(mUmWeb)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(mShareListener)
                                    .share();
                        }else if (type.equals("1")){
                            new ShareAction(InviteFriendActivity.this).withText("分享")
                                    .withMedia(mUmWeb)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(mShareListener)
                                    .share();
                        }else if (type.equals("2")){
                            new ShareAction(InviteFriendActivity.this).withText("分享")
                                    .withMedia(mUmWeb)
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(mShareListener)
                                    .share();
                        }else if (type.equals("3")){
                            new ShareAction(InviteFriendActivity.this).withText("分享")
                                    .withMedia(mUmWeb)
                                    .setPlatform(SHARE_MEDIA.QZONE)
                                    .setCallback(mShareListener)
                                    .share();
                        }

                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscriptions.unsubscribe();
    }

    /**
     * Passes every activity result to the share SDK so it receives the outcome of the platform
     * screens it opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
