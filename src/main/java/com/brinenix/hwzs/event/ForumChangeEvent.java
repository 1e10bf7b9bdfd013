package com.brinenix.hwzs.event;

/**
 * Signals a change in the forum posts. The tag names the sender, so it can skip its own event;
 * it is null when the sender gives none.
 */
public class ForumChangeEvent {

    private String tag;

    public ForumChangeEvent() {

    }

    public ForumChangeEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
