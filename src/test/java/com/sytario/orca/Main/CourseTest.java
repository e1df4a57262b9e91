/*
 * Drives the course flow end to end through Robolectric. It covers the course list in
 * MainActivity, the terms screen, the cash, card or online choice in BuyAlertActivity, the online
 * discount page and the swimmer's own list of periods. Each test signs in, opens activities
 * through open, taps views and then reads the outcome back from the server through status. status
 * refetches the period list into AppData.myPeriods each time it is called. Results of activities
 * started for a result are handed back by hand with receiveResult, so the calling screen reacts as
 * it would on a device.
 */
package com.sytario.orca.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.Register.ConditionsActivity;
import com.sytario.orca.Main.Register.RegisterActivity;
import com.sytario.orca.OrcaTest;
import com.sytario.orca.R;
import com.sytario.orca.model.OrderItem;
import com.sytario.orca.sai.RequestEncoder;
import com.sytario.orca.sai.ResponseParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Courses, terms, registering by cash, card or online, and my periods. */
public class CourseTest extends OrcaTest {

    /**
     * Builds the activity with the given intent (null for a plain launch) and runs setup, which
     * carries it through create, start and resume. After that its views are laid out and can take
     * clicks.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The status on the stand-in of the active swimmer's registration in the course ("1" paid), or null. */
    private String status(String course) throws Exception {
        // Refetches the signed-in user's periods on every call, so the answer reflects the server
        // at that moment and not an older list. parsePeriodBuyList fills AppData.myPeriods, which
        // the loop then scans.
        ResponseParser.parsePeriodBuyList(RequestEncoder.get(String.format(AppData.Urls.periodsUrl, store.getUserId())),
                RuntimeEnvironment.getApplication());
        // The first exact name match wins. A course removed on the server is simply absent from
        // the list, which is how the method ends up returning null instead of failing.
        for (OrderItem item : AppData.myPeriods) if (item.getName().equals(course)) return item.getPaymentStatus();
        return null;
    }

    /**
     * Finds a row by the text of its name view instead of by position, because the order of
     * periods comes from the server. Only rows the RecyclerView has already laid out as children
     * are searched.
     */
    private static View row(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), nameId).equals(name)) return list.getChildAt(i);
        }
        // Fails with the missing name as the message, so a row that was never bound shows up as a
        // plain assertion error.
        throw new AssertionError(name);
    }

    @Test
    public void coursesListTheOpenOnesAndBuyOpensTheTerms() throws Exception {
        signIn(0);
        MainActivity main = open(MainActivity.class, null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_courses));
        // Selecting the menu item only queues a fragment transaction. Executing it here makes the
        // course list fragment and its RecyclerView exist before findViewById runs.
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = main.findViewById(R.id.fc_rvl_course);
        // Waits for all three courses to arrive and for at least two rows to be laid out, because
        // row 1 is clicked below.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() >= 2);
        View winter = list.getChildAt(0);
        assertEquals("دوره پیشرفته زمستان", text(winter, R.id.rc_tv_course_name));
        assertEquals("پیشرفته", text(winter, R.id.rc_tv_level));
        assertEquals("کرال پشت و پروانه", text(winter, R.id.rc_tv_description));
        // The course list shows the fee with grouping separators.
        assertEquals("شهریه 1,800,000 تومان", text(winter, R.id.rc_tv_price));

        // Buying the second row sets selectedCourse to its index 1 and stores that course's period
        // id, "3", then starts the terms screen.
        click(list.getChildAt(1), R.id.rc_btn_buy);
        assertEquals(1, AppData.selectedCourse);
        assertEquals("3", store.getRegPeriod());
        assertEquals(ConditionsActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // With the stored state set to 0, the same menu item no longer shows courses but starts
        // RegisterActivity.
        store.setState(0);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_courses));
        assertEquals(RegisterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void termsThenCashRegisterOnceAndOpenMyPeriods() throws Exception {
        signIn(0);
        // Period "2" is the course that the cash path below registers for; the result is checked
        // by name through status.
        store.setRegPeriod("2");
        ConditionsActivity terms = open(ConditionsActivity.class, null);
        View root = terms.getWindow().getDecorView();
        assertEquals(terms.getString(R.string.condition), text(root, R.id.ac_tv_condition));
        assertEquals(terms.getString(R.string.condition20), text(root, R.id.ac_tv_condition20));
        // Only a sample of the numbered conditions is checked for being non-empty.
        for (int id : new int[]{R.id.ac_tv_condition1, R.id.ac_tv_condition10, R.id.ac_tv_condition19}) {
            assertTrue(((TextView) root.findViewById(id)).length() > 0);
        }
        click(root, R.id.ac_btn_accept);
        // Accepting the terms starts the payment choice for a result with request code 25. Its
        // intent is reused to open each BuyAlertActivity below.
        ShadowActivity.IntentForResult choice = shadowOf(terms).getNextStartedActivityForResult();
        assertEquals(25, choice.requestCode);

        BuyAlertActivity cash = open(BuyAlertActivity.class, choice.intent);
        click(cash.getWindow().getDecorView(), R.id.adb_btn_cash);
        // The cash request completes asynchronously and the dialog finishes itself afterwards. The
        // toast and the status are therefore read only once isFinishing turns true.
        waitFor(cash::isFinishing);
        assertEquals("ثبت نام با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        // A cash registration exists on the server but with status "0", not "1".
        assertEquals("0", status("دوره پیشرفته زمستان"));
        // Handing the dialog's result back makes the terms screen close and start
        // PeriodBuyActivity.
        shadowOf(terms).receiveResult(choice.intent, shadowOf(cash).getResultCode(), null);
        assertTrue(terms.isFinishing());
        assertEquals(PeriodBuyActivity.class.getName(), nextStarted(terms).getComponent().getClassName());

        // A second registration for the same period, this time by card, is refused with the
        // already-registered toast, so no duplicate is created.
        BuyAlertActivity card = open(BuyAlertActivity.class, choice.intent);
        click(card.getWindow().getDecorView(), R.id.adb_btn_kart);
        waitFor(card::isFinishing);
        assertEquals("شما قبلاً در این دوره ثبت نام کرده اید!", ShadowToast.getTextOfLatestToast());

        BuyAlertActivity failed = open(BuyAlertActivity.class, choice.intent);
        // Runs the submit task directly against an endpoint that yields a connection problem, to
        // reach the failure branch. That branch shows server_connection_problem and leaves the
        // dialog open.
        failed.new SubmitAlertTask(PRIVATE, store.getUserId(), "2", "1", AppData.Urls.BASE + "api/none").execute();
        waitFor(() -> failed.getString(R.string.server_connection_problem).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());
    }

    @Test
    public void onlineTakesADiscountCodeAndOpensThePaymentPage() throws Exception {
        signIn(1);
        // The course list is parsed first so that selectedCourse = 1 points at a loaded course.
        // BuyOnlineActivity takes its title and price from that course.
        assertTrue(ResponseParser.parseCourseList(RequestEncoder.get(AppData.Urls.periodGetUrl), RuntimeEnvironment.getApplication()));
        AppData.selectedCourse = 1;
        store.setRegPeriod("3");
        BuyAlertActivity choice = open(BuyAlertActivity.class, null);
        // The online choice closes the dialog and starts BuyOnlineActivity; that started intent is
        // then used to open the screen.
        click(choice.getWindow().getDecorView(), R.id.adb_btn_online);
        assertTrue(choice.isFinishing());
        BuyOnlineActivity online = open(BuyOnlineActivity.class, nextStarted(choice));
        View root = online.getWindow().getDecorView();
        assertEquals("دوره تابستانه کودکان", text(root, R.id.abo_tv_title_buy_online));
        assertEquals("مبلغ دوره : 950,000", text(root, R.id.abo_tv_price_old_buy_online));

        // With the code field still empty, applying sets error_discount as the field's error.
        click(root, R.id.abo_btn_apply_discount_buy_online);
        assertEquals(online.getString(R.string.error_discount),
                ((TextView) online.findViewById(R.id.abo_tv_discount_buy_online)).getError().toString());
        ((TextView) online.findViewById(R.id.abo_tv_discount_buy_online)).setText("NOPE");
        click(root, R.id.abo_btn_apply_discount_buy_online);
        // An unknown code shows the server's rejection text and leaves AppData.discountPercent
        // empty.
        waitFor(() -> shows(root, "کد تخفیف نامعتبر می باشد"));
        assertEquals("", AppData.discountPercent);
        ((TextView) online.findViewById(R.id.abo_tv_discount_buy_online)).setText("OFF20");
        click(root, R.id.abo_btn_apply_discount_buy_online);
        // A valid 20% code updates the label and the payable total. For example, 950,000 × (100 −
        // 20) / 100 = 760000, which is shown without separators, unlike the old price.
        waitFor(() -> text(root, R.id.abo_tv_result_discount_buy_online).equals("تخفیف : 20%"));
        assertEquals("مبلغ قابل پرداخت : 760000", text(root, R.id.abo_tv_total_price_buy_online));

        // Same failure path as with the cash task: a failed request toasts and keeps the screen
        // open.
        online.new PaymentTask(PRIVATE, store.getUserId(), "3", "3", AppData.Urls.BASE + "api/none", "20").execute();
        waitFor(() -> online.getString(R.string.server_connection_problem).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(online.isFinishing());
        // The payment button opens a view intent for a page under BASE + "pay/" and closes the
        // screen.
        click(root, R.id.abo_btn_peyment_buy_online);
        Intent payment = nextStarted(online);
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        assertTrue(payment.getDataString().startsWith(AppData.Urls.BASE + "pay/"));
        assertTrue(online.isFinishing());
        // Fetching that page without completing payment returns text containing the amount 760000.
        // The registration stays at status "0".
        assertTrue(RequestEncoder.get(payment.getDataString()).contains("760000 تومان پرداخت نشد"));
        assertEquals("0", status("دوره تابستانه کودکان"));
    }

    @Test
    public void myPeriodsPayStaysUnpaidAndRemoveAsksFirst() throws Exception {
        signIn(0);
        PeriodBuyActivity periods = open(PeriodBuyActivity.class, null);
        RecyclerView list = periods.findViewById(R.id.apb_rvl_period);
        // PeriodBuyActivity loads the periods itself. The test waits until at least two rows are
        // laid out: one paid and one unpaid.
        waitFor(() -> list.getChildCount() >= 2);
        View paid = row(list, R.id.rpb_tv_period_name, "دوره مقدماتی پاییز");
        assertEquals("این دوره پرداخت شده است", text(paid, R.id.rpb_tv_status_period));
        // A paid period hides both the pay and the cancel button, so neither can act on it.
        assertEquals(View.GONE, paid.findViewById(R.id.rpb_btn_buy_period).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.rpb_btn_cancel_period).getVisibility());
        View unpaid = row(list, R.id.rpb_tv_period_name, "دوره قورباغه");
        assertEquals("این دوره پرداخت نشده است", text(unpaid, R.id.rpb_tv_status_period));
        // Rows here show the fee without grouping separators, unlike the course list.
        assertEquals("شهریه 2200000 تومان", text(unpaid, R.id.rpb_tv_price_period));

        // Paying from a row opens the payment page and closes the list. Leaving that page unpaid
        // keeps status "0".
        click(unpaid, R.id.rpb_btn_buy_period);
        Intent payment = nextStarted(periods);
        assertTrue(periods.isFinishing());
        assertTrue(RequestEncoder.get(payment.getDataString()).contains("پرداخت نشد"));
        assertEquals("0", status("دوره قورباغه"));

        // A fresh list is opened because the first one finished when the payment page started.
        PeriodBuyActivity again = open(PeriodBuyActivity.class, null);
        RecyclerView list2 = again.findViewById(R.id.apb_rvl_period);
        waitFor(() -> list2.getChildCount() >= 2);
        click(row(list2, R.id.rpb_tv_period_name, "دوره قورباغه"), R.id.rpb_btn_cancel_period);
        ShadowActivity.IntentForResult ask = shadowOf(again).getNextStartedActivityForResult();
        // Cancel asks for confirmation first, started for a result with request code 28, instead
        // of deleting at once.
        assertEquals(28, ask.requestCode);
        RemoveAlertActivity no = open(RemoveAlertActivity.class, ask.intent);
        click(no.getWindow().getDecorView(), R.id.ar_btn_no_remove_period);
        // Answering no returns RESULT_CANCELED and the period stays registered.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
        assertEquals("0", status("دوره قورباغه"));

        RemoveAlertActivity yes = open(RemoveAlertActivity.class, ask.intent);
        click(yes.getWindow().getDecorView(), R.id.ar_btn_yes_remove_period);
        // Answering yes deletes the period and the dialog finishes once that is done. Only the
        // unpaid period disappears; the paid one keeps status "1".
        waitFor(yes::isFinishing);
        assertNull(status("دوره قورباغه"));
        assertEquals("1", status("دوره مقدماتی پاییز"));
        // Handing the dialog's result back makes the list show the removal toast and close.
        shadowOf(again).receiveResult(ask.intent, shadowOf(yes).getResultCode(), null);
        assertEquals("دوره مورد نظر با موفقیت حذف شد", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }
}
