/*
 * Checks that ExchangeJsonParser turns the points mall home and an exchange good's detail into
 * their models. Bodies are built with CommJsonParserTest.body, so each data literal sits inside a
 * success envelope.
 */
package com.brinenix.hwzs.net.json.business;

import static com.brinenix.hwzs.net.json.business.CommJsonParserTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinenix.hwzs.model.hwzj.ExchangeGoodDetail;
import com.brinenix.hwzs.model.hwzj.ExchangeMall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The points mall home and an exchange good.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeJsonParserTest {

    @Test
    public void home() throws Exception {
        ExchangeMall mall = ExchangeJsonParser.parserHome(body("{'points':120,'isSignToday':0,'goods':["
                + "{'skuId':'301','skuName':'毛巾','picUrl':'http://p/1.jpg','exchangePoints':50},"
                + "{'skuId':'302','skuName':'手套','exchangePoints':20},{'skuId':'303'},{'skuId':'304'}],"
                + "'coupons':[{'couponId':'k9','name':'满50减5','premiseAmount':'50','reduceAmount':'5','receivePoints':30}]}"));
        // A home with goods is valid; with only points, as at the end, it is not.
        assertTrue(mall.isValid());
        assertEquals(120, mall.getUserPoint());
        // isSignToday 0 means not yet signed today.
        assertFalse(mall.isTodaySigned());
        // The four goods are split into rows of three: 301, 302 and 303, then 304 alone.
        assertEquals(2, mall.getGoodList().size());
        assertEquals(3, mall.getGoodList().get(0).size());
        assertEquals("301", mall.getGoodList().get(0).get(0).getId());
        assertEquals("毛巾", mall.getGoodList().get(0).get(0).getName());
        // exchangePoints becomes the good's amount.
        assertEquals(50, mall.getGoodList().get(0).get(0).getAmount());
        assertEquals("304", mall.getGoodList().get(1).get(0).getId());
        // Coupons are grouped into rows the same way; receivePoints becomes points and the string
        // "5" becomes 5f.
        assertEquals("k9", mall.getCouponList().get(0).get(0).getId());
        assertEquals(30, mall.getCouponList().get(0).get(0).getPoints());
        assertEquals(5f, mall.getCouponList().get(0).get(0).getReduceAmount(), 0);

        assertFalse(ExchangeJsonParser.parserHome(body("{'points':0}")).isValid());
    }

    @Test
    public void good() throws Exception {
        ExchangeGoodDetail good = ExchangeJsonParser.parserGoodDetail(body("{'spuId':'30','spuName':'毛巾',"
                + "'skuId':'301','skuName':'蓝色毛巾','picUrls':['http://p/1.jpg','http://p/2.jpg'],'specNames':'蓝色',"
                + "'exchangePoints':50,'stock':7,'sellPoint':'吸水毛巾','parameters':'纯棉',"
                + "'goodsDetailH5':'http://h5/30'}"));
        assertEquals("301", good.getSkuId());
        // The name is spuName, 毛巾, not the sku's own name.
        assertEquals("毛巾", good.getName());
        assertEquals(2, good.getPicUrls().size());
        assertEquals("蓝色", good.getSpecNames());
        assertEquals(50, good.getExchangePoints());
        assertEquals(7, good.getStock());
        assertEquals("吸水毛巾", good.getSellPoint());
        // parameters becomes params, and goodsDetailH5 becomes the detail H5 URL.
        assertEquals("纯棉", good.getParams());
        assertEquals("http://h5/30", good.getDetailH5());
    }
}
