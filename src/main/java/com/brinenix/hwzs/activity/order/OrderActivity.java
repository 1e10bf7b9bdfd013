/*
 * Shows the user's orders as swipeable pages, one per channel held by an OrderHolder view model,
 * with a row of tabs above them. On create it fetches the holder and calls its init, then waits
 * for the login flow from LoginActivity to emit before building anything, so the pager and tabs
 * exist only after that emission arrives. The pager adapter and the tab loop both read the same
 * channel list by position, so tab i and page i describe the same channel.
 */
package com.brinenix.hwzs.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.fragment.order.OrderChannelFragment;
import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.order.OrderHolder;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.md.TabLayoutSelectedCallBack;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

public class OrderActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;

    private OrderHolder mOrderHolder;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager2 = findViewById(R.id.view_pager2);

        initViewPager();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mOrderHolder = getViewModel(OrderHolder.class);
        // init is called here, before the login result arrives and before any code reads
        // getChannels.
        mOrderHolder.init();
        // The subscription goes into the activity's composite. The emitted result is ignored and
        // serves only as the signal to build the pager and tabs.
        getCompositeDisposable().add(
                LoginActivity.login(getActivity())
                        .subscribe(result -> {
                            // The pager is set up first because initTabLayout then replaces the
                            // tabs that the mediator created for the adapter with custom-view
                            // tabs.
                            initViewPager2();
                            initTabLayout();
                        }));
    }

    /**
     * 初始化viewPager2
     */
    private void initViewPager2() {
        mViewPager2.setAdapter(new OrderFragmentsAdapter());
        // An offscreen limit equal to the channel count keeps every channel page alive once
        // created, so switching tabs does not recreate fragments.
        mViewPager2.setOffscreenPageLimit(mOrderHolder.getChannels().size());
        // The empty configure callback leaves the mediator's tabs unlabelled; the mediator links
        // swiping and tab selection, while the titles come from initTabLayout.
        new TabLayoutMediator(mTabLayout, mViewPager2, (tab, position) -> {

        }).attach();
    }

    /**
     * 初始化TabLayout
     */
    private void initTabLayout() {
        // Clears the tabs the mediator added, so each channel ends up with one custom tab.
        mTabLayout.removeAllTabs();
        int size = mOrderHolder.getChannels().size();
        for (int i = 0; i < size; i++) {
            Channel channel = mOrderHolder.getChannels().get(i);
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.tablayout_order);
            TextView title = tab.getCustomView().findViewById(R.id.tab_name);
            // The channel name goes through getSafeString before it is displayed.
            title.setText(Helper.getSafeString(channel.getChannelName()));
            mTabLayout.addTab(tab);
        }
        // The first tab is selected and styled here because the listener is added afterwards and
        // would not fire for this initial selection.
        mTabLayout.selectTab(mTabLayout.getTabAt(0));
        setTabStyle(0);
        // Both callbacks call setTabStyle with the tab's own position. Because setTabStyle reads
        // isSelected, one method styles the newly selected tab green and bold and the tab losing
        // selection grey and normal.
        mTabLayout.addOnTabSelectedListener(new TabLayoutSelectedCallBack() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabStyle(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabStyle(tab.getPosition());
            }
        });
    }

    /**
     * 设置TabLayout的样式
     *
     * @param index 索引
     */
    private void setTabStyle(int index) {
        // Any exception, such as a null tab or custom view at the index, is caught and printed, so
        // a styling failure does not crash the activity.
        try {
            TabLayout.Tab tab = mTabLayout.getTabAt(index);
            TextView title = tab.getCustomView().findViewById(R.id.tab_name);
            if (tab.isSelected()) {
                title.setTextColor(Color.parseColor("#34B874"));
                title.getPaint().setFakeBoldText(true);
            } else {
                title.setTextColor(Color.parseColor("#333333"));
                title.getPaint().setFakeBoldText(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ViewPager2适配器
     */
    private class OrderFragmentsAdapter extends FragmentStateAdapter {

        public OrderFragmentsAdapter() {
            super(getSupportFragmentManager(), getLifecycle());
        }

        @Override
        public Fragment createFragment(int position) {
            // Each page gets the channel at the same index the tab loop used for its title.
            return OrderChannelFragment.newInstance(mOrderHolder.getChannels().get(position));
        }

        @Override
        public int getItemCount() {
            return mOrderHolder.getChannels().size();
        }
    }
}
