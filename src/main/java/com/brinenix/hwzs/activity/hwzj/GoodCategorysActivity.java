/*
 * Shows a two-pane category browser: top-level categories in a list on the left and the selected
 * category's subcategories in a three-column grid on the right. request loads the categories and
 * chooses the one whose id matches the intent extra, or else the first. setRightsData then fills
 * the grid from the category whose id equals mChoiceCategoryId. Tapping a left row changes that
 * shared id, repaints the list so the highlight moves, and refills the grid. Tapping a grid cell
 * opens the goods screen for that subcategory and its parent.
 */
package com.brinenix.hwzs.activity.hwzj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.hwzj.GoodCategory;
import com.brinenix.hwzs.model.hwzj.GoodCategorySub;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzjApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.HwzjJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.status.StatusView2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类列表
 */
public class GoodCategorysActivity extends BaseActivity {
    /**
     * Handle of the running category load, cleared through stopRequest.
     */
    Disposable mDisposable;

    RecyclerView mLeftRv;
    LeftAdapter mLeftAdapter;
    RecyclerView mRightRv;
    RightAdapter mRightAdapter;

    StatusView2 mStatusView;

    /**
     * The selection shared by the left-row highlight and setRightsData. Both compare it to
     * category ids ignoring case.
     */
    String mChoiceCategoryId;

    /**
     * The category id may be null or empty; then request selects the first category.
     */
    public static Intent getIntent(Context context, String categoryId) {
        return new Intent(context, GoodCategorysActivity.class)
                .putExtra("t_extra_data", categoryId);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.WHITE, 56 * 2, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_categorys);

        mLeftRv = findViewById(R.id.left_rv);
        mLeftRv.setLayoutManager(new LinearLayoutManager(this));
        mLeftRv.setHasFixedSize(true);
        mLeftRv.setAdapter(mLeftAdapter = new LeftAdapter());

        mRightRv = findViewById(R.id.right_rv);
        // Three columns, which matches the division by 3 in mPicSize.
        mRightRv.setLayoutManager(new GridLayoutManager(this, 3));
        mRightRv.setHasFixedSize(true);
        mRightRv.setAdapter(mRightAdapter = new RightAdapter());

        mStatusView = findViewById(R.id.status_view);

        // Cell width is the screen width minus 8 + 72*2 dp, split three ways with integer
        // division. For example, a 1080 px screen at density 3 gives 1080 - 456 = 624, and 624 / 3
        // = 208 px. It is set before request so that it is ready when the grid first binds.
        mPicSize = (PixelUtil.getScreenWidth(this)) - PixelUtil.dp2px(this, 8 + 72 * 2);
        mPicSize /= 3;

        request();
    }

    private void stopRequest() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    private void request() {
        // Cancels any earlier load before starting, for example when retry is tapped.
        stopRequest();
        mStatusView.showLoading(null);

        RetrofitManager.getApi(HwzjApi.class)
                .gooCategorys()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(HwzjJsonParser::parserGoodCategorys)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<GoodCategory>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<GoodCategory> value) {
                        stopRequest();

                        if (Helper.isListValid(value)) {
                            mStatusView.dis();
                            // Every successful load selects the category the caller asked for,
                            // else the first, discarding any earlier choice.
                            String asked = getIntent().getStringExtra("t_extra_data");
                            mChoiceCategoryId = value.get(0).getId();
                            for (GoodCategory gc : value) {
                                if (!TextUtils.isEmpty(asked) && asked.equalsIgnoreCase(gc.getId())) {
                                    mChoiceCategoryId = gc.getId();
                                    break;
                                }
                            }
                            // The left list is filled first because setRightsData searches the
                            // left adapter's data.
                            mLeftAdapter.setList(value);
                            setRightsData();
                        } else {
                            // No categories clears the left list and shows an empty state without
                            // a retry action.
                            mLeftAdapter.setList(null);
                            mStatusView.showAbnormal("暂无分类", null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRequest();
                        // Retry reruns request.
                        mStatusView.showAbnormal("加载失败", null, v -> request());
                        super.onError(e);
                    }
                });
    }

    /**
     * Looks the chosen category up in the left adapter's data, so that list must already be set. A
     * null or empty list leaves chosen null.
     */
    private void setRightsData() {
        GoodCategory chosen = null;

        if (Helper.isListValid(mLeftAdapter.getData())) {
            for (GoodCategory gc : mLeftAdapter.getData()) {
                // Stops at the first id that matches, ignoring case. If nothing matches, chosen stays
                // null and the grid is cleared.
                if (!TextUtils.isEmpty(mChoiceCategoryId) &&
                        mChoiceCategoryId.equalsIgnoreCase(gc.getId())) {
                    chosen = gc;
                    break;
                }
            }
        }

        // A null list clears the grid.
        mRightAdapter.setList(chosen == null ? null : chosen.getSubList());
    }

    /**
     * Not static, so that convert can read and change mChoiceCategoryId.
     */
    private class LeftAdapter extends BaseQuickAdapter<GoodCategory, BaseViewHolder> {
        LeftAdapter() {
            super(R.layout.item_good_category_left, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, GoodCategory item) {
            holder.setText(R.id.good_category_name, Helper.getSafeString(item.getName()));
            // The selected row is white and the others are light grey.
            holder.itemView.setBackgroundColor(!TextUtils.isEmpty(mChoiceCategoryId) &&
                    mChoiceCategoryId.equalsIgnoreCase(item.getId()) ? Color.WHITE : 0xFFF5F5F5);

            // The click stores the new id, repaints every row so the old highlight clears, and
            // then refills the grid.
            holder.itemView.setOnClickListener(v -> {
                mChoiceCategoryId = item.getId();
                notifyDataSetChanged();
                setRightsData();
            });
        }
    }

    /**
     * Cell size in pixels, computed once in onCreate.
     */
    int mPicSize;

    private class RightAdapter extends BaseQuickAdapter<GoodCategorySub, BaseViewHolder> {
        RightAdapter() {
            super(R.layout.item_good_category_right, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, GoodCategorySub item) {
            // Makes the image a square of mPicSize. The cast needs the image's parent in the item
            // layout to be a LinearLayout.
            ImageView image = holder.getView(R.id.good_pic);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            ((LinearLayout.LayoutParams) params).width = mPicSize;
            ((LinearLayout.LayoutParams) params).height = mPicSize;
            image.setLayoutParams(params);
            Glide.with(getContext()).load(item.getPicUrl()).into(image);

            holder.setText(R.id.good_name, Helper.getSafeString(item.getName()));
            // Opens the goods screen with the subcategory's parent id and its own id.
            holder.itemView.setOnClickListener(v -> getActivity().startActivity(
                    GoodsActivity.getIntent(getActivity(), item.getParentId(), item.getId())));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any running load so that its callbacks do not reach the destroyed screen.
        super.onDestroy();
        stopRequest();
    }
}
