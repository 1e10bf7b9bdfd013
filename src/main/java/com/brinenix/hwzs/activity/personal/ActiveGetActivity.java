/*
 * Runs a user verification form. Picking a region and a certificate photo fills mAddress and
 * mPhoto, and save() checks the fields in a fixed order. The photo is uploaded first through
 * postCerPic, and its result is handed on to postData, which sends the JSON from getParams. Each
 * network step keeps its own Disposable, which the loading dialog's cancel callback and onDestroy
 * dispose. A server reply closes the screen; a failed upload or failed request leaves the form
 * open.
 */
package com.brinenix.hwzs.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.PlaceLevelDialog;
import com.brinenix.hwzs.event.UserAuthSuccessEvent;
import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.exception.ExceptionProcess;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.UserJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.image.EasyGlideEngine;
import com.brinenix.hwzs.util.image.EasyPhotoManager;
import com.brinenix.hwzs.util.oss.OSSManager;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that submits the user's name, ID number, region, detailed address, optional work street and
 * a certificate photo. On success it marks the cached user, then posts a sticky
 * UserAuthSuccessEvent. Either outcome closes the screen.
 */
public class ActiveGetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Builds an explicit Intent with no extras; the form always starts empty.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ActiveGetActivity.class);

    }

    /**
     * 状态栏处理
     */
    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }


    EditText mNameEt;
    EditText mIdEt;
    /**
     * Starts as an empty Address and is changed only by the region picker callback. Its three
     * names are what save() checks and what getParams sends.
     */
    Address mAddress = new Address();
    TextView mAddressTv;
    EditText mAddressEt;
    EditText mWorkSpaceEt;
    ImageView mCerIconIv;

    ImageView mCerDelIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activeget);
        mNameEt = findViewById(R.id.input_name_view);
        mIdEt = findViewById(R.id.input_idnum_view);
        mAddressTv = findViewById(R.id.input_address_view);
        mAddressEt = findViewById(R.id.input_address_view2);
        mWorkSpaceEt = findViewById(R.id.input_space_view);
        mCerIconIv = findViewById(R.id.cer_icon);
        mCerDelIcon = findViewById(R.id.icon_cer_del);
        // The preview and delete icons stay hidden until the picker returns a photo.
        mCerIconIv.setVisibility(View.GONE);
        mCerDelIcon.setVisibility(View.GONE);

        mAddressTv.setOnClickListener(this);
        mCerIconIv.setOnClickListener(this);
        mCerDelIcon.setOnClickListener(this);
        findViewById(R.id.cer_add).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_address_view:
                addressChange();
                break;
            case R.id.cer_add:
                cerChange();
                break;
            case R.id.icon_cer_del:
                cerDel();
                break;
            case R.id.cer_icon:
                preCerView();
                break;
            case R.id.save:
                save();
                break;
        }
    }

    /**
     * Passes the current province, city and county names to the picker. The callback overwrites
     * all three together, then refreshes the label from getAddressSimple.
     */
    private void addressChange() {
        Helper.hideFromWindow(getActivity(), getWindow());
        new PlaceLevelDialog(getActivity()).show(
                mAddress.getProvinceName(),
                mAddress.getCityName(),
                mAddress.getCountyName(),
                (provinceName, cityName, countyName) -> {
                    mAddress.setProvinceName(provinceName);
                    mAddress.setCityName(cityName);
                    mAddress.setCountyName(countyName);
                    mAddressTv.setText(mAddress.getAddressSimple());
                });
    }

    /**
     * Opens the album picker with an empty preselected list and with video and puzzle turned off.
     * Only the first returned photo is kept.
     */
    private void cerChange() {
        Helper.hideFromWindow(getActivity(), getWindow());
        EasyPhotos.createAlbum(getActivity(), true, false, EasyGlideEngine.getInstance())
                .setFileProviderAuthority("com.brinenix.hwzs")
                .complexSelector(true, 0, 1)
                .setVideo(false)
                .setPuzzleMenu(false)
                .setCameraLocation(0)
                .setSelectedPhotos(new ArrayList<Photo>())
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // A null or empty result leaves any earlier photo and its icons as they
                        // were.
                        if (photos != null && photos.size() > 0) {
                            mPhoto = photos.get(0);
                            EasyGlideEngine.getInstance().loadPhoto(getActivity(), mPhoto.uri, mCerIconIv);
                            mCerIconIv.setVisibility(View.VISIBLE);
                            mCerDelIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Wraps the single chosen photo in a list and previews it at index 0. It does nothing when no
     * photo has been chosen.
     */
    private void preCerView() {
        Helper.hideFromWindow(getActivity(), getWindow());
        if (mPhoto != null) {
            List<Photo> photos = new ArrayList<>();
            photos.add(mPhoto);
            EasyPhotoManager.startPreviewActivity(getActivity(), photos, 0);
        }
    }

    /**
     * Holds the chosen certificate photo. The picker sets it, cerDel clears it, and save() needs
     * it to be non-null.
     */
    Photo mPhoto;

    /**
     * Clears the bitmap as well as the field, so that hiding the icon leaves no stale image
     * behind.
     */
    private void cerDel() {
        Helper.hideFromWindow(getActivity(), getWindow());
        mPhoto = null;
        mCerIconIv.setImageBitmap(null);
        mCerIconIv.setVisibility(View.GONE);
        mCerDelIcon.setVisibility(View.GONE);
    }

    /**
     * Checks the fields in order: name, ID number, region, detailed address, then photo. The first
     * empty one shows a toast and stops, so nothing is sent.
     */
    private void save() {
        Helper.hideFromWindow(getActivity(), getWindow());

        String name = Helper.trim(mNameEt.getText().toString());
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入姓名～", Toast.LENGTH_SHORT).show();
            return;
        }

        String idCard = Helper.trim(mIdEt.getText().toString());
        if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(this, "请输入身份证号～", Toast.LENGTH_SHORT).show();
            return;
        }


        //设置不能为空
        if (!TextUtils.isEmpty(mAddress.getProvinceName()) ||
                !TextUtils.isEmpty(mAddress.getCityName()) ||
                !TextUtils.isEmpty(mAddress.getCountyName())
        ) {
            //有地址
        } else {
            //没地址
            Toast.makeText(this, "请选择收货地址～", Toast.LENGTH_SHORT).show();
            return;
        }

        String address = Helper.trim(mAddressEt.getText().toString());
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请输入详细地址～", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPhoto == null) {
            Toast.makeText(this, "请添加环卫工证件～", Toast.LENGTH_SHORT).show();
            return;
        }

        // The work street is optional, so it may be sent as an empty string.
        String workStreet = Helper.trim(mWorkSpaceEt.getText().toString());

        if (mPhoto != null) {
            ArrayList<Photo> photos = new ArrayList<>();
            photos.add(mPhoto);
            // The photo is uploaded first. The form values are kept in the callback and sent only
            // after the upload returns its result.
            postCerPic(photos, name, idCard, address, workStreet);
        } else {
            postData(null, name, idCard, address, workStreet);
        }

    }

    /**
     * Handle of the running photo upload. It is null when no upload is active.
     */
    Disposable mCerDisposable;

    /**
     * Can be called when nothing is running, and may be called more than once. The field always
     * ends as null.
     */
    private void stopPostCerPic() {
        if (mCerDisposable != null && !mCerDisposable.isDisposed()) {
            mCerDisposable.dispose();
        }
        mCerDisposable = null;
    }

    private void postCerPic(ArrayList<Photo> photos, String name, String idCard, String address, String workStreet) {
        // Disposes any earlier upload before starting a new one, so a second tap cannot leave two
        // uploads running.
        stopPostCerPic();
        LoadingDialog.build(this).show("正在提交", dialog -> {
            //正在提交
            stopPostCerPic();
        });
        // The upload runs on a new thread and both callbacks run on the main thread. Each callback
        // clears the handle and closes the dialog first. On failure nothing is submitted, the user
        // is told, and the form stays open for another try.
        mCerDisposable =
                OSSManager.getInstance()
                        .uploadImageOld(photos, "usercer")
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                                    stopPostCerPic();
                                    LoadingDialog.dis();
                                    //上传图片结束
                                    postData(result, name, idCard, address, workStreet);
                                },
                                e -> {
                                    stopPostCerPic();
                                    LoadingDialog.dis();
                                    //上传图片失败
                                    ExceptionProcess.processError(getActivity(), e, "上传失败");
                                });
    }

    /**
     * Handle of the running verification request. It is set in onSubscribe, not from the value
     * subscribe returns.
     */
    Disposable mPostDisposable;

    private void stopPostData() {
        if (mPostDisposable != null && !mPostDisposable.isDisposed()) {
            mPostDisposable.dispose();
        }
        mPostDisposable = null;
    }

    private void postData(String imgUrl, String name, String idCard, String address, String workStreet) {
        stopPostData();
        LoadingDialog.build(this).show("正在提交", dialog -> {
            //正在提交
            stopPostData();
        });
        // getParams runs on the calling thread while the chain is built. The request runs on a new
        // thread, the raw data is turned into a Boolean by UserJsonParser.isUserAuth, and the
        // result is delivered on the main thread.
        RetrofitManager.getApi(UserApi.class)
                .auth(getParams(imgUrl, name, idCard, address, workStreet))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(UserJsonParser::isUserAuth)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<Boolean>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the handle here lets the dialog's cancel callback and onDestroy
                        // dispose the request while it is in flight.
                        mPostDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean isAuthSuccess) {
                        stopPostData();
                        LoadingDialog.dis();
                        // The screen finishes whether verification succeeded or not. Only the
                        // toast text differs.
                        if (isAuthSuccess) {
                            // The cached user is marked only when a valid user is logged in.
                            if (HwzsApp.isUserValid()) {
                                HwzsApp.getLoginUser().setAuth(true);
                            }
                            // Because the event is sticky, subscribers that register after this
                            // point still receive it.
                            EventBus.getDefault().postSticky(new UserAuthSuccessEvent());
                            Toast.makeText(getActivity(), "认证成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "认证失败", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopPostData();
                        LoadingDialog.dis();
                        // The dialog is closed before the adapter handles the error. finish() is
                        // not called, so the user can submit again.
                        super.onError(e);
                    }
                });
    }


    /**
     * Builds the JSON body. Every value passes through Helper.getSafeString, and the region comes
     * from mAddress rather than the label. A JSONException is only printed, and the body is still
     * sent with whatever keys were already added.
     */
    private RequestBody getParams(String imgUrl, String name, String idCard, String address, String workStreet) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("province", Helper.getSafeString(mAddress.getProvinceName()));
            paramsJson.put("city", Helper.getSafeString(mAddress.getCityName()));
            paramsJson.put("county", Helper.getSafeString(mAddress.getCountyName()));
            paramsJson.put("address", Helper.getSafeString(address));
            paramsJson.put("idCard", Helper.getSafeString(idCard));
            paramsJson.put("name", Helper.getSafeString(name));
            paramsJson.put("workStreet", Helper.getSafeString(workStreet));
            paramsJson.put("workCertUrl", Helper.getSafeString(imgUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), paramsJson.toString());
    }

    @Override
    protected void onDestroy() {
        // Disposes both the upload and the request, so that no callback touches the views after
        // the screen is gone.
        super.onDestroy();
        stopPostCerPic();
        stopPostData();
    }
}
