/*
 * Renders a song's text as HTML-styled text and lets the user change its look, storing every
 * choice in MihengPreferences. setHtml must run first: it stores the song, listener and
 * preferences, then applies font, size, alignment and the HTML body. btnInit wires panel buttons
 * to onClick, which toggles or sets a preference and reapplies only the affected part. A
 * two-finger pinch in onTouch scales the stored font size in steps, sharing the 6 to 54 range with
 * the plus and minus buttons.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;
import com.dorvato.sepan.gotinclone2.R;

public class ArgSongTextView extends AppCompatTextView implements View.OnClickListener, View.OnTouchListener {

    MihengPreferences mp;
    ActivityListener actLis;
    Stran stran;
    int fontsize;
    Typeface fontTypeface;

    /**
     * Change in finger spread, in pixels, that makes one font-size step in onTouch.
     */
    static final float STEP = 50;

    /**
     * Finger spread at the start of the pinch, or at the last applied size change.
     */
    float mBaseDist;
    float delta = 0;

    OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void hideFontPanel();
    }

    public ArgSongTextView(Context context) {
        super(context);
        init(context);
    }

    public ArgSongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArgSongTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context c) {
    }

    /**
     * Order matters: mp and actLis must be set before the font and HTML steps, which read
     * preferences and the activity's assets. The tag is built from the song id, so id 7 gives
     * "webview-7".
     */
    public void setHtml(Stran stran, ActivityListener li) {
        actLis = li;
        this.stran = stran;
        mp = actLis.getMihengPreferences();

        setTag("webview-" + stran.id);

        setOnTouchListener(this);

        setTextColor(actLis.getTextColor());

        setFontBoldItalic();
        setTextIsSelectable(true);
        updateTextAttributes();
        updateHtml();
    }

    /**
     * Registers this view as click listener for each id in res found under v; onClick acts only on
     * the panel ids it knows. This must be called before any touch, because onTouch calls the
     * listener stored here.
     */
    public void btnInit(View v, OnChangeListener l, int[] res) {
        onChangeListener = l;

        for (int i : res) {
            v.findViewById(i).setOnClickListener(this);
        }
    }

    private void updateTextAttributes() {
        String algn = mp.get("prefSongTextAlign");
        int fontsize = mp.getInt("prefFontSize");

        // A stored alignment of "left" maps to START and "right" to END; any other value centers
        // the text.
        int gravity = Gravity.CENTER_HORIZONTAL;
        if (algn.equals("left")) {
            gravity = Gravity.START;
        } else if (algn.equals("right")) {
            gravity = Gravity.END;
        }

        setGravity(gravity);
        setTextSize(fontsize);
    }

    private void setFontBoldItalic() {
        String font = Miheng.getSongFontFamily(mp);

        boolean bold = mp.getBool("prefSongFontBold");
        boolean italic = mp.getBool("prefSongFontItalic");

        Typeface typeface;
        // With FONT_CAN_APPLY the family string is treated as an asset path and loaded from the
        // activity's assets; otherwise it is used as a system family name.
        if (Miheng.Val.FONT_CAN_APPLY) {
            typeface = Typeface.createFromAsset(actLis.getActivity().getAssets(), font);
        } else {
            typeface = Typeface.create(font, Typeface.NORMAL);
        }

        // The two flags map to four styles: both set gives BOLD_ITALIC, one alone gives BOLD or
        // ITALIC, and neither gives NORMAL.
        int style = Typeface.NORMAL;
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        } else if (italic) {
            style = Typeface.ITALIC;
        }

        setTypeface(typeface, style);
    }

    private void updateHtml() {
        boolean underline = mp.getBool("prefSongFontUnderline");

        String l = underline ? "<u>" : "";
        String r = underline ? "</u>" : "";

        // Every paragraph is wrapped in p (and u when underlined) followed by a break. For
        // example, text "a", newline, "b", blank line, "c" becomes two paragraphs: a and b joined
        // by a line break, then c.
        String s1 = "<p>" + l;
        String s2 = r + "</p>" + "<br/>";

        // Join paragraphs with breaks
        String parts = TextUtils.join(s2 + s1, stran.Gotin.split("\n\n"));

        // Single newlines inside a paragraph become breaks here, after the split on blank lines;
        // otherwise the HTML parser would collapse them into spaces.
        parts = parts.replace("\n", "<br/>");

        // On API 24 and later, an extra heading holding a dash is placed under the title.
        String history = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? "<h2>-</h2>" : "";

        String html = "<h2>" + stran.Sernav() + "</h2>" + history + "<div>" + s1 + parts + s2 + "</div>";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            this.setText(Html.fromHtml(html));
        }
    }

    @Override
    public void onClick(View view) {
        // Each case writes the preference, then reapplies only what it affects: style and family
        // cases rebuild the typeface, underline rebuilds the HTML, and alignment sets gravity
        // directly.
        switch (view.getId()) {
            case R.id.panelFontStyleBold:
                mp.addUpdate("prefSongFontBold", !mp.getBool("prefSongFontBold"));
                setFontBoldItalic();
                break;

            case R.id.panelFontStyleItalic:
                mp.addUpdate("prefSongFontItalic", !mp.getBool("prefSongFontItalic"));
                setFontBoldItalic();
                break;

            case R.id.panelFontStyleUnderline:
                mp.addUpdate("prefSongFontUnderline", !mp.getBool("prefSongFontUnderline"));
                updateHtml();
                break;

            case R.id.panelTextAlignRight:
                mp.addUpdate("prefSongTextAlign", "right");
                setGravity(Gravity.END);
                break;

            case R.id.panelTextAlignCenter:
                mp.addUpdate("prefSongTextAlign", "center");
                setGravity(Gravity.CENTER_HORIZONTAL);
                break;

            case R.id.panelTextAlignLeft:
                mp.addUpdate("prefSongTextAlign", "left");
                setGravity(Gravity.START);
                break;

            case R.id.panelFontFamily01:
                mp.addUpdate("prefSongFontFamily", Miheng.Val.FONT1);
                setFontBoldItalic();
                break;

            case R.id.panelFontFamily02:
                mp.addUpdate("prefSongFontFamily", Miheng.Val.FONT2);
                setFontBoldItalic();
                break;

            case R.id.panelFontFamily03:
                mp.addUpdate("prefSongFontFamily", Miheng.Val.FONT3);
                setFontBoldItalic();
                break;

            case R.id.panelFontFamily04:
                mp.addUpdate("prefSongFontFamily", Miheng.Val.FONT4);
                setFontBoldItalic();
                break;

            case R.id.panelFontInc:
                // These limits match the pinch: increase stops at 54 and decrease at 6, so 54 + 1
                // = 55 is not stored.
                int size = mp.getInt("prefFontSize") + 1;
                if (size < 55) {
                    mp.addUpdate("prefFontSize", size);
                    setTextSize(size);
                }
                break;

            case R.id.panelFontDecr:
                size = mp.getInt("prefFontSize") - 1;
                if (size > 5) {
                    mp.addUpdate("prefFontSize", size);
                    setTextSize(size);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch hides the font panel, one-finger touches included.
        onChangeListener.hideFontPanel();

        // Only two-finger events are consumed. Returning false for others lets the text view
        // handle taps and selection itself.
        if (event.getPointerCount() == 2) {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                mBaseDist = getDistance(event);
                // The baseline size is read from preferences when the second finger lands.
                fontsize = mp.getInt("prefFontSize");
            } else {
                float distance = getDistance(event);
                float diff = distance - mBaseDist;
                // Example: fingers 120 px farther apart gives factor 2.4, and the int cast truncates
                // 20 + 2.4 to 22. Growth per event is limited to 5 steps.
                float factor = Math.min(5, diff / STEP);

                if (Math.abs(factor) >= 1) {
                    // The baseline moves only once a full step is applied. Slow spreads under 50
                    // px therefore build up across events until they reach a step.
                    mBaseDist = getDistance(event);

                    // Kept within 6..54, so a pinch back acts at once.
                    fontsize = (int) Math.max(6, Math.min(54, fontsize + factor));

                    if (fontsize > 5 && fontsize < 55) {
                        mp.addUpdate("prefFontSize", fontsize);
                        setTextSize(fontsize);
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Gives the distance between the first two pointers, with each axis difference truncated to
     * int first: dx 30.7 and dy 40 give 50.
     */
    public float getDistance(MotionEvent event) {
        int dx = (int) (event.getX(0) - event.getX(1));
        int dy = (int) (event.getY(0) - event.getY(1));

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

}
