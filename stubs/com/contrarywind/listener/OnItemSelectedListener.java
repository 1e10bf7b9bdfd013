/* Stand-in for Android-PickerView com.contrarywind.listener.OnItemSelectedListener. */
package com.contrarywind.listener;

/**
 * Told the index a WheelView settled on after the user scrolled, flung or tapped it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
