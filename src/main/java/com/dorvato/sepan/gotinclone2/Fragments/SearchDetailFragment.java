/*
 * Detailed search form: a query field, three switches and a color spinner, whose states persist in
 * MihengPreferences under fixed keys, plus a search button. onViewCreated binds the views and
 * restores each switch before attaching its listener, so a restored value is not written back. It
 * then applies the language labels and colors. Pressing Enter or the button trims the query and
 * opens a DETAIL-type SearchFragment if at least three characters remain; otherwise it shows a
 * toast. displayUpdate picks dark or light variants of the underline, hint and icon, depending on
 * whether the text color is black.
 */
package com.dorvato.sepan.gotinclone2.Fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.SearchAsyncTask;
import com.dorvato.sepan.gotinclone2.R;

public class SearchDetailFragment extends BaseFragment {
    private EditText searchQeury;
    private Switch switchInclude, switchExact, switchShowQuery;
    private ImageButton btn;
    private Spinner spinnerColor;
    private TextView tvSpinner, tvSpinnerSelected, tvText;

    /**
     * Sets the on and off label strings for all three switches in the current language.
     */
    @Override
    public void setTextsAccordingToLanguage() {
        switchInclude.setTextOn(activityListener.getActivity().getString(R.string.title_opened));
        switchInclude.setTextOff(activityListener.getActivity().getString(R.string.title_closed));
        switchExact.setTextOn(activityListener.getActivity().getString(R.string.title_opened));
        switchExact.setTextOff(activityListener.getActivity().getString(R.string.title_closed));
        switchShowQuery.setTextOn(activityListener.getActivity().getString(R.string.title_opened));
        switchShowQuery.setTextOff(activityListener.getActivity().getString(R.string.title_closed));
    }

    @Override
    public void displayUpdate(boolean broadcast) {

        final int textColor = activityListener.getTextColor();

        // Example: with black text the underline is black, the hint is grey 600 and the icon is
        // ic_menu_search. Any other text color, not only white, gives a white underline, a grey
        // 200 hint and ic_menu_bar_search.
        int colorId = textColor == Color.BLACK ? android.R.color.black : android.R.color.white;
        // SRC_ATOP tints the field's background drawable while keeping its shape.
        searchQeury.getBackground().setColorFilter(ContextCompat.getColor(activityListener.getActivity(), colorId), PorterDuff.Mode.SRC_ATOP);

        searchQeury.setTextColor(textColor);

        colorId = textColor == Color.BLACK ? R.color.material_600_grey : R.color.material_200_grey;
        searchQeury.setHintTextColor(ContextCompat.getColor(activityListener.getActivity(), colorId));

        switchInclude.setTextColor(textColor);
        switchExact.setTextColor(textColor);
        switchShowQuery.setTextColor(textColor);
        tvSpinner.setTextColor(textColor);
        tvText.setTextColor(textColor);
        // Set only once the spinner has reported a selection, so it can still be null on the first
        // call.
        if (tvSpinnerSelected != null) tvSpinnerSelected.setTextColor(textColor);
        btn.setImageResource(textColor == Color.BLACK ? R.drawable.ic_menu_search : R.drawable.ic_menu_bar_search);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityListener.getActivity().setTitle(R.string.title_search_detail);
        final MihengPreferences dbm = activityListener.getMihengPreferences();

        searchQeury = view.findViewById(R.id.searchEditText);
        switchInclude = view.findViewById(R.id.switchIncludeTitle);
        switchExact = view.findViewById(R.id.switchExactSearch);
        switchShowQuery = view.findViewById(R.id.switchShowSearchQuery);
        spinnerColor = view.findViewById(R.id.spinnerSearchQueryColor);
        tvSpinner = view.findViewById(R.id.spinnerText);
        btn = view.findViewById(R.id.searchDetailBtn);
        tvText = view.findViewById(R.id.tvDesc);

        spinnerColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dbm.addUpdate("prefSearchColorQuery", (int) id);
                // Keeps the selected row's view so that later display updates can recolor it.
                if (view instanceof TextView) tvSpinnerSelected = (TextView) view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The listener is attached before this line, so the restored selection is reported too and
        // its view is captured for coloring.
        spinnerColor.setSelection(dbm.getInt("prefSearchColorQuery"));

        // Restoring the checked state before attaching the listener keeps the restore from writing
        // the value back.
        switchInclude.setChecked(dbm.getBool("prefSearchInclude"));
        switchInclude.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dbm.addUpdate("prefSearchInclude", isChecked);
            }
        });
        switchExact.setChecked(dbm.getBool("prefSearchExact"));
        switchExact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dbm.addUpdate("prefSearchExact", isChecked);
            }
        });
        switchShowQuery.setChecked(dbm.getBool("prefSearchShowQuery"));
        switchShowQuery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dbm.addUpdate("prefSearchShowQuery", isChecked);
            }
        });

        searchQeury.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN makes one Enter press trigger one search rather
                // than two. Returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        btn.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchWord = searchQeury.getText().toString().trim();
                // Example: "  ab  " trims to "ab", which has length 2, so the toast appears. "abc"
                // starts a search.
                if (searchWord.length() < 3) {
                    Toast.makeText(activityListener.getActivity(), R.string.command_min_3_letters_write, Toast.LENGTH_SHORT).show();
                } else {
                    SearchFragment searchFrag = new SearchFragment()
                            .setData(SearchAsyncTask.SearchType.DETAIL, searchWord);

                    activityListener.openFragment(searchFrag);
                }
            }
        });

        // Runs after every view is bound: labels first, then the first color pass with false.
        setTextsAccordingToLanguage();
        displayUpdate(false);
    }

    @Override
    public int getFragmentResId() {
        return R.layout.fragment_search_detailed;
    }
}
