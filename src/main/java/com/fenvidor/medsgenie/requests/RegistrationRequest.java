/*
 * Posts a caller-built JSONObject unchanged through BaseRequest.post to the base URL plus
 * "?mtd=attendance". The callback gets the JSON reply or the error message. An exception during
 * the call is caught and not reported.
 */
package com.fenvidor.medsgenie.requests;

import com.google.gson.reflect.TypeToken;
import com.fenvidor.medsgenie.utils.BaseCallBack;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class RegistrationRequest extends BaseRequest<JSONObject> {

    @Override
    protected Type getTypeToken() {
        return new TypeToken<JSONObject>() {
        }.getType();
    }

    public void register(BaseCallBack<JSONObject> callBack, JSONObject jsonParams)
    {
        try {

            super.post(getUrl(),callBack, jsonParams);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public String getUrl() {
        String register = "%s?mtd=attendance";
        return String.format(register, getBaseUrl());
    }
}
