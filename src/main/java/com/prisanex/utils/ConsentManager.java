/*
 * Runs the ad consent flow of Google's consent library and reports its end through a
 * SimpleCallback. requestConsent fetches the stored consent status for the configured publisher
 * id. Known statuses, failed lookups and unknown statuses outside the EEA finish at once. An
 * unknown status in the EEA, or where the location is unknown, leads to showForm. showForm builds
 * and loads a form that offers personalized and non-personalized ads; its load callback displays
 * it, and closing it or a form error ends the flow. The form lives in a field that showForm and
 * showLoadedForm share.
 */
package com.prisanex.utils;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.callbacks.SimpleCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentManager {

    private Context context;
    private ConsentForm consentForm;
    private SimpleCallback listener;

    public ConsentManager(Context c, SimpleCallback simpleCallback) {
        context = c;
        listener = simpleCallback;
    }

    /**
     * Guards against a call made before showForm has assigned a form.
     */
    private void showLoadedForm(){
        if (consentForm!=null){
            consentForm.show();
        }
    }

    public void requestConsent(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {AppConfig.publisherId};
        // Consented statuses continue at once. UNKNOWN shows the form only when isRequestLocationInEeaOrUnknown() is true;
        // otherwise it continues without asking.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    Log.d("consentStatus", consentStatus.toString());
                    switch (consentStatus) {
                        case PERSONALIZED:
                        case NON_PERSONALIZED:
                            listener.onDone();
                            break;
                        case UNKNOWN:
                            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                showForm();
                            } else {
                                listener.onDone();
                            }
                            break;
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // A failed status lookup still lets the app continue, and no form is shown.
                    Log.e("aaa","a");
                    listener.onDone();
                }
        });
    }

    /**
     * Builds a new form on every call and keeps it in consentForm so that showLoadedForm can reach
     * it.
     */
    public void showForm(){
        URL privacyUrl = null;
            try {
            privacyUrl = new URL(context.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
            // The form is stored before load() so that onConsentFormLoaded, which reads this field
            // through showLoadedForm, finds it set.
            consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    // This callback only shows the loaded form; listener.onDone comes from the
                    // closed and error callbacks below.
                    @Override
                    public void onConsentFormLoaded() {
                        showLoadedForm();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d("consentStatus_form", consentStatus.toString());
                        // The user's choice is only logged here; it is neither stored nor passed
                        // to the listener.
                        listener.onDone();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d("errorDescription", errorDescription);
                        listener.onDone();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }
            }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
            // Display waits for onConsentFormLoaded, which the library calls once loading
            // finishes.
            consentForm.load();
    }

    /**
     * True only when getDebugGeography() returns DEBUG_GEOGRAPHY_EEA.
     */
    public Boolean isEeaGeography(){
        return ConsentInformation.getInstance(context).getDebugGeography() == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

}
