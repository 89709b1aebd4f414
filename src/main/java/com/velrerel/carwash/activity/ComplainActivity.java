/*
 * Complaint form: the user writes a description and adds photos, and submit uploads every photo
 * before posting one combined string. takeSuccess appends each compressed photo path to mPathList
 * and refreshes the four-column grid, and onClick validates the form and calls uploadPic once per
 * path. Upload callbacks collect the returned URLs and build mPicString; when the number of URLs
 * reaches the number of paths, the description is appended and submitComplain sends it, closing
 * the screen on success.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.PhotoSelectAdapter;
import com.velrerel.carwash.manager.CustomGridLayoutManager;
import com.velrerel.carwash.response.BaseResponse;
import com.velrerel.carwash.utils.DisplayUtils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiImp;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.OnApiUploadPicListener;
import com.velrerel.carwash.utils.client.SignManager;
import com.velrerel.carwash.widget.GridSpacingItemDecoration;
import com.google.gson.JsonObject;
import com.jph.takephoto.model.TResult;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ComplainActivity extends BaseActivity implements View.OnClickListener {


    private EditText mProblemEdit;

    private PhotoSelectAdapter mPhotoSelectAdapter;

    /**
     * Compressed local paths of the picked photos, in pick order; its size decides when all
     * uploads are done.
     */
    private List<String> mPathList = new ArrayList<>();

    /**
     * URLs returned by finished uploads; only its size is compared against mPathList.
     */
    private List<String> mUrlList = new ArrayList<>();

    /**
     * Built content string: URLs joined by "|", then "|" and the description. Example: two photos
     * with URLs a and b and text t give "a|", then "a|b|t".
     */
    private String mPicString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complain);

        if (mTitleView != null) mTitleView.setTitleName("投诉");

        initViews();
    }

    private void initViews() {

        mProblemEdit = findViewById(R.id.problem_edit);
        RecyclerView recycle = findViewById(R.id.pic_recycle);

        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(this, 4);
        layoutManager.setScrollEnabled(false);
        recycle.setLayoutManager(layoutManager);

        recycle.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtils.dp2px(getResources().
                getDimension(R.dimen.DIMEN_5PX)), false));

        // The adapter receives 4 and the take-photo helper from getTakePhoto(), whose results come
        // back through takeSuccess.
        mPhotoSelectAdapter = new PhotoSelectAdapter(this, 4, getTakePhoto());

        recycle.setAdapter(mPhotoSelectAdapter);

        findViewById(R.id.submit).setOnClickListener(this);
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
        // Only the first image of each result is kept, and the whole path list is handed back to
        // the adapter.
        mPathList.add(result.getImages().get(0).getCompressPath());
        mPhotoSelectAdapter.setPhotoPathList(mPathList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // A description and at least one photo are required before anything is uploaded.
                if (TextUtils.isEmpty(mProblemEdit.getText().toString())) {
                    PromptUtils.showToast("请填写问题描述");
                    return;
                }

                if (mPathList.size() == 0) {
                    PromptUtils.showToast("请上传图片");
                    return;
                }

                // Start each submission with empty upload results
                mUrlList.clear();
                mPicString = "";
                // Each path is uploaded separately; the complaint is posted only from the callback
                // that brings the URL count up to the path count.
                for (String path : mPathList) {
                    PromptUtils.showProgressDialog(this, "", false, false);
                    uploadPic(path);
                }

                break;
        }
    }

    private void uploadPic(String path) {

        ApiImp.getInstance().uploadPic(path, new OnApiUploadPicListener() {
            @Override
            public void onApiUploadPicFinish(String url) {
                mUrlList.add(url);

                mPicString += url;
                // While URLs still fall short of paths a separator follows each URL; the last URL
                // gets "|" plus the description and triggers submitComplain.
                if (mUrlList.size() != mPathList.size()) {
                    mPicString += "|";
                } else {
                    mPicString += "|" + mProblemEdit.getText().toString();
                    submitComplain(mPicString);
                }
            }
        });
    }

    /**
     * Sends the combined string as "content"; the server's errorMsg is shown on every reply, and
     * only error code "0" closes the screen. The progress dialog opened in onClick is dismissed on
     * completion or error, or when there is no network.
     */
    private void submitComplain(String picString) {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.dismissProgressDialog();
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }

        JsonObject req = new JsonObject();
        req.addProperty("content", picString);

        ApiManager.getApiService().submitComplain(SignManager.getMap(req.toString()))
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
                    public void onNext(BaseResponse baseResponse) {
                        SignManager.saveTime(baseResponse.time);
                        PromptUtils.showToast(baseResponse.errorMsg);
                        if (!baseResponse.error.equals("0")) return;

                        finish();
                    }
                });
    }
}
