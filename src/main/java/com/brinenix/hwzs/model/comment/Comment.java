/*
 * Holds one comment with its author fields, send time, text, great count, greatMyself flag and
 * reply list, and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move the fields in one fixed order, with replies rebuilt through
 * CommentReply.CREATOR. getReplysText turns the reply list into one HTML-style string, one row per
 * reply, joined by <br/>.
 */
package com.brinenix.hwzs.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinenix.hwzs.util.Helper;

import java.util.List;

public class Comment implements Parcelable {
    private String commentId;
    private String friendUid;
    private String friendHead;
    private String friendNickName;
    private String sendTime;
    private String content;

    private int great;
    private boolean greatMyself;
    private List<CommentReply> replys;

    private int position;

    public Comment() {
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public String getFriendHead() {
        return friendHead;
    }

    public void setFriendHead(String friendHead) {
        this.friendHead = friendHead;
    }

    public String getFriendNickName() {
        return friendNickName;
    }

    public void setFriendNickName(String friendNickName) {
        this.friendNickName = friendNickName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public List<CommentReply> getReplys() {
        return replys;
    }

    public void setReplys(List<CommentReply> replys) {
        this.replys = replys;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeString(this.friendUid);
        dest.writeString(this.friendHead);
        dest.writeString(this.friendNickName);
        dest.writeString(this.sendTime);
        dest.writeString(this.content);
        dest.writeInt(this.great);
        // writeTypedList records a -1 length for a null list, which createTypedArrayList reads
        // back as null, so a null replys comes back as null.
        dest.writeTypedList(this.replys);
        dest.writeByte(this.greatMyself ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
    }

    protected Comment(Parcel in) {
        this.commentId = in.readString();
        this.friendUid = in.readString();
        this.friendHead = in.readString();
        this.friendNickName = in.readString();
        this.sendTime = in.readString();
        this.content = in.readString();
        this.great = in.readInt();
        this.replys = in.createTypedArrayList(CommentReply.CREATOR);
        this.greatMyself = in.readByte() != 0;
        this.position = in.readInt();
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    /**
     * Walks replys from the last element to the first, so the list's last reply comes out first.
     * Each row is the name passed through Helper.getSafeString and Helper.makeHtmlText with
     * #999999, then a colon, then the content as is. Example: replies [A:"hi", B:"ok"] give
     * markup(B):ok<br/>markup(A):hi.
     */
    public String getReplysText() {
        // When Helper.isListValid rejects the list the result is an empty string, not null.
        if (!Helper.isListValid(replys)) {
            return "";
        }

        String content = "";
        for (int i = replys.size() - 1; i >= 0; i--) {
            CommentReply reply = replys.get(i);

            String name = reply.getFriendName();
            String desc = reply.getContent();
            content += String.format("%s:%s",
                    Helper.makeHtmlText(Helper.getSafeString(name), "#999999", true),
                    desc);
            // The separator goes only after rows with i > 0, so the last row emitted (index 0) has
            // no trailing <br/>.
            if (i > 0) {
                content += "<br/>";
            }
        }
        return content;
    }
}
