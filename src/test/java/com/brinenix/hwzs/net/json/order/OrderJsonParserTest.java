package com.brinenix.hwzs.net.json.order;

import static com.brinenix.hwzs.net.json.business.CommJsonParserTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinenix.hwzs.model.order.OrderEvaluateReleaseData;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.model.order.net.OrderEvaluateData;
import com.brinenix.hwzs.model.order.net.OrderGoodsData;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An order's detail, its evaluations and the evaluation form built from it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJsonParserTest {

    static final String ORDER = "{'id':'o-1','orderNo':'N001','status':'3','statusDesc':'已完成','orderTime':'2024-05-01 10:00',"
            + "'paymentWay':'2','paymentType':'1','salesPrice':'39.80','freightPrice':'0.00','couponPrice':'5.00',"
            + "'paymentPoints':'','paymentPrice':'34.80','isPay':1,'isComment':0,'isRefund':1,"
            + "'orderItems':[{'id':91,'orderItemId':91,'skuId':501,'skuName':'杯子','picUrl':'http://p/r.jpg','salesPrice':'19.90',"
            + "'specNames':'红色','quantity':2},{'id':92,'orderItemId':92,'skuId':502,'skuName':'碗','quantity':'1'}],"
            + "'logistics':{'userName':'张三','telNum':'13800000000','address':'江苏省南京市玄武区中山路1号'},"
            + "'orderRefund':{'statusDesc':'退款审核中','refuseRefundReson':'','refundAmount':'34.80','createTime':'2024-05-03',"
            + "'refundResonDesc':'质量问题','refundRemark':'破了','picUrls':['http://p/x.jpg']}}";

    @Test
    public void detail() throws Exception {
        OrderDetailData order = OrderJsonParser.parseJsonDetail(body(ORDER));
        assertEquals("o-1", order.getId());
        assertEquals("N001", order.getOrderNo());
        assertEquals("3", order.getStatus());
        assertEquals("34.80", order.getPaymentPrice());
        assertEquals("5.00", order.getCouponPrice());
        assertEquals("2", order.getPaymentWay());
        assertEquals(1, order.getIsPay());
        assertEquals(0, order.getIsComment());
        assertEquals(1, order.getIsRefund());
        assertEquals("张三", order.getLogistics().getUserName());
        assertEquals("江苏省南京市玄武区中山路1号", order.getLogistics().getAddress());
        assertEquals("质量问题", order.getOrderRefund().getRefundResonDesc());
        assertEquals("34.80", order.getOrderRefund().getRefundAmount());
        assertEquals("http://p/x.jpg", order.getOrderRefund().getPicUrls().get(0));
        OrderGoodsData goods = order.getOrderItems().get(0);
        assertEquals(Long.valueOf(501), goods.getSkuId());
        assertEquals("2", goods.getQuantity());
        assertEquals("19.90", goods.getSalesPrice());

        List<OrderEvaluateReleaseData> form = OrderEvaluateReleaseData.formatEmpty(order);
        assertEquals(2, form.size());
        assertEquals("91", String.valueOf(form.get(0).getOrderItemId()));
        assertEquals("杯子", form.get(0).getSkuName());
        assertEquals("1", form.get(1).getQuantity());
        assertEquals(5f, form.get(0).getStar(), 0);

        assertNull(OrderJsonParser.parseJsonDetail(body("{'id':'o-2','status':'0'}")).getOrderRefund());
    }

    @Test
    public void evaluations() throws Exception {
        OrderDetailData order = OrderJsonParser.parseJsonDetail(body(ORDER));
        List<OrderEvaluateData> list = OrderJsonParser.parseJsonEvaluateList(body("[{'skuId':502,'score':4,'content':'结实',"
                + "'picUrls':['http://p/e.jpg']},{'skuId':501,'score':5,'content':'好'}]"));
        Map<Long, OrderGoodsData> goods = OrderGoodsData.formatMap(order.getOrderItems());
        assertEquals("碗", goods.get(list.get(0).getSkuId()).getSkuName());
        assertEquals(4, list.get(0).getScore(), 0);
        assertEquals("结实", list.get(0).getContent());
        assertEquals("http://p/e.jpg", list.get(0).getPicUrls().get(0));
        assertEquals("杯子", goods.get(list.get(1).getSkuId()).getSkuName());
        assertEquals(0, OrderJsonParser.parseJsonEvaluateList(body("[]")).size());
    }
}
