// Stand-in for the User Messaging Platform (consent) SDK, which is not served here: no network.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Showing the form obtains consent (status 3), then reports it dismissed. */
public class ConsentForm {
    /** How often a form has been shown; read by tests. */
    public static int shown = 0;

    public void show(Activity activity, Consumer<FormError> onDismissed) {
        shown++;
        activity.getSharedPreferences(ConsentInformation.PREFS, 0).edit()
                .putInt("status", ConsentInformation.ConsentStatus.OBTAINED).commit();
        new Handler(Looper.getMainLooper()).post(() -> onDismissed.accept(null));
    }
}
