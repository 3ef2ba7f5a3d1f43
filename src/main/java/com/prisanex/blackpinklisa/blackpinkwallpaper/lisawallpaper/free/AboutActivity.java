/*
 * Shows the details held in AppConfig.selectedItem: name, logo, an HTML description in a WebView,
 * and optional email, website, company, contact and version rows. onCreate binds the views, then
 * takes one of two paths. With a network it requests the details from the server; offline it
 * restores stored ones through WallpaperDbHelper.loadAbout. Both paths end in populateAboutInfo,
 * which must run only after the views are bound. A successful online result is also saved with
 * saveAbout.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.prisanex.callbacks.ActionCallback;
import com.prisanex.request.AppDetailsTask;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.WallpaperDbHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AboutActivity extends AppCompatActivity {

    /**
     * Copies of the selectedItem fields taken by populateAboutInfo; no other method of this class
     * reads them.
     */
    private String appName, logoUrl, aboutHtml, appVersion, companyName, contactInfo, emailAddress, websiteUrl;
    private Toolbar toolbar;
    private TextView appNameView, emailView, websiteView, companyView, contactView, versionView;
    private LinearLayout emailLayout, websiteLayout, companyLayout, contactLayout;
    private ImageView logoView;
    private WebView webView;
    private ProgressDialog progressDialog;
    private WallpaperDbHelper prefsHelper;
    private AppUtils uiHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reads every value from AppConfig.selectedItem, so that object and each of its string fields
     * must be non-null when this runs, because trim() is called on each of them.
     */
    public void populateAboutInfo() {
        appName = AppConfig.selectedItem.getName();
        logoUrl = AppConfig.selectedItem.getLogo();
        aboutHtml = AppConfig.selectedItem.getDescription();
        appVersion = AppConfig.selectedItem.getVersion();
        companyName = AppConfig.selectedItem.getAuthor();
        contactInfo = AppConfig.selectedItem.getContact();
        emailAddress = AppConfig.selectedItem.getEmail();
        websiteUrl = AppConfig.selectedItem.getWebsite();

        appNameView.setText(appName);
        // Rows are only ever switched to VISIBLE here, never hidden. A blank value leaves its row
        // in whatever state the layout gives it.
        if (!emailAddress.trim().isEmpty()) {
            emailLayout.setVisibility(View.VISIBLE);
            emailView.setText(emailAddress);
        }
        if (!websiteUrl.trim().isEmpty()) {
            websiteLayout.setVisibility(View.VISIBLE);
            websiteView.setText(websiteUrl);
        }
        if (!companyName.trim().isEmpty()) {
            companyLayout.setVisibility(View.VISIBLE);
            companyView.setText(companyName);
        }
        if (!contactInfo.trim().isEmpty()) {
            contactLayout.setVisibility(View.VISIBLE);
            contactView.setText(contactInfo);
        }
        // A blank version keeps the layout's own text in versionView.
        if (!appVersion.trim().isEmpty()) {
            versionView.setText(appVersion);
        }
        if (logoUrl.trim().isEmpty()) {
            logoView.setVisibility(View.GONE);
        } else {
            // The logo value is appended to AppConfig.imagesUrl, so it is a path relative to that
            // base rather than a full URL.
            Picasso.get().load(AppConfig.imagesUrl + logoUrl).into(logoView);
        }

        // The description is inserted into the body as is, so any markup it carries renders; the
        // inline style forces black, left-aligned text.
        String html = "<html><head><style> body{color: #000 !important;text-align:left}</style></head><body>" + aboutHtml + "</body></html>";
        // Before Lollipop the page goes through loadData with the HTML percent-encoded by
        // Uri.encode. Later versions pass it unencoded to loadDataWithBaseURL with an empty
        // history URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.loadData(Uri.encode(html), "text/html;charset=UTF-8", "utf-8");
        } else {
            webView.loadDataWithBaseURL("blarg://ignored", html, "text/html;charset=UTF-8", "utf-8", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        prefsHelper = new WallpaperDbHelper(this);
        uiHelper = new AppUtils(this);
        uiHelper.styleWindow(getWindow());
        uiHelper.configureWindow(getWindow());
        toolbar = findViewById(R.id.toolbar_about);
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        webView = findViewById(R.id.webView);
        appNameView = findViewById(R.id.textView_about_appname);
        emailView = findViewById(R.id.textView_about_email);
        websiteView = findViewById(R.id.textView_about_site);
        companyView = findViewById(R.id.textView_about_company);
        contactView = findViewById(R.id.textView_about_contact);
        versionView = findViewById(R.id.textView_about_appversion);
        logoView = findViewById(R.id.imageView_about_logo);

        emailLayout = findViewById(R.id.ll_email);
        websiteLayout = findViewById(R.id.ll_website);
        contactLayout = findViewById(R.id.ll_contact);
        companyLayout = findViewById(R.id.ll_company);

        // Online, the server copy is shown and then cached. Offline, the cached copy is shown only
        // if loadAbout returns true; otherwise the screen keeps its layout defaults.
        if (uiHelper.isNetworkAvailable()) {
            new AppDetailsTask(new ActionCallback() {
                @Override
                public void onDone() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String result, String message, String error_message) {
                    // The guard keeps dismiss from running on a dialog that is not showing.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A result of "1" with a message of "-1" is reported as unauthorized access,
                    // using error_message. Any result other than "1" is ignored, which leaves the
                    // screen unfilled.
                    if (result.equals("1")) {
                        if (!message.equals("-1")) {
                            populateAboutInfo();
                            // Saving comes after populating, so a stored copy exists for the next
                            // offline visit.
                            prefsHelper.saveAbout();
                        } else {
                            uiHelper.showError(getString(R.string.error_unauth_access), error_message);
                        }
                    }
                }

            }, uiHelper.buildRequest("get_app_details", 0, "", "", "",
                    "", "", "", "", "", "", "", "",
                    "")).execute(new String[]{});
        } else {
            // offline: fall back to the stored details
            if (prefsHelper.loadAbout())
                populateAboutInfo();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
