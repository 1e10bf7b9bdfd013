/*
 * Hosts the channel tabs: a ViewPager2 with one HwzsChannelFragment per channel, and a TabLayout
 * of custom tab views styled by selection. The channel list comes from the HwzsHolder view model,
 * which is fetched and initialised in onActivityCreated after onViewCreated has found the views.
 * The pager is set up before the tabs. A release button opens the release screen.
 */
package com.brinenix.hwzs.fragment.hwzs;

import android.graphics.Color;
import android.os.Bundle;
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
import com.brinenix.hwzs.activity.hwzs.release.HwzsReleaseActivity;
import com.brinenix.hwzs.fragment.base.IHomeBaseFragment;
import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.hwzs.HwzsHolder;
import com.brinenix.hwzs.mvp.BaseFragment;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.md.TabLayoutSelectedCallBack;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

public class HwzsFragment extends BaseFragment implements IHomeBaseFragment {

    TextView mReleaseBtn;
    TabLayout mTabLayout;
    ViewPager2 mViewPager2;

    /**
     * Shared view model whose channel list sizes and feeds the pager, the tabs and the adapter.
     */
    HwzsHolder mHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hwzs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mReleaseBtn = view.findViewById(R.id.btn_release);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager2 = view.findViewById(R.id.view_pager2);

        mReleaseBtn.setOnClickListener(v -> HwzsReleaseActivity.startActivity(getLifecycleActivity()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHolder = getViewModel(HwzsHolder.class);
        mHolder.init();
        initViewPager2();
        initTabLayout();
    }

    private void initViewPager2() {
        mViewPager2.setAdapter(new ChannelFragmentsAdapter());
        // A limit equal to the channel count keeps every channel page within the offscreen range;
        // for example, 4 channels give a limit of 4.
        mViewPager2.setOffscreenPageLimit(mHolder.getChannels().size());
        // attach links tab and page selection and fills the tabs from the adapter with an empty
        // configure callback; initTabLayout then removes those tabs and adds custom-view ones, so
        // it has to run after this.
        new TabLayoutMediator(mTabLayout, mViewPager2, (tab, position) -> {
        }).attach();
    }

    private void initTabLayout() {
        mTabLayout.removeAllTabs();
        int size = mHolder.getChannels().size();
        for (int i = 0; i < size; i++) {
            Channel channel = mHolder.getChannels().get(i);
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_hwzs_tab);
            TextView tabName = tab.getCustomView().findViewById(R.id.tab_name);
            tabName.setText(Helper.getSafeString(channel.getChannelName()));
            mTabLayout.addTab(tab);
        }
        // The first tab is selected and styled by hand because the listener below is added
        // afterwards and would miss this selection.
        mTabLayout.selectTab(mTabLayout.getTabAt(0));
        setTabStyle(0);
        // Both callbacks call setTabStyle, which checks isSelected itself; moving from tab 0 to
        // tab 2 greys tab 0 and turns tab 2 green.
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

    // Selected tab is green and bold, the others grey and regular
    private void setTabStyle(int position) {
        // A position with no tab, or a custom view without tab_name, throws here; the exception is
        // printed and the style is left as it was.
        try {
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            TextView tabName = tab.getCustomView().findViewById(R.id.tab_name);
            if (tab.isSelected()) {
                tabName.setTextColor(Color.parseColor("#34B874"));
                tabName.getPaint().setFakeBoldText(true);
            } else {
                tabName.setTextColor(Color.parseColor("#333333"));
                tabName.getPaint().setFakeBoldText(false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFragmentSelected(String route) {
        // The route is ignored; selecting this home tab always sets the host activity's status bar
        // to light.
        StatusBarHelper.setLightStatusBar(getLifecycleActivity(), true);
    }

    private class ChannelFragmentsAdapter extends FragmentStateAdapter {

        public ChannelFragmentsAdapter() {
            // Parented to this fragment, so the channel pages are child fragments of it.
            super(HwzsFragment.this);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Positions match tab indexes because both come from the same channel list in the same
            // order.
            return HwzsChannelFragment.newInstance(mHolder.getChannels().get(position));
        }

        @Override
        public int getItemCount() {
            return mHolder.getChannels().size();
        }
    }
}
