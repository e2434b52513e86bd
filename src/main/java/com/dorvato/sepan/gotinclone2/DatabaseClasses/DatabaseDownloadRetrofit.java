/*
 * Gets the song database as a zip, either streamed from the song server with Retrofit or, when the
 * server answers with an error status, copied from a zip bundled in the app's assets, and unpacks
 * it over the database file. The unpacking runs in AsyncTasks, and their string results, like a
 * failed request, go through broadcastResult, which turns them into a Result for the listener. In
 * check mode nothing is unpacked: the version cut from the zip name is only compared with the
 * version stored in preferences.
 */
package com.dorvato.sepan.gotinclone2.DatabaseClasses;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;

import com.dorvato.sepan.gotinclone2.Utils.Func;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class DatabaseDownloadRetrofit {
    private final MihengPreferences mihengPreferences;

    public DatabaseDownloadRetrofit(Context context, OnDatabaseDownloadListener onDatabaseDownloadListener, boolean checkForNewDatabase) {
        this.onDatabaseDownloadListener = onDatabaseDownloadListener;
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mihengPreferences = new MihengPreferences(context);
        checkNewDatabase = checkForNewDatabase;
        hasInited = MihengPreferences.hasInited(context);
        dbFile = MainDatabase.getDBfile(context);
    }

    private final OnDatabaseDownloadListener onDatabaseDownloadListener;
    private final PowerManager powerManager;
    private PowerManager.WakeLock mWakeLock;
    /**
     * checkNewDatabase selects check mode; hasInited is read from preferences once, at
     * construction, and decides between NEW_DB_FOUND/NO_NEW_DB and a plain success.
     */
    private boolean checkNewDatabase = false, hasInited = false;
    /**
     * Target of the unpacked zip and the file isDbAvailable measures.
     */
    private final File dbFile;

    public void downloadZipFile(final Context context) {
        // Without a connection no request is made and the listener hears CONN_FAILED at once, on
        // the caller's thread.
        if(!Func.checkInternet(context)){onDatabaseDownloadListener.onFinished(Result.CONN_FAILED);return;}
        try {
            // The base address can be replaced through a JVM system property; Retrofit requires it
            // to end with a slash.
            final String baseUrl = System.getProperty("gotin.songs.url", "https://songs.example/");
            final String dbUrl = "https://www.songs.example/app/danegeh_bine.php";
            final RetrofitInterface downloadService = createService(RetrofitInterface.class, baseUrl);
            // Only the path after the host is passed; through @Url, Retrofit resolves it against
            // baseUrl.
            final Call<ResponseBody> call = downloadService.downloadFileByUrl(dbUrl.split("songs.example/")[1]);
            // enqueue runs the request off the calling thread and reports back through this
            // callback.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Got the body for the file");
                        // The streamed body is still unread here; the task reads it in the
                        // background, and saveFileToDisk closes it.
                        downloadZipFileTask = new DownloadZipFileTask();
                        downloadZipFileTask.execute(response);
                    } else {
                        Log.d(TAG, "Url " + response.raw().request().url());
                        ResponseBody errorBody = response.errorBody();
                        try {
                            Log.d(TAG, "Connection failed " + ((errorBody != null) ? errorBody.string() : ""));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // An error status falls back to the zip bundled in the app's assets.
                        new CopyZipTask(context).execute();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    Log.e(TAG, t.getMessage());
                    // Called on OkHttp's thread; the listener touches views, so it hears it on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            broadcastResult("Result.CONN_FAILED");
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Errors while building the service or the call end here with ERROR.
            Log.d(TAG, e.toString());
            onDatabaseDownloadListener.onFinished(Result.ERROR);
        }
    }


    /**
     * Unpacks the bundled asset zip through the same saveFileToDisk path as a download.
     */
    private class CopyZipTask extends AsyncTask<Void, Pair<Integer, Long>, String> {

        Context context;

        CopyZipTask(Context c) {
            context = c;
        }

        @Override
        protected void onPostExecute(String o) {
            super.onPostExecute(o);
            broadcastResult(o);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // In check mode without a usable database file there is nothing to compare, so it
            // stops with an error string.
            if (checkNewDatabase && !isDbAvailable()) return "Result.ERROR";
            if (isDbAvailable()) return "Result.SUCCESS";
            try {
                // The asset name goes where saveFileToDisk expects an address, so the version is
                // cut from it the same way.
                String o = "gotinsqlite_18-07-2020 22.11.38.zip";
                InputStream inputStream = context.getAssets().open(o);
                // available() of the asset stream serves as the total length for progress.
                return saveFileToDisk(o, inputStream, inputStream.available());
            } catch (IOException e) {
                Log.e(TAG, e.toString());
                return "Result.ERROR";
            }
        }
    }

    /**
     * Maps a task's string to a Result: null means SUCCESS, the listed names map to their values,
     * and any other string, such as "err" or a server message, becomes ERROR.
     */
    private void broadcastResult(String result) {
        Log.d("ArgCih", "DatabaseDownloadAsyncTask onPostExecute: " + result);
        if (result != null && result.equals("Result.NEW_DB_FOUND")) {
            onDatabaseDownloadListener.onFinished(Result.NEW_DB_FOUND);
        } else if (result != null && result.equals("Result.NO_NEW_DB")) {
            onDatabaseDownloadListener.onFinished(Result.NO_NEW_DB);
        } else if (result == null) {
            onDatabaseDownloadListener.onFinished(Result.SUCCESS);
        } else if (result.equals("Result.CONN_FAILED")) {
            onDatabaseDownloadListener.onFinished(Result.CONN_FAILED);
        } else {
            onDatabaseDownloadListener.onFinished(Result.ERROR);
        }
    }

    private class DownloadZipFileTask extends AsyncTask<Response<ResponseBody>, Pair<Integer, Long>, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (powerManager != null) {
                mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                // The lock times out after 10 × 60 × 1000 = 600000 ms, ten minutes, even if
                // onPostExecute never releases it.
                mWakeLock.acquire(10 * 60 * 1000L);
            }
            Log.d("ArgCih", "DatabaseDownloadAsyncTask onPreExecute");
        }

        @Override
        protected String doInBackground(Response<ResponseBody>... responseBody) {
            if (checkNewDatabase && !isDbAvailable()) return "Result.ERROR";
            return saveToDisk(responseBody[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (mWakeLock != null) {
                mWakeLock.release();
            }
            broadcastResult(result);
        }
    }

    private void doProgress(Pair<Integer, Long> progressDetails) {
        // Bytes so far over the total, as a truncated percentage: 512 of 2048 gives 0.25 × 100 =
        // 25.
        int percentage = (int) ((double) progressDetails.first / (double) progressDetails.second * 100);
        onDatabaseDownloadListener.onProgressUpdate(percentage);
        Log.d("API123", progressDetails.second + " ");
    }

    private String saveToDisk(Response<ResponseBody> response) {

        // A non-success response becomes a message string, which broadcastResult reports as ERROR.
        if (!response.isSuccessful()) {
            return "Server returned " + response.code()
                    + " with message" + response.message();
        }
        // OkHttp's contentLength() is -1 when the server sends no length.
        return saveFileToDisk(response.raw().request().url().toString(), response.body().byteStream(), response.body().contentLength());
    }

    private String saveFileToDisk(String fullUrl, InputStream body, long length) {
        ZipInputStream zipInputStream = null;
        FileOutputStream output = null;
        try {
            // The version is the text between "gotinsqlite_" and ".zi": for a name ending
            // "gotinsqlite_v5.zip" it is "v5". '%' becomes a space in both this name and the
            // stored version before they are compared.
            String[] urlSplit = fullUrl.replace("%", " ").split("gotinsqlite_");
            String receivedZipName = urlSplit[1].split(".zi")[0];
            String currentDbVersion = mihengPreferences.get("prefDbVersion").replace("%", " ");
            Log.d("ArgCih", "currentDbversion: " + currentDbVersion);
            Log.d("ArgCih", "zipName: " + receivedZipName);

            // Check mode only compares versions and returns before the database file is touched.
            if (checkNewDatabase) {
                boolean notEqualDbVersions = !currentDbVersion.equals(receivedZipName);
                String result;
                // After first setup a different version means NEW_DB_FOUND and the same one
                // NO_NEW_DB; before setup, null reports plain success.
                if (hasInited && notEqualDbVersions) {
                    result = "Result.NEW_DB_FOUND";
                } else if (hasInited) result = "Result.NO_NEW_DB";
                else result = null;
                return isDbAvailable() ? result : "Result.ERROR";
            }
            Log.d("ArgCih", "zipName: " + receivedZipName);
            // The old file must go first; if it cannot be deleted, "err" ends the run and is
            // reported as ERROR.
            if (dbFile.exists()) {
                if (!dbFile.delete()) {
                    Log.d("ArgCih", "problem file delete");
                    return "err";
                }
            }
            Log.d("ArgCih", "old db file has been deleted");
            zipInputStream = new ZipInputStream(new BufferedInputStream(body));
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            byte[] buffer = new byte[2048];
            int count, total = 0;
            // Every entry is written to the same dbFile and each new FileOutputStream truncates
            // it, so with several entries only the last one remains.
            while (zipEntry != null) {
                output = new FileOutputStream(dbFile);
                while ((count = zipInputStream.read(buffer)) > 0) {
                    // total counts bytes after unzipping and is set against the length passed in.
                    total += count;
                    doProgress(new Pair<>(total, length));
                    output.write(buffer, 0, count);
                }
                output.close();
                zipInputStream.closeEntry();
                zipEntry = zipInputStream.getNextEntry();
            }
            // The version is stored only once the zip is unpacked, so a failed download is found
            // again by the next check.
            mihengPreferences.addUpdate("prefDbVersion", receivedZipName);
            // A written file below the size isDbAvailable demands still counts as an error.
            return isDbAvailable() ? null : "Result.ERROR";
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "Failed to save the file!");
            // In check mode after first setup a read error is reported as NO_NEW_DB, so an
            // existing install hears there is nothing new.
            if (checkNewDatabase) return hasInited ? "Result.NO_NEW_DB" : "Result.ERROR";
            return "Result.ERROR";
        } finally {
            // Close errors are ignored, since the result has already been chosen.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.closeEntry();
                    zipInputStream.close();
                }
                body.close();
            } catch (IOException ignore) {
            }

        }
    }

    private boolean isDbAvailable() {
        // A file under 200 bytes counts as not usable.
        return dbFile != null && dbFile.exists() && dbFile.length() >= 200;
    }

    public interface OnDatabaseDownloadListener {
        void onFinished(Result result);

        void onProgressUpdate(int progressCount);
    }

    /**
     * No converter is added, so a service can only return raw types such as ResponseBody.
     */
    public <T> T createService(Class<T> serviceClass, String baseUrl) throws Exception {
        OkHttpClient client = new OkHttpClient
                .Builder()
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .build();
        return retrofit.create(serviceClass);
    }


    public interface RetrofitInterface {
        @Streaming
        @GET
        Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);
    }

    public enum Result {
        SUCCESS, CONN_FAILED, ERROR, NEW_DB_FOUND, NO_NEW_DB
    }

    private static final String TAG = "RetrofitArg";
    DownloadZipFileTask downloadZipFileTask;
}
