/*
 * Holds one reply's id, author uid, author name and text. It passes between components as a
 * Parcelable that writes replyId, friendUid, friendName and content in that order. The Parcel
 * constructor reads them back in the same order.
 */
package com.brinenix.hwzs.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply under a Comment; Comment.getReplysText shows it as "friendName:content".
 */
public class CommentReply implements Parcelable {
    private String replyId;
    private String friendUid;
    private String friendName;
    private String content;

    public CommentReply() {
    }

    /**
     * replyId and friendUid have setters only, but both are still written to the parcel, so they
     * survive the trip.
     */
    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    /**
     * Null when never set; a caller building "friendName:content" gets whatever this returns.
     */
    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings in a fixed order; a field added here needs its read at the same position in
        // the Parcel constructor.
        dest.writeString(this.replyId);
        dest.writeString(this.friendUid);
        dest.writeString(this.friendName);
        dest.writeString(this.content);
    }

    protected CommentReply(Parcel in) {
        this.replyId = in.readString();
        this.friendUid = in.readString();
        this.friendName = in.readString();
        this.content = in.readString();
    }

    /**
     * Parcelable.Creator is written out in full here; it is the same type as the bare Creator used
     * by the other models.
     */
    public static final Parcelable.Creator<CommentReply> CREATOR = new Parcelable.Creator<CommentReply>() {
        @Override
        public CommentReply createFromParcel(Parcel source) {
            return new CommentReply(source);
        }

        @Override
        public CommentReply[] newArray(int size) {
            return new CommentReply[size];
        }
    };
}
