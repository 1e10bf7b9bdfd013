/*
 * Builds the JSON body for submitting evaluations of an order. format makes one Evaluate per order
 * item, and formatRequestBody wraps the order id and those entries, serializes them with Gson, and
 * returns an OkHttp request body. Gson names JSON keys after the fields, so orderId,
 * commentDetails, orderItemId, content, picUrls and score are the wire names, and renaming a field
 * changes the request.
 */
package com.brinenix.hwzs.model.order;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OrderEvaluateReleaseJson {

    private String orderId;
    private List<Evaluate> commentDetails;

    public static RequestBody formatRequestBody(String orderId, List<Evaluate> evaluates) {
        OrderEvaluateReleaseJson jsonObject = new OrderEvaluateReleaseJson();
        jsonObject.setOrderId(orderId);
        jsonObject.setCommentDetails(evaluates);
        Gson g = new Gson();
        // Gson's default settings leave any null field or list out of the JSON instead of writing
        // null.
        String json = g.toJson(jsonObject, OrderEvaluateReleaseJson.class);
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    public static Evaluate format(String orderItemId, String content, List<String> imageUrls, int score) {
        Evaluate evaluate = new Evaluate();
        evaluate.setOrderItemId(orderItemId);
        evaluate.setContent(content);
        evaluate.setPicUrls(imageUrls);
        evaluate.setScore(score);
        return evaluate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<Evaluate> getCommentDetails() {
        return commentDetails;
    }

    public void setCommentDetails(List<Evaluate> commentDetails) {
        this.commentDetails = commentDetails;
    }

    /**
     * One order item's evaluation; score is a plain int, so an unset score is sent as 0.
     */
    public static class Evaluate {
        private String orderItemId;
        private String content;
        private List<String> picUrls;
        private int score;

        public String getOrderItemId() {
            return orderItemId;
        }

        public void setOrderItemId(String orderItemId) {
            this.orderItemId = orderItemId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(List<String> picUrls) {
            this.picUrls = picUrls;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
