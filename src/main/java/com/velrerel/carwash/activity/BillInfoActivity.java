/*
 * Collects invoice title details, either for an individual or for a company, prefilled from the
 * user record inside the BillListResponse sent by BillActivity. mIsPerson decides which layout is
 * visible, which fields are checked and which JSON is sent. On confirm, the fields are validated
 * and then two requests run in a chain: addBillInfo saves the title details, and only if it
 * returns error "0" does submitBill send the order ids, last id and price received from
 * BillActivity. A successful submission opens BillRecordActivity and closes this form.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.response.BaseResponse;
import com.velrerel.carwash.response.BillListResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.Validator;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys that BillActivity uses when starting this screen.
     */
    public static final String D_ORDER_ID = "d_order_id";
    public static final String E_ORDER_ID = "e_order_id";
    public static final String PRICE = "price";
    public static final String BILL_USER_INFO = "bill_user_info";

    private String mIds;
    private double mPrice;
    private String mEId;
    /**
     * Starts as true and is always set again in initViews from the stored title type.
     */
    private boolean mIsPerson = true;
    private BillListResponse mBillListResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_info);

        if (mTitleView != null) {
            mTitleView.setTitleName("发票信息");
        }
        initViews();
    }

    private void initViews() {
        mIds = getIntent().getStringExtra(D_ORDER_ID);
        mEId = getIntent().getStringExtra(E_ORDER_ID);
        mPrice = getIntent().getDoubleExtra(PRICE, 0);
        // The response extra must be present, because the next line reads its data without a null
        // check.
        mBillListResponse = (BillListResponse) getIntent().getSerializableExtra(BILL_USER_INFO);

        // When user_invoice is "0" the user object is never read, and the individual layout opens
        // with empty fields.
        if (mBillListResponse.data.user_invoice.equals("0")) {
            mIsPerson = true;
            // The active tab is the one set to unselected and the other one to selected; onClick
            // keeps the same inverted pattern.
            findViewById(R.id.person).setSelected(false);
            findViewById(R.id.company).setSelected(true);
            findViewById(R.id.person_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.company_layout).setVisibility(View.GONE);

        } else {
            BillListResponse.User user = mBillListResponse.data.user;
            // Title type "1" means an individual and any other value means a company, matching the
            // "1" and "2" that submitBillInfo sends.
            if (user.title_type.equals("1")) {
                mIsPerson = true;
                findViewById(R.id.person).setSelected(false);
                findViewById(R.id.company).setSelected(true);
                findViewById(R.id.person_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.company_layout).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.p_title)).setText(user.company_name);
                ((TextView) findViewById(R.id.p_email)).setText(user.email);
            } else {
                mIsPerson = false;
                findViewById(R.id.person).setSelected(true);
                findViewById(R.id.company).setSelected(false);
                findViewById(R.id.person_layout).setVisibility(View.GONE);
                findViewById(R.id.company_layout).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.c_title)).setText(user.company_name);
                ((TextView) findViewById(R.id.c_num)).setText(user.credit_code);
                ((TextView) findViewById(R.id.c_email)).setText(user.email);
                ((TextView) findViewById(R.id.c_address)).setText(user.company_address);
                ((TextView) findViewById(R.id.c_mobile)).setText(user.tel);
                ((TextView) findViewById(R.id.c_bank_name)).setText(user.open_account_bank_name);
                ((TextView) findViewById(R.id.c_bank_num)).setText(user.bank_account);
            }
        }

        findViewById(R.id.person).setOnClickListener(this);
        findViewById(R.id.company).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching tabs only swaps visibility, so text typed into the hidden layout stays and
            // returns if the user switches back.
            case R.id.person:
                mIsPerson = true;
                findViewById(R.id.person).setSelected(false);
                findViewById(R.id.company).setSelected(true);
                findViewById(R.id.person_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.company_layout).setVisibility(View.GONE);
                break;
            case R.id.company:
                mIsPerson = false;
                findViewById(R.id.person).setSelected(true);
                findViewById(R.id.company).setSelected(false);
                findViewById(R.id.person_layout).setVisibility(View.GONE);
                findViewById(R.id.company_layout).setVisibility(View.VISIBLE);
                break;
            case R.id.sure:
                // Checks run in order and stop at the first empty or badly formed field; the
                // company's address, phone and bank fields are not checked.
                if (mIsPerson) {
                    if (TextUtils.isEmpty(((EditText) findViewById(R.id.p_title)).getText().toString())) {
                        PromptUtils.showToast("请填写抬头名称");
                        return;
                    } else if (TextUtils.isEmpty(((EditText) findViewById(R.id.p_email)).getText().toString())) {
                        PromptUtils.showToast("请填写邮箱地址");
                        return;
                    } else if (!Validator.isEmail(((EditText) findViewById(R.id.p_email)).getText().toString())) {
                        PromptUtils.showToast("请填写正确邮箱格式");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(((EditText) findViewById(R.id.c_title)).getText().toString())) {
                        PromptUtils.showToast("请填写抬头名称");
                        return;
                    } else if (TextUtils.isEmpty(((EditText) findViewById(R.id.c_num)).getText().toString())) {
                        PromptUtils.showToast("请填写税号");
                        return;
                    } else if (TextUtils.isEmpty(((EditText) findViewById(R.id.c_email)).getText().toString())) {
                        PromptUtils.showToast("请填写邮箱地址");
                        return;
                    } else if (!Validator.isEmail(((EditText) findViewById(R.id.c_email)).getText().toString())) {
                        PromptUtils.showToast("请填写正确邮箱格式");
                        return;
                    }
                }
                // Reached only when every check for the active mode has passed.
                submitBillInfo();
                break;
        }
    }

    private void submitBillInfo() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(this, "", false, false);
        JsonObject jsonObject = new JsonObject();
        // Example: an individual sends only title_type "1", company_name and email, while a
        // company sends title_type "2" and all seven company fields, empty ones included.
        if (mIsPerson) {
            jsonObject.addProperty("title_type", "1");
            jsonObject.addProperty("company_name", ((EditText) findViewById(R.id.p_title)).getText().toString());
            jsonObject.addProperty("email", ((EditText) findViewById(R.id.p_email)).getText().toString());
        } else {
            jsonObject.addProperty("title_type", "2");
            jsonObject.addProperty("company_name", ((EditText) findViewById(R.id.c_title)).getText().toString());
            jsonObject.addProperty("credit_code", ((EditText) findViewById(R.id.c_num)).getText().toString());
            jsonObject.addProperty("email", ((EditText) findViewById(R.id.c_email)).getText().toString());
            jsonObject.addProperty("company_address", ((EditText) findViewById(R.id.c_address)).getText().toString());
            jsonObject.addProperty("tel", ((EditText) findViewById(R.id.c_mobile)).getText().toString());
            jsonObject.addProperty("open_account_bank_name", ((EditText) findViewById(R.id.c_bank_name)).getText().toString());
            jsonObject.addProperty("bank_account", ((EditText) findViewById(R.id.c_bank_num)).getText().toString());
        }
        ApiManager.getApiService().addBillInfo(SignManager.getMap(jsonObject.toString()))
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
                        SignManager.saveTime(response.time);
                        // The server message is shown whatever the result, so the user sees the
                        // reason for a failure as well as a success notice.
                        PromptUtils.showToast(response.errorMsg);
                        if (response.error.equals("0")) {
                            // Submitting the orders waits until the title details are saved, so a
                            // failed save never reaches submitBill.
                            submitBill(mIds, mEId);
                        }

                    }
                });
    }


    /**
     * Called only from the save callback, with the ids kept from the intent.
     */
    private void submitBill(final String ids, final String eId) {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(this, "", false, false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("d_order_id", ids);
        jsonObject.addProperty("e_order_id", eId);
        // Price is sent as a JSON number taken from the intent, not recomputed here; type is
        // always 1.
        jsonObject.addProperty("price", mPrice);
        jsonObject.addProperty("type", 1);
        ApiManager.getApiService().submitBill(SignManager.getMap(jsonObject.toString()))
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
                        SignManager.saveTime(response.time);
                        PromptUtils.showToast(response.errorMsg);
                        if (response.error.equals("0")) {
                            // Finishing removes the form from the back stack, so back from the
                            // record list returns to BillActivity, which refetches on resume.
                            startActivity(new Intent(BillInfoActivity.this, BillRecordActivity.class));
                            finish();
                        }

                    }
                });
    }

}
