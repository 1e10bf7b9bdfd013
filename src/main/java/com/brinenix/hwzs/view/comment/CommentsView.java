/*
 * Loads and shows the comment list for one item, identified by mNewId, and handles likes and new
 * comments. All data comes from the host through DataCallback Observables. load stores the
 * callback and fetches the list. A successful fetch stores mHolder, which later sends and likes
 * update before refreshing the adapter and the input bar and calling onCommentChange. Each request
 * kind keeps its own Disposable: a live one blocks a second concurrent call of that kind, and
 * onDestroy disposes all of them. Every request subscribes on a new thread and delivers on the
 * main thread. setInputView must run before load, because the list response calls
 * mCommentInputView directly.
 */
package com.brinenix.hwzs.view.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.LoginActivity;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.model.comment.CommentHolder;
import com.brinenix.hwzs.mvp.LifecycleView;
import com.brinenix.hwzs.net.exception.ExceptionProcess;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.rxjava.ObserverAdapter;
import com.brinenix.hwzs.view.status.StatusView2;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论的ui
 */
public class CommentsView extends LinearLayout implements LifecycleView {

    TextView mCommentTitleTv;
    RecyclerView mRecyclerView;
    CommentsAdapter mAdapter;
    StatusView2 mCommentStatusView;

    /**
     * A non-null Disposable that is not yet disposed means a request of that kind is in flight.
     * The stop methods reset it to null.
     */
    Disposable mListDisposable;
    Disposable mNewGreatDisposable;
    Disposable mNewSendDisposable;
    Disposable mCommentGreatDisposable;
    Disposable mCommentSendDisposable;

    CommentInputView mCommentInputView;
    /**
     * Null until the first list load succeeds. Every send and like path does nothing while it is
     * null.
     */
    CommentHolder mHolder;

    /**
     * Sent as newsId in every request body.
     */
    String mNewId;
    /**
     * Chooses between getNewsSendParams and getHwzsSendParams when building the send body.
     */
    int mType;
    DataCallback mCallback;

    /**
     * Binds one comment per row: avatar, like count and colour, name, time, content, optional
     * reply HTML and a divider.
     */
    private class CommentsAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

        public CommentsAdapter() {
            super(R.layout.item_xwzx_comment, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, Comment item) {

            Glide.with(getContext())
                    .load(item.getFriendHead())
                    .placeholder(R.drawable.icon_user_default)
                    .error(R.drawable.icon_user_default)
                    .into((CircleImageView) holder.getView(R.id.friend_user_head));

            TextView greatTv = holder.getView(R.id.friend_great);
            greatTv.setText(item.getGreat() > 0 ? String.valueOf(item.getGreat()) : "");
            greatTv.setTextColor(item.isGreatMyself() ? 0xFFFF5050 : 0xFF666666);
            Helper.setTexViewLeftTint(greatTv, item.isGreatMyself() ? 0xFFFF5050 : 0xFF666666);
            // The position is read when the row is clicked, not when it is bound.
            greatTv.setOnClickListener(v -> greatComment(item, holder.getAdapterPosition()));

            holder.setText(R.id.friend_name, Helper.getSafeString(item.getFriendNickName()));
            holder.setText(R.id.friend_time, Helper.getSafeString(item.getSendTime()));
            holder.setText(R.id.friend_content, Helper.getSafeString(item.getContent()));

            String replysText = item.getReplysText();
            // Rows with no reply text hide the reply view. Otherwise the text is rendered as HTML.
            if (TextUtils.isEmpty(replysText)) {
                holder.setGone(R.id.reply, true);
            } else {
                Helper.fromHtml(holder.getView(R.id.reply), replysText);
                holder.setGone(R.id.reply, false);
            }

            // The divider is hidden on the last row only. With 3 items, position 2 < 2 is false,
            // so row 2 hides it.
            holder.setVisible(R.id.bottom_line, holder.getAdapterPosition() < getData().size() - 1);
        }
    }

    /**
     * Supplied by the host through load. onCommentChange gets isNew true after a send or a like of
     * the item itself, and false after a list load or a like on a single comment.
     */
    public interface DataCallback {
        Observable<CommentHolder> getCommentListObservable();

        Observable<Boolean> getGreatObservable(RequestBody requestBody);

        Observable<Comment> getCommentSendObservable(RequestBody requestBody);

        void onCommentChange(CommentHolder commentHolder, boolean isNew);

        void onScrollComment();
    }

    public CommentsView(Context context) {
        this(context, null);
    }

    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registeredLifecycle(context);

        LayoutInflater.from(getContext()).inflate(R.layout.view_comments, this, true);

        mCommentTitleTv = findViewById(R.id.comment_title);
        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Lets an enclosing scroll container handle scrolling for this list.
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new CommentsAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Saves the row position on the comment so a successful reply can replace that row. The
        // dialog then opens with this comment as the reply target.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter.getItem(position) != null) {
                Comment comment = ((Comment) adapter.getItem(position));
                comment.setPosition(position);
                mCommentInputView.setCommentModel(comment);
                mCommentInputView.showInput();
            }
        });

        // 取消重载动画效果
        RecyclerView.ItemAnimator defaultItemAnimator = mRecyclerView.getItemAnimator();
        // Only DefaultItemAnimator has these setters, so any other animator is left as it is.
        if (defaultItemAnimator instanceof DefaultItemAnimator) {
            DefaultItemAnimator animator = (DefaultItemAnimator) defaultItemAnimator;
            animator.setSupportsChangeAnimations(false);
            animator.setAddDuration(0);
            animator.setRemoveDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
        }

        mCommentStatusView = findViewById(R.id.comments_status_view);
    }

    /**
     * The setters return this so a host can chain them before load.
     */
    public CommentsView setNewId(String newId) {
        this.mNewId = newId;
        return this;
    }

    public CommentsView setType(@Type int type) {
        this.mType = type;
        return this;
    }

    public CommentsView setTitle(String title) {
        this.mCommentTitleTv.setText(title);
        return this;
    }

    public CommentsView setInputView(CommentInputView inputView) {
        this.mCommentInputView = inputView;
        // The input bar's count tap asks the host to scroll, its like tap likes the item, and its
        // submitted text is sent here.
        inputView.setInputCallback(new CommentInputView.OnInputCallback() {
            @Override
            public void onInputComment() {
                if (mCallback != null) {
                    mCallback.onScrollComment();
                }
            }

            @Override
            public void onInputGreat() {
                greatNew();
            }

            @Override
            public void onInput(Comment comment, String content) {

                if (!checkLogin()) {
                    return;
                }

                // A null comment means a top-level comment on the item. A non-null comment means a
                // reply, handled by the next branch.
                if (mCallback != null && mHolder != null && comment == null) {

                    // Drops the submission while an earlier top-level send is still pending.
                    if (mNewSendDisposable != null && !mNewSendDisposable.isDisposed()) {
                        return;
                    }

                    RequestBody requestBody;
                    if (mType == Type.News) {
                        requestBody = getNewsSendParams(null, mNewId, content);
                    } else {
                        requestBody = getHwzsSendParams(null, mNewId, content);
                    }
                    mCallback.getCommentSendObservable(requestBody)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ObserverAdapter<Comment>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mNewSendDisposable = d;
                                }

                                @Override
                                public void onNext(Comment newComment) {
                                    // Clears the in-flight marker first, so a later send is
                                    // accepted.
                                    stopNewSendDisposable();
                                    // Appends the returned comment and increments the total, for
                                    // example from 4 to 5. The input bar then shows the new total.
                                    mHolder.getCommentList().add(newComment);
                                    mHolder.setComment(mHolder.getComment() + 1);

                                    mAdapter.setList(mHolder.getCommentList());
                                    mCommentInputView.setComment(mHolder.getComment());
                                    // Hides the status view, since the list may have shown the
                                    // empty state before this first comment.
                                    mCommentStatusView.dis();
                                    mCallback.onCommentChange(mHolder, true);
                                    mCallback.onScrollComment();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    stopNewSendDisposable();
                                    ExceptionProcess.processError(getContext(), e);
                                }
                            });

                } else if (mCallback != null && mHolder != null && comment != null) {
                    // Reply path, with its own in-flight guard, separate from top-level sends.
                    if (mCommentSendDisposable != null && !mCommentSendDisposable.isDisposed()) {
                        return;
                    }

                    RequestBody requestBody;
                    if (mType == Type.News) {
                        requestBody = getNewsSendParams(comment.getCommentId(), mNewId, content);
                    } else {
                        requestBody = getHwzsSendParams(comment.getCommentId(), mNewId, content);
                    }
                    mCallback.getCommentSendObservable(requestBody)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ObserverAdapter<Comment>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mCommentSendDisposable = d;
                                }

                                @Override
                                public void onNext(Comment item) {
                                    stopCommentSendDisposable();

                                    // Replaces the row at the position saved by the item click
                                    // with the comment the server returned. The total comment
                                    // count is left unchanged.
                                    mAdapter.setData(comment.getPosition(), item);
                                    mCallback.onCommentChange(mHolder, true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    stopCommentSendDisposable();
                                    ExceptionProcess.processError(getContext(), e);
                                }
                            });
                }
            }
        });
        return this;
    }

    /**
     * Likes the item itself, sending a null commentId. It is called from the input bar's like tap
     * and can also be called by the host. It does nothing if the holder is already marked as
     * liked.
     */
    public void greatNew() {

        if (!checkLogin()) {
            return;
        }

        if (mCallback != null && mHolder != null && !mHolder.isGreatMyself()) {
            if (mNewGreatDisposable != null && !mNewGreatDisposable.isDisposed()) {
                return;
            }
            mCallback.getGreatObservable(getGreatParam(null, mNewId))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverAdapter<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mNewGreatDisposable = d;
                        }

                        @Override
                        public void onNext(Boolean item) {
                            stopNewGreatDisposable();

                            // Marks the item as liked locally, so the guard above blocks repeat
                            // likes. Increments the count, for example from 7 to 8.
                            mHolder.setGreatMyself(true);
                            mHolder.setGreat(mHolder.getGreat() + 1);

                            mCommentInputView.setGreat(mHolder.getGreat(), mHolder.isGreatMyself());
                            mCommentInputView.setComment(mHolder.getComment());
                            mCallback.onCommentChange(mHolder, true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            stopNewGreatDisposable();
                            ExceptionProcess.processError(getContext(), e);
                        }
                    });
        }
    }

    /**
     * Likes a single comment, identified by the comment's own id.
     */
    private void greatComment(Comment comment, int position) {

        if (!checkLogin()) {
            return;
        }

        if (mCallback == null || mHolder == null || comment == null || comment.isGreatMyself()) {
            return;
        }
        // One comment like at a time, so its reply cannot end another one.
        if (mCommentGreatDisposable != null && !mCommentGreatDisposable.isDisposed()) {
            return;
        }

        mCallback.getGreatObservable(getGreatParam(comment.getCommentId(), mNewId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCommentGreatDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean item) {
                        stopCommentGreatDisposable();

                        // Updates the bound Comment object directly. notifyItemChanged then
                        // rebinds the row so it shows the red colour and the new count.
                        comment.setGreatMyself(true);
                        comment.setGreat(comment.getGreat() + 1);

                        mCommentInputView.setComment(mHolder.getComment());
                        mAdapter.notifyItemChanged(position);
                        mCallback.onCommentChange(mHolder, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopCommentGreatDisposable();
                        ExceptionProcess.processError(getContext(), e);
                    }
                });
    }

    /**
     * The entry point. It stores the callback, shows the loading state and fetches the list. The
     * retry button in fail calls it again.
     */
    public void load(DataCallback callback) {
        this.mCallback = callback;

        loading();
        request();
    }

    private void request() {
        // Disposes any earlier list request, so only the latest response is applied.
        stopListDisposable();

        if (mCallback == null) {
            fail();
            return;
        }

        mCallback.getCommentListObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<CommentHolder>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mListDisposable = d;
                    }

                    @Override
                    public void onNext(CommentHolder item) {
                        stopListDisposable();
                        // Stores the holder as shared state for later sends and likes, even when
                        // its list is empty.
                        mHolder = item;

                        // Helper.isListValid decides between showing the rows and showing the "no
                        // comments" state.
                        if (Helper.isListValid(item.getCommentList())) {
                            mCommentStatusView.dis();
                            mAdapter.setNewInstance(item.getCommentList());
                        } else {
                            empty();
                        }

                        // Syncs the input bar's like and comment counts with the loaded holder.
                        mCommentInputView.setGreat(mHolder.getGreat(), mHolder.isGreatMyself());
                        mCommentInputView.setComment(mHolder.getComment());

                        if (mCallback != null) {
                            mCallback.onCommentChange(item, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopListDisposable();
                        ExceptionProcess.processError(getContext(), e);
                        fail();
                    }
                });
    }

    private void loading() {
        // Clears the rows before the status view takes over. fail and empty do the same.
        mAdapter.setNewInstance(null);
        mCommentStatusView.showLoading(null);
    }

    private void fail() {
        mAdapter.setNewInstance(null);
        // The retry button re-runs load with the same callback, which shows loading again.
        mCommentStatusView.showAbnormal("加载失败", null, v -> load(mCallback));
    }

    private void empty() {
        mAdapter.setNewInstance(null);
        mCommentStatusView.showAbnormal("暂无评论", null, null);
    }

    /**
     * Builds the like body as a JSON object with commentId and newsId. commentId is null when the
     * item itself is liked.
     */
    private RequestBody getGreatParam(String commentId, String newId) {
        JSONObject json = new JSONObject();
        try {
            json.put("commentId", Helper.getSafeString(commentId));
            json.put("newsId", Helper.getSafeString(newId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json");
        return RequestBody.create(type, json.toString());
    }

    /**
     * Builds the send body with commentId, newsId and content. commentId is null for a top-level
     * comment.
     */
    private RequestBody getNewsSendParams(String commentId, String newId, String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("commentId", Helper.getSafeString(commentId));
            json.put("newsId", Helper.getSafeString(newId));
            json.put("content", Helper.getSafeString(content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json");
        return RequestBody.create(type, json.toString());
    }

    private RequestBody getHwzsSendParams(String commentId, String newId, String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("commentId", Helper.getSafeString(commentId));
            json.put("newsId", Helper.getSafeString(newId));
            json.put("content", Helper.getSafeString(content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json");
        return RequestBody.create(type, json.toString());
    }

    /**
     * Disposes a live request and then nulls the field, which marks that request kind as idle. The
     * other stop methods follow the same pattern.
     */
    private void stopListDisposable() {
        if (mListDisposable != null && !mListDisposable.isDisposed()) {
            mListDisposable.dispose();
        }
        mListDisposable = null;
    }

    private void stopNewGreatDisposable() {
        if (mNewGreatDisposable != null && !mNewGreatDisposable.isDisposed()) {
            mNewGreatDisposable.dispose();
        }
        mNewGreatDisposable = null;
    }

    private void stopNewSendDisposable() {
        if (mNewSendDisposable != null && !mNewSendDisposable.isDisposed()) {
            mNewSendDisposable.dispose();
        }
        mNewSendDisposable = null;
    }

    private void stopCommentGreatDisposable() {
        if (mCommentGreatDisposable != null && !mCommentGreatDisposable.isDisposed()) {
            mCommentGreatDisposable.dispose();
        }
        mCommentGreatDisposable = null;
    }

    private void stopCommentSendDisposable() {
        if (mCommentSendDisposable != null && !mCommentSendDisposable.isDisposed()) {
            mCommentSendDisposable.dispose();
        }
        mCommentSendDisposable = null;
    }

    /**
     * Stops every pending request so no response updates the views after destroy.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        stopListDisposable();
        stopNewGreatDisposable();
        stopNewSendDisposable();
        stopCommentGreatDisposable();
        stopCommentSendDisposable();
    }

    /**
     * Without a valid user, this starts the login flow and returns false, which drops the current
     * action. The context must be an Activity. The user has to repeat the action after logging in.
     */
    private boolean checkLogin() {
        if (!HwzsApp.isUserValid()) {
            LoginActivity.login((Activity) getContext())
                    .subscribe();
            return false;
        }
        return true;
    }

    /**
     * Source-only IntDef that limits setType to these two constants.
     */
    @IntDef({Type.News, Type.Hwzs})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int News = 0;
        int Hwzs = 1;
    }
}
