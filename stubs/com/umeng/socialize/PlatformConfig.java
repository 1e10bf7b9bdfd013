/* Stand-in for Umeng share com.umeng.socialize.PlatformConfig. */
package com.umeng.socialize;

/**
 * Platform keys. The stand-in shares through the system share sheet and signs in nowhere, so it
 * needs no keys.
 */
public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
