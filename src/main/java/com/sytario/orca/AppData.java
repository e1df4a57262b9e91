/*
 * Keeps app-wide state in static fields that live as long as the process. Replies parsed on
 * background threads are stored in the lists, and later screens read them; single values pass a
 * result from one screen to the next. Nothing here resets or locks these fields, so whichever code
 * writes one replaces what the last writer left. The nested Urls class builds every server address
 * from one base. That base is read once, when Urls is first loaded, and addresses with %s slots go
 * through String.format before use.
 */
package com.sytario.orca;

import com.sytario.orca.model.ContentItem;
import com.sytario.orca.model.CounterRecord;
import com.sytario.orca.model.DetailRecord;
import com.sytario.orca.model.LabelRecord;
import com.sytario.orca.model.OrderItem;
import com.sytario.orca.model.ReportRecord;
import com.sytario.orca.model.ScoreCard;
import com.sytario.orca.model.SwimmerStats;
import com.sytario.orca.model.SyncRecord;
import com.sytario.orca.model.TaskRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens: the last replies of the server, parsed into lists, and a few
 * values handed from one screen to the next.
 */
public class AppData {
    public static String message = "";
    public static String discountPercent = "";
    /**
     * Set by the date picker to the chosen date as yyyy/mm/dd, for example 1390/12/29, and empty
     * after the picker is cancelled.
     */
    public static String selectedDate = "";
    public static String bestSwimmersTitle = "";
    public static boolean wifiDialogShown = false;
    public static int selectedCourse = 0;
    // The text the server sends for a missing value.
    public static String nullText = "null";

    /**
     * The account's swimmers. After a registration or an edit is saved, the new or changed record
     * is found here, and the test looks up swimmers in this list by first name.
     */
    public static List<DetailRecord> members = new ArrayList<>();
    public static List<ContentItem> courses = new ArrayList<>();
    public static List<OrderItem> myPeriods = new ArrayList<>();
    public static List<CounterRecord> records = new ArrayList<>();
    public static List<SwimmerStats> bestSwimmers = new ArrayList<>();
    public static List<LabelRecord> recordTypes = new ArrayList<>();
    public static List<ReportRecord> news = new ArrayList<>();
    public static List<SyncRecord> medicalNotes = new ArrayList<>();
    public static List<ScoreCard> periodDetails = new ArrayList<>();
    public static List<TaskRecord> sessions = new ArrayList<>();

    /**
     * Every address of the school's server, on the base set by the system property orca.server.
     * Those with %s are format templates.
     */
    public static class Urls {
        /**
         * Read once at class load, so setting orca.server later does not change these constants.
         * The base must end with a slash, because every path below is appended with no separator.
         */
        public static final String BASE = System.getProperty("orca.server", "http://127.0.0.1:8080/");
        public static final String NEWS = BASE + "api/news";
        public static final String SWIMMERS = BASE + "api/swimmers";
        public static final String MEMBERS = BASE + "api/members";
        /**
         * The same address as MEMBERS.
         */
        public static final String newMemberUrl = MEMBERS;
        public static final String addPhoneUrl = BASE + "api/phone";
        public static final String verifyUrl = BASE + "api/verify";
        public static final String registerUrl = BASE + "api/register";
        /**
         * Example: String.format(profileUrl, "5") gives BASE + "api/profile/5".
         */
        public static final String profileUrl = BASE + "api/profile/%s";
        public static final String appCodeUrl = BASE + "api/appcode/%s";
        // The path ends with this build's version, so the server can tell whether a newer one exists.
        public static final String updateUrl = BASE + "api/update/1";
        public static final String periodGetUrl = BASE + "api/courses";
        public static final String registerPeriodUrl = BASE + "api/courses/register";
        public static final String discountsUrl = BASE + "api/discount";
        public static final String periodsUrl = BASE + "api/periods/%s";
        /**
         * Takes two values in order: String.format(buyPeriodUrl, a, b) gives BASE + "api/pay/a/b".
         */
        public static final String buyPeriodUrl = BASE + "api/pay/%s/%s";
        public static final String cancelPeriodUrl = BASE + "api/cancel";
        public static final String overviewUrl = BASE + "api/overview/%s";
        public static final String sessionsUrl = BASE + "api/sessions/%s";
        public static final String medicalUrl = BASE + "api/medical/%s";
        public static final String recordTypeUrl = BASE + "api/record-types";
        public static final String RECORDS = BASE + "api/records/%s/%s";
        public static final String SURVEY = BASE + "survey/%s/%s";
        /**
         * Both end in a slash, so a file name is appended directly, as the test does with
         * uploadAssetsUrl + image.
         */
        public static final String uploadUrl = BASE + "uploads/";
        public static final String uploadAssetsUrl = BASE + "assets/";
    }
}
