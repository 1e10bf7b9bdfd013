/*
 * Checks HwzjJsonParser on mall bodies: the home with categories, tags and modules, the category
 * tree, a goods list page, a good's detail with its sku selection and comments, the pre-order, and
 * the bare id and order number bodies. Each literal is wrapped by CommJsonParserTest.body. The
 * detail test also calls resetPriceId, checking how a spec change picks a different sku from
 * skuMap.
 */
package com.brinenix.hwzs.net.json.business;

import static com.brinenix.hwzs.net.json.business.CommJsonParserTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinenix.hwzs.model.hwzj.GoodCategory;
import com.brinenix.hwzs.model.hwzj.GoodDetail;
import com.brinenix.hwzs.model.hwzj.GoodPrice;
import com.brinenix.hwzs.model.hwzj.HwzjHolder;
import com.brinenix.hwzs.model.hwzj.HwzjModuleGood;
import com.brinenix.hwzs.model.hwzj.PreOrder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mall home, categories, goods lists, goods detail and the order steps.
 */
@RunWith(RobolectricTestRunner.class)
public class HwzjJsonParserTest {

    @Test
    public void homeAndLists() throws Exception {
        HwzjHolder home = HwzjJsonParser.parserMallHome(body("{'categorys':[{'id':'1','name':'清洁','picUrl':'http://p/c1.jpg',"
                + "'icon':'i','description':'d'},{'id':'','name':'无id'}],'mallTags':['正品','包邮'],'modules':["
                + "{'moduleId':'m1','moduleName':'热卖','moduleType':'3','moduleGoods':[{'goodsId':'5','goodsName':'杯子',"
                + "'goodsType':'2','compositeId':'1','picUrl':'http://p/g5.jpg','saleNum':9,'spuPrice':'19.90'},"
                + "{'goodsId':'6','goodsName':'无分类'}]},{'moduleName':'无id','moduleGoods':[{'goodsId':'7','compositeId':'1'}]}]}"));
        // The category with an empty id is dropped.
        assertEquals(1, home.getCategoryList().size());
        assertEquals("清洁", home.getCategoryList().get(0).getName());
        assertEquals("http://p/c1.jpg", home.getCategoryList().get(0).getPicUrl());
        assertEquals(2, home.getMallTags().size());
        // The module without a moduleId is dropped along with its goods.
        assertEquals(1, home.getModuleList().size());
        HwzjModuleGood good = home.getModuleList().get(0).getGoodList().get(0);
        // Of the first module's two goods only the fully described one, 5, is kept.
        assertEquals(1, home.getModuleList().get(0).getGoodList().size());
        assertEquals("5", good.getGoodId());
        // spuPrice "19.90" becomes 19.9f, hence the tolerance.
        assertEquals(19.9f, good.getPrice(), 0.001);

        List<GoodCategory> tree = HwzjJsonParser.parserGoodCategorys(body("[{'id':'1','name':'清洁','children':["
                + "{'id':'11','parentId':'1','name':'扫把','picUrl':'http://p/11.jpg'}]},{'id':'2','name':'空'}]"));
        assertEquals("11", tree.get(0).getSubList().get(0).getId());
        assertEquals("1", tree.get(0).getSubList().get(0).getParentId());
        assertEquals("扫把", tree.get(0).getSubList().get(0).getName());
        // A category without children gets an empty sub list.
        assertTrue(tree.get(1).getSubList().isEmpty());

        List<HwzjModuleGood> page = HwzjJsonParser.parserGoodList(body("{'records':[{'spuId':'5','name':'杯子',"
                + "'spuPrice':'19.90','marketPrice':29,'saleNum':9,'picUrls':['http://p/a.jpg','http://p/b.jpg']}],'total':1}"));
        assertEquals("5", page.get(0).getGoodId());
        assertEquals("杯子", page.get(0).getGoodName());
        // A list page reads records; marketPrice becomes the origin price and the first of picUrls
        // becomes picUrl.
        assertEquals(29f, page.get(0).getOriginPrice(), 0);
        assertEquals("http://p/a.jpg", page.get(0).getPicUrl());
    }

    @Test
    public void detail() throws Exception {
        GoodDetail detail = HwzjJsonParser.parserGoodDetail(body("{'spuId':'5','sellPoint':'好杯子','picUrls':['http://p/a.jpg'],"
                + "'goodsDetailH5':'http://h5/5','parameters':null,'collectId':null,"
                + "'coupons':[{'couponId':'k1','name':'减5','premiseAmount':50,'reduceAmount':5,'isReceive':1},"
                + "{'couponId':'k2','name':'减10','premiseAmount':100,'reduceAmount':10,'isReceive':0}],"
                + "'spuSpecTree':[{'id':'1','value':'颜色','spuId':'5','leaf':[{'id':'11','value':'红色'},{'id':'12','value':'蓝色'}]},"
                + "{'id':'2','value':'尺寸','spuId':'5','leaf':[{'id':'21','value':'大'}]}],"
                + "'skuMap':{'11|21':{'skuId':'501','picUrl':'http://p/r.jpg','marketPrice':29,'salesPrice':'19.90','saleNum':3,"
                + "'stock':8,'cartId':null,'specs':[{'id':'11','value':'红色'},{'id':'21','value':'大'}]},"
                + "'12|21':{'skuId':'502','salesPrice':21,'stock':0,'cartId':'c7','specs':[]}},"
                + "'goodsComments':[{'id':'g1','nickName':'张三','headimgUrl':'http://p/h.jpg','content':'好',"
                + "'picUrls':['http://p/x.jpg'],'createTime':'2024-05-01','specNames':'红色 大','score':5,'level':1}]}"));
        assertEquals("5", detail.getId());
        assertEquals("好杯子", detail.getName());
        // A null collectId gives a null like id, and a null parameters gives null params.
        assertNull(detail.getLikeId());
        assertNull(detail.getParams());
        assertEquals("http://h5/5", detail.getDetailH5Url());
        // The detail's own coupon is k2, the one not yet received, while both coupons stay in the
        // list.
        assertEquals("k2", detail.getCoupon().getId());
        assertTrue(detail.getGoodCouponList().get(0).isReceive());
        assertFalse(detail.getGoodCouponList().get(1).isReceive());
        assertEquals("颜色", detail.getSizeList().get(0).getName());
        assertEquals("12", detail.getSizeList().get(0).getLeafList().get(1).getId());
        assertEquals("蓝色", detail.getSizeList().get(0).getLeafList().get(1).getValue());

        GoodPrice price = detail.getChoice();
        // The starting choice is the key "11|21": the first leaf of each spec, joined by |, which
        // is how skuMap is keyed.
        assertEquals("11|21", detail.getPriceId());
        assertEquals("501", price.getId());
        assertEquals(19.9f, price.getPrice(), 0.001);
        assertEquals(8, price.getStock());
        // A fresh choice starts with a count of 1.
        assertEquals(1, price.getCount());
        assertNull(price.getCartId());
        // The spec values of the chosen sku are joined by a space.
        assertEquals("红色 大", price.getSizesSimple());
        // Replacing spec 0's leaf with "12" turns the key into "12|21", selecting sku 502, whose
        // cartId is c7.
        detail.resetPriceId(0, "12");
        assertEquals("c7", detail.getChoice().getCartId());

        assertEquals("张三", detail.getCommentList().get(0).getName());
        assertEquals("http://p/h.jpg", detail.getCommentList().get(0).getHeadPicUrl());
        // specNames becomes the comment's good description.
        assertEquals("红色 大", detail.getCommentList().get(0).getGoodDesc());

        // data may be a bare string or a bare number; both come back as strings.
        assertEquals("f9", HwzjJsonParser.parserLikeId(body("'f9'")));
        assertEquals("33", HwzjJsonParser.parserAddCarId(body("33")));
    }

    @Test
    public void order() throws Exception {
        PreOrder order = HwzjJsonParser.parserPreOrder(body("{'orderItems':[{'skuId':'501','spuName':'杯子','picUrl':'http://p/r.jpg',"
                + "'quantity':2,'salesPrice':'19.90','specNames':'红色'}],'totalPrice':'39.80','freightPrice':'0',"
                + "'defaultAddress':{'id':'7','userName':'张三','telNum':'138','provinceName':'江苏省','isDefault':1},"
                + "'coupons':[{'userCouponId':'u1','name':'减5','premiseAmount':30,'reduceAmount':5},{'userCouponId':'u2','reduceAmount':1}]}"));
        // totalPrice "39.80" becomes the amount and freightPrice "0" the express fee.
        assertEquals(39.8f, order.getAmount(), 0.001);
        assertEquals(0f, order.getExpressFee(), 0);
        assertEquals("7", order.getAddress().getId());
        // The first coupon in the body, u1, starts out chosen, and both coupons stay in the list.
        assertEquals("u1", order.getChoiceCoupon().getId());
        assertEquals(2, order.getCouponList().size());
        // The good count is the item's quantity, 2, not the number of items.
        assertEquals(2, order.getGoodCount());
        assertEquals("杯子", order.getGoodList().get(0).getName());
        assertEquals("红色", order.getGoodList().get(0).getSizeDesc());
        assertEquals(19.9f, order.getGoodList().get(0).getPrice(), 0.001);

        PreOrder bare = HwzjJsonParser.parserPreOrder(body("{'totalPrice':10,'defaultAddress':{'userName':'无id'}}"));
        // An address without an id gives a null address, and no coupons gives no chosen coupon.
        assertNull(bare.getAddress());
        assertNull(bare.getChoiceCoupon());

        // The order number is read from data.orderId.
        assertEquals("o-1", HwzjJsonParser.parserOrderNo(body("{'orderId':'o-1'}")));
    }
}
