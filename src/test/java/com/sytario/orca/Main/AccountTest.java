/*
 * Robolectric tests that run the account flows end to end against a stub server. They cover phone
 * sign-up, the code check, choosing the active swimmer, the registration form with its pictures
 * and upload, editing, the date picker, changing the phone and the first-run warning. Each test
 * drives real activities and passes their results back to the launching activity with
 * receiveResult. It then checks what the session store and AppData hold. store, click, text,
 * shows, waitFor, nextStarted, smsCode, signIn and PRIVATE come from OrcaTest.
 */
package com.sytario.orca.Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.Register.RegisterActivity;
import com.sytario.orca.Main.Register.RegistrationActivity;
import com.sytario.orca.Main.Register.VerifyActivity;
import com.sytario.orca.OrcaTest;
import com.sytario.orca.R;
import com.sytario.orca.model.DetailRecord;
import com.sytario.orca.persiandatepicker.PersianDatePicker;
import com.sytario.orca.persiandatepicker.util.PersianDate;
import com.sytario.orca.sai.RequestEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Sign-up, verification, the account's swimmers, registration and edit, date picker, change of phone. */
public class AccountTest extends OrcaTest {
    /**
     * Sample picture used for both camera and gallery picks; the uploaded files are compared with
     * its bytes.
     */
    static final File PHOTO = new File("stubs/server/files/assets/swimmer.png");

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so its views and listeners
        // exist before the test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String started(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    private static String error(Activity activity, int id) {
        // Null when the field shows no error, so a cleared field can be told from one with a
        // message.
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void phoneSignUpStoresThePhoneAndMovesToVerification() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // Entry 3 from a fresh store opens the sign-up screen.
        main.showFragment(3, -1, -1);
        Intent toRegister = nextStarted(main);
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        RegisterActivity register = open(RegisterActivity.class, toRegister);

        // An empty phone and then a too-short one are refused locally, each with its own message.
        click(register.getWindow().getDecorView(), R.id.email_sign_in_button);
        assertEquals(register.getString(R.string.error_mobile), error(register, R.id.phone));
        type(register, R.id.phone, "0912");
        click(register.getWindow().getDecorView(), R.id.email_sign_in_button);
        assertEquals(register.getString(R.string.error_invalid_mobile), error(register, R.id.phone));

        // Passes the local check, but the server fails it, so the screen stays open and offers a
        // retry.
        type(register, R.id.phone, "0912345678x");
        click(register.getWindow().getDecorView(), R.id.email_sign_in_button);
        waitFor(() -> shows(register.getWindow().getDecorView(), register.getString(R.string.server_connection_problem)));
        assertTrue(shows(register.getWindow().getDecorView(), register.getString(R.string.send_agian)));
        assertFalse(register.isFinishing());

        // A valid number finishes with RESULT_OK, moves the store to state 1 and makes the stub
        // server record a code for that phone.
        type(register, R.id.phone, "09121234567");
        click(register.getWindow().getDecorView(), R.id.email_sign_in_button);
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(1, store.getState());
        assertEquals("09121234567", store.getPhone());
        assertNotNull(smsCode("09121234567"));

        // RESULT_OK passed back to the main screen makes it open verification.
        shadowOf(main).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertEquals(VerifyActivity.class.getName(), started(main));

        // A second sign-up screen with the failing number shows its progress dialog while the
        // request runs. Destroying that activity must close the dialog.
        ActivityController<RegisterActivity> left = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup();
        type(left.get(), R.id.phone, "0912345678x");
        click(left.get().getWindow().getDecorView(), R.id.email_sign_in_button);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        left.pause().stop().destroy();
        assertFalse(progress.isShowing());
    }

    @Test
    public void verificationTakesOnlyTheTextedCode() throws Exception {
        String phone = "09127654321";
        // Asking the server for a code directly skips the sign-up screen; state 1 then makes entry
        // 3 open verification.
        RequestEncoder.post(AppData.Urls.addPhoneUrl, "{\"phone\":\"" + phone + "\"}");
        store.setPhone(phone);
        store.setState(1);
        MainActivity main = open(MainActivity.class, null);
        main.showFragment(3, -1, -1);
        Intent toVerify = nextStarted(main);
        VerifyActivity verify = open(VerifyActivity.class, toVerify);
        View root = verify.getWindow().getDecorView();
        assertTrue(text(root, R.id.av_tv_message).contains(phone));

        click(root, R.id.av_btn_verify);
        assertEquals(verify.getString(R.string.error_code_empty), error(verify, R.id.av_et_code));
        // A wrong code shows the wrong-code error and leaves the store in state 1.
        type(verify, R.id.av_et_code, "wrong");
        click(root, R.id.av_btn_verify);
        waitFor(() -> verify.getString(R.string.error_code_wrong).equals(error(verify, R.id.av_et_code)));
        assertEquals(1, store.getState());

        // The texted code moves the store to state 2 with a private code and a positive device id.
        type(verify, R.id.av_et_code, smsCode(phone));
        click(root, R.id.av_btn_verify);
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals(2, store.getState());
        assertNotEquals("", store.getPrivateCode());
        assertTrue(store.getDeviceId() > 0);

        // RESULT_OK at the main screen shows the thank-you text and opens the swimmer list.
        shadowOf(main).receiveResult(toVerify, Activity.RESULT_OK, null);
        waitFor(() -> shows(main.getWindow().getDecorView(), "با تشکر از ثبت نام شما"));
        assertEquals(UsersActivity.class.getName(), started(main));

        // Change phone returns 1 (RESULT_FIRST_USER) and sets state 0; the main screen then opens
        // sign-up again.
        VerifyActivity again = open(VerifyActivity.class, toVerify);
        click(again.getWindow().getDecorView(), R.id.av_btn_change_phone);
        assertEquals(1, shadowOf(again).getResultCode());
        assertEquals(0, store.getState());
        shadowOf(main).receiveResult(toVerify, 1, null);
        assertEquals(RegisterActivity.class.getName(), started(main));
    }

    @Test
    public void choosingASwimmerMakesItActive() throws Exception {
        // State 2 with a valid private code lets the swimmer list load from the server; this
        // account has two swimmers.
        store.setState(2);
        store.setPrivateCode(PRIVATE);
        MainActivity main = open(MainActivity.class, null);
        main.showFragment(1, -1, -1);
        Intent toUsers = nextStarted(main);
        UsersActivity users = open(UsersActivity.class, toUsers);
        RecyclerView list = users.findViewById(R.id.au_rvl_users);
        waitFor(() -> list.getChildCount() >= 2);
        assertEquals("علی رضایی", text(list.getChildAt(0), R.id.ru_txt_users));
        assertEquals("سارا رضایی", text(list.getChildAt(1), R.id.ru_txt_users));

        // Tapping the second row closes the list at once and stores state 4, position "1" and that
        // swimmer's id "2".
        assertTrue(list.getChildAt(1).performClick());
        assertTrue(users.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(users).getResultCode());
        assertEquals(4, store.getState());
        assertEquals("1", store.getActivePosition());
        assertEquals("2", store.getUserId());

        // The main screen's navigation header then shows the chosen name.
        shadowOf(main).receiveResult(toUsers, Activity.RESULT_OK, null);
        assertEquals("سارا رضایی", text(main.findViewById(R.id.nav_view), R.id.nhm_tv_user));

        // The add button opens the form with an empty position extra, meaning a new swimmer, and
        // closes the list.
        UsersActivity again = open(UsersActivity.class, toUsers);
        click(again.getWindow().getDecorView(), R.id.btnAdd);
        Intent add = nextStarted(again);
        assertEquals(RegistrationActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("", add.getStringExtra("user_pos_Profile"));
        assertTrue(again.isFinishing());
    }

    /** The gallery's MediaStore, with one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before a gallery pick; every query answers with this path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only the DATA column, which turns a media uri into a file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not used, so insert, delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the image slot and picks camera (0), gallery (1) or remove (2) in its dialog. */
    private static ShadowActivity.IntentForResult pickImage(RegistrationActivity activity, int slot, int choice) {
        click(activity.getWindow().getDecorView(), slot);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the list item at position choice selects that entry of the dialog.
        dialog.getListView().performItemClick(null, choice, 0);
        // Removal starts no activity, so there is no intent to return.
        return choice == 2 ? null : shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void takePhoto(RegistrationActivity activity, int slot) throws Exception {
        ShadowActivity.IntentForResult camera = pickImage(activity, slot, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Copies the photo to the external orca folder under the file name the form chose, as if
        // the camera had written it, and only then delivers RESULT_OK.
        File shot = new File(Environment.getExternalStorageDirectory(), "orca/" + target.getLastPathSegment());
        Files.copy(PHOTO.toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private static boolean showsPlus(RegistrationActivity activity, int slot) {
        // A slot that still shows the plus drawable holds no picture.
        return shadowOf(((ImageView) activity.findViewById(slot)).getDrawable()).getCreatedFromResId() == R.drawable.plus;
    }

    @Test
    public void registeringASwimmerValidatesTheFormAndUploadsIt() throws Exception {
        // State 5 with a valid private code; the empty position extra opens the form for a new
        // swimmer.
        store.setState(5);
        store.setPrivateCode(PRIVATE);
        RegistrationActivity form = open(RegistrationActivity.class, new Intent().putExtra("user_pos_Profile", ""));
        // Each row is a field, the error expected after pressing register (null means not checked)
        // and the value to enter (null means pick it through the date picker). Rows follow form
        // order, so each press stops at the first empty or invalid field. A mobile field appears
        // twice because a short number must be refused first. The address field reports
        // error_phone, the same message as the home phone.
        Object[][] steps = {{R.id.ar_tv_first_name, R.string.error_first_name, "رضا"}, {R.id.ar_tv_last_name, R.string.error_last_name, "محمدی"},
                {R.id.ar_tv_date_register, R.string.error_date, null}, {R.id.ar_tv_code_meli, R.string.error_code_meli, "0033445566"},
                {R.id.ar_tv_mob_swim, null, "0912"}, {R.id.ar_tv_mob_swim, R.string.error_invalid_mobile, "09125556677"},
                {R.id.ar_tv_tel_home, R.string.error_phone, "02155556666"}, {R.id.ar_tv_add_home, R.string.error_phone, "خیابان تازه"},
                {R.id.ar_tv_edu_father, R.string.error_edu, "دیپلم"}, {R.id.ar_tv_job_father, R.string.error_job, "آزاد"},
                {R.id.ar_tv_mob_father, R.string.error_mobile, "0912"}, {R.id.ar_tv_mob_father, R.string.error_invalid_mobile, "09125556678"},
                {R.id.ar_tv_edu_mother, R.string.error_edu, "لیسانس"}, {R.id.ar_tv_job_mother, R.string.error_job, "معلم"},
                {R.id.ar_tv_mob_mother, R.string.error_mobile, "0912"}, {R.id.ar_tv_mob_mother, R.string.error_invalid_mobile, "09125556679"}};
        for (Object[] step : steps) {
            int field = (Integer) step[0];
            click(form.getWindow().getDecorView(), R.id.ar_btn_register);
            if (step[1] != null) {
                assertEquals(form.getString((Integer) step[1]), error(form, field));
                // The failing field also takes focus.
                assertTrue(form.findViewById(field).isFocused());
            }
            if (step[2] != null) {
                type(form, field, (String) step[2]);
            } else {
                click(form.getWindow().getDecorView(), R.id.ar_tv_date_register);
                ShadowActivity.IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
                // The form asks for the date with request code 29.
                assertEquals(29, toPicker.requestCode);
                DatePickerActivity picker = open(DatePickerActivity.class, toPicker.intent);
                PersianDate birth = new PersianDate();
                birth.setDate(1398, 5, 4);
                ((PersianDatePicker) picker.findViewById(R.id.adp_datePicker)).setDisplayPersianDate(birth);
                click(picker.getWindow().getDecorView(), R.id.adp_btn_select);
                shadowOf(form).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), null);
                // 1398/5/4 comes back zero-padded as 1398/05/04.
                assertEquals("1398/05/04", text(form.getWindow().getDecorView(), R.id.ar_tv_date_register));
            }
        }
        // No dialog has opened so far, so the next latest dialog will be the image chooser.
        assertNull(ShadowDialog.getLatestDialog());

        pickImage(form, R.id.ar_img_meli, 0);
        // Without camera permission the form asks for it with code 4 instead of opening the
        // camera. Granting it and calling onRequestPermissionsResult then starts the camera.
        assertEquals(4, shadowOf(form).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult granted = shadowOf(form).getNextStartedActivityForResult();
        Uri shot = granted.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Here the output uri names a file path, so the photo is copied straight to it.
        Files.copy(PHOTO.toPath(), Paths.get(shot.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(form).receiveResult(granted.intent, Activity.RESULT_OK, null);
        assertFalse(showsPlus(form, R.id.ar_img_meli));
        // Permission is granted by now, so later camera picks start at once.
        takePhoto(form, R.id.ar_img_pic);
        assertFalse(showsPlus(form, R.id.ar_img_pic));
        takePhoto(form, R.id.ar_img_bime);
        // Removing the insurance picture brings the plus back.
        pickImage(form, R.id.ar_img_bime, 2);
        assertTrue(showsPlus(form, R.id.ar_img_bime));
        Gallery.path = new File("target/gallery.png").getAbsolutePath();
        Files.copy(PHOTO.toPath(), Paths.get(Gallery.path), StandardCopyOption.REPLACE_EXISTING);
        Robolectric.setupContentProvider(Gallery.class, "media");
        ShadowActivity.IntentForResult gallery = pickImage(form, R.id.ar_img_shenasname, 1);
        // Gallery picks use request code 21; the returned uri resolves through Gallery to the
        // copied file.
        assertEquals(21, gallery.requestCode);
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertFalse(showsPlus(form, R.id.ar_img_shenasname));

        // A wrong private code makes the upload fail. Restoring the code and tapping the
        // snackbar's action retries, and the retry succeeds.
        store.setPrivateCode("0000");
        click(form.getWindow().getDecorView(), R.id.ar_btn_register);
        waitFor(() -> shows(form.getWindow().getDecorView(), form.getString(R.string.server_connection_problem)));
        store.setPrivateCode(PRIVATE);
        click(form.getWindow().getDecorView(), android.support.design.R.id.snackbar_action);
        waitFor(form::isFinishing);
        assertEquals("با تشکر از ثبت نام شما", ShadowToast.getTextOfLatestToast());
        DetailRecord added = swimmer("رضا");
        assertEquals("1398/05/04", added.getBirthDate());
        assertEquals("09125556679", added.getMotherPhone());
        // A removed picture and one never chosen are both saved as nophoto.png.
        assertEquals("nophoto.png", added.getInsuranceImage());
        assertEquals("nophoto.png", added.getEshtegalImage());
        // The three chosen pictures are served back under assets, byte for byte the same as PHOTO.
        for (String image : new String[]{added.getImage(), added.getShenasImage(), added.getNationalImage()}) {
            HttpURLConnection con = (HttpURLConnection) new URL(AppData.Urls.uploadAssetsUrl + image).openConnection();
            assertEquals(200, con.getResponseCode());
            assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), con.getInputStream().readAllBytes());
        }

        // A second form with every field typed, including a typed date, and no pictures saves all
        // five images as nophoto.png.
        RegistrationActivity next = open(RegistrationActivity.class, new Intent().putExtra("user_pos_Profile", ""));
        for (Object[] step : steps) if (step[2] != null) type(next, (Integer) step[0], (String) step[2]);
        type(next, R.id.ar_tv_first_name, "مینا");
        type(next, R.id.ar_tv_date_register, "1399/01/01");
        click(next.getWindow().getDecorView(), R.id.ar_btn_register);
        waitFor(next::isFinishing);
        added = swimmer("مینا");
        for (String image : new String[]{added.getImage(), added.getShenasImage(), added.getNationalImage(), added.getInsuranceImage(), added.getEshtegalImage()}) {
            assertEquals("nophoto.png", image);
        }
    }

    private static DetailRecord swimmer(String firstName) {
        // The first member with that first name, or null if none matches.
        for (DetailRecord r : AppData.members) if (r.getFirstName().equals(firstName)) return r;
        return null;
    }

    @Test
    public void editingASwimmerFillsTheFormAndSavesTheChange() throws Exception {
        signIn(0);
        // Position "0" fills the form from the first member of the account opened by signIn(0).
        RegistrationActivity form = open(RegistrationActivity.class, new Intent().putExtra("user_pos_Profile", "0"));
        View root = form.getWindow().getDecorView();
        assertEquals("علی", text(root, R.id.ar_tv_first_name));
        assertEquals("1395/02/11", text(root, R.id.ar_tv_date_register));
        assertEquals("0012345678", text(root, R.id.ar_tv_code_meli));
        assertEquals(1, ((Spinner) form.findViewById(R.id.ar_sp_service)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) form.findViewById(R.id.ar_sp_ashnayi)).getSelectedItemPosition());
        // Opening an edit also presets the date picker with the stored birth date.
        assertEquals(1, DatePickerActivity.hasSelection);
        assertEquals("1395/02/11", DatePickerActivity.pickedDate.toText());

        ((EditText) form.findViewById(R.id.ar_tv_add_home)).setText("خیابان ویرایش شده");
        click(root, R.id.ar_btn_register);
        waitFor(form::isFinishing);
        assertEquals("اطلاعات شما با موفقیت ویرایش شد", ShadowToast.getTextOfLatestToast());
        // Saving updates the member in place: the new address is stored and the untouched fields
        // keep their values.
        assertEquals("خیابان ویرایش شده", AppData.members.get(0).getHomeAddress());
        assertEquals("علی", AppData.members.get(0).getFirstName());
        assertEquals("1", AppData.members.get(0).getIntroduction());
    }

    @Test
    public void datePickerReturnsThePickedDateOrNothing() {
        // A preset date with hasSelection 1 comes back unchanged on select, and selecting clears
        // hasSelection.
        PersianDate preset = new PersianDate();
        preset.setDate(1390, 12, 29);
        DatePickerActivity.pickedDate = preset;
        DatePickerActivity.hasSelection = 1;
        DatePickerActivity picker = open(DatePickerActivity.class, null);
        click(picker.getWindow().getDecorView(), R.id.adp_btn_select);
        assertEquals("1390/12/29", AppData.selectedDate);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(0, DatePickerActivity.hasSelection);

        // With no preset the picker opens on today; cancel leaves selectedDate empty and returns
        // RESULT_CANCELED.
        DatePickerActivity cancelled = open(DatePickerActivity.class, null);
        assertEquals(new PersianDate().toText(),
                ((PersianDatePicker) cancelled.findViewById(R.id.adp_datePicker)).getDisplayPersianDate().toText());
        click(cancelled.getWindow().getDecorView(), R.id.adp_btn_cancel);
        assertEquals("", AppData.selectedDate);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void changingThePhoneGoesBackToSignUp() {
        store.setPhone("09120000000");
        store.setState(4);
        MainActivity main = open(MainActivity.class, null);
        // The edit-phone menu item opens a confirmation that shows the stored phone.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_edit_phone));
        Intent toAlert = nextStarted(main);
        RegisterPhoneAlertActivity no = open(RegisterPhoneAlertActivity.class, toAlert);
        assertTrue(text(no.getWindow().getDecorView(), R.id.ar_tv_message_register).contains("09120000000"));
        // No keeps state 4; yes sets it to 0, and the main screen then opens sign-up.
        click(no.getWindow().getDecorView(), R.id.ar_btn_no_register);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
        assertEquals(4, store.getState());

        RegisterPhoneAlertActivity yes = open(RegisterPhoneAlertActivity.class, toAlert);
        click(yes.getWindow().getDecorView(), R.id.ar_btn_yes_register);
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
        assertEquals(0, store.getState());
        shadowOf(main).receiveResult(toAlert, Activity.RESULT_OK, null);
        assertEquals(RegisterActivity.class.getName(), started(main));
    }

    @Test
    public void warningLeadsToSignUpOrVerification() {
        // State 0 leads to sign-up with request code 20 and state 1 to verification with 21, so
        // the code is 20 plus the state.
        for (int state = 0; state <= 1; state++) {
            store.setState(state);
            WarningAlertActivity warning = open(WarningAlertActivity.class, null);
            click(warning.getWindow().getDecorView(), R.id.aw_btn_warning);
            ShadowActivity.IntentForResult next = shadowOf(warning).getNextStartedActivityForResult();
            assertEquals(state == 0 ? RegisterActivity.class.getName() : VerifyActivity.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(20 + state, next.requestCode);
        }
    }
}
