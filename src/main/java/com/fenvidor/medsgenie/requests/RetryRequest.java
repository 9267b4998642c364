/*
 * Concrete JSONObject request that targets the bare backend base URL, exposing BaseRequest's get
 * and post under retry-named entry points.
 */
package com.fenvidor.medsgenie.requests;

import com.google.gson.reflect.TypeToken;
import com.fenvidor.medsgenie.utils.BaseCallBack;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class RetryRequest  extends BaseRequest<JSONObject> {


    @Override
    protected Type getTypeToken() {
        return new TypeToken<JSONObject>() {
        }.getType();
    }

    /**
     * Raw callback type lets any BaseCallBack be passed.
     */
    public void getRetry(BaseCallBack callBack, HashMap<String, String> jsonParams)
    {

        super.get(callBack, jsonParams);
    }

    public void PostRetry(String Url, BaseCallBack callBack, JSONObject jsonParams)
    {
        super.post(Url,callBack, jsonParams);
    }

    @Override
    public String getUrl() {
        // Formats to the base URL unchanged.
        String url = "%s";
        return String.format(url, getBaseUrl());
    }
}
