// Stand-in for the Consent SDK's ConsentForm: a plain AlertDialog with one button per option.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalized;
    private final boolean nonPersonalized;
    private AlertDialog dialog;

    private ConsentForm(Builder b) {
        context = b.context;
        listener = b.listener != null ? b.listener : new ConsentFormListener() { };
        personalized = b.personalized;
        nonPersonalized = b.nonPersonalized;
    }

    public void load() {
        // Reports loaded at once without fetching anything; the SDK loads its web form and may
        // report an error instead.
        new Handler(Looper.getMainLooper()).post(listener::onConsentFormLoaded);
    }

    public void show() {
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle("Can we use your data to show you relevant ads?")
                .setCancelable(false);
        if (personalized) {
            b.setPositiveButton("Personalized", (d, w) -> choose(ConsentStatus.PERSONALIZED));
        }
        if (nonPersonalized) {
            b.setNegativeButton("Non-personalized",
                    (d, w) -> choose(ConsentStatus.NON_PERSONALIZED));
        }
        dialog = b.show();
        listener.onConsentFormOpened();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        /**
         * The privacy URL is ignored here; the SDK links it from its form.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener l) {
            listener = l;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
