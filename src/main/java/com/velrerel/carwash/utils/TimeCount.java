/*
 * Extends CountDownTimer to pass every tick and the final finish to one listener, which must be
 * set before start() because both callbacks call it directly.
 */
package com.velrerel.carwash.utils;

import android.os.CountDownTimer;

/** 
 * @Description: 
 * 定时器工具类
 */
public class TimeCount extends CountDownTimer {
	private OnTimeCountListener mOnTimeCountListener;

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
	}

	public void setOnTimeCountListener(OnTimeCountListener mOnTimeCountListener) {
		this.mOnTimeCountListener = mOnTimeCountListener;
	}

	@Override
	public void onTick(long millisUntilFinished) {//计时过程显示
		mOnTimeCountListener.onTick(millisUntilFinished);
	}

	@Override
	public void onFinish() {//计时完毕时触发
		mOnTimeCountListener.onFinish();
	}


	public interface OnTimeCountListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}
}
