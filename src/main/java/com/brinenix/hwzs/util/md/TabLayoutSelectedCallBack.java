/*
 * Gives empty bodies for all three TabLayout tab callbacks, so a subclass overrides only the ones
 * it needs. It is declared abstract so it is only used through a subclass.
 */
package com.brinenix.hwzs.util.md;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout选中监听的空实现，按需重写
 */
public abstract class TabLayoutSelectedCallBack implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
