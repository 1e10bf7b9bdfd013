package com.brinenix.hwzs.util.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.util.selectpic.PicItem;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.ReplaySubject;

import java.util.Iterator;
import java.util.List;

/**
 * Holds one OSS client for the app. Upload methods return Flowables fed by a ReplaySubject.
 */
public class OSSManager {
    private OSS mOSS;

    private OSSManager() {
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // Every token request returns the same key pair from OSSConstant.
                return new OSSFederationToken(OSSConstant.OSS_AccessKey_ID, OSSConstant.OSS_AccessKey_Secret, "", "");
            }
        };
        // 15 s connect and socket timeouts, at most 5 concurrent requests, and 2 retries after an
        // error.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        this.mOSS = new OSSClient(HwzsApp.getInstance(), OSSConstant.OSS_ENDPOINT, credentialProvider, conf);
    }

    public static OSSManager getInstance() {
        return Singleton.SINGLETON;
    }

    public OSS getOSSClient() {
        return this.mOSS;
    }

    @Deprecated
    public Flowable<String> uploadImageOld(final List<Photo> photoList, final String dir) {
        final ReplaySubject<String> subject = ReplaySubject.create();
        if (photoList == null || photoList.size() == 0) {
            subject.onComplete();
            return subject.toFlowable(BackpressureStrategy.BUFFER);
        }
        // Counts successful uploads for this call alone, so calls that overlap keep their own counts.
        final int[] uploaded = {0};
        Iterator<Photo> it = photoList.iterator();
        while (it.hasNext()) {
            final Photo photo = it.next();
            final String ossObjectKey = String.format("%s/%s%s%02d.jpg", dir, HwzsApp.getLoginUser().getUserId(), System.currentTimeMillis(), photoList.indexOf(photo));
            PutObjectRequest put = new PutObjectRequest(OSSConstant.OSS_BucketName, ossObjectKey, photo.path);
            getInstance().getOSSClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    if (uploaded[0] >= 0 && uploaded[0] < photoList.size() - 1) {
                        String imgUrl = OSSManager.this.mOSS.presignPublicObjectURL(OSSConstant.OSS_BucketName, ossObjectKey);
                        subject.onNext(imgUrl);
                        uploaded[0]++;
                    } else if (uploaded[0] == photoList.size() - 1) {
                        String imgUrl = OSSManager.this.mOSS.presignPublicObjectURL(OSSConstant.OSS_BucketName, ossObjectKey);
                        subject.onNext(imgUrl);
                        subject.onComplete();
                        uploaded[0]++;
                    } else {
                        subject.onError(new Throwable("图片上传失败!"));
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    subject.onError(new Throwable("图片上传失败!"));
                }
            });
        }
        return subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Flowable<String> uploadImage(final List<PicItem> picList, final String dir) {
        // The uploads start before the caller subscribes; the ReplaySubject hands a late
        // subscriber every URL emitted so far, then the terminal event.
        final ReplaySubject<String> subject = ReplaySubject.create();
        // Null or empty input completes at once, so subscribers see no URLs.
        if (picList == null || picList.size() == 0) {
            subject.onComplete();
            return subject.toFlowable(BackpressureStrategy.BUFFER);
        }
        // Counts successful uploads for this call alone, so calls that overlap keep their own counts.
        final int[] uploaded = {0};
        Iterator<PicItem> it = picList.iterator();
        while (it.hasNext()) {
            final PicItem photo = it.next();
            // With dir "a", user id "12", millis 123 and position 0, the key is "a/1212300.jpg".
            // %02d pads the picture's position in the list to two digits.
            final String ossObjectKey = String.format("%s/%s%s%02d.jpg", dir, HwzsApp.getLoginUser().getUserId(), System.currentTimeMillis(), picList.indexOf(photo));
            PutObjectRequest put = new PutObjectRequest(OSSConstant.OSS_BucketName, ossObjectKey, photo.getPath());
            getInstance().getOSSClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Each success emits the URL of its own key, so URLs come in completion order,
                    // not list order. The callbacks run on the client's worker threads, so each one
                    // reads and advances the count, then emits, in one step under the call's lock.
                    // Successes at positions 0 to n-2 emit. The one at n-1 emits and completes.
                    // Any success after that errors.
                    synchronized (uploaded) {
                        int position = uploaded[0]++;
                        if (position >= 0 && position < picList.size() - 1) {
                            String imgUrl = OSSManager.this.mOSS.presignPublicObjectURL(OSSConstant.OSS_BucketName, ossObjectKey);
                            subject.onNext(imgUrl);
                        } else if (position == picList.size() - 1) {
                            String imgUrl = OSSManager.this.mOSS.presignPublicObjectURL(OSSConstant.OSS_BucketName, ossObjectKey);
                            subject.onNext(imgUrl);
                            subject.onComplete();
                        } else {
                            subject.onError(new Throwable("图片上传失败!"));
                        }
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // One failure ends the stream. After the error, events from the remaining
                    // callbacks are ignored. The error goes out under the same lock as the URLs.
                    synchronized (uploaded) {
                        subject.onError(new Throwable("图片上传失败!"));
                    }
                }
            });
        }
        return subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Flowable<String> uploadVideo(final PicItem photo, final String dir) {
        final ReplaySubject<String> subject = ReplaySubject.create();
        // Unlike image keys, no slash is inserted after dir, so dir must end with its own
        // separator. For example, "v/" gives "v/12123.mp4".
        final String ossObjectKey = String.format("%s%s%s.mp4", dir, HwzsApp.getLoginUser().getUserId(), System.currentTimeMillis());
        PutObjectRequest put = new PutObjectRequest(OSSConstant.OSS_BucketName, ossObjectKey, photo.getPath());
        // emits upload progress as a percentage before the final URL
        put.setProgressCallback((request, currentSize, totalSize) -> subject.onNext(String.format("%s％", (100 * currentSize) / totalSize)));
        getInstance().getOSSClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String imgUrl = OSSManager.this.mOSS.presignPublicObjectURL(OSSConstant.OSS_BucketName, ossObjectKey);
                subject.onNext(imgUrl);
                subject.onComplete();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                subject.onError(new Throwable("视频上传失败!"));
            }
        });
        return subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * The holder class is initialised when getInstance first runs, so the client is built once.
     */
    private static class Singleton {
        private static final OSSManager SINGLETON = new OSSManager();
    }
}
