/*
 * Reads one row of gotin_table_stran_iro, matched by Id or by Meh and Roj, into a StranIro, and
 * can attach the song the row points to through get.
 */
package com.dorvato.sepan.gotinclone2.DatabaseClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.Classes.StranIro;

public class StranIroDatabase extends MainDatabase{
    public StranIroDatabase(Context context) {
        super(context);
    }

    private StranIro getStranIro(String where, boolean withStran){
        SQLiteDatabase database = open();
        StranIro stranIro = null;
        Stran stran = null;

        // A missing file gives no cursor, so null is returned.
        Cursor cursor = database == null ? null : database.rawQuery("select * from gotin_table_stran_iro" + where, null);

        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                if(withStran){
                    // Column 3 holds the song id, and column 4 is used when column 3 is 0.
                    int gotinId = cursor.getInt(3);
                    if(gotinId == 0)
                        gotinId = cursor.getInt(4);

                    stran = get(gotinId);
                }

                // Each pass replaces stranIro, so with several matching rows the last one is
                // returned, and with none the result is null.
                stranIro = new StranIro(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(5), stran);

                cursor.moveToNext();
            }
        }

        close(database);
        cursorClose(cursor);

        return stranIro;
    }

    public StranIro getStranIro(int id, boolean withStran){
        return getStranIro(" where Id=" + id, withStran);
    }

    public StranIro getStranIro(int meh, int roj, boolean withStran){
        return getStranIro(" where Meh=" + meh + " and Roj=" + roj, withStran);
    }


}
