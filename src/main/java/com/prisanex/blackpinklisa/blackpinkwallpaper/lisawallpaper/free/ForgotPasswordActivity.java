/*
 * Lets a user ask the server to reset a password by email. onCreate styles the screen and wires
 * the send button. The button's handler checks for a network and a non-blank email before calling
 * sendResetRequest. That method sends a "forgot_pass" request through StatusTask, shows the
 * loading dialog in onDone and reports the outcome as a toast in onResult.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prisanex.callbacks.DismissCallback;
import com.prisanex.request.StatusTask;
import com.prisanex.utils.AppUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ForgotPasswordActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private EditText emailInput;
    private AppUtils uiHelper;
    private Button sendButton;

    /**
     * The email is read from the field when this is called and placed in the request untrimmed;
     * the trim in the click handler only decides whether to send.
     */
    private void sendResetRequest() {
        new StatusTask(new DismissCallback() {
            @Override
            public void onDone() {
                progressDialog.show();
            }

            @Override
            public void onResult(String result, String message, String error_message) {
                progressDialog.dismiss();
                // A result of "1" shows the third callback value as the toast. Any other result
                // shows the generic no-connection string.
                if (result.equals("1")) {
                    Toast.makeText(ForgotPasswordActivity.this, error_message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                }
            }
        }, uiHelper.buildRequest("forgot_pass", 0, "",
                "", "", "", "",
                "", "", emailInput.getText().toString(), "", "",
                "", "")).execute(new String[]{});
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_forgostpass);
        uiHelper = new AppUtils(this);
        uiHelper.configureWindow(getWindow());
        uiHelper.styleWindow(getWindow());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Unlike the about screen, this dialog is not made non-cancelable, so the user can dismiss
        // it while waiting.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        ImageView iv = (ImageView) findViewById(R.id.iv);
        iv.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        TextView tv = (TextView) findViewById(R.id.tv);
        sendButton = (Button) findViewById(R.id.button_forgot_send);
        emailInput = (EditText) findViewById(R.id.et_forgot_email);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        // The button background is built in code from colorPrimary, the same colour used to tint
        // the icon above.
        sendButton.setBackground(uiHelper.createBackground(getResources().getColor(R.color.colorPrimary)));
        sendButton.setTypeface(sendButton.getTypeface(), Typeface.BOLD);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes first, so without a network the not-connected toast
                // appears even when the email is blank. With a network, a blank or whitespace-only
                // email gives the enter-email toast.
                if (uiHelper.isNetworkAvailable()) {
                    if (!emailInput.getText().toString().trim().isEmpty()) {
                        sendResetRequest();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
                }
            }
        });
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
