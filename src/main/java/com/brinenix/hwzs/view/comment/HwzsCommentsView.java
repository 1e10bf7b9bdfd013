/*
 * A LinearLayout that shows an article's comment list with loading, empty and failure states, and
 * runs article likes, comment likes, new comments and replies through a DataCallback that the host
 * supplies. The host sets the article id and the input view, then calls load(callback), which
 * stores the callback, shows loading and subscribes to the list observable. The CommentHolder it
 * emits is kept in mHolder and fed to the adapter. Input-view callbacks and item clicks then start
 * like or send requests, and each result is applied on the main thread and reported through
 * onCommentChange. Each kind of request has its own Disposable field, which blocks a second
 * request of that kind while one is running and is cancelled in onDestroy.
 */
package com.brinenix.hwzs.view.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LifecycleView so that onDestroy can cancel every request still running when the owner
 * is destroyed.
 */
public class HwzsCommentsView extends LinearLayout implements LifecycleView {
    //====评论====
    TextView mCommentTitleTv;//评论标题 TextView
    CommentsAdapter mAdapter;//评论列表 Adapter
    RecyclerView mRecyclerView;//评论列表 RecyclerView

    CommentInputView mCommentInputView;//评论输入框
    StatusView2 mCommentStatusView;//评论状态辅助工具

    /**
     * Null until the first list response arrives; the like, send and comment-like paths all return
     * early while it is null.
     */
    CommentHolder mHolder;//评论列表响应
    /**
     * Read at request time and sent as newsId in every like and send body, so it must be set
     * before the user can act.
     */
    String mNewId;//文章Id

    /**
     * Each of these five fields is non-null only between onSubscribe and the matching stop call; a
     * non-null, undisposed value means that kind of request is busy.
     */
    Disposable mListDisposable;//评论列表请求
    Disposable mNewGreatDisposable;//文章点赞请求
    Disposable mNewSendDisposable;//文章评论请求
    Disposable mCommentGreatDisposable;//评论点赞请求
    Disposable mCommentSendDisposable;//评论回复请求

    /**
     * Set only in load(); it provides every observable this view subscribes to.
     */
    DataCallback mCallback;

    //默认构造函数
    public HwzsCommentsView(Context context) {
        this(context, null);
    }

    //由Xml构造函数生成
    public HwzsCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.registeredLifecycle(context);
        //加载layout布局文件
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_comments, this, true);
        //====评论====
        this.mCommentTitleTv = HwzsCommentsView.this.findViewById(R.id.comment_title);
        this.mRecyclerView = HwzsCommentsView.this.findViewById(R.id.recycler_view);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The RecyclerView no longer dispatches nested scrolling, so it does not drive a scrolling
        // parent by itself.
        this.mRecyclerView.setNestedScrollingEnabled(false);
        this.mAdapter = new CommentsAdapter();
        this.mRecyclerView.setAdapter(this.mAdapter);
        // Tapping a row records its adapter position inside the Comment and hands the Comment to
        // the input view; onInput later gets the same object back, treats the send as a reply and
        // uses that stored position to replace the row.
        this.mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter.getItem(position) != null) {
                Comment comment = (Comment) adapter.getItem(position);
                comment.setPosition(position);
                this.mCommentInputView.setCommentModel(comment);
                this.mCommentInputView.showInput();
            }
        });
        // Change animations are off and all durations are zero, so notifyItemChanged after a like
        // redraws the row in place with no cross-fade.
        RecyclerView.ItemAnimator itemAnimator = this.mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            ((DefaultItemAnimator) itemAnimator).setAddDuration(0);//Item新增时的动画时长
            ((DefaultItemAnimator) itemAnimator).setRemoveDuration(0);//移除时的则是remove;change 数据源发生了改变时的动画是change;move 用户为此Item执行了拖放操作
            ((DefaultItemAnimator) itemAnimator).setChangeDuration(0);//change
            ((DefaultItemAnimator) itemAnimator).setMoveDuration(0);//move
        }
        this.mCommentStatusView = HwzsCommentsView.this.findViewById(R.id.comments_status_view);
    }

    //设置新闻Id
    public HwzsCommentsView setNewId(String newId) {
        this.mNewId = newId;
        return this;
    }

    //设置评论标题（评论（10）| 精彩评论）
    public HwzsCommentsView setTitle(String title) {
        this.mCommentTitleTv.setText(title);
        return this;
    }

    //设置输入控件
    public HwzsCommentsView setInputView(CommentInputView commentInputView) {
        this.mCommentInputView = commentInputView;
        this.mCommentInputView.setInputCallback(new CommentInputView.OnInputCallback() {
            @Override
            public void onInputComment() {
                if (HwzsCommentsView.this.mCallback != null) {
                    HwzsCommentsView.this.mCallback.onScrollComment();
                }
            }

            @Override
            public void onInputGreat() {
                // When no user is logged in, checkLogin starts the login flow and the like is
                // dropped; it is not replayed after login.
                if (!HwzsCommentsView.this.checkLogin()) {
                    return;
                }
                // Likes only when a holder is loaded and the user has not already liked the
                // article, so repeated taps after a like do nothing.
                if (HwzsCommentsView.this.mHolder != null && !HwzsCommentsView.this.mHolder.isGreatMyself()) {
                    HwzsCommentsView.this.greatNew();
                }
            }

            @Override
            public void onInput(Comment comment, String content) {
                if (!HwzsCommentsView.this.checkLogin()) {
                    return;
                }
                // A null comment means a new comment on the article; a non-null one means a
                // reply to that comment.
                if (HwzsCommentsView.this.mCallback != null && HwzsCommentsView.this.mHolder != null && comment == null) {
                    //评论新闻
                    if (HwzsCommentsView.this.mNewSendDisposable != null && !HwzsCommentsView.this.mNewSendDisposable.isDisposed()) {
                        return;
                    }
                    // Passing null as commentId makes the body a comment on the article rather
                    // than a reply.
                    HwzsCommentsView.this.mCallback.getCommentSendObservable(
                            HwzsCommentsView.this.getSendParams(null, HwzsCommentsView.this.mNewId, content)
                    ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverAdapter<Comment>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Storing the disposable here is what makes the busy check above see
                            // this request.
                            HwzsCommentsView.this.mNewSendDisposable = d;
                        }

                        @Override
                        public void onNext(Comment data) {
                            // Clears the field so the next send is allowed.
                            HwzsCommentsView.this.stopNewSendDisposable();
                            //评论插入评论列表尾部，加1
                            HwzsCommentsView.this.mHolder.getCommentList().add(data);
                            HwzsCommentsView.this.mHolder.setComment(HwzsCommentsView.this.mHolder.getComment() + 1);
                            HwzsCommentsView.this.mAdapter.setList(HwzsCommentsView.this.mHolder.getCommentList());
                            //显示评论条数
                            HwzsCommentsView.this.mCommentInputView.setComment(HwzsCommentsView.this.mHolder.getComment());
                            // Hides the empty-state view, which may still be showing when this is
                            // the first comment.
                            HwzsCommentsView.this.mCommentStatusView.dis();
                            HwzsCommentsView.this.mCallback.onCommentChange(HwzsCommentsView.this.mHolder);
                            HwzsCommentsView.this.mCallback.onScrollComment();
                        }

                        @Override
                        public void onError(Throwable e) {
                            HwzsCommentsView.this.stopNewSendDisposable();
                            //处理错误信息
                            ExceptionProcess.processError(HwzsCommentsView.this.getContext(), e);
                        }
                    });
                } else if (HwzsCommentsView.this.mHolder != null && HwzsCommentsView.this.mCallback != null && comment != null) {
                    //回复评论
                    if (HwzsCommentsView.this.mCommentSendDisposable != null && !HwzsCommentsView.this.mCommentSendDisposable.isDisposed()) {
                        return;
                    }
                    // The reply body carries the tapped comment's id, and the response replaces
                    // that row.
                    HwzsCommentsView.this.mCallback.getCommentSendObservable(
                            HwzsCommentsView.this.getSendParams(comment.getCommentId(), HwzsCommentsView.this.mNewId, content)
                    ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverAdapter<Comment>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            HwzsCommentsView.this.mCommentSendDisposable = d;
                        }

                        @Override
                        public void onNext(Comment data) {
                            HwzsCommentsView.this.stopCommentSendDisposable();
                            //用返回的评论替换该位置的评论
                            HwzsCommentsView.this.mAdapter.setData(comment.getPosition(), data);
                            HwzsCommentsView.this.mCallback.onCommentChange(HwzsCommentsView.this.mHolder);
                        }

                        @Override
                        public void onError(Throwable e) {
                            HwzsCommentsView.this.stopCommentSendDisposable();
                            //处理错误信息
                            ExceptionProcess.processError(HwzsCommentsView.this.getContext(), e);
                        }
                    });
                }
            }
        });
        return this;
    }

    //点赞文章
    public void greatNew() {
        if (this.mCallback == null || this.mHolder == null) {
            return;
        }
        if (this.mNewGreatDisposable != null && !this.mNewGreatDisposable.isDisposed()) {
            return;
        }
        // A null commentId makes this a like on the article itself.
        this.mCallback.getGreatObservable(
                this.getGreatParam(null, this.mNewId)
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverAdapter<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                HwzsCommentsView.this.mNewGreatDisposable = d;
            }

            @Override
            public void onNext(Boolean data) {
                // The Boolean value is not checked; any onNext counts as a successful like.
                HwzsCommentsView.this.stopNewGreatDisposable();
                //点赞后我的状态改变，点赞数+1
                HwzsCommentsView.this.mHolder.setGreatMyself(true);
                // Counts up locally, e.g. 5 becomes 6, without reloading the list.
                HwzsCommentsView.this.mHolder.setGreat(HwzsCommentsView.this.mHolder.getGreat() + 1);
                HwzsCommentsView.this.mCommentInputView.setGreat(HwzsCommentsView.this.mHolder.getGreat(), HwzsCommentsView.this.mHolder.isGreatMyself());
                HwzsCommentsView.this.mCallback.onCommentChange(HwzsCommentsView.this.mHolder);
            }

            @Override
            public void onError(Throwable e) {
                HwzsCommentsView.this.stopNewGreatDisposable();
                //处理错误信息
                ExceptionProcess.processError(HwzsCommentsView.this.getContext(), e);
            }
        });
    }

    //点赞评论
    private void greatComment(Comment comment, int position) {
        if (!this.checkLogin()) {
            return;
        }
        // Already-liked comments are skipped, so each comment can be liked at most once per loaded
        // list.
        if (this.mCallback == null || this.mHolder == null || comment == null || comment.isGreatMyself()) {
            return;
        }
        // One comment like at a time, so its reply cannot end another one.
        if (this.mCommentGreatDisposable != null && !this.mCommentGreatDisposable.isDisposed()) {
            return;
        }
        this.mCallback.getGreatObservable(
                this.getGreatParam(comment.getCommentId(), this.mNewId)
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverAdapter<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                HwzsCommentsView.this.mCommentGreatDisposable = d;
            }

            @Override
            public void onNext(Boolean data) {
                HwzsCommentsView.this.stopCommentGreatDisposable();
                //点赞后我的状态改变，点赞数+1
                comment.setGreatMyself(true);
                comment.setGreat(comment.getGreat() + 1);
                // Rebinds only that row, which refreshes its count and its liked colour.
                HwzsCommentsView.this.mAdapter.notifyItemChanged(position);
                HwzsCommentsView.this.mCallback.onCommentChange(HwzsCommentsView.this.mHolder);
            }

            @Override
            public void onError(Throwable e) {
                HwzsCommentsView.this.stopCommentGreatDisposable();
                //处理错误信息
                ExceptionProcess.processError(HwzsCommentsView.this.getContext(), e);
            }
        });
    }

    //加载评论列表
    public void load(DataCallback callback) {
        //数据回调
        this.mCallback = callback;
        this.loading();
        this.request();
    }

    //请求数据
    private void request() {
        // Cancels any earlier list request, so only the response to the latest load updates the
        // view.
        this.stopListDisposable();
        // With no callback there is nothing to subscribe to, so the failure state is shown.
        if (this.mCallback == null) {
            this.fail();
            return;
        }
        this.mCallback.getCommentListObservable().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverAdapter<CommentHolder>() {
            @Override
            public void onSubscribe(Disposable d) {
                HwzsCommentsView.this.mListDisposable = d;
            }

            @Override
            public void onNext(CommentHolder data) {
                HwzsCommentsView.this.stopListDisposable();
                // Replaces the holder on every load; like and send counters then build on this new
                // object.
                HwzsCommentsView.this.mHolder = data;
                // Rows are shown only when Helper.isListValid accepts the list; otherwise the
                // empty state is shown, but the article like count is still pushed to the input
                // view.
                if (Helper.isListValid(HwzsCommentsView.this.mHolder.getCommentList())) {
                    HwzsCommentsView.this.mCommentStatusView.dis();
                    HwzsCommentsView.this.mAdapter.setNewInstance(data.getCommentList());
                } else {
                    HwzsCommentsView.this.empty();
                }
                //显示点赞数
                HwzsCommentsView.this.mCommentInputView.setGreat(HwzsCommentsView.this.mHolder.getGreat(), HwzsCommentsView.this.mHolder.isGreatMyself());
                if (HwzsCommentsView.this.mCallback != null) {
                    HwzsCommentsView.this.mCallback.onCommentChange(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                HwzsCommentsView.this.stopListDisposable();
                //处理错误信息
                ExceptionProcess.processError(HwzsCommentsView.this.getContext(), e);
                HwzsCommentsView.this.fail();
            }
        });
    }

    //正在加载
    private void loading() {
        // Clears the rows so the status view is not shown alongside stale comments.
        this.mAdapter.setNewInstance(null);
        this.mCommentStatusView.showLoading(null);
    }

    //加载失败
    private void fail() {
        this.mAdapter.setNewInstance(null);
        // The retry button reruns load() with the callback already stored.
        this.mCommentStatusView.showAbnormal("加载失败", null, v -> HwzsCommentsView.this.load(HwzsCommentsView.this.mCallback));
    }

    //加载数据为空
    private void empty() {
        this.mAdapter.setNewInstance(null);
        // No retry action is given for the empty state.
        this.mCommentStatusView.showAbnormal("暂无评论", null, null);
    }

    //获取点赞参数  评论Id、文章Id
    private RequestBody getGreatParam(String commentId, String newsId) {
        JSONObject object = new JSONObject();
        try {
            object.put("commentId", Helper.getSafeString(commentId));
            object.put("newsId", Helper.getSafeString(newsId));
        } catch (JSONException e) {
            // The exception is only logged, and a body is still built from whatever keys were put.
            e.printStackTrace();
        }
        // OkHttp encodes the string as UTF-8 when the media type names no charset.
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }


    //获取发表评论参数 评论Id、文章Id、评论内容
    private RequestBody getSendParams(String commentId, String newsId, String content) {
        JSONObject object = new JSONObject();
        try {
            object.put("commentId", Helper.getSafeString(commentId));
            object.put("newsId", Helper.getSafeString(newsId));
            object.put("content", Helper.getSafeString(content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    //停止评论列表请求
    private void stopListDisposable() {
        if (this.mListDisposable != null && !this.mListDisposable.isDisposed()) {
            this.mListDisposable.dispose();
        }
        this.mListDisposable = null;
    }

    //停止评论文章点赞请求
    private void stopNewGreatDisposable() {
        if (this.mNewGreatDisposable != null && !this.mNewGreatDisposable.isDisposed()) {
            this.mNewGreatDisposable.dispose();
        }
        this.mNewGreatDisposable = null;
    }

    //停止评论文章请求
    private void stopNewSendDisposable() {
        if (this.mNewSendDisposable != null && !this.mNewSendDisposable.isDisposed()) {
            this.mNewSendDisposable.dispose();
        }
        this.mNewSendDisposable = null;
    }

    //停止评论点赞请求
    private void stopCommentGreatDisposable() {
        if (this.mCommentGreatDisposable != null && !this.mCommentGreatDisposable.isDisposed()) {
            this.mCommentGreatDisposable.dispose();
        }
        this.mCommentGreatDisposable = null;
    }

    //停止评论请求
    private void stopCommentSendDisposable() {
        if (this.mCommentSendDisposable != null && !this.mCommentSendDisposable.isDisposed()) {
            this.mCommentSendDisposable.dispose();
        }
        this.mCommentSendDisposable = null;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        this.stopListDisposable();
        this.stopNewGreatDisposable();
        this.stopNewSendDisposable();
        this.stopCommentGreatDisposable();
        this.stopCommentSendDisposable();
    }

    /**
     * Casts the context to Activity, so this view must be created with an Activity context or a
     * ClassCastException is thrown. The login observable is subscribed with no handlers.
     */
    private boolean checkLogin() {
        if (!HwzsApp.isUserValid()) {
            LoginActivity.login((Activity) this.getContext()).subscribe();
            return false;
        }
        return true;
    }

    //====评论列表Adapter====
    private class CommentsAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
        public CommentsAdapter() {
            super(R.layout.item_xwzx_comment, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, Comment item) {
            //初始化布局
            //评论者头像
            Glide.with(this.getContext())
                    .load(item.getFriendHead())
                    .placeholder(R.drawable.icon_user_default)
                    .error(R.drawable.icon_user_default)
                    .into((CircleImageView) holder.getView(R.id.friend_user_head));
            //点赞数和状态
            TextView greatTv = holder.getView(R.id.friend_great);
            // A zero count shows blank text instead of "0".
            greatTv.setText(item.getGreat() > 0 ? String.valueOf(item.getGreat()) : "");
            // The text colour and the icon tint use the same colour, picked by whether the current
            // user has liked the comment.
            greatTv.setTextColor(item.isGreatMyself() ? 0xFFFF5050 : 0xFF666666);
            Helper.setTexViewLeftTint(greatTv, item.isGreatMyself() ? 0xFFFF5050 : 0xFF666666);
            // The position is read when the button is tapped, not when the row is bound, so it
            // follows later inserts.
            greatTv.setOnClickListener(v -> HwzsCommentsView.this.greatComment(item, holder.getAdapterPosition()));
            //评论者昵称
            holder.setText(R.id.friend_name, Helper.getSafeString(item.getFriendNickName()));
            //评论时间
            holder.setText(R.id.friend_time, Helper.getSafeString(item.getSendTime()));
            //评论内容
            holder.setText(R.id.friend_content, Helper.getSafeString(item.getContent()));
            //评论回复内容
            String replyText = item.getReplysText();
            // The reply block is hidden when the comment has no reply text, and it is shown again
            // when a recycled row gets reply text.
            if (TextUtils.isEmpty(replyText)) {
                holder.setGone(R.id.reply, true);
            } else {
                Helper.fromHtml(holder.getView(R.id.reply), replyText);
                holder.setGone(R.id.reply, false);
            }
            //底部间隔线
            holder.setVisible(R.id.bottom_line, holder.getAdapterPosition() < getData().size() - 1);
        }
    }
    //====评论列表Adapter====

    //列表点赞/评论回调
    public interface DataCallback {

        /**
         * Receives the body from getSendParams and emits the created comment, or the updated
         * comment for a reply.
         */
        Observable<Comment> getCommentSendObservable(RequestBody requestBody);

        Observable<Boolean> getGreatObservable(RequestBody requestBody);

        Observable<CommentHolder> getCommentListObservable();

        /**
         * Called after a list load and after every successful like, comment or reply, always with
         * the current holder.
         */
        void onCommentChange(CommentHolder holder);

        /**
         * Called when the input view asks to show the comments and after a new comment is added.
         */
        void onScrollComment();

    }
}
