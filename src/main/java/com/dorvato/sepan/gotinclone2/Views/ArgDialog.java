/*
 * Shows alert dialogs through static helpers. The one-button notices use a private AlertDialog
 * subclass. The yes/no prompt uses AlertDialog.Builder and reports presses to an ArgClickListener
 * as the YES and NO codes. Every helper catches any exception thrown while building or showing the
 * dialog, so a failure never reaches the caller.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorvato.sepan.gotinclone2.R;

public class ArgDialog extends AlertDialog {

    /**
     * These codes are passed as which to ArgClickListener, in place of the DialogInterface button
     * constants.
     */
    public static final int NO = -1;
    public static final int YES = 1;

    private ArgDialog(Context context, final String title, final String message) {
        super(context);
        setTitle(title);
        setMessage(message);
    }

    /**
     * Sets the positive button with a listener that does nothing, so pressing it only dismisses
     * the dialog; returns this so it can be chained before show().
     */
    private ArgDialog setOkText(CharSequence text) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, EmptyListener);
        return this;
    }

    /**
     * Uses the app's OK string as the button text. Any failure, such as a context that can no
     * longer show a window, is dropped and no dialog appears.
     */
    public static void simpleOK(Context context, String title, String msg) {
        try {
            new ArgDialog(context, title, msg).setOkText(context.getString(R.string.title_ok)).show();
        } catch (Exception ignored) {
        }
    }

    public static void simpleOK(Context context, String title, String msg, CharSequence btnText) {
        try {
            new ArgDialog(context, title, msg).setOkText(btnText).show();
        } catch (Exception ignored) {
        }
    }

    public static void yesNo(Context context, String title, String msg, CharSequence yesText, CharSequence noText, ArgClickListener listener) {
        try {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Neutral and other button codes fall to default and are not reported to the
                    // listener.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            listener.onClick(dialog, YES);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            listener.onClick(dialog, NO);
                            break;
                        default:
                            break;
                    }
                }
            };

            new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setTitle(title)
                    .setPositiveButton(yesText, clickListener)
                    .setNegativeButton(noText, clickListener)
                    .show();
        } catch (Exception ignored) {
            // On failure the listener still gets an answer, NO with a null dialog, so listeners
            // must not assume dialog is non-null.
            listener.onClick(null, NO);
        }
    }

    private DialogInterface.OnClickListener EmptyListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    public interface ArgClickListener {
        void onClick(DialogInterface dialog, int which);
    }
}
