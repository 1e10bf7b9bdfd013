package com.brinenix.hwzs.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinenix.hwzs.model.Place;
import com.brinenix.hwzs.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void locationIsBeijingUntilAValidPlaceIsSaved() {
        assertEquals("110000", LocationCache.getLocationCache().getCode());
        assertEquals("北京市", LocationCache.getLocationCache().getName());
        LocationCache.setLocationCache(new Place("", "无效"));
        assertEquals("110000", LocationCache.getLocationCache().getCode());
        LocationCache.setLocationCache(new Place("310000", "上海市"));
        assertEquals("上海市", LocationCache.getLocationCache().getName());
    }

    @Test
    public void clearedUserIsGone() {
        User user = new User();
        user.setUserId("7");
        user.setSessionKey("key-7");
        UserCache.setUser(user);
        assertEquals("key-7", UserCache.getUser().getSessionKey());
        UserCache.setUser(null);
        assertNull(UserCache.getUser());
    }
}
