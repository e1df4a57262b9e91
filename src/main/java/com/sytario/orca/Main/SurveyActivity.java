/*
 * Opens a survey page in a WebView. The address is AppData.Urls.SURVEY with the stored period id
 * and user id filled into its format placeholders, in that order.
 */
package com.sytario.orca.Main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;

public class SurveyActivity extends AppCompatActivity {

    private StatisticsPrefs storage;
    private StatisticsStore userInfo;
    private WebView webView;
    private String url = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        storage = new StatisticsPrefs(getApplicationContext());
        userInfo = storage.getStore();
        webView = (WebView) findViewById(R.id.as_web_survey);


        url = String.format(AppData.Urls.SURVEY, userInfo.getPeriodId(), userInfo.getUserId());
        // JavaScript is enabled, and overview mode together with wide viewport lets the page scale
        // to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(url);

    }
}
