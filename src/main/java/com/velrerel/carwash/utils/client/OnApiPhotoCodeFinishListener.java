/*
 * A one-method callback: the image and its string arrive together in a single call.
 */
package com.velrerel.carwash.utils.client;

import android.graphics.Bitmap;

/**
 * 图形验证码回调：图片和生成它的随机串
 */
public interface OnApiPhotoCodeFinishListener {
    void onApiPhotoCodeFinish(Bitmap bitmap, String random);
}
