/*
 * A one-method callback that reports an upload's result as a single URL string.
 */
package com.velrerel.carwash.utils.client;

/**
 * 图片上传回调：服务器返回的图片地址
 */
public interface OnApiUploadPicListener {
    void onApiUploadPicFinish(String url);
}
