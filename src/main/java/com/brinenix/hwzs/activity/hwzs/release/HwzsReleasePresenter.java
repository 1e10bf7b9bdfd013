/*
 * Sends a finished post to the postbar endpoint. Each request method first tells the view it is
 * loading, builds a JSON body from Body with Gson, runs the call on a new thread, and returns to
 * the main thread. There, any response counts as success and any error as failure, and each
 * subscription is added to the presenter's composite disposable. The three methods differ only in
 * how the body is filled: text and picture bodies are built here, while the video body arrives
 * already filled in by the activity.
 */
package com.brinenix.hwzs.activity.hwzs.release;

import android.os.Bundle;

import com.google.gson.Gson;
import com.brinenix.hwzs.model.hwzs.HwzsReleaseHolder;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.HwzsApi;
import com.brinenix.hwzs.net.json.MResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 此类用途：发布数据处理
 */
public class HwzsReleasePresenter extends HwzsReleaseContract.Presenter {
    private HwzsReleaseHolder mHolder;

    public HwzsReleasePresenter(HwzsReleaseContract.View view) {
        super(view);
        mHolder = new HwzsReleaseHolder(getActivity());
    }

    @Override
    void requestReleaseText(String title, String desc) {
        getView().requestReleaseLoading();
        // The mapped raw data is never read; reaching onNext is enough to report success.
        getCompositeDisposable().add(
                RetrofitManager.getApi(HwzsApi.class)
                .postbar(getTextParam(title, desc))
                .subscribeOn(Schedulers.newThread())
                .map(MResponse::getRawData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> getView().requestReleaseSuccess(),
                        throwable -> getView().requestReleaseFailed()));
    }

    @Override
    void requestReleaseImage(String title, String desc, List<String> picUrls) {
        getView().requestReleaseLoading();
        getCompositeDisposable().add(
                RetrofitManager.getApi(HwzsApi.class)
                        .postbar(getImageParam(title, desc, picUrls))
                        .subscribeOn(Schedulers.newThread())
                        .map(MResponse::getRawData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> getView().requestReleaseSuccess(),
                                throwable -> getView().requestReleaseFailed()));
    }

    @Override
    void requestReleaseVideo(Body body) {
        getView().requestReleaseLoading();
        getCompositeDisposable().add(
                RetrofitManager.getApi(HwzsApi.class)
                        .postbar(getVideoParam(body))
                        .subscribeOn(Schedulers.newThread())
                        .map(MResponse::getRawData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> getView().requestReleaseSuccess(),
                                throwable -> getView().requestReleaseFailed()));
    }

    private RequestBody getTextParam(String title, String desc) {
        Body body = new Body();
        body.setTitle(title);
        body.setContent(desc);
        // Media type 0 leaves picUrls and videoUrl null, which Gson omits by default, while
        // videoDuration is still written as 0.
        body.setMediaType(0); // 文字
        Gson gson = new Gson();
        String json = gson.toJson(body, Body.class);
        // Every body goes out as application/json text.
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    private RequestBody getImageParam(String title, String desc, List<String> picUrls) {
        Body body = new Body();
        body.setTitle(title);
        body.setContent(desc);
        body.setMediaType(1); // 图片
        // The URL list is sent as given, in upload order.
        body.setPicUrls(picUrls);
        Gson gson = new Gson();
        String json = gson.toJson(body, Body.class);
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    /**
     * The body is serialized exactly as the activity filled it: title, content, mediaType 2 and
     * videoUrl.
     */
    private RequestBody getVideoParam(Body body) {
        Gson gson = new Gson();
        String json = gson.toJson(body, Body.class);
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    /**
     * There is no state to restore; the screen always starts from empty input.
     */
    @Override
    public void init(Bundle bundle) {

    }

    @Override
    public void start() {

    }

    /**
     * Request payload: Gson takes the JSON keys from these field names, so renaming a field
     * changes what the server receives.
     */
    public static class Body {
        private String title;
        private String content;
        private int mediaType;
        private List<String> picUrls;
        /**
         * Neither release path sets it, so it is serialized as 0.
         */
        private long videoDuration;
        private String videoUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getMediaType() {
            return mediaType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public List<String> getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(List<String> picUrls) {
            this.picUrls = picUrls;
        }

        public long getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(long videoDuration) {
            this.videoDuration = videoDuration;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
