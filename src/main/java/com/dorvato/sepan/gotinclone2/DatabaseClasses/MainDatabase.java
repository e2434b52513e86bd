/*
 * Reads songs from gotin_table in the main database and returns them as Stran lists. Each query
 * goes through lister, which opens the database through the inherited open(), maps six columns of
 * each row into a Stran, closes cursor and database and sorts the list with KrdStranComparator.
 * get narrows this to one id.
 */
package com.dorvato.sepan.gotinclone2.DatabaseClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.Comparators.KrdStranComparator;
import com.dorvato.sepan.gotinclone2.Utils.Func;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainDatabase extends SingerDatabase {

    public MainDatabase(Context context) {
        super(context);
    }

    public Stran get(int _Id) {
        try {
            List<Stran> strans = lister("select * from gotin_table where _Id=" + _Id);
            // No match makes get(0) throw; that, like any query error, is caught and turns into
            // null.
            return strans.get(0);
        } catch (Exception e) {
            Log.d("ArgDb", "Error: " + e.getMessage());
            return null;
        }
    }

    public List<Stran> all() {
        return lister("select * from gotin_table");
    }

    public List<Stran> getNew() {
        return lister("select * from gotin_table where IsNew = 1");
    }

    /**
     * The column clause and quoted pattern come from Func; a null limit leaves the row count open,
     * and sorting applies only to the rows returned.
     */
    public List<Stran> search(String text, Integer limit) {
        return lister("select * from gotin_table where " +
                Func.getLatinClauseForSearch() + " like " + Func.toSearchQuery(text) +
                (limit == null ? "" : ("limit " + limit)));
    }

    public List<Stran> searchNoFilter(String text) {
        return lister("select * from gotin_table where Latin like " + Func.toSearchQueryNoFilter(text));
    }

    public void updateUrl(Stran found, String newUrL) {
    }


    private List<Stran> lister(String sql) {
        List<Stran> result = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = open();
        // A missing file gives an empty list.
        if (sqLiteDatabase == null) return result;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column 0 is read as the int id and columns 1 to 5 as strings, so the table's column
            // order must match this constructor call.
            Stran stran = new Stran(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5));
            result.add(stran);
            cursor.moveToNext();
        }
        cursorClose(cursor);
        close(sqLiteDatabase);
        // Every list from this class comes out in this order, whatever the SQL ordered.
        Collections.sort(result, new KrdStranComparator());
        return result;
    }
}
