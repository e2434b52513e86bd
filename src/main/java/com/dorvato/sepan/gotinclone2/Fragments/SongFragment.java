/*
 * Shows the items of a LastSongList in a ViewPager, one ArgSongWebView per page, and keeps the
 * list's current index, the stran and webView fields and the favourite icon in step with the
 * visible page. Options menu actions act on the current Stran: they toggle the font panel, toggle
 * its favourite flag in the interaction database, share its text through a chooser, or start a
 * GetMp3UrlAsyncTask whose Listener callbacks drive the progress view, dialogs and YouTube
 * playback. setLastSongList must be called before the view is created; without it onViewCreated
 * shows a toast and navigates back. The YouTube view is fetched from the activity listener and
 * given its callbacks by initYoutube before any playback.
 */
package com.dorvato.sepan.gotinclone2.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dorvato.sepan.gotinclone2.Adapters.ViewPagerAdapter;
import com.dorvato.sepan.gotinclone2.Classes.LastSongList;
import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.Muzik.GetMp3UrlAsyncTask;
import com.dorvato.sepan.gotinclone2.Muzik.Listener;
import com.dorvato.sepan.gotinclone2.R;
import com.dorvato.sepan.gotinclone2.Utils.Func;
import com.dorvato.sepan.gotinclone2.Views.ArgDialog;
import com.dorvato.sepan.gotinclone2.Views.ArgProgressSimple;
import com.dorvato.sepan.gotinclone2.Views.ArgSongWebView;
import com.dorvato.sepan.gotinclone2.Views.ArgYoutubeView;

public class SongFragment extends BaseFragment implements MenuItem.OnMenuItemClickListener {

    /**
     * Points at the web view of the page now shown; reassigned on every finishUpdate and null
     * until the first one runs.
     */
    private ArgSongWebView webView;
    private LastSongList lastSongList;
    /**
     * Current item; set in onViewCreated and again whenever the pager settles, and read by every
     * menu action.
     */
    private Stran stran;

    private MenuItem menuFont, menuPlay, menuFav, menuShare;
    /**
     * Holds only the most recently created task, so the retry dialog can cancel the one still
     * running.
     */
    private GetMp3UrlAsyncTask getMp3UrlAsyncTask;
    private ArgProgressSimple argProgressSimple;
    /**
     * Font panel; starts hidden, is toggled by the font menu item and hidden by any other menu
     * action.
     */
    private View panelFontEdit;
    private ArgYoutubeView argYoutubeView;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SongFragment() {
    }

    @Override
    public int getFragmentResId() {
        return R.layout.fragment_song;
    }

    @Override
    public void setTextsAccordingToLanguage() {
    }

    /**
     * Null checks cover calls made before onViewCreated or when setup was skipped; reloading on a
     * theme change makes the page render again with the new theme.
     */
    @Override
    public void displayUpdate(boolean isThemeChanged) {
        if (panelFontEdit != null)
            panelFontEdit.setBackgroundColor(Miheng.getStatusBarColorPair(activityListener.getActivity(), mihengPreferences)[1]);
        if (isThemeChanged && webView != null)
            webView.reload();
    }

    /**
     * The menu items get this fragment as click listener, so every action is routed to
     * onMenuItemClick.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menuFont = menu.findItem(R.id.menu_font_edit);
        menuFav = menu.findItem(R.id.menu_fav);
        menuPlay = menu.findItem(R.id.menu_play);
        menuShare = menu.findItem(R.id.menu_share);

        menuFont.setOnMenuItemClickListener(this);
        menuFav.setOnMenuItemClickListener(this);
        menuPlay.setOnMenuItemClickListener(this);
        menuShare.setOnMenuItemClickListener(this);

        // The icon is set only when an item is known; otherwise the menu's own icon stays.
        if (stran != null)
            menuFav.setIcon(activityListener.getInteractionDatabase().isFav(stran.id) ? R.drawable.ic_fav_fill : R.drawable.ic_fav_empty);
    }

    /**
     * Returns this so creation and setup chain in one expression; the list lives only in this
     * field, so a fragment created without this call takes the early exit in onViewCreated.
     */
    public SongFragment setLastSongList(LastSongList lastSongList) {
        this.lastSongList = lastSongList;
        return this;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityListener.getActivity().setTitle("");

        // Early exit leaves stran, panelFontEdit and the pager unset, so nothing else on the
        // screen is prepared.
        if (lastSongList == null) {
            Toast.makeText(activityListener.getActivity(), getString(R.string.title_problem), Toast.LENGTH_LONG).show();
            activityListener.getActivity().onBackPressed();
            return;
        }

        // A null current item skips all setup below, leaving an empty screen.
        stran = lastSongList.getCurrent();
        if (stran != null) {

            argProgressSimple = activityListener.getProgressSimple();

            // Counted once per view creation, for the starting item only; pages reached by swiping
            // are not counted here.
            activityListener.getInteractionDatabase().increaseViews(stran.id);

            panelFontEdit = view.findViewById(R.id.panelFontEdit);
            panelFontEdit.setVisibility(View.GONE);
            // Uses the second colour of the pair, matching displayUpdate.
            panelFontEdit.setBackgroundColor(Miheng.getStatusBarColorPair(activityListener.getActivity(), mihengPreferences)[1]);

            TextView fontFamilyView1 = view.findViewById(R.id.panelFontFamily01);
            TextView fontFamilyView2 = view.findViewById(R.id.panelFontFamily02);
            TextView fontFamilyView3 = view.findViewById(R.id.panelFontFamily03);
            TextView fontFamilyView4 = view.findViewById(R.id.panelFontFamily04);

            // FONT_CAN_APPLY picks how the FONT names are read: as asset paths loaded with
            // createFromAsset, or as family names passed to Typeface.create; both branches request
            // bold.
            if (Miheng.Val.FONT_CAN_APPLY) {
                fontFamilyView1.setTypeface(Typeface.createFromAsset(activityListener.getActivity().getAssets(), Miheng.Val.FONT1), Typeface.BOLD);
                fontFamilyView2.setTypeface(Typeface.createFromAsset(activityListener.getActivity().getAssets(), Miheng.Val.FONT2), Typeface.BOLD);
                fontFamilyView3.setTypeface(Typeface.createFromAsset(activityListener.getActivity().getAssets(), Miheng.Val.FONT3), Typeface.BOLD);
                fontFamilyView4.setTypeface(Typeface.createFromAsset(activityListener.getActivity().getAssets(), Miheng.Val.FONT4), Typeface.BOLD);
            } else {
                fontFamilyView1.setTypeface(Typeface.create(Miheng.Val.FONT1, Typeface.BOLD), Typeface.BOLD);
                fontFamilyView2.setTypeface(Typeface.create(Miheng.Val.FONT2, Typeface.BOLD), Typeface.BOLD);
                fontFamilyView3.setTypeface(Typeface.create(Miheng.Val.FONT3, Typeface.BOLD), Typeface.BOLD);
                fontFamilyView4.setTypeface(Typeface.create(Miheng.Val.FONT4, Typeface.BOLD), Typeface.BOLD);
            }

            // Wires the YouTube callbacks before any play request can arrive.
            initYoutube();

            final ViewPager viewPager = view.findViewById(R.id.viewPager);
            viewPager.setAdapter(new ViewPagerAdapter(activityListener.getActivity(), lastSongList.getList()) {
                @Override
                public View loadWebView(View view, ArgSongWebView webView, int position) {
                    // This local shadows the field, so each page renders its own item rather than
                    // the current one.
                    Stran stran = lastSongList.getList().get(position);
                    // The item is prepared with the preferences and the list before its html is
                    // loaded.
                    stran.htmlizeQuery(mihengPreferences, lastSongList);

                    webView.html(stran, new ArgSongWebView.OnLoadedListener() {
                        @Override
                        public void onLoaded() {
                        }
                    });
                    return view;
                }

                // ViewPager calls this after every page update; it makes the pager's current item
                // the list's current index, then refreshes stran, webView and the favourite icon
                // from it.
                @Override
                public void finishUpdate(ViewGroup container) {
                    lastSongList.setCurrentIndex(viewPager.getCurrentItem());
                    stran = lastSongList.getCurrent();
                    // findViewWithTag returns null when no child carries the tag "webview-" plus
                    // the item id.
                    webView = container.findViewWithTag("webview-" + stran.id);
                    // Binds the panel's buttons, listed by id, to the current page's web view, so
                    // font edits apply to the visible page only.
                    webView.btnInit(view, panelFontEdit, new int[]{R.id.panelFontInc, R.id.panelFontDecr, R.id.panelTextAlignCenter, R.id.panelTextAlignLeft, R.id.panelTextAlignRight, R.id.panelFontStyleBold, R.id.panelFontStyleUnderline, R.id.panelFontFamily01, R.id.panelFontStyleItalic, R.id.panelFontFamily02, R.id.panelFontFamily03, R.id.panelFontFamily04});
                    webView.reload();

                    menuFav.setIcon(activityListener.getInteractionDatabase().isFav(stran.id) ? R.drawable.ic_fav_fill : R.drawable.ic_fav_empty);
                }
            });
            // Opens on the list's current index; the following finishUpdate keeps list and pager
            // in step.
            viewPager.setCurrentItem(lastSongList.getCurrentIndex());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }
    }

    /**
     * Stores the new task in the field before returning it, so the retry dialog can cancel the
     * latest task. The caller has to call execute itself. Texts come from the context, as the
     * search may end after this screen is left.
     */
    private GetMp3UrlAsyncTask createAnAsyncTask(final Context context, final Stran song) {
        getMp3UrlAsyncTask = new GetMp3UrlAsyncTask(activityListener, song, new Listener() {
            @Override
            public void execute(int what, Object... arr) {
                Log.d("ArgCih", "SongFragment asynctask what: " + what);
                switch (what) {
                    // loading started
                    case Listener.PROGRESS_START:
                        argProgressSimple.start();
                        break;
                    // loading finished
                    case Listener.PROGRESS_STOP:
                        argProgressSimple.stop();
                        break;
                    // video found, play it
                    case Listener.STRAN_YOUTUBE_URL_FOUND_DATA_IS_URL:
                        // The first extra argument carries the video URL.
                        playYoutubeVideo(arr[0].toString());
                        break;
                    // retry the search
                    case Listener.STRAN_NOT_FOUND_TRY_YOUTUBE_IMMEDIATELY:
                        // Starts a new search task, which replaces the stored task.
                        createAnAsyncTask(context, song).execute();
                        break;
                    // nothing found, ask whether to try YouTube
                    case Listener.STRAN_NOT_FOUND:
                        ArgDialog.yesNo(context,
                                context.getString(R.string.title_alternative),
                                context.getString(R.string.question_song_not_found_try_youtube),
                                context.getString(R.string.title_ok),
                                context.getString(R.string.command_cancel),
                                new ArgDialog.ArgClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int button) {
                                        // YES is the confirm button. The running task is
                                        // cancelled first so that only one search stays active
                                        // when the new one starts.
                                        if (button == ArgDialog.YES) {
                                            if (getMp3UrlAsyncTask != null)
                                                getMp3UrlAsyncTask.cancel(true);
                                            createAnAsyncTask(context, song).execute();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                });

                        break;
                    // nothing found at all
                    case Listener.STRAN_YOUTUBE_NOT_FOUND:
                        ArgDialog.simpleOK(context,
                                context.getString(R.string.title_result),
                                context.getString(R.string.hevok_song_not_found));
                        break;
                    // search timed out
                    case Listener.STRAN_NOT_FOUND_IN_TIME:
                        ArgDialog.simpleOK(context,
                                context.getString(R.string.title_problem),
                                context.getString(R.string.command_song_not_found_in_time, GetMp3UrlAsyncTask.MAX_TIME / 1000));
                        break;
                }
            }
        });
        return getMp3UrlAsyncTask;
    }

    /**
     * Returns false for every item, so the click is not consumed and other menu handling can still
     * run.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Any other menu action closes the font panel
        if (item.getItemId() != R.id.menu_font_edit)
            panelFontEdit.setVisibility(View.GONE);

        // Click Control
        switch (item.getItemId()) {
            case R.id.menu_font_edit:
                // Each click flips the panel between shown and hidden.
                panelFontEdit.setVisibility(panelFontEdit.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.menu_fav:
                // The log reads the state before the toggle; favToggle then returns the new state,
                // which picks the icon.
                Log.d("ArgCih", "Menu Fav Clicke. Was Fav: " + activityListener.getInteractionDatabase().isFav(stran.id));
                item.setIcon(activityListener.getInteractionDatabase().favToggle(stran.id) ? R.drawable.ic_fav_fill : R.drawable.ic_fav_empty);
                break;
            case R.id.menu_share:
                // A plain-text ACTION_SEND with the item's share string, shown through a chooser
                // so the user picks the target app.
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND).setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, stran.getShareStr());
                activityListener.getActivity().startActivity(Intent.createChooser(sendIntent, activityListener.getActivity().getString(R.string.question_share_via)));
                break;
            case R.id.menu_play:
                // Without a connection only a warning dialog is shown and no task starts.
                if (Func.checkInternet(activityListener.getActivity())) {
                    // If a video is already showing, the user must confirm before a new search
                    // starts; cancel does nothing.
                    if (argYoutubeView != null && argYoutubeView.isVisible()) {
                        ArgDialog.yesNo(activityListener.getActivity(),
                                getString(R.string.title_warning),
                                getString(R.string.question_music_already_playing),
                                getString(R.string.command_play),
                                getString(R.string.command_cancel),
                                new ArgDialog.ArgClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int button) {
                                        if (button == ArgDialog.YES) {
                                            createAnAsyncTask(activityListener.getActivity(), stran).execute();
                                        }
                                    }
                                });
                    } else {
                        createAnAsyncTask(activityListener.getActivity(), stran).execute();
                    }
                } else {
                    ArgDialog.simpleOK(activityListener.getActivity(),
                            getString(R.string.title_warning),
                            activityListener.getActivity().getString(R.string.hevok_warning_internet));
                }

                break;
        }

        return false;
    }

    /**
     * Clears and hides the YouTube view before another fragment opens; always returns true.
     */
    public boolean showSelectedFragment(BaseFragment fragment) {
        emptyYoutubeView();
        if (argYoutubeView != null) {
            argYoutubeView.gone();
        }
        activityListener.openFragment(fragment);
        return true;
    }

    /**
     * Fetches the YouTube view from the activity and sets its callbacks: loading starts and stops
     * the shared progress view, and the view is shown only when loading ends without error.
     */
    private void initYoutube() {
        argYoutubeView = activityListener.getYoutubeView();
        argYoutubeView.setListener(new ArgYoutubeView.OnVideoLoadedListener() {
            @Override
            public void onFinished(boolean hasError) {
                argProgressSimple.stop();
                if (!hasError)
                    argYoutubeView.visible();
            }

            @Override
            public void onStartLoading() {
                argProgressSimple.start();
            }

            @Override
            public void onHide() {
                // gone is posted to the UI thread, so it runs there whichever thread calls onHide.
                activityListener.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        argYoutubeView.gone();
                    }
                });
            }
        });
    }

    /**
     * initYoutube runs again first, so the field and callbacks are set even after
     * destroyYoutubeView cleared them.
     */
    private void playYoutubeVideo(String youtubeUrl) {
        initYoutube();
        argYoutubeView.play(activityListener.getActivity(), youtubeUrl);
    }

    /**
     * Clears the content but keeps the view for later playback.
     */
    private void emptyYoutubeView() {
        if (argYoutubeView != null) {
            argYoutubeView.clearContent();
        }
    }

    /**
     * Tears the view down: loads a blank page, pauses it and its timers, clears history and cache,
     * removes child views and destroys it; nulling the field makes the null checks elsewhere skip
     * it until initYoutube fetches it again.
     */
    private void destroyYoutubeView() {
        if (argYoutubeView != null) {
            argYoutubeView.loadUrl("about:blank");
            argYoutubeView.onPause();
            argYoutubeView.pauseTimers();
            argYoutubeView.clearHistory();
            argYoutubeView.clearCache(true);
            argYoutubeView.removeAllViews();
            argYoutubeView.destroyDrawingCache();
            argYoutubeView.destroy();
            argYoutubeView = null;
        }
    }
}
