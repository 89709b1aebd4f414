/*
 * Sends two signed requests through ApiManager's service: one fetches an image verification code
 * and one uploads an avatar as base64. Each builds a JSON object and hands its string form to
 * SignManager.getMap to make the form fields. The call runs on the io scheduler and its result
 * comes back on the main thread to a listener the caller supplies. The listener is called only
 * when a usable response arrives; a failed request is told to the user with a toast instead, and
 * a failed upload also closes the progress dialog its caller opened.
 */
package com.velrerel.carwash.utils.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velrerel.carwash.response.UploadPicResponse;
import com.velrerel.carwash.utils.BitmapUtils;
import com.velrerel.carwash.utils.MD5Utils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description: retrofit接口实现层
 */


public class ApiImp {
    /**
     * Marked volatile so other threads see the instance only after its construction has finished.
     */
    private static volatile ApiImp mApiImp;
    /**
     * Appended to the random string before hashing to form sign_random.
     */
    public static final String SIGN_RAMDOM = "SIGN_SECRET_PLACEHOLDER";//sign_ramdom预知值

    public static ApiImp getInstance() {
        if (mApiImp == null) {
            synchronized (ApiImp.class) {
                if (mApiImp == null) {
                    mApiImp = new ApiImp();
                }
            }
        }
        return mApiImp;
    }

    /****
     * 获取图形验证码
     */
    public void getPhotoCode(final OnApiPhotoCodeFinishListener onApiPhotoCodeFinishListener) {
        // Only shows a toast here, and the request is still sent.
        if (!NetworkTypeUtils.isNetWorkAvailable()) {//无网络
            PromptUtils.showToast("无网络，请检查网络连接");
        }
        JsonObject objectJson = new JsonObject();
        // Current milliseconds followed by "android", for example "12345android". It is handed
        // back with the image so the caller can pair the code with the random that produced it.
        final String random = System.currentTimeMillis() + "android";
        objectJson.addProperty("random", random);
        try {
            // If MD5 is unavailable, sign_random is left out and the request goes ahead without
            // it.
            objectJson.addProperty("sign_random", MD5Utils.md5(random + SIGN_RAMDOM));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        ApiManager.getApiService().getPhotoCode(SignManager.getMap(objectJson.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        InputStream inputStream = responseBody.byteStream();//将response转换为inputStream
                        // decodeStream returns null when the bytes are not an image, and the
                        // listener then receives that null.
                        Bitmap bm = BitmapFactory.decodeStream(inputStream);//将inputStream装换为bitmap
                        onApiPhotoCodeFinishListener.onApiPhotoCodeFinish(bm, random);
                        try {
                            // The stream is closed only after the listener has returned.
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /***
     * 上传头像
     */
    public void uploadPic(String path, final OnApiUploadPicListener onApiUploadPicListener) {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {//无网络
            PromptUtils.showToast("无网络，请检查网络连接");
            // With no network the method stops here and the listener is never called.
            return;
        }
        JsonObject objectJson = new JsonObject();
        try {
            // If reading or encoding the file at path fails, nothing is sent and the user is told.
            objectJson.addProperty("avatar_base64", BitmapUtils.encodeBase64File(path));
        } catch (Exception e) {
            e.printStackTrace();
            PromptUtils.dismissProgressDialog();
            PromptUtils.showToast("请上传图片");
            return;
        }
        ApiManager.getApiService().uploadPic(SignManager.getMap(objectJson.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadPicResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(UploadPicResponse uploadPicResponse) {
                        // The server time is saved before the error check, so failed responses
                        // also update the stored time.
                        SignManager.saveTime(uploadPicResponse.time);
                        // Any error code other than "0" ends here with the server's message, and the
                        // listener only ever receives a URL from a successful upload.
                        if (!uploadPicResponse.error.equals("0")) {//失败
                            PromptUtils.dismissProgressDialog();
                            PromptUtils.showToast(uploadPicResponse.errorMsg);
                            return;
                        }
                        onApiUploadPicListener.onApiUploadPicFinish(uploadPicResponse.data.url);
                    }
                });
    }
}
