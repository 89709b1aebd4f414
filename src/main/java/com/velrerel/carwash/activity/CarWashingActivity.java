/*
 * Shows a wash in progress: it displays the paused duration from the intent and, when a minute
 * count is given, runs a countdown. The wash ends either when the user confirms the dialog and
 * endUse succeeds, or when the countdown finishes without any server call; both paths open
 * OrderDetailActivity for the same order number and finish this screen. The title back button is
 * hidden and the system back press is swallowed, so those paths and the repair screen are the only
 * ways out.
 */
package com.velrerel.carwash.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.manager.ActivityManager;
import com.velrerel.carwash.response.BaseResponse;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarWashingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; the washer number is read with the literal "washer_no", which
     * RepairsActivity also receives.
     */
    public static final String WASHING_TIME = "washing_time";
    public static final String ORDER_SN = "order_sn";
    public static final String COUNT_WASHING_TIME = "count_washing_time";
    private String mWashingTime;
    private String mOrderSn;
    private String mCountWashingTime;
    private String mWasherNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_washing);
        if (mTitleView != null) {
            mTitleView.setBackShow(false);
            mTitleView.setTitleName("洗车中");
        }
        initViews();
    }

    private void initViews() {
        // Runs on every creation, before the extras are read.
        ActivityManager.getInstance().removeWashingActivities();
        mWashingTime = getIntent().getStringExtra(WASHING_TIME);
        mOrderSn = getIntent().getStringExtra(ORDER_SN);
        mCountWashingTime = getIntent().getStringExtra(COUNT_WASHING_TIME);
        mWasherNum = getIntent().getStringExtra("washer_no");
        ((TextView) findViewById(R.id.washing_time)).setText("总暂停时长" + mWashingTime + "!");
        ((TextView) findViewById(R.id.times)).setText(mWashingTime);
        // Without a minute count no timer starts, so the screen never closes on its own and only
        // endUse can end it.
        if (!TextUtils.isEmpty(mCountWashingTime)) {
            startTimeCount();
        }

        findViewById(R.id.repairs).setOnClickListener(this);
        findViewById(R.id.use_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repairs:
                startActivity(new Intent(this, RepairsActivity.class)
                        .putExtra("washer_no", mWasherNum)
                        .putExtra("order_sn", mOrderSn));
                break;
            case R.id.use_finish:
                showSureDialog();
                break;
        }
    }

    /**
     * Kept as a field so the cancel button can dismiss it; each tap on the finish button builds a
     * new dialog.
     */
    Dialog mDialog;

    private void showSureDialog() {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_sure_quit);
        mDialog.show();
        mDialog.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button does not dismiss the dialog; on success the activity
                // finishes and onDestroy closes it, and on failure it stays open for another try.
                endUse();
            }
        });
        mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    private void endUse() {
        // Unlike the invoice screens, no network check runs before this request.
        PromptUtils.showProgressDialog(this, "操作中...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("carwasher_number", mWasherNum);
        jsonObject.addProperty("ordersn", mOrderSn);
        ApiManager.getApiService().endUse(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // The dialog is dismissed here as well as in onCompleted, so it is already
                        // closed before the toast and navigation.
                        PromptUtils.dismissProgressDialog();
                        SignManager.saveTime(response.time);
                        PromptUtils.showToast(response.errorMsg);
                        // On any error code the user stays on this screen with the server message
                        // shown.
                        if (!response.error.equals("0")) {
                            return;
                        }
                        if (mTimeCount != null) mTimeCount.cancel();
                        startActivity(new Intent(CarWashingActivity.this, OrderDetailActivity.class)
                                .putExtra(ORDER_SN, mOrderSn));
                        finish();
                    }
                });
    }


    private TimeCount mTimeCount;

    /**
     * Inner class so that onFinish can start the next screen and finish this activity.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            startActivity(new Intent(CarWashingActivity.this, OrderDetailActivity.class)
                    .putExtra(ORDER_SN, mOrderSn));
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds are turned into whole seconds, so 59,999 ms is shown as 59
            // seconds.
            showTimeCount(millisUntilFinished / 1000);
        }
    }

    private void startTimeCount() {
        // Example: "30" gives 30 × 60 × 1000 = 1,800,000 ms, ticking every second; non-integer
        // text throws, and the int product overflows above 35,791 minutes.
        long leftTime = Integer.parseInt(mCountWashingTime) * 60 * 1000;
        mTimeCount = new TimeCount(leftTime, 1000);
        mTimeCount.start();
    }

    private void showTimeCount(long leftTime) {
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        // Example: 3725 seconds gives 1 hour with 125 left, so 2 minutes and 5 seconds, shown as
        // "01:02:05"; the nested checks skip only cases whose result would be zero anyway.
        hours = (int) (leftTime / 3600);

        if (leftTime % 3600 != 0) {
            minutes = (leftTime % 3600) / 60;
            if ((leftTime % 3600) % 60 != 0) {
                seconds = leftTime % 60;
            }
        }

        String hoursStr = "", minutesStr = "", secondsStr = "";
        // Values below 10 are padded to two digits; 100 hours or more would show three digits.
        if (hours < 10) {
            hoursStr = "0" + hours;
        } else {
            hoursStr = String.valueOf(hours);
        }

        if (minutes < 10) {
            minutesStr = "0" + minutes;
        } else {
            minutesStr = String.valueOf(minutes);
        }

        if (seconds < 10) {
            secondsStr = "0" + seconds;
        } else {
            secondsStr = String.valueOf(seconds);
        }

        ((TextView) findViewById(R.id.time_count)).setText(hoursStr + ":" + minutesStr + ":" + secondsStr);
    }


    /**
     * A screen closed or recreated while counting down stops its countdown and its confirm dialog.
     */
    @Override
    protected void onDestroy() {
        if (mTimeCount != null) mTimeCount.cancel();
        if (mDialog != null) mDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Left empty to block the system back press while the wash is in progress.
     */
    @Override
    public void onBackPressed() {

    }
}
