/*
 * Holds a registration result as three strings, Status, Response and message. If Gson maps it with
 * default naming, the JSON keys must match these field names exactly, capitals included.
 */
package com.fenvidor.medsgenie.model;

public class RegistrationResponse {

    private String Status;
    private String Response;
    private String message;

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setResponse(String Response)
    {
        this.Response = Response;
    }
    public void setStatus(String Status)
    {
        this.Status = Status;
    }

    public String getMessage(){

        return  this.message;

    }

    public String getResponse(){

        return  this.Response;

    }


    public String getStatus(){

        return  this.Status;

    }

}
