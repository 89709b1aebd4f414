/*
 * Shows toasts, a loading dialog and a confirm dialog from static helpers that share one Toast,
 * one Handler and at most one tracked dialog of each kind. init must run before any toast call,
 * because those calls use the Toast, Handler and Context it stores. Toasts are posted to the
 * Handler, so they appear on the thread that called init. Showing a new progress or confirm dialog
 * first dismisses the one still showing.
 */
package com.velrerel.carwash.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.carwash.R;

public class PromptUtils {
    private static boolean isTest = true;

    /**
     * A single reused Toast, so a new message replaces the current text instead of stacking
     * another toast.
     */
    private static Toast mToast;
    private static Context mContext;

    private static Handler mHandler;

    private static Dialog mProgressDialog;

    private static Dialog comfirmDialog;


    public static void init(Context context) {
        mContext = context;
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // The Handler binds to the Looper of the thread calling init; the constructor throws if
        // that thread has none.
        mHandler = new Handler();
    }

    public static void showToast(final String info, final int duration) {

        // Posting lets callers on any thread request a toast, with text, duration and show applied
        // together on the Handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                mToast.setText(info);

                mToast.setDuration(duration);
                mToast.show();
                // Stamped when the toast is actually shown, not when it was requested.
                mLastTime = System.currentTimeMillis();
            }
        });

    }

    private static long mLastTime = 0;

    public static boolean isJustNowShowToast() {
        // True only within 300 ms of the last shown toast: a toast shown at t=1000 and checked at
        // 1250 gives true, and at 1300 gives false.
        return System.currentTimeMillis() - mLastTime < 300;
    }

    public static void showToast(String info) {
        showToast(info, Toast.LENGTH_SHORT);

    }

    public static void showToast(int resId, int duration) {
        showToast(mContext.getString(resId), duration);
    }

    public static void showToastCenter(String info) {
        // Gravity is set on the shared Toast and never reset, so later toasts from every overload
        // also appear centered.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        showToast(info);
    }


    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }


    /**
     * Replaces any showing progress dialog with a new one built from R.layout.dialog; the image in
     * R.id.loading must hold an AnimationDrawable or the cast throws.
     */
    public static void showProgressDialog(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new Dialog(context);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(R.layout.dialog);
        mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView imageView = (ImageView) mProgressDialog.findViewById(R.id.loading);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
        if (TextUtils.isEmpty(message)) {
            ((TextView) mProgressDialog.findViewById(R.id.id_tv_loadingmsg)).setText("");
        }else{
            ((TextView) mProgressDialog.findViewById(R.id.id_tv_loadingmsg)).setText(message);
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // context must be an Activity or this cast throws; for a finishing Activity nothing is
        // shown, but mProgressDialog still holds the new dialog.
        if (!((Activity) context).isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Like the four-argument overload, but never cancelable by the back key or an outside touch,
     * and the message view is forced visible.
     */
    public static void showProgressDialog(Context context, String message) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new Dialog(context);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(R.layout.dialog);
        mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView imageView = (ImageView) mProgressDialog.findViewById(R.id.loading);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
        mProgressDialog.findViewById(R.id.id_tv_loadingmsg).setVisibility(View.VISIBLE);
        ((TextView) mProgressDialog.findViewById(R.id.id_tv_loadingmsg)).setText(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        if (!((Activity) context).isFinishing()) {
            mProgressDialog.show();
        }
    }

    public static void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Any exception from dismiss is swallowed, so the reference below is still cleared.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {

            }

        }
        // Cleared even when nothing was showing, so a repeated dismiss call does nothing.
        mProgressDialog = null;
    }

    public static void showConfirm(Context context, String title, String msg, String left, String right) {
        if (comfirmDialog != null && comfirmDialog.isShowing()) {
            comfirmDialog.dismiss();
        }
        comfirmDialog = new AlertDialog.Builder(context).create();
        comfirmDialog.setCanceledOnTouchOutside(false);
        // Consumes every key event, including back, so only the two buttons can close the dialog.
        comfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return true;
            }
        });
        // The window's content is set after show(), replacing the standard alert layout with
        // R.layout.dialog_confirm.
        comfirmDialog.show();
        final Window window = comfirmDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // 设置窗口的内容页面
        window.setContentView(R.layout.dialog_confirm);
        TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
        TextView text_cancel = (TextView) window.findViewById(R.id.text_cancel);
        TextView text_ok = (TextView) window.findViewById(R.id.text_ok);
        TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);

        // Null or empty strings keep the texts defined in the layout.
        if (!TextUtils.isEmpty(left)) {
            text_cancel.setText(left);
        }
        if (!TextUtils.isEmpty(right)) {
            text_ok.setText(right);
        }
        if (!TextUtils.isEmpty(title)) {
            dialog_title.setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialog_msg.setText(msg);
        }

        // Both buttons only dismiss the dialog through the static field.
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfirmDialog.dismiss();

            }
        });
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfirmDialog.dismiss();

            }
        });

    }
}
