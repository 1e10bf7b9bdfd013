/*
 * Feeds JSON bodies through the body helper into HwzsJsonParser and checks the models: one forum
 * post from postbarList, then the comment holder that commentList builds from that post and a
 * comment array.
 */
package com.brinenix.hwzs.net.json.business;

import static com.brinenix.hwzs.net.json.business.CommJsonParserTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.model.comment.CommentHolder;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The forum feed and a post's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class HwzsJsonParserTest {

    @Test
    public void feedAndComments() throws Exception {
        // Numeric 0/1 flags such as isEssence, isOfficial and isTop must come out as booleans, and
        // mediaPictureList keeps both picture URLs in the item.
        List<HwzsNewItem> feed = HwzsJsonParser.postbarList(body("{'records':[{'id':12,'userHeaderUrl':'http://p/h.jpg',"
                + "'userName':'张三','timeDesc':'3分钟前','title':'今天','textDesc':'扫完了','mediaType':1,"
                + "'mediaPictureList':['http://p/1.jpg','http://p/2.jpg'],'zanIsAlready':true,'zanCount':4,"
                + "'commentCount':2,'isEssence':1,'isOfficial':0,'isTop':1,'detailH5':'http://h5/12'}],'total':1}"))
                .getNewsList();
        HwzsNewItem item = feed.get(0);
        assertEquals(12L, item.getId());
        assertEquals("张三", item.getUserName());
        assertEquals("扫完了", item.getTextDesc());
        assertEquals(1, item.getMediaType());
        assertEquals(2, item.getMediaPictureList().size());
        assertTrue(item.isZanIsAlready());
        assertEquals(4, item.getZanCount());
        assertTrue(item.isEssence());
        assertFalse(item.isOfficial());
        assertTrue(item.isTop());
        // An empty records array and a literal null body must both yield an empty list that can be
        // called on, so callers can iterate without a null check.
        assertTrue(HwzsJsonParser.postbarList(body("{'records':[]}")).getNewsList().isEmpty());
        assertTrue(HwzsJsonParser.postbarList(body("null")).getNewsList().isEmpty());

        CommentHolder holder = HwzsJsonParser.commentList(item, body("[{'commentId':'c1','friendUid':'7',"
                + "'firendNickname':'李四','firendHead':'http://p/l.jpg','content':'辛苦了','great':3,'greatMyself':1,"
                + "'sendTime':'刚刚','reply':[{'commentId':'c2','friendUid':'42','firendNickname':'张三','content':'谢谢'}]}]"));
        // The holder's totals come from the post, not from the comment array: 2 is the post's
        // commentCount and 4 its zanCount, while the comment's own great of 3 shows up only on the
        // comment.
        assertEquals(2, holder.getComment());
        assertEquals(4, holder.getGreat());
        assertTrue(holder.isGreatMyself());
        Comment comment = holder.getCommentList().get(0);
        assertEquals("c1", comment.getCommentId());
        assertEquals("李四", comment.getFriendNickName());
        assertEquals("http://p/l.jpg", comment.getFriendHead());
        assertTrue(comment.isGreatMyself());
        assertEquals(3, comment.getGreat());
        // The reply text carries the replier's name ahead of the reply content, so it contains 张三
        // and ends with 谢谢.
        assertTrue(comment.getReplysText().contains("张三"));
        assertTrue(comment.getReplysText().endsWith("谢谢"));
    }
}
