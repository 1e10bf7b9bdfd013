/*
 * Application subclass that sets up process-wide state and keeps the logged-in user in static
 * fields. attachBaseContext installs MultiDex before anything else runs. onCreate then records the
 * instance, creates the user LiveData and, only in the main process, runs a synchronous step
 * followed by an asynchronous one on RxJava's single scheduler. The asynchronous step loads the
 * cached user into mUser. With privacy consent it then sets up the photo picker, QbSdk, the video
 * player and UMConfigure through initThirdSDK; without consent it only calls
 * QbSdk.disableSensitiveApi. setUser keeps the field, UserCache and the LiveData in step, and the
 * static getters read them from anywhere.
 */
package com.brinenix.hwzs.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDex;

import com.huantansheng.easyphotos.models.album.AlbumModel;
import com.huantansheng.easyphotos.setting.Setting;
import com.brinenix.hwzs.model.User;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.cache.PrivacyCache;
import com.brinenix.hwzs.util.cache.UserCache;
import com.brinenix.hwzs.util.image.EasyGlideEngine;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class HwzsApp extends Application {

    private static final String TAG = "HwzsApp";
    /**
     * Set in onCreate, so getInstance returns null before that; initThirdSDK relies on it already
     * being set.
     */
    private static HwzsApp mContext;

    private static Object USER_LOCK = new Object();
    /**
     * volatile so a value written on the single-scheduler thread in asyncInit, or on the main
     * thread in setUser, is seen by readers on other threads.
     */
    private static volatile User mUser;
    /**
     * Created in onCreate; setUser and getUserLiveData depend on that having run first.
     */
    private static volatile MutableLiveData<User> mUserLiveData;

    public static HwzsApp getInstance() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded by the time the rest of the app's code runs.
        MultiDex.install(base);
        Helper.fixVivoTimeout10SecondsException();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(TAG, "HwzsApp onCreate");

        mContext = this;
        mUserLiveData = new MutableLiveData<>();

        // With a global handler installed, errors that RxJava cannot deliver to a subscriber are
        // printed instead of reaching the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> {
            throwable.printStackTrace();
        });

        // 只在主进程中初始化
        String currentProcessName = Helper.getCurrentProcessName(getApplicationContext());
        String packageName = getPackageName();
        Log.d(TAG, String.format("process name:%s,pkg name:%s", currentProcessName, packageName));

        // Called before the main-process check, so it runs in every process of the app, with the
        // current process name as input.
        Helper.fixAndroidPWebviewCrashInMultiProcess(currentProcessName);

        // equalsIgnoreCase is called on the package name, so a null process name from Helper makes
        // the test false and skips both init steps.
        if (packageName.equalsIgnoreCase(currentProcessName)) {
            // 同步初始化
            syncInit();

            // 异步初始化
            asyncInit();
        }
    }

    private void syncInit() {
        // Android P 及以上关闭系统弹窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Helper.closeAndroidPDialog();
        }
    }

    private void asyncInit() {

        // Runs once on the single-thread scheduler, off the main thread. Until it finishes,
        // getLoginUser() returns null even when a user is cached.
        Observable.just(1)
                .subscribeOn(Schedulers.single())
                .subscribe(new ObserverAdapter<Integer>() {

                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        // Disposing on the first item stops the just(1) source from delivering
                        // onComplete afterwards; the work below runs once either way.
                        disposable.dispose();

                        // 读取已经登陆的用户
                        synchronized (USER_LOCK) {
                            // Read under USER_LOCK; because mUser is volatile, the write is
                            // visible to getLoginUser callers on the main thread.
                            mUser = UserCache.getUser();
                        }

                        // PrivacyCache is read only once here, so consent given later does not
                        // trigger initThirdSDK from this path.
                        boolean isAgree = PrivacyCache.isPrivacy();
                        Log.e(TAG, "isAgreePrivacy:" + isAgree);
                        if (isAgree) {
                            initThirdSDK();
                        } else {
                            QbSdk.disableSensitiveApi();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        disposable.dispose();
                        e.printStackTrace();
                    }
                });
    }

    public void initThirdSDK() {
        // 最大视频时间
        Setting.videoMaxSecond = 20L;
        // 初始化相册
        AlbumModel.getInstance().query(this, null);
        Setting.imageEngine = EasyGlideEngine.getInstance();// 图片加载引擎

        // 腾讯x5内核初始化
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        // Uses the static instance set in onCreate; the callback only logs core readiness and
        // ignores the view-init result.
        QbSdk.initX5Environment(HwzsApp.getInstance(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.d(TAG, "腾讯x5运行环境加载完成");
            }

            @Override
            public void onViewInitFinished(boolean b) {
            }
        });

        // 视频播放器配置
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                //使用IjkPlayer解码
                .setPlayerFactory(IjkPlayerFactory.create())
                //设置ExoMediaPlayer为自定义解码器
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                //设置AndroidMediaPlayer为自定义解码器
                .setPlayerFactory(AndroidMediaPlayerFactory.create())
                .build());

        // 友盟初始化
        UMConfigure.setLogEnabled(false);
        // Logging is turned off before init, so the init call itself runs with logs disabled.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static User getLoginUser() {
        return mUser;
    }

    /**
     * The field is written before the LiveData, so observers calling getLoginUser() see the new user.
     * LiveData.setValue must be called on the main thread.
     */
    public static void setUser(User user) {
        mUser = user;
        UserCache.setUser(user);
        mUserLiveData.setValue(mUser);
    }

    public static boolean isUserValid() {
        // False when no user is loaded, which includes the window before asyncInit finishes, and
        // also when User.isValid returns false.
        return mUser != null && mUser.isValid();
    }

    /**
     * Only setUser pushes a value here; the startup read in asyncInit sets mUser without posting,
     * so observers are not notified of the cached user.
     */
    public static MutableLiveData<User> getUserLiveData() {
        return mUserLiveData;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.e(TAG, "HwzsApp onTerminate");
    }
}
