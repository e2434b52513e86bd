/*
 * Renders one song, its title and lyrics taken from a Stran, as generated HTML inside a WebView
 * styled from stored preferences, and lets the user change those preferences with panel buttons or
 * a two-finger pinch. html rebuilds the whole page from MihengPreferences on every call, so each
 * change path first writes the preference and then calls html again to redraw. html must have run
 * once before reload, a button or a pinch, because they reuse the stran and listener it stored.
 * btnInit must run before panel clicks reach onClick, and any touch on the view hides the panel
 * given to it.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.R;

public class ArgSongWebView extends WebView implements View.OnClickListener {

    Stran stran;
    WebSettings webSettings;
    MihengPreferences dbm;
    Context context;
    /**
     * listener is told when a page finishes loading; onChangeListener is told, before the redraw,
     * each time a panel button changes a preference.
     */
    OnLoadedListener listener;
    OnLoadedListener onChangeListener;

    /**
     * Pinch state: mBaseDist is the finger distance at the last applied step, and fontsize is a
     * float copy of the stored size so fractional steps can add up.
     */
    float mBaseDist;
    /**
     * Pixels of change in finger distance that count as one font-size unit.
     */
    static final float STEP = 50;
    float delta = 0;
    float fontsize = 13;

    public ArgSongWebView(Context context) {
        super(context);
        init(context);
    }

    public ArgSongWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArgSongWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        dbm = new MihengPreferences(context);
        this.setLayerType(WebView.LAYER_TYPE_SOFTWARE, new Paint());
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        this.setBackgroundColor(Color.TRANSPARENT);

        webSettings = this.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    public void setChangeListener(OnLoadedListener changeListener) {
        this.onChangeListener = changeListener;
    }

    public interface OnLoadedListener {
        void onLoaded();
    }

    public void html(final Stran stran, final OnLoadedListener list) {
        this.listener = list;
        this.stran = stran;
        this.setTag("webview-" + stran.id);

        String alignment = dbm.get("prefSongTextAlign");

        String fontBold = dbm.get("prefSongFontBold");
        String fontItalic = dbm.get("prefSongFontItalic");
        String fontUnderline = dbm.get("prefSongFontUnderline");
        String fontFamily = Miheng.getSongFontFamily(dbm);
        int fontSize = dbm.getInt("prefFontSize");
        String color = Miheng.getTextColorStr(dbm);
        // The title is drawn 4px larger than the body, so a stored size of 13 gives a 17px
        // heading.
        int headingSize = fontSize + 4;

        // A family name containing "ttf" is an asset font file, loaded through an @font-face rule
        // on the page and used as myFont; any other value is passed to WebView as a standard
        // family name.
        if (!fontFamily.contains("ttf")) {
            webSettings.setStandardFontFamily(fontFamily);
        }

        final String SongFontStylesTag = fontFamily.contains("ttf") ?
                " <style id='styl'>" + "@font-face{font-family:myFont;src: url('file:///android_asset/" + fontFamily + "');} </style>   " : "";


        // Preference strings go straight into inline CSS: alignment into text-align, bold into
        // font-weight, italic into font-style and underline into text-decoration; the title comes
        // from Sernav() and the body text from Gotin, inserted as markup.
        String html = "<!DOCTYPE html>   " +
                "<html>     <head>       <title></title>   " + SongFontStylesTag + "  </head>" +
                "  " +
                "   <body id='bdy' style='color: " + color + "; " + (fontFamily.contains("ttf") ? "font-family: myFont;" : "") +
                " font-style:" + fontItalic + ";'>       " +
                "<h2 id='h22' style='font-size:" + headingSize + "px;line-height:" + headingSize + "px;text-align: " + alignment + ";'>" + stran.Sernav() + "</h2>       " +
                "<p id='pp' style='font-size: " + fontSize + "px;line-height:" + fontSize + "px;text-align: " + alignment + "; font-weight:" + fontBold + ";text-decoration:" + fontUnderline + ";'>" + stran.Gotin + "</p>     " +
                "</body>   " +
                "</html>";

        loadDataWithBaseURL(null, html, "text/html", "utf-8", "");
        // A new client is installed on each call, and its onPageFinished calls the list passed to
        // this call rather than the field.
        this.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                list.onLoaded();
            }
        });
    }

    public void reload() {
        html(stran, listener);
    }

    /**
     * Both overloads persist the value, notify onChangeListener if one is set, then redraw with
     * the last song and load listener.
     */
    private void reloadWebView(String key, String value) {
        dbm.addUpdate(key, value);
        if (onChangeListener != null) {
            onChangeListener.onLoaded();
        }
        html(stran, listener);
    }

    private void reloadWebView(String key, int value) {
        dbm.addUpdate(key, value);
        if (onChangeListener != null) {
            onChangeListener.onLoaded();
        }
        html(stran, listener);
    }

    private View fontPanelToHide;

    /**
     * Registers this view as the click handler of every id in panelIds found under rootPanel; an
     * id that isn't under rootPanel gives null from findViewById and the call throws.
     */
    public void btnInit(View rootPanel, View fontPanelToHide, final int[] panelIds) {
        this.fontPanelToHide = fontPanelToHide;
        for (int BtnId : panelIds) {
            rootPanel.findViewById(BtnId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.panelTextAlignLeft:
                reloadWebView("prefSongTextAlign", "left");
                break;
            case R.id.panelTextAlignCenter:
                reloadWebView("prefSongTextAlign", "center");
                break;
            case R.id.panelTextAlignRight:
                reloadWebView("prefSongTextAlign", "right");
                break;
            // The size moves by one per tap and stays within 5 to 55: a decrease is skipped at 5
            // or below, an increase at 55 or above.
            case R.id.panelFontDecr:
                int sizeToDecr = dbm.getInt("prefFontSize");
                if (sizeToDecr > 5) {
                    sizeToDecr--;
                    reloadWebView("prefFontSize", sizeToDecr);
                }
                break;
            case R.id.panelFontInc:
                int sizeToInc = dbm.getInt("prefFontSize");
                if (sizeToInc < 55) {
                    sizeToInc++;
                    reloadWebView("prefFontSize", sizeToInc);
                }
                break;
            case R.id.panelFontFamily01:
                reloadWebView("prefSongFontFamily", Miheng.Val.FONT1);
                break;
            case R.id.panelFontFamily02:
                reloadWebView("prefSongFontFamily", Miheng.Val.FONT2);
                break;
            case R.id.panelFontFamily03:
                reloadWebView("prefSongFontFamily", Miheng.Val.FONT3);
                break;
            case R.id.panelFontFamily04:
                reloadWebView("prefSongFontFamily", Miheng.Val.FONT4);
                break;
            // Each style button toggles between its CSS keyword and "initial"; any stored value
            // other than the keyword becomes the keyword.
            case R.id.panelFontStyleBold:
                String fontBold = dbm.get("prefSongFontBold");
                reloadWebView("prefSongFontBold", fontBold.equals("bold") ? "initial" : "bold");
                break;
            case R.id.panelFontStyleItalic:
                String fontItalic = dbm.get("prefSongFontItalic");
                reloadWebView("prefSongFontItalic", fontItalic.equals("italic") ? "initial" : "italic");
                break;
            case R.id.panelFontStyleUnderline:
                String fontUnderline = dbm.get("prefSongFontUnderline");
                reloadWebView("prefSongFontUnderline", fontUnderline.equals("underline") ? "initial" : "underline");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any touch closes the font panel if it is showing.
        if (fontPanelToHide != null && fontPanelToHide.getVisibility() == VISIBLE) {
            fontPanelToHide.setVisibility(GONE);
        }

        // Only two-finger events are treated as a pinch; every other event keeps normal WebView
        // scrolling.
        if (ev.getPointerCount() != 2) {
            return super.onTouchEvent(ev);
        }

        int action = ev.getAction();

        // A second finger landing resets the baseline distance and reloads the current size from
        // preferences.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            mBaseDist = getDistance(ev);
            fontsize = dbm.getInt("prefFontSize");
        } else {
            // Example: a baseline of 200px and a current distance of 330px give a delta of 2.6, so
            // 13 becomes 15.6 and the baseline moves to 330; a 30px change gives 0.6 and is
            // ignored until the fingers have moved 50px from the baseline.
            delta = (getDistance(ev) - mBaseDist) / STEP;

            // growth per move is capped at 5
            float step = Math.min(5, delta);

            if (Math.abs(step) < 1) {
                return true;
            }
            mBaseDist = getDistance(ev);
            fontsize += step;

            // The size is stored truncated to int only when it is strictly between 5 and 55, so
            // 15.6 is saved as 15; fontsize itself is not clamped, and the page is redrawn from
            // the stored value either way.
            if (fontsize > 5 && fontsize < 55) {
                dbm.addUpdate("prefFontSize", (int) fontsize);
            }
            html(stran, listener);
        }
        return true;
    }

    /**
     * Straight-line distance between the first two pointers; the offsets are truncated to whole
     * pixels before squaring.
     */
    public float getDistance(MotionEvent ev) {
        int x = (int) (ev.getX(0) - ev.getX(1));
        int y = (int) (ev.getY(0) - ev.getY(1));
        return (float) Math.sqrt(x * x + y * y);
    }
}
