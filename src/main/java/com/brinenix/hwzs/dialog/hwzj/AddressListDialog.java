/*
 * Loads the user's address list from the server on a background thread and, once it arrives, opens
 * a full-width bottom sheet listing the addresses with the preselected one marked. The static show
 * method drives the flow: a loading dialog covers the request, the parsed list goes to a new
 * dialog instance through showInternal, and errors go to the shared observer's error handling.
 * Tapping a row, or saving on the edit screen opened to add or edit an address, records the chosen
 * id, closes the sheet and reports the address through OnAddressChoiceCallback.
 */
package com.brinenix.hwzs.dialog.hwzj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.personal.AddressEditActivity;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.CommJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;
import com.brinenix.hwzs.util.avoid.AvoidOnResult;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址选择列表
 */
public class AddressListDialog extends Dialog {
    /**
     * Context passed to showInternal; getActivityForResult later casts it to Activity to open the
     * edit screen for a result.
     */
    Context mContext;
    /**
     * Created lazily by getActivityForResult and reused for every add or edit launch from this
     * dialog.
     */
    AvoidOnResult mActivityForResult;
    OnAddressChoiceCallback mCallback;
    /**
     * Id of the address drawn as selected; convert compares each row's id with it, and taps or
     * saved edits replace it.
     */
    String mChoiceId;
    List<Address> mList;
    AddressAdapter mAdapter;

    /**
     * Entry point: fetches the list first and builds the dialog only after a successful response,
     * so no empty sheet appears while loading. The loading dialog shown here is closed on both
     * success and error.
     */
    public static void show(Context context, String choiceId, OnAddressChoiceCallback choiceCallback) {
        LoadingDialog.build(context).show(null);

        RetrofitManager.getApi(CommDataApi.class)
                .addressList()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(CommJsonParser::addressList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<Address>>() {
                    // Subscription handle kept so it can be disposed once the single result or the
                    // error has arrived.
                    Disposable mDisposable;

                    void stopDisposable() {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                        mDisposable = null;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<Address> addresses) {
                        // Disposes before building the UI, since only this one emission is used.
                        stopDisposable();
                        LoadingDialog.dis();

                        // A new dialog is built for each request, so each call starts with fresh
                        // selection state and a new adapter.
                        new AddressListDialog(context)
                                .showInternal(context, choiceId, addresses, choiceCallback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopDisposable();
                        LoadingDialog.dis();

                        // Delegates to ObserverAdapter's own error handling after the loading
                        // dialog has been closed.
                        super.onError(e);
                    }
                });
    }

    /**
     * Builds a screen-wide sheet pinned to the bottom; the adapter starts with an empty list that
     * showInternal fills.
     */
    public AddressListDialog(Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_address_list);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = PixelUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);

        findViewById(R.id.close1).setOnClickListener(v -> dismiss());
        // Passing null opens the edit screen to add a new address, while a row's edit button
        // passes that row's address.
        findViewById(R.id.address_add).setOnClickListener(v -> onAddAddress(null));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter = new AddressAdapter());
    }

    /**
     * Stores the state before super.show so convert already sees the chosen id when the rows are
     * first bound.
     */
    private void showInternal(Context context, String choiceId, List<Address> addresses,
                              OnAddressChoiceCallback choiceCallback) {
        mContext = context;
        mChoiceId = choiceId;
        mList = addresses;
        mCallback = choiceCallback;

        mAdapter.setList(addresses);

        super.show();
    }

    private class AddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

        AddressAdapter() {
            super(R.layout.item_per_order_address, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, Address address) {
            // A null or empty choice id marks no row; with choiceId "12", only the address whose
            // id equals "12" is marked.
            boolean choice = !TextUtils.isEmpty(mChoiceId) && mChoiceId.equals(address.getId());

            helper.setText(R.id.name, String.format("%s %s",
                    Helper.getSafeString(address.getName()),
                    Helper.getSafeString(address.getTelNum())));

            // The default badge is hidden for every address that is not the default.
            helper.setGone(R.id.def, !address.isDef());
            helper.setText(R.id.detail, address.getAddress());
            helper.setImageResource(R.id.choice, choice ?
                    R.drawable.icon_circle_choice : R.drawable.icon_circle_nomal);

            helper.getView(R.id.edit).setOnClickListener(v -> onAddAddress(address));
            // Row tap: records the id and refreshes so the marker moves, then dismisses and
            // reports the tapped address, with the callback running after dismiss.
            helper.itemView.setOnClickListener(v -> {
                mChoiceId = address.getId();
                mAdapter.notifyDataSetChanged();

                dismiss();

                if (mCallback != null) {
                    mCallback.onAddressChoice(address);
                }
            });
        }

    }

    /**
     * Opens the edit screen for the given address, or for a new one when address is null, and
     * waits for its result.
     */
    private void onAddAddress(Address address) {
        Intent intent = AddressEditActivity.getIntent(getContext(), address);
        getActivityForResult().startForResult(intent, (requestCode, resultCode, data) -> {
            // Only an OK result carrying an Address under "t_extra_result" counts; a cancel or a
            // missing extra leaves the sheet open and the selection unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Address newOne = data.getParcelableExtra("t_extra_result");
                if (newOne != null) {
                    // The saved address becomes the choice even when it was newly created and is
                    // not in mList.
                    mChoiceId = newOne.getId();
                    mAdapter.notifyDataSetChanged();

                    dismiss();

                    if (mCallback != null) {
                        mCallback.onAddressChoice(newOne);
                    }
                }
            }
        });
    }

    /**
     * mContext is set only in showInternal, so this relies on the dialog having been shown through
     * it with an Activity context.
     */
    public AvoidOnResult getActivityForResult() {
        if (mActivityForResult == null) {
            mActivityForResult = new AvoidOnResult((Activity) mContext);
        }
        return mActivityForResult;
    }

    /**
     * Receives the chosen address, from either a row tap or a saved edit.
     */
    public interface OnAddressChoiceCallback {
        void onAddressChoice(Address address);
    }
}
