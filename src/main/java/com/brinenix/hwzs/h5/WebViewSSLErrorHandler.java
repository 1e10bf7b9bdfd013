/*
 * Decides how a WebView reacts to an SSL certificate error. It either asks the user in a dialog
 * whether to proceed or cancel, or it cancels at once.
 */
package com.brinenix.hwzs.h5;

import android.app.AlertDialog;
import android.content.Context;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewSSLErrorHandler {

    public static void handleWebViewSSLError(final Context context,
                                             final SslErrorHandler clientHandler, final SslError error) {

        // The check below returns false, so the dialog branch is not taken and every certificate
        // error cancels the load.
        if (isGooglePlay()) {
            String message = "SSL Certificate error.";
            message += " Do you want to continue anyway?";

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("continue",
                    (dialog, which) -> clientHandler.proceed());
            builder.setNegativeButton("cancel",
                    (dialog, which) -> clientHandler.cancel());
            final AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // 证书错误时中止加载
            clientHandler.cancel();
        }
    }

    private static boolean isGooglePlay() {
        return false;
    }
}
