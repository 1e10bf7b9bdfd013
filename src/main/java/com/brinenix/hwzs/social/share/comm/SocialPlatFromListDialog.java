/*
 * Shows a bottom-anchored grid of sharing platforms taken from a Params object and reports the
 * user's choice to one PlatFromClickListener. setParam must be called before the grid has any
 * items, because it builds the adapter and the grid layout. Tapping a platform dismisses the
 * dialog and passes that PlatFrom to the listener. The cancel button, the back key and a touch
 * outside all dismiss the dialog and pass null instead, so a listener must treat null as "no
 * platform chosen".
 */
package com.brinenix.hwzs.social.share.comm;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.social.share.content.Params;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.PixelUtil;

import java.util.List;

public class SocialPlatFromListDialog extends Dialog implements OnItemClickListener {
    private TextView mTitleTv;
    private RecyclerView mRv;
    private TextView mCancelTv;
    private PlatFromListAdapter mAdapter;
    private Params mParams;

    /**
     * Receives the chosen platform, or null when the user backs out without choosing.
     */
    public interface PlatFromClickListener {
        void platFromClick(PlatFrom from);
    }

    private PlatFromClickListener mClickListener;

    public SocialPlatFromListDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);
        setContentView(R.layout.share_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window dialogWindow = getWindow();
        // Sets the window's width to the screen width and anchors it to the bottom edge of the
        // screen.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = PixelUtil.getScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;

        mTitleTv = findViewById(R.id.title);
        mRv = findViewById(R.id.plat_from_list);
        mCancelTv = findViewById(R.id.cancel);
        // The button calls dismiss() rather than cancel(), so the cancel listener below does not
        // also run and the listener gets null only once.
        mCancelTv.setOnClickListener(v -> {
            dismiss();
            if (mClickListener != null) {
                mClickListener.platFromClick(null);
            }
        });
        // Back key and touch outside go through cancel(), which is reported the same way as the
        // cancel button, with a null platform.
        setOnCancelListener(dialog -> {
            if (mClickListener != null) {
                mClickListener.platFromClick(null);
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Dismisses before calling back, so the listener can open another dialog without this one
        // still on screen.
        dismiss();
        if (mClickListener != null) {
            mClickListener.platFromClick((PlatFrom) adapter.getItem(position));
        }
    }

    /**
     * params must not be null, because its title is read without a check. A null or empty title
     * hides the title view. The adapter, click wiring and grid are all rebuilt on each call, and
     * the column count is read only after mParams has been set.
     */
    public SocialPlatFromListDialog setParam(Params params) {
        mParams = params;
        mTitleTv.setVisibility(TextUtils.isEmpty(params.getTitle()) ? View.GONE : View.VISIBLE);
        mTitleTv.setText(Helper.getSafeString(mParams.getTitle()));
        mAdapter = new PlatFromListAdapter(R.layout.share_plat_item, mParams.getPlatFroms());
        mAdapter.setOnItemClickListener(this);
        mRv.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        mRv.setNestedScrollingEnabled(false);
        mRv.setAdapter(mAdapter);
        return this;
    }

    /**
     * Uses one column per platform, capped at four: 2 platforms give 2 columns, and 6 platforms
     * give 4 columns over two rows. When there are no platforms or no params, it falls back to 4.
     */
    private int getSpanCount() {
        if (null == mParams || null == mParams.getPlatFroms() || mParams.getPlatFroms().isEmpty()) {
            return 4;
        }
        return Math.min(mParams.getPlatFroms().size(), 4);
    }

    public SocialPlatFromListDialog setPlatFromClickListener(PlatFromClickListener l) {
        mClickListener = l;
        return this;
    }

    /**
     * Binds each cell to the platform's icon resource and to its name, with the name passed
     * through Helper.getSafeString.
     */
    private static class PlatFromListAdapter extends BaseQuickAdapter<PlatFrom, BaseViewHolder> {

        public PlatFromListAdapter(int layoutResId, @Nullable List<PlatFrom> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlatFrom item) {
            helper.setImageResource(R.id.plat_icon, item.getIcon());
            helper.setText(R.id.plat_name, Helper.getSafeString(item.getName()));
        }
    }


}
