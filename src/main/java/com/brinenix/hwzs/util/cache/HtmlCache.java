/*
 * Holds one HTML string in a static field for the whole process. Each setHtml replaces the
 * previous value, and clear drops it.
 */
package com.brinenix.hwzs.util.cache;

/**
 * 内存中暂存要展示的html，避免通过Intent传递大段文字
 */
public class HtmlCache {
    private static String mHtml;

    public static void setHtml(String html) {
        mHtml = html;
    }

    public static String getHtml() {
        return mHtml;
    }

    public static void clear() {
        mHtml = null;
    }
}
