/*
 * Shows a result screen whose heading and description both display one title string. The launcher
 * passes that string under the "t_extra_data" key, and the screen writes it back into the saved
 * state so it survives recreation.
 */
package com.brinenix.hwzs.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

public class OrderSuccessActivity extends BaseActivity {

    private TextView mTitleTv;
    private TextView mDescTv;
    private String mTitle;

    /**
     * The evaluate and refund screens call this after a successful submission, passing the text to
     * display. The key must match the one onCreate reads.
     */
    public static void startActivity(Context context, String title) {
        Intent intent = new Intent(context, OrderSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("t_extra_data", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, the saved state holds the title that onSaveInstanceState put there. On
        // first launch the title comes from the intent extras, and getString falls back to the
        // default text when the key is missing.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mTitle = bundle.getString("t_extra_data", "成功");

        setContentView(R.layout.activity_order_success);
        mTitleTv = findViewById(R.id.title_tv);
        mDescTv = findViewById(R.id.desc_tv);

        mTitleTv.setText(mTitle);
        mDescTv.setText(mTitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, so onCreate reads either bundle the same way.
        outState.putString("t_extra_data", mTitle);
    }
}
