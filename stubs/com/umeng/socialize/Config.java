/* Stand-in for Umeng share com.umeng.socialize.Config. */
package com.umeng.socialize;

/**
 * Which mini program build a mini program share opens. The stand-in opens no mini program (it
 * shares the page's web URL), so the choice changes nothing.
 */
public class Config {

    public static void setMiniTest() {
    }

    public static void setMiniPreView() {
    }
}
