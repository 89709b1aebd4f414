/*
 * Shows a consent dialog in which the privacy-agreement title inside the privacy_new text is
 * coloured blue and made tappable, opening WebViewActivity. Agreeing stores a flag keyed by the
 * current version name, runs BaseApplication.initSetting and then notifies the optional CallBack.
 * Disagreeing reports to the analytics agent, finishes the host activity and kills the process.
 * onCreateDialog turns off cancel, outside-touch dismissal and the back key, so the user can only
 * leave through one of the two buttons.
 */
package com.velrerel.carwash.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrerel.carwash.BaseApplication;
import com.velrerel.carwash.R;
import com.velrerel.carwash.activity.WebViewActivity;
import com.velrerel.carwash.utils.AppInfoUtils;
import com.velrerel.carwash.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 协议弹窗
 */

public class PrivacyDialog extends BaseDialog {
    /**
     * Optional listener set through setCallBack; it is only called from the agree button and is
     * null-checked there.
     */
    private CallBack callBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.dialog_privacy, null);
        TextView textView = parentView.findViewById(R.id.tv_privacy);
        String content = getResources().getString(R.string.privacy_new);
        // The resource text must contain this exact title, because the spans are placed only
        // around it; if it is absent, start is -1 and setSpan rejects the range.
        int start = content.indexOf("《四季车服共享洗车隐私协议》");

        // end is exclusive, so both spans cover exactly the title characters; for example, a title
        // at index 10 with length 14 gives the range 10 to 24.
        int end = start + "《四季车服共享洗车隐私协议》".length();
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        style.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan, so
        // TextClick would never fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        TextClick keyClick = new TextClick();
        style.setSpan(keyClick, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);

        parentView.findViewById(R.id.disagree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics agent is told the process is ending before the process is killed,
                // so it can save its session first.
                MobclickAgent.onKillProcess(getContext());
                dismissAllowingStateLoss();
                getActivity().finish();
                // Killing our own pid ends the whole app, not just the finished activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        parentView.findViewById(R.id.agree_tv).setOnClickListener(view -> {
            // The key is the version name with "showPrivacy" appended, so version "1.2.0" stores
            // "1.2.0showPrivacy"; a different version name gives a different key.
            String tag = AppInfoUtils.getVersionName() + "showPrivacy";
            SharedPreferencesUtil.getInstance(getContext()).setValueBoolean(tag, true);
            dismissAllowingStateLoss();
            // App-wide initialisation runs only after the consent flag has been written.
            BaseApplication.initSetting();
            if(callBack!=null) callBack.confirm();
        });
        return parentView;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Span that opens WebViewActivity with the extra web_type "2" when the highlighted title is
     * tapped.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("web_type", "2"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for BACK consumes that key so the dialog stays open; other keys return
        // false and are handled normally.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    public interface CallBack {
        void confirm();
    }
}
