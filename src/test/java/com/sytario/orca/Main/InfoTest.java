/*
 * Checks the information screens reached from MainActivity's drawer: the about page with its
 * trainers and links, the pool map buttons, the contact page and the poll form. show opens a fresh
 * MainActivity and swaps in the fragment for one menu item. tap clicks a view and returns the
 * intent that click started. assertView checks a view intent's action, address and target package.
 * install registers an app with the package manager, so the code's choice between a specific app
 * and an unbound link can be tested both ways.
 */
package com.sytario.orca.Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytario.orca.Gps.MapsActivity;
import com.sytario.orca.Main.Register.PollAlertActivity;
import com.sytario.orca.OrcaTest;
import com.sytario.orca.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** About, pool maps, contact and poll. */
public class InfoTest extends OrcaTest {
    /**
     * Set by show and read by tap and install, so every test must call show first.
     */
    private MainActivity main;

    private View show(int menuItem) {
        // A new activity on each call keeps a test free of fragments left behind by an earlier
        // one.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(menuItem));
        // Runs the queued fragment transaction, so frame_container holds the selected fragment's
        // views right away.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.findViewById(R.id.frame_container);
    }

    private Intent tap(View root, int id) {
        click(root, id);
        // Returns the next intent started by main, so it should only tap views that start an
        // activity.
        return nextStarted(main);
    }

    private void assertView(String uri, String pkg, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
        // A null package means the intent is left for any app to handle.
        assertEquals(pkg, intent.getPackage());
    }

    private void install(String pkg, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        // Makes only this exact package-bound view intent resolvable, so the app finds the package
        // and addresses it directly. Without it the same kind of link goes out with no package, as
        // the user1 check shows.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg), info);
    }

    @Test
    public void aboutShowsTheTextsAndReachesEachContact() {
        View root = show(R.id.nav_aboutus);
        assertEquals(main.getString(R.string.about), text(root, R.id.fh_tv_comment_about));
        assertEquals(main.getString(R.string.about1), text(root, R.id.fh_tv_comment1_about));
        assertEquals("مربی 4", text(root, R.id.fh_tv_name_user4));

        Intent dial = tap(root, R.id.fh_img_call_user2);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.tel_user2), dial.getDataString());
        // No app was installed for this link, so it carries no package.
        assertView(main.getString(R.string.telegram_user1), null, tap(root, R.id.fh_img_telegram_user1));
        install("org.telegram.messenger", main.getString(R.string.telegram_user3));
        assertView(main.getString(R.string.telegram_user3), "org.telegram.messenger", tap(root, R.id.fh_img_telegram_user3));
        assertView(main.getString(R.string.site_info), null, tap(root, R.id.fh_tv_title_program));
        assertView(main.getString(R.string.site_info), null, tap(root, R.id.fh_tv_site_program));
    }

    @Test
    public void poolButtonsShowTheirPoolOnTheMap() {
        View root = show(R.id.nav_aboutus);
        // The pool button starts MapsActivity. Its content view's first child then shows the pool
        // name and its coordinates, separated by a newline.
        Intent toMap = tap(root, R.id.fh_imgb_abi_hashtom_pool);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, toMap).setup().get();
        TextView map = (TextView) ((ViewGroup) maps.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("استخر آبی هشتم\n36.351224, 59.526107", map.getText().toString());
    }

    @Test
    public void contactRowsDialOpenAndMail() {
        View root = show(R.id.nav_contacus);
        assertEquals(main.getString(R.string.address), text(root, R.id.fp_tv_add_contact));
        assertEquals("tel:" + main.getString(R.string.tel), tap(root, R.id.fp_linear_phone_contact).getDataString());
        assertView(main.getString(R.string.site), null, tap(root, R.id.fp_linear_site_contact));

        // Email goes out through a chooser. The ACTION_SEND intent inside it carries the address
        // from R.string.email as a one-element array.
        Intent chooser = tap(root, R.id.fp_linear_email_contact);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        assertView(main.getString(R.string.telegram), null, tap(root, R.id.fh_img_telegram));
        install("com.instagram.android", main.getString(R.string.instagram));
        assertView(main.getString(R.string.instagram), "com.instagram.android", tap(root, R.id.fh_img_instagram));
    }

    @Test
    public void pollGoesOutAsAMailToTheSchool() {
        View root = show(R.id.nav_contacus);
        // The survey button's intent is used directly to open the poll form.
        PollAlertActivity poll = Robolectric.buildActivity(PollAlertActivity.class, tap(root, R.id.fc_btn_survey)).setup().get();
        ((TextView) poll.findViewById(R.id.ap_tv_title_poll)).setText("پیشنهاد");
        ((TextView) poll.findViewById(R.id.ap_tv_content_poll)).setText("ساعت بیشتر");
        click(poll.getWindow().getDecorView(), R.id.ap_btn_send_poll);
        // Sending puts the typed title and content into the subject and body of a mail intent,
        // wrapped in a chooser.
        Intent mail = nextStarted(poll).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("پیشنهاد", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("ساعت بیشتر", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{poll.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(poll.isFinishing());
        // Sending starts exactly one activity and closes the form.
        assertNull(shadowOf(poll).getNextStartedActivity());
    }
}
