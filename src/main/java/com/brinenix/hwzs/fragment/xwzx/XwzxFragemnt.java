/*
 * Shows the news channels as swipeable pages with custom tabs, plus a label for the current
 * location. mHolder supplies the channel list and the location, so onActivityCreated must init it
 * before building the pager, the tabs and the label. A new location can come from a device lookup,
 * once the user confirms the dialog, or from the province and city picker. Either way the holder
 * and the label are updated and a sticky LocationChangeEvent is posted, which the channel pages
 * receive and use to reload.
 */
package com.brinenix.hwzs.fragment.xwzx;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.dialog.MsgDialog;
import com.brinenix.hwzs.dialog.PlaceLevelDialog2;
import com.brinenix.hwzs.event.LocationChangeEvent;
import com.brinenix.hwzs.fragment.base.IHomeBaseFragment;
import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.Place;
import com.brinenix.hwzs.model.xwzx.XwzxHolder;
import com.brinenix.hwzs.mvp.BaseFragment;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.location.LocationHelper;
import com.brinenix.hwzs.util.md.TabLayoutSelectedCallBack;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 新闻资讯
 *
 */
public class XwzxFragemnt extends BaseFragment implements IHomeBaseFragment {

    TabLayout mTabLayout;
    ViewPager2 mViewPager2;
    TextView mLocationTv;

    /**
     * This is the view model shared by the pager adapter, the tabs, the label and both location
     * paths.
     */
    XwzxHolder mHolder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xwzx, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager2 = view.findViewById(R.id.view_pager2);
        mLocationTv = view.findViewById(R.id.location);

        mLocationTv.setOnClickListener(v -> jumpProvincesSelected());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init runs first because initViewPager2, initTabLayout and setLocation all read the
        // channels or the location.
        mHolder = getViewModel(XwzxHolder.class);
        mHolder.init();
        initViewPager2();
        initTabLayout();
        setLocation();
        startLocation();
    }

    private void initViewPager2() {
        mViewPager2.setAdapter(new ChannelFragmentsAdapter());
        // With n channels and a limit of n, every page is inside the limit. All pages are created
        // and kept, so each stays registered for location events and keeps its loaded list.
        mViewPager2.setOffscreenPageLimit(mHolder.getChannels().size());
        // attach ties tab selection to paging. initTabLayout, called next, replaces the tabs it
        // creates with custom-view tabs at the same positions.
        new TabLayoutMediator(mTabLayout, mViewPager2, (tab, position) -> {

        }).attach();
    }

    private void initTabLayout() {
        mTabLayout.removeAllTabs();
        int n = mHolder.getChannels().size();
        for (int i = 0; i < n; i++) {
            Channel item = mHolder.getChannels().get(i);

            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_xwzx_tab);
            TextView name = tab.getCustomView().findViewById(R.id.tab_name);
            name.setText(Helper.getSafeString(item.getChannelName()));

            mTabLayout.addTab(tab);
        }
        // The listener is added after this call, so the first tab is selected and styled by hand.
        mTabLayout.selectTab(mTabLayout.getTabAt(0));
        setTabStyle(0);
        // Both callbacks call setTabStyle, which reads the tab's own isSelected, so one method
        // covers both states.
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
     * Any exception, such as a missing tab or custom view at pos, is caught and printed, and the
     * tab is left unstyled.
     */
    private void setTabStyle(int pos) {
        try {
            TabLayout.Tab tab = mTabLayout.getTabAt(pos);
            TextView name = tab.getCustomView().findViewById(R.id.tab_name);
            if (tab.isSelected()) {
                // The selected tab gets white fake-bold text. Other tabs get the second color
                // without bold.
                name.setTextColor(0xffffffff);
                name.getPaint().setFakeBoldText(true);
            } else {
                name.setTextColor(0xffbffbcc);
                name.getPaint().setFakeBoldText(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentSelected(String tag) {
        // Runs each time this home page is selected, and the tag is not read.
        StatusBarHelper.setLightStatusBar(getLifecycleActivity(), false);
    }

    final void setLocation() {
        Place location = mHolder.getLocation();
        mLocationTv.setText(Helper.getSafeString(location.getName()));
    }

    /**
     * A device location lookup runs each time onActivityCreated runs. The dialog appears only when
     * the holder reports a change. Confirming with "切换" updates the holder, the label and the
     * pages, while "取消" changes nothing.
     */
    private void startLocation() {
        LocationHelper locationHelper = new LocationHelper(getLifecycleActivity());
        locationHelper.local(place -> {
            if (mHolder.checkLocationChange(place)) {
                MsgDialog msgDialog = new MsgDialog(getLifecycleActivity());
                msgDialog.getMsgView().setGravity(Gravity.CENTER);
                msgDialog.setContent("发现新的位置",
                        String.format("发现您的位置正在【%s】\n是否允许为您切换位置?", place.getName()),
                        "取消", "切换");
                msgDialog.setBtnClickListener(new MsgDialog.BtnClickCallBack() {
                    @Override
                    public void ok() {
                        mHolder.setLocation(place);
                        setLocation();
                        // A sticky post keeps this event in EventBus. Pages registered at that
                        // moment receive it through their main-thread subscriber.
                        EventBus.getDefault().postSticky(new LocationChangeEvent(place));
                    }
                });
                msgDialog.show();
            }
        });
    }

    private class ChannelFragmentsAdapter extends FragmentStateAdapter {

        public ChannelFragmentsAdapter() {
            // Pages are created as child fragments of this fragment, so they follow its lifecycle.
            super(XwzxFragemnt.this);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page gets the holder's location at the time it is created. Later changes reach
            // it through events.
            return XwzxChannelFragment
                    .newInstance(mHolder.getChannels().get(position),
                            mHolder.getLocation());
        }

        @Override
        public int getItemCount() {
            return mHolder.getChannels().size();
        }
    }

    private void jumpProvincesSelected() {
        // The dialog opens with the current province and city preselected.
        String cityName = mHolder.getLocation().getName();
        String provinceName = mHolder.getLocation().getProvince();
        PlaceLevelDialog2 dialog = new PlaceLevelDialog2(getLifecycleActivity());
        dialog.show(provinceName, cityName, (province, city) -> {
            // The location only changes when both picks are valid. The province name is copied
            // onto the city, so the stored Place carries the province this method reads next time.
            if (province != null
                    && province.isValid()
                    && city != null
                    && city.isValid()) {
                city.setProvince(province.getName());
                mHolder.setLocation(city);
                setLocation();
                EventBus.getDefault().postSticky(new LocationChangeEvent(city));
            }
        });
    }
}
