/*
 * Drives JsBridge under Robolectric the way the page would, then checks what reaches the page and
 * the system. Settings are changed through bridge calls, persisted on pause, and read back by a
 * fresh activity through the js_init URL. Copy and share calls are checked on the clipboard and on
 * the chooser intent. The animation call must both store its value and reload the page.
 */
package com.weltevo.unitconverter;

import static com.weltevo.unitconverter.RunningApp.bridge;
import static com.weltevo.unitconverter.RunningApp.lastUrl;
import static com.weltevo.unitconverter.RunningApp.nextStarted;
import static com.weltevo.unitconverter.RunningApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.weltevo.unitconverter.prefs.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PageTest {

    @Test
    public void pageStateIsSavedOnPauseAndHandedToTheNextPage() {
        ActivityController<MainActivity> controller = start();
        JsBridge bridge = bridge(controller.get());
        // These two keys set column2Index and fromUnit, as the js_init checks below confirm.
        bridge.call2("c2a", 3);
        bridge.call3("fr", "meter");
        // Pausing persists the state; the activity started next is a new instance, so it can only
        // see the values through storage.
        controller.pause();

        MainActivity next = start().get();
        bridge = bridge(next);
        // `i` is the page-ready call that makes the app send js_init with the saved state.
        bridge.call("i", 0);
        String init = lastUrl(next);
        assertTrue(init, init.startsWith("javascript:js_init({"));
        assertTrue(init, init.contains("\"column2Index\":3"));
        assertTrue(init, init.contains("\"fromUnit\":\"meter\""));

        // Unknown keys must leave the state untouched, so the next js_init string must equal the
        // one before, character for character.
        bridge.call2("unknown", 7);
        bridge.call3("unknown", "x");
        bridge.call("i", 0);
        assertEquals(init, lastUrl(next));
    }

    @Test
    public void valuesAreCopiedAndShared() {
        MainActivity activity = start().get();
        JsBridge bridge = bridge(activity);
        bridge.call4("cp", "2.54 cm", "");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2.54 cm", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.call4("sh", "2.54 cm", "");
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("2.54 cm", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void animationStateIsStoredAndThePageReloaded() {
        MainActivity activity = start().get();
        JsBridge bridge = bridge(activity);
        bridge.call4("anm", "1", "");
        // Exactly one reload shows that `anm` refreshed the page once.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        bridge.call("i", 0);
        // The value arrives from the page as the string "1" and stays a quoted string in the JSON.
        assertTrue(lastUrl(activity).contains("\"animationState\":\"1\""));
    }
}
