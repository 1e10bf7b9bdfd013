/*
 * Shows a row of four home tabs in a four-column grid and tracks which one is selected. The tab
 * list is fixed, so each tab's position is its identity: the click listener checks positions 1 and
 * 2, and positions are what the callback receives. A click goes to choiceTab, which stores the
 * position, redraws every item and notifies the callback. For tabs 1 and 2, when
 * HwzsApp.isUserValid() is false, a login flow runs first and the tab is chosen only if login
 * succeeds. check() sets the selection from outside without firing the callback.
 */
package com.brinenix.hwzs.view.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.home.HomeTabEntity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomeTabView extends LinearLayout {

    TabsAdapter mAdapter;
    RecyclerView mRecyclerView;
    /**
     * Holds the pending login subscription; it is set back to null when login finishes or fails,
     * so onDetachedFromWindow only disposes one that is still running.
     */
    Disposable mDisposable;
    OnTabChangeCallback mCallback;
    /**
     * Index into the fixed tab list; starting at 0 makes the first tab appear selected before any
     * click, and no range check is done.
     */
    int mChoicePosition = 0;

    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_tab, this, true);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mRecyclerView.setAdapter(mAdapter = new TabsAdapter());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tabs 1 and 2 require a logged-in user
            if ((position == 1 || position == 2) && !HwzsApp.isUserValid() && getContext() instanceof Activity) {
                // The login result arrives later; if isLogin is false the selection stays where it
                // was and the callback is not fired.
                mDisposable = LoginActivity.login((Activity) getContext()).subscribe(isLogin -> {
                    mDisposable = null;
                    if (isLogin) choiceTab(position);
                }, throwable -> {
                    mDisposable = null;
                    throwable.printStackTrace();
                });
            } else {
                // Also reached for tabs 1 and 2 when the user is already valid or when the context
                // is not an Activity.
                choiceTab(position);
            }
        });
    }

    /**
     * The whole list is redrawn because two items change their look, the old selection and the new
     * one; the callback runs after the redraw.
     */
    private void choiceTab(int position) {
        mChoicePosition = position;
        mAdapter.notifyDataSetChanged();
        if (mCallback != null) mCallback.onTabChange(mChoicePosition);
    }

    /**
     * The order of these entries fixes the positions, so moving one changes which tabs need login.
     */
    private List<HomeTabEntity> getHomeTabItems() {
        List<HomeTabEntity> tabItems = new ArrayList<>();
        tabItems.add(new HomeTabEntity("新闻资讯", R.drawable.icon_home_tab0_choice, R.drawable.icon_home_tab0_normal));
        tabItems.add(new HomeTabEntity("环卫之声", R.drawable.icon_home_tab1_choice, R.drawable.icon_home_tab1_normal));
        tabItems.add(new HomeTabEntity("环卫之家", R.drawable.icon_home_tab2_choice, R.drawable.icon_home_tab2_normal));
        tabItems.add(new HomeTabEntity("我的", R.drawable.icon_home_tab3_choice, R.drawable.icon_home_tab3_normal));
        return tabItems;
    }

    public void setOnTabChangeCallback(OnTabChangeCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Unlike choiceTab, this does not fire the callback, so the owner can sync the tab bar without
     * the change coming back to it.
     */
    public void check(int position) {
        this.mChoicePosition = position;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A login still pending no longer selects a tab, nor keeps this view.
        if (mDisposable != null) mDisposable.dispose();
    }

    private class TabsAdapter extends BaseQuickAdapter<HomeTabEntity, BaseViewHolder> {

        public TabsAdapter() {
            super(R.layout.item_home_tab, getHomeTabItems());
        }

        @Override
        protected void convert(BaseViewHolder holder, HomeTabEntity item) {
            holder.setText(R.id.tab_name, item.getName());
            // Each bind compares the adapter position with mChoicePosition; the color, icon and
            // bold state are set in both branches because recycled holders keep what a previous
            // bind set.
            if (mChoicePosition == holder.getAdapterPosition()) {
                holder.setTextColor(R.id.tab_name, 0xff34b874);
                holder.setImageResource(R.id.tab_icon, item.getImageChoiceResId());
                ((TextView) holder.getView(R.id.tab_name)).getPaint().setFakeBoldText(true);
            } else {
                holder.setTextColor(R.id.tab_name, 0xff282828);
                holder.setImageResource(R.id.tab_icon, item.getImageNormalResId());
                ((TextView) holder.getView(R.id.tab_name)).getPaint().setFakeBoldText(false);
            }
        }
    }

    public interface OnTabChangeCallback {
        void onTabChange(int position);
    }
}
