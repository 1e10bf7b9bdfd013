package com.brinenix.hwzs.model.hwzs;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies of the forum list.
 */
public class HwzsHelp {

    /**
     * Like a post: an empty commentId means the post itself, as the detail screen sends it.
     */
    public static RequestBody getZanParam(long postId) {
        JSONObject json = new JSONObject();
        try {
            json.put("commentId", "");
            json.put("newsId", String.valueOf(postId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }
}
