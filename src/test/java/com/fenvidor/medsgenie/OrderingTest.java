/*
 * Drives whole user journeys with Robolectric against StandInBackend: the splash screen's choice
 * of next screen, registration, login, picking images and placing an order, plus the refusals and
 * validation messages along the way. The framework does not start activities here. Each step reads
 * the Intent that the previous activity recorded and builds the next activity from it through
 * open, which first checks that the Intent targets the expected class. Alerts and replies are
 * awaited with TestSupport's polling helpers.
 */
package com.fenvidor.medsgenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.fenvidor.medsgenie.activity.LoginActivity;
import com.fenvidor.medsgenie.activity.MainActivity;
import com.fenvidor.medsgenie.activity.OrderDetail;
import com.fenvidor.medsgenie.activity.Registration;
import com.fenvidor.medsgenie.activity.SpScreen;
import com.fenvidor.medsgenie.model.ImageListModel;
import com.fenvidor.medsgenie.utils.Constant;
import com.fenvidor.medsgenie.utils.PreferencesUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The ordering jobs, from the splash screen on, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest extends TestSupport {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails fast if the recorded Intent leads somewhere other than the expected screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent splashNext() {
        SpScreen splash = Robolectric.buildActivity(SpScreen.class).setup().get();
        // Advances the main looper clock by two seconds, so work the splash posted with a delay
        // within that time runs before the recorded Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return nextStarted(splash);
    }

    private static String pref(String key) {
        // Absent keys read as "", which the refusal test compares against.
        return PreferencesUtil.getFromPrefs(RuntimeEnvironment.getApplication(), key, "");
    }

    private static void register(Registration form, String mobile, String password) throws Exception {
        fillRegistration(form, mobile, password);
        form.findViewById(R.id.btn_register).performClick();
    }

    private static void fillRegistration(Registration form, String mobile, String password) throws Exception {
        String[][] fields = {{"txtFirstName", "Asha"}, {"txtLastName", "Rao"}, {"txtMobileNumber", mobile},
                {"txtEmail", "asha@example.org"}, {"txtNewPassword", password}, {"txtConfirmPassword", password},
                {"txtBuilding", "12"}, {"txtStreet", "MG Road"}, {"txtPlace", "Indiranagar"}, {"txtCity", "Bengaluru"},
                {"txtState", "Karnataka"}, {"txtPincode", "560038"}};
        for (String[] field : fields) {
            // Ids are looked up by name with getIdentifier, which gives 0 for an unknown name;
            // type would then fail on a null view.
            type(form, form.getResources().getIdentifier(field[0], "id", form.getPackageName()), field[1]);
        }
        for (int id : new int[]{R.id.txtDOB, R.id.txtDOM}) {
            // The date fields are filled by clicking them and accepting the dialog that opens,
            // with whatever date it shows.
            form.findViewById(id).performClick();
            click(((AlertDialog) awaitAlert()).getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }

    private static MainActivity logIn(LoginActivity login, String mobile, String password) throws Exception {
        type(login, R.id.txtMobileNumber, mobile);
        type(login, R.id.txtPassword, password);
        login.findViewById(R.id.btn_login).performClick();
        // Login finishes only after a Status "1" reply, so waiting on isFinishing waits for the
        // backend round trip.
        waitFor(login::isFinishing);
        return open(MainActivity.class, nextStarted(login));
    }

    private static void pickImage(MainActivity main, File file) throws Exception {
        main.findViewById(R.id.btn_add_prescription).performClick();
        // The pick Intent is only recorded by the shadow and never run; the test answers it itself
        // below.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Writes a real 8 by 8 JPEG, so the ContentResolver has a file to open through the file
        // Uri.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Delivers the result for the recorded request, which calls MainActivity.onActivityResult
        // with PICK_IMAGE and RESULT_OK.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void fillOrder(OrderDetail order) {
        // Parallel arrays: ids[i] receives values[i], so both must keep the same length and order.
        int[] ids = {R.id.txtBuilding, R.id.txtStreet, R.id.txtPlace, R.id.txtPincode, R.id.txtPatientName, R.id.txtDoctorName};
        String[] values = {"12", "MG Road", "Indiranagar", "560038", "Asha Rao", "Dr. Iyer"};
        for (int i = 0; i < ids.length; i++) {
            type(order, ids[i], values[i]);
        }
    }

    @Test
    public void registersLogsInPicksImagesAndOrdersFromTheSplash() throws Exception {
        // With no member code saved yet, the splash is expected to lead to the login screen.
        LoginActivity login = open(LoginActivity.class, splashNext());
        login.findViewById(R.id.btn_register).performClick();
        Registration form = open(Registration.class, nextStarted(login));
        register(form, "9876543210", "secret");
        // This message is the one StandInBackend sends with a successful registration.
        assertEquals("Registration successful", messageOf(awaitAlert()));

        MainActivity main = logIn(login, "9876543210", "secret");
        // StandInBackend numbers members from 1001 plus the count already stored, so the first
        // member is 1001. membername is the first and last name joined by a space.
        assertEquals("1001", pref(Constant.MEMBER_CODE));
        assertEquals("Asha Rao", pref(Constant.MEMBER_NAME));

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        pickImage(main, new File(dir, "a.jpg"));
        // Two picks give copies named prescription0.jpg and prescription1.jpg and a saved list of
        // two paths.
        pickImage(main, new File(dir, "b.jpg"));
        ImageListModel saved = new Gson().fromJson(pref(Constant.IMAGE_LIST), ImageListModel.class);
        assertEquals(2, saved.getImagelist().size());
        assertEquals("2 prescription image(s) chosen", ((TextView) main.findViewById(R.id.txtImageCount)).getText().toString());

        main.findViewById(R.id.btn_order).performClick();
        OrderDetail order = open(OrderDetail.class, nextStarted(main));
        fillOrder(order);
        order.findViewById(R.id.btn_place_order).performClick();
        assertEquals(order.getString(R.string.notify), messageOf(awaitAlert()));
        // orders.get(0) is the only order. StandInBackend sets imageCount by counting the image1,
        // image2 and later params, so "2" shows that both picked images were sent.
        Map<String, String> placed = backend.orders.get(0);
        assertEquals("1001", placed.get("memberCode"));
        assertEquals("2", placed.get("imageCount"));
        assertEquals("560038", placed.get("pincode"));
        assertEquals("Asha Rao", placed.get("patientName"));
    }

    @Test
    public void splashOpensTheMainScreenOnlyForASavedNonBlankMemberCode() {
        // A code of two spaces must count as absent, while "1001" leads straight to the main
        // screen.
        PreferencesUtil.saveToPrefs(RuntimeEnvironment.getApplication(), Constant.MEMBER_CODE, "  ");
        assertEquals(LoginActivity.class.getName(), splashNext().getComponent().getClassName());
        PreferencesUtil.saveToPrefs(RuntimeEnvironment.getApplication(), Constant.MEMBER_CODE, "1001");
        assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void backendRefusalsAreShownAndSaveNothing() throws Exception {
        Registration form = Robolectric.buildActivity(Registration.class).setup().get();
        register(form, "9000000001", "secret");
        // The first alert is dismissed, because awaitAlert returns the latest showing alert and
        // would otherwise return it again.
        awaitAlert().dismiss();
        // The same number registered twice: StandInBackend refuses a mobile number it already
        // holds.
        register(form, "9000000001", "other");
        assertEquals("Mobile number already registered", messageOf(awaitAlert()));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtMobileNumber, "9000000001");
        type(login, R.id.txtPassword, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Invalid mobile number or password", messageOf(awaitAlert()));
        // A refused login must leave the member code unsaved and start no activity.
        assertEquals("", pref(Constant.MEMBER_CODE));
        assertNull(nextStarted(login));
    }

    @Test
    public void failedOrdersAreShownAsFailedAndNotStored() throws Exception {
        // 4242 is saved locally but never registered with the backend, so StandInBackend answers
        // "Unknown member code".
        PreferencesUtil.saveToPrefs(RuntimeEnvironment.getApplication(), Constant.MEMBER_CODE, "4242");
        OrderDetail order = Robolectric.buildActivity(OrderDetail.class).setup().get();
        fillOrder(order);
        order.findViewById(R.id.btn_place_order).performClick();
        // With no image list saved, the expected message is about the images, and no order is
        // expected at the backend.
        assertEquals("Could not read the prescription images", messageOf(awaitAlert()));
        // Dismissed, so the next awaitAlert waits for the second reply's alert instead of
        // returning this one.
        awaitAlert().dismiss();

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", image);
        ImageListModel images = new ImageListModel();
        images.getImagelist().add(image.getPath());
        // One readable image path is saved, so the order now gets past the image check and reaches
        // the backend.
        PreferencesUtil.saveToPrefs(RuntimeEnvironment.getApplication(), Constant.IMAGE_LIST, new Gson().toJson(images));
        order.findViewById(R.id.btn_place_order).performClick();
        assertEquals("Unknown member code", messageOf(awaitAlert()));
        // The refused order must not be recorded by the backend.
        assertEquals(0, backend.orders.size());
    }

    @Test
    public void formsStopAtTheFirstFailedCheck() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the password is filled, so the first check, on the mobile number, is the one
        // reported.
        type(login, R.id.txtPassword, "secret");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Mobile Number Required", messageOf(awaitAlert()));

        Registration form = Robolectric.buildActivity(Registration.class).setup().get();
        fillRegistration(form, "9000000002", "secret");
        // With every other field valid, the mismatched confirmation is the first failing check.
        type(form, R.id.txtConfirmPassword, "different");
        form.findViewById(R.id.btn_register).performClick();
        assertEquals("Password Not Match", messageOf(awaitAlert()));
        type(form, R.id.txtConfirmPassword, "secret");
        // After the passwords match again, clearing the marriage date must be the next failure
        // reported.
        type(form, R.id.txtDOM, "");
        form.findViewById(R.id.btn_register).performClick();
        assertEquals("DateOfMarriage Required", messageOf(awaitAlert()));
    }
}
