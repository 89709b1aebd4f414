/*
 * WheelView calls this at the end of its snap animation, and only when the index changed, never
 * from setCurrentItem.
 */
package com.velrerel.carwash.widget.pickerview.listener;

/**
 * 滚轮停在新的一项时回调，index 为该项下标
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
