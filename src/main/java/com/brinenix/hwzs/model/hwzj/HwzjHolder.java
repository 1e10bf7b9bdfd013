/*
 * Keeps the home mall data, namely categories, tags and ordered modules, in an AndroidViewModel
 * and derives the lists the screen needs from it. update replaces all three fields from a freshly
 * loaded holder and returns the multi-type list from getAdapterData. getBannerData,
 * getAdapterCategoryData and getCategoryRecommendsData read the same moduleList or categoryList,
 * so they reflect the last update call. Modules are matched by their moduleType string against
 * HwzjModule.Module_Type, ignoring case.
 */
package com.brinenix.hwzs.model.hwzj;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;

import com.brinenix.hwzs.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class HwzjHolder extends AndroidViewModel {
    //商品分类
    private List<GoodCategory> categoryList;
    //商城标签
    private List<String> mallTags;

    //模块组织信息
    private List<HwzjModule> moduleList;

    public HwzjHolder(Application application) {
        super(application);
    }

    public List<GoodCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<GoodCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public List<String> getMallTags() {
        return mallTags;
    }

    public void setMallTags(List<String> mallTags) {
        this.mallTags = mallTags;
    }

    public List<HwzjModule> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<HwzjModule> moduleList) {
        this.moduleList = moduleList;
    }

    //更新数据源
    public List<HwzjModuleGood> update(HwzjHolder hwzjHolder) {
        // A null holder leaves the current data untouched and returns a new empty list.
        if (hwzjHolder == null) {
            return new ArrayList<>();
        }

        //更新数据
        categoryList = hwzjHolder.getCategoryList();
        mallTags = hwzjHolder.getMallTags();
        moduleList = hwzjHolder.getModuleList();

        return getAdapterData();
    }

    //获取多类型的适配器数据源
    public List<HwzjModuleGood> getAdapterData() {
        // Flattens HOT, POINT and POP modules, in moduleList order, into one list: each gets a
        // TITLE_SPAN6 row with the module name and its type string as tag, followed by its goods;
        // other module types add nothing here. Example: a HOT module with 3 goods then a POINT
        // module with 2 gives 6 rows: title, 3 goods with columns 0 to 2, title, one GOOD_SPAN6_2
        // row.
        List<HwzjModuleGood> goodList = new ArrayList<>();
        if (Helper.isListValid(moduleList)) {
            for (HwzjModule module : moduleList) {
                if (HwzjModule.Module_Type.HOT.equalsIgnoreCase(module.getModuleType())) {
                    //标题
                    HwzjModuleGood tag = new HwzjModuleGood();
                    tag.setUiType(HwzjModuleGood.Ui_Type.TITLE_SPAN6);
                    tag.setGoodName(module.getModuleName());
                    tag.setTag(HwzjModule.Module_Type.HOT);
                    goodList.add(tag);

                    //商品
                    int count = module.getGoodList().size();
                    for (int i = 0; i < count; i++) {
                        HwzjModuleGood itemGood = module.getGoodList().get(i);
                        itemGood.setUiType(HwzjModuleGood.Ui_Type.GOOD_SPAN2);

                        // column is the index within this module, starting again at 0 for each
                        // module.
                        itemGood.setColumn(i);
                        goodList.add(itemGood);
                    }
                } else if (HwzjModule.Module_Type.POINT.equalsIgnoreCase(module.getModuleType())) {
                    //标题
                    HwzjModuleGood tag = new HwzjModuleGood();
                    tag.setUiType(HwzjModuleGood.Ui_Type.TITLE_SPAN6);
                    tag.setGoodName(module.getModuleName());
                    tag.setTag(HwzjModule.Module_Type.POINT);
                    goodList.add(tag);

                    //单独处理
                    HwzjModuleGood item = new HwzjModuleGood();
                    item.setUiType(HwzjModuleGood.Ui_Type.GOOD_SPAN6_2);
                    item.setTag(module.getGoodList());
                    goodList.add(item);
                } else if (HwzjModule.Module_Type.POP.equalsIgnoreCase(module.getModuleType())) {
                    //标题
                    HwzjModuleGood tag = new HwzjModuleGood();
                    tag.setUiType(HwzjModuleGood.Ui_Type.TITLE_SPAN6);
                    tag.setGoodName(module.getModuleName());
                    tag.setTag(HwzjModule.Module_Type.POP);
                    goodList.add(tag);

                    int count = module.getGoodList().size();
                    for (int i = 0; i < count; i++) {
                        HwzjModuleGood itemGood = module.getGoodList().get(i);
                        // POP goods differ from HOT goods only in getting GOOD_SPAN3.
                        itemGood.setUiType(HwzjModuleGood.Ui_Type.GOOD_SPAN3);

                        itemGood.setColumn(i);
                        goodList.add(itemGood);
                    }
                }
            }
        }

        for (HwzjModuleGood item : goodList) {
            Log.e("aa", "uiType:" + item.getUiType() + ",name:" + item.getGoodName());
        }
        return goodList;
    }

    //获取banner数据源
    public List<HwzjModuleGood> getBannerData() {
        List<HwzjModuleGood> result = new ArrayList<>();
        if (!Helper.isListValid(moduleList)) {
            return result;
        }

        // Copies the goods of the first BANNER module only; later BANNER modules are ignored, and
        // with no BANNER module the list stays empty.
        for (HwzjModule module : moduleList) {
            if (HwzjModule.Module_Type.BANNER.equalsIgnoreCase(module.getModuleType())) {
                result.addAll(module.getGoodList());

                //只取第一个banner模块
                break;
            }
        }
        return result;
    }

    //获取首页分类列表
    public List<GoodCategory> getAdapterCategoryData() {
        // More than 4 categories keep the first 4 and add a GoodCategory built from "custom_id" as
        // a fifth entry; 4 or fewer are copied as they are, and a null categoryList gives an empty
        // list. Example: 7 categories give 5 entries.
        List<GoodCategory> categoryList = new ArrayList<>();
        if (this.categoryList != null) {
            if (this.categoryList.size() > 4) {
                //只显示4项，其他显示在第5项中
                categoryList.addAll(this.categoryList.subList(0, 4));

                GoodCategory customCategory = new GoodCategory("custom_id");
                categoryList.add(customCategory);
            } else {
                categoryList.addAll(this.categoryList);
            }
        }
        return categoryList;
    }

    //获取分类推荐的数据源
    public List<HwzjModuleGood> getCategoryRecommendsData() {
        List<HwzjModuleGood> goodList = new ArrayList<>();
        if (Helper.isListValid(moduleList)) {
            // Unlike getBannerData, goods of every CATEGORY_RECOMMEND module are appended, in
            // module order.
            for (HwzjModule module : moduleList) {
                if (HwzjModule.Module_Type.CATEGORY_RECOMMEND.equalsIgnoreCase(module.getModuleType())) {
                    goodList.addAll(module.getGoodList());
                }
            }
        }
        return goodList;
    }
}
