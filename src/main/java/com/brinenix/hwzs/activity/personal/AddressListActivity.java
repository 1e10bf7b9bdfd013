/*
 * Shows the user's saved addresses in a list loaded from the address-list endpoint, and lets the
 * user add, edit or swipe-delete entries. request() moves a status view between loading, empty and
 * error states and refills the adapter. The add button and each row's edit button open the edit
 * screen and call request() again when it returns RESULT_OK. A delete goes through a confirmation
 * dialog and then a delete call, and on success removes the row locally without reloading.
 * mRequestDisposable and mDelDisposable track the pending load and delete, so each new call
 * cancels the previous one and onDestroy cancels both.
 */
package com.brinenix.hwzs.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.MsgDialog;
import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.CommJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comm.SwipeMenuLayout;
import com.brinenix.hwzs.view.status.StatusView2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表
 */
public class AddressListActivity extends BaseActivity {

    /**
     * Builds the intent with no chosen address id, so the extra is stored as null.
     */
    public static Intent getIntent(Context context) {
        return getIntent(context, null);
    }

    /**
     * The id goes under "t_extra_data", the same key that onCreate and onSaveInstanceState read
     * and write, so all three must stay in step.
     */
    public static Intent getIntent(Context context, String choiceAddressId) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra("t_extra_data", choiceAddressId);
        return intent;
    }

    RecyclerView mRecyclerView;
    AddressAdapter mAdapter;
    StatusView2 mStatusView;

    /**
     * Each holds the subscription of the pending load or delete, and is null when nothing is
     * pending.
     */
    Disposable mRequestDisposable, mDelDisposable;

    String mChoiceAddressId;

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new AddressAdapter());

        mStatusView = findViewById(R.id.status_view);

        // Opens the edit screen with a null address to create a new one; only RESULT_OK triggers a
        // reload.
        findViewById(R.id.address_add).setOnClickListener(v -> getActivityForResult().startForResult(
                AddressEditActivity.getIntent(getActivity(), null), (requestCode, resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        //添加成功,重新请求数据
                        request();
                    }
                }));

        // On first launch the id comes from the intent extra; after recreation it comes from the
        // bundle saved under the same key.
        mChoiceAddressId = savedInstanceState == null ? getIntent().getStringExtra("t_extra_data")
                : savedInstanceState.getString("t_extra_data");

        request();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("t_extra_data", mChoiceAddressId);
    }

    /**
     * Disposes only a subscription that is still active, then clears the field so the next check
     * sees nothing pending.
     */
    private void stopRequest() {
        if (mRequestDisposable != null && !mRequestDisposable.isDisposed()) {
            mRequestDisposable.dispose();
        }
        mRequestDisposable = null;
    }

    private void request() {
        mStatusView.showLoading(null);

        // Cancels any earlier load, so an older response that arrives late cannot overwrite the
        // list after a newer request.
        stopRequest();

        // The call runs on a new thread, the raw body is parsed into Address objects, and the
        // result is delivered on the main thread before any view is touched.
        RetrofitManager.getApi(CommDataApi.class)
                .addressList()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(CommJsonParser::addressList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<Address>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequestDisposable = d;
                    }

                    @Override
                    public void onNext(List<Address> addresses) {
                        // setList replaces the rows even when the result is empty, so stale rows
                        // are gone before the empty state shows.
                        mAdapter.setList(addresses);
                        if (Helper.isListValid(addresses)) {
                            mStatusView.dis();
                        } else {
                            mStatusView.showAbnormal("暂无地址", null, null);
                            // The empty state keeps a bottom margin, while the error state below
                            // sets none.
                            setStatusViewBottomMargin(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRequest();

                        // The retry click calls request() again, which puts the view back to
                        // loading.
                        mStatusView.showAbnormal("加载失败", null, v -> request());
                        setStatusViewBottomMargin(true);

                        super.onError(e);
                    }
                });
    }

    /**
     * noMargin true sets no bottom margin; false sets 60dp, converted to pixels for this screen's
     * density.
     */
    private void setStatusViewBottomMargin(boolean noMargin) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mStatusView.getLayoutParams();
        lp.bottomMargin = noMargin ? 0 : PixelUtil.dp2px(getActivity(), 60);
        mStatusView.setLayoutParams(lp);
    }

    /**
     * Confirmation step: OK moves on to delRequest, and cancel only closes the swipe menu, leaving
     * the row in place.
     */
    private void delAddress(SwipeMenuLayout layout, Address address, int position) {
        MsgDialog msgDialog = new MsgDialog(this);
        msgDialog.setMsg("删除后不可恢复\n确认删除该条地址吗?");
        msgDialog.getMsgView().setGravity(Gravity.CENTER);
        msgDialog.setOk("删除");
        msgDialog.setCancel("取消");
        msgDialog.setBtnClickListener(new MsgDialog.BtnClickCallBack() {
            @Override
            public void ok() {
                delRequest(layout, address, position);
            }

            @Override
            public void cancel() {
                layout.smoothClose();
            }
        });
        msgDialog.show();
    }

    private void stopDel() {
        if (mDelDisposable != null && !mDelDisposable.isDisposed()) {
            mDelDisposable.dispose();
        }
        mDelDisposable = null;
    }

    private void delRequest(SwipeMenuLayout layout, Address address, int position) {
        // Cancels a previous pending delete so that mDelDisposable tracks one delete at a time.
        stopDel();

        //显示loading
        LoadingDialog.build(this).show("正在删除", dialog -> {
            stopDel();
            layout.smoothClose();
        });

        RetrofitManager.getApi(CommDataApi.class)
                .addressDel(Helper.getSafeString(address.getId()))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDelDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        // On success the loading dialog is closed and the row is removed by its
                        // Address object rather than by the position captured at bind time.
                        stopDel();
                        LoadingDialog.dis();
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        mAdapter.remove(address);
                        // When the last row is removed, the empty state shows without a reload.
                        if (!Helper.isListValid(mAdapter.getData())) {
                            mStatusView.showAbnormal("暂无数据～", null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the row and its swipe menu are left as they are.
                        stopDel();
                        LoadingDialog.dis();
                        super.onError(e);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both subscriptions keeps late responses from touching the views of a destroyed
        // activity.
        stopRequest();
        stopDel();
    }

    /**
     * Starts with an empty list; rows arrive through setList in request().
     */
    private class AddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

        AddressAdapter() {
            super(R.layout.item_address2, new ArrayList<>());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Address item) {
            // Joins name and phone with one space; for example, a name of "A" and a number of
            // "123" give "A 123".
            String topText = String.format("%s %s", Helper.getSafeString(item.getName()),
                    Helper.getSafeString(item.getTelNum()));

            // The default tag is hidden unless isDef() is true.
            helper.setText(R.id.name, topText)
                    .setGone(R.id.def, !item.isDef())
                    .setText(R.id.detail, item.getAddress());

            // Edit opens this row's Address, and the whole list reloads only on RESULT_OK.
            helper.getView(R.id.edit).setOnClickListener(v -> {
                getActivityForResult().startForResult(AddressEditActivity.getIntent(getActivity(), item),
                        (requestCode, resultCode, data) -> {
                            if (resultCode == Activity.RESULT_OK) request();
                        });
            });

            //删除
            helper.getView(R.id.swipe_menu_del).setOnClickListener(v ->
                    delAddress((SwipeMenuLayout) helper.itemView, item, helper.getAdapterPosition()));
        }
    }
}
