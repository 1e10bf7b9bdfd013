/*
 * Sets up an activity's status bar, either transparent with the page laid out underneath it or a
 * solid colour, and chooses light or dark icons. Both modes edit the decor view's existing system
 * UI flags, so flags set elsewhere are kept. setStatusBar always finishes by calling
 * setLightStatusBar, which does nothing before Android M.
 */
package com.brinenix.hwzs.util.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

/**
 * 状态栏设置
 */
public class StatusBarHelper {
    /**
     * 透明状态栏，页面内容延伸到状态栏下
     */
    public static final int MODE_TRANSPARENT = 1;
    /**
     * 纯色状态栏
     */
    public static final int MODE_COLOR = 2;

    public static void setStatusBar(Activity activity, int mode) {
        // colour and alpha play no part here, since the mode is transparent and lightBar is false.
        setStatusBar(activity, mode, Color.TRANSPARENT, 0, false);
    }

    /**
     * @param mode     {@link #MODE_TRANSPARENT} or {@link #MODE_COLOR}
     * @param color    状态栏颜色（MODE_COLOR）
     * @param alpha    0-255. Before Android M the status bar icons are always white, so a light
     *                 bar is darkened with black at this alpha to keep them readable.
     * @param lightBar 浅色状态栏，使用深色图标
     */
    public static void setStatusBar(Activity activity, int mode, @ColorInt int color, int alpha, boolean lightBar) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (mode == MODE_TRANSPARENT) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Any mode other than MODE_TRANSPARENT lands here. Clearing LAYOUT_FULLSCREEN moves
            // the content back below the bar after an earlier transparent call. LAYOUT_STABLE is
            // left as it was.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            boolean darken = lightBar && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            // Example: a white bar with alpha 51 gives 255 × (1 − 51/255) = 204 per channel, which
            // is #CCCCCC.
            window.setStatusBarColor(darken ? ColorUtils.compositeColors(Color.argb(alpha, 0, 0, 0), color) : color);
        }
        decorView.setSystemUiVisibility(flags);
        setLightStatusBar(activity, lightBar);
    }

    /**
     * 切换状态栏图标颜色，dark为true时使用深色图标（Android M起）
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
