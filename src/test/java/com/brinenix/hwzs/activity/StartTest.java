/*
 * Follows the launcher's paths with a fresh stub backend per test. Without a stored agreement it
 * opens the privacy screen, where agreeing stores the choice and leads home, and disagreeing
 * finishes with nothing started. With the agreement stored it goes straight home.
 */
package com.brinenix.hwzs.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.util.cache.PrivacyCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's paths: LauncherActivity, through the privacy policy on a first start, to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Test
    public void firstStartAgreesAndReachesHomeWhoseTabsSwitch() {
        Activity privacy = AppRun.launch();
        assertTrue(privacy instanceof PrivacyActivity);

        privacy.findViewById(R.id.agree).performClick();
        assertTrue(PrivacyCache.isPrivacy());
        assertTrue(privacy.isFinishing());
        Activity home = AppRun.next();
        assertTrue(home instanceof HomeActivity);

        // Forum and mall ask for a login first; with a user they switch like the others.
        HwzsApp.setUser(AppRun.login(mBackend.server, "13800000000"));
        ViewPager2 pager = home.findViewById(R.id.view_pager2);
        // Each tab differs from the one before, so every tap moves the pager, and the loop ends on
        // tab 0.
        for (int tab : new int[]{3, 1, 2, 0}) {
            AppRun.tab(home, tab);
            // The switch may complete on a later looper pass, so the current item is polled.
            AppRun.waitFor("tab " + tab, () -> pager.getCurrentItem() == tab);
        }
    }

    @Test
    public void agreedStartGoesStraightHomeAndBackTwiceLeaves() {
        PrivacyCache.setPrivacy(true);
        Activity home = AppRun.launch();
        assertTrue(home instanceof HomeActivity);

        // Back leaves the home screen only when pressed twice within two seconds.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Both presses run at once, well within the two seconds.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void disagreeingFinishesWithoutStoringTheChoice() {
        Activity privacy = AppRun.launch();
        privacy.findViewById(R.id.disagree).performClick();
        assertTrue(privacy.isFinishing());
        assertFalse(PrivacyCache.isPrivacy());
        // No screen at all was started after the refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
