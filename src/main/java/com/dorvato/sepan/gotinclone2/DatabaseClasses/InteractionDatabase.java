/*
 * Keeps usage counters in a local SQLite database: views and a favourite flag per song id in
 * gotin_view_fav, and click counts per singer name in gotin_view_singer. Every operation opens a
 * fresh helper and writable connection, runs its SQL and closes it again. getInt is the shared
 * read path; its -1 for "no row" lets the counting methods choose between inserting a first row
 * and updating the existing one.
 */
package com.dorvato.sepan.gotinclone2.DatabaseClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvato.sepan.gotinclone2.Classes.Singer;
import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;

public class InteractionDatabase {

    private static final String DB_NAME = "interactiondb";
    private InteractionDatabaseHelper db;
    private ActivityListener activityListener;

    /**
     * Opening once here makes the helper run onCreate, so both tables exist before the first
     * query.
     */
    public InteractionDatabase(ActivityListener listener) {
        activityListener = listener;
        SQLiteDatabase o = open();
        close(o);
    }

    public void increaseViews(int GotinId) {
        // getInt opens and closes its own connection before the write connection is opened; no row
        // (-1) inserts Views 1, otherwise the read count goes up by one, e.g. 4 becomes 5.
        int views = getInt("select Views from gotin_view_fav where GotinId=" + GotinId);
        SQLiteDatabase db = open();
        if (views == -1) {
            db.execSQL("insert into gotin_view_fav (GotinId, Views, Fav) values (" + GotinId + ", 1, 0)");
        } else {
            ++views;
            db.execSQL("update gotin_view_fav set Views=" + views + " where GotinId=" + GotinId);
        }
        close(db);
    }

    public boolean favToggle(int GotinId) {
        int fav = getInt("select Fav from gotin_view_fav where GotinId=" + GotinId);
        SQLiteDatabase db = open();
        if (fav == -1) {
            fav = 1;
            db.execSQL("insert into gotin_view_fav (GotinId, Views, Fav) values (" + GotinId + ", 0, 1)");
        } else {
            // Only 1 flips to 0; any other stored value becomes 1. The returned flag is the new
            // state.
            fav = fav == 1 ? 0 : 1;
            db.execSQL("update gotin_view_fav set Fav=" + fav + " where GotinId=" + GotinId);
        }
        close(db);
        return fav == 1;
    }

    public int favCount() {
        // COUNT(*) always yields one row, so this gives 0, not -1, when nothing is a favourite.
        return getInt("select Count(*) from gotin_view_fav where Fav = 1");
    }

    public boolean isFav(int GotinId) {
        // The first column is GotinId, so a found row yields the id instead of -1.
        return (getInt("select * from gotin_view_fav where Fav = 1 and GotinId = " + GotinId) != -1);
    }

    public void incAndRetStringForDb(Singer singer) {
        // quoted and escaped singer name for use in SQL
        String name = DatabaseUtils.sqlEscapeString(String.valueOf(singer.name));
        // Reading and updating both match by LIKE on the same quoted name, so the row read is the
        // one updated; the first click inserts Clicks 1.
        int clicks = getInt("select Clicks from gotin_view_singer where SingerName like " + name);
        SQLiteDatabase db = open();
        if (clicks == -1) {
            db.execSQL("insert into gotin_view_singer (SingerName, Clicks) values (" + name + ", 1)");
        } else {
            ++clicks;
            db.execSQL("update gotin_view_singer set Clicks=" + clicks + " where SingerName like " + name);
        }
        close(db);
    }

    SQLiteDatabase open() {
        // Uses the listener's activity as the context and builds a new helper on each call.
        return new InteractionDatabaseHelper(activityListener.getActivity(), DB_NAME).getWritableDatabase();
    }

    void close(SQLiteDatabase db) {
        if (db != null && db.isOpen()) db.close();
    }

    void cursorClose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    public int getCount(String table) {
        SQLiteDatabase sqLiteDatabase = open();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + table, null);
        int result;
        // An empty result gives 0; otherwise the count of every row the cursor holds.
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getCount();
        } else result = 0;
        cursorClose(cursor);
        close(sqLiteDatabase);
        return result;
    }

    public int getInt(String query) {
        SQLiteDatabase db = open();
        Cursor cursor = db.rawQuery(query, null);

        int result;
        // Only column 0 of the first row is read; no row gives -1, which callers take as "not
        // found".
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(0);
        } else result = -1;
        cursorClose(cursor);
        close(db);
        return result;
    }

    class InteractionDatabaseHelper extends SQLiteOpenHelper {
        public InteractionDatabaseHelper(Context context, String name) {
            super(context, name, null, 1);
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL(
                    "create table if not exists gotin_view_fav "
                            + "(GotinId int(11) DEFAULT -1, "
                            + "Views int(11) NOT NULL DEFAULT 0, "
                            + "Fav tinyint(1) NOT NULL DEFAULT 0)");
            db.execSQL("create table if not exists gotin_view_singer "
                            + "(SingerName varchar(100), "
                            + "Clicks int(11) NOT NULL DEFAULT 0)");
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
