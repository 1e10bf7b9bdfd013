/*
 * Centered dialog with a close control and one action button; touching outside does not cancel it,
 * but the back key does.
 */
package com.brinenix.hwzs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinenix.hwzs.R;

public class ActivityDialog extends Dialog {

    TextView mBtn;

    public ActivityDialog(Context context) {
        super(context, R.style.BaseDialogTheme_CenterDialog);

        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setContentView(R.layout.dialog_auto);

        findViewById(R.id.close).setOnClickListener(v -> dismiss());

        mBtn = findViewById(R.id.btn);
    }

    /**
     * Each call replaces the button's listener; a click dismisses the dialog first, then forwards
     * to the given listener if it is non-null.
     */
    public void show(View.OnClickListener listener) {
        mBtn.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        super.show();
    }

}
