/*
 * Describes one home module: id, name, a type string, its goods and a sort value. They are
 * parceled in the order moduleId, moduleName, moduleType, goodList, sort, and the Parcel
 * constructor reads that same order. HwzjHolder compares moduleType with Module_Type to decide
 * whether a module feeds the banner, the category recommendations or the multi-type adapter list.
 */
package com.brinenix.hwzs.model.hwzj;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/*
 * 首页module
 */
public class HwzjModule implements Parcelable {
    private String moduleId;
    private String moduleName;
    //module类型
    private String moduleType;

    //module子空间商品列表
    private List<HwzjModuleGood> goodList;

    private int sort;

    public HwzjModule() {
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public List<HwzjModuleGood> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<HwzjModuleGood> goodList) {
        this.goodList = goodList;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.moduleId);
        dest.writeString(this.moduleName);
        dest.writeString(this.moduleType);
        // Goods go through HwzjModuleGood's own writeToParcel and come back via
        // HwzjModuleGood.CREATOR; a null list comes back null.
        dest.writeTypedList(this.goodList);
        dest.writeInt(this.sort);
    }

    protected HwzjModule(Parcel in) {
        this.moduleId = in.readString();
        this.moduleName = in.readString();
        this.moduleType = in.readString();
        this.goodList = in.createTypedArrayList(HwzjModuleGood.CREATOR);
        this.sort = in.readInt();
    }

    public static final Creator<HwzjModule> CREATOR = new Creator<HwzjModule>() {
        @Override
        public HwzjModule createFromParcel(Parcel source) {
            return new HwzjModule(source);
        }

        @Override
        public HwzjModule[] newArray(int size) {
            return new HwzjModule[size];
        }
    };

    /**
     * The constants are strings that HwzjHolder compares with moduleType using equalsIgnoreCase;
     * with SOURCE retention the annotation is gone at run time and only the constant values are
     * used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Module_Type {
        //轮播图
        String BANNER = "1";
        //分类推荐
        String CATEGORY_RECOMMEND = "2";

        /**
         * HOT, POINT and POP modules become title and good rows in HwzjHolder.getAdapterData.
         */
        String HOT = "3";
        String POINT = "4";
        String POP = "5";
    }
}
