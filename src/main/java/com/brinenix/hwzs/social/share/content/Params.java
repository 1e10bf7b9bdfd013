/*
 * Describes one share or login request: the dialog title, the content, the platforms to offer,
 * whether to show progress and whether auth should lead to login.
 * SocialPlatFromListDialog.setParam reads the title and platform list from it. The Parcelable
 * writes the title, content and two flags, then the platform list as a count followed by an
 * (ordinal, name, icon) triple for each platform. The Parcel constructor reads in that same order
 * and rebuilds the list through the enum constants. replacePlatFrom and removePlatFrom edit the
 * list in place, and isValid requires at least one platform.
 */
package com.brinenix.hwzs.social.share.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinenix.hwzs.social.share.comm.PlatFrom;

import java.util.ArrayList;
import java.util.List;

public class Params implements Parcelable {
    private String title;
    private Content content;
    private List<PlatFrom> platFroms;
    private boolean showProgress;
    private boolean needAuthToLogin;

    public Params() {

    }

    /**
     * Delegates to init, which can also reset an existing object. The list is stored as given, so
     * later replace and remove calls change the caller's list.
     */
    public Params(String title, Content content, List<PlatFrom> platFroms, boolean showProgress, boolean needAuthToLogin) {
        init(title, content, platFroms, showProgress, needAuthToLogin);
    }

    public void init(String title, Content content, List<PlatFrom> platFroms, boolean showProgress, boolean needAuthToLogin) {
        this.title = title;
        this.content = content;
        this.platFroms = platFroms;
        this.showProgress = showProgress;
        this.needAuthToLogin = needAuthToLogin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public List<PlatFrom> getPlatFroms() {
        return platFroms;
    }

    public void setPlatFroms(List<PlatFrom> platFroms) {
        this.platFroms = platFroms;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isNeedAuthToLogin() {
        return needAuthToLogin;
    }

    public void setNeedAuthToLogin(boolean needAuthToLogin) {
        this.needAuthToLogin = needAuthToLogin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeParcelable(this.content, flags);
        dest.writeByte(this.showProgress ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needAuthToLogin ? (byte) 1 : (byte) 0);
        // The platform list goes last and must stay in step with readEnums in the Parcel
        // constructor.
        writeEnums(dest);
    }

    protected Params(Parcel in) {
        this.title = in.readString();
        this.content = in.readParcelable(Content.class.getClassLoader());
        this.showProgress = in.readByte() != 0;
        this.needAuthToLogin = in.readByte() != 0;
        readEnums(in);
    }

    private void writeEnums(Parcel dest) {
        // -1 marks a null list and 0 an empty one, and neither writes any entries. On reading,
        // both become an empty list, so a null list comes back as empty, not null.
        int size = platFroms == null ? -1 : platFroms.size();
        dest.writeInt(size);
        if (size <= 0) return;
        for (PlatFrom from : platFroms) {
            dest.writeInt(from.ordinal());
            dest.writeString(from.getName());
            dest.writeInt(from.getIcon());
        }
    }

    private void readEnums(Parcel in) {
        int size = in.readInt();
        platFroms = new ArrayList<>();
        if (size <= 0) return;
        for (int i = 0; i < size; i++) {
            int platType = in.readInt();
            String name = in.readString();
            int icon = in.readInt();
            // values()[ordinal] gives the shared enum constant, so setName and setIcon change that
            // constant for every user of it in this process, not just for this list.
            PlatFrom from = PlatFrom.values()[platType];
            from.setName(name);
            from.setIcon(icon);
            platFroms.add(from);
        }
    }


    public static final Creator<Params> CREATOR = new Creator<Params>() {
        @Override
        public Params createFromParcel(Parcel source) {
            return new Params(source);
        }

        @Override
        public Params[] newArray(int size) {
            return new Params[size];
        }
    };

    /**
     * A null or empty platform list makes the request invalid, even if its content is complete.
     */
    public boolean isValid() {
        return platFroms != null && !platFroms.isEmpty();
    }

    /**
     * Ignores null, and creates the list when it is missing. A platform already in the list keeps
     * its position, and any other platform is appended. For example, replacing B in [A, B, C]
     * leaves [A, B, C], while D gives [A, B, C, D].
     */
    public void replacePlatFrom(PlatFrom p) {
        if (null == p) {
            return;
        }
        if (platFroms == null) {
            platFroms = new ArrayList<>();
        }
        if (platFroms.contains(p)) {
            int index = platFroms.indexOf(p);
            platFroms.remove(index);
            platFroms.add(index, p);
        } else {
            platFroms.add(p);
        }
    }

    /**
     * Ignores null. A missing list is replaced by an empty one, and only the first matching entry
     * is removed.
     */
    public void removePlatFrom(PlatFrom p) {
        if (null == p) {
            return;
        }
        if (platFroms == null) {
            platFroms = new ArrayList<>();
        }
        if (platFroms.contains(p)) {
            platFroms.remove(p);
        }

    }

    @Override
    public String toString() {
        return "{" +
                "title:" + title +
                "\nshowProgress:" + showProgress +
                "\nneedAuthToLogin:" + needAuthToLogin +
                "\ncontent:" + (content == null ? "null" : content.toString()) +
                "\nplatFroms size:" + (platFroms == null ? "0" : (platFroms.size()+"")) +
                "\nplatFroms:" + getPlatFromTexts() +
                '}';
    }

    /**
     * Joins the platform names with "、" and puts no separator after the last one. For example,
     * names A, B and C give "A、B、C", and a null or empty list gives "".
     */
    private String getPlatFromTexts() {
        String plats = "";
        if (platFroms != null && platFroms.size() > 0) {
            for (int i = 0; i < platFroms.size(); i++) {
                PlatFrom platFrom = platFroms.get(i);
                if (i >= platFroms.size() - 1) {
                    plats += platFrom.getName();
                } else {
                    plats += platFrom.getName() + "、";
                }
            }
        }
        return plats;
    }
}
