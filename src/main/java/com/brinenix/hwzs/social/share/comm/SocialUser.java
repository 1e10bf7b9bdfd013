/*
 * Holds a user profile from a social platform and carries it between components as a Parcelable.
 * The id, nickname, avatar URL and mobile are written as strings, and the platform is written
 * after them as its enum ordinal, with -1 standing for null. The Parcel constructor reads the
 * fields back in the same order, so adding a field means changing both methods in step.
 */
package com.brinenix.hwzs.social.share.comm;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialUser implements Parcelable {
    /**
     * Unlike the other fields, id is public and can be set directly as well as through setId.
     */
    public String id;
    private String nickName;
    private String headIconUrl;
    private String mobile;
    private PlatFrom from;

    public SocialUser() {
    }

    /**
     * Leaves mobile null, which setMobile can fill in later.
     */
    public SocialUser(String id, String nickName, String headIconUrl, PlatFrom from) {
        this.id = id;
        this.nickName = nickName;
        this.headIconUrl = headIconUrl;
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public PlatFrom getFrom() {
        return from;
    }

    public void setFrom(PlatFrom from) {
        this.from = from;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.nickName);
        dest.writeString(this.headIconUrl);
        dest.writeString(this.mobile);
        // The ordinal is turned back into a constant with PlatFrom.values(), so the parcel is only
        // read correctly if the order of the enum constants is the same on both sides.
        dest.writeInt(this.from == null ? -1 : this.from.ordinal());
    }

    /**
     * Reads exactly what writeToParcel wrote: four strings, then the platform ordinal.
     */
    protected SocialUser(Parcel in) {
        this.id = in.readString();
        this.nickName = in.readString();
        this.headIconUrl = in.readString();
        this.mobile = in.readString();
        int tmpFrom = in.readInt();
        this.from = tmpFrom == -1 ? null : PlatFrom.values()[tmpFrom];
    }

    public static final Parcelable.Creator<SocialUser> CREATOR = new Parcelable.Creator<SocialUser>() {
        @Override
        public SocialUser createFromParcel(Parcel source) {
            return new SocialUser(source);
        }

        @Override
        public SocialUser[] newArray(int size) {
            return new SocialUser[size];
        }
    };

    @Override
    public String toString() {
        return "SocialUser{" +
                "id='" + id + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headIconUrl='" + headIconUrl + '\'' +
                ", mobile='" + mobile + '\'' +
                ", from=" + from +
                '}';
    }
}
