/*
 * Shows a list of courses in a RecyclerView backed by PeriodAdapter and fetches fresh data over
 * HTTP when the view is created. onCreateView first fills the adapter from whatever
 * AppData.courses holds, then calls loadCourses. loadCourses starts a CourseFetchTask if no task
 * is running and the network is up; otherwise it shows the settings dialog. The task reads the
 * response body, hands it to ResponseParser.parseCourseList, and on success refreshCourses pushes
 * AppData.courses into the adapter. The fetchTask field is the only guard against overlapping
 * fetches and is cleared when the task finishes or is cancelled.
 */
package com.sytario.orca.Main.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.adapter.PeriodAdapter;
import com.sytario.orca.R;
import com.sytario.orca.sai.ResponseParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CourseListFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView courseList;
    private PeriodAdapter courseAdapter;
    private String param1;
    private String param2;
    private TextView courseTitle;
    /**
     * Non-null while a fetch is in flight, which makes loadCourses return early. onPostExecute and
     * onCancelled set it back to null.
     */
    private CourseFetchTask fetchTask = null;
    public CourseListFragment() {
    }

    public static CourseListFragment newInstance(String param1, String param2) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If AppData.courses is null, the adapter keeps the data it already has.
     */
    private void refreshCourses(){
        if(AppData.courses != null)
            courseAdapter.setPeriods(AppData.courses);
    }

    private void loadCourses(){
        if (fetchTask != null) return;
        if(ResponseParser.isNetworkConnected(getContext())){
            fetchTask = new CourseFetchTask(AppData.Urls.periodGetUrl);
            fetchTask.execute((Void) null);
        } else {
            ResponseParser.showWifiSettingsDialog(24, getActivity(), getContext());
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_period, container, false);

        courseList = (RecyclerView) view.findViewById(R.id.fc_rvl_course);
        courseTitle = (TextView) view.findViewById(R.id.fc_tv_title_courses);
        courseList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts from whatever AppData.courses holds now, which may be null or left
        // over; refreshCourses replaces it once a fetch succeeds.
        courseAdapter = new PeriodAdapter(AppData.courses,getContext(), this);
        courseList.setAdapter(courseAdapter);
        loadCourses();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }

    }

    public class CourseFetchTask extends AsyncTask<Void, Void, Boolean> {
        private final String url;
        private ProgressDialog progressDialog;

        CourseFetchTask(String url) {
            this.url = url;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("GET");
                // This call sends the request and its status is not checked. An error status shows
                // up as an IOException from getInputStream, which the catch below turns into
                // false.
                con.getResponseCode();
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();
                // readLine strips line breaks, so the body reaches the parser with its lines
                // joined and no separators.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                // The parser's boolean becomes the task result that onPostExecute receives.
                return ResponseParser.parseCourseList(response.toString(), getContext());

            } catch (Exception e) {
            }
            // Reached only when an exception was thrown, so onPostExecute skips the refresh.
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("در حال دریافت اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user and stays up until onPostExecute or
            // onCancelled closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first so that a later loadCourses call can start a new fetch.
            fetchTask = null;
            progressDialog.dismiss();
            if (success) {
                refreshCourses();
            }
        }

        @Override
        protected void onCancelled() {
            fetchTask = null;
            progressDialog.dismiss();
        }
    }
}
