/*
 * Sends an order as a form-encoded POST through BaseRequest.uploadImage to the base URL plus
 * "?mtd=placeorder". The map's pairs become the form fields, and the raw String reply reaches
 * onDataReady. Exceptions thrown during the call are caught and dropped.
 */
package com.fenvidor.medsgenie.requests;

import com.google.gson.reflect.TypeToken;
import com.fenvidor.medsgenie.utils.BaseCallBack;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderRequest extends BaseRequest<String> {

    @Override
    protected Type getTypeToken() {
        return new TypeToken<JSONObject>() {
        }.getType();
    }

    public void placeOrder(BaseCallBack<String> callBack, HashMap<String, String>jsonParams)
    {
        try {

            super.uploadImage(getUrl(),callBack, jsonParams);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public String getUrl() {
        String placeOrder = "%s?mtd=placeorder";
        return String.format(placeOrder, getBaseUrl());
    }
}
