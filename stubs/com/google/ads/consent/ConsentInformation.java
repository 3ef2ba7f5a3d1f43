// Stand-in for the Consent SDK's ConsentInformation: no server; the update fails while the device
// is offline, the status the user gave is kept in SharedPreferences, and the location counts as
// in the EEA only under the EEA debug geography.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    private final SharedPreferences prefs;
    private final ConnectivityManager connectivity;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener l) {
        ConsentStatus status = getConsentStatus();
        // Only a missing network fails here; the SDK asks its server.
        if (connectivity.getActiveNetworkInfo() == null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onFailedToUpdateConsentInfo("offline"));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> l.onConsentInfoUpdated(status));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // False unless the EEA debug geography is set; the SDK decides from its server's answer.
        return debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    public DebugGeography getDebugGeography() {
        return debugGeography;
    }

    public void setDebugGeography(DebugGeography geography) {
        debugGeography = geography;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).apply();
    }
}
