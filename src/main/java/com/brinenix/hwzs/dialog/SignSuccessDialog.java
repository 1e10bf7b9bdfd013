/*
 * Shows a centered dialog with an added-points line and a close view. Only the back key or the
 * close view dismisses it, not a touch outside.
 */
package com.brinenix.hwzs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brinenix.hwzs.R;

public class SignSuccessDialog extends Dialog {

    TextView mAddPointsTv;

    public SignSuccessDialog(Context context) {
        super(context, R.style.BaseDialogTheme_CenterDialog);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setContentView(R.layout.dialog_sign_success);

        mAddPointsTv = findViewById(R.id.add_points);

        findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }

    public void show(int points) {
        // %s formats the int as text, so 5 becomes "+5分".
        mAddPointsTv.setText(String.format("+%s分", points));
        super.show();
    }

}
