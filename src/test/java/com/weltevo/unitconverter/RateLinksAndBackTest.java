/*
 * Checks the rating prompt, the page's outbound links and the order in which the back key closes
 * things, all under Robolectric. The prompt count lives in the "data_state" preferences under
 * APP_RATE and in appState.rateLevel, and each pause/resume cycle advances it. Link calls are
 * checked through the next started intent and the last URL loaded into the page. The last test
 * presses back repeatedly and expects each open element to close before the activity finishes.
 */
package com.weltevo.unitconverter;

import static com.weltevo.unitconverter.RunningApp.bridge;
import static com.weltevo.unitconverter.RunningApp.idle;
import static com.weltevo.unitconverter.RunningApp.lastUrl;
import static com.weltevo.unitconverter.RunningApp.nextStarted;
import static com.weltevo.unitconverter.RunningApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.weltevo.unitconverter.prefs.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RateLinksAndBackTest {

    /**
     * This https listing is both the tail of the shared text and the fallback when no store app
     * can open the market URI.
     */
    private static final String LISTING = "https://play.google.com/store/apps/details?id=com.weltevo.unitconverter";

    /**
     * Each cycle counts once toward rateLevel, as the assertions below show.
     */
    private static void pauseAndResume(ActivityController<MainActivity> controller, int times) {
        for (int i = 0; i < times; i++) {
            controller.pause().resume();
        }
    }

    @Test
    public void ratePromptShowsOnceDueUntilRated() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        JsBridge bridge = bridge(activity);
        controller.pause();
        // The first pause already stores 3 under APP_RATE. So the resume that follows shows
        // js_rate2 and sets rateLevel back to 0.
        assertEquals(3, activity.getSharedPreferences("data_state", Context.MODE_PRIVATE).getInt("APP_RATE", 0));
        controller.resume();
        assertEquals("javascript:js_rate2()", lastUrl(activity));
        assertEquals(0, activity.appState.rateLevel);

        // After these two calls, four cycles take rateLevel from 0 to 4, and the fifth shows
        // js_rate and resets it to 0.
        bridge.call("rla2", 0);
        bridge.call("rla", 0);
        pauseAndResume(controller, 4);
        assertEquals(4, activity.appState.rateLevel);
        pauseAndResume(controller, 1);
        assertEquals("javascript:js_rate()", lastUrl(activity));
        assertEquals(0, activity.appState.rateLevel);

        // After `ra`, six cycles count up to 6 with no prompt resetting the level.
        bridge.call("ra", 0);
        pauseAndResume(controller, 6);
        assertEquals(6, activity.appState.rateLevel);
    }

    @Test
    public void pageLinksOpenTheirTargets() {
        MainActivity activity = start().get();
        JsBridge bridge = bridge(activity);
        bridge.call("ra", 0);
        // Robolectric does not check activities by default, so every intent is recorded even
        // though nothing could handle it.
        assertEquals("market://details?id=com.weltevo.unitconverter", nextStarted(activity).getDataString());
        bridge.call("fe", 0);
        assertEquals("mailto", nextStarted(activity).getData().getScheme());
        bridge.call("pp", 0);
        assertEquals("http://app.example/privacy-policy/?l=en", nextStarted(activity).getDataString());
        bridge.call("pro", 0);
        assertEquals("market://details?id=com.weltevo.unitconverterpro", nextStarted(activity).getDataString());
        bridge.call("ma", 0);
        assertEquals("market://apps/developer?id=exampledev", nextStarted(activity).getDataString());
        // After this run of link calls, js_back is the last URL handed to the page.
        assertEquals("javascript:js_back()", lastUrl(activity));
        bridge.call("sh", 0);
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the app name, a newline, then the listing.
        assertEquals("Unit Converter\n" + LISTING, share.getStringExtra(Intent.EXTRA_TEXT));

        // Without a store app the https listing opens instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves throws. Only this
        // https intent, registered to a fake browser, can start, so `ra` must use it.
        Intent listing = new Intent(Intent.ACTION_VIEW, Uri.parse(LISTING));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(listing, browser);
        bridge.call("ra", 0);
        assertEquals(LISTING, nextStarted(activity).getDataString());
    }

    @Test
    public void backClosesWhatIsOpenInTurn() {
        MainActivity activity = start().get();
        JsBridge bridge = bridge(activity);
        activity.onBackPressed();
        // A back press right after start leaves the activity running.
        assertFalse(activity.isFinishing());
        idle(500);
        activity.appLinks.showRate();
        // While the rate prompt is up, back does not finish the activity; `rla` then closes the
        // prompt.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        bridge.call("rla", 0);

        bridge.call2("do", 0);
        // `do` opens feedback, and back closes it and tells the page through js_back. Likewise
        // `po` opens the menu and back closes it.
        activity.onBackPressed();
        assertFalse(activity.appLinks.feedbackShown);
        assertEquals("javascript:js_back()", lastUrl(activity));
        bridge.call2("po", 0);
        activity.onBackPressed();
        assertFalse(activity.appLinks.menuOpen);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Only with nothing left open does back finish the activity.
        assertTrue(activity.isFinishing());
    }
}
