/* Stand-in for Android-PickerView com.contrarywind.adapter.WheelAdapter. */
package com.contrarywind.adapter;

/**
 * Items of a WheelView, shown by their toString.
 */
public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);
}
