/*
 * Shows a "Network Error" alert for a failed backend call. Its Retry button calls
 * startProgressDialog on the callback and re-sends the request through RetryRequest, passing the
 * same callback on so the retried reply goes back through it. Both public entry points build a
 * Runnable for their request type and hand it to showRetryDialog, which owns the dialog.
 */
package com.fenvidor.medsgenie.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.fenvidor.medsgenie.requests.RetryRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The dialog shown when a backend call fails. Retry sends the same call again through
 * RetryRequest; Cancel only closes the dialog.
 */
public class DialogUtil {

    public static void GetNetworkDialog(final BaseCallBack callBack, final Map<String, String> params, String method, Activity activity) {
        showRetryDialog(callBack, activity, new Runnable() {
            @Override
            public void run() {
                // The params are copied into a fresh HashMap each time Retry is pressed, so every
                // retry gets its own map.
                new RetryRequest().getRetry(callBack, new HashMap<>(params));
            }
        });
    }

    public static void PostNetworkDialog(final String Url, final BaseCallBack callBack, final JSONObject params, String method, Activity activity) {
        showRetryDialog(callBack, activity, new Runnable() {
            @Override
            public void run() {
                // The same JSONObject instance is captured, so any change made to it after the
                // dialog opens is what the retry sends.
                new RetryRequest().PostRetry(Url, callBack, params);
            }
        });
    }

    private static void showRetryDialog(final BaseCallBack callBack, Activity activity, final Runnable retry) {
        new AlertDialog.Builder(activity).setTitle("Network Error").setMessage("The server could not be reached.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Runs on the main thread from the click, before the request is queued.
                        callBack.startProgressDialog("Please Wait", "Loading...");
                        retry.run();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
