/*
 * Shows the logged-in user's avatar, nickname, work street, work certificate image, region, street
 * address and verification status, and lets the user edit each of them. Text fields are edited in
 * UserTextEditActivity, the region in PlaceLevelDialog, and the two images through the EasyPhotos
 * picker followed by an OSS upload. Every edit path builds its body with getUserParams and sends
 * it with changeUser. Three disposables track the running requests: both image uploads share
 * mHeadDisposable, text and region edits use mUserDisposable, and logout uses mLogoutDisposable.
 * The loading dialog's cancel listener and onDestroy dispose them.
 */
package com.brinenix.hwzs.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.LoadingDialog;
import com.brinenix.hwzs.dialog.MsgDialog;
import com.brinenix.hwzs.dialog.PlaceLevelDialog;
import com.brinenix.hwzs.event.UserAuthSuccessEvent;
import com.brinenix.hwzs.model.User;
import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.exception.ExceptionProcess;
import com.brinenix.hwzs.net.exception.ResponseJsonCodeException;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.image.EasyGlideEngine;
import com.brinenix.hwzs.util.oss.OSSManager;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;
import com.brinenix.hwzs.view.comm.RoundImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen for the cached user from HwzsApp.getLoginUser(). Every edit sends the whole profile
 * through one changeUser body, so each field that is not being changed is resent from the cached
 * user. The cache is only updated after the server accepts the change.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    public static Intent getIntent(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    /**
     * View references filled by setUserData; they are bound in onCreate before the null-user check
     * runs.
     */
    CircleImageView mHeadIv;
    TextView mNickNameTv;
    TextView mWorkSpaceTv;
    RoundImageView mWorkCerIv;
    TextView mAddressTv;
    TextView mAddressDetailTv;
    TextView mTrueStatusTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Registered before the early finish below, so the unregister call in onDestroy still has
        // a matching register when the screen closes without a user.
        EventBus.getDefault().register(this);

        mHeadIv = findViewById(R.id.head);
        mNickNameTv = findViewById(R.id.nickName);
        mWorkSpaceTv = findViewById(R.id.work_space_name);
        mWorkCerIv = findViewById(R.id.cer_name);
        mAddressTv = findViewById(R.id.address_name);
        mAddressDetailTv = findViewById(R.id.address_name2);
        mTrueStatusTv = findViewById(R.id.true_name_status);


        findViewById(R.id.head_layout).setOnClickListener(this);
        findViewById(R.id.nick_name_layout).setOnClickListener(this);
        findViewById(R.id.work_space_layout).setOnClickListener(this);
        findViewById(R.id.cer_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        findViewById(R.id.address_layout2).setOnClickListener(this);
        findViewById(R.id.true_name_layout).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);

        // Without a user there is nothing to show, and setUserData dereferences getLoginUser()
        // without a null check.
        if (HwzsApp.getLoginUser() == null) {
            finish();
            return;
        }

        setUserData();
    }

    /**
     * Redraws every profile row from the cached user. The image upload paths call it after a
     * success, while text and region edits update only their own row.
     */
    private void setUserData() {
        Glide.with(this.getActivity()).load(HwzsApp.getLoginUser().getHeadImgUrl())
                .placeholder(R.drawable.icon_user_default)
                .error(R.drawable.icon_user_default)
                .into(mHeadIv);

        // The second argument to Helper.getSafeString is a name built from the user id; for
        // example, id 42 gives 环卫之友42. changeNickName's callback builds the same fallback.
        mNickNameTv.setText(Helper.getSafeString(HwzsApp.getLoginUser().getNickName(), String.format("环卫之友%s", HwzsApp.getLoginUser().getUserId())));
        mWorkSpaceTv.setText(Helper.getSafeString(HwzsApp.getLoginUser().getWorkStreet()));
        // TextUtils.isEmpty treats null and "" alike, so a user with no certificate URL gets the
        // image row hidden rather than a placeholder.
        if (TextUtils.isEmpty(HwzsApp.getLoginUser().getWorkCertUrl())) {
            mWorkCerIv.setVisibility(View.GONE);
        } else {
            mWorkCerIv.setVisibility(View.VISIBLE);
            Glide.with(this.getActivity()).load(HwzsApp.getLoginUser().getWorkCertUrl())
                    .placeholder(R.drawable.shape_cer_def)
                    .error(R.drawable.shape_cer_def)
                    .into(mWorkCerIv);
        }

        mAddressTv.setText(HwzsApp.getLoginUser().getAddressText());
        mAddressDetailTv.setText(HwzsApp.getLoginUser().getAddressDetail());

        // Unverified users see 未认证; verified users see their real name, with 已认证 passed as the
        // fallback argument. onEventMainThread repeats this rule.
        mTrueStatusTv.setText(HwzsApp.getLoginUser().isAuth() ? Helper.getSafeString(HwzsApp.getLoginUser().getTrueName(), "已认证") : "未认证");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout:
                changeHead();
                break;

            case R.id.nick_name_layout:
                changeNickName();
                break;

            case R.id.work_space_layout:
                changeWorkSpace();
                break;

            case R.id.cer_layout:
                changeCer();
                break;

            case R.id.address_layout:
                changeAddress();
                break;

            case R.id.address_layout2:
                changeAddressDetail();
                break;

            case R.id.true_name_layout:
                jumpTrueName();
                break;

            case R.id.logout:
                logout();
                break;
        }
    }

    /**
     * Shared by the avatar and certificate upload chains, so starting either upload disposes
     * whichever image upload is still running.
     */
    Disposable mHeadDisposable;

    /**
     * Video and the puzzle menu are turned off and the picker starts with nothing selected;
     * cancelling the picker sends nothing to the server.
     */
    private void changeHead() {
        EasyPhotos.createAlbum(this.getActivity(), true, false, EasyGlideEngine.getInstance())
                .setFileProviderAuthority("com.brinenix.hwzs")
                .complexSelector(true, 0, 1)
                .setVideo(false)
                .setPuzzleMenu(false)
                .setCameraLocation(0)
                .setSelectedPhotos(new ArrayList<Photo>())
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        postUserHeadPic(photos);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Disposes the running image chain if there is one, then clears the field; with nothing
     * running it only clears the field.
     */
    private void stopPostHeadPic() {
        if (mHeadDisposable != null && !mHeadDisposable.isDisposed()) {
            mHeadDisposable.dispose();
        }
        mHeadDisposable = null;
    }

    private void postUserHeadPic(ArrayList<Photo> photos) {
        // Cancels any earlier avatar or certificate upload, because both write their disposable
        // into the same field.
        stopPostHeadPic();
        // A one-element array lets the flatMap lambda, which runs off the main thread, hand the
        // uploaded URL to the success callback, since lambdas may only capture effectively final
        // locals.
        final String[] url = new String[1];
        // Cancelling the loading dialog disposes the whole chain, which stops both the upload and
        // the follow-up changeUser call, leaving the cached user unchanged.
        LoadingDialog.build(this).show("正在上传", di -> stopPostHeadPic());
        mHeadDisposable = OSSManager.getInstance().uploadImageOld(photos, "userinfos")
                .subscribeOn(Schedulers.newThread())
                .flatMap(avatarUrl -> {
                    url[0] = avatarUrl;
                    User user = HwzsApp.getLoginUser();
                    Address address = user.getAddress();
                    if (address == null) {
                        address = new Address();
                    }
                    RequestBody body = getUserParams(
                            avatarUrl,
                            user.getNickName(), user.getWorkStreet(), user.getWorkCertUrl(),
                            address.getProvinceName(), address.getCityName(), address.getCountyName(), address.getDetailInfo()
                    );
                    // The changeUser result is turned into a Flowable so flatMap can merge it into
                    // the upload Flowable; the raw data string it maps to is not used by the
                    // subscriber.
                    return RetrofitManager.getApi(UserApi.class)
                            .changeUser(body)
                            .map(MResponse::getRawData)
                            .toFlowable(BackpressureStrategy.BUFFER)
                            ;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Runs on the main thread once the server has accepted the new avatar; only at
                    // that point is url[0] written into the cached user and persisted with
                    // setUser.
                    stopPostHeadPic();
                    LoadingDialog.dis();
                    HwzsApp.getLoginUser().setHeadImgUrl(url[0]);
                    HwzsApp.setUser(HwzsApp.getLoginUser());
                    setUserData();
                }, err -> {
                    stopPostHeadPic();
                    LoadingDialog.dis();
                    // A failure in either the upload or the changeUser call arrives here, and the
                    // cached user keeps its old avatar.
                    ExceptionProcess.processError(getActivity(), err, "上传失败");
                });
    }

    /**
     * Builds the full-profile JSON body. Region parts are sent as province, city and county, and
     * the street text is sent under the key address. With org.json, putting a null value removes
     * the key, so null fields are left out of the body rather than sent as null.
     */
    private RequestBody getUserParams(String headimgUrl, String nickName, String workStreet, String workCertUrl,
                                      String provinceName, String cityName, String countyName, String detailInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("headimgUrl", headimgUrl);
            jsonObject.put("nickName", nickName);
            jsonObject.put("workStreet", workStreet);
            jsonObject.put("workCertUrl", workCertUrl);
            jsonObject.put("province", provinceName);
            jsonObject.put("city", cityName);
            jsonObject.put("county", countyName);
            jsonObject.put("address", detailInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    private void changeNickName() {
        // Prefills the editor with the row's displayed text, so a user without a nickname starts
        // from the generated 环卫之友<id> name.
        Intent intent = UserTextEditActivity.getIntent(
                this,
                "编辑昵称",
                "请输入昵称",
                mNickNameTv.getText().toString());
        // A cancelled edit, a missing result intent or an empty result all return without sending
        // a request.
        getActivityForResult().startForResult(intent, (requestCode, resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            String nickName = data.getStringExtra("t_extra_result");
            if (TextUtils.isEmpty(nickName)) {
                return;
            }
            User user = HwzsApp.getLoginUser();
            Address address = user.getAddress();
            if (address == null) {
                address = new Address();
            }
            // Helper.getSafeString receives a nickname already checked as non-empty above. The
            // cached nickname changes only inside the callback.
            postUserInfo(
                    getUserParams(
                            user.getHeadImgUrl(),
                            Helper.getSafeString(nickName), user.getWorkStreet(), user.getWorkCertUrl(),
                            address.getProvinceName(), address.getCityName(), address.getCountyName(), address.getDetailInfo()
                    ),
                    () -> {
                        HwzsApp.getLoginUser().setNickName(nickName);
                        HwzsApp.setUser(HwzsApp.getLoginUser());
                        mNickNameTv.setText(Helper.getSafeString(HwzsApp.getLoginUser().getNickName(), String.format("环卫之友%s", HwzsApp.getLoginUser().getUserId())));
                    });
        });
    }

    /**
     * Set in onSubscribe and cleared on success, error or dialog cancel, so it is non-null while a
     * text or region edit is in flight and doubles as postUserInfo's busy flag.
     */
    Disposable mUserDisposable;

    private void stopPostUserInfo() {
        if (mUserDisposable != null && !mUserDisposable.isDisposed()) {
            mUserDisposable.dispose();
        }
        mUserDisposable = null;
    }

    /**
     * Sends one changeUser body and runs callback on the main thread after a successful response.
     * On error, callback is skipped and the error goes to ObserverAdapter.onError.
     */
    private void postUserInfo(RequestBody body, Callback callback) {
        // An edit made while another is still in flight is dropped: no request is sent, no dialog
        // is shown, and its callback never runs.
        if (mUserDisposable != null && !mUserDisposable.isDisposed()) return;
        LoadingDialog.build(this).show("正在修改", di -> stopPostUserInfo());
        RetrofitManager.getApi(UserApi.class)
                .changeUser(body)
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<String>(this.getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // RxJava calls onSubscribe synchronously during subscribe, so the busy
                        // flag is in place before postUserInfo returns.
                        mUserDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        stopPostUserInfo();
                        LoadingDialog.dis();
                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopPostUserInfo();
                        LoadingDialog.dis();
                        // The base handler runs only after the busy flag and loading dialog have
                        // been cleared.
                        super.onError(e);
                    }
                })
        ;
    }

    /**
     * Follows the same flow as changeNickName, but the work street row has no generated fallback,
     * so the editor starts from the street text as shown.
     */
    private void changeWorkSpace() {
        Intent intent = UserTextEditActivity.getIntent(
                this,
                "编辑工作街道",
                "请输入工作街道",
                mWorkSpaceTv.getText().toString());
        getActivityForResult().startForResult(intent, (requestCode, resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            String workStreet = data.getStringExtra("t_extra_result");
            if (TextUtils.isEmpty(workStreet)) {
                return;
            }
            User user = HwzsApp.getLoginUser();
            Address address = user.getAddress();
            if (address == null) {
                address = new Address();
            }
            postUserInfo(
                    getUserParams(
                            user.getHeadImgUrl(),
                            user.getNickName(), workStreet, user.getWorkCertUrl(),
                            address.getProvinceName(), address.getCityName(), address.getCountyName(), address.getDetailInfo()
                    ),
                    () -> {
                        HwzsApp.getLoginUser().setWorkStreet(workStreet);
                        HwzsApp.setUser(HwzsApp.getLoginUser());
                        mWorkSpaceTv.setText(Helper.getSafeString(HwzsApp.getLoginUser().getWorkStreet()));
                    });
        });
    }

    /**
     * Uses the same picker setup as changeHead; the picked image goes to the certificate upload
     * instead.
     */
    private void changeCer() {
        EasyPhotos.createAlbum(this.getActivity(), true, false, EasyGlideEngine.getInstance())
                .setFileProviderAuthority("com.brinenix.hwzs")
                .complexSelector(true, 0, 1)
                .setVideo(false)
                .setPuzzleMenu(false)
                .setCameraLocation(0)
                .setSelectedPhotos(new ArrayList<Photo>())
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        postCerPic(photos);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Works on mHeadDisposable, the same field stopPostHeadPic uses, so it also cancels an avatar
     * upload in progress.
     */
    private void stopPostCerPic() {
        if (mHeadDisposable != null && !mHeadDisposable.isDisposed()) {
            mHeadDisposable.dispose();
        }
        mHeadDisposable = null;
    }

    private void postCerPic(ArrayList<Photo> photos) {
        stopPostCerPic();
        final String[] url = new String[1];
        LoadingDialog.build(this).show("正在上传", di -> stopPostCerPic());
        // The URL passed into flatMap is the uploaded certificate; only workCertUrl is replaced in
        // the body.
        mHeadDisposable = OSSManager.getInstance().uploadImageOld(photos, "usercer")
                .subscribeOn(Schedulers.newThread())
                .flatMap(certUrl -> {
                    // Read back on the main thread by the success callback below.
                    url[0] = certUrl;
                    User user = HwzsApp.getLoginUser();
                    Address address = user.getAddress();
                    if (address == null) {
                        address = new Address();
                    }
                    RequestBody body = getUserParams(
                            user.getHeadImgUrl(),
                            user.getNickName(), user.getWorkStreet(), certUrl,
                            address.getProvinceName(), address.getCityName(), address.getCountyName(), address.getDetailInfo()
                    );
                    return RetrofitManager.getApi(UserApi.class)
                            .changeUser(body)
                            .map(MResponse::getRawData)
                            .toFlowable(BackpressureStrategy.BUFFER)
                            ;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    stopPostCerPic();
                    LoadingDialog.dis();
                    // Only the certificate URL is written. setUserData then shows the certificate
                    // row, because the URL is now set.
                    HwzsApp.getLoginUser().setWorkCertUrl(url[0]);
                    HwzsApp.setUser(HwzsApp.getLoginUser());
                    setUserData();
                }, err -> {
                    stopPostCerPic();
                    LoadingDialog.dis();
                    ExceptionProcess.processError(getActivity(), err, "上传失败");
                });
    }

    /**
     * The user object is captured when the dialog opens. When the user already has an Address,
     * finalAddress is that same cached object, so the success callback edits the cache in place.
     */
    private void changeAddress() {
        User user = HwzsApp.getLoginUser();
        Address address = user.getAddress();
        if (address == null) {
            address = new Address();
        }
        Address finalAddress = address;
        // The dialog opens on the current region. The picked province, city and county are sent
        // together with the existing street detail.
        new PlaceLevelDialog(this.getActivity()).show(address.getProvinceName(), address.getCityName(), address.getCountyName(), (provinceName, cityName, countyName) -> {
            postUserInfo(
                    getUserParams(
                            user.getHeadImgUrl(),
                            user.getNickName(), user.getWorkStreet(), user.getWorkCertUrl(),
                            provinceName, cityName, countyName, finalAddress.getDetailInfo()
                    ),
                    () -> {
                        // The Address is untouched until this runs, so a failed request leaves the
                        // region row as it was.
                        finalAddress.setProvinceName(provinceName);
                        finalAddress.setCityName(cityName);
                        finalAddress.setCountyName(countyName);
                        // For a user who had no address, this attaches the newly created Address;
                        // for other users it sets the same object again.
                        HwzsApp.getLoginUser().setAddress(finalAddress);
                        HwzsApp.setUser(HwzsApp.getLoginUser());
                        mAddressTv.setText(HwzsApp.getLoginUser().getAddressText());
                    });
        });
    }

    private void changeAddressDetail() {
        Intent intent = UserTextEditActivity.getIntent(
                this,
                "编辑详细地址",
                "请输入详细地址",
                mAddressDetailTv.getText().toString());
        getActivityForResult().startForResult(intent, (requestCode, resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            String detailInfo = data.getStringExtra("t_extra_result");
            if (TextUtils.isEmpty(detailInfo)) {
                return;
            }
            User user = HwzsApp.getLoginUser();
            Address address = user.getAddress();
            if (address == null) {
                address = new Address();
            }
            // A separate final reference is needed because address may be reassigned above, and
            // the lambda can only capture an effectively final variable.
            Address finalAddress = address;
            postUserInfo(
                    getUserParams(
                            user.getHeadImgUrl(),
                            user.getNickName(), user.getWorkStreet(), user.getWorkCertUrl(),
                            address.getProvinceName(), address.getCityName(), address.getCountyName(), detailInfo
                    ),
                    () -> {
                        // Only the detail text changes; province, city and county keep their
                        // cached values.
                        finalAddress.setDetailInfo(detailInfo);
                        HwzsApp.getLoginUser().setAddress(finalAddress);
                        HwzsApp.setUser(HwzsApp.getLoginUser());
                        mAddressDetailTv.setText(HwzsApp.getLoginUser().getAddressDetail());
                    });
        });
    }

    /**
     * Logout request handle, set in onSubscribe and disposed either by cancelling the loading
     * dialog or by onDestroy.
     */
    Disposable mLogoutDisposable;

    private void stopLogout() {
        if (mLogoutDisposable != null && !mLogoutDisposable.isDisposed()) {
            mLogoutDisposable.dispose();
        }
        mLogoutDisposable = null;
    }

    private void logout() {
        // Nothing is sent to the server until the dialog's ok callback runs.
        MsgDialog dialog = new MsgDialog(this.getActivity());
        dialog.getMsgView().setGravity(Gravity.CENTER);
        dialog.setContent("退出登录", "确定退出此账号?", "取消", "退出");
        dialog.setBtnClickListener(new MsgDialog.BtnClickCallBack() {
            @Override
            public void ok() {
                LoadingDialog.build(UserInfoActivity.this.getActivity()).show("正在登出", di -> stopLogout());
                RetrofitManager.getApi(UserApi.class)
                        .logout()
                        .subscribeOn(Schedulers.newThread())
                        .map(MResponse::getRawData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ObserverAdapter<String>(UserInfoActivity.this.getActivity()) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mLogoutDisposable = d;
                            }

                            @Override
                            public void onNext(String s) {
                                stopLogout();
                                LoadingDialog.dis();
                                // The cached user is cleared only here or in the 60001 branch
                                // below. Any other error keeps the user logged in locally and
                                // leaves the screen open.
                                HwzsApp.setUser(null);
                                Toast.makeText(UserInfoActivity.this.getActivity(), "登出成功～", Toast.LENGTH_SHORT).show();
                                UserInfoActivity.this.finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                stopLogout();
                                LoadingDialog.dis();
                                e.printStackTrace();
                                // the server reports an already logged-out session with code 60001
                                if (e instanceof ResponseJsonCodeException
                                        && ((ResponseJsonCodeException) e).getCode() == 60001) {
                                    HwzsApp.setUser(null);
                                    Toast.makeText(UserInfoActivity.this.getActivity(), "登出成功～", Toast.LENGTH_SHORT).show();
                                    UserInfoActivity.this.finish();
                                    return;
                                }
                                super.onError(e);
                            }
                        })
                ;
            }
        });
        dialog.show();
    }

    /**
     * Opens the verification screen only for a valid user who is not yet verified; for a verified
     * user, tapping the row does nothing.
     */
    private void jumpTrueName() {
        if (HwzsApp.isUserValid() && !HwzsApp.getLoginUser().isAuth()) {
            startActivity(ActiveGetActivity.getIntent(this));
        }
    }

    /**
     * Reads isAuth from the cached user rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAuthSuccessEvent event) {
        mTrueStatusTv.setText(HwzsApp.getLoginUser().isAuth() ? Helper.getSafeString(HwzsApp.getLoginUser().getTrueName(), "已认证") : "未认证");
    }

    @Override
    protected void onDestroy() {
        // All four stop calls run even when nothing is pending. stopPostCerPic acts on the same
        // field as stopPostHeadPic, so the second call finds it already null.
        super.onDestroy();
        stopPostHeadPic();
        stopPostUserInfo();
        stopPostCerPic();
        stopLogout();
        // Matches the register call at the top of onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Success hook for postUserInfo, run on the main thread after the server accepts an edit. Each
     * caller uses it to update the cached user and its own row.
     */
    private interface Callback {
        void success();
    }
}
