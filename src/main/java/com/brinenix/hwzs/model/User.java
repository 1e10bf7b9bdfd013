/*
 * Holds the logged-in account: profile, session key, points, real-name data, work details and an
 * optional Address. It passes between components as a Parcelable that nests the Address with
 * writeParcelable. isValid judges a login from userId and sessionKey alone. The two address
 * helpers turn a missing Address into "" instead of null.
 */
package com.brinenix.hwzs.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brinenix.hwzs.model.comm.Address;

/**
 * The logged-in user. UserCache also stores it as Gson JSON, so renaming a field loses that field
 * from users cached before.
 */
public class User implements Parcelable {
    private String userId;
    private String userCode;
    private String nickName;
    private String headImgUrl;
    private String phone;
    /**
     * Together with userId this decides isValid; it is parcelled but left out of toString.
     */
    private String sessionKey;
    private int points;
    private int sex;

    //实名认证
    private boolean auto;
    private String trueName;
    private String trueIdNum;

    private String workStreet;
    private String workCertUrl;
    private Address address;

    public User() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * isAuth and setAuth read and write the field auto, so Gson JSON and toString show the key
     * auto, not auth.
     */
    public boolean isAuth() {
        return auto;
    }

    public void setAuth(boolean auth) {
        this.auto = auth;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public void setTrueIdNum(String trueIdNum) {
        this.trueIdNum = trueIdNum;
    }

    public String getWorkStreet() {
        return workStreet;
    }

    public void setWorkStreet(String workStreet) {
        this.workStreet = workStreet;
    }

    public String getWorkCertUrl() {
        return workCertUrl;
    }

    public void setWorkCertUrl(String workCertUrl) {
        this.workCertUrl = workCertUrl;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Logged in: the login response gave both a userId and a sessionKey.
     */
    public boolean isValid() {
        // A profile with a nickName and phone but an empty sessionKey still counts as logged out.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sessionKey);
    }

    /**
     * Province, city and county of the address; "" without an address.
     */
    public String getAddressText() {
        // An address whose province, city and county are all empty also gives "", so "" does not
        // prove that address is null.
        return address == null ? "" : address.getAddressSimple();
    }

    /**
     * The detail line of the address; "" without one.
     */
    public String getAddressDetail() {
        // A null address and a null detailInfo both give ""; an empty detailInfo is returned as it
        // is.
        return address == null || address.getDetailInfo() == null ? "" : address.getDetailInfo();
    }

    @Override
    public String toString() {
        // Prints only userId, nickName, phone, points and auto; the session key, real-name fields,
        // work fields and address do not appear in the string.
        return "User{userId='" + userId + "', nickName='" + nickName + "', phone='" + phone
                + "', points=" + points + ", auto=" + auto + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; points and sex go as ints and
        // auto as a single byte, 1 or 0.
        dest.writeString(this.userId);
        dest.writeString(this.userCode);
        dest.writeString(this.nickName);
        dest.writeString(this.headImgUrl);
        dest.writeString(this.phone);
        dest.writeString(this.sessionKey);
        dest.writeInt(this.points);
        dest.writeInt(this.sex);
        dest.writeByte(this.auto ? (byte) 1 : (byte) 0);
        dest.writeString(this.trueName);
        dest.writeString(this.trueIdNum);
        dest.writeString(this.workStreet);
        dest.writeString(this.workCertUrl);
        // A null address is written as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.address, flags);
    }

    protected User(Parcel in) {
        this.userId = in.readString();
        this.userCode = in.readString();
        this.nickName = in.readString();
        this.headImgUrl = in.readString();
        this.phone = in.readString();
        this.sessionKey = in.readString();
        this.points = in.readInt();
        this.sex = in.readInt();
        // Any non-zero byte reads as true, which matches the 1 or 0 written above.
        this.auto = in.readByte() != 0;
        this.trueName = in.readString();
        this.trueIdNum = in.readString();
        this.workStreet = in.readString();
        this.workCertUrl = in.readString();
        // Address's class loader lets readParcelable find Address.CREATOR.
        this.address = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
