/*
 * Parses the points exchange mall's JSON responses into models. parserHome builds the home view:
 * the user's points, the today-signed flag, and goods and coupons grouped into rows of three.
 * parserGoodDetail flattens one exchange item. Two private helpers convert spec arrays into
 * GoodSize entries with leaf options, and a keyed object into an insertion-ordered map of
 * GoodPrice.
 */
package com.brinenix.hwzs.net.json.business;

import com.brinenix.hwzs.model.comm.Obj;
import com.brinenix.hwzs.model.hwzj.ExchangeGood;
import com.brinenix.hwzs.model.hwzj.ExchangeGoodDetail;
import com.brinenix.hwzs.model.hwzj.ExchangeMall;
import com.brinenix.hwzs.model.hwzj.GoodCoupon;
import com.brinenix.hwzs.model.hwzj.GoodPrice;
import com.brinenix.hwzs.model.hwzj.GoodSize;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心模块Json解析
 */

public class ExchangeJsonParser {

    public static ExchangeMall parserHome(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
        ExchangeMall mall = new ExchangeMall();
        mall.setUserPoint(jsonObject.optInt("points"));
        // Any positive isSignToday counts as signed; an absent key gives false.
        mall.setTodaySigned(jsonObject.optInt("isSignToday") > 0);

        // Goods are stored as a list of rows; the outer list is created first, so a missing
        // "goods" array yields no rows instead of null.
        mall.setGoodList(new ArrayList<>());
        JSONArray arr = jsonObject.optJSONArray("goods");
        if (arr != null && arr.length() > 0) {
            List<ExchangeGood> row = null;
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                // A new row starts at indices 0, 3, 6 and so on, so seven goods give rows of 3, 3
                // and 1; row is always assigned at i = 0 before its first add.
                boolean newRow = i % 3 == 0;
                if (newRow) {
                    row = new ArrayList<>();
                    mall.getGoodList().add(row);
                }
                JSONObject goodJson = arr.getJSONObject(i);
                ExchangeGood good = new ExchangeGood();
                good.setId(goodJson.optString("skuId"));
                good.setName(goodJson.optString("skuName"));
                good.setPicUrl(goodJson.optString("picUrl"));
                good.setAmount(goodJson.optInt("exchangePoints"));
                // Every good taken from the goods array gets type 0.
                good.setType(0);
                row.add(good);
            }
        }

        // Coupons use the same three-per-row grouping as goods, with their points read from
        // receivePoints.
        mall.setCouponList(new ArrayList<>());
        JSONArray arr2 = jsonObject.optJSONArray("coupons");
        if (arr2 != null && arr2.length() > 0) {
            List<GoodCoupon> row = null;
            int len = arr2.length();
            for (int i = 0; i < len; i++) {
                boolean newRow = i % 3 == 0;
                if (newRow) {
                    row = new ArrayList<>();
                    mall.getCouponList().add(row);
                }
                JSONObject goodJson = arr2.getJSONObject(i);
                GoodCoupon good = new GoodCoupon();
                good.setId(goodJson.optString("couponId"));
                good.setName(goodJson.optString("name"));
                good.setPremiseAmount(JsonHelper.parserFloat(goodJson, "premiseAmount", 0));
                good.setReduceAmount(JsonHelper.parserFloat(goodJson, "reduceAmount", 0));
                good.setPoints(goodJson.optInt("receivePoints"));
                row.add(good);
            }
        }
        return mall;
    }

    public static ExchangeGoodDetail parserGoodDetail(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
        ExchangeGoodDetail good = new ExchangeGoodDetail();
        good.setId(jsonObject.optString("spuId"));
        good.setName(jsonObject.optString("spuName"));
        good.setSkuId(jsonObject.optString("skuId"));
        good.setSkuName(jsonObject.optString("skuName"));
        // picUrls is read with optJSONArray, so a missing key hands null to
        // JsonHelper.parserStringList.
        good.setPicUrls(JsonHelper.parserStringList(jsonObject.optJSONArray("picUrls")));
        good.setSpecNames(jsonObject.optString("specNames"));

        good.setExchangePoints(jsonObject.optInt("exchangePoints"));
        good.setStock(jsonObject.optInt("stock"));
        good.setSellPoint(jsonObject.optString("sellPoint"));

        good.setParams(jsonObject.optString("parameters"));
        good.setDetailH5(jsonObject.optString("goodsDetailH5"));
        return good;
    }

    /**
     * Returns null, not an empty list, when the array is null or empty; each size that is present
     * always gets a non-null leaf list.
     */
    static private List<GoodSize> parserGoodSizeList(JSONArray arr) throws JSONException {
        if (arr != null && arr.length() > 0) {
            List<GoodSize> sizeList = new ArrayList<>();
            int len2 = arr.length();
            for (int i = 0; i < len2; i++) {
                JSONObject objectJson = arr.getJSONObject(i);
                GoodSize size = new GoodSize();
                size.setId(objectJson.optString("id"));
                size.setName(objectJson.optString("value"));
                size.setGoodId(objectJson.optString("spuId"));
                size.setLeafList(new ArrayList<>());
                // Nested "leaf" entries become Obj id/value pairs; a missing leaf array leaves the
                // list empty.
                JSONArray arr2 = objectJson.optJSONArray("leaf");
                if (arr2 != null && arr2.length() > 0) {
                    int len3 = arr2.length();
                    for (int j = 0; j < len3; j++) {
                        JSONObject leafJson = arr2.getJSONObject(j);
                        Obj obj = new Obj();
                        obj.setId(leafJson.optString("id"));
                        obj.setValue(leafJson.optString("value"));
                        size.getLeafList().add(obj);
                    }
                }
                sizeList.add(size);
            }
            return sizeList;
        } else {
            return null;
        }
    }

    /**
     * Always returns a map, which is empty for null or empty input. Each member name becomes the
     * map key, and LinkedHashMap keeps the order in which names() reported them.
     */
    static private LinkedHashMap<String, GoodPrice> parserGoodPriceList(JSONObject objectList) throws JSONException {
        LinkedHashMap<String, GoodPrice> linkedHashMap = new LinkedHashMap<>();
        if (objectList != null && objectList.length() > 0) {

            JSONArray nameArr = objectList.names();
            int len2 = nameArr.length();
            for (int i = 0; i < len2; i++) {
                String key = nameArr.getString(i);
                // getJSONObject throws if any member's value is not an object, which aborts the
                // whole map.
                JSONObject objectJson = objectList.getJSONObject(key);

                GoodPrice price = new GoodPrice();
                price.setId(objectJson.optString("skuId"));
                price.setPicUrl(objectJson.optString("picUrl"));
                price.setOriginPrice(JsonHelper.parserFloat(objectJson, "marketPrice", 0));
                price.setPrice(JsonHelper.parserFloat(objectJson, "salesPrice", 0));
                price.setSaleCount(objectJson.optInt("saleNum"));
                price.setStock(objectJson.optInt("stock"));
                price.setCartId(JsonHelper.optString(objectJson, "cartId"));
                // The count is set to 1 regardless of the JSON.
                price.setCount(1);
                price.setPoints(objectJson.optInt("exchangePoints"));
                price.setSize(new ArrayList<>());
                // Each spec element becomes an Obj in the size list; an absent "specs" array
                // leaves that list empty but non-null.
                JSONArray jsonArray = objectJson.optJSONArray("specs");
                if (jsonArray != null && jsonArray.length() > 0) {
                    int len3 = jsonArray.length();
                    for (int j = 0; j < len3; j++) {
                        JSONObject objectJson2 = jsonArray.getJSONObject(j);
                        Obj obj = new Obj();
                        obj.setId(objectJson2.optString("id"));
                        obj.setValue(objectJson2.optString("value"));
                        price.getSize().add(obj);
                    }
                }
                linkedHashMap.put(key, price);
            }
        }
        return linkedHashMap;
    }

}
