/*
 * Runs UserJsonParser over sample bodies: a full login profile, a bare one, the auth and SMS
 * fragments, and a sign-in summary with its day records.
 */
package com.brinenix.hwzs.net.json.business;

import static com.brinenix.hwzs.net.json.business.CommJsonParserTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinenix.hwzs.model.User;
import com.brinenix.hwzs.model.comm.SignHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login, auth and sign-in bodies.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJsonParserTest {

    @Test
    public void login() throws Exception {
        User user = UserJsonParser.parserUser(body("{'userId':'42','sessionKey':'s-1','phone':'13800000000',"
                + "'nickName':'环卫之友42','headimgUrl':'http://p/h.jpg','points':30,'sex':1,'userCode':'u42',"
                + "'auth':1,'authName':'张三','idCard':'320102199001011234','workStreet':'玄武街道',"
                + "'workCertUrl':'http://p/c.jpg','province':'江苏省','city':'南京市','county':'玄武区',"
                + "'address':'中山路1号'}"));
        // The first user is valid with session key s-1; authName feeds getTrueName and headimgUrl
        // feeds getHeadImgUrl, so the JSON names and getter names differ.
        assertTrue(user.isValid());
        assertEquals("s-1", user.getSessionKey());
        assertEquals("42", user.getUserId());
        assertEquals("http://p/h.jpg", user.getHeadImgUrl());
        assertEquals("环卫之友42", user.getNickName());
        assertTrue(user.isAuth());
        assertEquals("张三", user.getTrueName());
        assertEquals("玄武街道", user.getWorkStreet());
        // Province, city and county are joined with single spaces into one text, while address
        // stays apart as the detail line.
        assertEquals("江苏省 南京市 玄武区", user.getAddressText());
        assertEquals("中山路1号", user.getAddressDetail());

        // With only a user id and an empty sessionKey, the parsed user must be neither valid nor
        // authenticated.
        User anonymous = UserJsonParser.parserUser(body("{'userId':'42','sessionKey':''}"));
        assertFalse(anonymous.isValid());
        assertFalse(anonymous.isAuth());

        // isUserAuth reads the auth flag alone, 1 giving true and 0 false; parserSms returns the
        // code field as a string.
        assertTrue(UserJsonParser.isUserAuth(body("{'auth':1}")));
        assertFalse(UserJsonParser.isUserAuth(body("{'auth':0}")));
        assertEquals("1234", UserJsonParser.parserSms(body("{'code':'1234'}")));
    }

    @Test
    public void signIn() throws Exception {
        String json = body("{'isSignToday':1,'points':35,'signNums':2,'exchangeSkuId':'301','records':["
                + "{'userId':'42','signTime':'2024-05-01 08:00:00','days':'2024-05-01'},"
                + "{'userId':'42','signTime':'','days':'2024-05-02'},"
                + "{'userId':'42','signTime':'2024-05-03 08:00:00','days':'2024-05-03'}]}");
        SignHolder holder = UserJsonParser.parserSign(json);
        assertTrue(holder.isTodayIsSign());
        assertEquals(35, holder.getPoints());
        assertEquals(2, holder.getSignCount());
        assertEquals("301", holder.getExchangeSkuId());
        // The record list keeps the days of records that have a sign time: the 05-02 record, whose
        // signTime is empty, is left out, so two of the three days remain.
        assertTrue(holder.getRecordList().contains("2024-05-01"));
        assertFalse(holder.getRecordList().contains("2024-05-02"));
        assertTrue(holder.getRecordList().contains("2024-05-03"));
        // parserIsTodaySign reads the same isSignToday flag that parserSign maps to isTodayIsSign.
        assertTrue(UserJsonParser.parserIsTodaySign(json));
        assertFalse(UserJsonParser.parserIsTodaySign(body("{'isSignToday':0}")));
    }
}
