/*
 * Shows one news item passed in the launching Intent's extras: a title, justified body text, an
 * optional link row and an image loaded from the server. Each extra is optional; a missing one
 * keeps its empty-string default.
 */
package com.sytario.orca.Main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.JustifiedTextView;
import com.sytario.orca.sai.ResponseParser;
import com.sytario.orca.sai.TouchImageView;

public class NewsActivity extends AppCompatActivity {
    private TouchImageView image;
    private JustifiedTextView text;
    private Typeface font;
    /**
     * Empty defaults make a missing extra show blank text and hide the link row.
     */
    private String newsTitle = "", newsText = "", newsImage = "",
            newsLink = "";
    private TextView txtTitle, txtLink;
    private LinearLayout layoutLink;
    private StatisticsPrefs dataStore;
    private StatisticsStore session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configure the global variables.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Bundle extras = getIntent().getExtras();
        // With no extras at all, every field keeps its default.
        if (extras != null) {
            if (extras.containsKey("an_title_news"))
                newsTitle = extras.getString("an_title_news");
            if (extras.containsKey("an_content_news"))
                newsText = extras.getString("an_content_news");
            if (extras.containsKey("an_pic_news"))
                newsImage = extras.getString("an_pic_news");
            if (extras.containsKey("an_link_news"))
                newsLink = extras.getString("an_link_news");
        }
        this.font = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");
        dataStore = new StatisticsPrefs(getApplicationContext());
        session = dataStore.getStore();
        txtTitle = (TextView) findViewById(R.id.an_tv_news);
        txtLink = (TextView) findViewById(R.id.an_tv_link_news);
        this.image = (TouchImageView) findViewById(R.id.an_img_news);
        this.text = (JustifiedTextView) findViewById(R.id.an_tv_content_news);
        layoutLink = (LinearLayout) findViewById(R.id.an_linear_link);
        text.setTypeFace(this.font);
        txtLink.setTypeface(this.font);
        text.setLineSpacing(14);
        // JustifiedTextView takes its font, spacing and size through its own setters, with the
        // size given in sp.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        txtLink.setText(newsLink);
        // An empty link hides the whole link row instead of showing a blank line.
        layoutLink.setVisibility(newsLink.equals("") ? View.GONE : View.VISIBLE);
        txtTitle.setText(newsTitle);
        text.setText(newsText);
        // The image name is appended to uploadUrl, so a base of "…/upload/" and a name of "n.jpg"
        // give "…/upload/n.jpg". With no image extra, the base alone is used.
        String address = AppData.Urls.uploadUrl + newsImage;
        // logo1 is passed in both drawable slots, matching how the main screen passes
        // R.drawable.user twice.
        ResponseParser.loadImage(this, "", newsImage, this.image, address, 0, 0, R.drawable.logo1, R.drawable.logo1);
    }
}
