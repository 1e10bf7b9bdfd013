/*
 * Declares the publish screen's contract: the view reacts to loading, success and failure of the
 * post request, and the presenter offers one send method per post kind: text, pictures, or an
 * already built video body.
 */
package com.brinenix.hwzs.activity.hwzs.release;

import com.brinenix.hwzs.mvp.BasePresenterImpl;
import com.brinenix.hwzs.mvp.BaseView;

import java.util.List;

/**
 * 此类用途：发布组件
 */
public interface HwzsReleaseContract {

    interface View extends BaseView<Presenter> {

        // 发布中
        void requestReleaseLoading();
        // 发布成功
        void requestReleaseSuccess();
        // 发布失败
        void requestReleaseFailed();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        // 发布文本数据
        abstract void requestReleaseText(String title, String desc);

        // 发布图片
        abstract void requestReleaseImage(String title, String desc, List<String> picUrls);

        // 发布视频
        abstract void requestReleaseVideo(HwzsReleasePresenter.Body body);

    }
}
