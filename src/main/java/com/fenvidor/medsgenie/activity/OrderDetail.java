/*
 * Collects a delivery address, patient and doctor for a medicine order, checks the required
 * fields, and sends them with the prescription images saved earlier. On a button press the form
 * text and the member code and name from preferences go into one JSON object. Each image path
 * listed in preferences is decoded, compressed and Base64-encoded into its own request parameter.
 * The map goes to OrderRequest.placeOrder with placeOrderCallBack, which parses the raw reply and
 * shows a dialog; the same callback object also shows the validation and error dialogs. The
 * toolbar's up button closes the screen.
 */
package com.fenvidor.medsgenie.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvidor.medsgenie.R;
import com.fenvidor.medsgenie.model.ImageListModel;
import com.fenvidor.medsgenie.model.PlaceOrderResponse;
import com.fenvidor.medsgenie.requests.OrderRequest;
import com.fenvidor.medsgenie.utils.BaseCallBack;
import com.fenvidor.medsgenie.utils.Constant;
import com.fenvidor.medsgenie.utils.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderDetail extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * The text fields are looked up on every button press rather than in onCreate, so they stay
     * null until the first click.
     */
    EditText txtBuilding;
    EditText txtStreet;
    EditText txtPlace;
    EditText txtPincode;
    EditText txtPatientName;
    EditText txtDoctorName;
    EditText txtRemarks;
    Button btnPlaceOrder;
    /**
     * The reply arrives as raw text and is parsed into PlaceOrderResponse. The status is compared
     * as the string "1": success shows the notify string, failure the server's message.
     */
    private BaseCallBack<String> placeOrderCallBack = new BaseCallBack<String>(this) {
        @Override
        public void onDataReady(String data) {
            Gson gson = new Gson();
            PlaceOrderResponse orderResponse = gson.fromJson(data, PlaceOrderResponse.class);
            if (orderResponse.getStatus().equals("1")) {
                placeOrderCallBack.ShowDialog(getString(R.string.notify), getApplicationContext());
            } else {
                placeOrderCallBack.ShowDialog(orderResponse.getMessage(), getApplicationContext());
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // The toolbar becomes the support action bar before getSupportActionBar is used. The
        // built-in title is then hidden and replaced by a centered custom view holding the same
        // heading.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("ORDER DETAILS");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        // WRAP_CONTENT width with CENTER gravity keeps the custom title centered in the bar
        // instead of stretched across it.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView tv = (TextView)viewActionBar.findViewById(R.id.actionbar_textview);
        tv.setText("ORDER DETAILS");
        actionBar.setCustomView(viewActionBar, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);



        btnPlaceOrder = (Button) findViewById(R.id.btn_place_order);
        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                txtBuilding = (EditText)findViewById(R.id.txtBuilding);
                txtStreet = (EditText)findViewById(R.id.txtStreet);
                txtPlace = (EditText)findViewById(R.id.txtPlace);
                txtPincode = (EditText)findViewById(R.id.txtPincode);
                txtPatientName =(EditText) findViewById(R.id.txtPatientName);
                txtDoctorName =(EditText)findViewById(R.id.txtDoctorName);
                txtRemarks = (EditText)findViewById(R.id.txtRemarks);

                // Checks run in order and stop at the first empty field, so only one message
                // appears per press. The text is not trimmed, so a field holding only spaces
                // passes. Remarks are not checked and may be empty.
                if (txtBuilding.getText().toString().equals("")) {
                    placeOrderCallBack.ShowDialog("Building Required", OrderDetail.this);
                } else if (txtStreet.getText().toString().equals("")) {
                    placeOrderCallBack.ShowDialog("Street Required", OrderDetail.this);
                } else if (txtPlace.getText().toString().equals("")) {
                    placeOrderCallBack.ShowDialog("Place Required", OrderDetail.this);
                } else if (txtPincode.getText().toString().equals("")) {
                    placeOrderCallBack.ShowDialog("Pincode Required", OrderDetail.this);
                } else if (txtPatientName.getText().toString().equals("")) {
                    placeOrderCallBack.ShowDialog("Patient Name Required", OrderDetail.this);
                } else if (txtDoctorName.getText().toString().equals("")) {
                    placeOrderCallBack.ShowDialog("Doctor Name Required", OrderDetail.this);
                } else {
                    try {

                        // Member code and name fall back to empty strings when preferences hold
                        // none, and are sent as they are.
                        String lMemberCode=PreferencesUtil.getFromPrefs(getApplicationContext(), Constant.MEMBER_CODE, "");
                        String memberName=PreferencesUtil.getFromPrefs(getApplicationContext(), Constant.MEMBER_NAME, "");
                        // The order date is the device's current date with zero-padded day and
                        // month joined by hyphens; day 4 of month 9, for example, begins 04-09
                        // followed by the four-digit year.
                        String prescriptionDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                        String building=txtBuilding.getText().toString();
                        String street=txtStreet.getText().toString();
                        String place=txtPlace.getText().toString();
                        String doctorName=txtDoctorName.getText().toString();
                        String remarks=txtRemarks.getText().toString();
                        JSONObject orderJson = new JSONObject();
                        orderJson.put("memberCode", lMemberCode);
                        orderJson.put("memberName", memberName);
                        orderJson.put("prescriptionDate",prescriptionDate);
                        orderJson.put("building", building);
                        orderJson.put("street", street);
                        orderJson.put("place", place);
                        orderJson.put("pincode", txtPincode.getText().toString());
                        orderJson.put("patientName", txtPatientName.getText().toString());
                        orderJson.put("doctorName", doctorName);
                        orderJson.put("remarks", remarks);

                        // The image list is stored in preferences as JSON. With the empty default
                        // Gson yields null, the loop below then throws, and the catch turns that
                        // into the images dialog.
                        String lstImagesPath=PreferencesUtil.getFromPrefs(getApplicationContext(), Constant.IMAGE_LIST, "");

                        Gson gson = new Gson();
                        ImageListModel imgList = gson.fromJson(lstImagesPath, ImageListModel.class);

                        // Keys are numbered from one. A list of three paths gives image1, image2
                        // and image3, and the order JSON is added afterwards under the order key.
                        HashMap<String, String> params = new HashMap<>();
                        for(int i=0;i<imgList.getImagelist().size();i++) {
                            // A path that cannot be decoded gives a null bitmap, so getStringImage
                            // throws and the catch shows its dialog instead of sending.
                            Bitmap bmImg = BitmapFactory.decodeFile(imgList.getImagelist().get(i));
                            params.put("image"+(i+1), getStringImage(bmImg));
                        }
                        params.put("order", orderJson.toString());
                        OrderRequest request = new OrderRequest();
                        // The progress dialog starts before the map is handed to placeOrder, whose
                        // reply reaches onDataReady above.
                        placeOrderCallBack.startProgressDialog("Please Wait", "Order Processing.,");
                        request.placeOrder(placeOrderCallBack, params);
                    } catch (Exception e) {
                        placeOrderCallBack.ShowDialog("Could not read the prescription images", OrderDetail.this);
                    }
                }
            }
        });
    }

    /**
     * Encodes a bitmap as JPEG at quality 50 and returns the bytes as Base64 text. Base64.DEFAULT
     * wraps its output, so the string contains line breaks. The bitmap must not be null.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * The action bar's up arrow arrives as android.R.id.home and closes this screen. Any other
     * item goes to the superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                handled = true;
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
