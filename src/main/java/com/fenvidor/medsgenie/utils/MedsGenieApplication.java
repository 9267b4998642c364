package com.fenvidor.medsgenie.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenvidor.medsgenie.R;

/**
 * The application named in the manifest. It holds the one Volley queue that every backend call
 * goes through.
 */
public class MedsGenieApplication extends Application {

    private static MedsGenieApplication instance;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MedsGenieApplication getInstance() {
        return instance;
    }

    /**
     * The backend address comes from the backend_url string resource.
     */
    public String getBackendUrl() {
        return getString(R.string.backend_url);
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The queue is made on the first call.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
