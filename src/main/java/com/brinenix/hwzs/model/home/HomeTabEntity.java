/*
 * Describes one home tab as a name plus two int image values, one for the chosen state and one for
 * the normal state, and passes them between components as a Parcelable.
 */
package com.brinenix.hwzs.model.home;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeTabEntity implements Parcelable {
    private String name;
    private int imageChoiceResId;
    private int imageNormalResId;

    public HomeTabEntity() {
    }

    public HomeTabEntity(String name, int imageChoiceResId, int imageNormalResId) {
        this.name = name;
        this.imageChoiceResId = imageChoiceResId;
        this.imageNormalResId = imageNormalResId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageChoiceResId() {
        return imageChoiceResId;
    }

    public void setImageChoiceResId(int imageChoiceResId) {
        this.imageChoiceResId = imageChoiceResId;
    }

    public int getImageNormalResId() {
        return imageNormalResId;
    }

    public void setImageNormalResId(int imageNormalResId) {
        this.imageNormalResId = imageNormalResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.imageChoiceResId);
        dest.writeInt(this.imageNormalResId);
    }

    protected HomeTabEntity(Parcel in) {
        this.name = in.readString();
        this.imageChoiceResId = in.readInt();
        this.imageNormalResId = in.readInt();
    }

    public static final Parcelable.Creator<HomeTabEntity> CREATOR = new Parcelable.Creator<HomeTabEntity>() {
        @Override
        public HomeTabEntity createFromParcel(Parcel source) {
            return new HomeTabEntity(source);
        }

        @Override
        public HomeTabEntity[] newArray(int size) {
            return new HomeTabEntity[size];
        }
    };
}
