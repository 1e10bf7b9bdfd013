/*
 * Parses news responses: a channel list in which each channel carries banner and news entries, a
 * news item's comment summary with its comments and their replies, and a single comment. Parsing
 * runs downward: parserXwzxNewGroups calls parserBanner and parserNews for each channel, and the
 * String overload of parserNewsComments passes the "list" array to the JSONArray overload, which
 * calls parserNewsReply for each comment. All methods are static and hold no state. Channel and
 * news text goes through JsonHelper.optString, while comment text uses org.json optString
 * directly.
 */
package com.brinenix.hwzs.net.json.business;

import android.text.TextUtils;

import com.brinenix.hwzs.model.comment.Comment;
import com.brinenix.hwzs.model.comment.CommentHolder;
import com.brinenix.hwzs.model.comment.CommentReply;
import com.brinenix.hwzs.model.xwzx.XwzxNewEntity;
import com.brinenix.hwzs.model.xwzx.XwzxNewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XwzxJsonParser {

    /**
     * A missing "data" array yields an empty list; a channel is kept only if isValid() accepts it
     * after its banners and news are attached.
     */
    public static List<XwzxNewGroup> parserXwzxNewGroups(String json) throws JSONException {
        List<XwzxNewGroup> groups = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray channels = jsonObject.optJSONArray("data");
        // A size of 0 when "data" is absent skips the loop, so channels is never dereferenced as
        // null.
        int size = channels == null ? 0 : channels.length();
        for (int i = 0; i < size; i++) {
            JSONObject channel = channels.getJSONObject(i);
            XwzxNewGroup group = new XwzxNewGroup();
            group.setGroupId(JsonHelper.optString(channel, "channelId"));
            group.setIcon(JsonHelper.optString(channel, "icon"));
            group.setTitle(JsonHelper.optString(channel, "title"));
            // Both helpers return null for an absent or empty array, so a group may carry a null
            // banner or news list.
            group.setBanner(parserBanner(channel.optJSONArray("banners")));
            group.setNews(parserNews(channel.optJSONArray("news")));
            if (group.isValid()) groups.add(group);
        }
        return groups;
    }

    /**
     * Returns null for a missing or empty array, but an empty list if every entry was skipped; for
     * example, three banners with one lacking imageUrl give a list of two.
     */
    private static List<XwzxNewEntity> parserBanner(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<XwzxNewEntity> banners = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = array.getJSONObject(i);
            String newId = JsonHelper.optString(item, "newId");
            String imageUrl = JsonHelper.optString(item, "imageUrl");
            String title = JsonHelper.optString(item, "title");
            String detailH5 = JsonHelper.optString(item, "detailH5");
            // A banner needs an id, an image and a title; an empty detailH5 is still accepted.
            if (TextUtils.isEmpty(newId) || TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(title))
                continue;
            XwzxNewEntity entity = new XwzxNewEntity();
            entity.setNewId(newId);
            entity.setImageUrl(imageUrl);
            entity.setTitle(title);
            entity.setDetailH5(detailH5);
            banners.add(entity);
        }
        return banners;
    }

    /**
     * newId is the only required field, so news entries with an empty title or no media are still
     * kept.
     */
    private static List<XwzxNewEntity> parserNews(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<XwzxNewEntity> news = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = array.getJSONObject(i);
            String newId = JsonHelper.optString(item, "newId");
            String title = JsonHelper.optString(item, "title");
            String content = JsonHelper.optString(item, "content");
            String introduction = JsonHelper.optString(item, "introduction");
            String source = JsonHelper.optString(item, "source");
            // Absent counts and durations default to 0 through optInt and optLong.
            int comment = item.optInt("comment");
            int great = item.optInt("great");
            String imageUrl = JsonHelper.optString(item, "imageUrl");
            String videoUrl = JsonHelper.optString(item, "videoUrl");
            String detailH5 = JsonHelper.optString(item, "detailH5");
            long videoDuration = item.optLong("videoDuration");
            if (TextUtils.isEmpty(newId)) continue;
            XwzxNewEntity entity = new XwzxNewEntity();
            entity.setNewId(newId);
            entity.setTitle(title);
            entity.setContent(content);
            entity.setIntroduction(introduction);
            entity.setSource(source);
            entity.setComment(comment);
            entity.setGreat(great);
            entity.setImageUrl(imageUrl);
            entity.setVideoUrl(videoUrl);
            entity.setVideoDuration(videoDuration);
            entity.setDetailH5(detailH5);
            news.add(entity);
        }
        return news;
    }

    /**
     * The summary counts and the caller's own-like flag come from "data", while the comment list
     * is built by the JSONArray overload.
     */
    public static CommentHolder parserNewsComments(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        CommentHolder holder = new CommentHolder();
        holder.setComment(data.optInt("comment"));
        holder.setGreat(data.optInt("great"));
        // Any positive "greatMyself" means the current user has liked the item; 0 or a missing key
        // means not.
        holder.setGreatMyself(data.optInt("greatMyself") > 0);
        holder.setCommentList(parserNewsComments(data.optJSONArray("list")));
        return holder;
    }

    public static List<Comment> parserNewsComments(JSONArray array) throws JSONException {
        // Returns an empty list rather than null for a missing or empty array, so the holder's
        // comment list is never null.
        if (array == null || array.length() <= 0) return new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = array.getJSONObject(i);
            Comment comment = new Comment();
            comment.setCommentId(item.optString("commentId"));
            comment.setFriendUid(item.optString("friendUid"));
            comment.setFriendNickName(item.optString("firendNickname"));
            comment.setFriendHead(item.optString("firendHead"));
            comment.setContent(item.optString("content"));
            comment.setGreat(item.optInt("great"));
            comment.setGreatMyself(item.optInt("greatMyself") > 0);
            comment.setSendTime(item.optString("sendTime"));
            // A comment without a "reply" array gets a null reply list.
            comment.setReplys(parserNewsReply(item.optJSONArray("reply")));
            comments.add(comment);
        }
        return comments;
    }

    /**
     * Gives null only when the array itself is null; an empty array produces an empty list.
     */
    public static List<CommentReply> parserNewsReply(JSONArray array) throws JSONException {
        if (array == null || array.length() < 0) return null;
        List<CommentReply> replys = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = array.getJSONObject(i);
            CommentReply reply = new CommentReply();
            // The reply id is read from the "commentId" key.
            reply.setReplyId(item.optString("commentId"));
            reply.setFriendUid(item.optString("friendUid"));
            reply.setFriendName(item.optString("firendNickname"));
            reply.setContent(item.optString("content"));
            replys.add(reply);
        }
        return replys;
    }

    /**
     * Maps the same fields as the JSONArray overload but reads them directly from "data" for one
     * comment.
     */
    public static Comment parserNewsCommentItem(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        Comment comment = new Comment();
        comment.setCommentId(data.optString("commentId"));
        comment.setFriendUid(data.optString("friendUid"));
        comment.setFriendNickName(data.optString("firendNickname"));
        comment.setFriendHead(data.optString("firendHead"));
        comment.setContent(data.optString("content"));
        comment.setGreat(data.optInt("great"));
        comment.setGreatMyself(data.optInt("greatMyself") > 0);
        comment.setSendTime(data.optString("sendTime"));
        comment.setReplys(parserNewsReply(data.optJSONArray("reply")));
        return comment;
    }

    /**
     * Returns a fixed string and parses nothing.
     */
    public static String getTestUrl() {
        return "https://haokan.hao123.com/v?context=%7B%22nid%22%3A%22sv_2902886753445173200%22%2C%22sourceFrom%22%3A%22bjh%22%2C%22uk%22%3A%22x5OM2x07aHK1QX97rEBUdQ%22%7D&isBdboxShare=1&pd=share&vid=2902886753445173200" ;
    }
}
