/*
 * Drives the app's ads and its two overlays for MainActivity. The constructor wires the promo
 * overlay's two buttons and posts a 10-second fallback that hides the loading overlay. startAds,
 * reached from ConsentManager's callbacks, hides that overlay after 500 ms, loads the banner and
 * an interstitial, and requests a native ad 2 s later. A loaded native ad arrives in showNativeAd,
 * which fills a NativeAdView through populateNativeAd and swaps it into the container.
 * MainActivity reads layoutVisible and nativeAdReady to decide what the back key does, calls
 * togglePromo from it, and calls destroyAds from onDestroy.
 */
package com.weltevo.unitconverter.prefs;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.weltevo.unitconverter.MainActivity;
import com.weltevo.unitconverter.R;

/**
 * Flag rules: startupPending blocks the banner until startAds. nativeAdRequested makes
 * loadNativeAd run once. interstitialShown allows one interstitial per instance.
 */
public class AdManager {

    /**
     * Read and cleared by MainActivity.hideLayout; while it is true, MainActivity.onBackPressed
     * ignores the back key.
     */
    public boolean layoutVisible = true;
    private boolean bannerLoaded = false;
    private boolean nativeAdRequested = false;
    public boolean interstitialShown = false;
    public boolean startupPending = true;
    /**
     * Set by togglePromo and cleared by hidePromo; togglePromo checks it so that a second back
     * press while the promo is showing finishes the activity.
     */
    public boolean promoVisible = false;

    private InterstitialAd interstitialAd;
    /**
     * Starts true, so before startAds runs a back press opens the promo. It is cleared while the
     * native request is pending and set again only when showNativeAd displays an ad, so after a
     * failed native load it stays false and back falls through to the default handling.
     */
    public boolean nativeAdReady = true;
    private AdLoader nativeAdLoader;
    private AdView bannerView;
    private NativeAd shownNativeAd;

    private final MainActivity activity;
    private final FrameLayout nativeAdContainer;
    private final LinearLayout promoLayout;

    /**
     * Must run after setContentView, because every findViewById here expects the activity's
     * layout; MainActivity builds this in onCreate after setting the content view. The fallback
     * Handler has no explicit looper, so it posts to the thread running this constructor, and
     * hideLayout's layoutVisible check makes it do nothing if startAds already hid the overlay.
     */
    public AdManager(MainActivity act) {
        activity = act;

        nativeAdContainer = act.findViewById(R.id.native_f);

        promoLayout = act.findViewById(R.id.e);
        LinearLayout promoBg = act.findViewById(R.id.e_bg);
        LinearLayout promoYes = act.findViewById(R.id.e_yes);
        promoBg.setOnClickListener(this::hidePromo);
        promoYes.setOnClickListener(this::closeApp);

        // Fallback: if nothing else hides the layout, kill it after 10 s
        (new Handler()).postDelayed(this::hideOverlay, 10000);
    }

    /** Returns the anchored adaptive banner size for the current orientation and screen width. */
    private AdSize getAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The adaptive size needs the width in dp, so pixel width is divided by density and
        // truncated, e.g. 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /** Allow an interstitial request at most once per minute. */
    private boolean isRefreshDue() {
        try {
            AppSettings settings = activity.appState;
            long now = System.currentTimeMillis() / 1000;
            // Both values are in seconds. With appTimestamp 1000, now 1030 gives a gap of 30 and
            // returns false; now 1061 stores 1061 and returns true. The timestamp moves on as soon
            // as a request is allowed, whether or not the load later succeeds, and Math.abs also
            // blocks when the stored time is up to 60 s ahead of the clock.
            if (Math.abs(now - settings.appTimestamp) <= 60) {
                return false;
            }
            settings.appTimestamp = now;
        } catch (Exception ex) {
            // Any exception here, such as appState still being null, counts as not due.
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /** Close the promotion and resume normal app usage. */
    private void hidePromo(View v) {
        promoVisible = false;
        promoLayout.setVisibility(View.GONE);
    }

    /** Finish the activity so the app is fully closed. */
    private void closeApp(View v) {
        activity.finish();
    }

    /** Swap a loaded native ad into the container view. */
    private void showNativeAd(NativeAd nativeAd) {
        // isLoading is true while the loader still has ads in flight; in that case this ad is not
        // displayed and nativeAdReady keeps its value.
        if (!nativeAdLoader.isLoading()) {
            LayoutInflater inflater = activity.getLayoutInflater();
            NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.n_l, null);
            populateNativeAd(nativeAd, adView);
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(adView);
            shownNativeAd = nativeAd;
            nativeAdReady = true;
        }
        // A callback that arrives after the activity is destroyed destroys the ad instead of
        // keeping it.
        if (activity.isDestroyed()) {
            nativeAd.destroy();
        }
    }

    /** Load an interstitial. When it's ready, wire up callbacks. */
    public void loadInterstitial() {
        try {
            // Once an ad is held or one has been shown, no further request is made; the throttle
            // check comes after, so its timestamp advances only when a request actually goes out.
            if (interstitialAd != null || interstitialShown) {
                return;
            }
            if (!isRefreshDue()) {
                return;
            }
            AdRequest request = new AdRequest.Builder().build();
            InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    // The reference is cleared on dismissal or on a failed show, so the same ad
                    // object is never shown twice.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Hide the full-screen overlay and let the user see the conversion screen. */
    public void hideOverlay() {
        activity.hideLayout();
    }

    /** Show the interstitial if one is loaded, then mark it as shown. */
    public void showInterstitial() {
        try {
            // interstitialShown is set right after show returns, which stops both later shows and
            // later loadInterstitial requests for this AdManager instance.
            if (interstitialAd != null && !interstitialShown) {
                interstitialAd.show(activity);
                interstitialShown = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Load the banner ad once. */
    public void loadBanner() {
        // startupPending keeps the banner off until startAds runs; bannerLoaded is set only after
        // the request is sent, so an exception midway leaves the banner free to be retried on the
        // next startAds call.
        if (bannerLoaded || startupPending) {
            return;
        }
        try {
            RelativeLayout container = activity.findViewById(R.id.a);
            AdView adView = new AdView(activity);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            container.addView(adView);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
            bannerView = adView;
            bannerLoaded = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Start loading all ads. */
    public void startAds() {
        (new Handler()).postDelayed(this::hideOverlay, 500);
        // startAds can run several times from consent callbacks. loadBanner and loadNativeAd guard
        // themselves, the extra hideOverlay posts do nothing, and nativeAdReady is cleared only
        // while the one native ad request is still to come.
        startupPending = false;
        if (!nativeAdRequested) {
            nativeAdReady = false;
        }
        loadBanner();
        loadInterstitial();
        (new Handler()).postDelayed(this::loadNativeAd, 2000);
    }

    /** Release the banner and the shown native ad when the activity is destroyed. */
    public void destroyAds() {
        // Either ad may be absent, e.g. when startAds never ran or no native ad arrived, hence the
        // null checks.
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
        }
    }

    /** Toggle the promo overlay. If it's already visible, close the app. */
    public void togglePromo() {
        // From MainActivity's back key, the first press shows the promo and a second press while
        // it is still visible finishes the activity; tapping the promo background hides it again
        // through hidePromo.
        if (!promoVisible) {
            promoVisible = true;
            promoLayout.setVisibility(View.VISIBLE);
        } else {
            activity.finish();
        }
    }

    /** Fill a NativeAdView with the loaded ad's content (icon, headline, body, etc.). */
    public void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        try {
            // Asset views are registered before any content is set, and setNativeAd comes last so
            // the ad is bound to a fully registered view.
            adView.setMediaView(adView.findViewById(R.id.a_media));
            adView.setIconView(adView.findViewById(R.id.a_icon));
            adView.setHeadlineView(adView.findViewById(R.id.a_headline));
            adView.setBodyView(adView.findViewById(R.id.a_body));
            adView.setCallToActionView(adView.findViewById(R.id.a_btn));
            adView.setStarRatingView(adView.findViewById(R.id.a_rating));

            // Each missing asset is made INVISIBLE rather than GONE, so its space in the layout is
            // kept.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getHeadline() == null) {
                adView.getHeadlineView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                adView.getHeadlineView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                adView.getBodyView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                adView.getCallToActionView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getMediaContent() == null) {
                adView.getMediaView().setVisibility(View.INVISIBLE);
            } else {
                adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
                adView.getMediaView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            adView.setNativeAd(nativeAd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Request a native ad. Only runs once (guarded by nativeAdRequested). */
    public void loadNativeAd() {
        if (nativeAdRequested) {
            return;
        }
        // The flag is set before anything that can throw, so a failure while building or sending
        // the request is never retried.
        nativeAdRequested = true;
        try {
            nativeAdReady = false;
            // Video in the native ad starts muted.
            VideoOptions vo = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions nao = new NativeAdOptions.Builder().setVideoOptions(vo).build();
            // The loader uses the application context; each loaded ad goes to showNativeAd, and
            // the empty failure listener leaves nativeAdReady false.
            nativeAdLoader = new AdLoader.Builder(activity.getApplicationContext(),
                    "YOUR_NATIVE_AD_UNIT_ID")
                    .forNativeAd(this::showNativeAd)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                        }
                    })
                    .withNativeAdOptions(nao)
                    .build();
            AdRequest adRequest = new AdRequest.Builder().build();
            nativeAdLoader.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
