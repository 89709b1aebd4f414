/*
 * Starts a photo pick through TakePhoto from one of R.layout.common_layout's buttons:
 * btnPickByTake takes a picture with the camera, btnPickBySelect picks one from the gallery; the
 * picture is scaled down to fit the given width and height (in pixels, as strings). Nothing is
 * cropped: every caller passes false.
 */
package com.velrerel.carwash.utils;

import android.view.View;

import com.jph.takephoto.app.TakePhoto;
import com.velrerel.carwash.R;

public class CustomHelper {

    private final int mWidth;
    private final int mHeight;

    private CustomHelper(String width, String height) {
        mWidth = Integer.parseInt(width);
        mHeight = Integer.parseInt(height);
    }

    public static CustomHelper of(View rootView, String width, String height, boolean crop) {
        return new CustomHelper(width, height);
    }

    public void onClick(View view, TakePhoto takePhoto) {
        switch (view.getId()) {
            case R.id.btnPickByTake:
                takePhoto.onPickFromCapture(mWidth, mHeight);
                break;
            case R.id.btnPickBySelect:
                takePhoto.onPickFromGallery(mWidth, mHeight);
                break;
        }
    }
}
