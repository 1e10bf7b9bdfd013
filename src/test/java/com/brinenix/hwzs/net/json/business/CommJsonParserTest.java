/*
 * Feeds JSON literals straight into CommJsonParser's static methods and checks the models through
 * their getters. body() wraps any data literal in a success envelope and turns single quotes into
 * double quotes, so the literals stay readable inside Java strings. The exchange and mall parser
 * tests import body() from here.
 */
package com.brinenix.hwzs.net.json.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.model.comm.Coupon;
import com.brinenix.hwzs.model.comm.Favorites;
import com.brinenix.hwzs.model.comm.PointsHolder;
import com.brinenix.hwzs.model.comm.Shopping;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Address, cart, favourite, coupon and points bodies as the server sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommJsonParserTest {

    public static String body(String data) {
        // body("null") gives {"code":0,"msg":"ok","data":null}; every single quote is replaced,
        // including any inside the data.
        return ("{'code':0,'msg':'ok','data':" + data + "}").replace('\'', '"');
    }

    @Test
    public void addresses() throws Exception {
        List<Address> list = CommJsonParser.addressList(body("[{'id':7,'userId':'1','userName':'张三',"
                + "'telNum':'13800000000','provinceName':'江苏省','cityName':'南京市','countyName':'玄武区',"
                + "'detailInfo':'中山路1号','postalCode':'210000','isDefault':1},{'userName':'无id'}]"));
        // The second entry has no id and is dropped.
        assertEquals(1, list.size());
        Address a = list.get(0);
        // A numeric id 7 comes back as the string "7".
        assertEquals("7", a.getId());
        assertEquals("张三", a.getName());
        assertEquals("13800000000", a.getTelNum());
        // isDefault 1 reads as the default address; 0 reads as not default.
        assertTrue(a.isDef());
        // The short form joins province, city and county with no separator; getAddress adds the
        // detail line after them.
        assertEquals("江苏省南京市玄武区", a.getAddressSimple2());
        assertEquals("江苏省南京市玄武区中山路1号", a.getAddress());
        // A null data gives an empty list, not null.
        assertTrue(CommJsonParser.addressList(body("null")).isEmpty());

        Address saved = CommJsonParser.parserAddress(body("{'id':'8','userName':'李四','isDefault':0}"));
        assertEquals("8", saved.getId());
        assertFalse(saved.isDef());
    }

    @Test
    public void cartAndFavourites() throws Exception {
        List<Shopping> cart = CommJsonParser.parserShoppingCar(body("[{'cartId':'c1','skuId':'11','sellPoint':'好杯子',"
                + "'specNames':'红色','picUrl':'http://p/1.jpg','nowPrice':'12.50','quantity':2,'offShelf':0,"
                + "'specs':[{'id':'21','value':'红色'}]},{'cartId':'c2','skuId':'12','nowPrice':3}]"));
        // The second row is kept although it lacks most fields; its specs come back as an empty
        // list.
        assertEquals(2, cart.size());
        Shopping row = cart.get(0);
        assertEquals("c1", row.getId());
        assertEquals("11", row.getSkuId());
        assertEquals("好杯子", row.getSellPoint());
        // The price string "12.50" becomes the float 12.5; a plain number such as 3 is read as
        // well.
        assertEquals(12.5f, row.getNowPrice(), 0);
        assertEquals(2, row.getQuantity());
        assertEquals("红色", row.getSpecs().get(0).getValue());
        assertTrue(cart.get(1).getSpecs().isEmpty());

        List<Favorites> favourites = CommJsonParser.favorites(body("[{'collectId':'f1','skuId':'11','spuId':'5',"
                + "'sellPoint':'好杯子','nowPrice':'9.9','offShelf':1}]"));
        Favorites f = favourites.get(0);
        // collectId becomes the favourite's id; offShelf 1 reads as off the shelf.
        assertEquals("f1", f.getId());
        assertEquals("5", f.getSpuId());
        assertEquals("11", f.getSkuId());
        assertEquals(9.9f, f.getNowPrice(), 0.001);
        assertTrue(f.isOffShelf());
    }

    @Test
    public void couponsAndPoints() throws Exception {
        List<Coupon> coupons = CommJsonParser.parserCoupons(body("[{'couponId':'k1','couponCode':3,'name':'满100减10',"
                + "'premiseAmount':'100','reduceAmount':10,'status':'1','validBeginTime':'2024-01-01',"
                + "'validEndTime':'2024-12-31'}]"));
        Coupon c = coupons.get(0);
        // status stays a string, while premiseAmount given as a string and reduceAmount given as a
        // number both become floats.
        assertEquals("1", c.getStatus());
        assertEquals("满100减10", c.getName());
        assertEquals(100f, c.getPremiseAmount(), 0);
        assertEquals(10f, c.getReduceAmount(), 0);
        assertEquals("2024-12-31", c.getValidEndTime());

        PointsHolder points = CommJsonParser.parserPoints(body("{'points':35,'pointsRecordDetails':{'records':["
                + "{'amount':5,'description':'签到','createTime':'2024-05-01 08:00:00','recordType':1},"
                + "{'amount':-20,'description':'兑换商品','createTime':'2024-05-02 09:00:00','recordType':8}]}}"));
        // The total comes from points, and the records from pointsRecordDetails.records, with
        // description as the name and createTime as the time.
        assertEquals(35, points.getTotal());
        assertEquals(2, points.getRecordList().size());
        assertEquals("签到", points.getRecordList().get(0).getName());
        assertEquals("2024-05-01 08:00:00", points.getRecordList().get(0).getTime());
        // The +5 record is not a reduction; the −20 record is, and it keeps its sign.
        assertFalse(points.getRecordList().get(0).isRedu());
        assertTrue(points.getRecordList().get(1).isRedu());
        assertEquals(-20, points.getRecordList().get(1).getAmount());
        // A user with no point records.
        assertTrue(CommJsonParser.parserPoints(body("{'points':0}")).getRecordList().isEmpty());
    }
}
