/*
 * onCreateView binds the views, fills up to three swimmer cards from AppData.bestSwimmers, and
 * then builds the slider before its dots. The adapter, the dots and each page all read
 * AppData.news directly instead of a copy, so that list must be set before the view is created and
 * must not change size without the dots being rebuilt. A java.util.Timer drives auto-sliding on a
 * background thread and posts each step to the UI thread. onPageSelected cancels and reschedules
 * the timer on every page change, and onDestroyView cancels it. The typefaces are static so that
 * the nested page fragments can use the fonts loaded by the host.
 */
package com.sytario.orca.Main.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytario.orca.AppData;
import com.sytario.orca.Main.MainActivity;
import com.sytario.orca.Main.NewsActivity;
import com.sytario.orca.Main.SwimmingBetterActivity;
import com.sytario.orca.R;
import com.sytario.orca.model.ReportRecord;
import com.sytario.orca.model.SwimmerStats;
import com.sytario.orca.sai.ResponseParser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen: a news slider that moves on by itself, with one dot per slide, plus cards for the
 * first three entries of AppData.bestSwimmers.
 */
public class HomeFragment extends Fragment {
    private LinearLayout swimLayout1, swimLayout2, swimLayout3;
    /**
     * Static so that NewsPageFragment, a static nested class with no reference to this fragment,
     * can read vazirTypeface. Both are reassigned on every onCreateView.
     */
    private static Typeface vazirTypeface, bhomaTypeface;
    private TextView nameSwim1, nameSwim2, nameSwim3, titleSwim;
    private TextView recordSwim1, recordSwim2, recordSwim3;
    private Button moreSwimmingButton;
    private MainActivity activity;
    private CircleImageView swimImage1, swimImage2, swimImage3;
    /**
     * Null whenever no auto-slide is scheduled. startAutoSlide relies on that to avoid starting a
     * second timer.
     */
    private Timer newsTimer;
    private ViewPager newsPager;
    private NewsPagerAdapter newsAdapter;
    LinearLayout dotsLayout;
    /**
     * One ImageView per news item, in the same order as AppData.news. updateDots indexes it by
     * page position.
     */
    private List<ImageView> dotsList;

    /**
     * Public no-argument constructor, which the system uses to recreate the fragment.
     */
    public HomeFragment() {

    }

    /**
     * Creates the fragment without setting arguments, so param1 and param2 are not stored.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Rebuilds the dots from AppData.news. It must run after setupPager, because recreateDots
     * goes through newsAdapter.
     */
    private void refreshNews() {
        if (AppData.news != null) {
            newsAdapter.recreateDots();
        }
        createDots();
        // Marks the pager's current page, which is 0 right after setupPager.
        updateDots(newsPager.getCurrentItem());
    }

    /**
     * The adapter uses the child fragment manager because the pages are fragments nested inside
     * this one. The method then shows the first page and starts the timer.
     */
    private void setupPager() {
        newsAdapter = new NewsPagerAdapter(getChildFragmentManager());
        newsPager.setAdapter(newsAdapter);
        newsPager.setCurrentItem(0);
        startAutoSlide();
    }

    // Moves the news slider one page forward every five seconds, wrapping to the first page
    private void startAutoSlide() {
        // The null check keeps at most one timer. Callers that want a restart cancel it and null
        // the field first, as onPageSelected does.
        if (newsTimer == null) {
            newsTimer = new Timer();
            // The first run comes after 5000 ms and then every 5000 ms, on the timer's own
            // background thread, which cannot touch views directly.
            newsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The fragment may be detached by the time the timer fires; a null activity
                    // skips this tick.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isAdded stops the step if the fragment left its activity while the
                            // posted Runnable was waiting.
                            if (isAdded()) {
                                // Advances by one until the last index, then wraps. With 4 items
                                // the pages go 0, 1, 2, 3, 0. With 0 items getCount() - 1 is -1,
                                // so the else branch sets page 0.
                                if (newsPager.getCurrentItem() < newsPager.getAdapter().getCount() - 1)
                                    newsPager.setCurrentItem(newsPager.getCurrentItem() + 1);
                                else newsPager.setCurrentItem(0);
                            }
                        }
                    });
                }
            }, 5000, 5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer goes with the pager it moves; onCreateView starts a new one.
        newsTimer.cancel();
        newsTimer = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        newsPager = (ViewPager) view.findViewById(R.id.vp_news);
        dotsLayout = (LinearLayout) view.findViewById(R.id.fh_ll_dotsNews);
        moreSwimmingButton = (Button) view.findViewById(R.id.fh_btn_more_swimming);
        nameSwim1 = (TextView) view.findViewById(R.id.fh_tv_name_swim1);
        nameSwim2 = (TextView) view.findViewById(R.id.fh_tv_name_swim2);
        nameSwim3 = (TextView) view.findViewById(R.id.fh_tv_name_swim3);
        recordSwim1 = (TextView) view.findViewById(R.id.fh_tv_record_swim1);
        recordSwim2 = (TextView) view.findViewById(R.id.fh_tv_record_swim2);
        recordSwim3 = (TextView) view.findViewById(R.id.fh_tv_record_swim3);
        swimImage1 = (CircleImageView) view.findViewById(R.id.fh_img_swim);
        swimImage2 = (CircleImageView) view.findViewById(R.id.fh_img_swim2);
        swimImage3 = (CircleImageView) view.findViewById(R.id.fh_img_swim3);
        titleSwim = (TextView) view.findViewById(R.id.fh_tv_title_swim);
        swimLayout1 = (LinearLayout) view.findViewById(R.id.fh_linear_swim1);
        swimLayout2 = (LinearLayout) view.findViewById(R.id.fh_linear_swim2);
        swimLayout3 = (LinearLayout) view.findViewById(R.id.fh_linear_swim3);

        // Writes the static fonts shared with NewsPageFragment. This runs before setupPager
        // creates any page.
        bhomaTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/bhoma.ttf");
        vazirTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/vazir.ttf");

        moreSwimmingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SwimmingBetterActivity.class);
                startActivity(intent);
            }
        });

        // Fires for swipes and for the timer's own setCurrentItem calls alike, so each change
        // pushes the next automatic step a full 5 seconds away.
        newsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Restart the auto-slide delay after every page change
                newsTimer.cancel();
                newsTimer = null;
                startAutoSlide();
                updateDots(position);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        nameSwim1.setTypeface(vazirTypeface);
        nameSwim2.setTypeface(vazirTypeface);
        nameSwim3.setTypeface(vazirTypeface);
        recordSwim1.setTypeface(vazirTypeface);
        recordSwim2.setTypeface(vazirTypeface);
        recordSwim3.setTypeface(vazirTypeface);
        moreSwimmingButton.setTypeface(vazirTypeface);
        titleSwim.setTypeface(bhomaTypeface);
        // Each card has its own try. If there are fewer than three records, only the missing cards
        // are skipped and they keep the layout defaults.
        try {
            // A null bestSwimmers list throws here too and is swallowed the same way, leaving
            // every card at its layout defaults.
            SwimmerStats swimmer = AppData.bestSwimmers.get(0);
            nameSwim1.setText(swimmer.getName());
            recordSwim1.setText(swimmer.getAverage());
            // Card images use uploadAssetsUrl plus the swimmer's image name, while news slides use
            // uploadUrl. R.drawable.user is passed for both drawable arguments.
            String url = AppData.Urls.uploadAssetsUrl + swimmer.getImage();
            ResponseParser.loadImage(getContext(), "", swimmer.getImage(), swimImage1, url, 0, 0, R.drawable.user, R.drawable.user);
        }
        catch (Exception e){

        }
        try {
            SwimmerStats swimmer = AppData.bestSwimmers.get(1);
            nameSwim2.setText(swimmer.getName());
            recordSwim2.setText(swimmer.getAverage());
            String url = AppData.Urls.uploadAssetsUrl + swimmer.getImage();
            ResponseParser.loadImage(getContext(), "", swimmer.getImage(), swimImage2, url, 0, 0, R.drawable.user, R.drawable.user);
        }
        catch (Exception e){

        }
        try {
            SwimmerStats swimmer = AppData.bestSwimmers.get(2);
            nameSwim3.setText(swimmer.getName());
            recordSwim3.setText(swimmer.getAverage());
            String url = AppData.Urls.uploadAssetsUrl + swimmer.getImage();
            ResponseParser.loadImage(getContext(), "", swimmer.getImage(), swimImage3, url, 0, 0, R.drawable.user, R.drawable.user);
        }
        catch (Exception e){

        }
        // The adapter must exist before the dots are rebuilt. AppData.news must be non-null by
        // now, since getCount and createDots both call size() on it.
        setupPager();
        refreshNews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host activity is MainActivity; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();

    }

    // Builds one outline dot per slider item
    public void createDots() {
        // Clears the old dots first so repeated calls do not stack them, then replaces the list
        // with a fresh one.
        dotsLayout.removeAllViews();
        if (dotsList != null)
            dotsList.clear();
        dotsList = new ArrayList<>();
        for (int i = 0; i < AppData.news.size(); i++) {
            ImageView dotView = new ImageView(getContext());
            Drawable drawable = getResources().getDrawable(R.drawable.ic_checkbox_blank_circle_outline);
            dotView.setImageDrawable(drawable);
            // Each dot is a square whose side is the point dimension converted to pixels and
            // truncated to an int.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.point),
                    (int) getResources().getDimension(R.dimen.point));
            dotsLayout.addView(dotView, params);
            dotsList.add(dotView);
        }
    }

    /**
     * Fills the dot at position and outlines the rest. dotsList needs at least
     * AppData.news.size() entries, so createDots must have run for the current list.
     */
    public void updateDots(int position) {
        Resources res = getResources();
        for (int i = 0; i < AppData.news.size(); i++) {
            // A position outside 0 to size - 1 leaves every dot outlined. For example, with 3
            // items and position 1 the dots become outline, filled, outline.
            Drawable drawable = res.getDrawable(i == position ? R.drawable.ic_checkbox_blank_circle : R.drawable.ic_checkbox_blank_circle_outline);
            dotsList.get(i).setImageDrawable(drawable);
        }
    }

    /**
     * An inner class rather than a static one, so recreateDots can call the host's createDots.
     */
    public class NewsPagerAdapter extends FragmentStatePagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter keeps only nearby pages alive and rebuilds the others.
            // Each page receives only its index and reads its data from AppData.news.
            return NewsPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The count is read from AppData.news on every call instead of being copied.
            return AppData.news.size();
        }

        public void recreateDots() {
            createDots();
        }
    }

    /**
     * A static nested fragment, so the system can recreate it with its no-argument constructor.
     * Its only input is the index in its arguments.
     */
    public static class NewsPageFragment extends Fragment {
        /**
         * Set in onCreate, which runs before onCreateView reads it.
         */
        int position;

        /**
         * The index travels in the arguments Bundle under num, so a page restored by the adapter
         * keeps its position.
         */
        static NewsPageFragment newInstance(int num) {
            NewsPageFragment f = new NewsPageFragment();
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.vele_news, container, false);
            ImageView iv = v.findViewById(R.id.vo_iv_prod);
            try {
                // An index past the end of the list, a null list or a failing getter is caught
                // below. The page then shows the bare layout with no click handler.
                final ReportRecord n = AppData.news.get(position);
                TextView head = v.findViewById(R.id.vo_tv_prod);
                head.setText(n.getTitle());
                // Reads the static font that HomeFragment.onCreateView loaded.
                head.setTypeface(vazirTypeface);
                // The slide image is uploadUrl plus the image name. On tap, the news screen gets
                // the title, content, picture and link.
                String url = AppData.Urls.uploadUrl + n.getImage();
                ResponseParser.loadImage(getActivity(), "", n.getImage(), iv, url, 0, 0, R.drawable.logo1, R.drawable.logo1);
                // n is final so the listener can capture it. The intent carries four string extras
                // whose an_ keys must match what NewsActivity reads.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), NewsActivity.class);
                        intent.putExtra("an_title_news", n.getTitle());
                        intent.putExtra("an_content_news", n.getContent());
                        intent.putExtra("an_pic_news", n.getImage());
                        intent.putExtra("an_link_news", n.getLink());
                        startActivity(intent);
                    }
                });
            }
            catch (Exception ignored){

            }
            return v;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to index 1 only when there are no arguments; newInstance always sets
            // them.
            position = getArguments() != null ? getArguments().getInt("num") : 1;
        }

    }
}
