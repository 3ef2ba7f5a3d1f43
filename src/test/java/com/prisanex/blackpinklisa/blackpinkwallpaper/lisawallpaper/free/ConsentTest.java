/*
 * Checks the consent step of SplashActivity. In the EEA debug geography a dialog appears and
 * nothing starts until it is answered; choosing the negative button stores NON_PERSONALIZED and
 * opens MainActivity. A later start with a stored status skips the dialog, and going offline still
 * lets the app open. Three splash instances run in one test so that the stored status carries from
 * one to the next.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ConsentTest extends AppTestBase {

    @After
    public void resetGeography() {
        // Switches the geography back after each test so later tests do not start on the EEA path.
        ConsentInformation.getInstance(context).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_DISABLED);
    }

    @Test
    public void inTheEeaTheSplashAsksForConsentOnceBeforeOpeningTheApp() {
        ConsentInformation.getInstance(context).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the consent form", () -> ShadowDialog.getLatestDialog() != null);
        // A null here shows that the splash waits for the answer before opening anything.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // peek leaves the intent queued, so the next line can take it and check its target.
        waitFor("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The negative answer is stored as non-personalised consent.
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(context).getConsentStatus());

        // the status given is kept: the next start goes straight on
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("MainActivity", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertNull(ShadowDialog.getLatestDialog());

        // offline the status can't be fetched: the app opens all the same
        goOffline();
        // Intents left over from the second start are cleared, so the wait below sees only what
        // the offline splash starts.
        shadowOf(again).clearNextStartedActivities();
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("MainActivity offline", () -> shadowOf(offline).peekNextStartedActivity() != null);
    }
}
