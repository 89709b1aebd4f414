/*
 * Draws a square viewfinder centred in the view. Four filled rectangles shade everything outside
 * the square, a thin line crosses its middle, and an outline frames it. One shared Paint is reset
 * before each stage, so each style and colour change must come before its draw.
 */
package com.velrerel.carwash.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velrerel.carwash.R;

/**
 * 盖在相机预览上的取景框：框外半透明遮罩，框线和中间一条扫描线
 */
public final class ViewfinderView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // Side is two thirds of the shorter edge in integer math: a 1080x1920 view gives side 720,
        // left 180, top 600, right 900, bottom 1320.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2, top = (height - side) / 2, right = left + side, bottom = top + side;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.viewfinder_mask));
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, top, left, bottom, mPaint);
        canvas.drawRect(right, top, width, bottom, mPaint);
        canvas.drawRect(0, bottom, width, height, mPaint);
        mPaint.setColor(getResources().getColor(R.color.viewfinder_laser));
        canvas.drawRect(left + 4, (top + bottom) / 2 - 1, right - 4, (top + bottom) / 2 + 1, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(getResources().getColor(R.color.viewfinder_frame));
        canvas.drawRect(left, top, right, bottom, mPaint);
    }
}
