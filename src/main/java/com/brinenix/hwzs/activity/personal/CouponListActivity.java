/*
 * Shows the user's coupons under four tabs, each a CouponsFragment page in a ViewPager2, filtered
 * by coupon status. onCreate reuses restored pages or creates new ones, attaches an adapter that
 * returns those same instances, rebuilds the tabs with a custom view, and starts one load.
 * request() fetches the full coupon list, and setData splits it by status and gives each page its
 * own list. A tab listener recolours tab titles through setTabStyle. The pending load is held in
 * mDisposable and cancelled on each new request and in onDestroy.
 */
package com.brinenix.hwzs.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.fragment.CouponsFragment;
import com.brinenix.hwzs.model.comm.Coupon;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.CommJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.md.TabLayoutSelectedCallBack;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.status.StatusView2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷列表
 */
public class CouponListActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, CouponListActivity.class);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    /**
     * Tab titles in page order, so index i labels mPages[i] and must match the status filter
     * setData uses for that index.
     */
    private static final String[] TAB_NAMES = new String[]{"全部", "未使用", "已使用", "已过期"};
    /**
     * Holds one page per tab, in the same order as TAB_NAMES; each onCreate fills it with the
     * pages the pager restored, else new ones.
     */
    private final CouponsFragment[] mPages = new CouponsFragment[4];

    TabLayout mTabLayout;
    ViewPager2 mViewPager2;

    StatusView2 mStatusView;

    Disposable mDisposable;
    List<Coupon> mCouponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager2 = findViewById(R.id.view_pager2);
        mStatusView = findViewById(R.id.status_view);

        // Restored pages are reused so that setData reaches the fragment instances the pager is
        // showing rather than new ones that are never displayed.
        for (int i = 0, length = mPages.length; i < length; i++) {
            // The pager tags each page "f" + its position.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + i);
            mPages[i] = restored instanceof CouponsFragment ? (CouponsFragment) restored : new CouponsFragment();
        }
        mViewPager2.setAdapter(new CouponsFragmentsAdapter());
        // A limit of 4 keeps all four pages created and attached, so each one can receive data
        // whichever tab is showing.
        mViewPager2.setOffscreenPageLimit(4);
        // The configure callback is left empty because the tabs are replaced and titled just
        // below.
        new TabLayoutMediator(mTabLayout, mViewPager2, (tab, position) -> {
        }).attach();

        // The mediator's tabs carry no custom view, so they are dropped and rebuilt here with the
        // tab layout; the count of 4 must match TAB_NAMES, mPages and getItemCount.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(R.layout.item_coupon_tab);
            ((TextView) tab.getCustomView().findViewById(R.id.tab_name)).setText(Helper.getSafeString(TAB_NAMES[i]));
            mTabLayout.addTab(tab);
        }
        // The first tab is selected and styled directly, because the selection listener is only
        // added afterwards.
        mTabLayout.selectTab(mTabLayout.getTabAt(0));
        setTabStyle(0);

        // Both callbacks call setTabStyle, which checks isSelected(), so one method colours both
        // the tab gaining selection and the tab losing it.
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

        request();
    }

    /**
     * Uses the first colour for the selected tab and the second otherwise; any exception, such as
     * a missing tab or custom view, is printed and ignored.
     */
    private void setTabStyle(int position) {
        try {
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            TextView tv = tab.getCustomView().findViewById(R.id.tab_name);
            if (tab.isSelected()) {
                tv.setTextColor(0xFF34B874);
            } else {
                tv.setTextColor(0xFF303133);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRequest() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    private void request() {
        // Cancels an earlier load before starting a new one, so only one response can reach the
        // pages.
        stopRequest();

        mStatusView.showLoading(null);

        RetrofitManager.getApi(CommDataApi.class)
                .couponList()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(CommJsonParser::parserCoupons)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<Coupon>>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<Coupon> coupons) {
                        // The response is a single list, so the subscription is cleared as soon as
                        // it arrives.
                        stopRequest();

                        mCouponList = coupons;

                        // Only a non-empty list is passed to the pages; on an empty result the
                        // pages keep whatever they held before.
                        if (Helper.isListValid(mCouponList)) {
                            mStatusView.dis();
                            setData();
                        } else {
                            mStatusView.showAbnormal("暂无优惠券", null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRequest();
                        // The retry click runs request() again, which resets the view to loading.
                        mStatusView.showAbnormal("加载失败", null, v -> {
                            request();
                        });
                        super.onError(e);
                    }
                });
    }

    /**
     * Page 0 gets the whole list, and pages 1 to 3 get new lists holding only coupons whose status
     * is "0", "1" or "2". For example, statuses 0, 1, 0, 3 give pages of 4, 2, 1 and 0 coupons,
     * and a coupon with any other status appears only in page 0.
     */
    private void setData() {
        for (int i = 0, length = mPages.length; i < length; i++) {
            if (i == 0) {
                mPages[0].setData(mCouponList);
            } else if (i == 1) {
                //可用
                List<Coupon> coupons = new ArrayList<>();
                if (Helper.isListValid(mCouponList)) {
                    for (Coupon coupon : mCouponList) {
                        if ("0".equals(coupon.getStatus())) {
                            coupons.add(coupon);
                        }
                    }
                }
                mPages[1].setData(coupons);
            } else if (i == 2) {
                //已使用
                List<Coupon> coupons = new ArrayList<>();
                if (Helper.isListValid(mCouponList)) {
                    for (Coupon coupon : mCouponList) {
                        if ("1".equals(coupon.getStatus())) {
                            coupons.add(coupon);
                        }
                    }
                }
                mPages[2].setData(coupons);
            } else if (i == 3) {
                //已过期
                List<Coupon> coupons = new ArrayList<>();
                if (Helper.isListValid(mCouponList)) {
                    for (Coupon coupon : mCouponList) {
                        if ("2".equals(coupon.getStatus())) {
                            coupons.add(coupon);
                        }
                    }
                }
                mPages[3].setData(coupons);
            }
        }
    }

    private class CouponsFragmentsAdapter extends FragmentStateAdapter {

        public CouponsFragmentsAdapter() {
            super(CouponListActivity.this.getSupportFragmentManager(), CouponListActivity.this.getLifecycle());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Hands the pager the prebuilt page for this position; positions run from 0 to 3
            // because of getItemCount.
            return mPages[position];
        }

        @Override
        public int getItemCount() {
            // Must equal the length of mPages and the number of tabs built in onCreate.
            return 4;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending load so its callback cannot touch the views after destruction.
        stopRequest();
    }
}
