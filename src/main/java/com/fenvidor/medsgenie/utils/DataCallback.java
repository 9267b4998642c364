/*
 * Request result hooks; BaseRequest calls onDataReady on success and onError on failure.
 */
package com.fenvidor.medsgenie.utils;

public interface DataCallback<T> {
    public void onSuccess();

    public void onDataReady(T data);

    public void onError(String error);

    public void onException(Throwable t);

}
