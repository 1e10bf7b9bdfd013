/*
 * Runs one location lookup for an Activity: it asks for location permissions, takes a single fix
 * from the Baidu LocationClient, sends the fix's city code to the server's city endpoint and
 * parses the reply into a Place. local() builds all of this as one RxJava chain. The chain's
 * Disposable is kept in mDisposable and the live client in mLocationClient, and onLifeDestroy
 * releases both. Results reach the caller only through OnLocationChangeCallback: start, success or
 * a LOCATION_FAIL code.
 */
package com.brinenix.hwzs.util.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brinenix.hwzs.model.Place;
import com.brinenix.hwzs.mvp.LifecycleView;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.XwzxApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.rxrermission.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper implements LifecycleView {
    private static final String TAG = "LocationHelper";
    private final Activity mActivity;
    private LocationClient mLocationClient;
    private Disposable mDisposable;

    private OnLocationChangeCallback mCallback;

    /**
     * Registers this helper with the activity through LifecycleView so onLifeDestroy can release
     * the client and the subscription.
     */
    public LocationHelper(Activity activity) {
        mActivity = activity;
        registeredLifecycle(activity);
    }

    /**
     * Each call replaces the callback and disposes any chain still running, so only the latest
     * request reports results.
     */
    public void local(OnLocationChangeCallback callback) {
        this.mCallback = callback;
        stopRequest();
        requestLocalPermissions(mActivity)
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(granted -> {
                    // The emitted granted flag is ignored and the filter rechecks the actual
                    // grants; any one of fine, coarse or background location lets the chain go on.
                    // Otherwise PERMISSIONS_NO is reported and nothing is emitted.
                    boolean fineLocation = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocation = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    boolean backgroundLocation = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (!fineLocation && !coarseLocation && !backgroundLocation) {
                        callbackError(LOCATION_FAIL.PERMISSIONS_NO);
                        return false;
                    }
                    return true;
                })
                .doOnNext(success->callbackStart())
                .flatMap(granted -> {
                    return requestBaiduLocal();
                })
                .filter(bdLocation -> {
                    // A fix that fails checkBDLocationValid reports BAIDU_FAIL and emits nothing
                    // further, so the server is not called.
                    boolean valid = checkBDLocationValid(bdLocation);
                    if (!valid) {
                        callbackError(LOCATION_FAIL.BAIDU_FAIL);
                    } else {
                        Log.e(TAG, "百度定位成功:(" + bdLocation.getCity() + "," + bdLocation.getCityCode() + ")");
                    }
                    return valid;
                })
                .observeOn(Schedulers.newThread())
                .flatMap(bdLocation -> {
                    return requestServerLocal(bdLocation);
                })
                .map(MResponse::getRawData)
                .map(rawData -> parserLocationData(rawData))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<Place>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LocationHelper.this.mDisposable = d;
                    }

                    @Override
                    public void onNext(Place place) {
                        // Disposes the subscription before reporting, since a single Place ends
                        // the request.
                        stopRequest();
                        if (place.isValid()) {
                            callbackSuccess(place);
                        } else {
                            callbackError(LOCATION_FAIL.SERVER_FAIL);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the Baidu request, the server call or parsing is reported
                        // as SERVER_FAIL.
                        super.onError(e);
                        stopRequest();
                        callbackError(LOCATION_FAIL.SERVER_FAIL);
                    }
                });
    }

    private Observable<Boolean> requestLocalPermissions(Activity activity) {
        String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        return new RxPermissions(activity).request(locationPermissions);
    }

    private Observable<BDLocation> requestBaiduLocal() {
        // Stops any earlier client so only one LocationClient is active and referenced at a time.
        stopBaiduLocal();
        mLocationClient = new LocationClient(mActivity);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        // A scan span of 0 asks for one fix instead of periodic updates; address details are
        // requested because checkBDLocationValid rejects fixes without a city code.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(false);
        option.setOpenGps(false);
        mLocationClient.setLocOption(option);

        return Observable.create(e -> {
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Emits the first fix, completes, then stops and releases the client, so one
                    // subscription yields at most one location.
                    e.onNext(bdLocation);
                    e.onComplete();

                    stopBaiduLocal();
                }
            });
            mLocationClient.start();
            if (mLocationClient.isStarted()) {
                // A non-zero result from requestLocation counts as failure: the Observable errors
                // and the client is stopped.
                int response = mLocationClient.requestLocation();
                if (response != 0) {
                    e.onError(new Throwable("定位失败"));
                    stopBaiduLocal();
                }
            }
        });
    }

    /**
     * 停止百度定位
     */
    final void stopBaiduLocal() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = null;
    }

    private boolean checkBDLocationValid(BDLocation location) {
        // Accepts only GPS, network or offline fix types that also carry a non-empty city code,
        // because that code is what the server lookup sends.
        return location != null
                && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation)
                && !TextUtils.isEmpty(location.getCityCode());
    }

    private void stopRequest() {
        // Disposes only a live subscription and then drops the reference; with nothing pending it
        // does nothing.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    private Observable<MResponse> requestServerLocal(BDLocation bdLocation) {
        return RetrofitManager.getApi(XwzxApi.class)
                .city(Helper.getSafeString(bdLocation.getCityCode()));
    }

    @NonNull
    private Place parserLocationData(String rawData) throws JSONException {
        JSONObject jsonResult = new JSONObject(rawData);
        JSONObject data = jsonResult.optJSONObject("data");
        // optString gives an empty string for a missing key, so a reply without code or name
        // yields a Place with empty fields, which onNext passes through isValid.
        Place place = new Place();
        place.setCode(data.optString("code"));
        place.setName(data.optString("name"));
        place.setProvince(data.optString("proviceName"));
        Log.e(TAG, "定位业务结果:" + place.getName() + "," + place.getCode());
        return place;
    }

    @Override
    public void onLifeDestroy() {
        stopBaiduLocal();
        stopRequest();
    }

    /**
     * All three callback helpers do nothing while no callback is set.
     */
    private void callbackStart() {
        if (mCallback != null) {
            mCallback.onLocalStart();
        }
    }

    private void callbackSuccess(Place place) {
        if (mCallback != null) {
            mCallback.onLocalSuccess(place);
        }
    }

    private void callbackError(@LOCATION_FAIL int what) {
        if (mCallback != null) {
            mCallback.onLocalFail(what);
        }
    }

    /**
     * A source-retained IntDef: lint checks that failure codes come from these constants, at no
     * runtime cost.
     */
    @IntDef({
            LOCATION_FAIL.FAIL,
            LOCATION_FAIL.PERMISSIONS_NO,
            LOCATION_FAIL.BAIDU_FAIL,
            LOCATION_FAIL.SERVER_FAIL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LOCATION_FAIL {
        int FAIL = 0;
        int PERMISSIONS_NO = 2;
        int BAIDU_FAIL = 3;
        int SERVER_FAIL = 4;
    }

    /**
     * 定位回调
     */
    public interface OnLocationChangeCallback {
        /**
         * Only onLocalSuccess must be implemented; start and failure notifications do nothing by
         * default.
         */
        default void onLocalStart() {
        }

        void onLocalSuccess(Place place);

        default void onLocalFail(@LOCATION_FAIL int what) {
        }
    }


}
