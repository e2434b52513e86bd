/*
 * Starts a local SongsServer on a free port and points the app at it through the gotin.songs.url
 * system property, then launches whichever activity the package's launch intent names. Once that
 * activity shows a view pager or is finishing, its window is drawn into a PNG and the texts a user
 * could see are printed. The finally block stops the server and clears the property, so a failed
 * run leaves neither behind.
 */
package com.dorvato.sepan.gotinclone2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import songsserver.SongsServer;

/**
 * The start command (see README), not a test: the songs-server stand-in up, the app launched as the launcher does,
 * its first screen saved to target/app-start.png and its visible texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, and the URL is then built from the port it
        // actually got.
        SongsServer server = new SongsServer(0, Paths.get("stubs/songsserver/data"));
        System.setProperty("gotin.songs.url", "http://127.0.0.1:" + server.port() + "/");
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The class is read from the launch intent rather than named here, so the run follows
            // whatever the manifest marks as the launcher.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            TestData.waitFor(() -> activity.findViewById(R.id.view_pager) != null || activity.isFinishing());

            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; native graphics mode makes draw put
            // real pixels into it, and PNG ignores the quality value.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/app-start.png (" + launcher.getSimpleName() + "). Visible texts:");
            printTexts(decor);
        } finally {
            server.stop();
            System.clearProperty("gotin.songs.url");
        }
    }

    /**
     * Depth-first walk: isShown also checks ancestors, so a hidden group cuts off its whole
     * subtree, and only non-empty TextViews (buttons and edit fields among them) with some
     * rectangle on screen are printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect()))
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
