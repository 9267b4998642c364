/*
 * Holds an order placement result as three strings, Status, Response and message. Each stays null
 * until its setter stores the value as given, with no checks or conversions.
 */
package com.fenvidor.medsgenie.model;

public class PlaceOrderResponse {
    private String Status;
    private String Response;
    private String message;

    public void setStatus(String Status)
    {
        this.Status = Status;
    }

    public void setResponse(String Response)
    {
        this.Response = Response;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getStatus(){

        return this.Status;
    }

    public String getResponse(){

        return this.Response;
    }

    public String getMessage(){

        return this.message;
    }
}
