/*
 * Sets up the activity's WebView and hands the page what it needs through it. The constructor
 * finds the view, turns on JavaScript, registers a JsBridge as "Android" and loads the bundled
 * index.html. It also assigns activity.webView, so it must run before the other methods, which all
 * use that field. initialize sends activity.appState to the page as JSON through js_init; in the
 * tests the page's `i` bridge call produces that URL. refresh reloads the page, and the clipboard
 * and share methods hand a text value to the system.
 */
package com.weltevo.unitconverter.helpers;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.core.app.ShareCompat;

import org.json.JSONException;
import org.json.JSONObject;

import com.weltevo.unitconverter.MainActivity;
import com.weltevo.unitconverter.R;
import com.weltevo.unitconverter.prefs.AppSettings;
import com.weltevo.unitconverter.prefs.JsBridge;

/**
 * Readies the page: the WebView, its bridge and the bundled page. JsBridge calls back into it.
 */
public class ShareHelper {

    private final MainActivity activity;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public ShareHelper(MainActivity act) {
        activity = act;
        // This assignment is what fills activity.webView for the rest of the app and for the
        // tests, which read the view through that field.
        act.webView = act.findViewById(R.id.w);
        act.webView.getSettings().setJavaScriptEnabled(true);
        // The interface must be added before loadUrl, because a WebView only exposes injected
        // objects to pages loaded after the call. The tests look the bridge up by the same name
        // "Android".
        act.webView.addJavascriptInterface(new JsBridge(act), "Android");
        act.webView.loadUrl("file:///android_asset/index.html");
    }

    /** Hand the page the saved settings once it has loaded. */
    public void initialize() {
        try {
            AppSettings s = activity.appState;
            // org.json's put with a null value removes the key, so any null settings field is left
            // out of the object rather than sent as null.
            JSONObject state = new JSONObject()
                    .put("categoryIndex", s.categoryIndex)
                    .put("column1Index", s.column1Index)
                    .put("column2Index", s.column2Index)
                    .put("column3Index", s.column3Index)
                    .put("column4Index", s.column4Index)
                    .put("userDefinedConversions", s.userDefinedConversions)
                    .put("column1Options", s.column1Options)
                    .put("column2Options", s.column2Options)
                    .put("column3Options", s.column3Options)
                    .put("column4Options", s.column4Options)
                    .put("numberFormat", s.numberFormat)
                    .put("conversionType", s.conversionType)
                    .put("fromUnit", s.fromUnit)
                    .put("fromUnitSymbol", s.fromUnitSymbol)
                    .put("fromUnitId", s.fromUnitId)
                    .put("animationState", s.animationState)
                    .put("activeCategory", s.activeCategory);
            // Concatenation uses JSONObject.toString, giving for example
            // javascript:js_init({"column2Index":3,"fromUnit":"meter",...}). Key order is not
            // fixed, so the tests match single pairs with contains.
            activity.webView.loadUrl("javascript:js_init(" + state + ")");
        } catch (JSONException ex) {
            // On failure nothing is sent, and the page gets no js_init for this load.
            ex.printStackTrace();
        }
    }

    /** Reload the page; it asks for the state again once loaded. */
    public void refresh() {
        // After reloading, the page asks for its state again, so initialize runs anew with the
        // current appState. PageTest relies on this to see a changed animationState.
        activity.webView.reload();
    }

    /** Put a value on the clipboard as plain text. */
    public void copyText(String value) {
        ClipboardManager clipboard =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name is the clip's label; only the value is the copied text.
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), value));
    }

    /** Share a value through any share target. */
    public void shareText(String value) {
        // startChooser wraps the share intent in an ACTION_CHOOSER intent, which is why the tests
        // read the text from its EXTRA_INTENT.
        new ShareCompat.IntentBuilder(activity).setType("text/plain").setText(value).startChooser();
    }
}
