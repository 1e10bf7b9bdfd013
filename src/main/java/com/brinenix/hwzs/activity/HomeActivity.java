/*
 * Home screen that shows four tab fragments in a ViewPager2 with swiping turned off. Tabs change
 * only through the HomeTabView callback or through an EXTRA_TAB_INDEX intent delivered to
 * onNewIntent. The inner adapter keeps each fragment it creates in an array, so a selection can be
 * passed to that fragment's onFragmentSelected. Pressing back twice within two seconds leaves the
 * screen.
 */
package com.brinenix.hwzs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.fragment.HwzjFragment;
import com.brinenix.hwzs.fragment.UserFragemnt;
import com.brinenix.hwzs.fragment.base.IHomeBaseFragment;
import com.brinenix.hwzs.fragment.hwzs.HwzsFragment;
import com.brinenix.hwzs.fragment.xwzx.XwzxFragemnt;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.home.HomeTabView;

/**
 * APP首页
 */
public class HomeActivity extends BaseActivity {

    //通过 Intent 来切换 Tab，传一个 int 值来指定需要切换的 Tab 的序号
    //Intent 通知首页切换Tab
    public static final String EXTRA_TAB_INDEX = "extra_tab_index";

    HomeTabView mTabLayout;
    ViewPager2 mViewPager2;
    HomePageAdapter mPagerAdapter;

    /**
     * Starting at 0 means the first back press is always far more than 2000 ms after it, so that
     * press only arms the exit.
     */
    long mLastExitTime = 0L;

    public static Intent getIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mTabLayout = findViewById(R.id.tab_view);
        mTabLayout.setOnTabChangeCallback((index) -> {
            mViewPager2.setCurrentItem(index, false);
            if (mPagerAdapter != null) {
                // Tab taps pass a null argument, while intent-driven switches in onNewIntent pass
                // "scrollToTop".
                mPagerAdapter.onFragmentSelected(index, null);
            }
        });
        mViewPager2 = findViewById(R.id.view_pager2);
        // With four pages, a limit of 4 covers every tab on either side of the current one, so all
        // pages stay attached once they are created.
        mViewPager2.setOffscreenPageLimit(4);
        // Turning off swiping leaves the tab view and intents as the only ways to change page.
        mViewPager2.setUserInputEnabled(false);
        mPagerAdapter = new HomePageAdapter();
        mViewPager2.setAdapter(mPagerAdapter);

        LoginActivity.showActivityDialogAtStart(getActivity());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The default of -1 fails the range check below, so an intent without the extra
            // changes nothing.
            int index = intent.getIntExtra(EXTRA_TAB_INDEX, -1);
            // The upper bound must match getItemCount() and the adapter's array size.
            if (index >= 0 && index < 4) {  //增加Tab数量，在这里加页数
                mViewPager2.setCurrentItem(index, false);
                mPagerAdapter.onFragmentSelected(index, "scrollToTop");
                // Marks the matching tab as checked, because setting the pager item alone does not
                // update the tab view.
                mTabLayout.check(index);
            }
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at 10000 ms arms the exit. A second press at 11500 ms is 1500 ms later,
        // which is within 2000, so the screen exits. A second press at 12500 ms instead re-arms
        // the exit.
        if (currentTime - mLastExitTime > 2000) {
            mLastExitTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    private class HomePageAdapter extends FragmentStateAdapter {
        /**
         * Entries stay null until createFragment fills their slot, and a recreated fragment
         * overwrites the old reference.
         */
        IHomeBaseFragment[] mHomeFragmentArray;

        public HomePageAdapter() {
            super(HomeActivity.this.getSupportFragmentManager(), HomeActivity.this.getLifecycle());
            mHomeFragmentArray = new IHomeBaseFragment[4];  //增加Tab数量，在这里加页数
        }

        @Override
        public int getItemCount() {
            return 4;       //增加Tab数量，在这里加页数
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    XwzxFragemnt xwzxFragment = new XwzxFragemnt();
                    mHomeFragmentArray[0] = xwzxFragment;
                    fragment = xwzxFragment;
                    break;
                case 1:
                    HwzsFragment hwzsFragment = new HwzsFragment();
                    mHomeFragmentArray[1] = hwzsFragment;
                    fragment = hwzsFragment;
                    break;
                case 2:
                    HwzjFragment hwzjFragment = new HwzjFragment();
                    mHomeFragmentArray[2] = hwzjFragment;
                    fragment = hwzjFragment;
                    break;
                // Catches position 3 and any other position, so an unexpected index still produces
                // the user fragment in slot 3.
                default:
                    UserFragemnt userFragment = new UserFragemnt();
                    mHomeFragmentArray[3] = userFragment;
                    fragment = userFragment;
                    break;
            }
            return fragment;
        }

        public void onFragmentSelected(int position, String arg) {
            // Positions out of range and fragments not yet created are skipped without error.
            if (position >= 0 && position < getItemCount()) {
                IHomeBaseFragment iHomeBaseFragment = mHomeFragmentArray[position];
                if (iHomeBaseFragment != null) {
                    iHomeBaseFragment.onFragmentSelected(arg);
                }
            }
        }
    }
}
