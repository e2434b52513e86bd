/*
 * Shows the about screen, colors its text and five buttons, and turns each button press into
 * navigation: the mail button opens another fragment in this app, and the rest launch external
 * VIEW intents. onViewCreated binds the views and registers this fragment as their click listener,
 * then calls displayUpdate(false) for the first coloring. After that, the base class's receiver
 * calls displayUpdate(true) whenever display preferences change. For the store and social buttons
 * an app-specific URI is tried first, and a web URL is used when that attempt throws.
 */
package com.dorvato.sepan.gotinclone2.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvato.sepan.gotinclone2.R;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    Button btnMail, btnMalper, btnDengBide, btnFacebook, btnTwitter;
    TextView tvText;

    /**
     * The flag is ignored: the same text color goes to the text and to all five buttons. The views
     * must already be bound by onViewCreated.
     */
    @Override
    public void displayUpdate(boolean broadcast) {
        tvText.setTextColor(activityListener.getTextColor());
        btnMail.setTextColor(activityListener.getTextColor());
        btnTwitter.setTextColor(activityListener.getTextColor());
        btnFacebook.setTextColor(activityListener.getTextColor());
        btnMalper.setTextColor(activityListener.getTextColor());
        btnDengBide.setTextColor(activityListener.getTextColor());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Replaces the empty title that BaseFragment.onCreate set earlier.
        activityListener.getActivity().setTitle(getString(R.string.title_about));

        tvText=view.findViewById(R.id.tvText);
        btnMail=view.findViewById(R.id.btnMail);
        btnMail.setOnClickListener(this);
        btnDengBide=view.findViewById(R.id.btnDengBide);
        btnDengBide.setOnClickListener(this);
        btnMalper=view.findViewById(R.id.btnMalper);
        btnMalper.setOnClickListener(this);
        btnFacebook=view.findViewById(R.id.btnFacebook);
        btnFacebook.setOnClickListener(this);
        btnTwitter=view.findViewById(R.id.btnTwitter);
        btnTwitter.setOnClickListener(this);

        // The first coloring pass. It runs after every view lookup so that no field is still null.
        displayUpdate(false);
    }

    @Override
    public void onClick(View v) {

        // A view id that matches no case is ignored.
        switch (v.getId()){
            case R.id.btnMail:
                activityListener.openFragment(new SendMailFragment());
                break;
            case R.id.btnMalper:
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://songbook.example/")));
                break;
            case R.id.btnDengBide:
                try {
                    // The market: URI needs an installed store app. If no activity can handle it,
                    // startActivity throws ActivityNotFoundException, and the catch opens the same
                    // package id as a web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activityListener.getActivity().getApplicationContext().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + activityListener.getActivity().getApplicationContext().getPackageName())));
                }
                break;
            case R.id.btnFacebook:
                try {
                    // getPackageInfo throws when the app is not installed. The broad catch also
                    // covers a failing startActivity, and either way the web page opens instead.
                    activityListener.getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/0000000000000000")));
                }catch (Exception e){
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/examplesongbook")));
                }
                break;
            case R.id.btnTwitter:
                try{
                    // Same pattern as the Facebook case: check that the app is installed, open its
                    // own URI, and fall back to the web profile on any exception.
                    activityListener.getActivity().getPackageManager().getPackageInfo("com.twitter.android",0);
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name=examplesongbook")));
                }catch (Exception e){
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/#!/examplesongbook")));
                }
                break;
        }

    }

    @Override
    public int getFragmentResId() {
        return R.layout.fragment_about;
    }

    /**
     * Left empty, so a language-change broadcast changes nothing on this screen.
     */
    @Override
    public void setTextsAccordingToLanguage() {

    }
}
