/*
 * Collects one line of text for the profile screen. getIntent carries the title, the hint and the
 * current value; onCreate fills the input with that value and places the cursor at its end; onSave
 * returns the trimmed text under t_extra_result with RESULT_OK. Empty input instead shows the hint
 * in a dialog and keeps the screen open.
 */
package com.brinenix.hwzs.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

public class UserTextEditActivity extends BaseActivity {

    public static String EXTRA_TITLE = "extra_title";
    public static String EXTRA_HINT = "extra_hint";

    public static Intent getIntent(Context context, String title, String hint, String source) {
        Intent intent = new Intent(context, UserTextEditActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HINT, hint);
        intent.putExtra("t_extra_data", source);
        return intent;
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    TextView mTitleTv;
    EditText mInputEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_text_edit);
        mTitleTv = findViewById(R.id.title);
        mInputEt = findViewById(R.id.input_view);
        findViewById(R.id.save).setOnClickListener(v -> onSave());

        String source;
        // The bundle is null only on first launch. After the activity is recreated, the title and
        // hint come from the values written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mTitle = getIntent().getStringExtra(EXTRA_TITLE);
            mHint = getIntent().getStringExtra(EXTRA_HINT);
            source = getIntent().getStringExtra("t_extra_data");
        } else {
            mTitle = savedInstanceState.getString(EXTRA_TITLE);
            mHint = savedInstanceState.getString(EXTRA_HINT);
            source = savedInstanceState.getString("t_extra_data");
        }
        mTitleTv.setText(Helper.getSafeString(mTitle));
        mInputEt.setHint(mHint);
        mInputEt.setText(Helper.getSafeString(source));
        // Moves the cursor to the end of the prefilled text.
        mInputEt.setSelection(mInputEt.getText().toString().length());
    }

    String mTitle;
    String mHint;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_TITLE, mTitle);
        outState.putString(EXTRA_HINT, mHint);
    }

    private void onSave() {
        // The value passed through Helper.trim is both the one checked for emptiness and the one
        // returned.
        String inputStr = Helper.trim(mInputEt.getText().toString());
        if (TextUtils.isEmpty(inputStr)) {
            Helper.showMsgDialog(this, mHint);
            return;
        }
        Intent data = new Intent();
        // UserInfoActivity's result handlers read this same key.
        data.putExtra("t_extra_result", inputStr);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
