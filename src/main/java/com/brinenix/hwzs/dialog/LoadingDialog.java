/*
 * Loading dialog with a spinner view and a text line, shared through a static instance. build
 * returns the current instance while it is showing and otherwise makes a new one for the given
 * context. show updates the text and shows the dialog only if it is not already showing. dis
 * dismisses and clears the instance, so the next build starts fresh.
 */
package com.brinenix.hwzs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.view.status.LoadingView;

public class LoadingDialog extends Dialog {

    private static LoadingDialog mDialog = null;

    LoadingView mLoadingView;
    TextView mLoadingTv;

    private Context mContext;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialogTheme_CenterDialog);

        this.mContext = context;

        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setContentView(R.layout.dialog_loading);

        mLoadingView = findViewById(R.id.loading_icon);
        mLoadingTv = findViewById(R.id.loading_text);
    }

    public static LoadingDialog build(Context context) {
        // Example: two build calls while the first dialog is visible return the same object, so a
        // second show(text) only changes its text.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new LoadingDialog(context);
        }
        return mDialog;
    }

    public LoadingDialog show(String text) {
        try {
            // Unlike the overload below, this leaves the text view's visibility unchanged, so an
            // earlier empty-text call keeps it hidden.
            mLoadingTv.setText(text);
            if (!isShowing()) {
                show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The cancel listener is set only when the dialog is not yet showing; on an already visible
     * dialog, only the text and its visibility change.
     */
    public LoadingDialog show(String text, DialogInterface.OnCancelListener onCancelListener) {
        try {
            mLoadingTv.setText(text);
            mLoadingTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            if (!isShowing()) {
                setOnCancelListener(onCancelListener);
                show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public static void dis() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from super.dismiss are printed and not rethrown.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
