/*
 * Event with no fields; its type alone is the signal.
 */
package com.brinenix.hwzs.event;

public class UserAuthSuccessEvent {

    public UserAuthSuccessEvent() {

    }
}
