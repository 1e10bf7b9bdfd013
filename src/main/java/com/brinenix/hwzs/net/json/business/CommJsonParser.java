/*
 * Converts JSON response strings for shared account features (addresses, favorites, shopping cart
 * items, coupons and points history) into model objects. Each public string method parses the
 * whole response and reads its "data" member. The list parsers build one model per array element
 * using optString/optInt defaults, so absent fields become empty strings or zero rather than
 * errors. A missing or mistyped "data" that is read with a get* call raises JSONException.
 */
package com.brinenix.hwzs.net.json.business;

import android.text.TextUtils;

import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.model.comm.Coupon;
import com.brinenix.hwzs.model.comm.Favorites;
import com.brinenix.hwzs.model.comm.Obj;
import com.brinenix.hwzs.model.comm.PointRecord;
import com.brinenix.hwzs.model.comm.PointsHolder;
import com.brinenix.hwzs.model.comm.Shopping;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共用模块Json解析
 */

public class CommJsonParser {

    /**
     * Here "data" is optional: a missing or non-array value yields an empty list. Entries without
     * an id are dropped, because parserAddress returns null for them.
     */
    public static List<Address> addressList(String json) throws JSONException {
        List<Address> list = new ArrayList<>();
        JSONArray jsonArray = new JSONObject(json).optJSONArray("data");
        if (jsonArray != null && jsonArray.length() > 0) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                Address address = parserAddress(jsonArray.getJSONObject(i));
                if (address != null && !TextUtils.isEmpty(address.getId()))
                    list.add(address);
            }
        }
        return list;
    }

    public static Address parserAddress(String json) throws JSONException {
        // Unlike addressList, a missing or non-object "data" throws JSONException here.
        JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
        return parserAddress(jsonObject);
    }

    public static Address parserAddress(JSONObject jsonObject) {
        // length() is never negative, so this only guards against null; an empty object still
        // reaches the id check and returns null.
        if (jsonObject != null && jsonObject.length() >= 0) {
            String id = jsonObject.optString("id");
            if (TextUtils.isEmpty(id))
                return null;
            Address address = new Address();
            address.setId(id);
            address.setName(jsonObject.optString("userName"));
            address.setCityName(jsonObject.optString("cityName"));
            address.setCountyName(jsonObject.optString("countyName"));
            address.setProvinceName(jsonObject.optString("provinceName"));
            address.setPostalCode(jsonObject.optString("postalCode"));
            address.setDetailInfo(jsonObject.optString("detailInfo"));
            address.setTelNum(jsonObject.optString("telNum"));
            address.setUserId(jsonObject.optString("userId"));
            // Any positive isDefault marks the default address; a missing key reads as 0, giving
            // false.
            address.setDef(jsonObject.optInt("isDefault") > 0);
            return address;
        } else
            return null;
    }

    /**
     * Reads a different key set (province, city, county, address) into the same Address type; id,
     * name and contact fields stay unset, and only a null object returns null.
     */
    public static Address parserUserAddress(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.length() >= 0) {
            Address address = new Address();
            address.setProvinceName(jsonObject.optString("province"));
            address.setCityName(jsonObject.optString("city"));
            address.setCountyName(jsonObject.optString("county"));
            address.setDetailInfo(jsonObject.optString("address"));
            return address;
        } else
            return null;
    }

    public static List<Favorites> favorites(String json) throws JSONException {
        // getJSONArray makes "data" mandatory, and an empty array gives an empty list; unlike
        // addresses, entries are kept even when collectId is missing.
        JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
        List<Favorites> list = new ArrayList<>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Favorites favorites = new Favorites();
            favorites.setId(jsonObject.optString("collectId"));
            favorites.setAddPrice(JsonHelper.parserFloat(jsonObject, "addPrice", 0));
            favorites.setNowPrice(JsonHelper.parserFloat(jsonObject, "nowPrice", 0));
            favorites.setOffShelf(jsonObject.optInt("offShelf") > 0);
            favorites.setPicUrl(jsonObject.optString("picUrl"));
            favorites.setSkuId(jsonObject.optString("skuId"));
            favorites.setSkuName(jsonObject.optString("skuName"));
            favorites.setSpecNames(jsonObject.optString("specNames"));
            favorites.setSpuId(jsonObject.optString("spuId"));
            favorites.setSellPoint(jsonObject.optString("sellPoint"));
            list.add(favorites);
        }
        return list;
    }

    public static List<Shopping> parserShoppingCar(String json) throws JSONException {
        JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
        List<Shopping> list = new ArrayList<>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Shopping shopping = new Shopping();
            shopping.setId(jsonObject.optString("cartId"));
            shopping.setAddPrice(JsonHelper.parserFloat(jsonObject, "addPrice", 0));
            shopping.setNowPrice(JsonHelper.parserFloat(jsonObject, "nowPrice", 0));
            shopping.setOffShelf(jsonObject.optInt("offShelf") > 0);
            shopping.setPicUrl(jsonObject.optString("picUrl"));
            shopping.setQuantity(jsonObject.optInt("quantity"));
            shopping.setSkuId(jsonObject.optString("skuId"));
            shopping.setSkuName(jsonObject.optString("skuName"));
            shopping.setSpecNames(jsonObject.optString("specNames"));
            shopping.setSellPoint(jsonObject.optString("sellPoint"));

            // Specs always start as an empty list, so an absent "specs" array leaves a list that
            // can be iterated rather than null.
            shopping.setSpecs(new ArrayList<>());
            JSONArray specArr = jsonObject.optJSONArray("specs");
            if (specArr != null && specArr.length() > 0) {
                int len2 = specArr.length();
                for (int j = 0; j < len2; j++) {
                    JSONObject specObj = specArr.getJSONObject(j);
                    // Each spec element becomes an Obj pairing its id with its value; a non-object
                    // element throws.
                    Obj obj = new Obj(specObj.optString("id"), specObj.optString("value"));
                    shopping.getSpecs().add(obj);
                }
            }
            list.add(shopping);
        }
        return list;
    }

    /**
     * Requires "data" to be an array; couponCode is read as an int while couponId and couponType
     * stay strings, and a missing amount falls back to the default 0 passed to
     * JsonHelper.parserFloat.
     */
    public static List<Coupon> parserCoupons(String json) throws JSONException {
        JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
        List<Coupon> list = new ArrayList<>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Coupon coupon = new Coupon();
            coupon.setCouponCode(jsonObject.optInt("couponCode"));
            coupon.setCouponId(jsonObject.optString("couponId"));
            coupon.setCouponType(jsonObject.optString("couponType"));
            coupon.setName(jsonObject.optString("name"));
            coupon.setPremiseAmount(JsonHelper.parserFloat(jsonObject, "premiseAmount", 0));
            coupon.setReduceAmount(JsonHelper.parserFloat(jsonObject, "reduceAmount", 0));
            coupon.setStatus(jsonObject.optString("status"));
            coupon.setValidBeginTime(jsonObject.optString("validBeginTime"));
            coupon.setValidEndTime(jsonObject.optString("validEndTime"));
            list.add(coupon);
        }
        return list;
    }

    /**
     * "data" must be an object. A missing "pointsRecordDetails" or "records" gives an empty record
     * list, and the total comes from "points".
     */
    public static PointsHolder parserPoints(String json) throws JSONException {
        JSONObject jsonPoints = new JSONObject(json).getJSONObject("data");
        JSONObject details = jsonPoints.optJSONObject("pointsRecordDetails");
        JSONArray jsonArray = details == null ? null : details.optJSONArray("records");
        List<PointRecord> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PointRecord record = new PointRecord();
                record.setAmount(jsonObject.optInt("amount"));
                record.setName(jsonObject.optString("description"));
                record.setTime(jsonObject.optString("createTime"));
                record.setType(jsonObject.optInt("recordType"));
                // Only record types 8, 10 and 12 set the redu flag; any other type, including a
                // missing recordType read as 0, leaves it untouched here.
                if (record.getType() == 8 || record.getType() == 10 || record.getType() == 12)
                    record.setRedu(true);
                list.add(record);
            }
        }
        PointsHolder holder = new PointsHolder();
        holder.setRecordList(list);
        // The total is read directly from data.points, not computed from the record amounts, so it
        // stays set even when no records are present.
        holder.setTotal(jsonPoints.optInt("points"));
        return holder;

    }

}
