/*
 * Declares the two sides of the post detail screen: the view only displays a post, while the
 * presenter keeps the post that was passed in, along with the latest comment state for the view to
 * read back.
 */
package com.brinenix.hwzs.activity.hwzs.detail;

import com.brinenix.hwzs.model.comment.CommentHolder;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;
import com.brinenix.hwzs.mvp.BasePresenterImpl;
import com.brinenix.hwzs.mvp.BaseView;

/**
 * 此类用途：详情组件
 */
public interface HwzsDetailContract {

    interface View extends BaseView<Presenter> {
        // 设置详情
        void setView(HwzsNewItem item);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        // 直接传递过来的数据
        public abstract HwzsNewItem getDetail();

        // 评论列表数据
        public abstract void setComment(CommentHolder holder);

        public abstract CommentHolder getComment();

    }
}
