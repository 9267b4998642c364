/*
 * Shows a full-screen splash for two seconds, then opens the main screen when a member code is
 * stored in preferences and the login screen otherwise, and closes itself.
 */
package com.fenvidor.medsgenie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.fenvidor.medsgenie.R;
import com.fenvidor.medsgenie.utils.Constant;
import com.fenvidor.medsgenie.utils.PreferencesUtil;

public class SpScreen extends Activity {

    private static int SPLASH_TIME_OUT = 2000;//2 seconds in milliseconds
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, because requesting a window feature
        // after the content is set fails.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sp_screen);

        // The Handler is created on the main thread, so the runnable runs there once the delay has
        // passed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                String MemberCode =PreferencesUtil.getFromPrefs(getApplicationContext(), Constant.MEMBER_CODE, "");
                Log.d("Membercode", MemberCode);
                // A code made only of spaces counts as missing and leads to login.
                if(!MemberCode.trim().isEmpty()) {
                     /* Create an Intent that will start the MainActivity. */
                    Intent i = new Intent(SpScreen.this, MainActivity.class);
                    startActivity(i);

                }
                else
                {
                    Intent i = new Intent(SpScreen.this, LoginActivity.class);
                    startActivity(i);
                }
                // Finishing removes the splash from the back stack, so pressing back from the next
                // screen does not return here.
                SpScreen.this.finish();
            }
        }, SPLASH_TIME_OUT);


    }
}
