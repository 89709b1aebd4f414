/*
 * A list wrapper that WheelView reads by count and index. The list is stored as passed, so later
 * changes to it show on the next draw. An out-of-range index throws from List.get.
 */
package com.velrerel.carwash.widget.pickerview.adapter;

import java.util.List;

/**
 * 滚轮数据：一个列表
 */
public class ArrayWheelAdapter<T> {
    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return items.get(index);
    }
}
