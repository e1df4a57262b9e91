/*
 * Builds the about screen from fragment_about. It loads two asset fonts, styles the titles, the
 * four names and the two justified text blocks, and attaches click listeners that send the user
 * elsewhere. The program title and site line open the site_info string with a view intent. The
 * four call images and four messenger images hand per-user string resources to ResponseParser. The
 * three pool buttons start MapsActivity with a fixed latitude, longitude and title. Arguments
 * stored by newInstance are copied into fields in onCreate, which the lifecycle runs before
 * onCreateView.
 */
package com.sytario.orca.Main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sytario.orca.Gps.MapsActivity;
import com.sytario.orca.R;
import com.sytario.orca.sai.JustifiedTextView;
import com.sytario.orca.sai.ResponseParser;

import de.hdodenhof.circleimageview.CircleImageView;

public class AboutFragment extends Fragment {
    /**
     * Both fonts are reloaded on every onCreateView. vazir is used for the team title, names and
     * body text, and bhoma for the program title and site line.
     */
    private Typeface vazirTypeface, bhomaTypeface;
    private TextView siteProgram, titleProgram;
    private TextView sajadPool, abiHashtomPool, hotelHomaPool, titleTim;
    private String mParam1, mParam2;
    private CircleImageView callUser1Image, callUser2Image, callUser3Image, callUser4Image,
            telegramUser1Image, telegramUser2Image,
            telegramUser3Image, telegramUser4Image;
    private TextView nameUser1, nameUser2, nameUser3, nameUser4;
    /**
     * Custom justified text views. They take the font through setTypeFace, with a capital F,
     * rather than TextView's setTypeface.
     */
    private JustifiedTextView commentAbout, comment1About;
    private ImageButton sajadPoolButton, hotelHomaPoolButton, abiHashtomPoolButton;

    /**
     * Puts the two strings in the arguments Bundle under param1 and param2, so they survive the
     * system recreating the fragment and can be read back in onCreate.
     */
    public static AboutFragment newInstance(String param1, String param2) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container only supplies layout params.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Asset paths are relative to the app's assets folder. getActivity() is non-null here
        // because onCreateView runs while the fragment is attached.
        bhomaTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/bhoma.ttf");
        vazirTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/vazir.ttf");
        // Every lookup is cast without a check. Each id must exist in fragment_about with a
        // matching view type, or a later call fails with a NullPointerException or
        // ClassCastException.
        titleTim = (TextView) view.findViewById(R.id.fau_tv_title_tim);
        titleProgram = (TextView) view.findViewById(R.id.fh_tv_title_program);
        siteProgram = (TextView) view.findViewById(R.id.fh_tv_site_program);
        sajadPool = (TextView) view.findViewById(R.id.fh_tv_sajad_pool);
        hotelHomaPool = (TextView) view.findViewById(R.id.fh_tv_hotel_homa_pool);
        abiHashtomPool = (TextView) view.findViewById(R.id.fh_tv_abi_hashtom_pool);
        callUser1Image = (CircleImageView) view.findViewById(R.id.fh_img_call_user1);
        callUser2Image = (CircleImageView) view.findViewById(R.id.fh_img_call_user2);
        callUser3Image = (CircleImageView) view.findViewById(R.id.fh_img_call_user3);
        callUser4Image = (CircleImageView) view.findViewById(R.id.fh_img_call_user4);
        telegramUser1Image = (CircleImageView) view.findViewById(R.id.fh_img_telegram_user1);
        telegramUser2Image = (CircleImageView) view.findViewById(R.id.fh_img_telegram_user2);
        telegramUser3Image = (CircleImageView) view.findViewById(R.id.fh_img_telegram_user3);
        telegramUser4Image = (CircleImageView) view.findViewById(R.id.fh_img_telegram_user4);
        nameUser1 = (TextView) view.findViewById(R.id.fh_tv_name_user1);
        nameUser2 = (TextView) view.findViewById(R.id.fh_tv_name_user2);
        nameUser3 = (TextView) view.findViewById(R.id.fh_tv_name_user3);
        nameUser4 = (TextView) view.findViewById(R.id.fh_tv_name_user4);
        commentAbout = (JustifiedTextView) view.findViewById(R.id.fh_tv_comment_about);
        comment1About = (JustifiedTextView) view.findViewById(R.id.fh_tv_comment1_about);
        sajadPoolButton = (ImageButton) view.findViewById(R.id.fh_imgb_sajad_pool);
        hotelHomaPoolButton = (ImageButton) view.findViewById(R.id.fh_imgb_hotel_homa_pool);
        abiHashtomPoolButton = (ImageButton) view.findViewById(R.id.fh_imgb_abi_hashtom_pool);

        titleTim.setTypeface(vazirTypeface);
        titleProgram.setTypeface(bhomaTypeface);
        siteProgram.setTypeface(bhomaTypeface);
        nameUser1.setTypeface(vazirTypeface);
        nameUser2.setTypeface(vazirTypeface);
        nameUser3.setTypeface(vazirTypeface);
        nameUser4.setTypeface(vazirTypeface);
        commentAbout.setTypeFace(vazirTypeface);
        comment1About.setTypeFace(vazirTypeface);

        // Both comment blocks get the same styling: light grey text, the about or about1 string
        // resource, a line spacing argument of 14, and a 14sp size.
        commentAbout.setTextColor(Color.parseColor("#E7E7E7"));
        commentAbout.setText(getResources().getString(R.string.about));
        commentAbout.setLineSpacing(14);
        commentAbout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        comment1About.setTextColor(Color.parseColor("#E7E7E7"));
        comment1About.setText(getResources().getString(R.string.about1));
        comment1About.setLineSpacing(14);
        comment1About.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Builds an ACTION_VIEW intent whose data is the site_info string parsed as a URI, so the
        // system picks an app that can show it. If no installed app handles that URI,
        // startActivity throws ActivityNotFoundException.
        titleProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.site_info)));
                startActivity(i);
            }
        });

        // Uses the same intent as the title listener, so changing the site_info resource changes
        // both.
        siteProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.site_info)));
                startActivity(i);
            }
        });

        // Each call image passes its own tel_userN string and the current context to
        // ResponseParser.dialPhone. The four listeners differ only in that index, so adding a
        // member means a new id, a new string and another copy of this block.
        callUser1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.dialPhone(getString(R.string.tel_user1), getContext());
            }
        });

        callUser2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.dialPhone(getString(R.string.tel_user2), getContext());
            }
        });

        callUser3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.dialPhone(getString(R.string.tel_user3), getContext());
            }
        });

        callUser4Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.dialPhone(getString(R.string.tel_user4), getContext());
            }
        });

        // Each messenger image passes its telegram_userN string and a fixed app package name to
        // ResponseParser.openUriInPackage. The URI is aimed at that one package.
        telegramUser1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.openUriInPackage(getString(R.string.telegram_user1),
                        "org.telegram.messenger", getContext());
            }
        });

        telegramUser2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.openUriInPackage(getString(R.string.telegram_user2),
                        "org.telegram.messenger", getContext());
            }
        });

        telegramUser3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.openUriInPackage(getString(R.string.telegram_user3),
                        "org.telegram.messenger", getContext());
            }
        });

        telegramUser4Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.openUriInPackage(getString(R.string.telegram_user4),
                        "org.telegram.messenger", getContext());
            }
        });
        // Each pool button starts MapsActivity with three extras: maps_latitude and maps_longitude
        // as doubles and maps_title as the label. The key names must match what MapsActivity
        // reads. This button sends 36.32213, 59.545934.
        sajadPoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double literals store double extras, so the receiver has to read them as
                // doubles; reading them as float or String finds nothing.
                Intent intent = new Intent(getContext(), MapsActivity.class);
                intent.putExtra("maps_latitude", 36.32213);
                intent.putExtra("maps_longitude", 59.545934);
                intent.putExtra("maps_title", "استخر سجاد");
                startActivity(intent);
            }
        });
        // Same three extras, with 36.351224, 59.526107 and its own title.
        abiHashtomPoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MapsActivity.class);
                intent.putExtra("maps_latitude", 36.351224);
                intent.putExtra("maps_longitude", 59.526107);
                intent.putExtra("maps_title", "استخر آبی هشتم");
                startActivity(intent);
            }
        });
        // Same three extras, with 36.319915, 59.563508 and its own title.
        hotelHomaPoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MapsActivity.class);
                intent.putExtra("maps_latitude", 36.319915);
                intent.putExtra("maps_longitude", 59.563508);
                intent.putExtra("maps_title", "استخر هتل هما 2");
                startActivity(intent);
            }
        });

        // The listeners capture the fragment, so getString and getContext are called at click
        // time, not when the listeners are set up.
        return view;
    }

    /**
     * getArguments() is null when the fragment was built with the plain constructor instead of
     * newInstance. In that case both fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }
}
