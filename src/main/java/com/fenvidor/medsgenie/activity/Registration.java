/*
 * Collects a new member's name, contact details, password, dates and address, validates them, and
 * posts them as one JSON object to RegistrationRequest.register. onCreate looks up every field
 * once, fills the gender spinner, and wires the register button and the two date fields. The date
 * fields open showCalendar, which reads the shared _btnDateId to know which field to fill, so each
 * caller stores the clicked view's id first. registerCallBack parses the server reply into
 * RegistrationResponse and shows its message; the same callback also shows the validation dialogs.
 */
package com.fenvidor.medsgenie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvidor.medsgenie.R;
import com.fenvidor.medsgenie.model.RegistrationResponse;
import com.fenvidor.medsgenie.requests.RegistrationRequest;
import com.fenvidor.medsgenie.utils.BaseCallBack;

import org.json.JSONObject;

public class Registration extends AppCompatActivity {
    EditText txtBuilding;
    EditText txtStreet;
    EditText txtPlace;
    EditText txtCity;
    EditText txtPincode;
    EditText txtState;
    EditText txtFirstName;
    EditText txtLastName;
    EditText txtMobileNumber;
    EditText txtPhoneNumber;
    EditText txtEmail;
    EditText txtNewPassword;
    EditText txtConfirmNewPassword;
    EditText txtDateOfBirth;
    EditText txtDateOfMarriage;
    Spinner spGender;
    /**
     * Holds the id of the date field that opened the picker. It stays null until one of the two
     * date fields is clicked.
     */
    public Integer _btnDateId;

    private String[] title = {"Mr.", "Mrs.", "Ms."};
    /**
     * Entries for the gender spinner; the chosen entry is sent as the gender text.
     */
    private String[] Gender = {"Male", "Female"};
    private Toolbar toolbar;
    Button btnRegister;

    /**
     * The reply arrives as a JSONObject and is turned back into text for Gson. Both status
     * branches show the server's message, so the dialog wording comes from the server either way.
     */
    private BaseCallBack<JSONObject> registerCallBack = new BaseCallBack<JSONObject>(this) {
        @Override
        public void onDataReady(JSONObject data) {
            Log.d("RegRes",data.toString());
            Gson gson = new Gson();
            RegistrationResponse response = gson.fromJson(data.toString(), RegistrationResponse.class);
            if (response.getStatus().equals("1")) {
                registerCallBack.ShowDialog(response.getMessage().toString(), Registration.this);
            } else {
                registerCallBack.ShowDialog(response.getMessage().toString(), Registration.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("REGISTRATION");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView tv = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        tv.setText("REGISTRATION");
        actionBar.setCustomView(viewActionBar, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // All fields are found once here, so the click handlers below can read them directly.
        spGender = (Spinner) findViewById(R.id.SpGender);
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Gender);
        spGender.setAdapter(genderAdapter);
        txtDateOfBirth = (EditText) findViewById(R.id.txtDOB);
        txtDateOfMarriage = (EditText) findViewById(R.id.txtDOM);
        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtMobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
        txtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
        txtConfirmNewPassword = (EditText) findViewById(R.id.txtConfirmPassword);

        txtBuilding = (EditText) findViewById(R.id.txtBuilding);
        txtStreet = (EditText) findViewById(R.id.txtStreet);
        txtPlace = (EditText) findViewById(R.id.txtPlace);
        txtCity = (EditText) findViewById(R.id.txtCity);
        txtState = (EditText) findViewById(R.id.txtState);
        txtPincode = (EditText) findViewById(R.id.txtPincode);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. Each value is trimmed only
                // for its check, so a field of spaces counts as empty, while the JSON below takes
                // the text as typed. The phone number is the only text field left unchecked.
                if (txtFirstName.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("First Name Required", Registration.this);
                } else if (txtLastName.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("Last Name Required", Registration.this);
                } else if (txtMobileNumber.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("Mobile Number Required", Registration.this);
                } else if (txtEmail.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("Email Required", Registration.this);
                } else if (txtNewPassword.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("Password Required", Registration.this);
                } else if (txtConfirmNewPassword.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("Confirm Password Required", Registration.this);
                } else if (!txtNewPassword.getText().toString().trim().equals(txtConfirmNewPassword.getText().toString().trim())) {
                    registerCallBack.ShowDialog("Password Not Match", Registration.this);
                } else if (txtDateOfBirth.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("Birthday Date Required", Registration.this);
                } else if (txtDateOfMarriage.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("DateOfMarriage Required", Registration.this);
                } else if (txtBuilding.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("Building Required", Registration.this);
                } else if (txtStreet.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("Street Required", Registration.this);
                } else if (txtPlace.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("Place Required", Registration.this);
                } else if (txtCity.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("City Required", Registration.this);
                } else if (txtState.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("State Required", Registration.this);
                } else if (txtPincode.getText().toString().trim().equals("")) {
                    registerCallBack.ShowDialog("Pincode Required", Registration.this);
                } else {
                    try {
                        JSONObject registerParams = new JSONObject();
                        // Values not read from the form are fixed. Title, landmark and country are
                        // constant strings, and the status, offer, terms, relation, group and
                        // address flags are constant numbers or booleans.
                        registerParams.put("title", "Mr");
                        registerParams.put("firstname", txtFirstName.getText().toString());
                        registerParams.put("lastname", txtLastName.getText().toString());
                        registerParams.put("building", txtBuilding.getText().toString());
                        registerParams.put("street", txtStreet.getText().toString());
                        registerParams.put("place", txtPlace.getText().toString());
                        registerParams.put("landmark", "landmark");
                        registerParams.put("city", txtCity.getText().toString());
                        registerParams.put("pincode", txtPincode.getText().toString());
                        registerParams.put("state", txtState.getText().toString());
                        registerParams.put("phoneno", txtPhoneNumber.getText().toString());
                        registerParams.put("mobileno", txtMobileNumber.getText().toString());
                        registerParams.put("email", txtEmail.getText().toString());
                        registerParams.put("password", txtNewPassword.getText().toString());
                        registerParams.put("status", 1);
                        registerParams.put("country", "India");
                        registerParams.put("intimateoffers", 1);
                        registerParams.put("termsaccepted", 1);
                        registerParams.put("dob", txtDateOfBirth.getText().toString());
                        registerParams.put("anniversary", txtDateOfMarriage.getText().toString());
                        // With a non-empty adapter the spinner starts on its first entry, so this
                        // sends Male unless the user changes it.
                        registerParams.put("gender", spGender.getSelectedItem().toString());
                        registerParams.put("deviceid", "aeef23342f");
                        registerParams.put("sameaddress", 0);
                        registerParams.put("relation", 0);
                        registerParams.put("signup", true);
                        registerParams.put("mobile", true);
                        registerParams.put("groupcode", 0);

                        RegistrationRequest request = new RegistrationRequest();
                        // The progress dialog is started first; the server's reply then arrives in
                        // registerCallBack.onDataReady.
                        registerCallBack.startProgressDialog("Please Wait", "Loading...");
                        request.register(registerCallBack, registerParams);
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Both date fields share showCalendar. Storing the clicked view's id first is what tells
        // the picker's Set button which field to fill.
        txtDateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _btnDateId = v.getId();
                showCalendar();
            }
        });
        txtDateOfMarriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _btnDateId = v.getId();
                showCalendar();
            }
        });

    }


    /**
     * Shows a DatePicker in spinner mode, with its calendar view hidden, inside an AlertDialog.
     * Cancel only logs and leaves both fields unchanged. Set writes the picked date as
     * day/month/year without zero padding. DatePicker months start at zero, so the month is
     * shifted by one: day 7 with month index 0 writes 7/1 followed by the year.
     */
    private void showCalendar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final DatePicker picker = new DatePicker(this);
        picker.setCalendarViewShown(false);


        builder.setView(picker);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.d("<----CANCEL BUTTON---->", "CANCEL BUTTON CLICKED");
            }
        });

        builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.d("----SET BUTTON----", "SET BUTTON CLICKED");
                Log.d("---DAY---", String.valueOf(picker.getDayOfMonth()));
                Log.d("---MONTH---", String.valueOf(picker.getMonth()));
                Log.d("---YEAR---", String.valueOf(picker.getYear()));
                Log.d("dd/MM/yyyy", String.valueOf(picker.getDayOfMonth()) + "/" + String.valueOf(picker.getMonth()) + "/" + String.valueOf(picker.getYear()));

                // Only an id equal to txtDOB fills the birth date; any other id fills the marriage
                // date.
                if (_btnDateId.equals(R.id.txtDOB)) {
                    txtDateOfBirth.setText(String.valueOf(picker.getDayOfMonth()) + "/" + String.valueOf(picker.getMonth() + 1) + "/" + String.valueOf(picker.getYear()));
                } else {
                    txtDateOfMarriage.setText(String.valueOf(picker.getDayOfMonth()) + "/" + String.valueOf(picker.getMonth() + 1) + "/" + String.valueOf(picker.getYear()));
                }
            }
        });
        builder.show();
    }

}
