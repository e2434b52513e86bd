/*
 * Runs on a background thread either to check whether the server offers a newer database or to
 * download and unpack it into the database file, and it reports one Result to a listener on the
 * main thread. The constructor captures the listener, the power manager, the preferences, the init
 * flag and the target file. onPreExecute takes a partial wake lock, doInBackground does the
 * network work and returns a string code, and onPostExecute releases the lock and maps that string
 * to a Result. Percentages flow from publishProgress through onProgressUpdate to the listener. The
 * stored prefDbVersion value links a check to a later download.
 */
package com.dorvato.sepan.gotinclone2.DatabaseClasses;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.dorvato.sepan.gotinclone2.Utils.MySSLSocketFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class DatabaseDownloadAsyncTask2 extends AsyncTask<String, Integer, String>
{
    /**
     * When true, doInBackground only compares versions and returns without downloading anything.
     */
    private boolean checkNewDatabase = false;
    /**
     * Read once at construction; when it is false, a check returns null, which the listener sees
     * as SUCCESS, instead of a version result.
     */
    private boolean hasInited = false;
    private OnDatabaseDownloadListener onDatabaseDownloadListener;
    private PowerManager.WakeLock mWakeLock;
    private MihengPreferences mihengPreferences;
    private File dbFile;
    private PowerManager powerManager;

    /**
     * Only derived objects are kept here; the context itself is not stored in a field.
     */
    public DatabaseDownloadAsyncTask2(Context context, OnDatabaseDownloadListener databaseDownloadListener, boolean checkNewDb)
    {
        onDatabaseDownloadListener = databaseDownloadListener;
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mihengPreferences = new MihengPreferences(context);
        checkNewDatabase = checkNewDb;
        hasInited = MihengPreferences.hasInited(context);
        dbFile = MainDatabase.getDBfile(context);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if (powerManager != null) {
            // Keep the CPU awake during the download
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            // With this timeout the lock is released after ten minutes even if onPostExecute never
            // runs.
            mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
        Log.d("ArgCih", "DatabaseDownloadAsyncTask onPreExecute");
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);

        // mWakeLock stays null when the power service was unavailable.
        if (mWakeLock != null)
            mWakeLock.release();
        Log.d("ArgCih", "DatabaseDownloadAsyncTask onPostExecute: " + result);
        // Only the exact codes below map to their own Result. Any other string, such as "Server
        // returned HTTP ...", "err" or "Result.ERROR", becomes ERROR, and null means the download
        // finished.
        if (result != null && result.equals("Result.NEW_DB_FOUND"))
            onDatabaseDownloadListener.onFinished(Result.NEW_DB_FOUND);
        else if (result != null && result.equals("Result.NO_NEW_DB"))
            onDatabaseDownloadListener.onFinished(Result.NO_NEW_DB);
        else if (result == null)
            onDatabaseDownloadListener.onFinished(Result.SUCCESS);
        else if (result.equals("Result.CONN_FAILED"))
            onDatabaseDownloadListener.onFinished(Result.CONN_FAILED);
        else
            onDatabaseDownloadListener.onFinished(Result.ERROR);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value is forwarded, because doInBackground publishes one percentage per
        // call.
        onDatabaseDownloadListener.onProgressUpdate(values[0]);
    }

    @Override
    protected String doInBackground(String... sUrl)
    {
        FileOutputStream output = null;
        HttpsURLConnection connection = null;
        ZipInputStream mzip = null;
        try
        {
            // A check needs an existing local file; without one it reports ERROR before any
            // network access.
            if (checkNewDatabase && (dbFile == null || !dbFile.exists()))
                return "Result.ERROR";
            URL murl = new URL("https://www.lyricsapp.example/app/danegeh_bine.php");
            connection = (HttpsURLConnection) murl.openConnection();
            // Redirects are followed, so the final URL carries the zip file name read below.
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(15000);

            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            MySSLSocketFactory sslFactory = new MySSLSocketFactory();

            connection.setSSLSocketFactory(sslFactory);
            // getResponseCode sends the request. A 200 or 301 goes on; any other code gives
            // CONN_FAILED.
            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK || response == HttpsURLConnection.HTTP_MOVED_PERM)
            {
                connection.connect();
                Log.d("ArgCih", "Response Code2: " + connection.getResponseCode());
                // A 301 that was not followed ends here with a descriptive string, which
                // onPostExecute turns into ERROR.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                // The version is the part of the final URL path between "gotinsqlite_" and ".zi":
                // a path ending in gotinsqlite_v5.zip gives v5. A path without the marker throws,
                // and the catch handles it.
                String zipName = connection.getURL().getFile().split("gotinsqlite_")[1];
                zipName = zipName.split(".zi")[0];

                // prefDbVersion holds the name of the last unpacked zip, or the value
                // BaseDatabase.open writes when the file was missing.
                String currentDbversion = mihengPreferences.get("prefDbVersion");
                Log.d("ArgCih", "currentDbversion: " + currentDbversion);
                Log.d("ArgCih", "zipName: " + zipName);
                // In check mode, an initialised app gets NEW_DB_FOUND when the names differ and
                // NO_NEW_DB when they match; an app that is not initialised gets null.
                if (checkNewDatabase)
                    return ((hasInited && !currentDbversion.equals(zipName)) ? "Result.NEW_DB_FOUND" : (hasInited ? "Result.NO_NEW_DB" : null));
                Log.d("ArgCih", "zipName: " + zipName);
                // The old file is removed first; if that fails the task stops with "err", which
                // maps to ERROR.
                if (dbFile.exists() && !dbFile.delete())
                {
                    Log.d("ArgCih", "problem file delete");
                    return "err";
                }
                Log.d("ArgCih", "old db file has been deleted");
                mzip = new ZipInputStream(new BufferedInputStream(connection.getInputStream()));
                ZipEntry mEntry;
                byte data[] = new byte[2048];
                int count;
                long total = 0;
                // Every entry is written to the same dbFile and replaces the one before, so with
                // several entries only the last remains.
                while ((mEntry = mzip.getNextEntry()) != null) {
                    output = new FileOutputStream(dbFile);
                    while ((count = mzip.read(data)) > 0) {
                        // The percentage is bytes read so far times 100 over the content length:
                        // 512000 of 2048000 bytes gives 25. total is a long so the product does
                        // not overflow.
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress((int) (total * 100 / connection.getContentLength()));
                        // writing data to file
                        output.write(data, 0, count);
                    }
                    output.close();
                    mzip.closeEntry();
                }
                // The version is stored only once the zip is unpacked, so a failed download is
                // found again by the next check.
                mihengPreferences.addUpdate("prefDbVersion", zipName);
                // Checked again so that an empty zip, which writes nothing after the delete, gives
                // ERROR.
                if (dbFile != null && dbFile.exists())
                    return null;
                else
                    return "Result.ERROR";
            } else {
                Log.d("ArgCih", "Response Code1: " + connection.getResponseCode());
                return "Result.CONN_FAILED";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure during a check by an initialised app falls through to NO_NEW_DB at the
            // end, so a network error there is reported as no update. Every other failure gives
            // ERROR.
            if (!checkNewDatabase || !hasInited)
                return "Result.ERROR";
        } finally {
            // Cleanup runs on every return path. IOExceptions here are dropped so they cannot
            // replace the result already chosen.
            try {
                if (connection != null)
                    connection.disconnect();
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (mzip != null) {
                    mzip.closeEntry();
                    mzip.close();
                }
            } catch (IOException ignored) {
            }
        }
        // Reached only when an exception was caught in check mode by an initialised app.
        return "Result.NO_NEW_DB";
    }

    private static void trustAllHosts()
    {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[]
                {new X509TrustManager()
                {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }

                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
                    { }

                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
                    { }
                }
                };

        // Install the all-trusting trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both callbacks run on the main thread, from onPostExecute and onProgressUpdate.
     */
    public interface OnDatabaseDownloadListener {
        /**
         * Called once per run unless the task is cancelled.
         */
        void onFinished(Result result);
        void onProgressUpdate(int percentage);
    }

    /**
     * SUCCESS covers both a completed download and a check by an app that is not yet initialised.
     */
    public enum Result
    {
        SUCCESS,
        CONN_FAILED,
        ERROR,
        NEW_DB_FOUND,
        NO_NEW_DB
    }
}
