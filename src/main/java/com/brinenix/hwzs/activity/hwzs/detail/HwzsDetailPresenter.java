/*
 * Holds the post read from the launch bundle and the latest comment holder. init fills in the
 * post, start hands it to the view, and onSaveInstanceState writes it back under the same
 * t_extra_data key so a recreated screen finds it again.
 */
package com.brinenix.hwzs.activity.hwzs.detail;

import android.os.Bundle;

import com.brinenix.hwzs.model.comment.CommentHolder;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;

/**
 * 此类用途：详情数据处理
 */
public class HwzsDetailPresenter extends HwzsDetailContract.Presenter {
    private HwzsNewItem mDetail;
    private CommentHolder mComment;

    public HwzsDetailPresenter(HwzsDetailContract.View view) {
        super(view);
    }

    @Override
    public HwzsNewItem getDetail() {
        return mDetail;
    }

    @Override
    public void setComment(CommentHolder holder) {
        // Only stored here; the activity's onCommentChange keeps it current.
        mComment = holder;
    }

    @Override
    public CommentHolder getComment() {
        return mComment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("t_extra_data", mDetail);
    }

    @Override
    public void init(Bundle bundle) {
        mDetail = bundle.getParcelable("t_extra_data");
    }

    @Override
    public void start() {
        getView().setView(mDetail);
    }
}
