/*
 * Shows a profile screen with a header for the member at the stored active position in
 * AppData.members and the details of the first entry of AppData.periodDetails, which is fetched
 * over HTTP. onCreateView binds the views, sets their fonts, and wires buttons that open other
 * activities. It then fills the header with bindUserHeader and calls loadProfile. loadProfile
 * builds the overview URL from the stored user id and runs a ProfileFetchTask, which parses the
 * body with ResponseParser.parsePeriodDetailList. On success the task shows the period layout and
 * calls bindProfile; on failure it shows the message layout instead. When RegistrationActivity
 * returns with request code 20 and RESULT_OK, the header is refreshed.
 */
package com.sytario.orca.Main.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.MedicalActivity;
import com.sytario.orca.Main.PeriodBuyActivity;
import com.sytario.orca.Main.RecordTypeActivity;
import com.sytario.orca.Main.Register.RegistrationActivity;
import com.sytario.orca.Main.SessionActivity;
import com.sytario.orca.Main.SurveyActivity;
import com.sytario.orca.R;
import com.sytario.orca.model.DetailRecord;
import com.sytario.orca.model.ScoreCard;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.JustifiedTextView;
import com.sytario.orca.sai.ResponseParser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProfileFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView nameView;
    private TextView scoreView, scoreTitleView, swimmingScoreView;
    private TextView periodNameView, periodTitleView, periodDescTitleView;
    private TextView allSessionView;
    private TextView absentTitleView, absentView, nextSessionTitleView, nextSessionView, lastSessionTitleView, lastSessionView, presentTitleView, presentView;
    private TextView levelTitleView, levelView, timeTitleView, timeView;
    private TextView messageView;
    private JustifiedTextView descView;
    /**
     * Taken from StatisticsPrefs in onCreateView. It supplies the user id for the URL and the
     * active position for the header, and bindProfile writes the period id back into it.
     */
    private StatisticsStore userStore;
    private LinearLayout periodLayout;
    private RelativeLayout messageLayout;
    /**
     * Loaded from the app's assets on every onCreateView. messageView uses bhomaFont and every
     * other view uses vazirFont.
     */
    private Typeface vazirFont, bhomaFont;
    private StatisticsPrefs dataHelper;
    private Button sessionButton, medicalButton, surveyButton, recordButton;
    private String param1;
    private String param2;
    private CircleImageView userImage, periodUserImage, editUserImage;
    /**
     * Non-null while a fetch runs, so repeated loadProfile calls do nothing until onPostExecute or
     * onCancelled clears it.
     */
    private ProfileFetchTask fetchTask = null;

    public ProfileFragment() {

    }

    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadProfile() {
        if (fetchTask != null) return;
        if (ResponseParser.isNetworkConnected(getContext())) {
            // The user id fills the placeholder in overviewUrl. String.format ignores extra
            // arguments, so if the pattern has no placeholder the id is silently dropped. If the
            // pattern's placeholder type does not match the id, String.format throws.
            String url = String.format(AppData.Urls.overviewUrl, userStore.getUserId());
            fetchTask = new ProfileFetchTask(url);
            fetchTask.execute((Void) null);
        } else {
            ResponseParser.showWifiSettingsDialog(24, getActivity(), getContext());
        }
    }

    /**
     * Shows the first entry of AppData.periodDetails. If the list is empty or a getter fails, the
     * exception is swallowed. Views not yet set keep their previous text.
     */
    private void bindProfile() {
        try {
            ScoreCard period = AppData.periodDetails.get(0);
            // The period id is saved before any view is filled, so it is stored even if a later
            // setter throws inside this try.
            userStore.setPeriodId(String.valueOf(period.getId()));
            scoreView.setText(period.getScore());
            periodNameView.setText(period.getName());
            descView.setText(period.getDescription());
            // The total session count is joined to the fixed label by string concatenation, so a
            // null count appears as the text "null".
            String s = "تعداد کل جلسات : " + period.getAllSessions();
            allSessionView.setText(s);
            absentView.setText(period.getAbsent());
            levelView.setText(period.getLevel());
            presentView.setText(period.getPresent());
            lastSessionView.setText(period.getLastSession());
            nextSessionView.setText(period.getNextSession());

            // timeView shows the range from the start time to the end time.
            s = "از " + period.getTimeStart() + " الی " + period.getTimeEnd();
            timeView.setText(s);
        }
        catch (Exception e){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, which adds it to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        vazirFont = Typeface.createFromAsset(getActivity().getAssets(), "font/vazir.ttf");
        bhomaFont = Typeface.createFromAsset(getActivity().getAssets(), "font/bhoma.ttf");
        // userStore must be assigned here, before bindUserHeader and loadProfile, because both
        // read from it.
        dataHelper = new StatisticsPrefs(getContext());
        userStore = dataHelper.getStore();

        nameView = (TextView) view.findViewById(R.id.fp_tv_name_user);
        scoreView = (TextView) view.findViewById(R.id.fp_tv_score);
        scoreTitleView = (TextView) view.findViewById(R.id.fp_tv_title_score);
        swimmingScoreView = (TextView) view.findViewById(R.id.fp_tv_score_swimming);
        periodNameView = (TextView) view.findViewById(R.id.fp_tv_name_period);
        periodTitleView = (TextView) view.findViewById(R.id.fp_tv_title_period);
        descView = (JustifiedTextView) view.findViewById(R.id.fp_tv_desc_period);
        periodDescTitleView = (TextView) view.findViewById(R.id.fp_tv_title_desc_period);
        allSessionView = (TextView) view.findViewById(R.id.fp_tv_allSession);
        absentView = (TextView) view.findViewById(R.id.fp_tv_absent);
        absentTitleView = (TextView) view.findViewById(R.id.fp_tv_title_absent);
        presentView = (TextView) view.findViewById(R.id.fp_tv_peresent);
        presentTitleView = (TextView) view.findViewById(R.id.fp_tv_title_peresent);
        nextSessionView = (TextView) view.findViewById(R.id.fp_tv_nextsession);
        nextSessionTitleView = (TextView) view.findViewById(R.id.fp_tv_title_nextsession);
        lastSessionView = (TextView) view.findViewById(R.id.fp_tv_lastsession);
        lastSessionTitleView = (TextView) view.findViewById(R.id.fp_tv_title_lastsession);
        levelTitleView = (TextView) view.findViewById(R.id.fp_tv_title_level_period);
        timeTitleView = (TextView) view.findViewById(R.id.fp_tv_title_time);
        timeView = (TextView) view.findViewById(R.id.fp_tv_time);
        levelView = (TextView) view.findViewById(R.id.fp_tv_level_period);
        messageView = (TextView) view.findViewById(R.id.fp_tv_msg_profile);
        userImage = (CircleImageView) view.findViewById(R.id.fp_img_Users);
        editUserImage = (CircleImageView) view.findViewById(R.id.fp_img_edit_user);
        periodUserImage = (CircleImageView) view.findViewById(R.id.fp_img_show_period_user);
        sessionButton = (Button) view.findViewById(R.id.fp_btn_session);
        medicalButton = (Button) view.findViewById(R.id.fp_btn_medical);
        surveyButton = (Button) view.findViewById(R.id.fp_btn_survey);
        recordButton = (Button) view.findViewById(R.id.fp_btn_record);
        periodLayout = (LinearLayout) view.findViewById(R.id.fp_linear_period);
        messageLayout = (RelativeLayout) view.findViewById(R.id.fp_linear_msg_profile);

        nameView.setTypeface(vazirFont);
        scoreView.setTypeface(vazirFont);
        scoreTitleView.setTypeface(vazirFont);
        swimmingScoreView.setTypeface(vazirFont);
        periodNameView.setTypeface(vazirFont);
        periodTitleView.setTypeface(vazirFont);
        // descView is a JustifiedTextView, so this line and the three styling lines below use that
        // view's own setters rather than the TextView ones.
        descView.setTypeFace(vazirFont);
        periodDescTitleView.setTypeface(vazirFont);
        allSessionView.setTypeface(vazirFont);
        absentView.setTypeface(vazirFont);
        absentTitleView.setTypeface(vazirFont);
        presentView.setTypeface(vazirFont);
        presentTitleView.setTypeface(vazirFont);
        nextSessionView.setTypeface(vazirFont);
        nextSessionTitleView.setTypeface(vazirFont);
        lastSessionView.setTypeface(vazirFont);
        lastSessionTitleView.setTypeface(vazirFont);
        sessionButton.setTypeface(vazirFont);
        medicalButton.setTypeface(vazirFont);
        surveyButton.setTypeface(vazirFont);
        levelTitleView.setTypeface(vazirFont);
        levelView.setTypeface(vazirFont);
        timeTitleView.setTypeface(vazirFont);
        timeView.setTypeface(vazirFont);
        messageView.setTypeface(bhomaFont);
        recordButton.setTypeface(vazirFont);

        descView.setTextColor(Color.parseColor("#E7E7E7"));
        descView.setLineSpacing(14);
        // With COMPLEX_UNIT_SP the size is 14 scaled pixels, so it follows the user's font-size
        // setting.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Each button below starts its activity with no extras and expects no result. The edit
        // image is the only one started for a result.
        sessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SessionActivity.class));
            }
        });

        medicalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MedicalActivity.class));
            }
        });

        surveyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),SurveyActivity.class));
            }
        });
        editUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RegistrationActivity.class);
                // The active position goes under the key user_pos_Profile. Request code 20 is the
                // value onActivityResult checks before redrawing the header.
                intent.putExtra("user_pos_Profile", userStore.getActivePosition());
                startActivityForResult(intent, 20);
            }
        });
        periodUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PeriodBuyActivity.class));
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RecordTypeActivity.class));
            }
        });
        // The header is drawn from local data before the network fetch starts, so it shows even
        // when loadProfile fails. It throws if AppData.members has no entry at the active
        // position.
        bindUserHeader();

        loadProfile();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled result, leaves the header as it is.
        if (20 == requestCode && resultCode == Activity.RESULT_OK) {
            bindUserHeader();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Fills the header from AppData.members at the active position. That position must be a valid
     * index. Nothing here catches an exception, unlike bindProfile.
     */
    public void bindUserHeader() {
        DetailRecord record = AppData.members.get(Integer.valueOf(userStore.getActivePosition()));
        nameView.setText(record.getFirstName() + " "+record.getLastName());
        String s = "نمره شناگر : " + record.getScore();
        swimmingScoreView.setText(s);
        // The image URL is the upload base followed by the record's image name.
        String url = AppData.Urls.uploadAssetsUrl + record.getImage();
        // The image name is passed both on its own and as the tail of the URL built above.
        // R.drawable.user is given for both drawable arguments.
        ResponseParser.loadImage(getContext(), "", record.getImage(), userImage, url, 0, 0, R.drawable.user, R.drawable.user);
    }

    public class ProfileFetchTask extends AsyncTask<Void, Void, Boolean> {
        private final String url;
        private ProgressDialog progressDialog;

        ProfileFetchTask(String url) {
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("GET");
                // Sends the request without checking the status. An error status makes
                // getInputStream throw, and the catch turns that into false.
                con.getResponseCode();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                // Lines are appended without their line breaks before the whole body goes to the
                // parser.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                // Whatever parsePeriodDetailList returns decides which layout onPostExecute shows.
                return ResponseParser.parsePeriodDetailList(response.toString(), getContext());

            } catch (Exception ignored) {
            }
            // Reached only after an exception, which sends onPostExecute down the failure branch.
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("در حال دریافت اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user, so it blocks the screen until the task
            // ends or is cancelled.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared before anything else so that a later loadProfile call can fetch again.
            fetchTask = null;
            progressDialog.dismiss();
            if (success) {
                // The two layouts always switch together, so exactly one of them is visible after
                // each finished fetch. bindProfile runs only on success, because it reads
                // AppData.periodDetails.
                periodLayout.setVisibility(View.VISIBLE);
                messageLayout.setVisibility(View.GONE);
                bindProfile();
            }else{
                // On failure, the period views keep any values from an earlier bind, but the
                // layout that holds them is hidden.
                periodLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Cancellation clears the guard and the dialog but leaves both layouts as they were.
         */
        @Override
        protected void onCancelled() {
            fetchTask = null;
            progressDialog.dismiss();
        }
    }
}
