/*
 * Shared base for the database helpers: each query opens the SQLite file pref.nofile in the app's
 * files directory, reads one cursor, then closes the cursor and the database. If the file is
 * missing, open overwrites the prefDbVersion preference, shows a problem dialog and returns null,
 * and the query helpers then return their default value instead of failing. Nothing stays open
 * between calls, so every query pays for its own open and close.
 */
package com.dorvato.sepan.gotinclone2.DatabaseClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvato.sepan.gotinclone2.R;
import com.dorvato.sepan.gotinclone2.Views.ArgDialog;

import java.io.File;

abstract class BaseDatabase
{
    private Context context;
    private MihengPreferences mihengPreferences;

    BaseDatabase(Context context, String dbNameJustForDebug)
    {
        this.context = context;
        mihengPreferences = new MihengPreferences(context);
    }

    static String GetDbFolderPath(Context context)
    {
        return context.getFilesDir().getPath();
    }

    /**
     * Static, so code without a database instance, such as the download task, can find the same
     * file that open reads.
     */
    public static File getDBfile(Context context)
    {
        return new File(GetDbFolderPath(context), "pref.nofile");
    }

    /**
     * Returns null instead of throwing when the path is absent or is a directory, so every caller
     * must handle null.
     */
    SQLiteDatabase open()
    {
        File dbFile = new File(GetDbFolderPath(context), "pref.nofile");
        if (dbFile.exists() && !dbFile.isDirectory()) {
            return SQLiteDatabase.openDatabase(dbFile.getPath(), null, Context.MODE_PRIVATE);
        } else {
            mihengPreferences.addUpdate("prefDbVersion", "01.01.1999");
            ArgDialog.simpleOK(context, context.getString(R.string.title_problem), context.getString(R.string.command_problem_try_again));
            return null;
        }
    }

    /**
     * Both close helpers accept null and already closed objects, so callers can pass the result of
     * a failed open without checking it.
     */
    void close(SQLiteDatabase db)
    {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    void cursorClose(Cursor cursor)
    {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    /**
     * Counts rows by fetching the whole table. An empty table or a missing file gives 0, because
     * moveToFirst fails or the cursor is null.
     */
    public int getCount(String table) {
        SQLiteDatabase db = open();
        // open gives null when the file is missing; the count is then 0.
        Cursor cursor = db == null ? null : db.rawQuery("select * from " + table, null);
        int sayi = 0;
        if (cursor != null && cursor.moveToFirst())
            sayi = cursor.getCount();
        cursorClose(cursor);
        close(db);
        return sayi;
    }

    /**
     * Returns the first column of the first row as an int. It returns -1 when there are no rows or
     * the file is missing, so that case cannot be told apart from a stored -1.
     */
    public int getInt(String sql) {
        SQLiteDatabase db = open();
        // open gives null when the file is missing; the result is then -1.
        Cursor cursor = db == null ? null : db.rawQuery(sql, null);
        int sayi = -1;
        if (cursor != null && cursor.moveToFirst())
            sayi = cursor.getInt(0);
        cursorClose(cursor);
        close(db);
        return sayi;
    }
}
