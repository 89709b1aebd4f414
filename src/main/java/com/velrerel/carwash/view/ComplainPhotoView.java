/*
 * Shows the add-photo image for the complaint form: once the layout is inflated, the view appends
 * an ImageView holding the add_photo drawable after any children declared in XML.
 */
package com.velrerel.carwash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrerel.carwash.R;

/**
 * 功能描述：投诉添加照片 里面有imageview
 */
public class ComplainPhotoView extends LinearLayout {
    public ComplainPhotoView(Context context) {
        super(context);
    }

    public ComplainPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComplainPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only after inflation from XML, so the image is added after any XML children
        // and becomes the last child.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));
        addView(imageView);
    }
}
