/*
 * Builds a JSON body with mobileno and password and posts it through BaseRequest.post, so the
 * JSONObject reply or error message reaches the callback. An exception thrown while building or
 * queuing is caught, and the callback then hears nothing.
 */
package com.fenvidor.medsgenie.requests;

import com.google.gson.reflect.TypeToken;
import com.fenvidor.medsgenie.utils.BaseCallBack;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class LoginRequest extends BaseRequest<JSONObject> {

    @Override
    protected Type getTypeToken() {
        return new TypeToken<JSONObject>() {
        }.getType();
    }

    public void login(String mobileno, String password, BaseCallBack<JSONObject> callBack)
    {
        try {

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("mobileno", mobileno);
            jsonParams.put("password", password);

            super.post(getUrl(),callBack, jsonParams);
        }
        catch (Exception ex)
        {

        }
    }


    @Override
    public String getUrl() {
        // A base URL "b" yields "b?mtd=login".
        String login = "%s?mtd=login";
        return String.format(login, getBaseUrl());
    }
}
