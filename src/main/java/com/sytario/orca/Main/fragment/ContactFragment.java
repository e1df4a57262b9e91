/*
 * Shows the contact screen from fragment_contact_us. It sets one asset font on the text views and
 * the survey button, fills a justified address block, and turns rows and icons into outbound
 * actions. The phone row hands the tel string to ResponseParser.dialPhone. The site row opens the
 * site string through ACTION_VIEW, and the email row offers a send chooser. The two social icons
 * pass a URI string and an app package to ResponseParser.openUriInPackage, and the survey button
 * opens PollAlertActivity. Arguments from newInstance are copied into fields in onCreate before
 * the view is built.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytario.orca.Main.Register.PollAlertActivity;
import com.sytario.orca.R;
import com.sytario.orca.sai.JustifiedTextView;
import com.sytario.orca.sai.ResponseParser;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactFragment extends Fragment {

    private Typeface vazirTypeface, bhomaTypeface;
    private JustifiedTextView addContact;
    private TextView titleAddContact, titlePhoneContact, phoneContact;
    private TextView titleEmailContact, emailContact, titleSiteContact, siteContact;
    private Button surveyButton;
    private String mParam1, mParam2;
    private CircleImageView instagramImage, telegramImage;
    private LinearLayout siteContactLayout, emailContactLayout, phoneContactLayout;

    /**
     * Stores the two strings under param1 and param2 in the arguments Bundle, which onCreate reads
     * back and which survives the system recreating the fragment.
     */
    public static ContactFragment newInstance(String param1, String param2) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        bhomaTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/bhoma.ttf");
        vazirTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/vazir.ttf");
        // Casts are unchecked, so each id must name a view of the cast type in
        // fragment_contact_us.
        addContact = (JustifiedTextView) view.findViewById(R.id.fp_tv_add_contact);
        titleAddContact = (TextView) view.findViewById(R.id.fp_tv_title_add_contact);
        titlePhoneContact = (TextView) view.findViewById(R.id.fp_tv_title_phone_contact);
        phoneContact = (TextView) view.findViewById(R.id.fp_tv_phone_contact);
        titleEmailContact = (TextView) view.findViewById(R.id.fp_tv_title_email_contact);
        emailContact = (TextView) view.findViewById(R.id.fp_tv_email_contact);
        titleSiteContact = (TextView) view.findViewById(R.id.fp_tv_title_site_contact);
        siteContact = (TextView) view.findViewById(R.id.fp_tv_site_contact);
        surveyButton = (Button) view.findViewById(R.id.fc_btn_survey);
        instagramImage = (CircleImageView) view.findViewById(R.id.fh_img_instagram);
        telegramImage = (CircleImageView) view.findViewById(R.id.fh_img_telegram);
        // The whole row layouts are looked up, not just their text views, so a tap anywhere on a
        // row runs its action.
        siteContactLayout = (LinearLayout) view.findViewById(R.id.fp_linear_site_contact);
        emailContactLayout = (LinearLayout) view.findViewById(R.id.fp_linear_email_contact);
        phoneContactLayout = (LinearLayout) view.findViewById(R.id.fp_linear_phone_contact);

        // The justified view uses its own setTypeFace method, while the plain views and the button
        // use setTypeface.
        addContact.setTypeFace(vazirTypeface);
        titleAddContact.setTypeface(vazirTypeface);
        titlePhoneContact.setTypeface(vazirTypeface);
        phoneContact.setTypeface(vazirTypeface);
        titleEmailContact.setTypeface(vazirTypeface);
        emailContact.setTypeface(vazirTypeface);
        titleSiteContact.setTypeface(vazirTypeface);
        siteContact.setTypeface(vazirTypeface);
        surveyButton.setTypeface(vazirTypeface);

        // Address block: white text from the address string, a line spacing argument of 15, and a
        // 14sp size.
        addContact.setTextColor(Color.parseColor("#FFFFFF"));
        addContact.setText(getResources().getString(R.string.address));
        addContact.setLineSpacing(15);
        addContact.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        phoneContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.dialPhone(getString(R.string.tel), getContext());
            }
        });
        siteContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the site string as a URI with ACTION_VIEW. startActivity throws
                // ActivityNotFoundException when no app can show it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.site)));
                startActivity(i);
            }
        });
        emailContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL is given a one-element String array, which is the form that extra
                // expects for recipients. The text/html type limits the chooser to apps that
                // accept that type, and createChooser shows the picker titled Email: every time
                // instead of using a default app.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
                email.setType("text/html");
                startActivity(Intent.createChooser(email, "Email:"));
            }
        });
        // Opens PollAlertActivity with no extras.
        surveyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PollAlertActivity.class);
                startActivity(intent);
            }
        });
        // Both social icons pass a URI string and the package that should open it to
        // ResponseParser.openUriInPackage.
        telegramImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.openUriInPackage(getString(R.string.telegram), "org.telegram.messenger", getContext());
            }
        });
        instagramImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseParser.openUriInPackage(getString(R.string.instagram), "com.instagram.android", getContext());
            }
        });

        return view;
    }

    /**
     * getArguments() is null when the fragment was made without newInstance. In that case both
     * fields stay null.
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
