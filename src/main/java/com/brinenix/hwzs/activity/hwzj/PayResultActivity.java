/*
 * Shows the outcome of a payment carried in a PayResult parcelable and offers two buttons whose
 * meaning depends on whether the payment succeeded. A caller builds the launch intent with
 * getIntent. onCreate then reads the result from that intent or, after recreation, from saved
 * state, and fills in the title, icon, currency label and amount. Both click handlers branch on
 * the same success flag: on success they open the home screen at tab 2, and on failure they close
 * this screen.
 */
package com.brinenix.hwzs.activity.hwzj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.activity.order.OrderDetailActivity;
import com.brinenix.hwzs.model.hwzj.PayResult;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

public class PayResultActivity extends BaseActivity {
    TextView mAmountTv;
    TextView mBtnTopTv;
    TextView mBtnBottomTv;
    TextView mRmbTv;
    ImageView mStatusIv;
    TextView mStatusTv;
    TextView mTitleTv;
    PayResult mResult;

    /**
     * Stores the result under "t_extra_data", the same key that onCreate and onSaveInstanceState
     * use, so all three must stay in step.
     */
    public static Intent getIntent(Context context, PayResult result) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("t_extra_data", result);
        return intent;
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        mTitleTv = findViewById(R.id.title);
        mStatusIv = findViewById(R.id.status_icon);
        mStatusTv = findViewById(R.id.pay_status);
        mRmbTv = findViewById(R.id.rmb);
        mAmountTv = findViewById(R.id.amount);
        mBtnBottomTv = findViewById(R.id.btn_bottom);
        mBtnTopTv = findViewById(R.id.btn_top);
        mBtnTopTv.setOnClickListener(view -> onTopClick());
        mBtnBottomTv.setOnClickListener(view -> onBottomClick());


        // Saved state takes priority so that a recreated activity reuses what onSaveInstanceState
        // stored; one of the two sources must hold a result, since mResult is used without a null
        // check.
        mResult = savedInstanceState == null ? getIntent().getParcelableExtra("t_extra_data") : savedInstanceState.getParcelable("t_extra_data");

        // init ui
        if (mResult.isSuccess()) {
            mTitleTv.setText("支付成功");
            mStatusIv.setImageResource(R.drawable.icon_pay_success);
            mStatusTv.setText("支付成功");
            mRmbTv.setText(mResult.isFromPoints() ? "积分" : "¥");
            // Point payments show the raw point count, while cash goes through Helper.getPrice
            // with 2 and "--"; the label on the line above comes from the same isFromPoints check.
            mAmountTv.setText(mResult.isFromPoints() ? String.valueOf(mResult.getPoints()) : Helper.getPrice(mResult.getAmount(), 2, "--"));
            mBtnTopTv.setText("返回首页");
            mBtnBottomTv.setText("查看订单");
        } else {
            mTitleTv.setText("支付失败");
            mStatusIv.setImageResource(R.drawable.icon_pay_fail);
            mStatusTv.setText("支付失败");
            mRmbTv.setText("");
            mAmountTv.setText("");
            mBtnTopTv.setText("再次支付");
            mBtnBottomTv.setText("返回");
        }
    }

    private void onTopClick() {
        if (mResult.isSuccess()) {
            Intent intent = new Intent(this, HomeActivity.class);
            // Tab index 2 is the same in both handlers.
            intent.putExtra(HomeActivity.EXTRA_TAB_INDEX, 2);
            // 清空activity栈内的中间页面
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 在新的任务栈中启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // RESULT_CANCELED lets the launching screen tell "pay again" apart from the bottom
            // button, which finishes without setting a result.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    private void onBottomClick() {
        if (mResult.isSuccess()) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra(HomeActivity.EXTRA_TAB_INDEX, 2);
            // 清空activity栈内的中间页面
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 在新的任务栈中启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The order detail is started after the home screen so it sits on top of it, and it is
            // skipped when the order id is null or empty.
            if (!TextUtils.isEmpty(mResult.getOrderId())) {
                OrderDetailActivity.startActivity(this, mResult.getOrderId());
            }
        } else {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the result across recreation under the key onCreate reads back.
        outState.putParcelable("t_extra_data", mResult);
    }
}
