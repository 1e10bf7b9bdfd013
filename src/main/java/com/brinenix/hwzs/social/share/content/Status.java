/*
 * Holds the result codes for social actions: negative values and 0 are failures, 1 is success, and
 * 2 and 3 are cancellations. getMsg builds a message by appending a Chinese outcome word to the
 * action's name.
 */
package com.brinenix.hwzs.social.share.content;

import com.brinenix.hwzs.social.share.comm.Action;

public class Status {
    public static final int FAIL_UNKONW = 0;
    public static final int FAIL_SDK = -1;
    public static final int FAIL_PARAMS = -2;
    public static final int FAIL_PERMISSIONS = -3;
    public static final int FAIL_BUSINESS = -4;

    public static final int SUCCESS = 1;

    public static final int CANCEL_SDK = 2;
    public static final int CANCEL_APP = 3;

    /**
     * A null action gives only the outcome word. FAIL_UNKONW, FAIL_SDK, FAIL_BUSINESS and any
     * unlisted code fall to the default failure word.
     */
    public static String getMsg(Action action, int status) {
        String msg = action == null ? "" : action.getName();
        switch (status) {
            case SUCCESS:
                msg += "成功";
                break;
            case CANCEL_SDK:
            case CANCEL_APP:
                msg += "取消";
                break;
            case FAIL_PERMISSIONS:
                msg += "没有授权";
                break;
            case FAIL_PARAMS:
                msg += "缺少参数";
                break;
            default:
                msg += "失败";
                break;
        }
        return msg;
    }
}
