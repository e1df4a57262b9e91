/*
 * Shows a form that registers a member or, when started with a "user_pos_Profile" extra, edits an
 * entry of AppData.members, and sends it as one multipart POST. Five image slots each take a
 * camera capture or a gallery pick. The dialog, the permission callbacks and onActivityResult pass
 * the pending file through static fields and request codes (10 to 14 for the camera, 20 to 24 for
 * the gallery), then store the chosen path in that slot's path field. submitRegistration validates
 * the fields in a fixed order and starts RegistrationUploadTask; after a successful upload that
 * task starts PrivateInfoTask, whose end finishes the activity with RESULT_OK. The uploadTask and
 * privateTask fields hold the running task, and each task clears its field in onPostExecute and
 * onCancelled.
 */
package com.sytario.orca.Main.Register;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.DatePickerActivity;
import com.sytario.orca.R;
import com.sytario.orca.model.DetailRecord;
import com.sytario.orca.persiandatepicker.util.PersianDate;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.ResponseParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    /**
     * Position of the first spinner as text, written by its listener, and empty when nothing is
     * selected. "0" is the prompt item, and the upload task turns it into an empty introduction
     * field. Being static, it is shared by every instance of this activity in the process.
     */
    private static String ashnayiIndex = "";
    /**
     * The running upload task; a new submission is ignored while it is set.
     */
    private RegistrationUploadTask uploadTask = null;

    // UI references.
    private EditText firstNameInput;
    private EditText lastNameInput;
    private TextView registerDateView;
    private EditText codeMeliInput;
    private EditText mobileInput;
    private EditText homePhoneInput;
    private EditText homeAddressInput;
    private EditText schoolPhoneInput;
    private EditText schoolRegionInput;
    private EditText schoolAddressInput;
    private EditText fatherEducationInput;
    private EditText fatherJobInput;
    private EditText fatherPhoneInput;
    private EditText motherEducationInput;
    private EditText motherJobInput;
    private EditText motherPhoneInput;
    private EditText referrerInput;
    /**
     * Preview views of the five image slots. A tap on each opens showImageSourceDialog for that
     * slot, and each view shows the chosen image or the "plus" drawable.
     */
    private ImageView meliImage;
    private ImageView shenasnameImage;
    private ImageView picImage;
    private ImageView bimeImage;
    private ImageView govahiImage;
    private Button registerButton;
    private Spinner ashnayiSpinner;
    private Spinner serviceSpinner;
    private TextView detailTitle;
    private TextView schoolTitle;
    private TextView fatherTitle;
    private TextView motherTitle;
    private TextView takmiliTitle;
    private TextView madarekTitle;
    private TextView mainTitle;
    private TextView picTitle;
    private TextView shenasnameTitle;
    private TextView meliTitle;
    private TextView govahiTitle;
    private TextView bimeTitle;

    // vars
    private static FileInputStream imageInputStream;
    /**
     * Path the camera was told to write to. It is set right before a capture starts and copied
     * into the slot's path field when the camera result arrives. Like pendingFile it is static, so
     * the value outlives a new instance of this activity in the same process.
     */
    private static String imagePath = "";
    /**
     * Local file paths of the images chosen for each slot; an empty path sends no file part for
     * that slot. Edit mode leaves them empty even while a stored image is previewed, so those
     * images are not uploaded again.
     */
    private String picPath = "";
    private String shenasnamePath = "";
    private String meliPath = "";
    private String bimePath = "";
    private String govahiPath = "";
    /**
     * File that the camera result is decoded from for the preview. It is always set together with
     * imagePath.
     */
    private static File pendingFile;
    /**
     * The camera request code (10 to 14) of the slot whose capture waits for a permission. The
     * capture started after the grant uses it.
     */
    private static int pendingCameraCode;
    private Typeface bhomaFont;
    private Typeface vazirFont;
    /**
     * Answer from the second spinner, sent as the text true or false in the use_service field.
     * Only the item at index 1 of serviceItems makes it true.
     */
    private boolean useService = false;
    private StatisticsPrefs prefs;
    /**
     * Store taken from StatisticsPrefs. The private code sent with a new registration and the user
     * id put into the edit URL are both read from it.
     */
    private StatisticsStore sessionUser;
    /**
     * Date object that syncDatePicker hands to DatePickerActivity, so the picker opens on the date
     * already shown.
     */
    private PersianDate persianDate;
    /**
     * Index 0 is a prompt. Positions 1 to 5 are the values sent as introduction, and edit mode
     * selects the same position from the saved value, so the order of items matters.
     */
    private String[] ashnayiItems = new String[]{"نحوه آشنایی با مجموعه",
            "شبکه های اجتماعی",
            "شناگران",
            "بازاریاب",
            "مربی",
            "سایر"};
    /**
     * Index 0 is a prompt. The spinner listener and edit mode both compare against the item at
     * index 1 to set useService.
     */
    private String[] serviceItems = new String[]{"تمایل به استفاده از سرویس",
            "بله",
            "خیر"};
    private ArrayAdapter<String> ashnayiAdapter;
    private ArrayAdapter<String> serviceAdapter;
    /**
     * Empty for a new registration. Otherwise it holds an index into AppData.members and puts the
     * screen in edit mode.
     */
    private static String profileId = "";
    /**
     * Entry from AppData.members in edit mode; onCreate fills the form from its getters.
     */
    private DetailRecord editingProfile;
    private static String todayString = "";


    /**
     * Decodes the image at the path with a sample size that roughly fits width by height, which
     * keeps the preview bitmap small. The height sets the first factor, and if the width divided
     * by that factor still exceeds width, the width ratio replaces it. Example with a 4000x3000
     * image and 500x250: round(3000/250) = 12, and 4000/12 = 333 fits, so 12 is kept. A 1000x200
     * image keeps 1 for the height, but 1000 > 500 gives round(1000/500) = 2.
     */
    private static Bitmap decodeSampledBitmap(String url, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // RGB_565 stores two bytes per pixel and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;
        if (imageHeight > height) {
            inSampleSize = Math.round((float) imageHeight / (float) height);
        }
        int expectedWidth = imageWidth / inSampleSize;
        // Example where the width takes over: 8000x3000 gives 12 from the height, then 8000/12 =
        // 666 exceeds 500, so round(8000/500) = 16 is used instead.
        if (expectedWidth > width) {
            inSampleSize = Math.round((float) imageWidth / (float) width);
        }
        // BitmapFactory rounds the sample size down to a power of two, so a factor of 12 decodes
        // like 8.
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // This second decode reads the pixels; it returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(url, options);
    }


    /**
     * Creates Pictures/<folder> if needed and an empty "Orca_<timestamp>.jpg" inside it, and keeps
     * it in pendingFile and imagePath for the camera's result. Returns null only when the folder
     * cannot be created.
     */
    private static Uri createImageUri(String folder) {
        // The folder sits under the public Pictures directory, which is a different place from the
        // orca folder at the external storage root used by the direct camera path in
        // showImageSourceDialog.
        final File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folder);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        // The timestamp has one-second resolution. Two calls in the same second name the same
        // file, and because createNewFile is then skipped, the existing file is reused.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;

        String imageFileName = "Orca_" + timeStamp + ".jpg";

        mediaFile = new File(file, imageFileName);
        if (!mediaFile.exists()) {
            try {
                // A failure here is only printed; the Uri is still returned.
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Both statics are set here because onActivityResult reads them for camera codes 10 to 14.
        pendingFile = mediaFile;
        imagePath = mediaFile.toString();
        return Uri.fromFile(mediaFile);
    }

    /**
     * Offers three actions for one image slot: start the camera, pick from the gallery, or clear
     * the slot. suffix is the file name for a direct capture in the orca folder. kind is one of
     * "pic", "shenasname", "govahi", "meli" or "bime" and picks the request code: camera codes run
     * 10 to 14 and gallery codes 20 to 24, in that order. onActivityResult uses those codes to
     * send the result to the right slot.
     */
    private void showImageSourceDialog(final String suffix, final String kind) {
        final CharSequence[] items = {"دوربین", "گالری", "حذف"};

        final AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Items are matched by their text, so these literals must equal the entries of the
                // items array.
                if (items[item].equals("دوربین")) {

                    // Above LOLLIPOP_MR1 runtime permissions apply. The camera permission is asked
                    // first (code 4) and storage second (code 3). The capture starts here only
                    // when both are already granted; otherwise onRequestPermissionsResult starts
                    // it.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                        // Stored before the permission requests so that a capture started from
                        // onRequestPermissionsResult gets the slot's code. For example, "govahi"
                        // is at index 2, which gives 12, the same code the switch below uses.
                        pendingCameraCode = 10 + Arrays.asList("pic", "shenasname", "govahi", "meli", "bime").indexOf(kind);
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(RegistrationActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    4);
                        } else if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(RegistrationActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    3);
                        } else {

                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Captured images are saved in the orca folder.
                            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "orca";
                            File dirF = new File(storagePath);
                            if (!dirF.exists()) {
                                dirF.mkdirs();
                            }
                            // The capture target is the suffix inside the orca folder, for example
                            // pic57.jpg. onCreate empties that folder, and so does a successful
                            // upload.
                            File file = new File(Environment.getExternalStorageDirectory() + "/" + "orca" + "", suffix);
                            Uri uri = null;
                            // pendingFile and imagePath are set before the camera starts because
                            // onActivityResult reads them, not the returned Intent.
                            pendingFile = file;
                            try {

                                // The content Uri needs a FileProvider with the authority package
                                // name plus ".provider". If the call throws, the error is
                                // swallowed, uri stays null, and EXTRA_OUTPUT carries null.
                                uri = FileProvider
                                        .getUriForFile(getApplication(), getApplicationContext().getPackageName()
                                                + ".provider", file);
                            } catch (Exception e) {
                            }
                            imagePath = file.toString(); //variable for later use, like applying on imageview for preview
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            try {

                                // A kind outside the five cases matches nothing and starts no
                                // activity.
                                switch (kind) {

                                    case "pic":
                                        startActivityForResult(cameraIntent, 10);
                                        break;
                                    case "shenasname":
                                        startActivityForResult(cameraIntent, 11);
                                        break;
                                    case "govahi":
                                        startActivityForResult(cameraIntent, 12);
                                        break;
                                    case "meli":
                                        startActivityForResult(cameraIntent, 13);
                                        break;
                                    case "bime":
                                        startActivityForResult(cameraIntent, 14);
                                        break;

                                }

                            } catch (Exception e) {
                                // A failure to start the camera, such as no app handling the
                                // intent, shows the exception text in a toast.
                                Toast.makeText(RegistrationActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Captured images are saved in the orca folder.
                        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "orca";
                        File dirF = new File(storagePath);
                        if (!dirF.exists()) {
                            dirF.mkdirs();
                        }
                        File file = new File(Environment.getExternalStorageDirectory() + "/" + "orca" + "", suffix);
                        pendingFile = file;
                        imagePath = file.toString();
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

                        try {
                            switch (kind) {

                                case "pic":
                                    startActivityForResult(cameraIntent, 10);
                                    break;
                                case "shenasname":
                                    startActivityForResult(cameraIntent, 11);
                                    break;
                                case "govahi":
                                    startActivityForResult(cameraIntent, 12);
                                    break;
                                case "meli":
                                    startActivityForResult(cameraIntent, 13);
                                    break;
                                case "bime":
                                    startActivityForResult(cameraIntent, 14);
                                    break;

                            }

                        } catch (Exception e) {
                            Toast.makeText(RegistrationActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }

                    }

                } else if (items[item].equals("گالری")) {

                    // No permission check is made for the gallery; onActivityResult resolves the
                    // picked item to a path through the DATA column.
                    Intent pickFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    switch (kind) {

                        case "pic":
                            startActivityForResult(pickFromGallery, 20);
                            break;
                        case "shenasname":
                            startActivityForResult(pickFromGallery, 21);
                            break;
                        case "govahi":
                            startActivityForResult(pickFromGallery, 22);
                            break;
                        case "meli":
                            startActivityForResult(pickFromGallery, 23);
                            break;
                        case "bime":
                            startActivityForResult(pickFromGallery, 24);
                            break;

                    }


                } else if (items[item].equals("حذف")) {

                    // Clearing sets the slot's path to empty, so no file part is sent, and shows
                    // the "plus" drawable looked up by name. Files already written to disk stay
                    // there.
                    int pluseID = getResources().getIdentifier("plus", "drawable", getPackageName());

                    switch (kind) {

                        case "pic":
                            picPath = "";
                            picImage.setImageResource(pluseID);
                            break;

                        case "shenasname":
                            shenasnamePath = "";
                            shenasnameImage.setImageResource(pluseID);
                            break;

                        case "govahi":
                            govahiPath = "";
                            govahiImage.setImageResource(pluseID);
                            break;

                        case "meli":
                            meliPath = "";
                            meliImage.setImageResource(pluseID);
                            break;

                        case "bime":
                            bimePath = "";
                            bimeImage.setImageResource(pluseID);
                            break;

                    }

                }

            }
        });
        builder.show();
    }

    // Deletes the files below the given folder; the folders themselves are kept.
    private void deleteRecursive(File fileOrDirectory) {
        // A missing folder is skipped. listFiles returns null for a plain file or on an I/O error,
        // and that case deletes nothing. A failed delete is not reported.
        if (fileOrDirectory.exists()) {

            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        deleteRecursive(child);
                    } else {
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * Copies the date shown in registerDateView into DatePickerActivity's static selection, so the
     * picker opens on it. The text must hold the year in characters 0 to 3, the month in 5 and 6
     * and the day in 8 and 9, as in the layout yyyy/MM/dd. The separator characters are not
     * checked.
     */
    private void syncDatePicker() {

        try {

            String year = registerDateView.getText().toString().substring(0, 4);
            String month = registerDateView.getText().toString().substring(5, 7);
            String day = registerDateView.getText().toString().substring(8, 10);

            persianDate.setDate(Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day));
            // All three parts are parsed before setDate runs. Any exception, such as a text
            // shorter than ten characters or a non-digit part, therefore leaves both statics
            // unchanged.
            DatePickerActivity.hasSelection = 1;
            DatePickerActivity.pickedDate = persianDate;

        } catch (Exception e) {

        }

    }

    /**
     * Counts a number as short when it has fewer than 11 characters: a 10-character entry fails
     * and an 11-character one passes. Only the length is checked, not which characters are used.
     */
    private boolean isShortPhone(String phone) {

        return phone.length() < 11;

    }

    /**
     * Validates the registration form. If there are errors, the first field
     * with an error is focused and nothing is sent; otherwise the upload task
     * is started.
     */
    private void submitRegistration() {
        // Returns while a task exists, so repeated taps never start a second upload. The task's
        // onPostExecute and onCancelled clear the field again.
        if (uploadTask != null) {
            return;
        }

        // Reset errors.
        firstNameInput.setError(null);
        lastNameInput.setError(null);
        registerDateView.setError(null);
        codeMeliInput.setError(null);
        mobileInput.setError(null);
        homePhoneInput.setError(null);
        homeAddressInput.setError(null);
        schoolPhoneInput.setError(null);
        schoolRegionInput.setError(null);
        schoolAddressInput.setError(null);
        fatherEducationInput.setError(null);
        fatherJobInput.setError(null);
        fatherPhoneInput.setError(null);
        motherEducationInput.setError(null);
        motherJobInput.setError(null);
        motherPhoneInput.setError(null);
        referrerInput.setError(null);


        // Store values at the time of the registration attempt.
        String firstName = firstNameInput.getText().toString();
        String lastName = lastNameInput.getText().toString();
        String date = registerDateView.getText().toString();
        String idMelli = codeMeliInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String homePhone = homePhoneInput.getText().toString();
        String homeAddress = homeAddressInput.getText().toString();
        String fatherEducation = fatherEducationInput.getText().toString();
        String fatherJob = fatherJobInput.getText().toString();
        String fatherPhone = fatherPhoneInput.getText().toString();
        String motherEducation = motherEducationInput.getText().toString();
        String motherJob = motherJobInput.getText().toString();
        String motherPhone = motherPhoneInput.getText().toString();
        String schoolPhone = schoolPhoneInput.getText().toString();
        String schoolRegion = schoolRegionInput.getText().toString();
        String schoolAddress = schoolAddressInput.getText().toString();
        String reagent = referrerInput.getText().toString();

        // The checks form an else-if chain, so only the first failing field gets an error and
        // focus. Required are the names, the date, codeMeli, home phone and address, and each
        // parent's education, job and phone. The mobile is optional but must have 11 or more
        // characters when given. The school fields and the referrer are not checked.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(firstName)) {

            firstNameInput.setError(getString(R.string.error_first_name));
            focusView = firstNameInput;
            cancel = true;

        } else if (TextUtils.isEmpty(lastName)) {

            lastNameInput.setError(getString(R.string.error_last_name));
            focusView = lastNameInput;
            cancel = true;

        } else if (TextUtils.isEmpty(date)) {

            registerDateView.setError(getString(R.string.error_date));
            focusView = registerDateView;
            cancel = true;

        } else if (TextUtils.isEmpty(idMelli)) {

            codeMeliInput.setError(getString(R.string.error_code_meli));
            focusView = codeMeliInput;
            cancel = true;

        } else if ((!TextUtils.isEmpty(mobile) && isShortPhone(mobile))) {

            mobileInput.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileInput;
            cancel = true;

        } else if (TextUtils.isEmpty(homePhone)) {

            homePhoneInput.setError(getString(R.string.error_phone));
            focusView = homePhoneInput;
            cancel = true;

        } else if (TextUtils.isEmpty(homeAddress)) {

            homeAddressInput.setError(getString(R.string.error_phone));
            focusView = homeAddressInput;
            cancel = true;

        } else if (TextUtils.isEmpty(fatherEducation)) {

            fatherEducationInput.setError(getString(R.string.error_edu));
            focusView = fatherEducationInput;
            cancel = true;

        } else if (TextUtils.isEmpty(fatherJob)) {

            fatherJobInput.setError(getString(R.string.error_job));
            focusView = fatherJobInput;
            cancel = true;

        } else if (TextUtils.isEmpty(fatherPhone)) {

            fatherPhoneInput.setError(getString(R.string.error_mobile));
            focusView = fatherPhoneInput;
            cancel = true;

        } else if (isShortPhone(fatherPhone)) {

            fatherPhoneInput.setError(getString(R.string.error_invalid_mobile));
            focusView = fatherPhoneInput;
            cancel = true;

        } else if (TextUtils.isEmpty(motherEducation)) {

            motherEducationInput.setError(getString(R.string.error_edu));
            focusView = motherEducationInput;
            cancel = true;

        } else if (TextUtils.isEmpty(motherJob)) {

            motherJobInput.setError(getString(R.string.error_job));
            focusView = motherJobInput;
            cancel = true;

        } else if (TextUtils.isEmpty(motherPhone)) {

            motherPhoneInput.setError(getString(R.string.error_mobile));
            focusView = motherPhoneInput;
            cancel = true;

        } else if (isShortPhone(motherPhone)) {

            motherPhoneInput.setError(getString(R.string.error_invalid_mobile));
            focusView = motherPhoneInput;
            cancel = true;

        }


        if (cancel) {

            // There was an error; don't attempt register and focus the first
            // form field with an error.

            focusView.requestFocus();

        } else {

            // Without a connection nothing is sent, and ResponseParser shows its settings dialog
            // instead.
            if (ResponseParser.isNetworkConnected(getApplicationContext())) {

                // The task sends the private code only for a new registration and leaves it out in
                // edit mode.
                String privateCode = sessionUser.getPrivateCode();
                // Arguments are positional, and the task's parameter names differ from the slot
                // names. bimePath arrives as insurancePath, govahiPath as eshtegalPath,
                // shenasnamePath as shenasPath and meliPath as nationalPath, and these decide the
                // file part names sent.
                uploadTask = new RegistrationUploadTask(idMelli, firstName, lastName, date, mobile, homePhone, homeAddress, schoolPhone, schoolRegion, schoolAddress, fatherEducation, fatherJob, fatherPhone, motherEducation, motherJob, motherPhone, reagent, ashnayiIndex, privateCode, picPath, bimePath, govahiPath, shenasnamePath, meliPath, useService);
                // execute runs onPreExecute on this thread before it returns, so the progress
                // dialog exists as soon as uploadTask is set.
                uploadTask.execute((Void) null);

            } else {

                ResponseParser.showWifiSettingsDialog(20, this, getApplicationContext());
            }
        }

    }

    /**
     * Streams a multipart/form-data POST body straight to the connection. The constructor opens
     * the connection and its output stream, addFormField and addFilePart append parts in call
     * order, and sendAndReadLines ends the body and reads the reply. One instance serves one
     * request, because sendAndReadLines closes the writer.
     */
    public class MultipartRequest {
        private final String boundary;
        private String charset;
        private HttpURLConnection connection;
        private OutputStream outputStream;
        private PrintWriter writer;

        public MultipartRequest(String requestURL, String charset)
                throws IOException {
            this.charset = charset;

            // creates a unique boundary based on time stamp
            boundary = "===" + System.currentTimeMillis() + "===";

            // getOutputStream below connects, so the Content-Type header with the boundary has to
            // be set before it.
            URL url = new URL(requestURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setDoOutput(true); // indicates POST method
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            outputStream = connection.getOutputStream();
            // Autoflush on PrintWriter only acts on println, printf and format, not on append, so
            // every method here calls flush itself.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
                    true);
        }

        /**
         * Writes one file part: the headers through the writer, then the raw bytes straight to
         * outputStream, then a CRLF. The writer is flushed before the bytes are written; otherwise
         * the buffered headers would land after the file data. The filename sent is the local
         * name, for example pic57.jpg. The Content-Type is guessed from the extension, image/jpeg
         * for .jpg, and an unknown extension writes the text null.
         */
        public void addFilePart(String fieldName, File uploadFile) throws IOException {
            String fileName = uploadFile.getName();
            writer.append("--" + boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"")
                    .append("\r\n");
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName))
                    .append("\r\n");
            writer.append("Content-Transfer-Encoding: binary").append("\r\n");
            writer.append("\r\n");
            writer.flush();

            FileInputStream inputStream = new FileInputStream(uploadFile);
            // Copies in 4096-byte chunks until read returns -1 at the end of the file.
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            inputStream.close();

            writer.append("\r\n");
            writer.flush();
        }

        /**
         * Writes one text part: the boundary line, the Content-Disposition and Content-Type lines,
         * a blank line, then the value and a CRLF. The value is encoded with the constructor's
         * charset, and a null value is written as the text null.
         */
        public void addFormField(String name, String value) {
            writer.append("--" + boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                    .append("\r\n");
            writer.append("Content-Type: text/plain; charset=" + charset).append(
                    "\r\n");
            writer.append("\r\n");
            writer.append(value).append("\r\n");
            writer.flush();
        }


        /**
         * Writes the closing "--boundary--" delimiter right after the last part's own CRLF, which
         * belongs to the delimiter, so no part gains a line break. Closing the writer also closes the output
         * stream and ends the body, and only then does getResponseCode wait for the server. Any
         * status other than 200 becomes an IOException, so callers see it as a failure.
         */
        public List<String> sendAndReadLines() throws IOException {
            List<String> response = new ArrayList<String>();

            writer.append("--" + boundary + "--").append("\r\n");
            writer.close();

            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                // Reads the reply with the platform default charset, one list entry per line with
                // the line breaks removed.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
                reader.close();
                connection.disconnect();
            } else {
                throw new IOException("Server returned non-OK status: " + status);
            }

            return response;
        }
    }

    /**
     * Returns a number from 0 to 200 inclusive as text, used to build capture names such as "pic"
     * + "57" + ".jpg".
     */
    private String randomFileSuffix() {

        Random rand = new Random();

        int ran = rand.nextInt(201);

        return String.valueOf(ran);

    }

    /**
     * Sends results on by request code: 29 is the date picker, 10 to 14 are camera captures, and
     * 20 to 24 are gallery picks for pic, shenasname, govahi, meli and bime in that order. Any
     * result other than RESULT_OK leaves the form unchanged. Every code also reaches super at the
     * end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 29) {
            if (resultCode == RESULT_OK) {
                // The chosen date is read from AppData.selectedDate, not from the returned Intent.
                registerDateView.setText(AppData.selectedDate);
            }
        } else if (resultCode == RESULT_OK) {
            String filePath = "";
            if (requestCode == 10) {
                // Camera results are not read from data. The preview decodes pendingFile to fit
                // 500x250, and the slot path comes from imagePath; both were set before the
                // capture started.
                picImage.setImageBitmap(decodeSampledBitmap(pendingFile.getAbsolutePath(), 500, 250));
                filePath = imagePath;
                picPath = filePath;
            } else if (requestCode == 11) {
                shenasnameImage.setImageBitmap(decodeSampledBitmap(pendingFile.getAbsolutePath(), 500, 250));
                filePath = imagePath;
                shenasnamePath = filePath;
            } else if (requestCode == 12) {
                govahiImage.setImageBitmap(decodeSampledBitmap(pendingFile.getAbsolutePath(), 500, 250));
                filePath = imagePath;
                govahiPath = filePath;
            } else if (requestCode == 13) {
                meliImage.setImageBitmap(decodeSampledBitmap(pendingFile.getAbsolutePath(), 500, 250));
                filePath = imagePath;
                meliPath = filePath;
            } else if (requestCode == 14) {
                bimeImage.setImageBitmap(decodeSampledBitmap(pendingFile.getAbsolutePath(), 500, 250));
                filePath = imagePath;
                bimePath = filePath;
            } else if (requestCode == 20) {
                // The picked item's Uri is turned into a file path through the DATA column, so the
                // upload can later open it as a File.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 keeps every fourth pixel in each direction, one sixteenth of
                // the pixels; for example, 4000x3000 becomes 1000x750.
                options.inSampleSize = 4;
                Bitmap bm = BitmapFactory.decodeFile(filePath, options);
                picImage.setImageBitmap(bm);
                picPath = filePath;


            } else if (requestCode == 21) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Bitmap bm = BitmapFactory.decodeFile(filePath, options);
                shenasnameImage.setImageBitmap(bm);
                shenasnamePath = filePath;


            } else if (requestCode == 22) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Bitmap bm = BitmapFactory.decodeFile(filePath, options);
                govahiImage.setImageBitmap(bm);
                govahiPath = filePath;


            } else if (requestCode == 23) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Bitmap bm = BitmapFactory.decodeFile(filePath, options);
                meliImage.setImageBitmap(bm);
                meliPath = filePath;


            } else if (requestCode == 24) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Bitmap bm = BitmapFactory.decodeFile(filePath, options);
                bimeImage.setImageBitmap(bm);
                bimePath = filePath;


            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by PrivateInfoTask.onPostExecute when profileId is empty, right before the activity
     * finishes.
     */
    private void showSuccessMessage() {

        // A toast plus a snackbar that stays until OK is pressed, anchored on the register button.
        String text = "با تشکر از ثبت نام شما";
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        final Snackbar snackbar = Snackbar
                .make(registerButton, text, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.OK), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                snackbar.dismiss();
            }
        });
        snackbar.show();

    }

    /**
     * Counterpart of showSuccessMessage for edit mode, shown when profileId is set: the same toast
     * and snackbar with a different text.
     */
    private void showEditSuccessMessage() {

        String text = "اطلاعات شما با موفقیت ویرایش شد";
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        final Snackbar snackbar = Snackbar
                .make(registerButton, text, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.OK), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                snackbar.dismiss();
            }
        });
        snackbar.show();

    }

    /**
     * Posts {"private": privateCode} as JSON and passes the response to parseMemberList. It runs
     * only after a successful upload.
     */
    public class PrivateInfoTask extends AsyncTask<Void, Void, Boolean> {

        private final String url;
        private final String privateCode;
        private ProgressDialog progress;

        /**
         * The upload task's onPostExecute passes the session's private code and
         * AppData.Urls.newMemberUrl.
         */
        PrivateInfoTask(String privateCode, String url) {
            this.url = url;
            this.privateCode = privateCode;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog cannot be cancelled, so neither back nor a tap outside closes it while
            // the request runs.
            progress = new ProgressDialog(RegistrationActivity.this);
            progress.setTitle("در حال بروزرسانی اطلاعات");
            progress.setMessage("لطفاً منتظر بمانید ...");
            progress.setIndeterminate(false);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                // The body is a single JSON object, for example {"private":"abc"}.
                JSONObject user = new JSONObject();
                user.put("private", privateCode);

                URL urlObj = new URL(url);
                // Sent as POST with a JSON content type; the writer is closed before the response
                // is read.
                HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/json");

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(
                                conn.getOutputStream(), "UTF-8"));
                writer.write(user.toString());
                writer.flush();
                writer.close();

                // getResponseCode sends the request and waits for the reply. getInputStream then
                // throws IOException for an error status, and the catch turns that into false.
                conn.getResponseCode();
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();
                // Returns what parseMemberList gives for the body; the lines are joined without
                // separators.
                return ResponseParser.parseMemberList(response.toString(), getApplicationContext());
            } catch (Exception ex) {
                // Any failure, whether in JSON, URL or network handling, returns false.
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Cleared first, so onDestroy no longer touches a task that has finished.
            privateTask = null;

            progress.dismiss();

            // The message is chosen by profileId alone; whatever success holds, the activity then
            // finishes with RESULT_OK.
            if (!profileId.equals("")) {
                showEditSuccessMessage();

            } else {
                showSuccessMessage();
            }

            setResult(Activity.RESULT_OK);
            finish();

        }

        @Override
        protected void onCancelled() {

            // After cancel, onCancelled runs instead of onPostExecute, so it also clears the field
            // and closes the dialog.
            privateTask = null;

            progress.dismiss();

        }

    }

    /**
     * Follow-up task that runs after a successful upload. It is set in the upload task's
     * onPostExecute and cleared when it ends, and onDestroy cancels it.
     */
    private PrivateInfoTask privateTask = null;

    /**
     * Sends the form as one multipart POST off the UI thread. All values are captured in the
     * constructor, so edits made while it runs are not sent. profileId decides the target: edit
     * mode posts to profileUrl for the session's user id without the private code, while a new
     * registration posts to registerUrl with it.
     */
    public class RegistrationUploadTask extends AsyncTask<Void, Void, Boolean> {
        private final String phone;
        private final String picPath;
        private final String insurancePath;
        private final String eshtegalPath;
        private final String shenasPath;
        private final String nationalPath;
        private final String code;
        private final String firstName;
        private final String lastName;
        private final String birthDate;
        private final String homeAddress;
        private final String homePhone;
        private final String schoolAddress;
        private final String schoolPhone;
        private final String schoolRegion;
        private final String fatherEducation;
        private final String fatherJob;
        private final String fatherPhone;
        private final String motherEducation;
        private final String motherJob;
        private final String motherPhone;
        private final String referrer;
        private final boolean useService;
        private final String introduction;
        private final String privateCode;
        private ProgressDialog progress;

        RegistrationUploadTask(String code, String firstName, String lastName, String birthDate, String phone, String homePhone,
                               String homeAddress, String schoolPhone, String schoolRegion, String schoolAddress,
                               String fatherEducation, String fatherJob, String fatherPhone, String motherEducation,
                               String motherJob, String motherPhone, String referrer, String introduction, String privateCode,
                               String picPath, String insurancePath, String eshtegalPath, String shenasPath, String nationalPath,
                               boolean useService) {

            this.code = code;
            this.firstName = firstName;
            this.lastName = lastName;
            this.birthDate = birthDate;
            this.phone = phone;
            this.homePhone = homePhone;
            this.homeAddress = homeAddress;
            this.schoolPhone = schoolPhone;
            this.schoolRegion = schoolRegion;
            this.schoolAddress = schoolAddress;
            this.fatherEducation = fatherEducation;
            this.fatherJob = fatherJob;
            this.fatherPhone = fatherPhone;
            this.motherEducation = motherEducation;
            this.motherJob = motherJob;
            this.motherPhone = motherPhone;
            this.referrer = referrer;
            // The prompt position "0" of the first spinner is sent as an empty introduction; any
            // other text, including empty, is kept as is.
            this.introduction = introduction.equals("0") ? "" : introduction;
            this.privateCode = privateCode;
            this.picPath = picPath;
            this.insurancePath = insurancePath;
            this.eshtegalPath = eshtegalPath;
            this.shenasPath = shenasPath;
            this.nationalPath = nationalPath;
            this.useService = useService;


        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progress = new ProgressDialog(RegistrationActivity.this);
            progress.setTitle("در حال ارسال اطلاعات");
            progress.setMessage("لطفاً منتظر بمانید ...");
            progress.setIndeterminate(false);
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                MultipartRequest multipart = null;

                if (!profileId.equals("")) {

                    // The session's user id is put into the format specifier of
                    // AppData.Urls.profileUrl.
                    multipart = new MultipartRequest(String.format(AppData.Urls.profileUrl, sessionUser.getUserId()), "UTF-8");

                } else {

                    multipart = new MultipartRequest(AppData.Urls.registerUrl, "UTF-8");
                }

                // Text parts are written in this order, and their names are what the server reads.
                // For example, code carries codeMeliInput's text and phone carries the mobile.
                multipart.addFormField("code", code);
                multipart.addFormField("phone", phone);
                multipart.addFormField("first_name", firstName);
                multipart.addFormField("last_name", lastName);
                multipart.addFormField("birth_date", birthDate);
                multipart.addFormField("home_address", homeAddress);
                multipart.addFormField("home_phone", homePhone);

                multipart.addFormField("school_address", schoolAddress);
                multipart.addFormField("school_phone", schoolPhone);
                multipart.addFormField("school_region", schoolRegion);

                multipart.addFormField("father_education", fatherEducation);
                multipart.addFormField("father_job", fatherJob);
                multipart.addFormField("father_phone", fatherPhone);

                multipart.addFormField("mother_education", motherEducation);
                multipart.addFormField("mother_job", motherJob);
                multipart.addFormField("mother_phone", motherPhone);

                // Sent as the text true or false.
                multipart.addFormField("use_service", String.valueOf(useService));
                multipart.addFormField("reagent", referrer);
                multipart.addFormField("introduction", introduction);

                if (profileId.equals("")) {

                    multipart.addFormField("private", privateCode);
                }

                // Each image is optional. An empty path sends no part, and an error while adding a
                // file is swallowed, so the request goes on with the remaining parts.
                if (picPath != "") {

                    try {

                        File file = new File(picPath);
                        multipart.addFilePart("image", file);

                    } catch (Exception e) {
                    }

                }

                if (nationalPath != "") {

                    try {

                        File file = new File(nationalPath);
                        multipart.addFilePart("national_image", file);

                    } catch (Exception e) {
                    }

                }

                if (shenasPath != "") {

                    try {

                        File file = new File(shenasPath);
                        multipart.addFilePart("shenas_image", file);

                    } catch (Exception e) {
                    }
                }

                if (insurancePath != "") {

                    try {

                        File file = new File(insurancePath);
                        multipart.addFilePart("insurance_image", file);

                    } catch (Exception e) {
                    }
                }

                // govahiPath arrives here as eshtegalPath, so the govahi slot's image is sent as
                // eshtegal_image. In the same way, edit mode previews the stored eshtegal image in
                // the govahi slot.
                if (eshtegalPath != "") {

                    try {

                        File file = new File(eshtegalPath);
                        multipart.addFilePart("eshtegal_image", file);

                    } catch (Exception e) {
                    }

                }

                // Sending ends the body; a status other than 200 throws, and the catch below
                // returns false.
                List<String> response = multipart.sendAndReadLines();

                // The reply lines are passed in List.toString form: two lines a and b become "[a,
                // b]".
                boolean success = ResponseParser.isSuccessAfterExtract(response.toString(), getApplicationContext());

                // Delete the temporary image files once the server has taken them; after a
                // refusal they stay for a retry.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "orca");

                if (success)
                    deleteRecursive(file);

                // True only when the server answered 200 and ResponseParser accepted the reply.
                return success;

            } catch (Exception ex) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Cleared first, so the retry below or a later tap passes the guard in
            // submitRegistration.
            uploadTask = null;

            progress.dismiss();

            if (success) {

                // send private code here

                privateTask = new PrivateInfoTask(sessionUser.getPrivateCode(), AppData.Urls.newMemberUrl);
                privateTask.execute((Void) null);

            } else {

                final Snackbar snackBar = Snackbar
                        .make(registerButton, getResources().getString(R.string.server_connection_problem),
                                Snackbar.LENGTH_INDEFINITE);
                snackBar.setActionTextColor(getResources().getColor(R.color.lightwhite));
                // The retry action calls submitRegistration again, which validates and reads the
                // form anew instead of resending the earlier values.
                snackBar.setAction(getResources().getString(R.string.send_agian), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitRegistration();
                    }
                });
                snackBar.show();

            }

        }

        @Override
        protected void onCancelled() {

            uploadTask = null;

            progress.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // The extra holds the text of an index into AppData.members; when it is present, the
            // screen is in edit mode.
            if (extras.containsKey("user_pos_Profile")) {
                profileId = extras.getString("user_pos_Profile");
            }

        }

        todayString = new PersianDate().getTodayString();

        // Removes files that earlier captures left in the orca folder before any new capture is
        // made.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "orca");
        deleteRecursive(file);

        bhomaFont = Typeface.createFromAsset(getAssets(), "font/bhoma.ttf");
        vazirFont = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");

        prefs = new StatisticsPrefs(getApplicationContext());
        // sessionUser supplies the private code and the user id that both upload paths use.
        sessionUser = prefs.getStore();
        persianDate = new PersianDate();

        // Set up the registration form.
        ashnayiSpinner = (Spinner) findViewById(R.id.ar_sp_ashnayi);
        serviceSpinner = (Spinner) findViewById(R.id.ar_sp_service);
        firstNameInput = (EditText) findViewById(R.id.ar_tv_first_name);
        lastNameInput = (EditText) findViewById(R.id.ar_tv_last_name);
        registerDateView = (TextView) findViewById(R.id.ar_tv_date_register);
        codeMeliInput = (EditText) findViewById(R.id.ar_tv_code_meli);
        mobileInput = (EditText) findViewById(R.id.ar_tv_mob_swim);
        homePhoneInput = (EditText) findViewById(R.id.ar_tv_tel_home);
        homeAddressInput = (EditText) findViewById(R.id.ar_tv_add_home);
        schoolPhoneInput = (EditText) findViewById(R.id.ar_tv_tel_school);
        schoolRegionInput = (EditText) findViewById(R.id.ar_tv_reg_school);
        schoolAddressInput = (EditText) findViewById(R.id.ar_tv_add_school);
        fatherEducationInput = (EditText) findViewById(R.id.ar_tv_edu_father);
        fatherJobInput = (EditText) findViewById(R.id.ar_tv_job_father);
        fatherPhoneInput = (EditText) findViewById(R.id.ar_tv_mob_father);
        motherEducationInput = (EditText) findViewById(R.id.ar_tv_edu_mother);
        motherJobInput = (EditText) findViewById(R.id.ar_tv_job_mother);
        motherPhoneInput = (EditText) findViewById(R.id.ar_tv_mob_mother);
        referrerInput = (EditText) findViewById(R.id.ar_tv_moaref);
        meliImage = (ImageView) findViewById(R.id.ar_img_meli);
        shenasnameImage = (ImageView) findViewById(R.id.ar_img_shenasname);
        picImage = (ImageView) findViewById(R.id.ar_img_pic);
        bimeImage = (ImageView) findViewById(R.id.ar_img_bime);
        govahiImage = (ImageView) findViewById(R.id.ar_img_govahi);
        registerButton = (Button) findViewById(R.id.ar_btn_register);
        detailTitle = (TextView) findViewById(R.id.ar_tv_title_detail_registration);
        schoolTitle = (TextView) findViewById(R.id.ar_tv_title_school_registration);
        fatherTitle = (TextView) findViewById(R.id.ar_tv_title_father_registration);
        motherTitle = (TextView) findViewById(R.id.ar_tv_title_mother_registration);
        takmiliTitle = (TextView) findViewById(R.id.ar_tv_title_takmili_registration);
        madarekTitle = (TextView) findViewById(R.id.ar_tv_title_madarek_registration);
        mainTitle = (TextView) findViewById(R.id.ar_tv_title_registration);
        picTitle = (TextView) findViewById(R.id.ar_tv_title_pic_registration);
        shenasnameTitle = (TextView) findViewById(R.id.ar_tv_title_shenasname_registration);
        meliTitle = (TextView) findViewById(R.id.ar_tv_title_meli_registration);
        bimeTitle = (TextView) findViewById(R.id.ar_tv_title_bime_registration);
        govahiTitle = (TextView) findViewById(R.id.ar_tv_title_govahi_registration);

        picTitle.setTypeface(vazirFont);
        shenasnameTitle.setTypeface(vazirFont);
        meliTitle.setTypeface(vazirFont);
        bimeTitle.setTypeface(vazirFont);
        govahiTitle.setTypeface(vazirFont);

        detailTitle.setTypeface(vazirFont);
        schoolTitle.setTypeface(vazirFont);
        fatherTitle.setTypeface(vazirFont);
        motherTitle.setTypeface(vazirFont);
        takmiliTitle.setTypeface(vazirFont);
        madarekTitle.setTypeface(vazirFont);
        firstNameInput.setTypeface(vazirFont);
        lastNameInput.setTypeface(vazirFont);
        registerDateView.setTypeface(vazirFont);
        codeMeliInput.setTypeface(vazirFont);
        mobileInput.setTypeface(vazirFont);
        homePhoneInput.setTypeface(vazirFont);
        homeAddressInput.setTypeface(vazirFont);
        schoolPhoneInput.setTypeface(vazirFont);
        schoolRegionInput.setTypeface(vazirFont);
        schoolAddressInput.setTypeface(vazirFont);
        fatherEducationInput.setTypeface(vazirFont);
        fatherJobInput.setTypeface(vazirFont);
        fatherPhoneInput.setTypeface(vazirFont);
        motherEducationInput.setTypeface(vazirFont);
        motherJobInput.setTypeface(vazirFont);
        motherPhoneInput.setTypeface(vazirFont);
        referrerInput.setTypeface(vazirFont);
        registerButton.setTypeface(vazirFont);

        // Positions in ashnayiItems are also the introduction values, so the item order must stay
        // in step with the selection switch of edit mode.
        ashnayiAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ashnayiItems);
        ashnayiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ashnayiSpinner.setAdapter(ashnayiAdapter);

        serviceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, serviceItems);
        serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceSpinner.setAdapter(serviceAdapter);

        ashnayiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position as text, for example "3" for the fourth item. The prompt at
                // 0 is later sent as an empty field.
                ashnayiIndex = String.valueOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ashnayiIndex = "";
            }
        });

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the item at index 1 sets true; the prompt and the remaining item set false.
                useService = serviceItems[position].equalsIgnoreCase("بله");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                useService = false;
            }
        });

        registerDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sync runs only when a date is shown, since syncDatePicker reads ten
                // characters.
                if (!registerDateView.getText().toString().equals("")) {

                    syncDatePicker();
                }

                Intent datePickerIntent = new Intent(RegistrationActivity.this, DatePickerActivity.class);
                // onActivityResult reads the picked date for request code 29.
                startActivityForResult(datePickerIntent, 29);

            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegistration();
            }
        });

        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Each slot passes its own kind and a fresh random file name. The try ignores
                    // any failure while the dialog is built.
                    showImageSourceDialog("pic" + randomFileSuffix() + ".jpg", "pic");

                } catch (Exception e) {
                }

            }
        });

        shenasnameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    showImageSourceDialog("shenasname" + randomFileSuffix() + ".jpg", "shenasname");

                } catch (Exception e) {
                }

            }
        });

        govahiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    showImageSourceDialog("govahi" + randomFileSuffix() + ".jpg", "govahi");

                } catch (Exception e) {
                }

            }
        });

        meliImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    showImageSourceDialog("meli" + randomFileSuffix() + ".jpg", "meli");

                } catch (Exception e) {
                }

            }
        });

        bimeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    showImageSourceDialog("bime" + randomFileSuffix() + ".jpg", "bime");

                } catch (Exception e) {

                }

            }
        });


        if (!profileId.equals("")) {

            // profileId is parsed as an index into AppData.members. A non-numeric value throws
            // NumberFormatException.
            editingProfile = AppData.members.get(Integer.valueOf(profileId));

            // Only the texts change; the same submitRegistration path runs, and the upload task
            // picks profileUrl because profileId is set.
            mainTitle.setText("ویرایش اطلاعات");
            registerButton.setText("ویرایش");

            firstNameInput.setText(editingProfile.getFirstName());
            lastNameInput.setText(editingProfile.getLastName());
            registerDateView.setText(editingProfile.getBirthDate());
            codeMeliInput.setText(editingProfile.getNationalCode());
            mobileInput.setText(editingProfile.getPhone());
            homePhoneInput.setText(editingProfile.getHomePhone());
            homeAddressInput.setText(editingProfile.getHomeAddress());
            schoolPhoneInput.setText(editingProfile.getSchoolPhone());
            schoolRegionInput.setText(editingProfile.getSchoolRegion());
            schoolAddressInput.setText(editingProfile.getSchoolAddress());
            fatherEducationInput.setText(editingProfile.getFatherEducation());
            fatherJobInput.setText(editingProfile.getFatherJob());
            fatherPhoneInput.setText(editingProfile.getFatherPhone());
            motherEducationInput.setText(editingProfile.getMotherEducation());
            motherJobInput.setText(editingProfile.getMotherJob());
            motherPhoneInput.setText(editingProfile.getMotherPhone());
            referrerInput.setText(editingProfile.getReferrer());
            // Called after the date text is set, so the picker opens on the stored date.
            syncDatePicker();

            String serviceAnswer;
            // The stored answer counts as yes only when it is the text true, in any case; any
            // other value counts as no.
            if (editingProfile.getUseService().equalsIgnoreCase("true")) {
                serviceAnswer = "بله";
                useService = true;

            } else {

                serviceAnswer = "خیر";
                useService = false;

            }

            for (int i = 0; i < serviceItems.length; i++) {

                // Both sides are string literals of this class, and Java interns literals, so ==
                // finds the item with the same text.
                if (serviceItems[i] == serviceAnswer) {

                    serviceSpinner.setSelection(i);
                }
            }

            // The values 1 to 5 select the same spinner position; any other value leaves the
            // selection unchanged.
            switch (editingProfile.getIntroduction()) {

                case "1":
                    ashnayiSpinner.setSelection(1);
                    break;
                case "2":
                    ashnayiSpinner.setSelection(2);
                    break;
                case "3":
                    ashnayiSpinner.setSelection(3);
                    break;
                case "4":
                    ashnayiSpinner.setSelection(4);
                    break;
                case "5":
                    ashnayiSpinner.setSelection(5);
                    break;
            }

            // "nophoto.png" marks a missing image. Otherwise the preview loads from
            // uploadAssetsUrl plus the name, with plus as the placeholder. The eshtegal image
            // shows in the govahi slot.
            if (!editingProfile.getImage().equals("nophoto.png")) {

                String imageUrl = AppData.Urls.uploadAssetsUrl + editingProfile.getImage();
                ResponseParser.loadImage(RegistrationActivity.this, "", editingProfile.getImage(), picImage, imageUrl, 0, 0,
                        R.drawable.plus, R.drawable.plus);

            }

            if (!editingProfile.getNationalImage().equals("nophoto.png")) {

                String imageUrl = AppData.Urls.uploadAssetsUrl + editingProfile.getNationalImage();
                ResponseParser.loadImage(RegistrationActivity.this, "", editingProfile.getNationalImage(), meliImage, imageUrl, 0, 0,
                        R.drawable.plus, R.drawable.plus);

            }

            if (!editingProfile.getShenasImage().equals("nophoto.png")) {

                String imageUrl = AppData.Urls.uploadAssetsUrl + editingProfile.getShenasImage();
                ResponseParser.loadImage(RegistrationActivity.this, "", editingProfile.getShenasImage(), shenasnameImage, imageUrl, 0, 0,
                        R.drawable.plus, R.drawable.plus);

            }

            if (!editingProfile.getInsuranceImage().equals("nophoto.png")) {

                String imageUrl = AppData.Urls.uploadAssetsUrl + editingProfile.getInsuranceImage();
                ResponseParser.loadImage(RegistrationActivity.this, "", editingProfile.getInsuranceImage(), bimeImage, imageUrl, 0, 0,
                        R.drawable.plus, R.drawable.plus);

            }

            if (!editingProfile.getEshtegalImage().equals("nophoto.png")) {

                String imageUrl = AppData.Urls.uploadAssetsUrl + editingProfile.getEshtegalImage();
                ResponseParser.loadImage(RegistrationActivity.this, "", editingProfile.getEshtegalImage(), govahiImage, imageUrl, 0, 0,
                        R.drawable.plus, R.drawable.plus);

            }

        }

    }

    @Override
    protected void onDestroy() {
        // Requests still running end with the screen, and their dialogs are closed before the
        // window goes.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            // progress is never null here: execute runs onPreExecute on the UI thread right after
            // the field is assigned.
            uploadTask.progress.dismiss();
        }
        if (privateTask != null) {
            privateTask.cancel(true);
            privateTask.progress.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Continues the camera flow started in showImageSourceDialog. Code 4 answers the camera
     * request and code 3 the storage request. A camera grant asks for storage if it is still
     * missing, and either path ends by starting the capture with pendingCameraCode. A refusal of
     * either shows a toast, and no capture starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // After a grant, the capture goes to a timestamped file under Pictures/orca
                    // with the camera request code of the slot that asked for it.
                    Uri mySavedImageUri = createImageUri("orca");
                    Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, mySavedImageUri);
                    // pendingCameraCode sends the result to the slot's camera branch in
                    // onActivityResult, for example 12 for govahi.
                    startActivityForResult(pictureActionIntent, pendingCameraCode);
                } else {

                    Toast.makeText(this, "Doesn't have have permission... ", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.checkSelfPermission(RegistrationActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(RegistrationActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3);
                    } else {

                        // Same capture as in case 3, used when storage was already granted. The
                        // file comes from createImageUri, not from the file name the dialog chose.
                        Uri mySavedImageUri = createImageUri("orca");
                        Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, mySavedImageUri);
                        startActivityForResult(pictureActionIntent, pendingCameraCode);
                    }
                } else {

                    Toast.makeText(this, "Doesn't have have permission... ", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
