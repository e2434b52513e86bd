/*
 * Shows a contact form with mail, name, subject and message fields and posts it over HTTP when the
 * send menu item is chosen. The click handler checks connectivity, then that no field is blank,
 * then the email format, then the message length, in that order. At the first failure it shows a
 * warning dialog and stops. Otherwise it joins the fields into one message value, posts it with
 * ArgHttp and reports the outcome in a dialog. displayUpdate recolours text, hints, underlines and
 * the image to match the current text colour.
 */
package com.dorvato.sepan.gotinclone2.Fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.dorvato.sepan.arghttp.ArgHttp;
import com.dorvato.sepan.arghttp.CallGisti;
import com.dorvato.sepan.arghttp.PostValues;
import com.dorvato.sepan.gotinclone2.R;
import com.dorvato.sepan.gotinclone2.Utils.Func;
import com.dorvato.sepan.gotinclone2.Views.ArgDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

public class SendMailFragment extends BaseFragment {

    private TextInputEditText tvName;
    private TextInputEditText tvSubject;
    private TextInputEditText tvMessage;
    private TextInputEditText tvMail;
    private ImageView imageView;
    /**
     * Created only when there is no connection at view creation, so it stays null otherwise;
     * displayUpdate and onDestroy check for that.
     */
    private Snackbar snackbar;

    public SendMailFragment() {
    }

    @Override
    public int getFragmentResId() {
        return R.layout.fragment_mail;
    }

    @Override
    public void setTextsAccordingToLanguage() {

    }

    @Override
    public void displayUpdate(boolean broadcast) {
        int color = activityListener.getTextColor();

        // Black text gets a black underline and the darker grey hint; any other colour gets white
        // and the lighter grey. Both variables hold resource ids until the next two lines resolve
        // them to colour ints.
        int underlineColor = color == Color.BLACK ? android.R.color.black : android.R.color.white;
        int hintColor = color == Color.BLACK ? R.color.material_600_grey : R.color.material_200_grey;
        hintColor = ContextCompat.getColor(activityListener.getActivity(), hintColor);
        underlineColor = ContextCompat.getColor(activityListener.getActivity(), underlineColor);

        tvMail.setTextColor(color);
        tvName.setTextColor(color);
        tvSubject.setTextColor(color);
        tvMessage.setTextColor(color);

        // SRC_ATOP tints each field's background drawable with the underline colour.
        tvMail.getBackground().setColorFilter(underlineColor, PorterDuff.Mode.SRC_ATOP);
        tvName.getBackground().setColorFilter(underlineColor, PorterDuff.Mode.SRC_ATOP);
        tvSubject.getBackground().setColorFilter(underlineColor, PorterDuff.Mode.SRC_ATOP);
        tvMessage.getBackground().setColorFilter(underlineColor, PorterDuff.Mode.SRC_ATOP);

        tvMail.setHintTextColor(hintColor);
        tvName.setHintTextColor(hintColor);
        tvSubject.setHintTextColor(hintColor);
        tvMessage.setHintTextColor(hintColor);

        Resources res = activityListener.getActivity().getResources();
        Drawable drawable = res.getDrawable(R.drawable.send_mail_image2);

        // For any text colour other than black, the image is drawn with inverted colours.
        Drawable d = color != Color.BLACK ? Func.invertColors(drawable) : drawable;
        imageView.setImageDrawable(d);

        // The snackbar exists only if the offline warning was shown.
        if (snackbar != null) snackbar.setActionTextColor(color);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.menu_send);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (!Func.checkInternet(activityListener.getActivity())) {
                    ArgDialog.simpleOK(activityListener.getActivity(),
                            getString(R.string.title_warning),
                            getString(R.string.hevok_warning_internet));
                    return false;
                }
                // Each field needs at least one non-whitespace character, so a blank field gets
                // the fill-all-fields message before the email format is checked.
                if (!isOk(tvMail) || !isOk(tvMessage) || !isOk(tvName) || !isOk(tvSubject)) {
                    ArgDialog.simpleOK(activityListener.getActivity(),
                            getString(R.string.title_warning),
                            getString(R.string.command_fill_all_fields));
                    return false;
                }

                if (!isValidEmail(tvMail)) {
                    ArgDialog.simpleOK(activityListener.getActivity(),
                            getString(R.string.title_warning),
                            getString(R.string.command_mail_must_be_valid));
                    return false;
                }

                int minLetterCount = 20;
                // The trimmed message must be at least 20 characters long.
                if (!isMinLetter(tvMessage, minLetterCount)) {
                    ArgDialog.simpleOK(activityListener.getActivity(),
                            getString(R.string.title_warning),
                            getString(R.string.hevok_message_min_20_letters));
                    return false;
                }

                // The fields are sent untrimmed as labelled lines joined by newlines, although the
                // checks above counted trimmed lengths.
                PostValues postValues = new PostValues()
                        .add("kar", "mail")
                        .add("sepan", "Gotinen Stranan")
                        .add("msg", "" +
                                "Ji Kê: " + tvMail.getText().toString() + "\n" +
                                "Nav: " + tvName.getText().toString() + "\n" +
                                "Mijar: " + tvSubject.getText().toString() + "\n" +
                                "Peyam: " + tvMessage.getText().toString());
                // The endpoint is read from the gotin.mail.url system property, with a built-in
                // fallback. The call returns at once, and the result arrives later in agahi.
                new ArgHttp().postAndGet(System.getProperty("gotin.mail.url", "http://mail.example/sepan.php"), "YOUR_SECRET_KEY", postValues, new CallGisti() {
                    @Override
                    public void agahi(ArgHttp argHttp, String s) {
                        // Runs when the request finishes, also after the form is left, so the texts
                        // come from the activity. On failure the error text is appended to the
                        // not-sent message.
                        if (argHttp.isError()) {
                            ArgDialog.simpleOK(activityListener.getActivity(),
                                    activityListener.getActivity().getString(R.string.title_problem),
                                    activityListener.getActivity().getString(R.string.command_mail_not_sent) + argHttp.getError());
                        } else {
                            ArgDialog.simpleOK(activityListener.getActivity(),
                                    activityListener.getActivity().getString(R.string.title_result),
                                    activityListener.getActivity().getString(R.string.hevok_mail_sent));
                        }
                    }
                });

                // Every branch returns false, so the click is reported as not consumed.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the offline warning so it does not outlive the screen.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }


    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        activityListener.getActivity().setTitle(activityListener.getActivity().getString(R.string.command_send_mail));

        tvMail = v.findViewById(R.id.tvMail);
        tvName = v.findViewById(R.id.tvName);
        tvSubject = v.findViewById(R.id.tvMailSubject);
        tvMessage = v.findViewById(R.id.tvMessage);
        imageView = v.findViewById(R.id.imageView);


        //test internet
        if (!Func.checkInternet(activityListener.getActivity())) {
            final View rv = v;
            activityListener.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The form may have been left within the delay.
                            if (getView() == null) return;
                            // The snackbar's parent is found through the root view of the whole
                            // window, not this form's own layout.
                            CoordinatorLayout coordinatorLayout = rv.getRootView().findViewById(R.id.topRootView);
                            snackbar = Snackbar.make(coordinatorLayout, getString(R.string.hevok_warning_internet), Snackbar.LENGTH_LONG);
                            snackbar.setAction(getString(R.string.title_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    snackbar.dismiss();
                                }
                            });
                            // The snackbar is always white on red here, whatever the current
                            // theme; a later displayUpdate changes only its action colour.
                            snackbar.setActionTextColor(Color.WHITE);
                            View snackbarView = snackbar.getView();
                            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);
                            snackbarView.setBackgroundColor(Color.RED);
                            snackbar.show();
                        }
                    }, 500);

                }
            });
        }

        // On the first display, colours are applied to the fields and image.
        displayUpdate(false);
    }


    private boolean isOk(TextView textView) {
        return isMinLetter(textView, 1);
    }

    private boolean isValidEmail(TextView tvMail) {
        return isMinLetter(tvMail, 11) && Patterns.EMAIL_ADDRESS.matcher(tvMail.getText().toString().trim()).matches();
    }

    /**
     * Trims before counting, so a value of "  ab " counts as 2 and a whitespace-only value counts
     * as 0.
     */
    private boolean isMinLetter(TextView tvMail, int min) {
        return (tvMail.getText().toString().trim()).length() >= min;
    }
}
