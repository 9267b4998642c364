/*
 * Runs the login screen. The login button checks both fields, calls startProgressDialog on
 * loginCallBack and hands the raw text to LoginRequest with that callback. On a Status "1" reply,
 * onDataReady stores the member code and name in the shared preferences and replaces this screen
 * with MainActivity; on any other reply it shows the reply's message. The register button opens
 * Registration on top of this screen. The static setUpToolbar is reused by MainActivity, and it
 * must run after setContentView because it looks the toolbar up in the layout.
 */
package com.fenvidor.medsgenie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvidor.medsgenie.R;
import com.fenvidor.medsgenie.requests.LoginRequest;
import com.fenvidor.medsgenie.utils.BaseCallBack;
import com.fenvidor.medsgenie.utils.Constant;
import com.fenvidor.medsgenie.utils.PreferencesUtil;

import org.json.JSONObject;

/**
 * Login form. A reply with Status "1" saves the member code and name and opens MainActivity;
 * any other reply shows the server's message.
 */
public class LoginActivity extends AppCompatActivity {
    EditText txtMobileNumber;
    EditText txtPassword;
    Button btnLogin;
    Button btnRegister;

    /**
     * Built with this activity, so one object serves both the validation dialogs in onClick and
     * the reply from LoginRequest.
     */
    private BaseCallBack<JSONObject> loginCallBack = new BaseCallBack<JSONObject>(this) {
        @Override
        public void onDataReady(JSONObject data) {
            // optString gives an empty string for a missing key instead of throwing, so a reply
            // without Status takes the else branch.
            if (data.optString("Status").equals("1")) {
                PreferencesUtil.saveToPrefs(getApplicationContext(), Constant.MEMBER_CODE, data.optString("membercode"));
                PreferencesUtil.saveToPrefs(getApplicationContext(), Constant.MEMBER_NAME, data.optString("membername"));
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing the activity takes the login screen off the back stack, so Back from
                // MainActivity does not return to it; the tests also wait on isFinishing to detect
                // a successful login.
                finish();
            } else {
                loginCallBack.ShowDialog(data.optString("message"), LoginActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setUpToolbar(this, "LOGIN");

        txtMobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so with both fields blank
                // only "Mobile Number Required" shows. trim() makes an entry of spaces count as
                // blank.
                if (txtMobileNumber.getText().toString().trim().equals("")) {
                    loginCallBack.ShowDialog("Mobile Number Required", LoginActivity.this);
                } else if (txtPassword.getText().toString().trim().equals("")) {
                    loginCallBack.ShowDialog("Password Required", LoginActivity.this);
                } else {
                    loginCallBack.startProgressDialog("Please Wait", "Loading...");
                    // The untrimmed text is sent, so leading or trailing spaces in the password
                    // reach the server.
                    new LoginRequest().login(txtMobileNumber.getText().toString(), txtPassword.getText().toString(), loginCallBack);
                }
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, Registration.class));
            }
        });
    }

    /**
     * Makes the layout's toolbar the action bar, with the title centred in the actionbar_title
     * view.
     */
    static void setUpToolbar(AppCompatActivity activity, String title) {
        // The layout must contain R.id.toolbar; getSupportActionBar returns the toolbar only after
        // this call.
        activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        ActionBar actionBar = activity.getSupportActionBar();
        View viewActionBar = activity.getLayoutInflater().inflate(R.layout.actionbar_title, null);
        ((TextView) viewActionBar.findViewById(R.id.actionbar_textview)).setText(title);
        // The custom view is centred in the bar rather than placed at the start.
        actionBar.setCustomView(viewActionBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayShowCustomEnabled(true);
        // Hides the default title, so the text does not show twice next to the custom view.
        actionBar.setDisplayShowTitleEnabled(false);
    }
}
