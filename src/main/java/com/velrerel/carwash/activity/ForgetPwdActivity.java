/*
 * Drives a password-reset form: the user enters a phone number, types the characters from a
 * server-supplied image code, requests an SMS code, then submits that code with a new password.
 * The image code is fetched on start and whenever the image is tapped, and its callback stores
 * mRandom, which getAuthCode sends alongside the typed characters. A successful SMS request starts
 * a once-per-second countdown on the get-code button, driven by mSoftReferenceHandler and
 * handleMessage. When the countdown ends, the button is re-enabled and a fresh image code is
 * loaded. Both network calls run on an IO thread, deliver results on the main thread, record the
 * server time with SignManager and treat error "0" as success.
 */
package com.velrerel.carwash.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.control.SoftReferenceHandler;
import com.velrerel.carwash.manager.ActivityManager;
import com.velrerel.carwash.response.AuthCodeResponse;
import com.velrerel.carwash.response.BaseResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiImp;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.OnApiPhotoCodeFinishListener;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, SoftReferenceHandler.MsgCallback {

    /**
     * Message code for one countdown tick; handleMessage ignores every other what value.
     */
    public static final int UPDATE_TIME = 1;

    private EditText mPhoneEdit, mAuthCodeEdit, mPwdEdit,mPicCodeEdit;
    private TextView mGetCodeText;
    private ImageView mPhoneClear,mPicCodeClear, mAuthCodeClear, mPwdClear;
    private Dialog mPhotoCodeDialog;
    /**
     * Carries UPDATE_TIME ticks back to handleMessage; created in initViews with this activity as
     * its callback.
     */
    private SoftReferenceHandler mSoftReferenceHandler;
    /**
     * Seconds left before the get-code button unlocks again; startUpdateTime resets it to 60 and
     * each tick lowers it by one.
     */
    private int mSurplusTime = 60;
    /**
     * Token delivered with the current image code; it is replaced every time a new image arrives
     * and is sent by getAuthCode together with the typed image characters.
     */
    private String mRandom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ActivityManager.getInstance().addLoginActivity(this);
        if (mTitleView != null) {
            mTitleView.setTitleName("忘记密码");
        }
        initViews();
    }

    /**
     * Looks up the views and gives all four inputs the same pattern: focus marks the surrounding
     * layout selected and shows the clear icon only when the field has text, and text changes
     * toggle the icon. It then routes every clickable view to onClick and only at the end loads
     * the first image code, so its callback finds the ImageView already in place.
     */
    private void initViews() {
        mSoftReferenceHandler = new SoftReferenceHandler(this);
        mGetCodeText = (TextView) findViewById(R.id.get_auth_code);
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mAuthCodeEdit = (EditText) findViewById(R.id.auth_code_edit);
        mPwdEdit = (EditText) findViewById(R.id.pwd_edit);
        mPicCodeEdit = (EditText)findViewById(R.id.pic_code_edit);
        mPhoneClear = (ImageView) findViewById(R.id.phone_clear);
        mPicCodeClear = (ImageView) findViewById(R.id.pic_code_clear);
        mAuthCodeClear = (ImageView) findViewById(R.id.auth_code_clear);
        mPwdClear = (ImageView) findViewById(R.id.pwd_clear);
        mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    findViewById(R.id.phone_layout).setSelected(true);
                    // On gaining focus the icon has to reflect the text already present, because
                    // the TextWatcher fires only on changes; on losing focus the icon is always
                    // hidden.
                    if (TextUtils.isEmpty(mPhoneEdit.getText().toString())) {
                        mPhoneClear.setVisibility(View.GONE);
                    } else {
                        mPhoneClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.phone_layout).setSelected(false);
                    mPhoneClear.setVisibility(View.GONE);
                }
            }
        });
        mPicCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    findViewById(R.id.pic_code_layout).setSelected(true);
                    if (TextUtils.isEmpty(mPicCodeEdit.getText().toString())) {
                        mPicCodeClear.setVisibility(View.GONE);
                    } else {
                        mPicCodeClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.pic_code_layout).setSelected(false);
                    mPicCodeClear.setVisibility(View.GONE);
                }
            }
        });
        mAuthCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Selecting a layout also pushes the selected state down to its child views, so
                // the button's countdown state is saved here and restored below, in case the
                // button sits inside auth_code_layout.
                boolean selected = mGetCodeText.isSelected();
                // On focus the scroll view moves toward y 1000, which ScrollView clamps to its
                // scroll range, bringing the lower part of the form into view.
                if (hasFocus) {
                    ((ScrollView) findViewById(R.id.scroll_view)).smoothScrollTo(0, 1000);
                    findViewById(R.id.auth_code_layout).setSelected(true);
                    if (TextUtils.isEmpty(mAuthCodeEdit.getText().toString())) {
                        mAuthCodeClear.setVisibility(View.GONE);
                    } else {
                        mAuthCodeClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.auth_code_layout).setSelected(false);
                    mAuthCodeClear.setVisibility(View.GONE);
                }
                // Restores the saved state so a focus change never alters how the countdown button
                // looks.
                mGetCodeText.setSelected(selected);
            }
        });
        mPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((ScrollView) findViewById(R.id.scroll_view)).smoothScrollTo(0, 1000);
                    findViewById(R.id.pwd_layout).setSelected(true);
                    if (TextUtils.isEmpty(mPwdEdit.getText().toString())) {
                        mPwdClear.setVisibility(View.GONE);
                    } else {
                        mPwdClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.pwd_layout).setSelected(false);
                    mPwdClear.setVisibility(View.GONE);
                }
            }
        });
        // Toggles the clear icon on every edit, including the empty text set when the icon itself
        // is tapped, which hides it again.
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    mPhoneClear.setVisibility(View.GONE);
                } else {
                    mPhoneClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPicCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    mPicCodeClear.setVisibility(View.GONE);
                } else {
                    mPicCodeClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAuthCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    mAuthCodeClear.setVisibility(View.GONE);
                } else {
                    mAuthCodeClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    mPwdClear.setVisibility(View.GONE);
                } else {
                    mPwdClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Every click is handled by onClick, which switches on the view id.
        findViewById(R.id.submit).setOnClickListener(this);
        mGetCodeText.setOnClickListener(this);
        findViewById(R.id.photo_code).setOnClickListener(this);
        mPhoneClear.setOnClickListener(this);
        mPicCodeClear.setOnClickListener(this);
        mAuthCodeClear.setOnClickListener(this);
        mPwdClear.setOnClickListener(this);
        getPhotoCode();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit checks only that phone, SMS code and password are non-empty; the image-code
            // field is not needed here because it is used only to request the SMS code.
            case R.id.submit:
                if (TextUtils.isEmpty(mPhoneEdit.getText().toString())) {
                    PromptUtils.showToast("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mAuthCodeEdit.getText().toString())) {
                    PromptUtils.showToast("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mPwdEdit.getText().toString())) {
                    PromptUtils.showToast("密码不能为空");
                    return;
                }
                forgetPwd();
                break;
            case R.id.get_auth_code:
                // Requesting an SMS code needs both the phone number and the typed image
                // characters, which are passed on together with mRandom.
                if (TextUtils.isEmpty(mPhoneEdit.getText().toString())) {
                    PromptUtils.showToast("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(((EditText)findViewById(R.id.pic_code_edit)).getText().toString())) {
                    PromptUtils.showToast("图形验证码不能为空");
                    return;
                }
                getAuthCode(((EditText)findViewById(R.id.pic_code_edit)).getText().toString());
                break;
            case R.id.photo_code:
                getPhotoCode();
                break;
            // Each clear icon empties its own field; its TextWatcher then hides the icon.
            case R.id.phone_clear:
                mPhoneEdit.setText("");
                break;
            case R.id.pic_code_clear:
                mPicCodeEdit.setText("");
                break;
            case R.id.pwd_clear:
                mPwdEdit.setText("");
                break;
            case R.id.auth_code_clear:
                mAuthCodeEdit.setText("");
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // While seconds remain, the button shows the number, the counter drops and another tick is
        // queued 1000 ms later. Example: after startUpdateTime the first tick shows 60 and the
        // sixtieth shows 1 and leaves 0. The next tick, about 60 s after the start, takes the else
        // branch.
        if (msg.what == UPDATE_TIME) {
            if (mSurplusTime > 0) {
                mGetCodeText.setText(mSurplusTime + "");
                mSurplusTime--;
                mSoftReferenceHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
            } else {
                // At zero the button is unlocked and shown normally again, and a new image code is
                // loaded with its input cleared, so the next SMS request has to use the new image.
                mGetCodeText.setEnabled(true);
                mGetCodeText.setSelected(false);
                mGetCodeText.setText("获取验证码");
                getPhotoCode();
                ((EditText)findViewById(R.id.pic_code_edit)).setText("");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        mSoftReferenceHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The tick is only queued here and is handled later on the main thread, so mSurplusTime is
     * already 60 when the first tick reads it, even though it is set after sending. Disabling the
     * button blocks further requests until handleMessage re-enables it.
     */
    private void startUpdateTime() {
        mSoftReferenceHandler.sendEmptyMessage(UPDATE_TIME);
        mSurplusTime = 60;
        mGetCodeText.setSelected(true);
        mGetCodeText.setEnabled(false);
    }

    /**
     * Builds JSON with mobile, type 1, the image token mRandom and the typed image characters as
     * vcode, and passes it as a string to SignManager.getMap to form the request.
     */
    private void getAuthCode(String vcode) {
        // With no network only a toast is shown and nothing is sent.
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mPhoneEdit.getText().toString());
        jsonObject.addProperty("type", 1);
        jsonObject.addProperty("random", mRandom);
        jsonObject.addProperty("vcode", vcode);
        // The request runs on an IO thread and its callbacks on the main thread, so onNext can
        // touch views. A failed request shows a toast and leaves the button enabled.
        ApiManager.getApiService().getAuthCode(SignManager.getMap(jsonObject.toString())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AuthCodeResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                PromptUtils.showToast("无网络，请检查网络连接");
            }

            @Override
            public void onNext(AuthCodeResponse authCodeResponse) {
                // The server time from every response is saved before the error code is checked.
                SignManager.saveTime(authCodeResponse.time);
                // Any code other than "0" shows the server message and leaves the button usable;
                // "0" also shows the message and then starts the countdown.
                if (!authCodeResponse.error.equals("0")) {

                    PromptUtils.showToast(authCodeResponse.errorMsg);
                    return;
                }
                PromptUtils.showToast(authCodeResponse.errorMsg);
                startUpdateTime();
            }
        });
    }

    /**
     * The callback switches to the UI thread before setting the image and storing its token, so
     * both change together on the main thread.
     */
    private void getPhotoCode() {
        ApiImp.getInstance().getPhotoCode(new OnApiPhotoCodeFinishListener() {
            @Override
            public void onApiPhotoCodeFinish(final Bitmap bitmap, final String random) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageView) findViewById(R.id.photo_code)).setImageBitmap(bitmap);
                        mRandom = random;
                    }
                });
            }
        });
    }

    /**
     * Sends the new password, the SMS code as vcode and the phone number through the same signing
     * and threading path as getAuthCode. The server message is always shown; only error "0" closes
     * the screen, otherwise the form stays filled for another try.
     */
    private void forgetPwd() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", mPwdEdit.getText().toString());
        jsonObject.addProperty("vcode", mAuthCodeEdit.getText().toString());
        jsonObject.addProperty("mobile", mPhoneEdit.getText().toString());
        ApiManager.getApiService().forgetPwd(SignManager.getMap(jsonObject.toString())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                PromptUtils.showToast("无网络，请检查网络连接");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                SignManager.saveTime(baseResponse.time);
                PromptUtils.showToast(baseResponse.errorMsg);
                if (baseResponse.error.equals("0")) {
                    finish();
                }
            }
        });
    }
}
