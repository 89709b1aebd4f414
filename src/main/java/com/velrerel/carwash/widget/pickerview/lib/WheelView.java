/*
 * A picker wheel whose whole state is a float offset counted in items. Drags move the offset
 * directly. A release or a fling calls smoothScrollTo, which animates the offset to a whole item,
 * wraps that item into range, and only then updates selectedItem and notifies the listener. onDraw
 * renders the rows around the offset, wrapping indices when cyclic. setAdapter must come before
 * anything is drawn or selected. setCurrentItem jumps without animating and without a callback.
 */
package com.velrerel.carwash.widget.pickerview.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velrerel.carwash.R;
import com.velrerel.carwash.widget.pickerview.adapter.ArrayWheelAdapter;
import com.velrerel.carwash.widget.pickerview.listener.OnItemSelectedListener;

/**
 * 滚轮选择：上下拖动或快速滑动，松手后停在最近的一项，停在新的一项时通知 OnItemSelectedListener。
 * 每项显示其 getPickerViewText()，没有该方法时显示 toString()。
 */
public class WheelView extends View {
    /**
     * Seven rows set the preferred height. onDraw draws eight, from first-3 to first+4, so a
     * partly scrolled row at the edge is still covered.
     */
    private static final int VISIBLE_ITEMS = 7;

    private ArrayWheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop = true;
    /**
     * Changes only through setCurrentItem and the end of an animation, so getCurrentItem reports
     * the settled item, not the one passing mid-scroll.
     */
    private int selectedItem;
    /**
     * 滚动位置，以项为单位：offset 为 i 时第 i 项在中间
     */
    private float offset;
    private float textSize;
    private Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestureDetector;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = getResources().getDimension(R.dimen.pickerview_textsize);
        paintOuterText.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_out));
        paintCenterText.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
        paintIndicator.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_divider));
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Listeners are removed before cancel because cancel also fires onAnimationEnd.
                // Without the removal, touching a moving wheel would select the item it was
                // heading to.
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Converts pixels to items. distanceY is positive when the finger moves up, which
                // raises offset and brings later items to the centre.
                offset += distanceY / itemHeight();
                if (!isLoop && adapter != null) {
                    // A non-cyclic wheel is clamped to [0, count-1]. With an empty adapter the
                    // clamp yields 0.
                    offset = Math.max(0, Math.min(offset, adapter.getItemsCount() - 1));
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // 按 0.25 秒的速度继续滑动后停下
                smoothScrollTo(Math.round(offset - velocityY / 4 / itemHeight()));
                return true;
            }
        });
    }

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    /**
     * size 以 dp 为单位
     */
    public final void setTextSize(float size) {
        // itemHeight derives from textSize, so the height is measured again as well as redrawn.
        textSize = getResources().getDisplayMetrics().density * size;
        requestLayout();
        invalidate();
    }

    public final void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public final void setCurrentItem(int currentItem) {
        selectedItem = currentItem;
        // Moving offset along with selectedItem shows the item at once. The value is not
        // range-checked.
        offset = currentItem;
        invalidate();
    }

    public final int getCurrentItem() {
        return selectedItem;
    }

    private float itemHeight() {
        // For example, a 50 px text size gives 110 px rows.
        return textSize * 2.2f;
    }

    private void smoothScrollTo(int item) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        int count = adapter.getItemsCount();
        // A cyclic target may be negative or past the end; onAnimationEnd wraps it.
        if (!isLoop) item = Math.max(0, Math.min(item, count - 1));
        final int target = item;
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Wraps into [0, count). With count 5, target -1 gives 4 and target 7 gives 2.
                // Resetting offset to the index keeps it bounded during endless spinning.
                int index = ((target % count) + count) % count;
                offset = index;
                invalidate();
                // A settle back onto the same item does not notify the listener.
                if (index != selectedItem) {
                    selectedItem = index;
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(index);
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector returns true on an up that ended in a fling, and onFling has already
        // started the snap then. A plain drag release or a cancel returns false, so the snap to
        // the nearest item happens here.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            smoothScrollTo(Math.round(offset));
        }
        // Always true, so the view keeps receiving the rest of the gesture after the down.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for seven rows, which a parent can override. Width takes whatever the parent
        // offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = itemHeight();
        float centerY = getHeight() / 2f;
        // The two divider lines bound the centre row, one row-height apart.
        canvas.drawLine(0, centerY - height / 2, getWidth(), centerY - height / 2, paintIndicator);
        canvas.drawLine(0, centerY + height / 2, getWidth(), centerY + height / 2, paintIndicator);
        if (adapter == null || adapter.getItemsCount() == 0) return;
        int count = adapter.getItemsCount();
        paintOuterText.setTextSize(textSize);
        paintCenterText.setTextSize(textSize);
        int first = (int) Math.floor(offset);
        for (int i = first - VISIBLE_ITEMS / 2; i <= first + VISIBLE_ITEMS / 2 + 1; i++) {
            if (!isLoop && (i < 0 || i >= count)) continue;
            // Row y follows from its distance to offset. For example, with offset 2.5, rows 2 and
            // 3 sit exactly half a row above and below the centre, so neither uses the centre
            // paint.
            float y = centerY + (i - offset) * height;
            Paint paint = Math.abs(y - centerY) < height / 2 ? paintCenterText : paintOuterText;
            String text = getContentText(adapter.getItem(((i % count) + count) % count));
            // Subtracting half of ascent+descent moves the baseline so the glyphs are vertically
            // centred on y.
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private String getContentText(Object item) {
        try {
            // A public getPickerViewText method on the item's class is used when present. Any
            // reflective failure falls back to String.valueOf.
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }
}
