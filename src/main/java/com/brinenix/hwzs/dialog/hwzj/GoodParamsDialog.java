/*
 * Shows product parameter text in a screen-wide bottom sheet, opening it only when the text is
 * non-empty.
 */
package com.brinenix.hwzs.dialog.hwzj;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.util.PixelUtil;

/**
 * 商品参数
 */
public class GoodParamsDialog extends Dialog {
    TextView mMsgTv;

    /**
     * The sheet is built once here, so show can reuse the same instance with new text.
     */
    public GoodParamsDialog(Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_good_params);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = PixelUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);

        mMsgTv = findViewById(R.id.msg);

        findViewById(R.id.close1).setOnClickListener(v -> dismiss());
    }

    /**
     * Null or empty text returns without showing; otherwise the text replaces whatever an earlier
     * show set.
     */
    public void show(String paramsStr) {
        if (TextUtils.isEmpty(paramsStr)) {
            return;
        }

        mMsgTv.setText(paramsStr);

        super.show();
    }
}
