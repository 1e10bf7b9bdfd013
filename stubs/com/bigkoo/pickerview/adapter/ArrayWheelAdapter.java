/* Stand-in for Android-PickerView com.bigkoo.pickerview.adapter.ArrayWheelAdapter. */
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * WheelAdapter over a list; a null list has no items.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int index) {
        return mItems.get(index);
    }
}
