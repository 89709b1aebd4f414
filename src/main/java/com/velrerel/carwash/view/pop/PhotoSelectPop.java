/*
 * Shows a full-screen popup for choosing how to get a photo: take a new one or pick an existing
 * picture. The two choices are passed to the listener given to the constructor. Taps on the top
 * area or on cancel simply close the popup. Being focusable and outside-touchable lets taps
 * outside the content and the back key close it too.
 */
package com.velrerel.carwash.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velrerel.carwash.R;

public class PhotoSelectPop extends PopupWindow implements View.OnClickListener {

    public PhotoSelectPop(Context mContext, OnPhotoClickListener onPhotoClickListener) {
        mOnPhotoClickListener = onPhotoClickListener;

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.photo_pop, null);

        contentView.findViewById(R.id.take_photo).setOnClickListener(this);
        contentView.findViewById(R.id.pre_picture).setOnClickListener(this);
        contentView.findViewById(R.id.top).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);

        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        // Any view without its own case falls to default and does nothing.
        switch (view.getId()) {
            case R.id.top:
            case R.id.cancel:
                dismiss();
                break;

            // The photo choices leave the popup open; the listener must call dismiss itself if it
            // should close.
            case R.id.pre_picture:
                mOnPhotoClickListener.onPrePictureListener();
                break;

            case R.id.take_photo:
                mOnPhotoClickListener.onTakePhotoListener();
                break;

            default:
                break;
        }
    }

    /**
     * The constructor sets this before any click can reach onClick. Both photo cases call it with
     * no null check.
     */
    public PhotoSelectPop.OnPhotoClickListener mOnPhotoClickListener;

    public interface OnPhotoClickListener {

        void onTakePhotoListener();

        void onPrePictureListener();
    }
}
