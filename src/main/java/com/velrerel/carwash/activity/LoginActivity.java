/*
 * Runs the login screen, which has two modes: phone number plus password, and phone number plus
 * SMS code (the "fast" mode, which needs a picture code first). onCreate builds the views, wires
 * focus and text listeners that drive the clear buttons, and loads the first picture code. Clicks
 * go through onClick, which checks inputs before calling login, fastLogin or getAuthCode. Each of
 * these posts a signed JSON request on the io scheduler and handles the reply on the main thread.
 * A successful SMS request starts a countdown that runs through handleMessage and ends by loading
 * a new picture code. mRandom is shared state that links the picture-code image to the SMS request
 * that follows it.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.control.SoftReferenceHandler;
import com.velrerel.carwash.jpush.JPushAliasUtils;
import com.velrerel.carwash.manager.ActivityManager;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.response.AuthCodeResponse;
import com.velrerel.carwash.response.UserInfoResponse;
import com.velrerel.carwash.utils.DisplayUtils;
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

/**
 * Acts as the click listener for every tappable view on the screen and as the message callback of
 * its own SoftReferenceHandler, which drives the SMS resend countdown.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, SoftReferenceHandler.MsgCallback {
    /**
     * The Message.what value for each countdown tick. handleMessage ignores any other value.
     */
    public static final int UPDATE_TIME = 0;
    /**
     * Intent extra key that names the screen that opened this one. Its value picks the destination
     * after a successful login.
     */
    public static final String FROM = "from";
    private EditText mLoginPhoneEdit;
    private EditText mLoginPwdEdit;
    private EditText mFastPhoneEdit;
    private EditText mFastPicCodeEdit;
    private EditText mFastAuthCodeEdit;
    private TextView mGetCodeText;
    private ImageView mLoginPhoneClear;
    private ImageView mLoginPwdClear;
    private ImageView mFastPhoneClear;
    private ImageView mFastPicCodeClear;
    private ImageView mFastAuthCodeClear;
    private SoftReferenceHandler mSoftReferenceHandler;
    /**
     * Seconds left before a new SMS code may be requested. startUpdateTime resets it to 60, and
     * each tick lowers it by one.
     */
    private int mSurplusTime = 60;
    /**
     * Set again from the intent in initViews, so the empty default only lasts until then. The
     * values "user", "order", "scan_wash" and "balance_pay" route the user after login, and any
     * other value just closes this screen.
     */
    private String mFrom = "";
    /**
     * The washer_no extra. It is passed on to RegisterActivity and to SurePayActivity.
     */
    private String mCarWasherNum = "";
    /**
     * Token that comes with each picture-code image from getPhotoCode. It is sent as "random" in
     * getAuthCode, so it must belong to the image the user is reading.
     */
    private String mRandom;
    /**
     * Read only when mFrom is "balance_pay".
     */
    private String pay_code = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registers this instance so that removeLoginActivities, called after a successful login,
        // can act on it.
        ActivityManager.getInstance().addLoginActivity(this);
        initViews();
    }

    private void initViews() {
        // The three extras are read before any listener is attached. Every later routing decision
        // depends on them.
        mFrom = getIntent().getStringExtra(FROM);
        mCarWasherNum = getIntent().getStringExtra("washer_no");
        pay_code = getIntent().getStringExtra("pay_code");
        // The handler calls back into handleMessage on this activity. startUpdateTime posts the
        // first tick through it.
        mSoftReferenceHandler = new SoftReferenceHandler(this);
        mLoginPhoneEdit = (EditText)findViewById(R.id.login_phone_edit);
        mLoginPwdEdit = (EditText)findViewById(R.id.login_pwd_edit);
        mGetCodeText = (TextView)findViewById(R.id.get_code);
        mFastPhoneEdit = (EditText)findViewById(R.id.fast_phone_edit);
        mFastPicCodeEdit = (EditText)findViewById(R.id.fast_pic_code_edit);
        mFastAuthCodeEdit = (EditText)findViewById(R.id.fast_auth_code_edit);
        mLoginPhoneClear = (ImageView)findViewById(R.id.login_phone_clear);
        mLoginPwdClear = (ImageView)findViewById(R.id.login_pwd_clear);
        mFastPhoneClear = (ImageView)findViewById(R.id.fast_login_phone_clear);
        mFastPicCodeClear = (ImageView)findViewById(R.id.fast_pic_code_clear);
        mFastAuthCodeClear = (ImageView)findViewById(R.id.fast_auth_code_clear);
        // Each of the five fields gets the same focus rule. On focus, its wrapping layout is
        // selected and the clear icon appears only if the field has text. On losing focus, the
        // layout is deselected and the icon is always hidden, so at most the focused field shows a
        // clear icon.
        mLoginPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    findViewById(R.id.login_phone_layout).setSelected(true);
                    if (TextUtils.isEmpty(mLoginPhoneEdit.getText().toString())){
                        mLoginPhoneClear.setVisibility(View.GONE);
                    } else {
                        mLoginPhoneClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.login_phone_layout).setSelected(false);
                    mLoginPhoneClear.setVisibility(View.GONE);
                }
            }
        });

        mLoginPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    findViewById(R.id.login_pwd_layout).setSelected(true);
                    if (TextUtils.isEmpty(mLoginPwdEdit.getText().toString())){
                        mLoginPwdClear.setVisibility(View.GONE);
                    } else {
                        mLoginPwdClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.login_pwd_layout).setSelected(false);
                    mLoginPwdClear.setVisibility(View.GONE);
                }
            }
        });

        mFastPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    findViewById(R.id.fast_phone_layout).setSelected(true);
                    if (TextUtils.isEmpty(mFastPhoneEdit.getText().toString())){
                        mFastPhoneClear.setVisibility(View.GONE);
                    } else {
                        mFastPhoneClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.fast_phone_layout).setSelected(false);
                    mFastPhoneClear.setVisibility(View.GONE);
                }
            }
        });

        mFastPicCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    findViewById(R.id.fast_pic_code_layout).setSelected(true);
                    if (TextUtils.isEmpty(mFastPicCodeEdit.getText().toString())){
                        mFastPicCodeClear.setVisibility(View.GONE);
                    } else {
                        mFastPicCodeClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.fast_pic_code_layout).setSelected(false);
                    mFastPicCodeClear.setVisibility(View.GONE);
                }
            }
        });

        mFastAuthCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Keep the "get code" button's selected state unchanged by the layout selection
                boolean selected = mGetCodeText.isSelected();
                if (hasFocus){
                    findViewById(R.id.fast_auth_code_layout).setSelected(true);
                    if (TextUtils.isEmpty(mFastAuthCodeEdit.getText().toString())){
                        mFastAuthCodeClear.setVisibility(View.GONE);
                    } else {
                        mFastAuthCodeClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.fast_auth_code_layout).setSelected(false);
                    mFastAuthCodeClear.setVisibility(View.GONE);
                }
                // A ViewGroup's setSelected passes the state down to its children. Restoring the
                // saved value keeps the countdown's selected look on the get-code view even if it
                // sits inside that layout.
                mGetCodeText.setSelected(selected);
            }
        });

        // The text watchers repeat the focus rule as the user types. An empty field hides its
        // clear icon and any text shows it. This also covers the clear buttons, because
        // setText("") fires onTextChanged.
        mLoginPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())){
                    mLoginPhoneClear.setVisibility(View.GONE);
                } else {
                    mLoginPhoneClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLoginPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())){
                    mLoginPwdClear.setVisibility(View.GONE);
                } else {
                    mLoginPwdClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mFastPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())){
                    mFastPhoneClear.setVisibility(View.GONE);
                } else {
                    mFastPhoneClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mFastPicCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())){
                    mFastPicCodeClear.setVisibility(View.GONE);
                } else {
                    mFastPicCodeClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mFastAuthCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())){
                    mFastAuthCodeClear.setVisibility(View.GONE);
                } else {
                    mFastAuthCodeClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The password tab starts selected with its arrow showing. The fast-login form's starting
        // visibility comes from the layout, since only tab clicks change it later.
        resetSelect();
        findViewById(R.id.login_text).setSelected(true);
        findViewById(R.id.login_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.login_layout).setOnClickListener(this);
        findViewById(R.id.login_fast_layout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forget_pwd).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.fast_login).setOnClickListener(this);
        findViewById(R.id.photo_code).setOnClickListener(this);
        mGetCodeText.setOnClickListener(this);
        mLoginPhoneClear.setOnClickListener(this);
        mLoginPwdClear.setOnClickListener(this);
        mFastAuthCodeClear.setOnClickListener(this);
        mFastPhoneClear.setOnClickListener(this);
        mFastPicCodeClear.setOnClickListener(this);
        // Runs after every layout pass, including when the soft keyboard opens or closes, because
        // either one changes the visible window frame.
        findViewById(R.id.scroll_view).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Scroll the form up when the soft keyboard covers the lower part of the screen
                int displayHeight = DisplayUtils.getDisplayHeight();
                Rect r = new Rect();
                findViewById(R.id.scroll_view).getWindowVisibleDisplayFrame(r);
                // Finds how many pixels at the bottom of the display the visible frame leaves out.
                // For example, a display height of 1920 with a visible bottom of 1100 gives 820,
                // which is above 150, so the keyboard counts as open. A bottom bar of 100 pixels
                // would not pass the test.
                int keyboardHeight = displayHeight - r.bottom;
                // Scrolls to y 1000 so that the lower fields and buttons come into view.
                // ScrollView limits the smooth scroll to its real maximum, so a shorter form just
                // scrolls to its end.
                if (keyboardHeight > 150){
                    ((ScrollView)findViewById(R.id.scroll_view)).smoothScrollTo(0, 1000);

                }
            }
        });
        // Loads the first picture code at startup, so mRandom is filled before the user can ask
        // for an SMS code.
        getPhotoCode();
    }

    @Override
    public void onClick(View v) {
        // The input checks here only test for empty fields, one at a time, in form order. The
        // first empty field shows a toast and ends the click. Format checks, if any, happen on the
        // server.
        switch (v.getId()){
            case R.id.register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class).putExtra("washer_no", mCarWasherNum));
                break;
            case R.id.forget_pwd:
                startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.login:
                // The password login sends nothing unless both the phone number and the password
                // are present.
                if (TextUtils.isEmpty(mLoginPhoneEdit.getText().toString())){
                    PromptUtils.showToast("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mLoginPwdEdit.getText().toString())){
                    PromptUtils.showToast("密码不能为空");
                    return;
                }
                login();
                break;
            // The fast login checks the phone number and SMS code but not the picture code, since
            // the picture code was only needed to get the SMS code.
            case R.id.fast_login:
                if (TextUtils.isEmpty(mFastPhoneEdit.getText().toString())){
                    PromptUtils.showToast("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mFastAuthCodeEdit.getText().toString())){
                    PromptUtils.showToast("验证码不能为空");
                    return;
                }
                fastLogin();
                break;
            // Asking for an SMS code needs the phone number and the picture code that the user
            // typed. mRandom is sent along with them in getAuthCode.
            case R.id.get_code:
                if (TextUtils.isEmpty(mFastPhoneEdit.getText().toString())){
                    PromptUtils.showToast("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mFastPicCodeEdit.getText().toString())){
                    PromptUtils.showToast("图形验证码不能为空");
                    return;
                }
               getAuthCode();
                break;
            case R.id.login_phone_clear:
                mLoginPhoneEdit.setText("");
                break;
            case R.id.login_pwd_clear:
                mLoginPwdEdit.setText("");
                break;
            case R.id.fast_login_phone_clear:
                mFastPhoneEdit.setText("");
                break;
            case R.id.fast_pic_code_clear:
                mFastPicCodeEdit.setText("");
                break;
            case R.id.fast_auth_code_clear:
                mFastAuthCodeEdit.setText("");
                break;
            case R.id.photo_code:
                getPhotoCode();
                break;
            // Switching tabs only swaps which input group is visible. What was typed in the hidden
            // group is kept.
            case R.id.login_layout:
                resetSelect();
                findViewById(R.id.login_text).setSelected(true);
                findViewById(R.id.login_arrow).setVisibility(View.VISIBLE);
                findViewById(R.id.login_edit_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.login_fast_edit_layout).setVisibility(View.GONE);
                break;
            // The network toast here is only a warning. The tab switches whether or not there is a
            // connection.
            case R.id.login_fast_layout:
                if (!NetworkTypeUtils.isNetWorkAvailable()){
                    PromptUtils.showToast("无网络，请检查网络连接");
                }
                resetSelect();
                findViewById(R.id.login_fast_text).setSelected(true);
                findViewById(R.id.login_fast_arrow).setVisibility(View.VISIBLE);
                findViewById(R.id.login_edit_layout).setVisibility(View.GONE);
                findViewById(R.id.login_fast_edit_layout).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clears both tab highlights and hides both arrows. Callers then mark one tab, so exactly one
     * stays selected.
     */
    private void resetSelect() {
        findViewById(R.id.login_text).setSelected(false);
        findViewById(R.id.login_fast_text).setSelected(false);
        findViewById(R.id.login_fast_arrow).setVisibility(View.INVISIBLE);
        findViewById(R.id.login_arrow).setVisibility(View.INVISIBLE);
    }

    /**
     * Password login. Without a network it shows a toast and returns before the progress dialog
     * opens. Otherwise the dialog stays up until the request completes or fails.
     */
    private void login() {
        if (!NetworkTypeUtils.isNetWorkAvailable()){
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        // The dialog is created with both flags false, and only onCompleted or onError close it.
        PromptUtils.showProgressDialog(this, "登录中...", false, false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", mLoginPhoneEdit.getText().toString());
        jsonObject.addProperty("password", mLoginPwdEdit.getText().toString());
        // The JSON body is built by hand and handed to SignManager.getMap, which turns it into the
        // request parameters. The request runs on the io scheduler and the reply is handled on the
        // main thread, so the views can be touched in onNext.
        ApiManager.getApiService().login(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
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
                    public void onNext(UserInfoResponse response) {
                        // The server time is saved before the error check, so it is stored from
                        // failed replies as well as successful ones.
                        SignManager.saveTime(response.time);
                        // The string "0" means success. Any other value only shows the server's
                        // message and leaves the form as it is.
                        if (!response.error.equals("0")){
                            PromptUtils.showToast(response.errorMsg);
                        } else {
                            UserManager.setUserInfo(response);
                            setAlias(response.data.uid);

                            // Picks the next screen from the FROM extra. "order" and "scan_wash"
                            // both go to SurePayActivity with the washer number. "balance_pay"
                            // goes to BalancePayActivity with pay_code. Any other value just
                            // finishes.
                            if (mFrom.equals("user")) {
                                startActivity(new Intent(LoginActivity.this, UserCenterActivity.class));
                            } else if (mFrom.equals("order")) {
                                startActivity(new Intent(LoginActivity.this, SurePayActivity.class).putExtra("washer_no", mCarWasherNum));
                            } else if (mFrom.equals("scan_wash")) {
                                startActivity(new Intent(LoginActivity.this, SurePayActivity.class).putExtra("washer_no", mCarWasherNum));
                            } else if(mFrom.equals("balance_pay")) {
                                startActivity(new Intent(LoginActivity.this, BalancePayActivity.class).putExtra("pay_code", pay_code));
                            } else {
                                finish();
                            }
                            // Called after the next activity has started, so the login screens
                            // registered in onCreate are dealt with on every successful path.
                            ActivityManager.getInstance().removeLoginActivities();
                        }

                    }
                });

    }

    /**
     * Logs the uid and registers it as the push alias for this device through JPushAliasUtils,
     * with the uid taken from the login reply.
     */
    private void setAlias(String uid) {
        Log.d("我的ID", uid);
        JPushAliasUtils.addAlias(this, uid);
    }

    /**
     * SMS-code login. It uses the same network check, dialog and reply handling as login, but
     * sends mobile and vcode.
     */
    private void fastLogin() {
        if (!NetworkTypeUtils.isNetWorkAvailable()){
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(this, "登录中...", false, false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mFastPhoneEdit.getText().toString());
        jsonObject.addProperty("vcode", mFastAuthCodeEdit.getText().toString());
        ApiManager.getApiService().fastLogin(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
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
                    public void onNext(UserInfoResponse response) {
                        SignManager.saveTime(response.time);
                        // On failure, a new picture code is loaded and its field is cleared. The
                        // next SMS request will then use a fresh image and mRandom pair rather
                        // than the one just used.
                        if (!response.error.equals("0")){
                            PromptUtils.showToast(response.errorMsg);
                            getPhotoCode();
                            mFastPicCodeEdit.setText("");
                        } else {
                            UserManager.setUserInfo(response);
                            setAlias(response.data.uid);
                            if (mFrom.equals("user")) {
                                startActivity(new Intent(LoginActivity.this, UserCenterActivity.class));
                            } else if (mFrom.equals("order")) {
                                startActivity(new Intent(LoginActivity.this, SurePayActivity.class).putExtra("washer_no", mCarWasherNum));
                            } else if (mFrom.equals("scan_wash")) {
                                startActivity(new Intent(LoginActivity.this, SurePayActivity.class).putExtra("washer_no", mCarWasherNum));
                            } else if(mFrom.equals("balance_pay")) {
                                startActivity(new Intent(LoginActivity.this, BalancePayActivity.class).putExtra("pay_code", pay_code));
                            } else {
                                finish();
                            }
                            ActivityManager.getInstance().removeLoginActivities();
                        }
                    }
                });
    }

    /**
     * Sends the phone number, the type 3, mRandom and the typed picture code to request an SMS
     * code. The countdown starts only when the reply reports success.
     */
    private void getAuthCode() {
        if (!NetworkTypeUtils.isNetWorkAvailable()){
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(this, "正在获取验证码", false, false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mFastPhoneEdit.getText().toString());
        // The constant 3 is passed as is in the type field of the SMS request.
        jsonObject.addProperty("type", 3);
        // Must be the token from the last image loaded. That is why every place that reloads the
        // image also clears the picture-code field.
        jsonObject.addProperty("random", mRandom);
        jsonObject.addProperty("vcode", mFastPicCodeEdit.getText().toString());
        ApiManager.getApiService().getAuthCode(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthCodeResponse>() {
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
                    public void onNext(AuthCodeResponse response) {
                        SignManager.saveTime(response.time);
                        if (!response.error.equals("0")){
                            PromptUtils.showToast(response.errorMsg);
                        } else {
                            PromptUtils.showToast(response.errorMsg);
                            // Starts the 60-second lockout on the get-code view only after the
                            // server accepts the request, so a rejected request can be retried at
                            // once.
                            startUpdateTime();
                        }
                    }
                });

    }

    /**
     * Asks ApiImp for a new picture-code image and its token. The callback thread is not given, so
     * the result is passed to the UI thread before touching views or mRandom.
     */
    private void getPhotoCode() {
        ApiImp.getInstance().getPhotoCode(new OnApiPhotoCodeFinishListener() {
            @Override
            public void onApiPhotoCodeFinish(final Bitmap bitmap,final String random) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageView)findViewById(R.id.photo_code)).setImageBitmap(bitmap);
                        // The image and mRandom change in the same UI-thread step, so the image on
                        // screen and the token sent in getAuthCode always match.
                        mRandom = random;
                    }
                });

            }
        });
    }

    /**
     * Begins the countdown and disables the get-code view so it cannot send a second request.
     */
    private void startUpdateTime() {
        // The message is only queued here. handleMessage runs later on the main thread, after
        // mSurplusTime has been reset below, so the first tick shows 60 even though the reset
        // comes after this line.
        mSoftReferenceHandler.sendEmptyMessage(UPDATE_TIME);
        mSurplusTime = 60;
        mGetCodeText.setSelected(true);
        mGetCodeText.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        mSoftReferenceHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each tick shows the seconds left, lowers the count and posts itself again 1000 ms later.
     * Starting from 60, the view shows 60 down to 1, and on the 61st call the count is 0, so the
     * else branch runs.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == UPDATE_TIME){
            // The view shows the value before it is lowered. When the count is 1, it shows 1,
            // becomes 0 and schedules one last tick.
            if (mSurplusTime > 0){
                mGetCodeText.setText(mSurplusTime + "");
                mSurplusTime--;
                mSoftReferenceHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
            } else {
                mGetCodeText.setEnabled(true);
                mGetCodeText.setSelected(false);
                mGetCodeText.setText("获取验证码");
                getPhotoCode();
                mFastPicCodeEdit.setText("");
            }
        }
    }
}
