package com.weltevo.unitconverter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.weltevo.unitconverter.helpers.ShareHelper;
import com.weltevo.unitconverter.prefs.AdManager;
import com.weltevo.unitconverter.prefs.AppLinks;
import com.weltevo.unitconverter.prefs.AppSettings;
import com.weltevo.unitconverter.prefs.ConsentManager;

/**
 * Owns the helper objects; JsBridge reaches them through these public fields.
 */
public class MainActivity extends Activity {

    public WebView webView;

    public AppSettings appState;
    public ConsentManager consentManager;
    public ShareHelper shareHelper;
    public AppLinks appLinks;
    public AdManager adManager;

    /** Hide the loading overlay if it hasn't already been dismissed. */
    public void hideLayout() {
        // Runs more than once (startup timers and the fallback), so the flag makes repeat calls do
        // nothing.
        if (adManager.layoutVisible) {
            adManager.layoutVisible = false;
            LinearLayout overlay = findViewById(R.id.l);
            overlay.setVisibility(View.GONE);
        }
    }

    /** Override ContextWrapper to lock the font scale so the UI isn't affected by system font size settings. */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // The system configuration is copied, not changed; font scale 1.0 ignores the user's
            // text size setting.
            Configuration cfg = new Configuration(newBase.getResources().getConfiguration());
            cfg.fontScale = 1.0f;
            // Must run before resources are first read, which is why it sits in attachBaseContext.
            applyOverrideConfiguration(cfg);
            super.attachBaseContext(newBase);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Show the rate prompt once the app has been paused often enough. */
    public void showRatePromptIfDue() {
        // rateLevel counts pauses; showRate resets it to 0. With rateLater the prompt comes after
        // 3 pauses, otherwise after 5.
        if (appState != null && !appState.rated && appLinks != null) {
            // Use a shorter cooldown if the user is in "rate later" mode
            int cooldown = appState.rateLater ? 3 : 5;
            if (appState.rateLevel >= cooldown) {
                appLinks.showRate();
            }
        }
    }

    /** Create all the helper objects that the activity depends on. */
    public void initHelpers() {
        appLinks = new AppLinks(this);
        shareHelper = new ShareHelper(this);
        adManager = new AdManager(this);
    }

    /**
     * The checks run in priority order, and each handled case returns without exiting.
     */
    @Override
    public void onBackPressed() {
        // Ignore back while the overlay or the rate prompt is showing
        if (adManager != null && adManager.layoutVisible) {
            return;
        }
        if (appLinks != null && appLinks.rateShown) {
            return;
        }
        if (appLinks != null && appLinks.feedbackShown) {
            appLinks.closeFeedback();
            return;
        }
        if (appLinks != null && appLinks.menuOpen) {
            appLinks.closeMenu();
            return;
        }
        // nativeAdReady starts true and is cleared by startAds until a native ad is shown. While
        // it is set, the first back shows the promo and a second back (togglePromo) finishes.
        if (adManager != null && adManager.nativeAdReady) {
            adManager.togglePromo();
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the helpers, which look up views and strings in their
        // constructors.
        setContentView(R.layout.activity_main);
        // Consent callbacks start ads only if adManager exists, so a callback arriving before
        // initHelpers starts none.
        consentManager = new ConsentManager(this);
        appState = new AppSettings(this);
        initHelpers();
    }

    @Override
    protected void onDestroy() {
        adManager.destroyAds();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Each pause adds one step toward the rate prompt and saves it at once.
        appState.rateLevel++;
        appState.saveSettings();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRatePromptIfDue();
    }
}
