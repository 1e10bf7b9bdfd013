/*
 * Turns JSON response bodies from the mall endpoints into model objects: the home page, good
 * lists, category trees, good detail, pre-order and small id results. Each public method that
 * takes a response string builds a JSONObject from it and reads its "data" member, then hands
 * nested arrays to private helpers that each map one array into one list of models. Required
 * members are read with get methods, which throw JSONException when absent, while ordinary fields
 * use opt methods and fall back to empty strings or zero. The helpers return null for an absent or
 * empty array, except the SKU map, which comes back as an empty map. Nothing is stored between
 * calls.
 */
package com.brinenix.hwzs.net.json.business;

import android.text.TextUtils;

import com.brinenix.hwzs.model.comm.Obj;
import com.brinenix.hwzs.model.hwzj.GoodCategory;
import com.brinenix.hwzs.model.hwzj.GoodCategorySub;
import com.brinenix.hwzs.model.hwzj.GoodComment;
import com.brinenix.hwzs.model.hwzj.GoodCoupon;
import com.brinenix.hwzs.model.hwzj.GoodDetail;
import com.brinenix.hwzs.model.hwzj.GoodPrice;
import com.brinenix.hwzs.model.hwzj.GoodSimple;
import com.brinenix.hwzs.model.hwzj.GoodSize;
import com.brinenix.hwzs.model.hwzj.HwzjHolder;
import com.brinenix.hwzs.model.hwzj.HwzjModule;
import com.brinenix.hwzs.model.hwzj.HwzjModuleGood;
import com.brinenix.hwzs.model.hwzj.PreOrder;
import com.brinenix.hwzs.util.Helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwzjJsonParser {
    /**
     * Parses the home page. The "data" object must exist or JSONException is thrown, while
     * "categorys", "mallTags" and "modules" are optional and leave the matching holder list null
     * when missing or empty.
     */
    public static HwzjHolder parserMallHome(String data) throws JSONException {
        JSONObject root = new JSONObject(data);
        JSONObject content = root.getJSONObject("data");
        HwzjHolder holder = new HwzjHolder(null);
        holder.setCategoryList(parserCategorys(content.optJSONArray("categorys")));
        holder.setMallTags(parserMallTags(content.optJSONArray("mallTags")));
        holder.setModuleList(parserModules(content.optJSONArray("modules")));
        return holder;
    }

    /**
     * Keeps only categories with a non-empty "id". An entry without one is dropped, so the result
     * can be an empty list even when the input array had items.
     */
    private static List<GoodCategory> parserCategorys(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<GoodCategory> categoryList = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject o = array.getJSONObject(i);
            GoodCategory model = new GoodCategory();
            model.setId(o.optString("id"));
            model.setName(o.optString("name"));
            model.setPicUrl(o.optString("picUrl"));
            model.setIcon(o.optString("icon"));
            model.setDesc(o.optString("description"));
            if (!TextUtils.isEmpty(model.getId())) categoryList.add(model);
        }
        return categoryList;
    }

    /**
     * Collects the tag strings in order and skips empty ones, so ["new", "", "hot"] yields ["new",
     * "hot"].
     */
    private static List<String> parserMallTags(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<String> result = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            String str = array.getString(i);
            if (!TextUtils.isEmpty(str)) result.add(str);
        }
        return result;
    }

    /**
     * Maps each module object through parserModule and drops any that come back null, so the list
     * holds only modules with an id and goods.
     */
    private static List<HwzjModule> parserModules(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<HwzjModule> moduleList = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject o = array.getJSONObject(i);
            HwzjModule module = parserModule(o);
            if (module != null) moduleList.add(module);
        }
        return moduleList;
    }

    /**
     * Builds one module from its fields and its nested "moduleGoods" array. An empty object
     * returns null at once.
     */
    private static HwzjModule parserModule(JSONObject o) throws JSONException {
        if (o == null || o.length() <= 0) return null;
        HwzjModule module = new HwzjModule();
        module.setModuleId(o.optString("moduleId"));
        module.setModuleName(o.optString("moduleName"));
        module.setModuleType(o.optString("moduleType"));
        module.setGoodList(parserModuleGoods(o.optJSONArray("moduleGoods")));
        // A module is returned only when its "moduleId" is non-empty and its good list passes
        // Helper.isListValid; otherwise the null tells parserModules to skip it.
        if (!TextUtils.isEmpty(module.getModuleId()) && Helper.isListValid(module.getGoodList()))
            return module;
        return null;
    }

    /**
     * Goods are kept only when both "goodsId" and "compositeId" are non-empty. The price comes
     * from "spuPrice" through parserFloat and defaults to 0 when the field is absent, empty,
     * "null" or "--".
     */
    private static List<HwzjModuleGood> parserModuleGoods(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<HwzjModuleGood> goodList = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject o = array.getJSONObject(i);
            HwzjModuleGood good = new HwzjModuleGood();
            good.setGoodId(o.optString("goodsId"));
            good.setGoodName(o.optString("goodsName"));
            good.setGoodType(o.optString("goodsType"));
            good.setCompositeId(o.optString("compositeId"));
            good.setParentModuleId(o.optString("compositeId"));
            good.setPicUrl(o.optString("picUrl"));
            good.setSaleNum(o.optInt("saleNum"));
            good.setPrice(parserFloat(o, "spuPrice", 0));
            if (!TextUtils.isEmpty(good.getGoodId()) && !TextUtils.isEmpty(good.getCompositeId()))
                goodList.add(good);
        }
        return goodList;
    }

    /**
     * Parses a paged good list from "data.records". Unlike the home-page goods, every record is
     * added even with an empty id, and the result is an empty list rather than null when there are
     * no records.
     */
    public static List<HwzjModuleGood> parserGoodList(String data) throws JSONException {
        List<HwzjModuleGood> goodList = new ArrayList<>();
        JSONObject root = new JSONObject(data);
        JSONObject content = root.getJSONObject("data");
        JSONArray records = content.optJSONArray("records");
        if (records != null && records.length() > 0) {
            int length = records.length();
            for (int i = 0; i < length; i++) {
                JSONObject o = records.getJSONObject(i);
                HwzjModuleGood good = new HwzjModuleGood();
                good.setGoodId(o.optString("spuId"));
                good.setGoodName(o.optString("name"));
                good.setPrice(parserFloat(o, "spuPrice", 0));
                good.setOriginPrice(parserFloat(o, "marketPrice", 0));
                good.setSaleNum(o.optInt("saleNum"));
                // Only the first entry of "picUrls" becomes the picture. With no array or an empty
                // one, the pic URL is left unset.
                JSONArray picArray = o.optJSONArray("picUrls");
                if (picArray != null && picArray.length() > 0)
                    good.setPicUrl(picArray.getString(0));
                goodList.add(good);
            }
        }
        return goodList;
    }

    /**
     * Parses the category tree, where "data" is an array of top-level categories. A missing "data"
     * array throws JSONException.
     */
    public static List<GoodCategory> parserGoodCategorys(String data) throws JSONException {
        List<GoodCategory> result = new ArrayList<>();
        JSONObject root = new JSONObject(data);
        JSONArray content = root.getJSONArray("data");
        if (content != null && content.length() > 0) {
            int length = content.length();
            for (int i = 0; i < length; i++) {
                JSONObject o = content.getJSONObject(i);
                GoodCategory category = new GoodCategory();
                category.setId(o.optString("id"));
                category.setName(o.optString("name"));
                category.setDesc(o.optString("description"));
                category.setPicUrl(o.optString("picUrl"));
                // The sub list is set before the children are read, so the add below has a list to
                // append to and a category without children carries an empty list rather than
                // null.
                category.setSubList(new ArrayList<GoodCategorySub>());
                JSONArray children = o.optJSONArray("children");
                if (children != null && children.length() > 0) {
                    int lengthSub = children.length();
                    for (int ii = 0; ii < lengthSub; ii++) {
                        JSONObject oo = children.getJSONObject(ii);
                        GoodCategorySub sub = new GoodCategorySub();
                        sub.setId(oo.optString("id"));
                        sub.setParentId(oo.optString("parentId"));
                        sub.setName(oo.optString("name"));
                        sub.setDesc(oo.optString("description"));
                        sub.setPicUrl(oo.optString("picUrl"));
                        category.getSubList().add(sub);
                    }
                }
                result.add(category);
            }
        }
        return result;
    }

    /**
     * Parses good detail. The display name is read from "sellPoint", and "collectId" and
     * "parameters" go through JsonHelper.optString so that the text "null" becomes a Java null.
     */
    public static GoodDetail parserGoodDetail(String body) throws JSONException {
        JSONObject root = new JSONObject(body);
        JSONObject o = root.getJSONObject("data");
        GoodDetail detail = new GoodDetail();
        detail.setId(o.optString("spuId"));
        detail.setPicUrlList(JsonHelper.parserStringList(o.optJSONArray("picUrls")));
        detail.setName(o.optString("sellPoint"));
        detail.setGoodCouponList(parserGoodCouponList(o.optJSONArray("coupons")));
        detail.setLikeId(JsonHelper.optString(o, "collectId"));
        detail.setSizeList(parserGoodSizeList(o.optJSONArray("spuSpecTree")));
        detail.setPriceList(parserGoodPriceList(o.optJSONObject("skuMap")));
        detail.setCommentList(parserGoodCommentList(o.optJSONArray("goodsComments")));
        detail.setDetailH5Url(o.optString("goodsDetailH5"));
        detail.setParams(JsonHelper.optString(o, "parameters"));
        // The first SKU is selected by default
        if (detail.getPriceList() != null && detail.getPriceList().size() > 0)
            detail.setPriceId(detail.getPriceList().entrySet().iterator().next().getKey());
        return detail;
    }

    /**
     * Maps the coupons offered on a good, each identified by "couponId". "isReceive" becomes true
     * for any value above zero, so 1 means received and 0 or a missing field means not received.
     */
    private static List<GoodCoupon> parserGoodCouponList(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<GoodCoupon> coupons = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject o = array.getJSONObject(i);
            GoodCoupon coupon = new GoodCoupon();
            coupon.setId(o.optString("couponId"));
            coupon.setReceive(o.optInt("isReceive") > 0);
            coupon.setPremiseAmount(parserFloat(o, "premiseAmount", 0));
            coupon.setReduceAmount(parserFloat(o, "reduceAmount", 0));
            coupon.setValidBeginTime(o.optString("validBeginTime"));
            coupon.setValidEndTime(o.optString("validEndTime"));
            coupon.setName(o.optString("name"));
            coupons.add(coupon);
        }
        return coupons;
    }

    /**
     * Uses the same mapping as parserGoodCouponList, except that the id comes from "userCouponId";
     * parserPreOrder uses this for its "coupons" array.
     */
    private static List<GoodCoupon> parserUserCouponList(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<GoodCoupon> coupons = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject o = array.getJSONObject(i);
            GoodCoupon coupon = new GoodCoupon();
            coupon.setId(o.optString("userCouponId"));
            coupon.setReceive(o.optInt("isReceive") > 0);
            coupon.setPremiseAmount(parserFloat(o, "premiseAmount", 0));
            coupon.setReduceAmount(parserFloat(o, "reduceAmount", 0));
            coupon.setValidBeginTime(o.optString("validBeginTime"));
            coupon.setValidEndTime(o.optString("validEndTime"));
            coupon.setName(o.optString("name"));
            coupons.add(coupon);
        }
        return coupons;
    }

    /**
     * One entry per spec group. Each leaf becomes an Obj with its id and value. The leaf
     * list is always non-null, even without a "leaf" array.
     */
    private static List<GoodSize> parserGoodSizeList(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<GoodSize> sizeList = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject o = array.getJSONObject(i);
            GoodSize size = new GoodSize();
            size.setId(o.optString("id"));
            size.setName(o.optString("value"));
            size.setGoodId(o.optString("spuId"));
            size.setLeafList(new ArrayList<Obj>());
            JSONArray leaf = o.optJSONArray("leaf");
            if (leaf != null && leaf.length() > 0) {
                int lengthSub = leaf.length();
                for (int ii = 0; ii < lengthSub; ii++) {
                    JSONObject oo = leaf.getJSONObject(ii);
                    Obj obj = new Obj();
                    obj.setId(oo.optString("id"));
                    obj.setValue(oo.optString("value"));
                    size.getLeafList().add(obj);
                }
            }
            sizeList.add(size);
        }
        return sizeList;
    }

    /**
     * Builds the SKU map keyed by each member name of "skuMap", in the order names() returns them.
     * An absent or empty object yields an empty map, never null.
     */
    private static LinkedHashMap<String, GoodPrice> parserGoodPriceList(JSONObject o) throws JSONException {
        LinkedHashMap<String, GoodPrice> priceList = new LinkedHashMap<>();
        if (o == null || o.length() <= 0) return priceList;
        JSONArray names = o.names();
        int length = names.length();
        for (int i = 0; i < length; i++) {
            String key = names.getString(i);
            // getJSONObject throws when a member is not an object, so one malformed SKU fails the
            // whole detail parse.
            JSONObject priceObj = o.getJSONObject(key);
            GoodPrice price = new GoodPrice();
            price.setId(priceObj.optString("skuId"));
            price.setPicUrl(priceObj.optString("picUrl"));
            price.setOriginPrice(parserFloat(priceObj, "marketPrice", 0));
            price.setPrice(parserFloat(priceObj, "salesPrice", 0));
            price.setSaleCount(priceObj.optInt("saleNum"));
            price.setStock(priceObj.optInt("stock"));
            price.setCartId(JsonHelper.optString(priceObj, "cartId"));
            // Every SKU starts with a count of 1.
            price.setCount(1);
            // The spec list is always set, and stays empty when "specs" is missing. Each spec
            // becomes an Obj holding its id and value.
            price.setSize(new ArrayList<Obj>());
            JSONArray specs = priceObj.optJSONArray("specs");
            if (specs != null && specs.length() > 0) {
                int lengthSub = specs.length();
                for (int ii = 0; ii < lengthSub; ii++) {
                    JSONObject oo = specs.getJSONObject(ii);
                    Obj obj = new Obj();
                    obj.setId(oo.optString("id"));
                    obj.setValue(oo.optString("value"));
                    price.getSize().add(obj);
                }
            }
            priceList.put(key, price);
        }
        return priceList;
    }

    /**
     * Maps each comment in order. "specNames" goes to the good description, and the picture URLs
     * go through JsonHelper.parserStringList, which drops empty strings and yields null when there
     * are no pictures.
     */
    private static List<GoodComment> parserGoodCommentList(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<GoodComment> commentList = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject o = array.getJSONObject(i);
            GoodComment model = new GoodComment();
            model.setId(o.optString("id"));
            model.setName(o.optString("nickName"));
            model.setHeadPicUrl(o.optString("headimgUrl"));
            model.setContent(o.optString("content"));
            model.setPicUrls(JsonHelper.parserStringList(o.optJSONArray("picUrls")));
            model.setTime(o.optString("createTime"));
            model.setGoodDesc(o.optString("specNames"));
            model.setScore(o.optInt("score"));
            model.setLevel(o.optInt("level"));
            commentList.add(model);
        }
        return commentList;
    }

    /**
     * The "data" member itself is the returned id string. getString throws JSONException when it
     * is absent.
     */
    public static String parserLikeId(String data) throws JSONException {
        JSONObject root = new JSONObject(data);
        return root.getString("data");
    }

    /**
     * Has the same shape as parserLikeId: the returned id is the "data" string of the response.
     */
    public static String parserAddCarId(String data) throws JSONException {
        JSONObject root = new JSONObject(data);
        return root.getString("data");
    }

    /**
     * Parses the order confirmation: user coupons, the default address via CommJsonParser, freight
     * and total price, and an item list that is always non-null.
     */
    public static PreOrder parserPreOrder(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        JSONObject content = object.getJSONObject("data");
        PreOrder order = new PreOrder();
        order.setCouponList(parserUserCouponList(content.optJSONArray("coupons")));
        order.setAddress(CommJsonParser.parserAddress(content.optJSONObject("defaultAddress")));
        order.setExpressFee(parserFloat(content, "freightPrice", 0));
        order.setAmount(parserFloat(content, "totalPrice", 0));
        order.setGoodList(new ArrayList<GoodSimple>());
        // The first user coupon is preselected when Helper.isListValid accepts the list; otherwise
        // no coupon is chosen.
        order.setChoiceCoupon(Helper.isListValid(order.getCouponList()) ? order.getCouponList().get(0) : null);
        JSONArray goodsArray = content.optJSONArray("orderItems");
        if (goodsArray != null && goodsArray.length() > 0) {
            int length = goodsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject o = goodsArray.getJSONObject(i);
                GoodSimple simple = new GoodSimple();
                simple.setId(o.optString("skuId"));
                simple.setName(o.optString("spuName"));
                simple.setPicUrl(o.optString("picUrl"));
                // A missing "quantity" reads as 0 through optInt.
                simple.setCount(o.optInt("quantity"));
                simple.setPrice(parserFloat(o, "salesPrice", 0));
                simple.setSizeDesc(o.optString("specNames"));
                order.getGoodList().add(simple);
            }
        }
        return order;
    }

    /**
     * Returns "orderId" from inside "data", or the empty string when that field is missing.
     */
    public static String parserOrderNo(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        JSONObject content = object.getJSONObject("data");
        return content.optString("orderId");
    }

    /**
     * Reads a numeric field that may arrive as text. getString also returns numbers as text, so
     * 12.5 and "12.5" both give 12.5f. An absent key, an empty string, "null" in any case, or "--"
     * all yield defaultValue. Other text such as "abc" makes Float.parseFloat throw
     * NumberFormatException.
     */
    public static float parserFloat(JSONObject o, String key, float defaultValue) throws JSONException {
        if (o != null && o.has(key)) {
            String value = o.getString(key);
            if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null") && !value.equals("--"))
                return Float.parseFloat(value);
        }
        return defaultValue;
    }
}
