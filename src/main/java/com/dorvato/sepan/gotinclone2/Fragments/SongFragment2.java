/*
 * Shows the songs of a LastSongList in a swipeable pager, keeps the list's current index in step
 * with the page on screen, and handles the toolbar items for favourite, share, font panel and
 * play. onViewCreated reads the current song from the list given earlier through setLastSongList,
 * counts a view for it, styles the font panel and builds the pager. The pager's finishUpdate then
 * points stran and songTextView at the page on screen, so the menu actions follow the swiped song.
 * The play item starts a GetMp3UrlAsyncTask, and its Listener codes drive the shared progress
 * view, the dialogs and the YouTube view taken from the activity. setLastSongList has to be called
 * before the view is created, or the screen shows a toast and goes back.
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
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dorvato.sepan.gotinclone2.Adapters.ViewPagerAdapter2;
import com.dorvato.sepan.gotinclone2.Classes.LastSongList;
import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.Muzik.GetMp3UrlAsyncTask;
import com.dorvato.sepan.gotinclone2.Muzik.Listener;
import com.dorvato.sepan.gotinclone2.R;
import com.dorvato.sepan.gotinclone2.Utils.Func;
import com.dorvato.sepan.gotinclone2.Views.ArgDialog;
import com.dorvato.sepan.gotinclone2.Views.ArgProgressSimple;
import com.dorvato.sepan.gotinclone2.Views.ArgSongTextView;
import com.dorvato.sepan.gotinclone2.Views.ArgYoutubeView;

/**
 * The song fields are replaced each time the pager settles, so favourite, share and play act on
 * the song whose page was last finished, not on the one the screen opened with.
 */
public class SongFragment2 extends BaseFragment implements MenuItem.OnMenuItemClickListener {

    /**
     * Taken from the activity in initYoutube; destroyYoutubeView sets it to null, and the other
     * helpers check for that.
     */
    private ArgYoutubeView argYoutubeView;

    /**
     * These stay null until onCreateOptionsMenu runs, which is why finishUpdate checks menuFav
     * before setting its icon.
     */
    private MenuItem menuFav, menuShare, menuPlay, menuFont;
    /**
     * The text view of the page on screen, found by tag in finishUpdate; displayUpdate and the
     * font panel buttons work on it.
     */
    private ArgSongTextView songTextView;
    /**
     * Hidden at start; the font item toggles it, and any other menu item or the text view's
     * hideFontPanel callback hides it.
     */
    private View panelFontEdit;

    /**
     * One progress view shared by the async task listener and the YouTube loading callbacks, each
     * starting and stopping it.
     */
    private ArgProgressSimple argProgressSimple;
    /**
     * Songs with a current index; finishUpdate writes the pager position into it and stran is read
     * back from it.
     */
    private LastSongList lastSongList;
    private Stran stran;
    /**
     * The latest task built by createAnAsyncTask; only the retry dialog path cancels it before
     * replacing it.
     */
    private GetMp3UrlAsyncTask getMp3UrlAsyncTask;
    WebView ytWebview;

    @Override
    public int getFragmentResId() {
        return R.layout.fragment_song;
    }

    /**
     * Re-applies the second colour of the status bar pair to the panel and the activity's text
     * colour to the song text. songTextView is used without a check, so this expects finishUpdate
     * to have run at least once.
     */
    @Override
    public void displayUpdate(boolean completeRefresh) {
        if (panelFontEdit != null) {
            panelFontEdit.setBackgroundColor(Miheng.getStatusBarColorPair(activityListener.getActivity(), mihengPreferences)[1]);
        }
        songTextView.setTextColor(activityListener.getTextColor());
    }

    @Override
    public void setTextsAccordingToLanguage() { }

    /**
     * The four item ids are used without null checks, so they must be in the inflated menu. The
     * favourite icon is set here only when a song is already known; otherwise finishUpdate sets it
     * later.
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

        if (stran != null) {
            menuFav.setIcon(activityListener.getInteractionDatabase().isFav(stran.id) ? R.drawable.ic_fav_fill : R.drawable.ic_fav_empty);
        }
    }

    /**
     * Returns this so the list can be set in the same expression that creates the fragment, before
     * it is opened.
     */
    public SongFragment2 setLastSongList(LastSongList lastSongList) {
        this.lastSongList = lastSongList;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityListener.getActivity().setTitle("");

        // Without a list nothing can be shown: a toast is shown, the activity goes back, and the
        // return skips all view setup.
        if (lastSongList == null) {
            Toast.makeText(activityListener.getActivity(), getString(R.string.title_problem), Toast.LENGTH_LONG).show();
            activityListener.getActivity().onBackPressed();
            return;
        } else {
            stran = lastSongList.getCurrent();
        }

        // A list whose current entry is null ends the same way, with a different message.
        if (stran != null) {

            argProgressSimple = activityListener.getProgressSimple();

            // Counts a view only for the song the screen opened with; later pages reached by
            // swiping do not call this.
            activityListener.getInteractionDatabase().increaseViews(stran.id);
            panelFontEdit = view.findViewById(R.id.panelFontEdit);
            panelFontEdit.setVisibility(View.GONE);
            panelFontEdit.setBackgroundColor(Miheng.getStatusBarColorPair(activityListener.getActivity(), mihengPreferences)[1]);
            TextView tfamily1 = view.findViewById(R.id.panelFontFamily01);
            TextView tfamily2 = view.findViewById(R.id.panelFontFamily02);
            TextView tfamily3 = view.findViewById(R.id.panelFontFamily03);
            TextView tfamily4 = view.findViewById(R.id.panelFontFamily04);
            // The flag chooses between loading the four preview typefaces from asset files and
            // creating them by family name; every label is shown in bold either way.
            if (Miheng.Val.FONT_CAN_APPLY) {
                tfamily1.setTypeface(Typeface.createFromAsset(activityListener.getActivity().getAssets(), Miheng.Val.FONT1), Typeface.BOLD);
                tfamily2.setTypeface(Typeface.createFromAsset(activityListener.getActivity().getAssets(), Miheng.Val.FONT2), Typeface.BOLD);
                tfamily3.setTypeface(Typeface.createFromAsset(activityListener.getActivity().getAssets(), Miheng.Val.FONT3), Typeface.BOLD);
                tfamily4.setTypeface(Typeface.createFromAsset(activityListener.getActivity().getAssets(), Miheng.Val.FONT4), Typeface.BOLD);
            } else {
                tfamily1.setTypeface(Typeface.create(Miheng.Val.FONT1, Typeface.BOLD), Typeface.BOLD);
                tfamily2.setTypeface(Typeface.create(Miheng.Val.FONT2, Typeface.BOLD), Typeface.BOLD);
                tfamily3.setTypeface(Typeface.create(Miheng.Val.FONT3, Typeface.BOLD), Typeface.BOLD);
                tfamily4.setTypeface(Typeface.create(Miheng.Val.FONT4, Typeface.BOLD), Typeface.BOLD);
            }

            // Done before the pager is built, so the YouTube listener is in place before any play
            // request.
            initYoutube();

            final ViewPager viewPager = view.findViewById(R.id.viewPager);
            // The adapter gets the whole list, and each page is filled by loadWebView for its
            // position.
            viewPager.setAdapter(new ViewPagerAdapter2(activityListener.getActivity(), lastSongList.getList()) {
                @Override
                public View loadWebView(View view, ArgSongTextView songTextView, int position) {
                    // Each page uses the song at its own position, not the current one.
                    // htmlizeQuery runs before setHtml so the query changes are already in the
                    // HTML it gets.
                    Stran stranCurrent = lastSongList.getList().get(position);
                    // Query geçerse Html'inde değiştir
                    stranCurrent.htmlizeQuery(mihengPreferences, lastSongList);

                    // WebView içine HTML'i verme işlemini yap
                    songTextView.setHtml(stranCurrent, activityListener);
                    return view;
                }

                @Override
                public void finishUpdate(ViewGroup container) {
                    // Runs after the pager finishes changing its pages. Example: after a swipe
                    // from page 2 to page 3, the list index becomes 3, stran becomes the song at
                    // 3, and the text view tagged "webview-" plus that song's id becomes
                    // songTextView.
                    lastSongList.setCurrentIndex(viewPager.getCurrentItem());
                    stran = lastSongList.getCurrent();
                    songTextView = container.findViewWithTag("webview-"+stran.id);
                    // Binds the panel's buttons, listed by id, to the text view of this page, so
                    // font size, alignment, style and family changes apply to the visible song.
                    songTextView.btnInit(view, new ArgSongTextView.OnChangeListener() {
                        @Override
                        public void hideFontPanel() {
                            panelFontEdit.setVisibility(View.GONE);
                        }
                    }, new int[]{
                            R.id.panelFontInc,
                            R.id.panelFontDecr,
                            R.id.panelTextAlignCenter,
                            R.id.panelTextAlignLeft,
                            R.id.panelTextAlignRight,
                            R.id.panelFontStyleBold,
                            R.id.panelFontStyleUnderline,
                            R.id.panelFontFamily01,
                            R.id.panelFontStyleItalic,
                            R.id.panelFontFamily02,
                            R.id.panelFontFamily03,
                            R.id.panelFontFamily04
                    });
                    // Sets the HTML again for the now-current song on its own text view.
                    songTextView.setHtml(stran, activityListener);
                    // The menu may not exist yet on the first update; in that case only a log line
                    // is written and the icon is left for onCreateOptionsMenu.
                    if (menuFav != null) {
                        int id;

                        if(activityListener.getInteractionDatabase().isFav(stran.id)) {
                            id = R.drawable.ic_fav_fill;
                        } else {
                            id = R.drawable.ic_fav_empty;
                        }
                        menuFav.setIcon(id);
                    } else {
                        Log.d("ArgCih", "SongFragment2 finishUpdate menufav is null");
                    }
                }
            });
            // Called after the adapter is set so the pager opens at the list's current index
            // instead of page 0.
            viewPager.setCurrentItem(lastSongList.getCurrentIndex());
            // Every callback is empty; page tracking is done in finishUpdate instead.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override
                public void onPageScrollStateChanged(int state){}
                @Override
                public void onPageSelected(int position) {}
            });
        } else {
            Toast.makeText(activityListener.getActivity(), getString(R.string.command_problem_try_again), Toast.LENGTH_LONG).show();
            activityListener.getActivity().onBackPressed();
        }

    }

    /**
     * Stores the new task in the field, replacing the previous one. Callback types are Listener
     * codes; unknown codes are ignored. Texts come from the context, as the search may end
     * after this screen is left.
     */
    private GetMp3UrlAsyncTask createAnAsyncTask(final Context context, final Stran stranTemp) {
        getMp3UrlAsyncTask = new GetMp3UrlAsyncTask(activityListener, stranTemp, new Listener() {
            @Override
            public void execute(int type, Object... data) {
                Log.d("ArgCih", "SongFragment asynctask what: " + type);
                switch (type) {
                    // Not found: asks the user before starting a second search for the same song.
                    case Listener.STRAN_NOT_FOUND:
                        ArgDialog.yesNo(context,
                                context.getString(R.string.title_alternative),
                                context.getString(R.string.question_song_not_found_try_youtube),
                                context.getString(R.string.title_ok),
                                context.getString(R.string.command_cancel),
                                new ArgDialog.ArgClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Only YES retries. The running task is cancelled
                                        // with interruption before a fresh one for the same song
                                        // is started.
                                        if (i == ArgDialog.YES) {
                                            if (getMp3UrlAsyncTask != null) {
                                                getMp3UrlAsyncTask.cancel(true);
                                            }
                                            createAnAsyncTask(context, stranTemp).execute();
                                        } else {
                                            dialogInterface.dismiss();
                                        }
                                    }
                                });
                        break;
                    case Listener.PROGRESS_START:
                        argProgressSimple.start();
                        break;
                    case Listener.PROGRESS_STOP:
                        argProgressSimple.stop();
                        break;
                    // The message takes MAX_TIME divided by 1000 as its format argument; for
                    // example 20000 gives 20.
                    case Listener.STRAN_NOT_FOUND_IN_TIME:
                        ArgDialog.simpleOK(context,
                                context.getString(R.string.title_problem),
                                context.getString(R.string.command_song_not_found_in_time, GetMp3UrlAsyncTask.MAX_TIME / 1000));
                        break;
                    // The first data item is the video URL; toString is used because data comes as
                    // plain objects.
                    case Listener.STRAN_YOUTUBE_URL_FOUND_DATA_IS_URL:
                        playYoutubeVideo(data[0].toString());
                        break;
                    case Listener.STRAN_YOUTUBE_NOT_FOUND:
                        ArgDialog.simpleOK(context,
                                context.getString(R.string.title_result),
                                context.getString(R.string.hevok_song_not_found));
                        break;
                    // Starts a new task for the same song at once, with no dialog and no cancel
                    // call on the current one.
                    case Listener.STRAN_NOT_FOUND_TRY_YOUTUBE_IMMEDIATELY:
                        createAnAsyncTask(context, stranTemp).execute();
                        break;
                    default:
                }
            }
        });
        return getMp3UrlAsyncTask;
    }

    /**
     * Returns false, so the click is not consumed here and normal menu handling may still run.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Any item other than the font item closes the font panel first.
        if (menuItem.getItemId() != R.id.menu_font_edit) {
            panelFontEdit.setVisibility(View.GONE);
        }
        switch (menuItem.getItemId()) {
            case R.id.menu_fav:
                Log.d("ArgCih", "Menu Fav Clicke. Was Fav: " + activityListener.getInteractionDatabase().isFav(stran.id));
                // The new icon comes from favToggle's return value: filled when it returns true,
                // empty otherwise.
                menuItem.setIcon(activityListener.getInteractionDatabase().favToggle(stran.id) ? R.drawable.ic_fav_fill : R.drawable.ic_fav_empty);
                break;
            case R.id.menu_share:
                // Shares the song's share string as plain text through a chooser titled with the
                // share question.
                Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, stran.getShareStr());
                activityListener.getActivity().startActivity(Intent.createChooser(i, activityListener.getActivity().getString(R.string.question_share_via)));
                break;
            case R.id.menu_play:
                // The break is inside the connected branch, so the offline dialog below is reached
                // only when there is no connection.
                if (Func.checkInternet(activityListener.getActivity())) {
                    // While a video is showing, a new search starts only once the user confirms.
                    if (argYoutubeView != null && argYoutubeView.isVisible()) {
                        ArgDialog.yesNo(activityListener.getActivity(), getString(R.string.title_warning),
                                getString(R.string.question_music_already_playing), getString(R.string.command_play),
                                getString(R.string.command_cancel), new ArgDialog.ArgClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (i == ArgDialog.YES) {
                                            createAnAsyncTask(activityListener.getActivity(), stran).execute();
                                        }
                                    }
                                });
                    } else {
                        createAnAsyncTask(activityListener.getActivity(), stran).execute();
                    }
                    break;
                }
                ArgDialog.simpleOK(activityListener.getActivity(),
                        getString(R.string.not_available),
                        activityListener.getActivity().getString(R.string.hevok_warning_internet));
                break;
            case R.id.menu_font_edit:
                // Toggles between GONE and VISIBLE; a panel that is INVISIBLE becomes GONE.
                panelFontEdit.setVisibility(panelFontEdit.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
        }
        return false;
    }

    /**
     * Clears and hides the YouTube view before the child fragment opens, so it does not stay on
     * screen over it; always returns true.
     */
    public boolean showSelectedFragment(BaseFragment childFragment) {
        emptyYoutubeView();
        if (argYoutubeView != null) {
            argYoutubeView.gone();
        }
        activityListener.openFragment(childFragment);
        return true;
    }

    /* Youtube Actions */

    private void initYoutube() {
        argYoutubeView = activityListener.getYoutubeView();
        argYoutubeView.setListener(new ArgYoutubeView.OnVideoLoadedListener() {
            @Override
            public void onStartLoading() {
                argProgressSimple.start();
            }

            @Override
            public void onFinished(boolean hasError) {
                argProgressSimple.stop();
                // A load without error makes the view visible.
                if (! hasError) {
                    argYoutubeView.visible();
                }
            }

            @Override
            public void onHide() {
                // gone is posted with runOnUiThread rather than called directly in the callback.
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
     * Runs initYoutube again so the field is set and the listener is current even if the view was
     * destroyed or replaced since the screen opened.
     */
    private void playYoutubeVideo(String url) {
        initYoutube();
        Log.d("ArgCih", "YputubeUrl exists id: " + url);
        argYoutubeView.play(activityListener.getActivity(), url);
    }

    /**
     * Clears the content but keeps the view, so it can be reused for the next video.
     */
    private void emptyYoutubeView() {
        if (argYoutubeView != null) {
            argYoutubeView.clearContent();
        }
    }

    /**
     * Loads a blank page, pauses, clears history and cache, removes child views and destroys the
     * view, then sets the field to null so the other helpers' null checks skip it.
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
    /* end of Youtube Actions */

}
