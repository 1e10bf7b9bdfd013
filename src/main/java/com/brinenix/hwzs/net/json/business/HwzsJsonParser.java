/*
 * Turns news-feed and comment responses into model objects. postbarList reads "data.records" and
 * maps each record through jsonFormatNews, which maps picture arrays with jsonFormatImages; both
 * helpers return empty lists instead of null. commentList combines counts already held by a news
 * item with the comment list parsed from the response's "data" array. Flags that arrive as
 * integers become booleans when they are above zero.
 */
package com.brinenix.hwzs.net.json.business;

import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.model.comment.CommentHolder;
import com.brinenix.hwzs.model.comment.CommentReply;
import com.brinenix.hwzs.model.hwzs.HwzsNewItem;
import com.brinenix.hwzs.model.hwzs.HwzsNewsData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwzsJsonParser {

    public static final String CURRENT = "current";
    public static final String SIZE = "size";
    public static final String TYPE = "type";

    /**
     * The news list is never null; it is empty when "data" or "records" is absent or empty.
     */
    public static HwzsNewsData postbarList(String body) throws JSONException {
        JSONObject root = new JSONObject(body);
        JSONObject data = root.optJSONObject("data");

        HwzsNewsData result = new HwzsNewsData();
        result.setNewsList(jsonFormatNews(data == null ? null : data.optJSONArray("records")));
        return result;
    }

    /**
     * Maps each record to a news item in array order. The list is sized to the record count up
     * front.
     */
    private static List<HwzsNewItem> jsonFormatNews(JSONArray newsArray) {
        if (newsArray == null || newsArray.length() == 0) return new ArrayList<>();

        int newsLength = newsArray.length();
        List<HwzsNewItem> newsList = new ArrayList<>(newsLength);
        for (int i = 0; i < newsLength; i++) {
            JSONObject object = newsArray.optJSONObject(i);
            HwzsNewItem news = new HwzsNewItem();
            news.setId(object.optLong("id"));
            news.setUserHeaderUrl(object.optString("userHeaderUrl"));
            news.setUserName(object.optString("userName"));
            news.setTimeDesc(object.optString("timeDesc"));
            news.setTitle(object.optString("title"));
            news.setTextDesc(object.optString("textDesc"));
            news.setMediaType(object.optInt("mediaType"));
            news.setMediaPictureList(jsonFormatImages(object.optJSONArray("mediaPictureList")));
            news.setMediaVideoUrl(object.optString("mediaVideoUrl"));
            news.setVideoDuration(object.optInt("videoDuration"));
            // "zanIsAlready" is read as a JSON boolean, while the three flags below are integers
            // where any value above zero means true, so 0 or a missing field means false.
            news.setZanIsAlready(object.optBoolean("zanIsAlready"));
            news.setZanCount(object.optInt("zanCount"));
            news.setCommentCount(object.optInt("commentCount"));
            news.setEssence(object.optInt("isEssence") > 0);
            news.setOfficial(object.optInt("isOfficial") > 0);
            news.setTop(object.optInt("isTop") > 0);
            news.setDetailH5(object.optString("detailH5"));
            newsList.add(news);
        }
        return newsList;
    }

    /**
     * Copies picture URLs as they are. Unlike JsonHelper.parserStringList, it does not drop empty
     * strings.
     */
    private static List<String> jsonFormatImages(JSONArray imageArray) {
        if (imageArray == null || imageArray.length() == 0) return new ArrayList<>();

        int length = imageArray.length();
        List<String> imageList = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            imageList.add(imageArray.optString(i));
        }
        return imageList;
    }

    /**
     * The comment count, zan count and own-zan flag come from the item passed in, not from the
     * response. Only the comments are parsed, by XwzxJsonParser.parserNewsComments, from the
     * "data" array, which is null when absent.
     */
    public static CommentHolder commentList(HwzsNewItem item, String body) throws JSONException {
        CommentHolder holder = new CommentHolder();
        holder.setComment(item.getCommentCount());
        holder.setGreat(item.getZanCount());
        holder.setGreatMyself(item.isZanIsAlready());
        JSONObject root = new JSONObject(body);
        holder.setCommentList(XwzxJsonParser.parserNewsComments(root.optJSONArray("data")));
        return holder;
    }

    /**
     * Maps comment objects to Comment models in order. "great" is copied as an integer, and
     * "greatMyself" becomes true for values above zero.
     */
    private static List<Comment> getCommentList(JSONArray commentArray) {
        if (commentArray == null || commentArray.length() == 0) return new ArrayList<>();

        int commentLength = commentArray.length();
        List<Comment> commentList = new ArrayList<>();
        for (int i = 0; i < commentLength; i++) {
            JSONObject commentObject = commentArray.optJSONObject(i);
            Comment comment = new Comment();
            comment.setCommentId(commentObject.optString("commentId"));

            comment.setFriendUid(commentObject.optString("friendUid"));
            comment.setFriendHead(commentObject.optString("firendHead"));
            comment.setFriendNickName(commentObject.optString("firendNickname"));

            comment.setSendTime(commentObject.optString("sendTime"));
            comment.setContent(commentObject.optString("content"));
            comment.setGreat(commentObject.optInt("great"));
            comment.setGreatMyself(commentObject.optInt("greatMyself") > 0);
            commentList.add(comment);
        }
        return commentList;
    }

    /**
     * Maps reply objects in order, taking each reply id from "commentId".
     */
    private static List<CommentReply> parserNewsReply(JSONArray array) throws JSONException {
        if (array == null || array.length() < 0) return null;
        List<CommentReply> replyList = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject oo = array.getJSONObject(i);
            CommentReply reply = new CommentReply();
            reply.setReplyId(oo.optString("commentId"));
            reply.setFriendUid(oo.optString("friendUid"));

            reply.setFriendName(oo.optString("firendNickname"));
            reply.setContent(oo.optString("content"));
            replyList.add(reply);
        }
        return replyList;
    }
}
