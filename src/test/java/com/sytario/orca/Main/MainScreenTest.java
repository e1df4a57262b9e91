/*
 * Exercises the start of the app and its main screen. That covers SplashActivity's loading,
 * welcome toast and no-network dialog, the home fragment's news slider and best swimmers, and the
 * drawer with its header and menu. It also covers the device id request and the update check.
 * startMain opens MainActivity and waits until the store holds a device id. loadHomeData fills the
 * news and swimmer lists before home reads them, and shown runs pending fragment transactions
 * before reporting what frame_container holds. Work that finishes later is polled with waitFor
 * instead of being asserted at once.
 */
package com.sytario.orca.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.fragment.AboutFragment;
import com.sytario.orca.Main.fragment.ContactFragment;
import com.sytario.orca.Main.fragment.CourseListFragment;
import com.sytario.orca.Main.fragment.HomeFragment;
import com.sytario.orca.Main.fragment.ProfileFragment;
import com.sytario.orca.OrcaTest;
import com.sytario.orca.R;
import com.sytario.orca.sai.RequestEncoder;
import com.sytario.orca.sai.ResponseParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/** Start, home, news, drawer and update check, with the start itself. */
public class MainScreenTest extends OrcaTest {
    /**
     * The Robolectric application, used as the context for the parsers and for system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // -1 means MainActivity has not stored a device id yet. Waiting here keeps later checks
        // from running before that request has finished.
        waitFor(() -> store.getDeviceId() != -1);
        return main;
    }

    private Fragment shown(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void loadHomeData() throws Exception {
        assertTrue(ResponseParser.parseNewsList(RequestEncoder.get(AppData.Urls.NEWS), app));
        assertTrue(ResponseParser.parseSwimmers(RequestEncoder.get(AppData.Urls.SWIMMERS), app));
    }

    private static boolean loaded(ImageView image) {
        // An image counts as loaded only once its drawable is Picasso's own class. Before that the
        // view holds some other drawable.
        return image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void splashLoadsWelcomesAndOpensMainWithHome() throws Exception {
        signIn(0);
        // The lists are emptied first, so the sizes asserted below prove that the splash loaded
        // them itself.
        AppData.members.clear();
        AppData.news.clear();
        AppData.bestSwimmers.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash starts MainActivity and finishes, so back does not return to it.
        assertTrue(splash.isFinishing());
        assertEquals(3, AppData.news.size());
        assertEquals(3, AppData.bestSwimmers.size());
        assertEquals(2, AppData.members.size());
        assertEquals("علی عزیز خوش آمدید", ShadowToast.getTextOfLatestToast());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void withoutNetworkTheSplashAsksForWifiOnce() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash treat the device as offline and show the Wi-Fi
        // dialog at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.wifi_dlg_text), shadowOf(dialog).getMessage().toString());
        // Calling the helper while its dialog is still showing adds no new dialog, so the count
        // stays at 1.
        ResponseParser.showWifiSettingsDialog(24, splash, app);
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        // Once the dialog is dismissed with back and the main looper has drained, the helper shows
        // a new dialog, which brings the count to 2.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ResponseParser.showWifiSettingsDialog(24, splash, app);
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens the system Wi-Fi settings, and that is the only activity
        // started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, nextStarted(splash).getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeSlidesNewsAndShowsTheBestSwimmers() throws Exception {
        loadHomeData();
        MainActivity main = startMain();
        View home = shown(main).getView();
        ViewPager pager = home.findViewById(R.id.vp_news);
        LinearLayout dots = home.findViewById(R.id.fh_ll_dotsNews);
        // One pager page and one dot per news item, with the first dot filled.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertFilledDot(dots, 0);

        assertEquals("مهدی کریمی", text(home, R.id.fh_tv_name_swim1));
        // Records are shown as decimal numbers, so 17 reads "17.0".
        assertEquals("17.0", text(home, R.id.fh_tv_record_swim2));
        assertEquals("نرگس کریمی", text(home, R.id.fh_tv_name_swim3));
        waitFor(() -> loaded(home.findViewById(R.id.fh_img_swim)));

        // The slider advances on its own timer, so the test waits for page 1 and then checks that
        // the filled dot moved with it.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertFilledDot(dots, 1);

        click(home, R.id.fh_btn_more_swimming);
        SwimmingBetterActivity better = Robolectric.buildActivity(SwimmingBetterActivity.class, nextStarted(main)).setup().get();
        assertEquals("شناگران برتر ماه", text(better.getWindow().getDecorView(), R.id.asb_tv_title_swimming));
        assertEquals(3, ((RecyclerView) better.findViewById(R.id.asb_rvl_Swimming_better)).getAdapter().getItemCount());

        // Reads the private newsTimer by reflection. Once the screen has left home, Timer.schedule
        // must throw IllegalStateException, which it does only for a cancelled timer; this proves
        // the fragment stopped its timer.
        Field slideTimer = HomeFragment.class.getDeclaredField("newsTimer");
        slideTimer.setAccessible(true);
        Timer timer = (Timer) slideTimer.get(shown(main));
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_aboutus));
        assertTrue(shown(main) instanceof AboutFragment);
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            // Reached only if the timer still accepts tasks after home was replaced.
            fail("the slide timer outlives the home screen");
        } catch (IllegalStateException cancelled) {
        }
    }

    private static void assertFilledDot(LinearLayout dots, int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The drawable is matched by the resource it was created from.
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            // The dot at position must come from the filled circle and every other dot from the
            // outline.
            assertEquals(i == position ? R.drawable.ic_checkbox_blank_circle : R.drawable.ic_checkbox_blank_circle_outline, res);
        }
    }

    @Test
    public void tappingASlideOpensItsNews() throws Exception {
        loadHomeData();
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.vp_news);
        // Pages are found by title, not by index, because ViewPager keeps only the pages near the
        // current one as children.
        for (String title : new String[]{"ساعت کار استخرها", "مسابقه داخلی آموزشگاه"}) {
            View page = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (text(pager.getChildAt(i), R.id.vo_tv_prod).equals(title)) page = pager.getChildAt(i);
            }
            click(page, R.id.vo_iv_prod);
            NewsActivity news = Robolectric.buildActivity(NewsActivity.class, nextStarted(main)).setup().get();
            View root = news.getWindow().getDecorView();
            assertEquals(title, text(root, R.id.an_tv_news));
            // Only the item whose title starts this way carries a link, so only its link row is
            // visible.
            boolean hasLink = title.startsWith("مسابقه");
            assertEquals(hasLink ? "مسابقه داخلی شناگران آموزشگاه در پایان آذر برگزار می‌شود." : "ساعت کار استخرها در روزهای تعطیل تغییر می‌کند.",
                    text(root, R.id.an_tv_content_news));
            assertEquals(hasLink ? View.VISIBLE : View.GONE, root.findViewById(R.id.an_linear_link).getVisibility());
            if (hasLink) assertEquals("https://example.com/race", text(root, R.id.an_tv_link_news));
        }
    }

    /** The drawer slides on each drawing pass, which Robolectric doesn't run by itself. */
    private static boolean drawerOpen(DrawerLayout drawer) {
        // Each computeScroll call moves the drawer one step of its slide, which is why callers
        // poll this method instead of checking once.
        drawer.computeScroll();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void drawerHeaderMenuToggleAndBack() throws Exception {
        signIn(0);
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.toggleNavigation(null);
        waitFor(() -> drawerOpen(drawer));
        // Back first closes the open drawer without a toast. A second back with the drawer closed
        // shows the press-again toast and, as the next wait shows, opens the drawer again.
        main.onBackPressed();
        waitFor(() -> !drawerOpen(drawer));
        assertNull(ShadowToast.getLatestToast());
        main.onBackPressed();
        assertEquals("برای خروج دوباره کلیک کنید", ShadowToast.getTextOfLatestToast());
        waitFor(() -> drawerOpen(drawer));
        main.toggleNavigation(null);
        waitFor(() -> !drawerOpen(drawer));
        main.toggleNavigation(null);
        waitFor(() -> drawerOpen(drawer));

        NavigationView nav = main.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("علی رضایی", text(header, R.id.nhm_tv_user));
        // The header avatar is loaded through Picasso as well, so it is polled like the home
        // image.
        waitFor(() -> loaded(header.findViewById(R.id.ru_imgUsers)));

        // Each menu item is paired with the fragment class it must put in frame_container. Home
        // comes last, so the screen ends where it began.
        Object[][] fragments = {{R.id.nav_profile, ProfileFragment.class}, {R.id.nav_courses, CourseListFragment.class},
                {R.id.nav_aboutus, AboutFragment.class}, {R.id.nav_contacus, ContactFragment.class}, {R.id.nav_home, HomeFragment.class}};
        for (Object[] f : fragments) {
            main.onNavigationItemSelected(nav.getMenu().findItem((Integer) f[0]));
            assertEquals(f[1], shown(main).getClass());
        }
        // Switch user and edit phone start activities instead of swapping fragments.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_Switch_user));
        assertEquals(UsersActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_edit_phone));
        assertEquals(RegisterPhoneAlertActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // With the stored state set to 2, refreshUserHeader replaces the member's name with the
        // generic user label.
        store.setState(2);
        main.refreshUserHeader();
        assertEquals("کاربر عادی", text(header, R.id.nhm_tv_user));
    }

    @Test
    public void mainAsksForTheDeviceIdAndShowsANewVersion() throws Exception {
        MainActivity main = startMain();
        // The expected id is fetched again from appCodeUrl with the device's ANDROID_ID and parsed
        // the same way. It must equal what MainActivity stored.
        String id = RequestEncoder.get(String.format(AppData.Urls.appCodeUrl,
                android.provider.Settings.Secure.getString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)));
        assertEquals(ResponseParser.parseResCode(id, app), store.getDeviceId());
        String message = "نسخه جدیدتر نرم افزار آماده شده است. لطفا بروزرسانی نمایید.";
        // No update message is shown before the check has reported.
        assertFalse(shows(main.getWindow().getDecorView(), message));

        // The task is built directly and its mainActivity is set by hand, so onPostExecute can be
        // fed 0 without running the request. The test shows that a result of 0 brings up the
        // new-version message.
        MainActivity.UpdateCheckTask task = main.new UpdateCheckTask();
        task.mainActivity = main;
        task.onPostExecute(0);
        waitFor(() -> shows(main.getWindow().getDecorView(), message));
    }
}
