package com.brinenix.hwzs.util.function;

/**
 * 函数式编程工具类
 */
public class BaseFunctionUtil {
    /**
     * callback1 is not touched when condition is false, so it may be null then.
     */
    public static void callback(boolean condition, BaseFunctionCallback1 callback1) {
        if (condition) {
            callback1.callback();
        }
    }

    /**
     * Exactly one of the two callbacks runs, chosen by condition.
     */
    public static void callback(boolean condition, BaseFunctionCallback1 callback1, BaseFunctionCallback1 callback2) {
        if (condition) {
            callback1.callback();
        } else {
            callback2.callback();
        }
    }
}
