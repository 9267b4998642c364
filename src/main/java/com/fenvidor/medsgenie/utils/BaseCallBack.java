/*
 * Ties request callbacks to a screen. It keeps either an Activity or a Fragment, resolves the host
 * Activity on demand, and uses it for the progress dialog and the alerts that BaseRequest shows
 * and hides around each call. Only onDataReady is left to subclasses; the other callbacks do
 * nothing by default.
 */
package com.fenvidor.medsgenie.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

public abstract class BaseCallBack<T> implements DataCallback<T> {

    private Activity activity;
    private Fragment fragment;
    private ProgressDialog pDialog;
    public BaseCallBack (Activity activity){
        this.activity = activity;
    }

    public BaseCallBack (Fragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onException(Throwable t) {

    }

    public void startProgressDialog(String title,String description) {

        // Built on getActivity(), so a Fragment host must be attached when this runs.
        pDialog = new ProgressDialog(getActivity());

        pDialog.setTitle(title);
        pDialog.setMessage(description);
        pDialog.show();

    }

    public void hideProgressDialog() {
        // Clearing the reference makes repeated calls harmless; BaseRequest calls this on every
        // outcome, even when no dialog was started.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }

    }

    public void ShowDialog(String  lMessage,Context _context){

        new AlertDialog.Builder(getActivity()).setTitle("Message!").setMessage(lMessage)


                // Set the action buttons
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).show();
    }

    public void showAlertBox() {

        new AlertDialog.Builder(getActivity()).setTitle("Warning!").setMessage("Check Internet Connection")


                // Set the action buttons
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })

                .show();
    }

    public Activity getActivity() {
        // An Activity given to the constructor wins; otherwise the Fragment's current Activity is
        // returned, which is null while it is detached. Passing null to either constructor leads
        // to the exception below.
        if (activity != null) {
            return activity;
        } else if (fragment != null) {
            return fragment.getActivity();
        } else {
            throw new RuntimeException("Neither Activity nor fragment is set");
        }
    }
}
