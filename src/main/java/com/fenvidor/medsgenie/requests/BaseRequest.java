/*
 * Sends backend HTTP calls through the application's shared Volley request queue and reports
 * results to a BaseCallBack. Subclasses fix the response type as the generic argument and supply
 * the URL; get builds a query string with createGetWithParams and sends a GsonRequest, post sends
 * a JSON body, and uploadImage sends form fields. Each call first checks connectivity. On success
 * it hands the data to the callback and hides its progress dialog. On failure it logs, hides the
 * dialog and reports the message, and get and post also open a network dialog.
 */
package com.fenvidor.medsgenie.requests;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.common.base.Charsets;
import com.google.common.collect.Maps;
import com.fenvidor.medsgenie.utils.BaseCallBack;
import com.fenvidor.medsgenie.utils.DialogUtil;
import com.fenvidor.medsgenie.utils.MedsGenieApplication;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses must extend this with a concrete type argument, because the constructor reads that
 * argument reflectively.
 */
public abstract class BaseRequest<T> {

    public static final String TAG = BaseRequest.class.getSimpleName();

    /**
     * Response class handed to GsonRequest; for RetryRequest it resolves to JSONObject.class.
     */
    private Class<T> classType;


    /**
     * Reads the type argument from the subclass's generic superclass declaration; a subclass that
     * extends the raw type makes the ParameterizedType cast fail at construction.
     */
    public BaseRequest() {
        classType = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

   protected abstract Type getTypeToken();

    protected String getBaseUrl() {
        return MedsGenieApplication.getInstance().getBackendUrl();
    }

    protected abstract String getUrl();

    /**
     * GET request to getUrl() with params appended to the query string; the same params are also
     * handed to GsonRequest and to the network dialog on failure.
     */
    public void get(final BaseCallBack<T> callBack, final Map<String, String> params) {
        if (MedsGenieApplication.getInstance().isOnline()) {

           Response.Listener<T> successListener = new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    // Data is delivered before the dialog is hidden.
                    callBack.onDataReady(response);
                    callBack.hideProgressDialog();

                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Log.e(TAG, "Error " + error.getMessage());
                    callBack.hideProgressDialog();
                    callBack.onError(error.getMessage());

                    // Passes the same callback and params so the dialog can act on the request as
                    // it was.
                    DialogUtil.GetNetworkDialog(callBack, params,"Get",callBack.getActivity());
                }
            };

            String url = createGetWithParams(getUrl(),params);
            // Sends with an empty header map.
            GsonRequest<T> request = new GsonRequest<T>(Request.Method.GET, url, classType,
                    Maps.<String,String>newHashMap(), params, successListener, errorListener);

            // Adding request to request queue
            MedsGenieApplication.getInstance().addToRequestQueue(request);
        } else {
            // Offline: nothing is queued, and the callback only shows its alert and hides its
            // dialog.
            callBack.showAlertBox();
            callBack.hideProgressDialog();
        }
    }

    /**
     * Volley's JsonObjectRequest uses POST when params is non-null and GET when it is null.
     */
    public void post(final String Url, final BaseCallBack<JSONObject> callBack, final JSONObject params)
    {

        Log.d("posturl",Url.toString());
        if (MedsGenieApplication.getInstance().isOnline()) {

            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    callBack.onDataReady(response);
                    callBack.hideProgressDialog();


                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Log.e(TAG, "Error " + error.getMessage());
                    callBack.hideProgressDialog();
                    callBack.onError(error.getMessage());

                     DialogUtil.PostNetworkDialog(Url,callBack, params,"post",callBack.getActivity());
                }
            };

            JsonObjectRequest request = new JsonObjectRequest(Url,
                    params, successListener, errorListener);

            // Adding request to request queue
            MedsGenieApplication.getInstance().addToRequestQueue(request);
        } else {
            callBack.showAlertBox();
            callBack.hideProgressDialog();
        }
    }

    /**
     * Posts jsonParams as form fields, since Volley form-encodes whatever getParams returns in the
     * request body, and passes the raw response text to the callback.
     */
    public void uploadImage(final String Url, final BaseCallBack<String> callBack, final HashMap<String, String>jsonParams) {

        if (MedsGenieApplication.getInstance().isOnline()) {

            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    callBack.onDataReady(response);
                    callBack.hideProgressDialog();


                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Log.e(TAG, "Error " + error.getMessage());
                    callBack.hideProgressDialog();
                    // Unlike get and post, a failure here opens no network dialog.
                    callBack.onError(error.getMessage());
                }
            };

            StringRequest request = new StringRequest(Request.Method.POST, Url, successListener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return jsonParams;
                }
            };

            // 20 s timeout, no retries
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            MedsGenieApplication.getInstance().addToRequestQueue(request);
        } else {
            callBack.showAlertBox();
            callBack.hideProgressDialog();
        }
    }

    /**
     * Skips null values and URL-encodes only the values, in the map's iteration order; for example
     * {q: "a b", n: null} gives path?q=a+b.
     */
    private String createGetWithParams(String path, Map<String, String> params) {
        // Encode parameter for url safe
        final StringBuilder urlBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value != null) {
                try {
                    value = URLEncoder.encode(String.valueOf(value),
                            Charsets.UTF_8.name());
                    if (urlBuilder.length() > 0) {
                        urlBuilder.append("&");
                    }

                    urlBuilder.append(key).append("=").append(value);
                } catch (final UnsupportedEncodingException ignore) {
                }
            }
        }
        // An empty map or one with only null values still leaves a trailing "?".
        return path + "?" + urlBuilder.toString();
    }

}
