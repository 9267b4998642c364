/*
 * Lets the user add prescription images one at a time and then move on to ordering. The add button
 * asks the system for any image with ACTION_GET_CONTENT. onActivityResult copies the chosen
 * content into the app's private files directory, appends the copy's path to the list and writes
 * the whole list back as JSON under Constant.IMAGE_LIST. Because the list lives in preferences,
 * onCreate reloads it through loadImageList and shows the count after a restart. The order button
 * opens OrderDetail.
 */
package com.fenvidor.medsgenie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvidor.medsgenie.R;
import com.fenvidor.medsgenie.model.ImageListModel;
import com.fenvidor.medsgenie.utils.Constant;
import com.fenvidor.medsgenie.utils.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Main screen: picks prescription images, copying each into the app's files and saving its path
 * under "imageList", and opens the order screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * onActivityResult compares the request code with this value and ignores results that belong
     * to other requests.
     */
    private static final int PICK_IMAGE = 1;

    TextView txtImageCount;
    Button btnAddPrescription;
    Button btnOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LoginActivity.setUpToolbar(this, "MEDSGENIE");

        txtImageCount = (TextView) findViewById(R.id.txtImageCount);
        btnAddPrescription = (Button) findViewById(R.id.btn_add_prescription);
        btnOrder = (Button) findViewById(R.id.btn_order);
        showImageCount(loadImageList());
        btnAddPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, OrderDetail.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a content URI, returns early and leaves the saved
        // list and the count unchanged.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        ImageListModel imageList = loadImageList();
        // The index is the current list size: with two paths saved, the third copy is written to
        // prescription2.jpg.
        File file = new File(getFilesDir(), "prescription" + imageList.getImagelist().size() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; the loop stops on any count that is not
            // positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            Log.e("PickImage", "Could not copy the image", e);
            // Returning here skips adding the path, so a copy that threw is never listed.
            return;
        }
        imageList.getImagelist().add(file.getPath());
        // The whole list is serialised and overwrites the previous value under the same key.
        PreferencesUtil.saveToPrefs(getApplicationContext(), Constant.IMAGE_LIST, new Gson().toJson(imageList));
        showImageCount(imageList);
    }

    private ImageListModel loadImageList() {
        String json = PreferencesUtil.getFromPrefs(getApplicationContext(), Constant.IMAGE_LIST, "");
        // Gson yields null when nothing is saved yet. The fallback supplies an empty model, so
        // callers can use getImagelist() without a null check.
        ImageListModel imageList = new Gson().fromJson(json, ImageListModel.class);
        return imageList != null ? imageList : new ImageListModel();
    }

    private void showImageCount(ImageListModel imageList) {
        txtImageCount.setText(imageList.getImagelist().size() + " prescription image(s) chosen");
    }
}
