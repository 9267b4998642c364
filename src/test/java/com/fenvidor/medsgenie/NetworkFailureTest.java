/*
 * Uses Robolectric and the live StandInBackend that TestSupport starts before each test to check
 * how failed backend calls behave. The first test stops the backend so a login gets the retry
 * alert; it cancels, then restarts the backend and retries until MainActivity opens. The second
 * removes the active network and expects the offline alert with no reply. The last calls
 * RetryRequest.getRetry directly. Each test gets a new backend, so a test registers its member
 * first and waits for the reply by running the main looper.
 */
package com.fenvidor.medsgenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.fenvidor.medsgenie.activity.LoginActivity;
import com.fenvidor.medsgenie.activity.MainActivity;
import com.fenvidor.medsgenie.requests.RegistrationRequest;
import com.fenvidor.medsgenie.requests.RetryRequest;
import com.fenvidor.medsgenie.utils.BaseCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StandInBackend;

/**
 * A failed call offers a retry through RetryRequest; with no network nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkFailureTest extends TestSupport {

    private static final String MOBILE = "9876543210";
    /**
     * Holds a space and an ampersand: StandInBackend's parseForm splits on "&" and URL-decodes
     * each part, so the password only comes back whole if the app encodes it.
     */
    private static final String PASSWORD = "p w&1";

    private final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

    private JSONObject register() throws Exception {
        final AtomicReference<JSONObject> reply = new AtomicReference<>();
        JSONObject form = new JSONObject().put("firstname", "Asha").put("lastname", "Rao")
                .put("mobileno", MOBILE).put("password", PASSWORD);
        new RegistrationRequest().register(capture(reply), form);
        return await(reply);
    }

    private BaseCallBack<JSONObject> capture(final AtomicReference<JSONObject> reply) {
        // Records the reply so await can poll for it; if the value is still null, no reply has
        // arrived.
        return new BaseCallBack<JSONObject>(login) {
            @Override
            public void onDataReady(JSONObject data) {
                reply.set(data);
            }
        };
    }

    private static JSONObject await(AtomicReference<JSONObject> reply) throws InterruptedException {
        // Polls for up to ten seconds while running the main looper, where Volley delivers its
        // replies.
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    private Dialog pressLogin() throws InterruptedException {
        type(login, R.id.txtMobileNumber, MOBILE);
        type(login, R.id.txtPassword, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        return awaitAlert();
    }

    @Test
    public void aFailedLoginCanBeCancelledOrRetriedOnceTheBackendIsBack() throws Exception {
        register();
        // stop() keeps this StandInBackend object and its member map, so the member registered
        // above is still known after the later restart.
        backend.stop();

        Dialog retry = pressLogin();
        assertEquals("The server could not be reached.", messageOf(retry));
        // Cancel must close the alert, keep the login screen open and start no activity.
        click(((AlertDialog) retry).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(retry.isShowing());
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));

        // The backend is still down, so this press yields a second retry alert.
        retry = pressLogin();
        // Restarted before Retry is pressed, so the resent login meets the member kept in memory.
        backend.start(StandInBackend.DEFAULT_PORT);
        click(((AlertDialog) retry).getButton(DialogInterface.BUTTON_POSITIVE));
        // LoginActivity finishes only on a Status "1" reply, so this waits for the full retried
        // round trip.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void offlineTheAlertShowsAndNothingIsSent() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the registration that
        // follows.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network is what the app's connectivity check reads as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        new RegistrationRequest().register(capture(reply), new JSONObject().put("mobileno", MOBILE));
        assertEquals("Check Internet Connection", messageOf(awaitAlert()));
        assertNull(reply.get());

        // Had the first registration reached the backend, this one would be refused.
        shadowOf(manager).setActiveNetworkInfo(online);
        assertEquals("1", register().getString("Status"));
    }

    @Test
    public void getRetrySendsItsParamsInTheQueryAndHandsBackTheParsedReply() throws Exception {
        // StandInBackend returns the new member code under "Response"; with one member that code
        // is 1001.
        String memberCode = register().getString("Response");
        HashMap<String, String> params = new HashMap<>();
        // "mtd" selects the login method in StandInBackend, whose reply carries "membercode".
        params.put("mtd", "login");
        params.put("mobileno", MOBILE);
        params.put("password", PASSWORD);
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        new RetryRequest().getRetry(capture(reply), params);
        assertEquals(memberCode, await(reply).getString("membercode"));
    }
}
