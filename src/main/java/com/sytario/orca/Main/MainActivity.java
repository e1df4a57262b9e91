/*
 * Hosts the main screen: a navigation drawer whose items become integer screen codes, which
 * showFragment either turns into a fragment in R.id.frame_container or passes to routeByState.
 * routeByState reads the stored session state and starts the register, verify or users activity
 * for a result. onActivityResult then re-routes or refreshes the drawer header when those
 * activities return. The session store is read in onCreate and shared with UpdateCheckTask, which
 * may fetch and store a device id on a background thread before checking the server for a newer
 * version. Back presses close the drawer, pop fragments, or end the process after a second press
 * within two seconds on the last fragment.
 */
package com.sytario.orca.Main;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.Register.RegisterActivity;
import com.sytario.orca.Main.Register.VerifyActivity;
import com.sytario.orca.Main.fragment.AboutFragment;
import com.sytario.orca.Main.fragment.ContactFragment;
import com.sytario.orca.Main.fragment.CourseListFragment;
import com.sytario.orca.Main.fragment.HomeFragment;
import com.sytario.orca.Main.fragment.ProfileFragment;
import com.sytario.orca.R;
import com.sytario.orca.model.DetailRecord;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.ResponseParser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Preferences wrapper whose getStore supplies session; UpdateCheckTask calls getStore again
     * before writing the device id.
     */
    private StatisticsPrefs dataStore;
    private DrawerLayout drawerLayout;
    /**
     * Code of the last fragment committed by showFragment. Codes that only launch an activity,
     * route, share or exit leave it unchanged.
     */
    public int currentScreen = 0;
    private Typeface bhomaFont, vazirFont;
    private NavigationView navigationView;
    /**
     * Time in ms of the previous back press on the last fragment. Because it starts at 0, the
     * first such press shows the hint.
     */
    private long lastBackPressTime;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private int backPressInterval = 2000;
    /**
     * Read by routeByState, showFragment and refreshUserHeader, so it must be assigned in onCreate
     * before any of them run.
     */
    private StatisticsStore session;
    /**
     * Holds the running update check; onPostExecute and onCancelled both reset it to null.
     */
    private UpdateCheckTask updateTask = null;

    private void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }


    /**
     * Session states: 0 opens registration (request 20), 1 opens verification (21), 2 and 5 open
     * the users list (22), and 4 shows the profile fragment. Any other state does nothing, so the
     * current screen stays.
     */
    private void routeByState() {
        switch (session.getState()) {
            case 0: {
                showRegisterScreen();
                break;
            }
            case 1: {
                showVerifyScreen();
                break;
            }
            case 2:
            case 5: {
                showUsersScreen();
                break;
            }
            case 4: {
                try {

                    // Only probes that the active member position resolves; the result is
                    // discarded.
                    AppData.members.get(Integer.valueOf(session.getActivePosition()));
                    showFragment(10, -1, -1);
                } catch (Exception ignored) {
                    // Any failure of that lookup marks the state as 5 and routes again, so the
                    // second pass can take the users-screen case instead of showing a profile with
                    // no member.
                    session.setState(5);
                    routeByState();
                }
                break;
            }
        }
    }


    private void showVerifyScreen() {
        Intent verifyIntent = new Intent(MainActivity.this, VerifyActivity.class);
        startActivityForResult(verifyIntent, 21);
    }

    private void showRegisterScreen() {
        Intent registerIntent = new Intent(MainActivity.this, RegisterActivity.class);
        startActivityForResult(registerIntent, 20);
    }

    private void showUsersScreen() {
        Intent usersIntent = new Intent(MainActivity.this, UsersActivity.class);
        startActivityForResult(usersIntent, 22);
    }


    /**
     * Indefinite duration keeps the message on screen until the user taps OK.
     */
    private void showThankYouSnackbar() {

        String message = "با تشکر از ثبت نام شما";
        final Snackbar snackbar = Snackbar.make(drawerLayout, message,
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * If new version released showNewVersionSnackbar
     */
    private void showNewVersionSnackbar() {

        String message = "نسخه جدیدتر نرم افزار آماده شده است. لطفا بروزرسانی نمایید.";
        final Snackbar snackbar = Snackbar.make(drawerLayout, message,
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                // Tapping OK dismisses the snackbar and opens the store page through ACTION_VIEW,
                // letting the system pick an app for the address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/YOUR_PACKAGE_NAME/"));
                startActivity(intent);
            }
        });
        snackbar.show();
    }


    /**
     * Codes 0, 5, 6 and 10 always create a fragment, and code 4 does so only in state 4. Codes 1
     * and 3 route, code 8 calls ResponseParser.shareApplicationApk, and code 9 ends the process.
     */
    public void showFragment(int fragmentCode, long userReferenceId, long recordReferenceId) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        Fragment f = null;
        switch (fragmentCode) {
            case 0:
                f = HomeFragment.newInstance("", "");
                break;

            case 1:
                // Before the logged-in states (0 to 2), switching user follows the normal routing;
                // in any other state the users list opens directly.
                if (session.getState() == 0 ||
                        session.getState() == 1 ||
                        session.getState() == 2)
                    routeByState();
                else
                    showUsersScreen();
                break;
            case 3:
                routeByState();
                break;
            case 4:
                // Courses need state 4; otherwise routing picks the screen the current state calls
                // for.
                if (session.getState() == 4)
                    f = CourseListFragment.newInstance("", "");
                else
                    routeByState();
                break;

            case 10:
                f = ProfileFragment.newInstance("", "");
                break;

            case 5:
                f = AboutFragment.newInstance("", "");
                break;

            case 6:
                f = ContactFragment.newInstance("", "");
                break;
            case 8:
                ResponseParser.shareApplicationApk(getApplicationContext());
                break;

            case 9:
                System.exit(0);
                break;
        }

        try {
            // Only a created fragment is committed. The routing, share and exit codes leave f
            // null, log the error line and commit nothing.
            if (f != null) {
                currentScreen = fragmentCode;
                // The fragment is tagged with its code as text, e.g. "10" for the profile. Each
                // one is pushed on the back stack, which onBackPressed counts.
                t.replace(R.id.frame_container, f, String.valueOf(fragmentCode));
                t.addToBackStack(null);
                t.commit();
            } else
                Log.e("MainActivity", "Error in creating fragment");
        } catch (Exception ignored) {

        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_home:
                showFragment(0, -1, -1);
                break;
            case R.id.nav_profile:
                // Profile goes through code 3, so ProfileFragment appears only when routeByState
                // finds state 4 and a resolvable member.
                showFragment(3, -1, -1);
                break;
            case R.id.nav_courses:
                showFragment(4, -1, -1);
                break;
            case R.id.nav_Switch_user:
                showFragment(1, -1, -1);
                break;
            case R.id.nav_edit_phone:
                Intent phoneIntent = new Intent(MainActivity.this, RegisterPhoneAlertActivity.class);
                // Request code 2; onActivityResult re-routes when this returns RESULT_OK.
                startActivityForResult(phoneIntent, 2);
                break;
            case R.id.nav_aboutus:
                showFragment(5, -1, -1);
                break;
            case R.id.nav_contacus:
                showFragment(6, -1, -1);
                break;
            case R.id.nav_exit:
                showFragment(9, -1, -1);
                break;
        }

        // Closed for every item, including those that leave the current screen unchanged.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;

    }

    public void refreshUserHeader() {
        View navHeader = navigationView.getHeaderView(0);
        TextView txtName = (TextView) navHeader.findViewById(R.id.nhm_tv_user);
        CircleImageView profile = (CircleImageView) navHeader.findViewById(R.id.ru_imgUsers);
        txtName.setTypeface(bhomaFont);
        try {
            // The member lookup runs before the state check. If it throws, the header keeps its
            // previous name and image even when the state is not 4.
            DetailRecord r = AppData.members.get(Integer.valueOf(session.getActivePosition()));
            if (session.getState() == 4) {
                txtName.setText(r.getFirstName() + " " + r.getLastName());
                // The image address is uploadAssetsUrl with the image name appended, so a base of
                // "…/assets/" and an image of "a.jpg" give "…/assets/a.jpg".
                String address = AppData.Urls.uploadAssetsUrl + r.getImage();
                ResponseParser.loadImage(getApplicationContext(), "", r.getImage(), profile, address, 0, 0, R.drawable.user, R.drawable.user);

            } else {
                // Any state other than 4 shows the generic label and the default user image.
                txtName.setText("کاربر عادی");
                profile.setImageResource(R.drawable.user);
            }
        } catch (Exception e) {
        }

    }


    /**
     * Opens the drawer while the toast asks for a second press; onBackPressed decides whether the
     * next press exits.
     */
    public void showExitHint() {
        openDrawer();
        Toast.makeText(getBaseContext(), "برای خروج دوباره کلیک کنید", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only RESULT_OK is acted on, except for code 21, where RESULT_FIRST_USER also re-routes
     * without the snackbar or the header refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        switch (requestCode) {
            // Registration returned; routing again picks the next screen from the current session
            // state.
            case 20: {
                if (resultCode == RESULT_OK)
                    routeByState();
                break;
            }
            case 21: {
                if (resultCode == RESULT_OK) {
                    // Verification succeeded: thank the user, show their name and image in the
                    // header, then route by the new state.
                    showThankYouSnackbar();
                    refreshUserHeader();
                    routeByState();
                } else if (resultCode == RESULT_FIRST_USER) {
                    routeByState();
                }
                break;
            }
            case 22: {
                // A user was chosen: refresh the header and open the drawer so it is visible.
                if (resultCode == RESULT_OK) {
                    refreshUserHeader();
                    this.openDrawer();
                }
                break;
            }
            case 2: {
                if (resultCode == RESULT_OK) {
                    routeByState();
                }
                break;
            }

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {//if the stack has only one element
            if ((lastBackPressTime + backPressInterval) > System.currentTimeMillis()) {
                //exit if the user presses back again within the interval
                System.exit(0);
            } else {
                showExitHint();
            }
            // Recorded after both branches, so each hint restarts the two-second window.
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // With more entries, the default handling pops the top fragment; with none, it closes
            // the activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configure the global variables.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.bhomaFont = Typeface.createFromAsset(getAssets(), "font/bhoma.ttf");
        this.vazirFont = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");

        //Setup drawer functions and onClick listeners
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The store must be read before showFragment and refreshUserHeader below, because both
        // query session.
        dataStore = new StatisticsPrefs(getApplicationContext());
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        session = dataStore.getStore();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawerLayout.setDrawerListener(toggle);

        //set Item Selected Listeners
        navigationView.setNavigationItemSelectedListener(this);

        //default Fragment
        showFragment(0, -1, -1);
        // Needs navigationView and bhomaFont, both assigned above.
        refreshUserHeader();
        updateTask = new UpdateCheckTask();
        // The task reads mainActivity in every callback, so it is assigned before execute.
        updateTask.mainActivity = this;
        updateTask.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void toggleNavigation(View v) {
        // Refreshed on every toggle so the drawer header reflects the latest selected user.
        refreshUserHeader();
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);

        }

    }

    /**
     * Checks whether a newer application version is available and requests
     * a device id from the server when none is stored yet.
     */

    public class UpdateCheckTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Activity whose session, dataStore and updateTask the task reads and writes; onCreate
         * sets it.
         */
        MainActivity mainActivity;

        @Override
        protected Integer doInBackground(Void... params) {
            // A stored device id of -1 means none was issued yet, so one is requested before the
            // version check.
            if (this.mainActivity.session.getDeviceId() == -1)
                loadUserId();
            return fetchUpdateStatus();
        }

        @Override
        protected void onPostExecute(final Integer status) {
            // Status 0 means the server answered with a code other than 1.
            if (status == 0) {
                this.mainActivity.showNewVersionSnackbar();
            }
            this.mainActivity.updateTask = null;

        }

        @Override
        protected void onCancelled() {
            this.mainActivity.updateTask = null;
        }

        /**
         * Reads the whole response body from updateUrl and passes it to parseResCode. Returns 0
         * only when the parsed code differs from 1. A code of 1 or any exception yields 1, so a
         * failed request shows no snackbar.
         */
        private Integer fetchUpdateStatus() {
            try {
                URL url = new URL(AppData.Urls.updateUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                int cResponse = ResponseParser.parseResCode(buffer.toString(), this.mainActivity.getApplicationContext());
                if (cResponse != 1)
                    return 0;
            } catch (Exception e) {
            }

            return 1;
        }

        private void loadUserId() {
            try {
                String androidId = Settings.Secure.getString(this.mainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                // appCodeUrl is a format string; the device's ANDROID_ID fills its placeholder.
                String address = String.format(AppData.Urls.appCodeUrl, androidId);
                URL url = new URL(address);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                int cResponse = ResponseParser.parseResCode(buffer.toString(), this.mainActivity.getApplicationContext());
                // Only a positive code is taken as a device id. A zero or negative result leaves
                // the stored id unchanged, so the next launch asks again.
                if (cResponse > 0) {
                    // Re-reads the store before writing, then saves the code as the device id.
                    this.mainActivity.session = this.mainActivity.dataStore.getStore();
                    this.mainActivity.session.setDeviceId(cResponse);
                }
            } catch (Exception e) {
            }
        }


    }

}
