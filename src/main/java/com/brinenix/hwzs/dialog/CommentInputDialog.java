/*
 * Bottom dialog with a text field and a send control for writing a comment or a reply. The
 * constructor wires the views and asks for the soft keyboard. show(comment, callback) sets the
 * hint from the comment's friend nickname and stores the callback. Typing toggles the send
 * control's clickability and background, and sending non-empty text hands the raw string to the
 * callback and closes the dialog.
 */
package com.brinenix.hwzs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.util.PixelUtil;

public class CommentInputDialog extends Dialog {

    private static final String TAG = "CommentInputDialog";

    EditText mEditView;
    TextView mSendView;
    InputMethodManager mInputManager;

    Comment mComment;
    OnInputContentCallback mCallback;

    public CommentInputDialog(Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);

        setContentView(R.layout.dialog_comment_input);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = PixelUtil.getScreenWidth(getContext());
        lp.gravity = Gravity.BOTTOM;

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        mEditView = findViewById(R.id.edit_message);
        mSendView = findViewById(R.id.send_message);

        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Called in the constructor, before the dialog is shown; showSoftInput posts the keyboard
        // request, so it runs later on the UI thread rather than immediately.
        showSoftInput();

        // 点击输入框的时候
        mEditView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.e(TAG, "EditText OnTouch");
                showSoftInput();
            }
            // Returning false lets the EditText still handle the touch, so cursor placement and
            // focus work as usual.
            return false;
        });

        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do Nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check is trimmed: text made only of spaces, such as "  ", counts as empty
                // and leaves send unclickable with the normal background.
                if (mEditView.getText().toString().trim().length() > 0) {
                    mSendView.setClickable(true);
                    mSendView.setBackgroundResource(R.drawable.share_comment_send_choice);
                } else {
                    mSendView.setClickable(false);
                    mSendView.setBackgroundResource(R.drawable.share_comment_send_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do Nothing
            }
        });

        mSendView.setOnClickListener(v -> {
            String content = mEditView.getText().toString();
            // This guard is not trimmed, so leading and trailing spaces are sent as typed.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // With no callback set, the tap does nothing and the dialog stays open with its text.
            if (mCallback != null) {
                mCallback.onInputContent(content);
                dismiss();
            }
        });
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
    }

    private void showSoftInput() {
        mEditView.requestFocus();
        // View.post defers showSoftInput until the view's queue runs it, after the focus request
        // above has taken effect.
        mEditView.post(() -> mInputManager.showSoftInput(mEditView, 0));
    }

    public void show(Comment comment, OnInputContentCallback callback) {
        mCallback = callback;
        mComment = comment;

        // A null comment or an empty nickname gives the plain comment hint; otherwise the hint
        // names the person being replied to.
        String nickName = comment == null ? null : comment.getFriendNickName();
        if (TextUtils.isEmpty(nickName)) {
            mEditView.setHint("我来评论");
        } else {
            mEditView.setHint("回复:" + nickName);
        }
        super.show();
    }

    public interface OnInputContentCallback {
        void onInputContent(String comment);
    }

}
