// Stand-in for the Google Mobile Ads SDK, which is not served here: no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.function.Consumer;

/** Loads one native ad, delivered on the main looper after loadAd returns. */
public class AdLoader {
    private final Consumer<NativeAd> onNativeAd;
    private boolean loading;

    private AdLoader(Consumer<NativeAd> onNativeAd) {
        this.onNativeAd = onNativeAd;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            onNativeAd.accept(new NativeAd("Stand-in ad", "A native ad from the SDK stand-in.", "Open"));
        });
    }

    public static class Builder {
        private Consumer<NativeAd> onNativeAd;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(Consumer<NativeAd> listener) {
            onNativeAd = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(onNativeAd);
        }
    }
}
