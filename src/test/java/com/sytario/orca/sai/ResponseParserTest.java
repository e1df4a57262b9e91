/*
 * Feeds ResponseParser hand-written replies without any server. It checks both the boolean result
 * and what the parser leaves in AppData and the preference store. The parsers report success
 * through the return value but change shared state as they go. So several checks pin down what
 * survives a rejected reply: entries kept, lists emptied, or fields saved before a later field was
 * missing.
 */
package com.sytario.orca.sai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sytario.orca.AppData;
import com.sytario.orca.model.ContentItem;
import com.sytario.orca.model.SwimmerStats;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules and error paths of the parsers the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StatisticsStore store;

    @Before
    public void setUp() {
        // The store reads the app's preferences; the defaults asserted below are state 0 and
        // device id -1.
        store = new StatisticsPrefs(context).getStore();
    }

    @Test
    public void formatThousandsGroupsDigits() {
        // Commas go every three digits counted from the right, so 1234567890 becomes
        // 1,234,567,890.
        assertEquals("1,500", ResponseParser.formatThousands("1500"));
        assertEquals("1,500,000", ResponseParser.formatThousands("1500000"));
        assertEquals("1,234,567,890", ResponseParser.formatThousands("1234567890"));
    }

    @Test
    public void homeParsersOnIncompleteReplies() {
        // An empty array is a failure and leaves no news. An entry without an id also makes the
        // result false, yet both entries stay in the list.
        assertFalse(ResponseParser.parseNewsList("[]", context));
        assertEquals(0, AppData.news.size());
        assertFalse(ResponseParser.parseNewsList("[{\"title\":\"a\"},{\"id\":2,\"title\":\"b\"}]", context));
        assertEquals(2, AppData.news.size());

        // With one swimmer already stored, a reply whose entries lack the expected fields returns
        // false, and the list still holds one entry.
        AppData.bestSwimmers.clear();
        AppData.bestSwimmers.add(new SwimmerStats());
        assertFalse(ResponseParser.parseSwimmers("{\"swimmers\":[{\"name\":\"x\"},{\"name\":\"y\"}]}", context));
        assertEquals(1, AppData.bestSwimmers.size());

        store.setUserId("1");
        // error 0 fills the members. A non-zero error returns false and empties the list, so stale
        // members never outlast a failed reply.
        assertTrue(ResponseParser.parseMemberList("{\"error\":0,\"users\":[{\"id\":\"1\",\"first_name\":\"a\",\"last_name\":\"b\"}]}", context));
        assertEquals(1, AppData.members.size());
        assertEquals("a", AppData.members.get(0).getFirstName());
        assertFalse(ResponseParser.parseMemberList("{\"error\":1,\"users\":[{\"id\":\"1\"}]}", context));
        assertEquals(0, AppData.members.size());
    }

    @Test
    public void signUpRepliesSetTheStateOnlyOnSuccess() {
        // A reply without an error field fails like a non-zero one and leaves the state at 0.
        // Success sets state 1 and saves the phone.
        assertFalse(ResponseParser.applyLoginResult("{\"message\":\"x\"}", context, "09121111111"));
        assertFalse(ResponseParser.applyLoginResult("{\"error\":1}", context, "09121111111"));
        assertEquals(0, store.getState());
        assertTrue(ResponseParser.applyLoginResult("{\"error\":0}", context, "09121111111"));
        assertEquals(1, store.getState());
        assertEquals("09121111111", store.getPhone());

        // Device registration stores the device id as soon as error is 0. It returns true and
        // moves to state 2 only when a private code came too.
        assertFalse(ResponseParser.applyDeviceRegistration("{\"device_id\":5,\"private\":\"p\"}", context));
        assertFalse(ResponseParser.applyDeviceRegistration("{\"error\":2,\"device_id\":5,\"private\":\"p\"}", context));
        assertEquals(-1, store.getDeviceId());
        assertFalse(ResponseParser.applyDeviceRegistration("{\"error\":0,\"device_id\":5}", context));
        assertEquals(5, store.getDeviceId());
        assertEquals(1, store.getState());
        assertTrue(ResponseParser.applyDeviceRegistration("{\"error\":0,\"device_id\":6,\"private\":\"p\"}", context));
        assertEquals("p", store.getPrivateCode());
        assertEquals(2, store.getState());

        // isSuccessAfterExtract finds the JSON in a reply wrapped in a bracket with a br tag and a
        // trailing comma. Text with no JSON gives false.
        assertTrue(ResponseParser.isSuccessAfterExtract("[<br>{\"error\":0}, ]", context));
        assertFalse(ResponseParser.isSuccessAfterExtract("[{\"error\":3}]", context));
        assertFalse(ResponseParser.isSuccessAfterExtract("no json", context));
    }

    @Test
    public void periodDetailsScoresAndLastRegistration() {
        // Scores of -1, empty or null all read as 0. The entry without an id is left out, leaving
        // 4. The registered period id is that of the last entry carrying one, 9 rather than 7.
        assertTrue(ResponseParser.parsePeriodDetailList("{\"periods\":[{\"id\":1,\"score\":\"-1\",\"reg_period_id\":\"7\"},"
                + "{\"id\":2,\"score\":\"\"},{\"id\":3,\"score\":null,\"reg_period_id\":\"9\"},{\"id\":4,\"score\":\"18\"},{\"score\":\"5\"}]}", context));
        assertEquals(4, AppData.periodDetails.size());
        for (int i = 0; i < 3; i++) assertEquals("0", AppData.periodDetails.get(i).getScore());
        assertEquals("18", AppData.periodDetails.get(3).getScore());
        assertEquals("9", store.getRegPeriodId());
        assertFalse(ResponseParser.parsePeriodDetailList("{\"error\":1,\"periods\":[]}", context));
    }

    @Test
    public void sessionsAndRecordsSkipBrokenEntries() {
        // The session without an id is skipped, and the string null as a score reads as 0.
        assertTrue(ResponseParser.parseSessionList("{\"session\":[{\"date\":\"d0\"},{\"id\":2,\"date\":\"d2\",\"score\":\"null\",\"type\":\"1\"}]}", context));
        assertEquals(1, AppData.sessions.size());
        assertEquals("d2", AppData.sessions.get(0).getDate());
        assertEquals("0", AppData.sessions.get(0).getScore());

        // The record that is not a number is skipped. An empty records array fails even with error
        // 0.
        assertTrue(ResponseParser.parseRecordList("{\"error\":0,\"records\":[{\"id\":1,\"record\":\"fast\"},{\"id\":2,\"record\":47,\"subject\":\"s\"}]}", context));
        assertEquals(1, AppData.records.size());
        assertEquals(47, AppData.records.get(0).getRecord());
        assertFalse(ResponseParser.parseRecordList("{\"error\":0,\"records\":[]}", context));
    }

    @Test
    public void courseAndPaymentReplies() {
        // An empty discount array fails; otherwise the first entry's percent is kept as text.
        assertFalse(ResponseParser.parseDiscount("{\"error\":0,\"discount\":[]}", context));
        assertTrue(ResponseParser.parseDiscount("{\"error\":0,\"discount\":[{\"percent\":\"15\"}]}", context));
        assertEquals("15", AppData.discountPercent);

        // With 3 as the third argument the message is kept in AppData; with 0 it is cleared to an
        // empty string.
        assertTrue(ResponseParser.parseMessageResponse("{\"error\":0,\"message\":\"http://pay\"}", context, String.valueOf(3)));
        assertEquals("http://pay", AppData.message);
        assertTrue(ResponseParser.parseMessageResponse("{\"error\":0,\"message\":\"done\"}", context, "0"));
        assertEquals("", AppData.message);

        // The period without a status is left out, and the one with status 0 is kept.
        assertTrue(ResponseParser.parsePeriodBuyList("{\"periods\":[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"status\":\"0\",\"name\":\"b\"}]}", context));
        assertEquals(1, AppData.myPeriods.size());
        assertEquals("b", AppData.myPeriods.get(0).getName());

        // The price gets thousands separators. A later empty list still returns true and leaves
        // the earlier course in place.
        assertTrue(ResponseParser.parseCourseList("[{\"id\":4,\"name\":\"c\",\"price\":\"950000\"}]", context));
        assertTrue(ResponseParser.parseCourseList("[]", context));
        ContentItem kept = AppData.courses.get(0);
        assertEquals(1, AppData.courses.size());
        assertEquals("950,000", kept.getPrice());
    }
}
