/*
 * Checks the start sequence and the ad code under Robolectric, reading views by id and the page
 * through its last loaded URL. A fresh activity shows the page and an overlay, and the consent
 * flow leads to one banner. The interstitial is paced through the APP_T time stored in
 * "data_state", and the native ad binds two seconds after ads start. The back key brings up an
 * exit panel. The consent switches and the ConsentForm.shown counter are static, so they are
 * shared across tests.
 */
package com.weltevo.unitconverter;

import static com.weltevo.unitconverter.RunningApp.bridge;
import static com.weltevo.unitconverter.RunningApp.idle;
import static com.weltevo.unitconverter.RunningApp.lastUrl;
import static com.weltevo.unitconverter.RunningApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.weltevo.unitconverter.prefs.JsBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartAndAdsTest {

    @After
    public void resetConsentStandIn() {
        // Static switches outlive a test, so they are restored after each one; otherwise a
        // failed-request case would leak into the next test.
        ConsentInformation.formAvailable = true;
        ConsentInformation.requestFails = false;
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static int banners(MainActivity activity) {
        // Banners are added as children of R.id.a, so the child count is the number of banners.
        return ((ViewGroup) activity.findViewById(R.id.a)).getChildCount();
    }

    @Test
    public void startShowsPageAndOverlayUntilAdsStart() {
        // Only create is run here, so the page and bridge are checked before start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertEquals("file:///android_asset/index.html", lastUrl(activity));
        assertNotNull(bridge(activity));
        controller.start().resume();
        // The overlay stays up until 500 ms of main-looper time have passed.
        assertEquals(View.VISIBLE, visibility(activity, R.id.l));
        idle(500);
        assertEquals(View.GONE, visibility(activity, R.id.l));
    }

    @Test
    public void fontScaleIsLockedAtOne() {
        RuntimeEnvironment.setFontScale(2f);
        MainActivity activity = start().get();
        // Though the system font scale is set to 2, the activity's configuration reports 1.0.
        assertEquals(1.0f, activity.getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void consentFormIsShownThenAdsStart() {
        // The counter is cumulative across tests, so assertions compare with the value read here.
        int shown = ConsentForm.shown;
        MainActivity activity = start().get();
        // The first form shown also sends js_cs to the page, and the banner is already in place
        // once setup returns.
        assertEquals("javascript:js_cs()", lastUrl(activity));
        assertEquals(shown + 1, ConsentForm.shown);
        assertEquals(1, banners(activity));
        // The page's `cs` call shows the form a second time.
        bridge(activity).call("cs", 0);
        assertEquals(shown + 2, ConsentForm.shown);
    }

    @Test
    public void withoutFormOrOnFailedRequestAdsStartAtOnce() {
        ConsentInformation.formAvailable = false;
        MainActivity noForm = start().get();
        // With no form available, no js_cs is sent, so the last URL is still the bundled page.
        assertEquals("file:///android_asset/index.html", lastUrl(noForm));
        assertEquals(1, banners(noForm));

        ConsentInformation.formAvailable = true;
        ConsentInformation.requestFails = true;
        int shown = ConsentForm.shown;
        MainActivity failed = start().get();
        assertEquals(1, banners(failed));
        // A failed consent request still starts ads, but no form is shown.
        assertEquals(shown, ConsentForm.shown);
    }

    @Test
    public void oneBannerTakesTheScreenWidthInDp() {
        MainActivity activity = start().get();
        // A second startAds call must not add another banner.
        activity.adManager.startAds();
        assertEquals(1, banners(activity));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.a)).getChildAt(0);
        // The banner width is the screen width in dp, truncated; for example 1080 px at density
        // 2.625 gives 411.
        assertEquals((int) (metrics.widthPixels / metrics.density), banner.getAdSize().getWidth());
    }

    @Test
    public void interstitialShowsFromTheSecondAsAndLoadsAtMostOncePerMinute() {
        MainActivity activity = start().get();
        JsBridge bridge = bridge(activity);
        bridge.call("as", 0);
        idle(0);
        // idle(0) runs the posted load, yet the first `as` still shows nothing; the second one
        // shows the ad.
        assertFalse(activity.adManager.interstitialShown);
        bridge.call("as", 0);
        assertTrue(activity.adManager.interstitialShown);

        // A request half a minute ago: neither start nor `al` loads one.
        RuntimeEnvironment.getApplication().getSharedPreferences("data_state", Context.MODE_PRIVATE)
                .edit().putLong("APP_T", System.currentTimeMillis() / 1000 - 30).putLong("AS", 1).commit();
        // With a stored request time only 30 s old, neither this start nor `al` loads an
        // interstitial.
        MainActivity recent = start().get();
        bridge = bridge(recent);
        bridge.call("al", 0);
        idle(0);
        bridge.call("as", 0);
        assertFalse(recent.adManager.interstitialShown);
        // Moving the timestamp back 61 s makes the last request 91 s old, past the one-minute
        // limit, so `al` loads and the next `as` shows.
        recent.appState.appTimestamp -= 61;
        bridge.call("al", 0);
        idle(0);
        bridge.call("as", 0);
        assertTrue(recent.adManager.interstitialShown);
    }

    @Test
    public void nativeAdIsBoundTwoSecondsAfterAdsStart() {
        MainActivity activity = start().get();
        ViewGroup container = activity.findViewById(R.id.native_f);
        idle(1900);
        // At 1900 ms nothing is bound yet, and 100 ms later the NativeAdView is there.
        assertEquals(0, container.getChildCount());
        idle(100);
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
        TextView headline = container.findViewById(R.id.a_headline);
        assertEquals(View.VISIBLE, headline.getVisibility());
        assertFalse(headline.getText().toString().isEmpty());
        // The ad carries no icon, so the icon view is left invisible while the headline is shown.
        assertEquals(View.INVISIBLE, container.findViewById(R.id.a_icon).getVisibility());
    }

    @Test
    public void backShowsExitPromoThenCloses() {
        MainActivity activity = start().get();
        idle(2000);
        // Two seconds in, the first back shows panel e instead of finishing, and the second back
        // finishes.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, visibility(activity, R.id.e));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MainActivity tapped = start().get();
        idle(2000);
        tapped.onBackPressed();
        // Tapping the background hides the panel without finishing, and e_yes finishes the
        // activity.
        tapped.findViewById(R.id.e_bg).performClick();
        assertEquals(View.GONE, visibility(tapped, R.id.e));
        assertFalse(tapped.isFinishing());
        tapped.findViewById(R.id.e_yes).performClick();
        assertTrue(tapped.isFinishing());
    }
}
