/*
 * Shows the shopping cart, lets the user select items, change quantities and delete items, and
 * sends the selected items to the pre-order screen. request() loads the cart into GoodsAdapter.
 * Selection and quantity taps change the Shopping objects in place, refresh the row, and then call
 * setData(), which recomputes the select-all icon and the total from GoodsAdapter.isChoiceAll().
 * Deleting goes from the swipe menu, through a confirm dialog and delRequest(), to removing the
 * item. Loading and deleting each hold their own Disposable, and both are cancelled in onDestroy.
 */
package com.brinenix.hwzs.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.hwzj.PreOrderActivity;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.MsgDialog;
import com.brinenix.hwzs.model.comm.Obj;
import com.brinenix.hwzs.model.comm.Shopping;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.CommJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comm.SwipeMenuLayout;
import com.brinenix.hwzs.view.status.StatusView2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarActivity extends BaseActivity {

    /**
     * 加载视图
     */
    StatusView2 mStatusView;

    /**
     * 总价
     */
    TextView mAmountTv;

    /**
     * 全选
     */
    TextView mChoiceAllTv;

    /**
     * 列表视图
     */
    RecyclerView mRecyclerView;

    /**
     * 商品适配器
     */
    GoodsAdapter mAdapter;




    /************************************************** 请求 ****************************************************/
    /* 请求回调 */
    Disposable mDisposable;

    public static Intent getIntent(Context context) {
        return new Intent(context, ShoppingCarActivity.class);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);

        mStatusView = findViewById(R.id.status_view);

        mAmountTv = findViewById(R.id.amount);
        mChoiceAllTv = findViewById(R.id.choice_all);
        mChoiceAllTv.setOnClickListener(view -> onChoiceAll());
        findViewById(R.id.buy).setOnClickListener(view -> onBuy());

        mAdapter = new GoodsAdapter();
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);

        request();
    }

    /**
     * 停止请求
     */
    private void stopRequest() {
        if(mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    private void request() {
        stopRequest();

        /*加载中*/
        mStatusView.showLoading(null);
        // Any earlier load was cancelled just above, so only one load subscription is live at a
        // time and a retry never runs alongside an older request.
        RetrofitManager.getApi(CommDataApi.class).shoppingCar()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(CommJsonParser::parserShoppingCar)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<Shopping>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<Shopping> res) {
                        stopRequest();
                        // The list is set before the empty check, so an empty result also clears
                        // rows left from an earlier load. The "no goods" state has no retry
                        // action.
                        mAdapter.setList(res);
                        if(Helper.isListValid(res)) {
                            mStatusView.dis();

                            setData();
                        } else {
                            mStatusView.showAbnormal("暂无商品", null, null);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRequest();
                        // The failure state's click calls request() again, which shows loading and
                        // starts a new subscription.
                        mStatusView.showAbnormal("加载失败", null, view -> request());
                        super.onError(e);
                    }
                });
    }

    /**
     * Reads the two-slot array from isChoiceAll(): slot 0 picks the checked or unchecked icon, and
     * slot 1 is the selected total. The casts depend on that slot order and those types.
     */
    private void setData() {
        Drawable drawable;
        Object[] res = mAdapter.isChoiceAll();
        if((Boolean) res[0]) {
            drawable = getDrawable(R.drawable.icon_choice_samll);
        } else {
            drawable = getDrawable(R.drawable.icon_normal_small);
        }
        // setCompoundDrawables draws the drawable inside its own bounds, so without setBounds the
        // icon would have zero size and would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mChoiceAllTv.setCompoundDrawables(drawable, null, null, null);

        mAmountTv.setText(Helper.getPrice((Float) res[1]));
    }

    /**
     * 全选
     */
    private void onChoiceAll() {
        // Acts as a toggle: if every item is already selected, all are cleared, otherwise all are
        // selected. On an empty list isChoiceAll() reports false and the guarded loop does
        // nothing.
        final Object[] res = mAdapter.isChoiceAll();
        if((Boolean) res[0]) { /*全选*/
            for (Shopping item : mAdapter.getData()) {
                item.setChoice(false);
            }
        } else { /*没有全选*/
            if(Helper.isListValid(mAdapter.getData())) {
                for (Shopping item : mAdapter.getData()) {
                    item.setChoice(true);
                }
            }
        }
        // Every row's check icon may have changed, so the whole list is rebound rather than a
        // single item.
        mAdapter.notifyDataSetChanged();

        setData();
    }

    /**
     * 选中购买
     */
    private void onBuy() {
        /* 找到选中的ID */
        List<Obj> skuIdList = new ArrayList<>();
        // Each selected item becomes an Obj of its sku id and current local quantity. If nothing
        // is selected, a toast is shown and no screen is opened.
        if(Helper.isListValid(mAdapter.getData())) {
            for (Shopping item : mAdapter.getData()) {
                if(item.isChoice()) {
                    skuIdList.add(new Obj(item.getSkuId(), item.getQuantity()));
                }
            }
        }

        if(Helper.isListValid(skuIdList)) {
            startActivity(PreOrderActivity.getIntent(this, skuIdList));
        } else {
            Toast.makeText(this, "请选择商品～", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选中商品
     */
    private void choiceGood(Shopping item, int pos) {
        item.setChoice(!item.isChoice());
        mAdapter.notifyItemChanged(pos);
        setData();
    }

    /**
     * 减少商品数
     */
    private void onReduceCount(Shopping item, int pos) {
        // The quantity never drops below 1: at 1 the tap is ignored. Neither this nor onAddCount
        // sends a request, so the counts change only in the local list.
        if(item.getQuantity() > 1) {
            item.setQuantity(item.getQuantity() - 1);
            mAdapter.notifyItemChanged(pos);
            setData();
        }
    }

    /**
     * 增加商品数
     */
    private void onAddCount(Shopping item, int pos) {
        item.setQuantity(item.getQuantity() + 1);
        mAdapter.notifyItemChanged(pos);
        setData();
    }

    /**
     * 商品适配器
     */
    private class GoodsAdapter extends BaseQuickAdapter<Shopping, BaseViewHolder> {
        GoodsAdapter() {
            super(R.layout.item_shopping_car, new ArrayList<>());
        }

        /*是否全选*/
        public Object[] isChoiceAll() {
            Object[] res = new Object[2];
            List<Shopping> data = getData();
            if(Helper.isListValid(data)) {
                float amount = 0;
                boolean choiceAll = true;
                for (Shopping item : data) {
                    if(item.isChoice()) {
                        amount += Helper.floatMulti(item.getQuantity(), item.getNowPrice());
                    } else {
                        choiceAll = false;
                    }
                }
                res[0] = choiceAll; res[1] = amount;
            } else {
                res[0] = false; res[1] = 0f;
            }
            return res;
        }

        @Override
        protected void convert(BaseViewHolder helper, final Shopping item) {
            /*商品图片*/
            Glide.with(getContext()).load(item.getPicUrl()).placeholder(R.drawable.shape_hwzj_span3_def).error(R.drawable.shape_hwzj_span3_def).into((ImageView) helper.getView(R.id.icon));
            helper.setText(R.id.name, Helper.getSafeString(item.getSellPoint()));
            helper.setText(R.id.price, Helper.getPrice(item.getNowPrice()));
            helper.setText(R.id.size, Helper.getSafeString(item.getSpecNames()));
            helper.setText(R.id.good_count, String.valueOf(item.getQuantity()));

            /*选中*/
            helper.setImageResource(R.id.choice, item.isChoice() ? R.drawable.icon_choice_samll : R.drawable.icon_normal_small);
            // Listeners are set again on each bind and read helper.getAdapterPosition() at click
            // time, so the position stays current after rows are removed. The item itself is the
            // one captured when the row was bound.
            helper.getView(R.id.choice).setOnClickListener(view -> ShoppingCarActivity.this.choiceGood(item, helper.getAdapterPosition()));
            helper.getView(R.id.rec).setOnClickListener(view -> ShoppingCarActivity.this.onReduceCount(item, helper.getAdapterPosition()));
            helper.getView(R.id.add).setOnClickListener(view -> ShoppingCarActivity.this.onAddCount(item, helper.getAdapterPosition()));

            /*删除*/
            helper.getView(R.id.swipe_menu_del).setOnClickListener(view -> ShoppingCarActivity.this.delShoppingGood((SwipeMenuLayout) helper.itemView, item, helper.getAdapterPosition()));
        }
    }





    /************************************************** 删除 ****************************************************/
    /* 删除回调 */
    Disposable mDelDisposable;

    /**
     * 停止删除
     */
    private void stopDel() {
        if(mDelDisposable != null && !mDelDisposable.isDisposed()) {
            mDelDisposable.dispose();
        }
        mDelDisposable = null;
    }

    /**
     * 删除购物车商品
     */
    private void delShoppingGood(final SwipeMenuLayout layout, final Shopping item, final int pos ) {
        MsgDialog msgDialog = new MsgDialog(this);
        msgDialog.setMsg("删除后不可恢复\n确认删除该条记录吗?");
        msgDialog.getMsgView().setGravity(Gravity.CENTER);
        msgDialog.setOk("删除");
        msgDialog.setCancel("取消");
        msgDialog.setBtnClickListener(new MsgDialog.BtnClickCallBack() {
            @Override
            public void ok() {
                ShoppingCarActivity.this.delRequest(layout, item, pos);
            }

            @Override
            public void cancel() {
                // Cancelling only closes the swipe menu; the item stays in the list.
                layout.smoothClose();
            }
        });
        msgDialog.show();
    }

    /**
     * 删除请求
     */
    private void delRequest(final SwipeMenuLayout layout, final Shopping item, final int pos) {
        // Any delete still running is cancelled first, so at most one delete subscription is held.
        // Dismissing the loading dialog cancels this request and closes the swipe menu.
        stopDel();
        LoadingDialog.build(this).show("正在删除", di -> {
            stopDel();
            layout.smoothClose();
        });

        // The response body is mapped to its raw string and not read; reaching onNext is what
        // counts as success.
        RetrofitManager.getApi(CommDataApi.class).shopoingGoodDel(Helper.getSafeString(item.getId()))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDelDisposable = d;
                    }

                    @Override
                    public void onNext(String res) {
                        stopDel();
                        LoadingDialog.dis();

                        Toast.makeText(ShoppingCarActivity.this.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                        // The item is removed by object rather than by position, so the right row
                        // goes even if positions have shifted. The total and the select-all icon
                        // are then recomputed, and an empty cart switches to the empty state.
                        mAdapter.remove(item);
                        setData();
                        if(!Helper.isListValid(mAdapter.getData())) {
                            mStatusView.showAbnormal("暂无数据～", null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopDel();
                        LoadingDialog.dis();
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions are cancelled so that neither a late load nor a late delete touches
        // the views after destroy.
        stopRequest();
        stopDel();
    }
}
