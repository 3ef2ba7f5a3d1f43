/*
 * Waits for ConsentManager to report done, then starts MainActivity and finishes, so pressing back
 * does not return here.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prisanex.callbacks.SimpleCallback;
import com.prisanex.utils.ConsentManager;

/**
 * The launcher: asks for ad consent, then opens MainActivity with the category extras that a
 * notification may have put into this intent.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new ConsentManager(this, new SimpleCallback() {
            @Override
            public void onDone() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // Extras are copied as they are, and are null when no notification set them;
                // MainActivity checks cid for both null and "0".
                intent.putExtra("cid", getIntent().getStringExtra("cid"));
                intent.putExtra("cname", getIntent().getStringExtra("cname"));
                startActivity(intent);
                finish();
            }
        }).requestConsent();
    }
}
