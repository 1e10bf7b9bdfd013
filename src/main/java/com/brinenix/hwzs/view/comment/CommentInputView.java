/*
 * A bottom input bar that shows the signed-in user's avatar, a comment count and a like count.
 * Taps on the two counts go to an OnInputCallback, and a tap on the edit field opens a
 * CommentInputDialog. Submitted text is passed back to the same callback together with mComment.
 * When mComment is null the text is a new top-level comment; when it is set, the text is a reply
 * to that comment. The avatar is reloaded each time the app-wide user LiveData emits.
 */
package com.brinenix.hwzs.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.CommentInputDialog;
import com.brinenix.hwzs.model.User;
import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.util.Helper;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentInputView extends LinearLayout implements View.OnClickListener {

    CircleImageView mInputHeadIv;
    TextView mInputCommentTv;
    TextView mInputGreatTv;

    /**
     * The comment the next submission replies to. Null means a top-level comment. A tap on the
     * edit field clears it, and hosts set it through setCommentModel before calling showInput.
     */
    Comment mComment;
    OnInputCallback mCallback;

    public CommentInputView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view and wires the three click targets. It then loads the
     * avatar once and subscribes to user changes. The context must be a LifecycleOwner, because
     * setUserObserver casts it.
     */
    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_comment_input, this, true);

        mInputHeadIv = findViewById(R.id.input_user_head);
        mInputCommentTv = findViewById(R.id.input_comment_count);
        mInputGreatTv = findViewById(R.id.input_great_count);

        mInputCommentTv.setOnClickListener(this);
        mInputGreatTv.setOnClickListener(this);
        findViewById(R.id.input_edit).setOnClickListener(this);

        setUserHead();
        setUserObserver();
    }

    private void setUserHead() {

        // Stays null when there is no valid login. Glide then shows the default icon, because an
        // error drawable is set.
        String head = null;
        if (HwzsApp.isUserValid()) {
            head = HwzsApp.getLoginUser().getHeadImgUrl();
        }

        Glide.with(this)
                .load(head)
                .placeholder(R.drawable.icon_user_default)
                .error(R.drawable.icon_user_default)
                .into(mInputHeadIv);
    }

    private void setUserObserver() {
        MutableLiveData<User> observer = HwzsApp.getUserLiveData();
        // removeObservers(owner) drops every user observer tied to this context, not just ones
        // from this view. Each new bar therefore leaves exactly one observer for that owner.
        if (observer.hasObservers()) {
            observer.removeObservers(((LifecycleOwner) getContext()));
        }
        observer.observe(((LifecycleOwner) getContext()), user -> setUserHead());
    }

    /**
     * Counts of zero or less show as blank, so 0 shows "" and 3 shows "3". The text and its left
     * drawable tint are red when the user has liked and grey otherwise.
     */
    public void setGreat(int great, boolean isGreatMyself) {
        mInputGreatTv.setText(great > 0 ? String.valueOf(great) : "");
        mInputGreatTv.setTextColor(isGreatMyself ? 0xFFFF5050 : 0xFF666666);
        Helper.setTexViewLeftTint(mInputGreatTv, isGreatMyself ? 0xFFFF5050 : 0xFF666666);
    }

    public void setComment(int comment) {
        mInputCommentTv.setText(comment > 0 ? String.valueOf(comment) : "");
    }

    public void setInputCallback(OnInputCallback callback) {
        this.mCallback = callback;
    }

    public void setCommentModel(Comment comment) {
        this.mComment = comment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_comment_count:
                if (this.mCallback != null) {
                    this.mCallback.onInputComment();
                }
                break;
            case R.id.input_great_count:
                if (this.mCallback != null) {
                    this.mCallback.onInputGreat();
                }
                break;
            case R.id.input_edit:
                // The edit field always starts a top-level comment, even if a reply target was set
                // earlier.
                this.mComment = null;
                this.showInput();
                break;
        }
    }

    /**
     * The lambda reads the mComment field when the dialog returns text, not when the dialog opens.
     */
    public void showInput() {
        CommentInputDialog inputDialog = new CommentInputDialog(getContext());
        inputDialog.show(mComment, s -> {
            if (mCallback != null) {
                mCallback.onInput(mComment, s);
            }
        });
    }

    public interface OnInputCallback {

        void onInput(Comment comment, String content);

        void onInputGreat();

        void onInputComment();
    }
}
