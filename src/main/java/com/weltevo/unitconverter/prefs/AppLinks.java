package com.weltevo.unitconverter.prefs;

import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ShareCompat;

import com.weltevo.unitconverter.MainActivity;
import com.weltevo.unitconverter.R;

/**
 * The rateShown, feedbackShown and menuOpen flags are read by onBackPressed and set by JsBridge.
 */
public class AppLinks {

    public boolean rateShown = false;
    public boolean feedbackShown = false;
    public boolean menuOpen = false;

    private String storeUrl = "https://play.google.com/store/apps/details?id=";
    private String marketUrl = "market://details?id=";
    private final MainActivity activity;
    private final String language;

    public AppLinks(MainActivity act) {
        activity = act;
        String pkgName = act.getPackageName();
        storeUrl += pkgName;
        marketUrl += pkgName;
        language = act.getString(R.string.lng);
    }

    /** Show the rate prompt and reset the level so the next prompt is delayed. */
    public void showRate() {
        // The next prompt then needs another 3 or 5 pauses.
        activity.appState.rateLevel = 0;
        // The result is ignored; the call only refreshes rateTimestamp.
        canShowRatePrompt();
        rateShown = true;
        // "Rate later" mode calls a different page function.
        if (activity.appState != null && activity.appState.rateLater) {
            activity.webView.loadUrl("javascript:js_rate2()");
        } else {
            activity.webView.loadUrl("javascript:js_rate()");
        }
    }

    /** Update the rate prompt timestamp if more than an hour has passed. */
    private boolean canShowRatePrompt() {
        try {
            long now = System.currentTimeMillis() / 1000;
            // Over 3600 s, one hour, counts as elapsed. Math.abs also accepts a clock set
            // backwards.
            if (Math.abs(now - activity.appState.rateTimestamp) > 3600) {
                activity.appState.rateTimestamp = now;
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /** Close the feedback dialog and tell the web page to go back. */
    public void closeFeedback() {
        feedbackShown = false;
        activity.webView.loadUrl("javascript:js_back()");
    }

    /** Open the app's store listing so the user can rate it. */
    public void rateApp() {
        rateShown = false;
        feedbackShown = false;
        // Marked rated before launching, so the prompt stops even if no store app opens.
        activity.appState.rated = true;
        try {
            // market: URIs need a store app; without one, startActivity throws and the https
            // listing opens instead.
            Uri uri = Uri.parse(marketUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                Uri uri2 = Uri.parse(storeUrl);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                activity.startActivity(intent2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /** Clear the "rate later" flag so the normal prompt interval applies again. */
    public void dismissRateLater() {
        // Clearing rateLater returns the threshold to 5 pauses.
        if (activity.appState != null && activity.appState.rateLater) {
            activity.appState.rateLater = false;
        }
    }

    /** Open an e-mail to support. */
    public void sendFeedback() {
        rateShown = false;
        feedbackShown = false;
        try {
            Uri uri = Uri.parse("mailto:support@app.example?subject=&body=");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Open the privacy policy URL in the browser. */
    public void openPrivacyPolicy() {
        try {
            Uri uri = Uri.parse("http://app.example/privacy-policy/?l=" + language);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Navigate to the PRO version listing on Google Play. */
    public void openProVersion() {
        try {
            // The PRO listing id is the package name with "pro" appended.
            Uri uri = Uri.parse(marketUrl + "pro");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                Uri uri2 = Uri.parse(storeUrl + "pro");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                activity.startActivity(intent2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /** Open the developer's Play Store page. */
    public void openDeveloperPage() {
        // Feedback is closed first so back doesn't reopen it on return.
        closeFeedback();
        try {
            Uri uri = Uri.parse("market://apps/developer?id=exampledev");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                Uri uri2 = Uri.parse("https://play.google.com/store/apps/developer?id=exampledev");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                activity.startActivity(intent2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /** Share the app name + store URL through any share target. */
    public void shareApp() {
        try {
            String subject = activity.getString(R.string.app_name);
            // Shared text is the app name, a newline, then the https store URL.
            String text = subject + "\n" + storeUrl;
            ShareCompat.IntentBuilder ib = ShareCompat.IntentBuilder.from(activity);
            ib.setType("text/plain");
            ib.setText(text);
            ib.startChooser();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Close the side menu from the web page. */
    public void closeMenu() {
        menuOpen = false;
        activity.webView.loadUrl("javascript:js_back()");
    }

    /** Clear the rate prompt and feedback flags. */
    public void resetPrompts() {
        rateShown = false;
        feedbackShown = false;
    }
}
