/*
 * Starts and stops simple looping view animations and one-shot translationY property animations.
 * Every method returns at once on a null view.
 */
package com.velrerel.carwash.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画效果的类
 */
public class AnimationUtils {
    /**
     * 闪光效果
     */
    public static void startFlick(View view){
        if (null == view) {
            return;
        }
        // Fades from full opacity to 0.1 over 1000 ms. INFINITE with REVERSE makes it pulse back
        // and forth until stopAnimation clears it.
        Animation alphaAnimation = new AlphaAnimation(1, 0.1f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 上下移动效果
     */
    public static void startTranslateY(View view,float curY,float moveY){
        if (null == view) {
            return;
        }
        // A view animation moves only the drawn image between curY and moveY. The layout position
        // and touch area do not move.
        Animation translateAnimatio = new TranslateAnimation(0, 0,curY,moveY);
        translateAnimatio.setDuration(1000);
        translateAnimatio.setInterpolator(new LinearInterpolator());
        translateAnimatio.setRepeatCount(Animation.INFINITE);
        translateAnimatio.setRepeatMode(Animation.REVERSE);
        view.startAnimation(translateAnimatio);
    }
    /**
     * 左右移动效果
     */
    public static void startTranslateX(View view,float curX,float moveX){
        if (null == view) {
            return;
        }
        // Works the same as startTranslateY but along X, from curX to moveX and back, forever.
        Animation translateAnimatio = new TranslateAnimation(curX, moveX,0,0);
        translateAnimatio.setDuration(1000);
        translateAnimatio.setInterpolator(new LinearInterpolator());
        translateAnimatio.setRepeatCount(Animation.INFINITE);
        translateAnimatio.setRepeatMode(Animation.REVERSE);
        view.startAnimation(translateAnimatio);
    }

    /**
     * 停止动画
     */
    public static void stopAnimation(View view){
        if (null == view) {
            return;
        }
        // Cancels only view animations such as the flick and translate ones. ObjectAnimator
        // animations started below are not stopped by this.
        view.clearAnimation();
    }

    /**
     * 上下移动效果 使用objectAnimator 动画
     */
    public static void objectAnimatorTranslateY(View view ,float... value){
        if (null == view) {
            return;
        }
        // With one value, the view animates from its current translationY to that value; with
        // several, it passes through each in turn. The final offset stays after the 500 ms run.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", value);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * 上下移动效果 使用objectAnimator 动画
     */
    public static void objectAnimatorTranslateY(View view ,int duration,float... value){
        if (null == view) {
            return;
        }
        // Same as the overload above, but the caller chooses the duration in milliseconds instead
        // of 500.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", value);
        animator.setDuration(duration);
        animator.start();
    }
}
