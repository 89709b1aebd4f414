/*
 * Base for the app's dialog fragments. setStyle runs in onCreate, before the dialog is built, so
 * every subclass gets the untitled style.
 */
package com.velrerel.carwash.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;

import com.velrerel.carwash.R;

/**
 * 弹窗父类：无标题，使用 BaseDialogStyle
 */
public class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogStyle);
    }
}
