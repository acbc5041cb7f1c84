/*
 * Receives calls from the WebView page's JavaScript and applies them to MainActivity's state and
 * helpers. call and call4 pass their action string to the UI thread via runOnUiThread, where
 * handleAction or handleActionWithValue runs the matching AppLinks, ShareHelper, ConsentManager or
 * AdManager method. call2 and call3 instead write straight into appState or appLinks fields on the
 * thread the WebView calls them on, which for JavascriptInterface methods is not the UI thread.
 * Any key or action without a matching case is ignored.
 */
package com.weltevo.unitconverter.prefs;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.weltevo.unitconverter.MainActivity;
import com.weltevo.unitconverter.helpers.ShareHelper;

public class JsBridge {

    private final MainActivity activity;

    /**
     * The context must be a MainActivity, otherwise the cast throws ClassCastException when the
     * bridge is built.
     */
    public JsBridge(Context ctx) {
        activity = (MainActivity) ctx;
    }

    @JavascriptInterface
    public void call(String method, int type) {
        // handleAction touches views and starts activities, so it is moved onto the UI thread
        // instead of running on the JavaScript bridge thread.
        activity.runOnUiThread(() -> handleAction(method));
    }

    @JavascriptInterface
    public void call2(String key, int value) {
        // A null key makes the String switch throw NullPointerException. The keys cc, co, co2 and
        // co3 ignore value and store a fixed string in activeCategory. The dc/do and pc/po pairs
        // mirror the page's feedback and menu state into appLinks, which
        // MainActivity.onBackPressed reads to decide what back does.
        switch (key) {
            case "ca":
                activity.appState.categoryIndex = value;
                break;
            case "cc":
                activity.appState.activeCategory = "-1";
                break;
            case "co":
                activity.appState.activeCategory = "2";
                break;
            case "co2":
                activity.appState.activeCategory = "3";
                break;
            case "co3":
                activity.appState.activeCategory = "4";
                break;
            case "c1a":
                activity.appState.column1Index = value;
                break;
            case "c2a":
                activity.appState.column2Index = value;
                break;
            case "c3a":
                activity.appState.column3Index = value;
                break;
            case "c4a":
                activity.appState.column4Index = value;
                break;
            case "dc":
                activity.appLinks.feedbackShown = false;
                break;
            case "do":
                activity.appLinks.feedbackShown = true;
                break;
            case "pc":
                activity.appLinks.menuOpen = false;
                break;
            case "po":
                activity.appLinks.menuOpen = true;
                break;
        }
    }

    @JavascriptInterface
    public void call3(String key, String value) {
        // Each value is stored as given, with no parsing or checks, so a null from the page is
        // stored as null.
        switch (key) {
            case "c1o":
                activity.appState.column1Options = value;
                break;
            case "c2o":
                activity.appState.column2Options = value;
                break;
            case "c3o":
                activity.appState.column3Options = value;
                break;
            case "c4o":
                activity.appState.column4Options = value;
                break;
            case "num":
                activity.appState.numberFormat = value;
                break;
            case "ctu":
                activity.appState.conversionType = value;
                break;
            case "fr":
                activity.appState.fromUnit = value;
                break;
            case "frs":
                activity.appState.fromUnitSymbol = value;
                break;
            case "fri":
                activity.appState.fromUnitId = value;
                break;
            case "udc":
                activity.appState.userDefinedConversions = value;
                break;
        }
    }

    @JavascriptInterface
    public void call4(String method, String value, String extra) {
        // Like call, work is moved to the UI thread; only method and value are passed on.
        activity.runOnUiThread(() -> handleActionWithValue(method, value));
    }

    private void handleAction(String action) {
        switch (action) {
            // rla clears both prompt flags, so MainActivity.onBackPressed stops blocking back for
            // the rate prompt.
            case "rla": {
                AppLinks appLinks = activity.appLinks;
                if (appLinks != null) {
                    appLinks.resetPrompts();
                }
                break;
            }
            case "i": {
                ShareHelper shareHelper = activity.shareHelper;
                if (shareHelper != null) {
                    shareHelper.initialize();
                }
                break;
            }
            case "ra": {
                AppLinks appLinks = activity.appLinks;
                if (appLinks != null) {
                    appLinks.rateApp();
                }
                break;
            }
            case "fe": {
                AppLinks appLinks = activity.appLinks;
                if (appLinks != null) {
                    appLinks.sendFeedback();
                }
                break;
            }
            case "pp": {
                AppLinks appLinks = activity.appLinks;
                if (appLinks != null) {
                    appLinks.openPrivacyPolicy();
                }
                break;
            }
            case "pro": {
                AppLinks appLinks = activity.appLinks;
                if (appLinks != null) {
                    appLinks.openProVersion();
                }
                break;
            }
            case "ma": {
                AppLinks appLinks = activity.appLinks;
                if (appLinks != null) {
                    appLinks.openDeveloperPage();
                }
                break;
            }
            case "cs": {
                ConsentManager consentManager = activity.consentManager;
                if (consentManager != null) {
                    consentManager.showConsentFormIfAvailable();
                }
                break;
            }
            // al only asks for an interstitial; loadInterstitial applies its own once-per-minute
            // and once-shown limits.
            case "al": {
                AdManager adManager = activity.adManager;
                if (adManager != null) {
                    adManager.loadInterstitial();
                }
                break;
            }
            case "as": {
                AdManager adManager = activity.adManager;
                if (adManager != null) {
                    // adShowCount counts "as" calls, so the first call never shows an
                    // interstitial.
                    if (activity.appState != null
                            && activity.appState.adShowCount > 0) {
                        adManager.showInterstitial();
                    }
                    // The count rises on every as call, so the second and later calls reach
                    // showInterstitial, which shows only when an ad has loaded and none has been
                    // shown yet.
                    activity.appState.adShowCount++;
                }
                break;
            }
            case "rla2": {
                AppLinks appLinks = activity.appLinks;
                if (appLinks != null) {
                    appLinks.dismissRateLater();
                }
                break;
            }
            // This sh shares the app's store link through AppLinks; the sh in
            // handleActionWithValue shares text supplied by the page instead.
            case "sh": {
                AppLinks appLinks = activity.appLinks;
                if (appLinks != null) {
                    appLinks.shareApp();
                }
                break;
            }
        }
    }

    private void handleActionWithValue(String action, String value) {
        switch (action) {
            case "anm":
                // The new value is stored before refresh is called, so refresh runs with it
                // already in appState.
                activity.appState.animationState = value;
                activity.shareHelper.refresh();
                break;
            case "cp":
                // cp hands the page's text to ShareHelper.copyText, while sh below passes it to
                // shareText.
                activity.shareHelper.copyText(value);
                break;
            case "sh":
                activity.shareHelper.shareText(value);
                break;
        }
    }
}
