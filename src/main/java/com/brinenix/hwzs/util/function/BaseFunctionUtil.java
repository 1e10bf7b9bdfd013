package com.brinenix.hwzs.util.function;

/**
 * 函数式编程工具类
 */
public class BaseFunctionUtil {
    /**
     * callback is not touched when condition is false, so it may be null then.
     */
    public static void callback(boolean condition, BaseFunctionCallback1 callback) {
        if (condition) {
            callback.callback();
        }
    }

    /**
     * Exactly one of the two callbacks runs, chosen by condition.
     */
    public static void callback(boolean condition, BaseFunctionCallback1 trueCallback, BaseFunctionCallback1 falseCallback) {
        if (condition) {
            trueCallback.callback();
        } else {
            falseCallback.callback();
        }
    }
}
