/*
 * Lists the user's favorited goods and lets each row open its goods detail, be deleted after a
 * confirm dialog, or be added to the shopping cart. The list load, the delete and the cart add
 * each keep their own Disposable field, so one never cancels another. Each stop method cancels its
 * request before a new one of that kind starts, and onDestroy calls all three. A StatusView2
 * covers the list while loading and when the list is empty or failed to load. Every network chain
 * runs on a new thread and delivers on the main thread, where views are touched.
 */
package com.brinenix.hwzs.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.hwzj.GoodDetailActivity;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.MsgDialog;
import com.brinenix.hwzs.model.comm.Favorites;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;
import com.brinenix.hwzs.net.api.HwzjApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.CommJsonParser;
import com.brinenix.hwzs.net.json.business.HwzjJsonParser;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏商品列表
 */
public class FavoritesListActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    GoodsAdapter mAdapter;
    StatusView2 mStatusView;
    /**
     * Handle of the list load in flight; set in onSubscribe and cleared by stopRequest.
     */
    Disposable mDisposable;
    /**
     * No extras are put on the intent, because the favorites request takes no arguments.
     */
    public static Intent getIntent(Context context){
        return new Intent(context,FavoritesListActivity.class);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites_list);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Stops the list from handing scroll gestures to a nested-scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with an empty list; request later replaces it through setList.
        mRecyclerView.setAdapter(mAdapter = new GoodsAdapter());
        mStatusView = findViewById(R.id.status_view);
        request();
    }

    /**
     * Disposing stops any later callbacks. Nulling the field makes repeated calls harmless, as
     * happens when onError and then onDestroy both call it.
     */
    private void stopRequest(){
        if(mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    private void request(){
        // Cancels an older load so two responses can't both call setList.
        stopRequest();
        mStatusView.showLoading(null);
        RetrofitManager.getApi(CommDataApi.class)
                .favorites()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(CommJsonParser::favorites)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<Favorites>>(getActivity()){
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<Favorites> value) {
                        // The list is set even when empty so stale rows disappear; the status view
                        // is hidden only when Helper.isListValid accepts the list.
                        mAdapter.setList(value);
                        if(Helper.isListValid(value)){
                            mStatusView.dis();
                        }else {
                            mStatusView.showAbnormal("暂无收藏",null,null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRequest();
                        // The retry callback reruns request, which shows the loading state again.
                        mStatusView.showAbnormal("加载失败",null,v->request());
                        super.onError(e);
                    }
                });
    }

    private void jumpGoodDetail(Favorites data) {
        // A null item or an empty spu id does nothing, so no detail screen opens without an id.
        if(data != null && !TextUtils.isEmpty(data.getSpuId())){
            startActivity(GoodDetailActivity.getIntent(getActivity(),data.getSpuId()));
        }
    }

    /**
     * Kept apart from mDisposable so a delete doesn't cancel a list load.
     */
    Disposable mDelDisposable;
    private void stopDel(){
        if(mDelDisposable != null && !mDelDisposable.isDisposed()){
            mDelDisposable.dispose();
        }
        mDelDisposable = null;
    }

    /**
     * Confirm first: ok sends the delete, while cancel slides the swipe menu shut so the row looks
     * as before.
     */
    private void delFavorites(SwipeMenuLayout layout, Favorites data,int position) {
        final MsgDialog msgDialog = new MsgDialog(this);
        msgDialog.setMsg("删除后不可恢复\n确认删除该条记录吗?");
        msgDialog.getMsgView().setGravity(Gravity.CENTER);
        msgDialog.setOk("删除");
        msgDialog.setCancel("取消");
        msgDialog.setBtnClickListener(new MsgDialog.BtnClickCallBack() {
            @Override
            public void ok() {
                delRequest(layout,data,position);
            }

            @Override
            public void cancel() {
                layout.smoothClose();
            }
        });
        msgDialog.show();
    }

    private void delRequest(SwipeMenuLayout layout, Favorites data,int position) {
        stopDel();
        // The listener passed to show cancels the delete and closes the menu, so the row stays in
        // the list.
        LoadingDialog.build(this).show("正在删除", dialog -> {
            stopDel();
            layout.smoothClose();
        });
        RetrofitManager.getApi(CommDataApi.class)
                .favoritesDel(Helper.getSafeString(data.getId()))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>(getActivity()){
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDelDisposable = d;
                    }

                    @Override
                    public void onNext(String value) {
                        // The row is removed by item rather than by adapter position. If that
                        // leaves no rows, the empty status is shown without a reload.
                        stopDel();
                        LoadingDialog.dis();
                        Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                        mAdapter.remove(data);
                        if(!Helper.isListValid(mAdapter.getData())){
                            mStatusView.showAbnormal("暂无数据～",null,null);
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

    /**
     * Handle of the add-to-cart request, separate from the list and delete handles.
     */
    Disposable mCarDisposable;
    private void stopAddShoppingCar(){
        if(mCarDisposable != null && !mCarDisposable.isDisposed()){
            mCarDisposable.dispose();
        }
        mCarDisposable = null;
    }

    private void addCar(Favorites data) {
        if(data != null && !TextUtils.isEmpty(data.getSkuId())){
            // An off-shelf item gets a notice and returns before any loading dialog or request.
            if(data.isOffShelf()){
                final MsgDialog dialog = new MsgDialog(this);
                dialog.setMsg("该商品已下架\n暂时无法购买?");
                dialog.getMsgView().setGravity(Gravity.CENTER);
                dialog.setOk("我知道了");
                dialog.show();
                return;
            }
            // Dismissing the loading dialog through this listener cancels the cart request.
            LoadingDialog.build(this).show("正在加入购物车", dialog -> stopAddShoppingCar());
            RetrofitManager.getApi(HwzjApi.class)
                    .addToShoppingCar(getAddCarParam(data.getSkuId()))
                    .subscribeOn(Schedulers.newThread())
                    .map(MResponse::getRawData)
                    .map(HwzjJsonParser::parserAddCarId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverAdapter<String>(getActivity()){
                        @Override
                        public void onSubscribe(Disposable d) {
                            mCarDisposable = d;
                        }

                        @Override
                        public void onNext(String value) {
                            Toast.makeText(getActivity(),"已加入购物车",Toast.LENGTH_SHORT).show();
                            stopAddShoppingCar();
                            LoadingDialog.dis();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LoadingDialog.dis();
                            stopAddShoppingCar();
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * Builds a JSON body adding one unit, e.g. {"quantity":1,"skuId":"<sku>"}. If put throws, the
     * exception is printed and whatever fields were set are still sent.
     */
    private RequestBody getAddCarParam(String skuId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("quantity",1);
            jsonObject.put("skuId",Helper.getSafeString(skuId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Rows use item_favorites; the delete handler casts the row's itemView to SwipeMenuLayout, so
     * that layout's root must be one.
     */
    private class GoodsAdapter extends BaseQuickAdapter<Favorites, BaseViewHolder> {
        public GoodsAdapter() {
            super(R.layout.item_favorites, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, Favorites item) {
            // The same drawable serves as placeholder and error image, so an empty or failed URL
            // shows the default shape.
            Glide.with(getContext())
                    .load(item.getPicUrl())
                    .placeholder(R.drawable.shape_hwzj_span3_def)
                    .error(R.drawable.shape_hwzj_span3_def)
                    .into((ImageView) helper.getView(R.id.icon));
            helper.setText(R.id.name, Helper.getSafeString(item.getSellPoint()));
            helper.setText(R.id.price,Helper.getPrice(item.getNowPrice()));

            // Listeners are set on every bind so a recycled row always acts on the item it
            // currently shows.
            helper.getView(R.id.car).setOnClickListener(v->addCar(item));

            helper.getView(R.id.swipe_content_container).setOnClickListener(v->jumpGoodDetail(item));
            helper.getView(R.id.swipe_menu_del)
                    .setOnClickListener(v->delFavorites((SwipeMenuLayout) helper.itemView,item,helper.getAdapterPosition()));
        }
    }

    /**
     * Cancels all three requests so none of their callbacks runs on the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRequest();
        stopDel();
        stopAddShoppingCar();
    }
}
