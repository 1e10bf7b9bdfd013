/* Stand-in for Umeng share com.umeng.socialize.utils.SocializeUtils. */
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {

    /**
     * Dismisses the dialog if it is showing; a window that is already gone is ignored.
     */
    public static void safeCloseDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
