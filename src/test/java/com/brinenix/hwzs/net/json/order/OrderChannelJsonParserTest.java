/*
 * Checks that OrderChannelJsonParser.orderPage turns a page body's records into order models in
 * record order, and returns an empty list for no records or a null body.
 */
package com.brinenix.hwzs.net.json.order;

import static com.brinenix.hwzs.net.json.business.CommJsonParserTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinenix.hwzs.model.order.net.OrderDetailData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page of my orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderChannelJsonParserTest {

    @Test
    public void page() throws Exception {
        // The first record is the shared ORDER body of OrderJsonParserTest, so the o-1
        // expectations follow it; the second shows status kept as the string "0" and isPay as an
        // int.
        List<OrderDetailData> page = OrderChannelJsonParser.orderPage(body("{'records':[" + OrderJsonParserTest.ORDER
                + ",{'id':'o-2','status':'0','statusDesc':'待付款','isPay':0,'orderItems':[]}],'total':2,'current':1,'size':10}"));
        assertEquals(2, page.size());
        assertEquals("o-1", page.get(0).getId());
        assertEquals("已完成", page.get(0).getStatusDesc());
        assertEquals("34.80", page.get(0).getPaymentPrice());
        assertEquals("杯子", page.get(0).getOrderItems().get(0).getSkuName());
        assertEquals("0", page.get(1).getStatus());
        assertEquals(0, page.get(1).getIsPay());
        assertTrue(OrderChannelJsonParser.orderPage(body("{'records':[]}")).isEmpty());
        assertTrue(OrderChannelJsonParser.orderPage(body("null")).isEmpty());
    }
}
