/*
 * Groups a comment count, a great count and a greatMyself flag for one item with its list of
 * Comment objects. They are parceled in the order comment, great, greatMyself, commentList, and
 * the Parcel constructor reads them back in that same order.
 */
package com.brinenix.hwzs.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommentHolder implements Parcelable {
    private int comment;//评论条数
    private int great;
    private boolean greatMyself;
    private List<Comment> commentList;

    public CommentHolder() {
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getGreat() {
        return great;
    }

    public void setGreat(int great) {
        this.great = great;
    }

    public boolean isGreatMyself() {
        return greatMyself;
    }

    public void setGreatMyself(boolean greatMyself) {
        this.greatMyself = greatMyself;
    }

    /**
     * Creates and keeps an empty ArrayList on first call when none is set, so callers get a
     * non-null list they can add to, and the additions stay in this holder.
     */
    public List<Comment> getCommentList() {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.comment);
        dest.writeInt(this.great);
        dest.writeByte(this.greatMyself ? (byte) 1 : (byte) 0);
        // Each Comment is written through its own writeToParcel and rebuilt by Comment.CREATOR on
        // the read side; a null list reads back as null, and getCommentList then replaces it with
        // an empty one.
        dest.writeTypedList(this.commentList);
    }

    protected CommentHolder(Parcel in) {
        this.comment = in.readInt();
        this.great = in.readInt();
        this.greatMyself = in.readByte() != 0;
        this.commentList = in.createTypedArrayList(Comment.CREATOR);
    }

    public static final Parcelable.Creator<CommentHolder> CREATOR = new Parcelable.Creator<CommentHolder>() {
        @Override
        public CommentHolder createFromParcel(Parcel source) {
            return new CommentHolder(source);
        }

        @Override
        public CommentHolder[] newArray(int size) {
            return new CommentHolder[size];
        }
    };
}
