// Stand-in for the User Messaging Platform (consent) SDK, which is not served here: no network.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Consent status 2 (required) until a form has been shown, 3 (obtained) after; kept in the app's
 * preferences. Only tests change the two switches.
 */
public class ConsentInformation {
    public interface ConsentStatus {
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public static boolean formAvailable = true;
    public static boolean requestFails = false;

    static final String PREFS = "consent_stand_in";
    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences(PREFS, 0);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         Runnable onUpdated, Consumer<FormError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (requestFails) {
                onFailed.accept(new FormError());
            } else {
                onUpdated.run();
            }
        });
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public int getConsentStatus() {
        return preferences.getInt("status", ConsentStatus.REQUIRED);
    }
}
