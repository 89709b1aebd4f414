/*
 * Draws the white backdrop of the home header: a filled shape with straight sides and bottom and a
 * top edge that arches upward. Its size comes from the constructor arguments and the display width
 * rather than from layout measurement.
 */
package com.velrerel.carwash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.velrerel.carwash.utils.DisplayUtils;

/**
 * @description :首页header的背景
 */
public class HomeBackView extends View {

    private int mWidth;
    private int mHeight;
    private Paint mWhitePaint;
    private int mDiffHeight = 0;

    public HomeBackView(Context context, int height, int diffHeight) {
        super(context);
        mHeight = height;
        mDiffHeight = diffHeight;
        mWidth = DisplayUtils.getDisplayWidth();

        mWhitePaint = new Paint();
        mWhitePaint.setColor(Color.WHITE);
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path backgroundPath = new Path();
        canvas.setDensity(mHeight);

        backgroundPath.moveTo(0, mDiffHeight);
        backgroundPath.lineTo(0, mHeight);
        backgroundPath.lineTo(mWidth, mHeight);
        backgroundPath.lineTo(mWidth, mDiffHeight);
        // The shape closes with a quadratic curve from the right edge back to the left. With
        // diffHeight 40, the control point at y -40 puts the curve's midpoint at y 0 (0.25·40 +
        // 0.5·-40 + 0.25·40), so the arch just reaches the top.
        backgroundPath.quadTo(mWidth / 2, -mDiffHeight, 0, mDiffHeight);

        canvas.drawPath(backgroundPath, mWhitePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view does not consume touches, so they pass on to the parent.
        return false;
    }
}
