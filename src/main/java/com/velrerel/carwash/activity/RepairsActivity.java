/*
 * Collects a repair report for a washer. The washer and order numbers arrive as intent extras, and
 * the fault types are fetched once at startup and shown in the markers view. The user picks photos
 * through the grid adapter, types a description and selects a fault type. On submit, each photo is
 * uploaded separately; the upload callbacks collect the returned URLs and, when the last one
 * arrives, send the joined string with the other fields. A successful server reply closes the
 * screen, and the submit request's callbacks dismiss the progress dialog.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.PhotoSelectAdapter;
import com.velrerel.carwash.manager.CustomGridLayoutManager;
import com.velrerel.carwash.manager.LocationDataManager;
import com.velrerel.carwash.response.BaseResponse;
import com.velrerel.carwash.response.RepairTypeResponse;
import com.velrerel.carwash.utils.DisplayUtils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiImp;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.OnApiUploadPicListener;
import com.velrerel.carwash.utils.client.SignManager;
import com.velrerel.carwash.view.ProblemMarkersView;
import com.velrerel.carwash.widget.GridSpacingItemDecoration;
import com.google.gson.JsonObject;
import com.jph.takephoto.model.TResult;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RepairsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "washer_no" extra and sent as carwasher_number both when fetching fault types
     * and when submitting.
     */
    private String mWasherNum;
    private EditText mProblemDesc;
    private PhotoSelectAdapter mPhotoSelectAdapter;
    /**
     * Compressed local paths, one added per successful photo pick; its size is also the count that
     * tells the upload callbacks when every upload has returned.
     */
    private List<String> mPathList = new ArrayList<>();
    /**
     * Filled only by upload callbacks and cleared at the start of each submit, so a second tap of
     * submit does not mix in URLs from the first.
     */
    private List<String> mUrlList = new ArrayList<>();
    private String mPicString = "";
    private ProblemMarkersView mProblemMarkersView;
    /**
     * Set only by the markers view's select listener; it stays null until the user picks a type,
     * and submit refuses to start while it is null.
     */
    private RepairTypeResponse.RepairTypeData mRepairTypeData;
    private String mOrderSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairs);
        // The title is only set when the base class has provided a title view.
        if (mTitleView != null) {
            mTitleView.setTitleName("报修");
        }
        initViews();
    }

    private void initViews() {
        // Either extra may be null if the caller omitted it; the values go unchanged into the
        // request JSON.
        mWasherNum = getIntent().getStringExtra("washer_no");
        mOrderSn = getIntent().getStringExtra("order_sn");
        mProblemDesc = (EditText) findViewById(R.id.problem_desc);
        // Reads a shared static address; when it is empty the location label keeps whatever text
        // the layout gives it.
        if (!TextUtils.isEmpty(LocationDataManager.mAddress)) {
            TextView tvLocation = (TextView) findViewById(R.id.location);
            tvLocation.setText(LocationDataManager.mAddress);
        }
        mProblemDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter only displays the length, for example 12 characters shows "12/150"
                // and an empty field shows "0/150".
                if (TextUtils.isEmpty(s.toString())) {
                    ((TextView) findViewById(R.id.text_length)).setText("0/150");
                } else {
                    ((TextView) findViewById(R.id.text_length)).setText(s.length() + "/150");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        RecyclerView rcPic = (RecyclerView) findViewById(R.id.pic_recycle);
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(this, 4);
        layoutManager.setScrollEnabled(false);
        rcPic.setLayoutManager(layoutManager);
        rcPic.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_5PX)), false));
        mPhotoSelectAdapter = new PhotoSelectAdapter(this, 4, getTakePhoto());
        rcPic.setAdapter(mPhotoSelectAdapter);
        mProblemMarkersView = (ProblemMarkersView) findViewById(R.id.markers_view);
        mProblemMarkersView.setOnProblemSelectListener(new ProblemMarkersView.OnProblemSelectListener() {
            @Override
            public void onProblemSelect(RepairTypeResponse.RepairTypeData repairTypeData) {
                mRepairTypeData = repairTypeData;
            }
        });
        findViewById(R.id.kefu).setOnClickListener(this);
        findViewById(R.id.submit_repairs).setOnClickListener(this);
        // Called last so that mProblemMarkersView is already assigned when the response's onNext
        // writes markers into it.
        getRepairType();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image of each result is taken, and its compressed path rather than the
        // original is stored.
        mPathList.add(result.getImages().get(0).getCompressPath());
        mPhotoSelectAdapter.setPhotoPathList(mPathList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_repairs:
                // Checks run in order (photos, description, fault type), and the first failure
                // shows a toast and returns before any dialog or upload starts.
                if (mPathList.size() == 0) {
                    PromptUtils.showToast("请上传图片");
                    return;
                }
                if (TextUtils.isEmpty(mProblemDesc.getText().toString())) {
                    PromptUtils.showToast("请填写问题描述");
                    return;
                }
                if (mRepairTypeData == null) {
                    PromptUtils.showToast("请选择故障类型");
                    return;
                }
                // The dialog stays up until submitRepairs finds no network or one of the submit
                // request's callbacks dismisses it.
                PromptUtils.showProgressDialog(this, "", false, false);
                // Start each submission with empty upload results
                mUrlList.clear();
                mPicString = "";
                // All uploads are started at once, and each completes independently through its
                // own callback.
                for (String path : mPathList) {
                    uploadPic(path);
                }
                break;
        }
    }

    /**
     * 获取故障类型列表
     */
    private void getRepairType() {
        // Without a network the toast is shown and the markers view stays empty; nothing in this
        // class retries the request.
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("carwasher_number", mWasherNum);
        ApiManager.getApiService().getRepairType(SignManager.getMap(data.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RepairTypeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(RepairTypeResponse response) {
                        // The server time is saved before the error check, so it is recorded even
                        // when the response reports an error.
                        SignManager.saveTime(response.time);
                        // Any error code other than "0" leaves the markers unset, which means no
                        // fault type can be chosen.
                        if (!response.error.equals("0")) {
                            return;
                        }
                        mProblemMarkersView.setMarkers(response);
                    }
                });
    }

    private void uploadPic(String path) {
        ApiImp.getInstance().uploadPic(path, new OnApiUploadPicListener() {
            @Override
            public void onApiUploadPicFinish(String url) {
                // URLs are joined in the order the callbacks arrive: with three photos, the first
                // two callbacks give "a|" and then "a|b|", and the third appends "c", matches the
                // count and submits "a|b|c".
                mUrlList.add(url);
                mPicString += url;
                if (mUrlList.size() != mPathList.size()) {
                    mPicString += "|";
                } else {
                    submitRepairs(mPicString);
                }
            }
        });
    }

    private void submitRepairs(String picString) {
        // This check runs only after all uploads have returned.
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.dismissProgressDialog();
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("ordersn", mOrderSn);
        data.addProperty("carwasher_number", mWasherNum);
        // Cannot be null here, because onClick returns early when no fault type is selected.
        data.addProperty("failure", mRepairTypeData.id);
        data.addProperty("pic", picString);
        data.addProperty("content", mProblemDesc.getText().toString());
        ApiManager.getApiService().submitRepairs(SignManager.getMap(data.toString()))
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
                        // The dialog is dismissed here as well as in onCompleted, so the screen is
                        // unblocked before the toast and finish.
                        PromptUtils.dismissProgressDialog();
                        SignManager.saveTime(response.time);
                        // The server's message is shown whether or not the request succeeded, and
                        // the screen closes only when the error code is "0".
                        PromptUtils.showToast(response.errorMsg);
                        if (!response.error.equals("0")) {
                            return;
                        }
                        finish();
                    }
                });
    }
}
