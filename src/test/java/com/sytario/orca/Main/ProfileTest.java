/*
 * Drives the profile screen of MainActivity and the screens its buttons open, against the local
 * server that OrcaTest starts. Each test first calls signIn, because openProfile shows whichever
 * swimmer the store marks active, then waits with waitFor for the background load to finish.
 * Robolectric records a started activity instead of launching it, so openFrom and description take
 * the intent from nextStarted and build the target activity from it by hand, extras included. Some
 * tests then change store values such as the registered period or user id and build a screen again
 * directly, to reach its empty state.
 */
package com.sytario.orca.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.sytario.orca.AppData;
import com.sytario.orca.OrcaTest;
import com.sytario.orca.R;
import com.sytario.orca.sai.RequestEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Profile, sessions, medical notes, survey and records. */
public class ProfileTest extends OrcaTest {

    /** The main screen with the profile of the active swimmer, once its period has loaded or failed. */
    private MainActivity openProfile() {
        // setup() runs create, start and resume. Picking nav_profile from the drawer menu swaps in
        // the profile fragment, and executePendingTransactions commits it at once so its views can
        // be found.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_profile));
        main.getSupportFragmentManager().executePendingTransactions();
        // One of the two panels becomes visible whether the period loaded or not, so the wait ends
        // in both cases. A swimmer without a period gets the message panel instead.
        waitFor(() -> main.findViewById(R.id.fp_linear_period).getVisibility() == View.VISIBLE
                || main.findViewById(R.id.fp_linear_msg_profile).getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * Clicks the button and checks that the started intent names the expected class. It then
     * builds that class from the same intent, so extras set by the click reach the new screen. The
     * test fails if a different activity was started.
     */
    private static <T extends Activity> T openFrom(Activity from, int button, Class<T> type) {
        click(from.getWindow().getDecorView(), button);
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String description(Activity from) {
        // Builds the alert from whatever the last click started and returns its text, so it must
        // follow a click that opens DescriptionAlertActivity.
        DescriptionAlertActivity alert = Robolectric.buildActivity(DescriptionAlertActivity.class, nextStarted(from)).setup().get();
        return text(alert.getWindow().getDecorView(), R.id.ad_tv_description);
    }

    private static View cell(GridView grid, int position) {
        // Binds a fresh view for the position with no view to recycle, so the test can read and
        // click a cell even when the grid has not laid out its children.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void profileShowsTheSwimmerAndItsCurrentPeriod() throws Exception {
        signIn(0);
        View root = openProfile().getWindow().getDecorView();
        // The expected texts are those the server gives for the sample account's first swimmer.
        // The period summary counts 6 sessions, 1 absence and 3 presences.
        assertEquals("علی رضایی", text(root, R.id.fp_tv_name_user));
        assertEquals("نمره شناگر : 17.0", text(root, R.id.fp_tv_score_swimming));
        assertEquals(View.GONE, root.findViewById(R.id.fp_linear_msg_profile).getVisibility());
        assertEquals("دوره مقدماتی پاییز", text(root, R.id.fp_tv_name_period));
        assertEquals("آشنایی با آب و کرال سینه", text(root, R.id.fp_tv_desc_period));
        assertEquals("مقدماتی", text(root, R.id.fp_tv_level_period));
        assertEquals("از 16:00 الی 17:00", text(root, R.id.fp_tv_time));
        assertEquals("تعداد کل جلسات : 6", text(root, R.id.fp_tv_allSession));
        assertEquals("1", text(root, R.id.fp_tv_absent));
        assertEquals("3", text(root, R.id.fp_tv_peresent));
        assertEquals("1405/07/22", text(root, R.id.fp_tv_lastsession));
        assertEquals("1405/07/29", text(root, R.id.fp_tv_nextsession));
        assertEquals("17.0", text(root, R.id.fp_tv_score));
        // Loading the profile stores both ids. The sessions screen later reads the registered
        // period id from the store.
        assertEquals("1", store.getPeriodId());
        assertEquals("1", store.getRegPeriodId());

        // The second swimmer has no current period, so the message panel replaces the period
        // panel.
        signIn(1);
        root = openProfile().getWindow().getDecorView();
        assertEquals("سارا رضایی", text(root, R.id.fp_tv_name_user));
        assertEquals(View.VISIBLE, root.findViewById(R.id.fp_linear_msg_profile).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fp_linear_period).getVisibility());
    }

    @Test
    public void sessionsAreColouredByAttendanceAndShowTheirNotes() throws Exception {
        signIn(0);
        MainActivity main = openProfile();
        SessionActivity sessions = openFrom(main, R.id.fp_btn_session, SessionActivity.class);
        GridView grid = sessions.findViewById(R.id.as_grid_session);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(View.GONE, sessions.findViewById(R.id.as_lineare_nothing_session).getVisibility());
        assertEquals(6, grid.getAdapter().getCount());
        // Expected backgrounds of the first four cells: two presences in green, the absence in
        // red, then a presence, which agrees with the 3 and 1 on the profile.
        int[] colours = {0xFF58C456, 0xFF58C456, 0xFFF54930, 0xFF58C456};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colours[i], ((ColorDrawable) cell(grid, i).findViewById(R.id.rs_linear_session).getBackground()).getColor());
        }
        // Position 4 is the session not yet held: it has no background, the date of the next
        // session and a score of 0.
        View notHeld = cell(grid, 4);
        assertNull(notHeld.findViewById(R.id.rs_linear_session).getBackground());
        assertEquals("1405/07/29", text(notHeld, R.id.rs_tv_date_session));
        assertEquals("0", text(notHeld, R.id.rs_tv_score_session));

        // A cell click opens DescriptionAlertActivity with the session's note. The second session
        // has none, so the placeholder text shows.
        assertTrue(cell(grid, 0).performClick());
        assertEquals("شروع خوب", description(sessions));
        assertTrue(cell(grid, 1).performClick());
        assertEquals("توضیحاتی ثبت نشده است", description(sessions));
        // An intent whose extra is null also shows the placeholder rather than failing.
        Intent noText = new Intent(sessions, DescriptionAlertActivity.class).putExtra("description_session", (String) null);
        DescriptionAlertActivity alert = Robolectric.buildActivity(DescriptionAlertActivity.class, noText).setup().get();
        assertEquals("توضیحاتی ثبت نشده است", text(alert.getWindow().getDecorView(), R.id.ad_tv_description));

        // Built with no intent, SessionActivity reads the registered period id from the store. A
        // period the server has no sessions for shows the nothing panel.
        store.setRegPeriodId("999");
        SessionActivity none = Robolectric.buildActivity(SessionActivity.class).setup().get();
        waitFor(() -> none.findViewById(R.id.as_lineare_nothing_session).getVisibility() == View.VISIBLE);
    }

    @Test
    public void medicalNotesListDateTimeAndDoctor() throws Exception {
        signIn(0);
        MedicalActivity medical = openFrom(openProfile(), R.id.fp_btn_medical, MedicalActivity.class);
        GridView grid = medical.findViewById(R.id.am_grid_medical);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        View first = cell(grid, 0);
        assertEquals("1405/06/20", text(first, R.id.rm_tv_date_medical));
        assertEquals("10:30", text(first, R.id.rm_tv_time_medical));
        assertEquals("دکتر نمونه", text(first, R.id.rm_tv_doctor_medical));
        assertTrue(first.performClick());
        assertEquals("سلامت کامل؛ مجاز به شنا", description(medical));
        assertTrue(cell(grid, 1).performClick());
        assertEquals("توضیحاتی ثبت نشده است", description(medical));

        // User id 2 has no medical notes on the server, so the empty panel shows once the load
        // finishes.
        store.setUserId("2");
        MedicalActivity none = Robolectric.buildActivity(MedicalActivity.class).setup().get();
        waitFor(() -> none.findViewById(R.id.am_lineare_nothing_medical).getVisibility() == View.VISIBLE);
    }

    @Test
    public void surveyLoadsThePeriodsFormWithJavaScript() throws Exception {
        signIn(0);
        SurveyActivity survey = openFrom(openProfile(), R.id.fp_btn_survey, SurveyActivity.class);
        WebView web = survey.findViewById(R.id.as_web_survey);
        // The two 1s in the path come from the signed-in swimmer's data. The same request is then
        // made directly to check that the server answers it with a form.
        String url = AppData.Urls.BASE + "survey/1/1";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(RequestEncoder.get(url).contains("<form method=\"post\">"));
    }

    @Test
    public void recordsOfATypeShowAsListAndChart() throws Exception {
        signIn(0);
        RecordTypeActivity types = openFrom(openProfile(), R.id.fp_btn_record, RecordTypeActivity.class);
        GridView grid = types.findViewById(R.id.as_grid_record_type);
        waitFor(() -> grid.getAdapter() != null);
        ListAdapter adapter = grid.getAdapter();
        // The first swimmer has three record types. Clicking the first passes its id, 1, to
        // SwimmerRecordActivity.
        assertEquals(3, adapter.getCount());
        assertEquals("کرال سینه ۵۰ متر", text(cell(grid, 0), R.id.rt_tv_name_record));

        assertTrue(cell(grid, 0).performClick());
        Intent toRecords = nextStarted(types);
        assertEquals("1", toRecords.getStringExtra("as_id_record_type"));
        SwimmerRecordActivity records = Robolectric.buildActivity(SwimmerRecordActivity.class, toRecords).setup().get();
        LineChart chart = records.findViewById(R.id.as_chart_record);
        // The chart gets its data only after the records load, so non-null data marks the end of
        // the load.
        waitFor(() -> chart.getData() != null);
        assertEquals("کرال سینه ۵۰ متر", text(records.getWindow().getDecorView(), R.id.as_tv_title_record));
        assertEquals(3, ((RecyclerView) records.findViewById(R.id.as_rvl_record)).getAdapter().getItemCount());
        List<Entry> points = chart.getData().a(0).getValues();
        // Each record becomes a point with its position as x and its value as y: 52, 49 and 47 at
        // 0, 1 and 2.
        float[] values = {52, 49, 47};
        for (int i = 0; i < values.length; i++) {
            assertEquals(i, points.get(i).getX(), 0);
            assertEquals(values[i], points.get(i).getY(), 0);
        }

        // The third record type has no records, so its screen shows the empty panel instead of a
        // chart.
        assertTrue(cell(grid, 2).performClick());
        SwimmerRecordActivity none = Robolectric.buildActivity(SwimmerRecordActivity.class, nextStarted(types)).setup().get();
        waitFor(() -> none.findViewById(R.id.as_lineare_nothing_record).getVisibility() == View.VISIBLE);
    }
}
