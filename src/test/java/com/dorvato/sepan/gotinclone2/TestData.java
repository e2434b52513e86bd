package com.dorvato.sepan.gotinclone2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.MainDatabase;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

/** Test helpers: the bundled songs database in place, and waiting on the main looper. */
public final class TestData {
    public static final String BUNDLED_ZIP = "gotinsqlite_18-07-2020 22.11.38.zip";
    public static final int BUNDLED_SONGS = 21;
    public static final int BUNDLED_SINGERS = 7;

    private TestData() {
    }

    /** Unpacks the bundled zip's database where MainDatabase opens it. */
    public static void installBundledDb(Context context) throws Exception {
        try (InputStream in = context.getAssets().open(BUNDLED_ZIP);
             ZipInputStream zip = new ZipInputStream(in);
             OutputStream out = new FileOutputStream(MainDatabase.getDBfile(context))) {
            zip.getNextEntry();
            byte[] buffer = new byte[8192];
            for (int n; (n = zip.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    /** Runs the main looper, then again until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
