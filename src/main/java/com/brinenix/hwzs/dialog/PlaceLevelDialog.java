/*
 * Lets the user pick a province, city and district from three wheels in a bottom-anchored dialog,
 * fetching each level from the network as it is needed. show() stores the preset names and
 * callback, shows a loading dialog and requests the provinces. Only a non-empty result fills the
 * province wheel, preselects the preset name, requests its cities and displays the dialog. Each
 * city result requests districts in turn, and scrolling the province or city wheel restarts the
 * chain from that level. Each level has one Disposable, so a new request cancels the pending one,
 * and all are disposed on detach.
 */
package com.brinenix.hwzs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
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
 *  自定义地址选择对话框  ，不一次性给出所有省市县，通过联网获取！
 */
public class PlaceLevelDialog extends Dialog {

    WheelView mProvinceWheelView;
    WheelView mCityWheelView;
    /**
     * The district wheel has no selection listener; its item is read only when OK is pressed.
     */
    WheelView mDistrictWheelView;

    /**
     * One pending request per level. Each stop method disposes and clears only its own.
     */
    Disposable mProvinceDisposable;
    Disposable mCityDisposable;
    Disposable mDistrictDisposable;

    /**
     * Lists behind the wheels, replaced on each response; a wheel's current item is an index into
     * the matching list.
     */
    List<Place> mProvinceList;
    List<Place> mCityList;
    List<Place> mDistrictList;

    /**
     * Names given to show() for preselection. The same names are matched again after every later
     * response for their level.
     */
    String mProvinceName;
    String mCityName;
    String mCountyName;

    OnAddressLevelCallback mCallback;

    public PlaceLevelDialog(Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);
        setContentView(R.layout.dialog_place_level);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // The window spans the screen width and sits at the bottom. The city and district wheels
        // start with empty adapters, so they stay blank until their first response.
        attr.width = PixelUtil.getScreenWidth(getContext());
        attr.gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mProvinceWheelView = findViewById(R.id.province);
        mProvinceWheelView.setCyclic(false);
        // Scrolling to a province fetches its cities, and that response then fetches the districts
        // of the selected city.
        mProvinceWheelView.setOnItemSelectedListener(index -> requestCity(mProvinceList.get(index).getCode()));

        mCityWheelView = findViewById(R.id.city);
        mCityWheelView.setCyclic(false);
        mCityWheelView.setOnItemSelectedListener(index -> requestDistrict(mCityList.get(index).getCode()));
        mCityWheelView.setAdapter(new ArrayWheelAdapter(new ArrayList<String>()));

        mDistrictWheelView = findViewById(R.id.district);
        mDistrictWheelView.setCyclic(false);
        mDistrictWheelView.setAdapter(new ArrayWheelAdapter(new ArrayList<String>()));

        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.ok).setOnClickListener(view -> {
            // Each level's name is taken only if its list passes Helper.isListValid and the wheel
            // index lies inside it, otherwise null. For example, index 3 over a two-item city list
            // gives a null city.
            int index = mProvinceWheelView.getCurrentItem();
            String province;
            if(Helper.isListValid(mProvinceList) && index >= 0 && index < mProvinceList.size()){
                province = mProvinceList.get(index).getName();
            }else{
                province = null;
            }

            index = mCityWheelView.getCurrentItem();
            String city;
            if(Helper.isListValid(mCityList) && index >= 0 && index < mCityList.size()){
                city = mCityList.get(index).getName();
            }else{
                city = null;
            }

            index = mDistrictWheelView.getCurrentItem();
            String county;
            if(Helper.isListValid(mDistrictList) && index >= 0 && index < mDistrictList.size()){
                county = mDistrictList.get(index).getName();
            }else{
                county = null;
            }
            if(mCallback != null){
                mCallback.onAddressLevel(province, city, county);
            }
            // The dialog closes after OK even when no callback is set.
            dismiss();
        });
    }

    public void show(String province, String city, String county, OnAddressLevelCallback callback){
        mProvinceName = province;
        mCityName = city;
        mCountyName = county;

        mCallback = callback;
        // The lambda given to the loading dialog disposes the province request; once disposed,
        // onNext never runs and this dialog stays hidden.
        LoadingDialog.build(getContext()).show(null, (dialog) -> stopProvinceDisposable());
        // The request runs on a new thread, and the raw response data is parsed into places there.
        // Results are delivered on the main thread, where the wheels are changed.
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
                        // The single result has arrived, so the loading dialog is closed and the
                        // subscription is released right away.
                        LoadingDialog.dis();
                        stopProvinceDisposable();
                        // A list that fails Helper.isListValid leaves this dialog unshown, with no
                        // message from this method.
                        if(Helper.isListValid(places)){
                            mProvinceList = places;
                            // The adapter returns each place's name, so the wheel shows names
                            // instead of Place objects.
                            ArrayWheelAdapter adapter = new ArrayWheelAdapter(mProvinceList) {
                                @Override
                                public Object getItem(int index) {
                                    return places.get(index).getName();
                                }
                            };
                            mProvinceWheelView.setAdapter(adapter);
                            // indexOfName falls back to 0, so an unknown or null preset name
                            // selects the first province.
                            mProvinceWheelView.setCurrentItem(getChoiceProvinceIndex());
                            requestCity(mProvinceList.get(getChoiceProvinceIndex()).getCode());
                            // Dialog.show() is reached through super because this class's own show
                            // takes arguments. The dialog appears while the city request may still
                            // be running.
                            PlaceLevelDialog.super.show();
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
        // Disposing first means only the latest province's cities are applied; a late result from
        // an earlier selection cannot overwrite the wheel.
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
                        stopCityDisposable();

                        // The list may be null or empty. Then the wheel shows no city and districts
                        // are requested with an empty code.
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
                        // The preset city name is matched inside the newly chosen province. After
                        // the user changes province it usually finds no match and falls back to
                        // index 0.
                        int cityIndex = getChoiceCityIndex();
                        mCityWheelView.setCurrentItem(cityIndex);
                        requestDistrict(!Helper.isListValid(mCityList) ? "" : mCityList.get(cityIndex).getCode());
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

    private void requestDistrict(String code){
        // Drops the pending district request so that only the latest city's districts reach the
        // wheel.
        stopDistrictDisposable();
        RetrofitManager.getApi(XwzxApi.class).provinces(code)
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(ProvincesJsonParser::parserPlaces)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<Place>>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDistrictDisposable = d;
                    }

                    @Override
                    public void onNext(List<Place> places) {
                        stopDistrictDisposable();

                        // A null or empty result still replaces mDistrictList, and the OK handler
                        // then reports a null district.
                        mDistrictList = places;
                        ArrayWheelAdapter adapter = new ArrayWheelAdapter(places) {
                            @Override
                            public Object getItem(int index) {
                                if(mDistrictList == null){
                                    return "";
                                }else{
                                    return mDistrictList.get(index).getName();
                                }
                            }
                        };
                        mDistrictWheelView.setAdapter(adapter);
                        // The stored county name is preselected, else the first district.
                        mDistrictWheelView.setCurrentItem(indexOfName(places, mCountyName));
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopDistrictDisposable();
                        super.onError(e);
                    }
                });
    }

    private void stopDistrictDisposable(){
        if(mDistrictDisposable != null && ! mDistrictDisposable.isDisposed())
            mDistrictDisposable.dispose();
        mDistrictDisposable = null;
    }

    @Override
    public void onDetachedFromWindow() {
        // Disposing all three requests stops late responses from changing the wheels after the
        // dialog has left the window.
        super.onDetachedFromWindow();
        stopProvinceDisposable();
        stopCityDisposable();
        stopDistrictDisposable();
    }

    private int getChoiceProvinceIndex() {
        return indexOfName(mProvinceList, mProvinceName);
    }

    private int getChoiceCityIndex() {
        return indexOfName(mCityList, mCityName);
    }

    /**
     * The index of the first place with this name, ignoring case, else 0.
     */
    static int indexOfName(List<Place> places, String name) {
        // A null list or a list with no match gives 0. Null entries are skipped, and a null name
        // never matches. For example, names [A, B, C] searched with "b" give 1.
        for(int i = 0; places != null && i < places.size(); ++ i){
            if(places.get(i) != null && places.get(i).getName().equalsIgnoreCase(name)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Receives the chosen name per level. Any of them may be null when that level's list was empty
     * or missing, or its index was out of range.
     */
    public interface OnAddressLevelCallback{
        void onAddressLevel(String provinceName, String cityName, String districtName);
    }

}
