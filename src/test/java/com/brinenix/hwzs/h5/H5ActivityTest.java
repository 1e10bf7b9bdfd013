/*
 * Tests H5Activity along its three entry paths: the agreement links on the login screen, HTML
 * passed through HtmlCache by loadHtml, and a backend URL whose link handling is checked through
 * the WebViewClient. web() unwraps the screen's web view to the system WebView, so Robolectric's
 * shadow can report the last loaded URL or data and hand back the installed client. The link test
 * registers a tel handler in the shadow package manager before checking where each scheme goes.
 */
package com.brinenix.hwzs.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.activity.HomeActivity;
import com.brinenix.hwzs.util.cache.HtmlCache;
import com.brinenix.hwzs.util.cache.PrivacyCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The agreement pages from the login screen, and in-app web pages. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    /**
     * Serves the /h5/news pages whose URLs the link test builds from the server's base URL.
     */
    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        PrivacyCache.setPrivacy(true);
    }

    /** The system web view inside the screen's web view. */
    private static WebView web(Activity h5) {
        // mWebView wraps the platform WebView; getView returns the platform one that the shadow
        // understands.
        return (WebView) ((H5Activity) h5).mWebView.getView();
    }

    @Test
    public void agreementPagesOpenFromTheLoginScreen() {
        // The home screen opens with a dialog whose btn leads to the login screen, taken with
        // AppRun.next.
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        Activity login = AppRun.next();
        login.findViewById(R.id.protect2).performClick();
        // protect2 opens s.html and protect3 opens p.html, both from the app's assets.
        assertEquals("file:///android_asset/s.html", shadowOf(web(AppRun.next())).getLastLoadedUrl());
        login.findViewById(R.id.protect3).performClick();
        assertEquals("file:///android_asset/p.html", shadowOf(web(AppRun.next())).getLastLoadedUrl());
    }

    @Test
    public void htmlGoesThroughTheCacheAndIsClearedAfterwards() {
        // loadHtml starts H5Activity from a plain activity; the intent carries no url, so the HTML
        // must travel through HtmlCache.
        H5Activity.loadHtml(Robolectric.buildActivity(Activity.class).setup().get(), "<p>公告</p>");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(intent.getStringExtra("url"));
        ActivityController<H5Activity> h5 = Robolectric.buildActivity(H5Activity.class, intent).setup();
        // The cached HTML reaches the page through loadDataWithBaseURL, unchanged.
        assertEquals("<p>公告</p>", shadowOf(web(h5.get())).getLastLoadDataWithBaseURL().data);
        h5.get().findViewById(R.id.h5_title_close).performClick();
        h5.destroy();
        // Closing and destroying the screen leaves HtmlCache empty, so the next screen cannot pick
        // up stale HTML.
        assertNull(HtmlCache.getHtml());
    }

    @Test
    public void webLinksStayAndOtherSchemesGoToOtherApps() throws Exception {
        Activity h5 = AppRun.start(H5Activity.getH5Intent(RuntimeEnvironment.getApplication(), mBackend.server.baseUrl() + "/h5/news/1"));
        WebViewClient client = shadowOf(web(h5)).getWebViewClient();
        // A link on the same server returns false, so the web view loads it in place.
        assertFalse(client.shouldOverrideUrlLoading(web(h5), mBackend.server.baseUrl() + "/h5/news/2"));

        // A dialer is installed.
        ComponentName dialer = new ComponentName("dialer", "dialer.Dial");
        IntentFilter tel = new IntentFilter(Intent.ACTION_VIEW);
        tel.addCategory(Intent.CATEGORY_BROWSABLE);
        tel.addCategory(Intent.CATEGORY_DEFAULT);
        tel.addDataScheme("tel");
        // Registers a dialer activity and a tel filter so that resolving the tel intent finds a
        // handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, tel);
        // true means the web view does not load the link; the dialer is started with the tel URI
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(web(h5), "tel:12300000000"));
        assertEquals(Uri.parse("tel:12300000000"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        // A scheme nothing takes is still kept out of the page.
        assertTrue(client.shouldOverrideUrlLoading(web(h5), "weixin://dl/scan"));
        // An unhandled scheme is still consumed, but no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
