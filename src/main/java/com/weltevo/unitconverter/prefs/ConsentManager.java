package com.weltevo.unitconverter.prefs;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import com.weltevo.unitconverter.MainActivity;

/**
 * Every failure path and every no-form path calls startAds, so ads never wait on consent
 * indefinitely.
 */
public class ConsentManager {

    public ConsentInformation consentInformation;
    private ConsentForm consentForm;
    private final MainActivity activity;

    public ConsentManager(MainActivity act) {
        activity = act;
        try {
            ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
            // Requests are sent without the under-age flag.
            builder.setTagForUnderAgeOfConsent(false);
            ConsentRequestParameters params = builder.build();
            consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            consentInformation.requestConsentInfoUpdate(activity, params,
                    this::onConsentInfoUpdated, this::onConsentInfoFailed);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Consent form is ready; show it if needed, otherwise start ads right away. */
    private void onConsentFormLoaded(ConsentForm loadedForm) {
        consentForm = loadedForm;
        // Status REQUIRED shows the form. Any other status starts ads at once.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(activity, this::onConsentFormDismissed);
        } else {
            AdManager adManager = activity.adManager;
            if (adManager != null) {
                adManager.startAds();
            }
        }
    }

    /** Consent form failed to load; start ads with default consent. */
    private void onConsentFormFailed(FormError error) {
        // Loading failures still start ads.
        AdManager adManager = activity.adManager;
        if (adManager != null) {
            adManager.startAds();
        }
    }

    /** Consent info updated; load form if needed, otherwise start ads right away. */
    private void onConsentInfoUpdated() {
        // When a form exists, ads start from the form callbacks, not here.
        if (consentInformation.isConsentFormAvailable()) {
            loadConsentForm();
            try {
                // shareHelper is non-null only after initHelpers, which is used here as a sign the
                // activity is ready for the page call.
                if (activity.shareHelper != null) {
                    notifyWebConsent();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            AdManager adManager = activity.adManager;
            if (adManager != null) {
                adManager.startAds();
            }
        }
    }

    /** Consent info update failed; start ads with default consent. */
    private void onConsentInfoFailed(FormError error) {
        AdManager adManager = activity.adManager;
        if (adManager != null) {
            adManager.startAds();
        }
    }

    /** Dismissed form; re-load for next time. */
    private void onConsentFormDismissed(FormError error) {
        // After dismissal, ads start only for status OBTAINED.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            AdManager adManager = activity.adManager;
            if (adManager != null) {
                adManager.startAds();
            }
        }
        // Reloaded in every case so showConsentFormIfAvailable has a fresh form.
        loadConsentForm();
    }

    /** Form closed; load it again so it can be shown later. */
    private void onConsentFormClosed(FormError error) {
        loadConsentForm();
    }

    /** Let the web page know that a consent form is available. */
    public void notifyWebConsent() {
        try {
            activity.webView.loadUrl("javascript:js_cs()");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Load the consent form. */
    public void loadConsentForm() {
        try {
            UserMessagingPlatform.loadConsentForm(activity,
                    this::onConsentFormLoaded,
                    this::onConsentFormFailed);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Show the consent form again (called from the web page). */
    public void showConsentFormIfAvailable() {
        try {
            if (consentInformation != null && consentInformation.isConsentFormAvailable()) {
                // consentForm is set only by onConsentFormLoaded, and any exception is caught
                // below.
                consentForm.show(activity, this::onConsentFormClosed);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
