/*
 * Shows a centered confirm dialog with an optional title, a scrolling message and one or two
 * buttons. The text setters only store strings; show() copies them into the views, hides the title
 * or the cancel button when its text is empty, and then displays the dialog. So setTitle, setMsg,
 * setOk, setCancel and setContent take effect only at the next show(). The confirm and cancel
 * views both go through onClick, which dismisses the dialog and then calls the optional
 * BtnClickListener.
 */
package com.brinenix.hwzs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;

public class MsgDialog extends Dialog implements View.OnClickListener {

    private String              mTitle;
    private String              mMsg;
    private String              mOk;
    private String              mCancel;

    private TextView            mTitleTv;
    private FrameLayout         mMsgLayout;
    private TextView            mMsgTv;
    private View                mButtonDivider;
    private TextView            mOkTv;
    private TextView            mCancelTv;

    /**
     * Pixel size of 20dp, computed once in the constructor. It pads the sides and bottom of the
     * message area, and also its top when no title is shown.
     */
    private int                 m20Dp;

    private BtnClickListener    mListener;

    public MsgDialog(Context context) {
        super(context, R.style.BaseDialogTheme_CenterDialog);
        // Touching outside never closes the dialog, but the back key does. A back-key cancel goes
        // around onClick, so the listener's cancel() is not called.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setContentView(R.layout.dialog_msg);

        mTitleTv = findViewById(R.id.title);
        mMsgLayout = findViewById(R.id.msg_layout);
        mMsgTv = findViewById(R.id.msg);
        mButtonDivider = findViewById(R.id.line2);
        mOkTv = findViewById(R.id.confirm);
        mCancelTv = findViewById(R.id.cancel);

        m20Dp = PixelUtil.dp2px(getContext(), 20);

        mOkTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        // The movement method lets the message scroll inside its TextView. The max height is 70%
        // of the screen height, e.g. 1400 px on a 2000 px screen, so longer text scrolls instead
        // of growing the dialog.
        mMsgTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mMsgTv.setMaxHeight((int) (PixelUtil.getScreenHeight(getContext()) * 0.7));
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener finds it already
        // closed. With a null listener a press only closes the dialog, and any other view id is
        // ignored.
        switch (v.getId()) {
            case R.id.confirm:
                dismiss();
                if (mListener != null) {
                    mListener.ok();
                }
                break;

            case R.id.cancel:
                dismiss();
                if (mListener != null) {
                    mListener.cancel();
                }
                break;

            default:
                break;
        }
    }

    public TextView getMsgView() {
        return mMsgTv;
    }

    public TextView getTitleView() {
        return mTitleTv;
    }

    /**
     * Unlike the text setters, the gravity and size setters change the views at once; sizes are in
     * dip units.
     */
    public MsgDialog setMsgGravity(int gravity) {
        mMsgTv.setGravity(gravity);
        return this;
    }

    public MsgDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MsgDialog setMsg(String msg) {
        mMsg = msg;
        return this;
    }

    public MsgDialog setOk(String ok) {
        mOk = ok;
        return this;
    }

    public MsgDialog setOkSize(int okSize) {
        mOkTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, okSize);
        return this;
    }

    public MsgDialog setCancel(String cancel) {
        mCancel = cancel;
        return this;
    }

    public MsgDialog setCancelSize(int cancelSize) {
        mCancelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelSize);
        return this;
    }

    public MsgDialog setContent(String title, String msg, String cancel, String ok) {
        mTitle = title;
        mMsg = msg;
        mCancel = cancel;
        mOk = ok;
        return this;
    }

    public MsgDialog setBtnClickListener(BtnClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Replaces any listener set earlier, then shows with the stored texts.
     */
    public MsgDialog show(BtnClickListener listener) {
        mListener = listener;
        show();
        return this;
    }

    @Override
    public void show() {
        // Without a title the message area gets the full 20dp top padding; with a title above it,
        // the top padding drops to 10dp.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleTv.setVisibility(View.GONE);
            resetMsgLayoutParam(m20Dp);
        } else {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(mTitle);
            resetMsgLayoutParam(PixelUtil.dp2px(getContext(), 10));
        }

        mMsgTv.setText(Helper.getSafeString(mMsg));

        // An empty cancel text hides both the cancel button and the divider between the buttons,
        // leaving the confirm button alone.
        if (TextUtils.isEmpty(mCancel)) {
            mCancelTv.setVisibility(View.GONE);
            mButtonDivider.setVisibility(View.GONE);
        } else {
            mCancelTv.setVisibility(View.VISIBLE);
            mButtonDivider.setVisibility(View.VISIBLE);
            mCancelTv.setText(mCancel);
        }

        mOkTv.setText(Helper.getSafeString(mOk));
        super.show();
    }

    private void resetMsgLayoutParam(int topPadding) {
        mMsgLayout.setPadding(m20Dp, topPadding, m20Dp, m20Dp);
    }

    public interface BtnClickListener {
        void ok();
        void cancel();
    }

    /**
     * No-op implementation, so a caller can override only ok() or only cancel().
     */
    public static class BtnClickCallBack implements BtnClickListener {
        @Override public void ok() {}
        @Override public void cancel() {}
    }

}
