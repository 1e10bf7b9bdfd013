/*
 * Drives the user tab of the home screen: it shows the logged-in user's name, phone and avatar,
 * shows whether the user has signed in today, and sends taps to account screens. onViewCreated
 * binds the views and fills them once from current state. It then listens to the app-wide user
 * LiveData and to SignSuccessEvent, so either change re-renders the profile or re-queries today's
 * sign state. Every sign query goes through requestSign, which cancels any earlier query first, so
 * only the newest result reaches mIsSign and the label. Most taps pass a login gate: a valid user
 * opens the target at once, otherwise the login flow runs and the target opens only when it
 * reports success.
 */
package com.brinenix.hwzs.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.activity.order.OrderActivity;
import com.brinenix.hwzs.activity.personal.AddressListActivity;
import com.brinenix.hwzs.activity.personal.CouponListActivity;
import com.brinenix.hwzs.activity.personal.FavoritesListActivity;
import com.brinenix.hwzs.activity.personal.MyForumActivity;
import com.brinenix.hwzs.activity.personal.PointsActivity;
import com.brinenix.hwzs.activity.personal.ShoppingCarActivity;
import com.brinenix.hwzs.activity.personal.SignInActivity;
import com.brinenix.hwzs.activity.personal.UserInfoActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.MsgDialog;
import com.brinenix.hwzs.event.SignSuccessEvent;
import com.brinenix.hwzs.fragment.base.IHomeBaseFragment;
import com.brinenix.hwzs.model.User;
import com.brinenix.hwzs.mvp.BaseFragment;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.UserApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.business.UserJsonParser;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.date.DateHelper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.util.rxrermission.RxPermissions;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment itself is the click listener for every tappable view, and onClick picks the action
 * by view id.
 */
public class UserFragemnt extends BaseFragment implements IHomeBaseFragment , View.OnClickListener {

    /**
     * View references assigned in onViewCreated; they are null before then, so setData and setSign
     * must not run earlier.
     */
    TextView mUserNameTv;
    TextView mUserMobileTv;
    CircleImageView mUserHeadIv;
    TextView mUserSignTv;

    /**
     * Handle of the sign query in flight, or null when none is running; stopSignRequest disposes
     * it and clears it.
     */
    Disposable mSignListDisposable;
    /**
     * Result of the latest sign query; it starts false, so the label shows the not-signed text
     * until a query reports true.
     */
    boolean mIsSign;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered so a SignSuccessEvent from another screen refreshes the sign label.
        // Unregistration happens in onDestroyView.
        EventBus.getDefault().register(this);

        mUserNameTv = view.findViewById(R.id.user_name);
        mUserMobileTv = view.findViewById(R.id.user_mobile);
        mUserHeadIv = view.findViewById(R.id.user_head);
        mUserSignTv = view.findViewById(R.id.user_sign);

        // The name, phone, avatar and sign views are both displays and tap targets.
        mUserNameTv.setOnClickListener(this);
        mUserMobileTv.setOnClickListener(this);
        mUserHeadIv.setOnClickListener(this);
        mUserSignTv.setOnClickListener(this);

        // These rows are looked up only to attach the listener; their ids are matched in onClick.
        view.findViewById(R.id.orders).setOnClickListener(this);
        view.findViewById(R.id.shopping_car).setOnClickListener(this);
        view.findViewById(R.id.shoucang).setOnClickListener(this);
        view.findViewById(R.id.coupon).setOnClickListener(this);
        view.findViewById(R.id.address).setOnClickListener(this);
        view.findViewById(R.id.points).setOnClickListener(this);
        view.findViewById(R.id.release).setOnClickListener(this);
        view.findViewById(R.id.setting).setOnClickListener(this);
        view.findViewById(R.id.kefu).setOnClickListener(this);

        // Order matters: setData and setSign fill the views from current state before the observer
        // and the network query can change them later.
        setData();
        setSign();
        setUserObserver();
        requestSign();
    }

    private void setUserObserver(){
        // App-wide user holder shared with other screens, so changes made elsewhere reach this
        // tab.
        MutableLiveData<User> userMutableLiveData = HwzsApp.getUserLiveData();
        if(userMutableLiveData.hasObservers()){
            userMutableLiveData.removeObservers(this);
        }
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and
        // its callback never touches views that are gone. If the LiveData already holds a value,
        // it is delivered once right after registration.
        userMutableLiveData.observe(getViewLifecycleOwner(), new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // Any new user value re-renders the header and re-queries the sign state, because
                // the sign state belongs to the current user.
                setData();
                UserFragemnt.this.requestSign();
            }
        });
    }

    private void setData(){
        // Defaults shown when no valid user is logged in; headUrl stays null, so Glide falls back
        // to the default avatar.
        String nickName = "未登录";
        String phone = "点击登录";
        String headUrl = null;
        if(HwzsApp.isUserValid()){
            // The fallback is a generated name built from the user id, so user id 42 gives the
            // fixed prefix followed by 42.
            nickName = Helper.getSafeString(
                    HwzsApp.getLoginUser().getNickName(),
                    String.format("环卫之友%s",HwzsApp.getLoginUser().getUserId())
            );
            phone = Helper.getSafeString(HwzsApp.getLoginUser().getPhone());
            headUrl = HwzsApp.getLoginUser().getHeadImgUrl();
        }

        mUserNameTv.setText(nickName);
        mUserMobileTv.setText(String.format("%s",phone));

        // The placeholder covers the time the image is loading, and the error drawable covers a
        // failed load or a null URL; both use the default avatar.
        Glide.with(getLifecycleActivity())
                .load(headUrl)
                .placeholder(R.drawable.icon_user_default)
                .error(R.drawable.icon_user_default)
                .into(mUserHeadIv);
    }

    private void setSign(){
        // Only two labels: one for signed today and one prompting the user to sign.
        mUserSignTv.setText(mIsSign?"已签到":"签到");
    }

    private void stopSignRequest(){
        // The null check lets this run when no query exists; setting the field to null afterwards
        // marks that none is pending.
        if(mSignListDisposable!=null&&!mSignListDisposable.isDisposed()){
            mSignListDisposable.dispose();
        }
        mSignListDisposable  = null;
    }

    private void requestSign(){
        // Cancel first, so an older, slower response cannot overwrite the result of this newer
        // query.
        stopSignRequest();
        // The records are requested for the current month, and the raw payload is then mapped to
        // one Boolean that the label shows.
        String currentMonth = DateHelper.getMonth();
        RetrofitManager.getApi(UserApi.class)
                .signList(Helper.getSafeString(currentMonth))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .map(UserJsonParser::parserIsTodaySign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<Boolean>(){
                    // Keeping the handle lets stopSignRequest cancel this call when a newer
                    // request starts or the view is destroyed.
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSignListDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean isSign) {
                        // The handle is cleared once a result arrives, so a later stopSignRequest
                        // has nothing left to dispose.
                        UserFragemnt.this.stopSignRequest();
                        UserFragemnt.this.mIsSign = isSign;
                        UserFragemnt.this.setSign();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure mIsSign keeps its previous value, so the label is left as it
                        // was; the adapter's own error handling then runs.
                        UserFragemnt.this.stopSignRequest();
                        super.onError(throwable);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The name, phone, avatar and settings row all open user info; an id that matches no case
        // does nothing.
        switch (view.getId()){
            case R.id.user_mobile:
            case R.id.user_name:
            case R.id.user_head:
            case R.id.setting:
                jumpUserInfo();
                break;
            case R.id.user_sign:
                jumpSign();
                break;
            case R.id.orders:
                jumpOrders();
                break;
            case R.id.shopping_car:
                jumpShoppingCar();
                break;
            case R.id.shoucang:
                jumpFavorites();
                break;
            case R.id.coupon:
                jumpCoupons();
                break;
            case R.id.points:
                jumpPoints();
                break;
            case R.id.release:
                jumpMyForum();
                break;
            case R.id.address:
                jumpAddress();
                break;
            case R.id.kefu:
                jumpKefu();
                break;
        }
    }

    /**
     * Login gate shared by every jump method except jumpKefu. A valid user opens the screen
     * directly. Otherwise LoginActivity.login emits whether login succeeded, and the screen opens
     * only on true. The subscription is added to the base fragment's composite disposable, and
     * login errors are only printed.
     */
    private void jumpAddress(){
        if(HwzsApp.isUserValid()){
            startActivity(AddressListActivity.getIntent(getLifecycleActivity()));
        }else {
            getCompositeDisposable().add(
                    LoginActivity
                            .login(getLifecycleActivity())
                            .subscribe(isLogin -> {
                                if(isLogin){
                                    startActivity(AddressListActivity.getIntent(getLifecycleActivity()));
                                }
                            }, Throwable::printStackTrace)
            );
        }
    }

    private void jumpOrders(){
        if(HwzsApp.isUserValid()){
            // Orders are opened through a static helper on OrderActivity rather than through an
            // intent built here.
            OrderActivity.startActivity(getLifecycleActivity());
        }else {
            getCompositeDisposable().add(
                    LoginActivity
                    .login(getLifecycleActivity())
                    .subscribe(isLogin -> {
                        if(isLogin){
                            OrderActivity.startActivity(getLifecycleActivity());
                        }
                    }, Throwable::printStackTrace)
            );
        }
    }

    private void jumpFavorites(){
        if(HwzsApp.isUserValid()){
            startActivity(FavoritesListActivity.getIntent(getLifecycleActivity()));
        }else {
            getCompositeDisposable().add(
                    LoginActivity
                            .login(getLifecycleActivity())
                            .subscribe(isLogin -> {
                                if(isLogin){
                                    startActivity(FavoritesListActivity.getIntent(getLifecycleActivity()));
                                }
                            }, Throwable::printStackTrace)
            );
        }
    }

    private void jumpShoppingCar(){
        if(HwzsApp.isUserValid()){
            startActivity(ShoppingCarActivity.getIntent(getLifecycleActivity()));
        }else {
            getCompositeDisposable().add(
                    LoginActivity
                            .login(getLifecycleActivity())
                            .subscribe(isLogin -> {
                                if(isLogin){
                                    startActivity(ShoppingCarActivity.getIntent(getLifecycleActivity()));
                                }
                            }, Throwable::printStackTrace)
            );
        }
    }

    private void jumpCoupons(){
        if(HwzsApp.isUserValid()){
            startActivity(CouponListActivity.getIntent(getLifecycleActivity()));
        }else {
            getCompositeDisposable().add(
                    LoginActivity
                            .login(getLifecycleActivity())
                            .subscribe(isLogin -> {
                                if(isLogin){
                                    startActivity(CouponListActivity.getIntent(getLifecycleActivity()));
                                }
                            }, Throwable::printStackTrace)
            );
        }
    }

    private void jumpPoints(){
        if(HwzsApp.isUserValid()){
            startActivity(PointsActivity.getIntent(getLifecycleActivity()));
        }else {
            getCompositeDisposable().add(
                    LoginActivity.login(getLifecycleActivity())
                            .subscribe(isLogin -> {
                                if(isLogin){
                                    startActivity(PointsActivity.getIntent(getLifecycleActivity()));
                                }
                            }, Throwable::printStackTrace)
            );
        }
    }

    private void jumpMyForum(){
        if(HwzsApp.isUserValid()){
            startActivity(MyForumActivity.getIntent(getLifecycleActivity()));
        }else {
            getCompositeDisposable().add(
                    LoginActivity.login(getLifecycleActivity())
                            .subscribe(isLogin -> {
                                if(isLogin){
                                    startActivity(MyForumActivity.getIntent(getLifecycleActivity()));
                                }
                            }, Throwable::printStackTrace)
            );
        }
    }

    /**
     * Sign-in opens only for a valid user; the label refresh after a successful sign arrives
     * separately through SignSuccessEvent.
     */
    private void jumpSign(){
        if(HwzsApp.isUserValid()){
            startActivity(SignInActivity.getIntent(getLifecycleActivity()));
        }else {
            getCompositeDisposable().add(
                    LoginActivity.login(getLifecycleActivity())
                            .subscribe(isLogin -> {
                                if(isLogin){
                                    startActivity(SignInActivity.getIntent(getLifecycleActivity()));
                                }
                            }, Throwable::printStackTrace)
            );
        }
    }

    private void jumpKefu() {
        // This is the only action here that needs no login, and it asks for confirmation before
        // dialing.
        MsgDialog dialog = new MsgDialog(getLifecycleActivity());
        dialog.setTitle("拨打客服电话");
        dialog.setMsg("12300000000");
        dialog.getMsgView().setGravity(Gravity.CENTER);
        dialog.setOk("拨打");
        dialog.setCancel("取消");
        // Only the ok callback is handled; choosing cancel just closes the dialog.
        dialog.show(new MsgDialog.BtnClickCallBack() {
            @Override
            public void ok() {
                // CALL_PHONE is a runtime permission, so it is requested before ACTION_CALL, which
                // dials without further user confirmation; if it is denied, nothing happens.
                String[] permission = new String[]{
                        Manifest.permission.CALL_PHONE
                };
                getCompositeDisposable().add(
                        new RxPermissions(getLifecycleActivity())
                                .request(permission)
                                .subscribe(granted -> {
                                    if (granted) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        // This number has to match the one shown in the dialog
                                        // message above.
                                        Uri data = Uri.parse("tel:" + "12300000000");
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                })
                );
            }
        });
    }

    private void jumpUserInfo(){
        if(HwzsApp.isUserValid()){
            startActivity(UserInfoActivity.getIntent(getLifecycleActivity()));
        }else {
            getCompositeDisposable().add(
                    LoginActivity.login(getLifecycleActivity())
                            .subscribe(isLogin -> {
                                if(isLogin){
                                    startActivity(UserInfoActivity.getIntent(getLifecycleActivity()));
                                }
                            }, Throwable::printStackTrace)
            );
        }
    }

    @Override
    public void onFragmentSelected(String tag) {
        // Reapplied on every selection because the status bar style belongs to the activity and is
        // shared by all tabs.
        StatusBarHelper.setLightStatusBar(getLifecycleActivity(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignSuccessEvent signSuccessEvent) {
        Log.d("userFragment", "我的页面监听到了签到成功事件");
        // A successful sign elsewhere only triggers a fresh query; nothing is read from the event
        // itself.
        requestSign();
    }

    /**
     * Cancels a pending sign query so its callback cannot update the label of a destroyed
     * view. A recreated view registers and queries again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated, so each new view registers exactly once.
        EventBus.getDefault().unregister(this);
        stopSignRequest();
    }
}
