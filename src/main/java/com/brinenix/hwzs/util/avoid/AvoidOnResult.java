/*
 * Starts an activity for a result and delivers that result to a callback, so the caller never
 * overrides onActivityResult. The constructor finds or adds one headless platform Fragment under
 * TAG. startForResult hands each request to that fragment, which maps request codes to callbacks
 * until the result comes back. Every AvoidOnResult made for the same activity shares that one
 * fragment and its request counter.
 */
package com.brinenix.hwzs.util.avoid;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

/**
 * 不用重写onActivityResult的startActivityForResult：the result goes back through a headless
 * fragment added to the activity, straight to the callback given with the request.
 */
public class AvoidOnResult {
    private static final String TAG = "AvoidOnResult";
    private final AvoidOnResultFragment mFragment;

    public AvoidOnResult(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        AvoidOnResultFragment fragment = (AvoidOnResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AvoidOnResultFragment();
            // executePendingTransactions attaches the fragment right away, so
            // startActivityForResult works immediately and a second constructor call finds it by
            // tag. commitAllowingStateLoss lets the add go through even after state has been
            // saved.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        mFragment = fragment;
    }

    public void startForResult(Intent intent, Callback callback) {
        mFragment.startForResult(intent, callback);
    }

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Each request gets its own request code; its callback runs once and is then dropped.
     */
    public static class AvoidOnResultFragment extends Fragment {
        /**
         * Callbacks live only in this instance, so a fragment recreated together with its activity
         * starts empty and ignores results from earlier requests.
         */
        private final SparseArray<Callback> mCallbacks = new SparseArray<>();
        private int mNextRequestCode = 1;

        void startForResult(Intent intent, Callback callback) {
            // The first request gets code 1 and the next gets 2, so requests that are open at the
            // same time never share a callback.
            int requestCode = mNextRequestCode++;
            mCallbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Callback callback = mCallbacks.get(requestCode);
            // Removing the entry first means each callback runs at most once, and a code with no
            // entry is ignored.
            mCallbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
