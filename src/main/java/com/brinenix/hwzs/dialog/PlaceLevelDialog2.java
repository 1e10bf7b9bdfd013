/*
 * Lets the user pick a province and a city in a bottom-anchored dialog. It reuses the three-wheel
 * layout with the district wheel hidden and fetches each level from the network. show() keeps the
 * preset names and callback, shows a loading dialog and requests the provinces. A non-empty result
 * fills the province wheel, preselects the preset name, requests its cities and displays the
 * dialog. Scrolling to another province re-requests its cities. OK hands the selected Place
 * objects, with their codes as well as names, to OnAddressLevelCallback.
 */
package com.brinenix.hwzs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.Place;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.XwzxApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.ProvincesJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 *  自定义地址选择对话框  ，不一次性给出所有省市，通过联网获取！
 */
public class PlaceLevelDialog2 extends Dialog {

    WheelView mProvinceWheelView;
    WheelView mCityWheelView;

    /**
     * Pending request per level. A new request at that level, or detaching the window, disposes
     * it.
     */
    Disposable mProvinceDisposable;
    Disposable mCityDisposable;

    List<Place> mProvinceList;
    List<Place> mCityList;

    /**
     * Preset names are matched ignoring case through PlaceLevelDialog.indexOfName, falling back to
     * index 0.
     */
    String mProvinceName;
    String mCityName;

    OnAddressLevelCallback mCallback;

    public PlaceLevelDialog2(Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);
        setContentView(R.layout.dialog_place_level);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = PixelUtil.getScreenWidth(getContext());
        attr.gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mProvinceWheelView = findViewById(R.id.province);
        mProvinceWheelView.setCyclic(false);
        // Scrolling the province wheel fetches that province's cities; no level sits below the
        // city here.
        mProvinceWheelView.setOnItemSelectedListener(index -> requestCity(mProvinceList.get(index).getCode()));

        mCityWheelView = findViewById(R.id.city);
        mCityWheelView.setCyclic(false);
        mCityWheelView.setAdapter(new ArrayWheelAdapter(new ArrayList<String>()));

        WheelView districtWheelView = findViewById(R.id.district);
        // The district wheel of the shared layout is hidden, not removed, and is never filled.
        districtWheelView.setVisibility(View.GONE);

        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.ok).setOnClickListener(view -> {
            // A level yields its Place only when its list passes Helper.isListValid and the wheel
            // index is in range, otherwise null.
            int index = mProvinceWheelView.getCurrentItem();
            Place province;
            if(Helper.isListValid(mProvinceList) && index >= 0 && index < mProvinceList.size()){
                province = mProvinceList.get(index);
            }else{
                province = null;
            }

            index = mCityWheelView.getCurrentItem();
            Place city;
            if(Helper.isListValid(mCityList) && index >= 0 && index < mCityList.size()){
                city = mCityList.get(index);
            }else{
                city = null;
            }

            if(mCallback != null){
                mCallback.onAddressLevel(province, city);
            }
            // The dialog closes after OK even when no callback is set.
            dismiss();
        });
    }

    public void show(String province, String city,  OnAddressLevelCallback callback){
        mProvinceName = province;
        mCityName = city;

        mCallback = callback;
        // The lambda given to the loading dialog disposes the province request, so onNext never
        // runs and the picker stays hidden.
        LoadingDialog.build(getContext()).show(null, (dialog) -> stopProvinceDisposable());
        // The fetch and the parsing of raw data into places run on a new thread. Results come back
        // on the main thread, where the wheels are changed.
        RetrofitManager.getApi(XwzxApi.class).provinces()
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(ProvincesJsonParser::parserPlaces)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<Place>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        mProvinceDisposable = d;
                    }

                    @Override
                    public void onNext(List<Place> places) {
                        // The single result has arrived, so the loading dialog closes and the
                        // subscription is released.
                        LoadingDialog.dis();
                        stopProvinceDisposable();
                        // A list that fails Helper.isListValid leaves the dialog unshown.
                        if(Helper.isListValid(places)){
                            mProvinceList = places;
                            ArrayWheelAdapter adapter = new ArrayWheelAdapter(mProvinceList) {
                                @Override
                                public Object getItem(int index) {
                                    return places.get(index).getName();
                                }
                            };
                            mProvinceWheelView.setAdapter(adapter);
                            mProvinceWheelView.setCurrentItem(getChoiceProvinceIndex());
                            // Cities are requested for the preselected province, and the dialog is
                            // then shown through Dialog.show() while that request may still be
                            // running.
                            requestCity(mProvinceList.get(getChoiceProvinceIndex()).getCode());
                            PlaceLevelDialog2.super.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading dialog closes and this dialog is never shown.
                        LoadingDialog.dis();
                        stopProvinceDisposable();
                        super.onError(e);
                    }
                });
    }

    private void stopProvinceDisposable(){
        if(mProvinceDisposable != null && ! mProvinceDisposable.isDisposed())
            mProvinceDisposable.dispose();
        mProvinceDisposable = null;
    }

    private void requestCity(String code){
        // Disposing first keeps a slow response for an earlier province from replacing the current
        // city list.
        stopCityDisposable();
        RetrofitManager.getApi(XwzxApi.class).provinces(code)
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(ProvincesJsonParser::parserPlaces)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<Place>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCityDisposable = d;
                    }

                    @Override
                    public void onNext(List<Place> places) {
                        // The single result has arrived, so the subscription is released.
                        stopCityDisposable();

                        // Even a null or empty result replaces mCityList, and the OK handler then
                        // reports a null city.
                        mCityList = places;
                        ArrayWheelAdapter adapter = new ArrayWheelAdapter(places) {
                            @Override
                            public Object getItem(int index) {
                                if(mCityList == null){
                                    return "";
                                }else{
                                    return mCityList.get(index).getName();
                                }
                            }
                        };
                        mCityWheelView.setAdapter(adapter);
                        // The stored city name is preselected, else the first city.
                        mCityWheelView.setCurrentItem(PlaceLevelDialog.indexOfName(places, mCityName));
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopCityDisposable();
                        super.onError(e);
                    }
                });
    }

    private void stopCityDisposable(){
        if(mCityDisposable != null && ! mCityDisposable.isDisposed())
            mCityDisposable.dispose();
        mCityDisposable = null;
    }


    @Override
    public void onDetachedFromWindow() {
        // Disposing both requests stops late responses from changing the wheels after the dialog
        // has left the window.
        super.onDetachedFromWindow();
        stopProvinceDisposable();
        stopCityDisposable();
    }

    private int getChoiceProvinceIndex() {
        return PlaceLevelDialog.indexOfName(mProvinceList, mProvinceName);
    }


    /**
     * province or city is null when that level's list was empty or missing, or its wheel index was
     * out of range.
     */
    public interface OnAddressLevelCallback{
        void onAddressLevel(Place province, Place city);
    }

}
