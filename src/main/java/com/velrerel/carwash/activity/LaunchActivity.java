/*
 * Shows a full-screen splash screen for three seconds and ignores Back while it is up. It then
 * shows a privacy dialog if the current version has no stored flag, and otherwise opens
 * MainActivity. The delay runs through a SoftReferenceHandler, which calls handleMessage back with
 * GO_HOME. The "content" and "message" extras from the launching intent are forwarded to
 * MainActivity.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.velrerel.carwash.BaseApplication;
import com.velrerel.carwash.R;
import com.velrerel.carwash.control.SoftReferenceHandler;
import com.velrerel.carwash.utils.AppInfoUtils;
import com.velrerel.carwash.utils.SharedPreferencesUtil;
import com.velrerel.carwash.view.dialog.PrivacyDialog;

public class LaunchActivity extends BaseActivity implements SoftReferenceHandler.MsgCallback {

	/**
	 * GO_HOME is the message code sent after the 3000 ms delay that starts the privacy step.
	 */
	public static final int GO_HOME = 100001;
	public static final int GO_GUIDE = 100002;
	private String content, message;
	private SoftReferenceHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.launch_activity);
		// Extras absent from the intent stay null and are forwarded as null.
		content = getIntent().getStringExtra("content");
		message = getIntent().getStringExtra("message");
		mHandler = new SoftReferenceHandler(this);
		mHandler.sendEmptyMessageDelayed(GO_HOME, 3000);
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		// A splash closed before its delay ends must not go on to the privacy step or home.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case GO_HOME:
				showPrivacy();

			break;
			default:
				break;
		}
	}

	private void showPrivacy(){
		// The key prepends the version name, for example "1.2showPrivacy", so a flag stored under
		// one version is not read under another.
		String key = AppInfoUtils.getVersionName()+"showPrivacy";
		if (!SharedPreferencesUtil.getInstance(this).getValuesBoolean(key, false)){

			PrivacyDialog privacyDialog = new PrivacyDialog();
			// After the dialog's callback, this path waits 500 ms and moves on without calling
			// BaseApplication.initSetting, which only the other branch calls.
			privacyDialog.setCallBack(() -> {
						new Handler().postDelayed(() -> {
							goNextActivity();
						},500);
			});
			// Allowing state loss: the splash may end while the app is in the background, after
			// its state was saved; the dialog then shows when the user comes back.
			getFragmentManager().beginTransaction().add(privacyDialog, "PrivacyDialog").commitAllowingStateLoss();
		}else {
			new Handler().postDelayed(() -> {
				BaseApplication.initSetting();

				goNextActivity();
			},500);

		}
	}

	/**
	 * finish removes the splash from the back stack, so Back in MainActivity does not return here.
	 */
	protected void goNextActivity() {
		startActivity(new Intent(this, MainActivity.class).putExtra("message",message).putExtra("content",content));
		finish();
	}
}
