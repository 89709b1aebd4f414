/*
 * Drives a sign-up screen where the user enters a phone number, a picture code, an SMS code, a
 * password and a plate number, then sends them to the server. On open it fetches a picture code
 * and keeps its image and random token. That token, the typed picture code and the phone number
 * are sent to request an SMS code, and success starts a 60-step countdown on the request button
 * through a message handler. Submitting posts the form, stores the returned user, opens a next
 * screen chosen by whether a washer number came in the intent, and closes the tracked login
 * screens. A custom plate keyboard is built on the first touch of the plate field, and three tabs
 * switch it between province, number and letter pages.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.control.SoftReferenceHandler;
import com.velrerel.carwash.manager.ActivityManager;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.response.AuthCodeResponse;
import com.velrerel.carwash.response.UserInfoResponse;
import com.velrerel.carwash.utils.InputMethodUtils;
import com.velrerel.carwash.utils.LicenseKeyboardUtil;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        SoftReferenceHandler.MsgCallback{

    private EditText mPhoneEdit;
    private EditText mAuthCodeEdit,mPwdEdit,mPicCodeEdit;
    private ImageView mPhoneClear,mPicCodeClear,mAuthCodeClear,mPwdClear;
    private TextView mGetCodeText,mRuleText;
    private EditText mCarNumEdit;
    /**
     * Created lazily on the first touch of the plate field, so every use outside that touch
     * handler checks it for null first.
     */
    private LicenseKeyboardUtil mKeyboardUtil;
    /**
     * Token returned with the latest picture code. It is sent with the typed picture code when
     * requesting an SMS code and is replaced each time a new picture arrives.
     */
    private String mRandom;
    /**
     * Delivers UPDATE_TIME messages back to handleMessage, which drives the one-second countdown.
     */
    private SoftReferenceHandler mSoftReferenceHandler;
    /**
     * The only message code handleMessage acts on; any other code is ignored.
     */
    public static final int UPDATE_TIME = 1;
    /**
     * Seconds left on the countdown; startUpdateTime resets it to 60 and handleMessage decrements
     * it once per tick.
     */
    private int mSurplusTime = 60;
    /**
     * Washer number passed in under "washer_no". It is sent with the registration, and when it is
     * not empty, SurePayActivity opens after success instead of UserCenterActivity. getStringExtra
     * replaces this default with null when the extra is absent.
     */
    private String mCarWashNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Registering here lets removeLoginActivities close this screen together with the others
        // once registration succeeds.
        ActivityManager.getInstance().addLoginActivity(this);

        // mTitleView is inherited rather than declared here and may be null, hence the check.
        if (mTitleView != null) {
            mTitleView.setTitleName("注册");
        }

        initViews();
    }

    private void initViews() {
        // Must exist before any countdown starts, since startUpdateTime and handleMessage post
        // through it.
        mSoftReferenceHandler = new SoftReferenceHandler(this);

        mCarWashNum = getIntent().getStringExtra("washer_no");

        mRuleText = (TextView) findViewById(R.id.rule_text);

        mGetCodeText = (TextView) findViewById(R.id.get_auth_code);
        mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
        mAuthCodeEdit = (EditText) findViewById(R.id.auth_code_edit);
        mPwdEdit = (EditText) findViewById(R.id.pwd_edit);
        mPicCodeEdit = (EditText) findViewById(R.id.pic_code_edit);
        mCarNumEdit = (EditText) findViewById(R.id.car_num_edit);
        mPhoneClear = (ImageView) findViewById(R.id.phone_clear);
        mPicCodeClear = (ImageView) findViewById(R.id.pic_code_clear);
        mAuthCodeClear = (ImageView) findViewById(R.id.auth_code_clear);
        mPwdClear = (ImageView) findViewById(R.id.pwd_clear);

        // The four text fields share one pattern. Gaining focus hides the plate keyboard, marks
        // the surrounding layout selected and shows the clear icon only if the field has text;
        // losing focus unselects the layout and hides the icon.
        mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mKeyboardUtil != null) {
                        mKeyboardUtil.hideKeyboard();
                    }
                    findViewById(R.id.phone_layout).setSelected(true);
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
                    if (mKeyboardUtil != null) {
                        mKeyboardUtil.hideKeyboard();
                    }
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
                // Selecting a ViewGroup also sets the selected state of its children, so the
                // button's state is saved here and restored at the end. Otherwise a running
                // countdown's selected look could be reset when it sits inside the layout whose
                // state changes.
                boolean isSelect = mGetCodeText.isSelected();
                if (hasFocus) {
                    if (mKeyboardUtil != null) {
                        mKeyboardUtil.hideKeyboard();
                    }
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
                mGetCodeText.setSelected(isSelect);
            }
        });

        mPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mKeyboardUtil != null) {
                        mKeyboardUtil.hideKeyboard();
                    }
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

        // The plate field uses the custom keyboard, so focusing it hides the system soft input;
        // losing focus hides the custom keyboard instead.
        mCarNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    findViewById(R.id.car_num_layout).setSelected(true);
                    InputMethodUtils.hideSoftInput(RegisterActivity.this);
                } else {
                    findViewById(R.id.car_num_layout).setSelected(false);
                    if (mKeyboardUtil != null) {
                        mKeyboardUtil.hideKeyboard();
                    }
                }
            }
        });

        // Each watcher keeps the clear icon in step with typing: hidden when the field becomes
        // empty, shown as soon as it holds text.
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

        // Every touch resets the tabs to the province page, so the highlighted tab matches the
        // page the keyboard is shown with.
        mCarNumEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findViewById(R.id.province).setSelected(true);
                findViewById(R.id.number).setSelected(false);
                findViewById(R.id.abc).setSelected(false);
                // On the first touch the keyboard is built around the current plate text and the
                // system input is suppressed; later touches only show it again.
                if (mKeyboardUtil == null) {
                    mKeyboardUtil = new LicenseKeyboardUtil(RegisterActivity.this, mCarNumEdit.getText()
                            .toString(), mCarNumEdit);
                    mKeyboardUtil.hideSoftInputMethod();
                    mKeyboardUtil.showKeyboard();
                } else {
                    mKeyboardUtil.showKeyboard();
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it,
                // for example by taking focus and placing the cursor.
                return false;
            }
        });

        // The agreement checkbox starts ticked; both the SMS request and the submit refuse to go
        // on while it is unticked.
        findViewById(R.id.rule_select).setSelected(true);
        // Colours only the agreement title inside the rule string and makes it open the agreement
        // page.
        mRuleText.setText(changeTextColor(getResources().getColor(R.color.color_e4c404), getResources().getString(R.string.rule), "《四季车服共享洗车协议》"));
        // Without LinkMovementMethod the TextView does not pass clicks on to the ClickableSpan.
        mRuleText.setMovementMethod(LinkMovementMethod.getInstance());


        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.back_login).setOnClickListener(this);
        findViewById(R.id.rule_select).setOnClickListener(this);
        mGetCodeText.setOnClickListener(this);
        findViewById(R.id.photo_code).setOnClickListener(this);
        findViewById(R.id.province).setOnClickListener(this);
        findViewById(R.id.number).setOnClickListener(this);
        findViewById(R.id.abc).setOnClickListener(this);
        findViewById(R.id.keyboard_layout).setOnClickListener(this);
        findViewById(R.id.keyboard_hide).setOnClickListener(this);
        mPhoneClear.setOnClickListener(this);
        mPicCodeClear.setOnClickListener(this);
        mAuthCodeClear.setOnClickListener(this);
        mPwdClear.setOnClickListener(this);

        //获取图形验证码
        getPhotoCode();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.back_login:
                finish();
                break;
            case R.id.get_auth_code:
                // Three checks run in order, and the first failure shows a toast and stops:
                // agreement ticked, phone not empty, picture code not empty. Only emptiness is
                // checked here; the server judges the content.
                if (!findViewById(R.id.rule_select).isSelected()) {
                    PromptUtils.showToast("请先同意协议");
                    return;
                }
                if (TextUtils.isEmpty(mPhoneEdit.getText().toString())) {
                    PromptUtils.showToast("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(((EditText) findViewById(R.id.pic_code_edit)).getText().toString())) {
                    PromptUtils.showToast("图形验证码不能为空");
                    return;
                }
                getAuthCode(((EditText) findViewById(R.id.pic_code_edit)).getText().toString());
                break;
            case R.id.photo_code:
                getPhotoCode();
                break;
            case R.id.submit:
                // Same early-return chain for submit, checking the agreement, phone, SMS code,
                // password and plate number in that order before register runs.
                if (!findViewById(R.id.rule_select).isSelected()) {
                    PromptUtils.showToast("请先同意协议");
                    return;
                }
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
                if (TextUtils.isEmpty(((TextView) findViewById(R.id.car_num_edit)).getText().toString())) {
                    PromptUtils.showToast("车牌号不能为空");
                    return;
                }
                register();
                break;
            // Toggles the agreement tick; the state lives only in the view's selected flag.
            case R.id.rule_select:
                if (findViewById(R.id.rule_select).isSelected()) {
                    findViewById(R.id.rule_select).setSelected(false);
                } else {
                    findViewById(R.id.rule_select).setSelected(true);
                }
                break;
            // The tab buttons do nothing until the plate keyboard has been created by touching the
            // plate field. Each one switches the keyboard page and selects only its own tab.
            case R.id.province:
                if (mKeyboardUtil != null) {
                    mKeyboardUtil.showProvince();
                    findViewById(R.id.province).setSelected(true);
                    findViewById(R.id.number).setSelected(false);
                    findViewById(R.id.abc).setSelected(false);
                }
                break;
            case R.id.number:
                if (mKeyboardUtil != null) {
                    mKeyboardUtil.showNum();
                    findViewById(R.id.province).setSelected(false);
                    findViewById(R.id.number).setSelected(true);
                    findViewById(R.id.abc).setSelected(false);
                }
                break;
            case R.id.abc:
                if (mKeyboardUtil != null) {
                    mKeyboardUtil.showAbc();
                    findViewById(R.id.province).setSelected(false);
                    findViewById(R.id.number).setSelected(false);
                    findViewById(R.id.abc).setSelected(true);
                }
                break;
            case R.id.keyboard_hide:
                if (mKeyboardUtil != null) {
                    mKeyboardUtil.hideKeyboard();
                }
                break;
            case R.id.phone_clear:
                mPhoneEdit.setText("");
                break;
            case R.id.pic_code_clear:
                mPicCodeEdit.setText("");
                break;
            case R.id.auth_code_clear:
                mAuthCodeEdit.setText("");
                break;
            case R.id.pwd_clear:
                mPwdEdit.setText("");
                break;

        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_TIME:
                // Each tick shows the current value, decrements it and schedules the next tick one
                // second later. Starting from 60, the button shows 60, 59, … down to 1, and the
                // tick after 1 finds 0 and takes the else branch.
                if (mSurplusTime > 0) {
                    mGetCodeText.setText(mSurplusTime+"");
                    mSurplusTime--;
                    mSoftReferenceHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
                } else {
                    mGetCodeText.setEnabled(true);
                    mGetCodeText.setSelected(false);
                    mGetCodeText.setText("获取验证码");
                    getPhotoCode();
                    ((EditText) findViewById(R.id.pic_code_edit)).setText("");
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        mSoftReferenceHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called only after a successful SMS-code request. It sets the countdown value and disables
     * the button, so it cannot be pressed again until handleMessage re-enables it at zero.
     */
    private void startUpdateTime() {
        mSoftReferenceHandler.sendEmptyMessage(UPDATE_TIME);
        mSurplusTime = 60;
        mGetCodeText.setSelected(true);
        mGetCodeText.setEnabled(false);
    }

    private void getAuthCode(String picCode) {
        // Shows a toast and sends nothing when no network is available.
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mPhoneEdit.getText().toString());
        // The request carries the phone, a type of 0, the token from the last picture and the
        // typed picture code. The body is passed through SignManager.getMap before sending.
        jsonObject.addProperty("type", 0);
        jsonObject.addProperty("random", mRandom);
        jsonObject.addProperty("vcode", picCode);

        // The request runs on the io scheduler and the result arrives on the main thread, so the
        // callbacks can touch views directly. A failed request shows a toast and leaves the button
        // enabled.
        ApiManager.getApiService().getAuthCode(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthCodeResponse>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }
                    @Override
                    public void onNext(AuthCodeResponse authCodeResponse) {
                        // The server time is saved before the error check, so it is recorded for
                        // both failed and successful replies.
                        SignManager.saveTime(authCodeResponse.time);
                        // An error value of "0" means success; any other value shows the server's
                        // message and leaves the countdown unstarted.
                        if (!authCodeResponse.error.equals("0")) {
                            PromptUtils.showToast(authCodeResponse.errorMsg);
                            return;
                        }
                        // On success the server message is shown too, and then the countdown
                        // begins.
                        PromptUtils.showToast(authCodeResponse.errorMsg);
                        //开始读秒
                        startUpdateTime();
                    }
                });
    }


    /**
     * Asks for a new picture code; called on open, when the image is tapped and when the countdown
     * ends.
     */
    private void getPhotoCode(){
        ApiImp.getInstance().getPhotoCode(new OnApiPhotoCodeFinishListener() {
            @Override
            public void onApiPhotoCodeFinish(final Bitmap bm, final String random) {
                // The callback may arrive off the main thread, so the bitmap and token are applied
                // through runOnUiThread. Setting both together keeps the shown image and mRandom
                // matching.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageView) findViewById(R.id.photo_code)).setImageBitmap(bm);
                        mRandom = random;
                    }
                });
            }
        });
    }

    /**
     * Sends the registration once onClick's checks have passed. The plate number is read as the
     * field's text produced by the plate keyboard.
     */
    private void register() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", mPwdEdit.getText().toString());
        jsonObject.addProperty("vcode", mAuthCodeEdit.getText().toString());
        jsonObject.addProperty("username", mPhoneEdit.getText().toString());
        jsonObject.addProperty("carwasher_number", mCarWashNum);
        jsonObject.addProperty("carNo", ((TextView) findViewById(R.id.car_num_edit)).getText().toString());
        // "from" is always sent as an empty string.
        jsonObject.addProperty("from", "");


        // As with the SMS request, the call runs on the io scheduler, the result arrives on the
        // main thread, and an error shows a toast.
        ApiManager.getApiService().register(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }
                    @Override
                    public void onNext(UserInfoResponse userInfoResponse) {
                        SignManager.saveTime(userInfoResponse.time);
                        if (!userInfoResponse.error.equals("0")) {
                            PromptUtils.showToast(userInfoResponse.errorMsg);
                            return;
                        }
                        // On success the returned user becomes the current user before any
                        // navigation.
                        UserManager.setUserInfo(userInfoResponse);
                        // A non-empty washer number goes on to SurePayActivity with the same
                        // number. Otherwise, including when the extra was missing, the user center
                        // opens.
                        if (!TextUtils.isEmpty(mCarWashNum)) {
                            startActivity(new Intent(RegisterActivity.this, SurePayActivity.class).putExtra
                                    ("washer_no", mCarWashNum));
                        } else {
                            startActivity(new Intent(RegisterActivity.this,
                                    UserCenterActivity.class));
                        }
                        // Closes every screen registered through addLoginActivity, this one
                        // included, so Back does not return into the sign-up or login flow.
                        ActivityManager.getInstance().removeLoginActivities();
                    }
                });
    }


    /**
     * Builds a SpannableString of content in which the first occurrence of changeText is drawn in
     * color with no underline and opens WebViewActivity with web_type "2" when tapped. If
     * changeText is not found, indexOf gives -1 and the text is returned with no span.
     */
    public CharSequence changeTextColor(int color,String content,String changeText){
        SpannableString spannableString = new SpannableString(content);
        int startIndex = content.indexOf(changeText);
        // A transparent highlight stops the TextView from painting a coloured background over the
        // link while it is pressed; it is set again on each click.
        mRuleText.setHighlightColor(getResources().getColor(android.R.color.transparent));

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRuleText.setHighlightColor(getResources().getColor(android.R.color.transparent));
                startActivity(new Intent(RegisterActivity.this, WebViewActivity
                        .class).putExtra("web_type", "2"));
            }
        };

        // Example: content "abc《X》" with changeText "《X》" gives startIndex 3, so the span covers
        // indices 3 up to 6, exclusive. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out
        // of the span.
        if (startIndex != -1) {
            spannableString.setSpan(new Clickable(color, clickListener), startIndex, startIndex + changeText
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * ClickableSpan that forwards taps to a listener and paints its text in a fixed colour with no
     * underline. Its single onClick(View) satisfies both ClickableSpan and View.OnClickListener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        private int color;
        public Clickable(int color, View.OnClickListener listener) {
            mListener = listener;
            this.color = color;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);

        }
        /**
         * Replaces the default link look: the theme's link colour and the underline give way to
         * the given colour and no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

}
