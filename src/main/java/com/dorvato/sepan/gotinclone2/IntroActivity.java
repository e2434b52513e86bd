/*
 * First-run screen. onCreate starts a DatabaseDownloadRetrofit with its last argument true, and
 * onFinished picks the path: NO_NEW_DB opens MainActivity at once. NEW_DB_FOUND shows only the
 * internet page behind a confirm dialog, and any other result runs a three-page ViewPager with
 * welcome, policy and internet pages. On the first page, the language buttons store
 * pref_lang_value, switch the locale and advance; Apply leaves the policy page. Continue on the
 * last page starts a second download with its last argument false and a progress bar, and opens
 * MainActivity on SUCCESS. setContentView runs only inside the first callback, so every view field
 * stays null until then.
 */
package com.dorvato.sepan.gotinclone2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.DatabaseDownloadRetrofit;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.Utils.Func;
import com.dorvato.sepan.gotinclone2.Views.ArgDialog;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private int[] layouts;
    private Button btnPrev;
    private LinearLayout dotsLayout;
    private MihengPreferences mihengPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ArgCih", "context.getFilesDir(): " + getFilesDir());
        mihengPreferences = new MihengPreferences(IntroActivity.this);
        // Only this download's result decides what the screen shows; its progress callback is left
        // empty.
        new DatabaseDownloadRetrofit(this, new DatabaseDownloadRetrofit.OnDatabaseDownloadListener() {
            @Override
            public void onProgressUpdate(int progressValue) {
            }

            @Override
            public void onFinished(DatabaseDownloadRetrofit.Result result) {

                // On NO_NEW_DB no layout is set and MainActivity opens directly.
                if (result == DatabaseDownloadRetrofit.Result.NO_NEW_DB) {
                    launchHomeScreen();
                    finish();
                } else {
                    // making notification bar transparent
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // On API 21 and above, content is laid out under a transparent status bar;
                        // older versions keep the default bar.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.TRANSPARENT);
                    }
                    setContentView(R.layout.activity_intro);
                    viewPager = findViewById(R.id.view_pager);
                    dotsLayout = findViewById(R.id.layoutDots);
                    btnPrev = findViewById(R.id.btn_prev);

                    // NEW_DB_FOUND gets one page and no Back button. Any other result except
                    // NO_NEW_DB gets three pages with dots.
                    if (result == DatabaseDownloadRetrofit.Result.NEW_DB_FOUND) {
                        layouts = new int[]{R.layout.intro_internet};
                        btnPrev.setVisibility(View.GONE);
                    } else {
                        layouts = new int[]{R.layout.intro_welcome, R.layout.intro_policy, R.layout.intro_internet};
                        // Dots are drawn before the adapter is set, so page 0 is highlighted from
                        // the start; the single-page flow draws no dots.
                        addBottomDots(0);
                    }
                    viewPager.setAdapter(new MyViewPagerAdapter());
                    // The page listener and the Back click are wired only in the three-page flow,
                    // where the dots must follow the selected page.
                    if (result != DatabaseDownloadRetrofit.Result.NEW_DB_FOUND) {
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                addBottomDots(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {
                            }
                        });
                        btnPrev.setOnClickListener(IntroActivity.this);
                    }
                    if (result == DatabaseDownloadRetrofit.Result.NEW_DB_FOUND) {
                        ArgDialog.yesNo(IntroActivity.this, getString(R.string.title_warning), getString(R.string.hevok_warning_new_db_found), getString(R.string.title_ok), getString(R.string.title_later), new ArgDialog.ArgClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int isOK) {
                                // Any answer other than YES leaves the intro and opens
                                // MainActivity.
                                if (isOK == ArgDialog.YES) {
                                    viewPager.setVisibility(View.VISIBLE);
                                } else {
                                    dotsLayout.setVisibility(View.GONE);
                                    viewPager.setVisibility(View.GONE);
                                    launchHomeScreen();
                                    finish();
                                }
                            }
                        });
                    }
                }
            }
        }, true).downloadZipFile(IntroActivity.this);
    }

    //region methods

    private void goToSlide(int addToCurrentSlide) {
        // Example: on page 1 with -1 the target is 0, so the pager moves and Back is hidden. On
        // page 2 of 3 with +1 the target 3 is past the end, so the page stays, but Back is still
        // set from the target and stays visible.
        int current = viewPager.getCurrentItem() + addToCurrentSlide;
        if (current < layouts.length) {
            viewPager.setCurrentItem(current);
        }
        btnPrev.setVisibility(current == 0 ? View.GONE : View.VISIBLE);
    }

    private void setLangAndGoToSlide(int slideSize) {
        // The code is looked up from the saved pref_lang_value, so onClick stores the preference
        // before calling this.
        Func.changeLanguageCode(IntroActivity.this, Miheng.getLangCode(mihengPreferences.get("pref_lang_value")));
        // Because getItemPosition returns POSITION_NONE, this re-inflates every page, so the pages
        // pick up strings in the new language.
        if (viewPager.getAdapter() != null)
            viewPager.getAdapter().notifyDataSetChanged();
        // The Back button sits outside the pager, so its label is reloaded by hand after the
        // locale changes.
        btnPrev.setText(getString(R.string.command_return));
        goToSlide(slideSize);
    }

    private void addBottomDots(int currentPage) {
        try {
            // All bullets are rebuilt on each call. currentPage indexes this array, so it must be
            // below layouts.length; otherwise the exception is caught and only logged.
            TextView[] dots = new TextView[layouts.length];
            dotsLayout.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(getResources().getColor(R.color.intro_dot_light));
                dotsLayout.addView(dots[i]);
            }
            if (dots.length > 0)
                dots[currentPage].setTextColor(getResources().getColor(R.color.intro_dot_dark));
        } catch (Exception e) {
            Log.d("ArgCih", "addBottomDots IntroActivity" + e.getMessage());
        }
    }

    /**
     * Finishing the intro keeps Back in MainActivity from returning to it.
     */
    private void launchHomeScreen() {
        startActivity(new Intent(IntroActivity.this, MainActivity.class));
        finish();
    }
    //endregion

    //region ViewPager Adapter
    public class MyViewPagerAdapter extends PagerAdapter {

        MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            Log.d("ArgCih", "layouts[position]: " + position + ", " + layouts[position]);
            if (layoutInflater != null)
                view = layoutInflater.inflate(layouts[position], container, false);
            else view = new View(IntroActivity.this);
            // The last page, or the only page in the NEW_DB_FOUND flow, carries Continue. Example:
            // with three layouts, position 2 equals getCount() - 1, so Continue gets the listener.
            // In the three-page flow, page 0 gets the six language buttons and page 1 gets Apply.
            if (layouts.length == 1 || position == getCount() - 1) {
                view.findViewById(R.id.btnContinue).setOnClickListener(IntroActivity.this);
            } else {
                if (position == 0) {
                    view.findViewById(R.id.btnZimanKu).setOnClickListener(IntroActivity.this);
                    view.findViewById(R.id.btnZimanDi).setOnClickListener(IntroActivity.this);
                    view.findViewById(R.id.btnZimanSo).setOnClickListener(IntroActivity.this);
                    view.findViewById(R.id.btnZimanTu).setOnClickListener(IntroActivity.this);
                    view.findViewById(R.id.btnZimanEn).setOnClickListener(IntroActivity.this);
                    view.findViewById(R.id.btnZimanDe).setOnClickListener(IntroActivity.this);
                } else if (position == 1) {
                    view.findViewById(R.id.btnApply).setOnClickListener(IntroActivity.this);
                }
            }

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so identity is enough.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so the pager drops and rebuilds all pages on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }


    }
    //endregion


    @Override
    public void onClick(View view) {
        // Every click in the intro arrives here by view id. Each language button stores its own
        // pref_lang_value, from "1" to "6", and then advances one page.
        int id = view.getId();
        switch (id) {
            case R.id.btn_prev:
                goToSlide(-1);
                break;
            case R.id.btnApply:
                goToSlide(1);
                break;
            case R.id.btnZimanKu:
                mihengPreferences.addUpdate("pref_lang_value", "1");
                setLangAndGoToSlide(1);
                break;
            case R.id.btnZimanDi:
                mihengPreferences.addUpdate("pref_lang_value", "2");
                setLangAndGoToSlide(1);
                break;
            case R.id.btnZimanSo:
                mihengPreferences.addUpdate("pref_lang_value", "3");
                setLangAndGoToSlide(1);
                break;
            case R.id.btnZimanTu:
                mihengPreferences.addUpdate("pref_lang_value", "4");
                setLangAndGoToSlide(1);
                break;
            case R.id.btnZimanEn:
                mihengPreferences.addUpdate("pref_lang_value", "5");
                setLangAndGoToSlide(1);
                break;
            case R.id.btnZimanDe:
                mihengPreferences.addUpdate("pref_lang_value", "6");
                setLangAndGoToSlide(1);
                break;
            case R.id.btnContinue:
                // Back and Continue are hidden and the progress area is shown while the second
                // download runs; the views are found from the activity because the page is already
                // attached.
                Button btnViewConti = (Button) view;
                View progressLayout = findViewById(R.id.progressLayout);
                final ProgressBar progressBarDownload = findViewById(R.id.progressBarDownload);
                btnPrev.setVisibility(View.GONE);
                btnViewConti.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                // This download passes false and feeds its progress into the bar; the callback
                // keeps the button and the layout so that a failure can restore them.
                new DatabaseDownloadRetrofit(this, new DatabaseDownloadRetrofit.OnDatabaseDownloadListener() {
                    @Override
                    public void onProgressUpdate(int progressValue) {
                        progressBarDownload.setProgress(progressValue);
                    }

                    @Override
                    public void onFinished(DatabaseDownloadRetrofit.Result result) {
                        // Any result other than SUCCESS brings Continue back, relabelled "try
                        // again". Only CONN_FAILED and ERROR also show a message; any other result
                        // just resets the button.
                        if (result == DatabaseDownloadRetrofit.Result.SUCCESS) {
                            launchHomeScreen();
                        } else {
                            if (result == DatabaseDownloadRetrofit.Result.CONN_FAILED)
                                ArgDialog.simpleOK(IntroActivity.this, getString(R.string.hevok_warning_connection_failed), getString(R.string.command_open_wifi_close_vpn));
                            if (result == DatabaseDownloadRetrofit.Result.ERROR)
                                ArgDialog.simpleOK(IntroActivity.this, getString(R.string.hevok_warning_connection_failed), getString(R.string.command_try_again_later));
                            btnViewConti.setText(getString(R.string.command_try_again));
                            progressLayout.setVisibility(View.GONE);
                            btnViewConti.setVisibility(View.VISIBLE);
                        }
                    }
                }, false).downloadZipFile(this);
                break;
        }
    }

}
