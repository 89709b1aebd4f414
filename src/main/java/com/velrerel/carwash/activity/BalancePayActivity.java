/*
 * Lets the user pay for a service from their account balance, choosing the service from a grid.
 * onCreate reads pay_code from the intent, and when it is present scanInfo sends it as merno to
 * fetch the balance and service list. The item whose select is "1" becomes the default, and its
 * money fills the payable amount; picking another item through the adapter updates mPayMoney and
 * the shown amount. The pay button checks that the data is loaded and that the balance covers the
 * amount, then a confirm dialog leads to scan_submit_order, which finishes the activity when the
 * server reports success.
 */
package com.velrerel.carwash.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.BalanceAdapter;
import com.velrerel.carwash.manager.CustomGridLayoutManager;
import com.velrerel.carwash.response.BalancePayData;
import com.velrerel.carwash.utils.ClickFlagUtils;
import com.velrerel.carwash.utils.DisplayUtils;
import com.velrerel.carwash.utils.NumFormatUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.velrerel.carwash.widget.GridSpacingItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 余额支付
 */
public class BalancePayActivity extends BaseActivity {
    /**
     * Raw balance string from scanInfo; it stays null until that response arrives, and while null
     * the pay button does nothing.
     */
    String balance;
    private Context mContext;
    private TextView tv_balance;
    /**
     * Merchant code from the intent, sent as merno in both requests; when empty, nothing is
     * fetched.
     */
    private String pay_code;
    private RecyclerView balance_recycler;
    private BalanceAdapter adapter;
    private List<BalancePayData> mDataList;//服务列表
    public String mPayMoney;//当前选中金额
    private BalancePayData mSegmentData;
    private TextView real_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_balance);
        mContext = this;
        pay_code = getIntent().getStringExtra("pay_code");
        initView();
        // Without a pay code there is nothing to query, so balance and mDataList stay null.
        if (!TextUtils.isEmpty(pay_code)) {
            scanInfo();
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_balance = this.findViewById(R.id.tv_balance);


        findViewById(R.id.sure_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeat taps inside the fast-click window are ignored. Both strings are parsed as
                // doubles; for example, an amount of 30.00 against a balance of 25.5 shows the
                // insufficient-balance toast and stops.
                if (ClickFlagUtils.isFastClick()) return;
                //数据尚未加载
                if (TextUtils.isEmpty(mPayMoney) || TextUtils.isEmpty(balance) || mDataList == null) return;
                //校验余额
                if (Double.parseDouble(mPayMoney) > Double.parseDouble(balance)) {
                    PromptUtils.showToast("可用余额不足");
                    return;
                }
                // The service paid for is the first list entry whose select is "1", not
                // mSegmentData; if no entry is flagged, no dialog appears.
                for (int i = 0; i < mDataList.size(); i++) {
                    BalancePayData balancePayData = mDataList.get(i);
                    if (balancePayData.select.equals("1")) {
                        showConfirm(balancePayData.serviceid,balancePayData.money);
                        break;
                    }
                }
            }
        });


        real_pay = this.findViewById(R.id.real_pay);

        balance_recycler = this.findViewById(R.id.balance_recycler);
        // Two-column grid with its own scrolling turned off, spaced by the 15px dimension
        // converted through dp2px.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(this, 2);
        layoutManager.setScrollEnabled(false);
        balance_recycler.setLayoutManager(layoutManager);
        balance_recycler.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_15PX)), false));

        adapter = new BalanceAdapter(BalancePayActivity.this);
        balance_recycler.setAdapter(adapter);
        adapter.setOnItemSelectListener(new BalanceAdapter.OnItemSelectListener() {

            @Override
            public void onItemSelect(BalancePayData balancePayData) {
                // Picking an item updates the amount at once; the formatted money string is both
                // displayed and compared against the balance.
                mSegmentData = balancePayData;
                mPayMoney = NumFormatUtils.makeTwo(mSegmentData.money);
                real_pay.setText(mPayMoney);
            }
        });
        // mDataList is still null at this point; the adapter gets the real list when scanInfo
        // succeeds.
        adapter.setSegmentDataList(mDataList);
    }


    /**
     * 弹出确认框
     */
    public void showConfirm(String serviceid,String money) {
        // Touching outside does not dismiss the dialog, and the key listener consumes every key,
        // back included, so only the two buttons close it.
        final AlertDialog comfirmDialog = new AlertDialog.Builder(mContext).create();
        comfirmDialog.setCanceledOnTouchOutside(false);
        comfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return true;
            }
        });
        // show() is called before setContentView on the window, so the custom layout replaces the
        // dialog's own content.
        comfirmDialog.show();
        Window window = comfirmDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_confirm);
        TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
        TextView text_cancel = (TextView) window.findViewById(R.id.text_cancel);
        TextView text_ok = (TextView) window.findViewById(R.id.text_ok);

        TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
        dialog_msg.setText("确定要支付吗");
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfirmDialog.dismiss();
            }
        });
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog first, then submits the service id and money taken from the
                // flagged list entry.
                comfirmDialog.dismiss();
                scan_submit_order(serviceid,money);
            }
        });
    }


    //获取余额和服务列表
    private void scanInfo() {
        // The request body is a JSON string with merno, turned into a signed parameter map by
        // SignManager; the call runs on the io scheduler and results arrive on the main thread.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("merno", pay_code);
        ApiManager.getApiService().scanInfo(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(String o) {
                        Log.d("baseResponse", o);
                        try {
                            JSONObject json = new JSONObject(o);
                            // An error value of "0" means success, and any other value shows
                            // errorMsg. data is itself a JSON string, so it is parsed a second
                            // time.
                            String error = json.optString("error");
                            if (error.equals("0")) {
                                JSONObject infoObject = new JSONObject(json.optString("data"));
                                balance = infoObject.optString("balance");
                                tv_balance.setText(NumFormatUtils.makeTwo(balance));
                                String servicelist = infoObject.optString("servicelist");
                                // servicelist is turned into BalancePayData items with Gson; a
                                // null or empty result leaves the adapter and the amount
                                // unchanged.
                                mDataList = new Gson().fromJson(servicelist, new TypeToken<List<BalancePayData>>() {
                                }.getType());
                                if (mDataList != null && mDataList.size() > 0) {
                                    // The loop does not stop at the first flagged item, so if
                                    // several have select "1", the last one sets the amount.
                                    for (int i = 0; i < mDataList.size(); i++) {
                                        if (mDataList.get(i).select.equals("1")) {
                                            mSegmentData = mDataList.get(i);
                                            mPayMoney = NumFormatUtils.makeTwo(mSegmentData.money);
                                            real_pay.setText(mPayMoney);
                                        }
                                    }
                                    adapter.setSegmentDataList(mDataList);
                                }
                            } else {
                                PromptUtils.showToast(json.optString("errorMsg"));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and the fields keep their earlier
                            // values.
                            e.printStackTrace();
                        }
                    }
                });

    }


    private void scan_submit_order(String serviceid,String money) {
        // Sends merno, serviceid and money, signed and scheduled the same way as scanInfo.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("merno", pay_code);
        jsonObject.addProperty("serviceid", serviceid);
        jsonObject.addProperty("money", money);
        ApiManager.getApiService().scan_submit_order(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(String o) {
                        Log.d("baseResponse", o);
                        try {
                            JSONObject json = new JSONObject(o);
                            String error = json.optString("error");
                            // Success finishes the activity, and errorMsg is shown as a toast in
                            // both outcomes.
                            if (error.equals("0")) {
                                finish();
                            }
                            PromptUtils.showToast(json.optString("errorMsg"));
                        } catch (Exception e) {

                        }
                    }
                });

    }

}
