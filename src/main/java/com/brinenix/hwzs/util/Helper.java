/*
 * Static helpers used across the app: null-tolerant string checks, decimal price text, coloured
 * HTML for TextViews, dialogs, keyboard and intent checks, and process-level startup adjustments.
 * The price helpers pass the float through String.valueOf, so the digits follow the float's short
 * decimal text rather than its binary value. fixAndroidPWebviewCrashInMultiProcess takes the name
 * that getCurrentProcessName returns. It must run before any WebView is used in that process,
 * because WebView.setDataDirectorySuffix throws after that point.
 */
package com.brinenix.hwzs.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.text.HtmlCompat;

import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.dialog.MsgDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 通用工具
 */
public final class Helper {

    /**
     * Private so the class is never instantiated, since it only holds static methods.
     */
    private Helper() {
    }

    /**
     * null转为""
     */
    public static String getSafeString(String str) {
        return str == null ? "" : str;
    }

    /**
     * null或""时返回默认值
     */
    public static String getSafeString(String str, String defaultStr) {
        // Unlike the one-argument form, "" also maps to the default, so getSafeString("", "-")
        // gives "-".
        return TextUtils.isEmpty(str) ? defaultStr : str;
    }

    public static boolean isListValid(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * null转为""，否则去掉首尾空白
     */
    public static String trim(String str) {
        // Text made only of whitespace, such as "  ", becomes "".
        return str == null ? "" : str.trim();
    }

    /**
     * 价格文字，最多两位小数，去掉末尾的0：12.50 gives "12.5", 12.00 gives "12".
     */
    public static String getPrice(float price) {
        // 12.345f becomes "12.345", which HALF_UP rounds to 12.35. toPlainString avoids exponent
        // form, so 100 (which stripTrailingZeros turns into 1E+2) prints as "100". A NaN or
        // infinite price makes the BigDecimal constructor throw NumberFormatException, which the
        // three-argument form checks for first.
        return new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * 价格文字，固定scale位小数；不是有限数或小于0时返回fallback
     */
    public static String getPrice(float price, int scale, String fallback) {
        if (Float.isNaN(price) || Float.isInfinite(price) || price < 0) {
            return fallback;
        }
        // Trailing zeros are kept here, so 12.5 with scale 2 gives "12.50".
        return new BigDecimal(String.valueOf(price)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 数量乘单价，用十进制计算避免float误差
     */
    public static float floatMulti(int count, float price) {
        // Going through decimal text makes 3 times 0.1f exactly 0.3 before it is turned back into
        // the nearest float.
        return new BigDecimal(String.valueOf(price)).multiply(BigDecimal.valueOf(count)).floatValue();
    }

    public static String makeHtmlText(String text, String color) {
        return makeHtmlText(text, color, false);
    }

    /**
     * 生成带颜色的html文字，配合{@link #fromHtml(TextView, String)}使用
     */
    public static String makeHtmlText(String text, String color, boolean bold) {
        // For example, makeHtmlText("5", "#FF0000", true) gives <b><font
        // color='#FF0000'>5</font></b>. A null text gives an empty font element.
        String html = String.format("<font color='%s'>%s</font>", color, getSafeString(text));
        return bold ? "<b>" + html + "</b>" : html;
    }

    public static void fromHtml(TextView textView, String html) {
        // Null html shows as empty text. LEGACY mode keeps the older blank-line spacing between
        // block elements.
        textView.setText(HtmlCompat.fromHtml(getSafeString(html), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /**
     * 给TextView左侧图标着色，没有左侧图标时不处理
     */
    public static void setTexViewLeftTint(TextView textView, @ColorInt int color) {
        // The array is ordered left, top, right, bottom, so index 0 is the left icon.
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables[0] == null) {
            return;
        }
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views that use the same drawable resource.
        Drawable left = drawables[0].mutate();
        left.setTint(color);
        // setCompoundDrawables keeps the drawables' existing bounds, which they already have
        // because they came from this view.
        textView.setCompoundDrawables(left, drawables[1], drawables[2], drawables[3]);
    }

    /**
     * 只有一个按钮的提示框
     */
    public static void showMsgDialog(Context context, String msg) {
        new MsgDialog(context).setMsg(msg).setOk("确定").show();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideFromWindow(Activity activity, Window window) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When nothing in the window has focus, the decor view supplies a token for the same
        // window.
        View view = window.getCurrentFocus() != null ? window.getCurrentFocus() : window.getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 是否有可以处理此Intent的页面
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones an
        // implicit startActivity can reach.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * 当前进程名，找不到时返回null
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both a missing service and a missing process list end in the null return below.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Android P起多个进程不能共用WebView的数据目录，非主进程使用以进程名为后缀的目录
     */
    public static void fixAndroidPWebviewCrashInMultiProcess(String processName) {
        // A process whose name differs from the package name, such as one declared with a colon
        // suffix, uses its full name as the directory suffix. The main process keeps the default
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && processName != null
                && !HwzsApp.getInstance().getPackageName().equals(processName)) {
            WebView.setDataDirectorySuffix(processName);
        }
    }

    /**
     * Android P 及以上关闭使用隐藏API时的系统弹窗。Marks the warning as already shown in the
     * current ActivityThread; where the fields are missing nothing changes.
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Method currentThread = threadClass.getDeclaredMethod("currentActivityThread");
            currentThread.setAccessible(true);
            // currentActivityThread is static, hence invoke(null). Setting the flag on that
            // instance affects only this process.
            Object activityThread = currentThread.invoke(null);
            Field shown = threadClass.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the finalizer watchdog, which on some devices kills the app with a TimeoutException
     * when a finalize() runs longer than 10 seconds. Where the daemon class is missing nothing
     * changes.
     */
    public static void fixVivoTimeout10SecondsException() {
        try {
            Class<?> watchdogClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instance = watchdogClass.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            // INSTANCE is static and is read with get(null). stop is declared on the daemon's
            // superclass, hence getSuperclass().
            Method stop = watchdogClass.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(instance.get(null));
        } catch (Throwable ignored) {
            // Not an ART runtime, or the daemon changed: keep the default behaviour.
        }
    }
}
