/*
 * Defines a Volley request that supplies the given header and parameter maps when Volley asks for
 * them. It turns the response body into an instance of clazz, using one Gson shared by all
 * instances. Volley calls parseNetworkResponse on its worker thread. A successful parse is passed
 * to listener through deliverResponse on the main thread, while any runtime failure becomes a
 * ParseError for the error listener.
 */
package com.fenvidor.medsgenie.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request that sends the given headers and params and parses the reply with Gson into
 * the class given.
 */
public class GsonRequest<T> extends Request<T> {

    // Gson cannot fill an org.json.JSONObject field by field, so that type is built from the text.
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, new JsonDeserializer<JSONObject>() {
                @Override
                public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    try {
                        // Turns the Gson tree back into text and parses it with org.json, so a
                        // request for JSONObject.class receives the whole reply object.
                        return new JSONObject(json.toString());
                    } catch (JSONException e) {
                        // JsonParseException is a RuntimeException, so parseNetworkResponse
                        // catches it and reports a ParseError.
                        throw new JsonParseException(e);
                    }
                }
            }).create();

    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Map<String, String> params, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into the body of requests that carry one; nothing here adds
        // it to the URL.
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; Volley's parser falls back to
            // ISO-8859-1 when the header names none.
            String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)));
            // The response's cache headers decide whether Volley may cache this parsed result.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }
}
