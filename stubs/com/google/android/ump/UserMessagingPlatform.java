// Stand-in for the User Messaging Platform (consent) SDK, which is not served here: no network.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Loading always succeeds, on the main looper after the call returns. */
    public static void loadConsentForm(Context context, Consumer<ConsentForm> onLoaded,
                                       Consumer<FormError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> onLoaded.accept(new ConsentForm()));
    }
}
