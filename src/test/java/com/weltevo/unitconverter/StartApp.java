/*
 * Runs the app under Robolectric and prints its state instead of asserting anything. It prints the
 * loaded page and bridge right after create, then the call made to the page on resume. It reports
 * overlay, banner and native-ad state at start and after 11 s of main-looper time. Last it shows
 * the URL that follows the page-ready call.
 */
package com.weltevo.unitconverter;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app under Robolectric and prints what its screen holds: `mvn test -Dtest=StartApp`. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Only create runs first, so the page URL can be printed before the start and resume
        // calls.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        System.out.println("Page:             " + RunningApp.lastUrl(activity));
        System.out.println("Bridge 'Android': " + RunningApp.bridge(activity));
        // visible() attaches the activity's window, so its views are laid out before they are
        // printed.
        controller.start().resume().visible();
        System.out.println("Call to the page: " + RunningApp.lastUrl(activity));
        print(activity, "at start");
        // 11 s covers both the 500 ms overlay delay and the 2 s native-ad delay checked in
        // StartAndAdsTest.
        RunningApp.idle(11000);
        print(activity, "after 11 s");
        // `i` is the page-ready call, which makes the app send js_init.
        RunningApp.bridge(activity).call("i", 0);
        System.out.println("Page ready (i):   " + RunningApp.lastUrl(activity));
    }

    private static void print(MainActivity activity, String when) {
        ViewGroup banner = activity.findViewById(R.id.a);
        ViewGroup nativeAd = activity.findViewById(R.id.native_f);
        System.out.println("-- " + when);
        System.out.println("Overlay l:        " + (activity.findViewById(R.id.l).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("Banner in a:      " + (banner.getChildCount() > 0 ? banner.getChildAt(0) : "none"));
        System.out.println("Native ad:        " + (nativeAd.getChildCount() > 0 ? nativeAd.getChildAt(0) : "none"));
    }
}
