package com.brinenix.hwzs.util.rxrermission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 运行时权限申请：the system dialog is shown through a headless fragment added to the activity,
 * and its answer comes back as an Observable.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Emits one value when every permission has an answer: true only if all are granted.
     * Permissions already granted are not asked again; before Android M all are granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> requestEach(permissions))
                .toList()
                .map(list -> {
                    for (Permission permission : list) {
                        if (!permission.granted) {
                            return false;
                        }
                    }
                    return true;
                })
                .toObservable();
    }

    private Observable<Permission> requestEach(String... permissions) {
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> unrequested = new ArrayList<>();
        RxPermissionsFragment fragment = null;
        for (String name : permissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                results.add(Observable.just(new Permission(name, true)));
                continue;
            }
            if (fragment == null) {
                fragment = getFragment();
            }
            PublishSubject<Permission> subject = fragment.mSubjects.get(name);
            // A request for the same permission still waiting for its answer is shared.
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.mSubjects.put(name, subject);
                unrequested.add(name);
            }
            results.add(subject);
        }
        if (!unrequested.isEmpty()) {
            fragment.requestPermissions(unrequested.toArray(new String[0]), REQUEST_CODE);
        }
        return Observable.merge(results);
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Receives the answers of the system dialog and hands each to the subject waiting for it.
     */
    public static class RxPermissionsFragment extends Fragment {
        private final Map<String, PublishSubject<Permission>> mSubjects = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = mSubjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
