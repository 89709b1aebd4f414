/*
 * Lets the user redeem a coupon code into the account of a phone number. The code either comes
 * from the launching Intent, in which case its field is filled and locked, or is typed by the
 * user; the phone is prefilled from UserManager when a user is logged in. The submit button's
 * selected state mirrors whether the required fields are filled and also gates onClick.
 * exchangeCoupon sends phone and code, and on success opens GetFinishActivity with the phone and
 * the server's message, then finishes.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velrerel.carwash.R;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.response.ExchangeCouponResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetGiveActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key for a preset coupon code; when it is present, the code field cannot be
     * edited.
     */
    public static final String COUPON_CODE = "coupon_code";

    private EditText mPhoneEdit,mCodeEdit;
    /**
     * Preset code from the Intent; onClick overwrites it with the field text just before
     * exchangeCoupon sends it.
     */
    private String mCouponCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_give);
        if (mTitleView != null) {
            mTitleView.setTitleName("晴空服务");
        }
        initViews();
    }

    private void initViews(){
        mCouponCode = getIntent().getStringExtra(COUPON_CODE);
        mPhoneEdit = (EditText)findViewById(R.id.phone_edit);
        mCodeEdit = (EditText)findViewById(R.id.code_edit);
        // An empty or absent extra leaves the field editable; otherwise it is filled with the
        // preset code and disabled.
        if (TextUtils.isEmpty(mCouponCode)) {
            mCodeEdit.setEnabled(true);
        } else {
            mCodeEdit.setEnabled(false);
            mCodeEdit.setText(mCouponCode);
        }
        // Focus only toggles each field's own selected state.
        mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPhoneEdit.setSelected(true);
                } else {
                    mPhoneEdit.setSelected(false);
                }
            }
        });
        mCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCodeEdit.setSelected(true);
                } else {
                    mCodeEdit.setSelected(false);
                }
            }
        });

        // Prefills the stored phone and puts the caret at its end. These setText calls run before
        // the TextWatchers are added, so submit is selected here when both fields are filled.
        if (UserManager.isUserLogin()) {
            mPhoneEdit.setText(UserManager.getValue("umobile"));
            mPhoneEdit.setSelection(UserManager.getValue("umobile").length());
        }
        findViewById(R.id.submit).setSelected(!TextUtils.isEmpty(mPhoneEdit.getText().toString()) && !TextUtils.isEmpty(mCodeEdit.getText().toString()));
        mPhoneEdit.requestFocus();
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no preset code, both fields must be non-empty. With a preset code, only the
                // phone matters, because the code field is locked and filled.
                if (TextUtils.isEmpty(mCouponCode)) {
                    if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(mCodeEdit.getText().toString())) {
                        findViewById(R.id.submit).setSelected(true);
                    } else {
                        findViewById(R.id.submit).setSelected(false);
                    }
                } else {
                    if (!TextUtils.isEmpty(s.toString())) {
                        findViewById(R.id.submit).setSelected(true);
                    } else {
                        findViewById(R.id.submit).setSelected(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the code field requires both fields to be non-empty for submit to be
                // selected.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(mPhoneEdit.getText().toString())) {
                    findViewById(R.id.submit).setSelected(true);
                } else {
                    findViewById(R.id.submit).setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                // A tap does nothing unless submit is selected. The phone must then be exactly 11
                // characters, so a 10-digit entry shows the error toast and nothing is sent.
                if (findViewById(R.id.submit).isSelected()) {
                    if (mPhoneEdit.getText().toString().length() != 11) {
                        PromptUtils.showToast("请输入正确手机号");
                        return;
                    }
                    mCouponCode = mCodeEdit.getText().toString();
                    exchangeCoupon();
                }
                break;
        }
    }

    private void exchangeCoupon(){
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        // A non-cancelable progress dialog stays up until onCompleted or onError dismisses it.
        PromptUtils.showProgressDialog(this,"",false,false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile",mPhoneEdit.getText().toString());
        jsonObject.addProperty("verification_code",mCouponCode);
        ApiManager.getApiService().exchangeCoupon(SignManager.getMap(jsonObject.toString())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ExchangeCouponResponse>() {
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
            public void onNext(ExchangeCouponResponse exchangeCouponResponse) {
                // The server time is saved and its message shown for every response; only error
                // "0" continues to the result screen.
                SignManager.saveTime(exchangeCouponResponse.time);
                PromptUtils.showToast(exchangeCouponResponse.errorMsg);
                if (!exchangeCouponResponse.error.equals("0")) {
                    return;
                }
                // Passes the typed phone and data.msg, which GetFinishActivity shows as the reward
                // text, then closes this screen so back does not return to the form.
                startActivity(new Intent(GetGiveActivity.this, GetFinishActivity.class).
                        putExtra(GetFinishActivity.GET_COUPON_PHONE,mPhoneEdit.getText().toString()).
                        putExtra(GetFinishActivity.GET_COUPON_PRICE,exchangeCouponResponse.data.msg));
                finish();
            }
        });
    }
}
