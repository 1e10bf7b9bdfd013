/*
 * Shows a half-transparent loading dialog with a caption and three blocks that pulse in turn.
 * show(listener) starts one endless animation set per block and opens the dialog, but only when
 * the dialog is not already showing. dis() closes the dialog only when it is showing. When the
 * window detaches, every started set is ended and the list of sets is emptied, so the next show()
 * starts from an empty list. The back key cancels the dialog, but a touch outside does not.
 */
package com.brinenix.hwzs.social.share.comm;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.view.comm.LoadingBlockView;

import java.util.ArrayList;
import java.util.List;

public class SocialProgressDialog extends Dialog {
    private LoadingBlockView mLeftView;
    private LoadingBlockView mMiddleView;
    private LoadingBlockView mRightView;
    private TextView mDescTv;
    // One set per block, all ended when the window goes.
    private final List<AnimatorSet> mAnimatorSets = new ArrayList<>();

    public SocialProgressDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialogStyle);
        setContentView(R.layout.dialog_loading_share);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 0.5 makes the whole window half transparent, not only its background.
        lp.alpha = 0.5f;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mLeftView = findViewById(R.id.block_view_left);
        mMiddleView = findViewById(R.id.block_view_middle);
        mRightView = findViewById(R.id.block_view_right);
        mDescTv = findViewById(R.id.info_tv);
        // The caption is set in dip units, so its size does not follow the user's font-scale
        // setting.
        mDescTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
    }

    /**
     * Each set runs three animators together for 750 ms, and each of them repeats forever. Width
     * goes 1→1.2→1, height goes 1→1.4→1 and alpha goes 0.5→1→0.5. startDelay only offsets the
     * first run. The set is recorded so that onDetachedFromWindow can stop it.
     */
    private void setAnimation(View view, int startDelay) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.2F, 1);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.4F, 1);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.5F, 1, 0.5F);
        alpha.setRepeatCount(ObjectAnimator.INFINITE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(alpha);
        animatorSet.setStartDelay(startDelay);
        animatorSet.setDuration(750);
        animatorSet.start();
        mAnimatorSets.add(animatorSet);
    }

    public SocialProgressDialog setText(String text) {
        mDescTv.setText(text);
        return this;
    }

    public SocialProgressDialog setCancelListener(OnCancelListener listener) {
        setOnCancelListener(listener);
        return this;
    }


    /**
     * The listener is replaced on every call, even when the dialog is already showing. The
     * animations start only on the first show, so repeated calls do not stack extra sets. Delays
     * of 0, 250 and 500 ms on a 750 ms cycle put each block a third of a cycle behind the one
     * before it.
     */
    public void show(OnCancelListener listener) {
        setOnCancelListener(listener);
        if (!isShowing()) {
            setAnimation(mLeftView, 0);
            setAnimation(mMiddleView, 250);
            setAnimation(mRightView, 500);
            super.show();
        }
    }

    /**
     * The isShowing guard means a call on a dialog that was never shown, or is already closed,
     * does nothing.
     */
    public void dis() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Only started sets need ending. Clearing the list afterwards stops a later show() from ending
     * sets that have already stopped.
     */
    @Override
    public void onDetachedFromWindow() {
        for (AnimatorSet animatorSet : mAnimatorSets) {
            if (animatorSet.isStarted()) {
                animatorSet.end();
            }
        }
        mAnimatorSets.clear();
    }
}
