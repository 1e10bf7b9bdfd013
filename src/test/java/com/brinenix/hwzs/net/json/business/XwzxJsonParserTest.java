/*
 * Checks XwzxJsonParser on the news home and on article comments: channel groups with banners and
 * news, the flattened rows a group hands its adapter, a comment page, and one comment with its
 * replies.
 */
package com.brinenix.hwzs.net.json.business;

import static com.brinenix.hwzs.net.json.business.CommJsonParserTest.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.model.comment.CommentHolder;
import com.brinenix.hwzs.model.xwzx.XwzxNewEntity;
import com.brinenix.hwzs.model.xwzx.XwzxNewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The news home, grouped by channel, and the comments of an article.
 */
@RunWith(RobolectricTestRunner.class)
public class XwzxJsonParserTest {

    @Test
    public void groups() throws Exception {
        List<XwzxNewGroup> groups = XwzxJsonParser.parserXwzxNewGroups(body("[{'channelId':'3','title':'环保聚焦','icon':'http://p/i.png',"
                + "'banners':[{'newId':'b1','imageUrl':'http://p/b1.jpg','title':'头条','detailH5':'http://h5/b1'},{'newId':'b2','title':'无图'}],"
                + "'news':[{'newId':'n1','title':'一','content':'c','introduction':'i','source':'新华','comment':2,'great':5,"
                + "'imageUrl':'http://p/n1.jpg','detailH5':'http://h5/n1'},"
                + "{'newId':'n2','title':'二','videoUrl':'http://v/n2.mp4','videoDuration':61},{'newId':'n3','title':'三'},{'title':'无id'}]},"
                + "{'channelId':'4','title':'热点','banners':[],'news':[]}]"));
        // Only one group survives, with one banner and three news: the second channel (empty
        // banners and news, no icon), the banner b2 lacking an imageUrl and the news entry lacking
        // a newId are all dropped.
        assertEquals(1, groups.size());
        assertTrue(XwzxJsonParser.parserXwzxNewGroups(body("null")).isEmpty());
        XwzxNewGroup group = groups.get(0);
        assertEquals(1, group.getBanner().size());
        assertEquals(3, group.getNews().size());
        XwzxNewEntity first = group.getNews().get(0);
        assertEquals("n1", first.getNewId());
        assertEquals("新华", first.getSource());
        assertEquals(2, first.getComment());
        assertEquals(5, first.getGreat());
        assertEquals("http://h5/n1", first.getDetailH5());
        assertEquals(61L, group.getNews().get(1).getVideoDuration());

        // getAdapterData flattens the group into five rows with item types 4, 2, 0, 1, 3 in that
        // order; the type 2 row carries the whole banner list as its tag, and the last row's title
        // is 更多 followed by the channel title.
        List<XwzxNewEntity> rows = group.getAdapterData();
        assertEquals(5, rows.size());
        assertEquals(4, rows.get(0).getItemType());
        assertEquals(2, rows.get(1).getItemType());
        assertEquals(group.getBanner(), rows.get(1).getTag());
        assertEquals(0, rows.get(2).getItemType());
        assertEquals(1, rows.get(3).getItemType());
        assertEquals(3, rows.get(4).getItemType());
        assertEquals("更多环保聚焦", rows.get(4).getTitle());
    }

    @Test
    public void comments() throws Exception {
        CommentHolder holder = XwzxJsonParser.parserNewsComments(body("{'comment':1,'great':7,'greatMyself':0,'list':["
                + "{'commentId':'c1','friendUid':'7','firendNickname':'李四','firendHead':'http://p/l.jpg',"
                + "'content':'好文','great':1,'greatMyself':1,'sendTime':'刚刚'}]}"));
        // Holder totals come from the top-level comment, great and greatMyself fields, so
        // greatMyself 0 gives false even though the listed comment has greatMyself 1.
        assertEquals(1, holder.getComment());
        assertEquals(7, holder.getGreat());
        assertFalse(holder.isGreatMyself());
        assertEquals("李四", holder.getCommentList().get(0).getFriendNickName());
        // A comment with no reply field keeps replys null rather than an empty list.
        assertNull(holder.getCommentList().get(0).getReplys());

        Comment parent = XwzxJsonParser.parserNewsCommentItem(body("{'commentId':'c1','firendNickname':'李四','content':'好文',"
                + "'reply':[{'commentId':'c2','friendUid':'42','firendNickname':'张三','content':'同意'}]}"));
        assertEquals("c1", parent.getCommentId());
        // Replies read firendNickname into getFriendName, while top-level comments expose the same
        // field as getFriendNickName.
        assertEquals("张三", parent.getReplys().get(0).getFriendName());
        assertEquals("同意", parent.getReplys().get(0).getContent());
        assertTrue(parent.getReplysText().endsWith("同意"));
    }
}
