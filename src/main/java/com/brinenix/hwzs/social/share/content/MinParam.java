/*
 * Holds the parameters for sharing a mini program: its page path, thumbnail image, title,
 * description, original id in userName, a web URL for clients that cannot open it, and the program
 * type. The three constants are the values programType can take, and release is the default. It is
 * a Parcelable that writes six strings and then the int, in field order. The Parcel constructor
 * must read them back in that same order.
 */
package com.brinenix.hwzs.social.share.content;

import android.os.Parcel;
import android.os.Parcelable;

public class MinParam implements Parcelable {
    /**
     * These constants are the only values this class itself uses for programType.
     */
    public static final int VERSION_RELEASE = 0; // 生产
    public static final int VERSION_DEBUG = 1; // 测试
    public static final int VERSION_PRE = 2; // 预发布


    private String path;// 小程序路径
    private String image;// 缩略图
    private String title;
    private String desc;
    private String userName;// 小程序原始id
    private String webUrl;// 兼容低版本的网页链接
    private int programType = VERSION_RELEASE;//小程序版本 0-生产；1-测试；2-预发布

    public MinParam() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getProgramType() {
        return programType;
    }

    /**
     * No check is made against the three constants, so any int is stored and parcelled as given.
     */
    public void setProgramType(int programType) {
        this.programType = programType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.image);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.userName);
        dest.writeString(this.webUrl);
        dest.writeInt(this.programType);
    }

    /**
     * Reading must follow the write order exactly: path, image, title, desc, userName and webUrl,
     * then programType.
     */
    protected MinParam(Parcel in) {
        this.path = in.readString();
        this.image = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.userName = in.readString();
        this.webUrl = in.readString();
        this.programType = in.readInt();
    }

    public static final Creator<MinParam> CREATOR = new Creator<MinParam>() {
        @Override
        public MinParam createFromParcel(Parcel source) {
            return new MinParam(source);
        }

        @Override
        public MinParam[] newArray(int size) {
            return new MinParam[size];
        }
    };

    @Override
    public String toString() {
        return "MinParam{" +
                "path='" + path + '\'' +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", userName='" + userName + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", programType=" + programType +
                '}';
    }

    /**
     * Always returns true, so Content.isValid for a mini-program share reduces to minParam being
     * non-null.
     */
    public boolean isValid() {
        return true;
    }
}
