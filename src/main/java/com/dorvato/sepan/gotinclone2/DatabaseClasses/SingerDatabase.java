/*
 * Passes DB_NAME to BaseDatabase and reads singer rows from gotin_table_singer. open makes sure
 * the two interaction tables exist before it returns the handle, so every caller sees them. Every
 * list query goes through listerSinger, which opens the database, reads rows into Singer objects,
 * optionally decodes the stored image, closes, and optionally applies SingerComparator.
 */
package com.dorvato.sepan.gotinclone2.DatabaseClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dorvato.sepan.gotinclone2.Classes.Singer;
import com.dorvato.sepan.gotinclone2.Classes.SingerList;
import com.dorvato.sepan.gotinclone2.Comparators.SingerComparator;

import java.util.Collections;

public class SingerDatabase extends BaseDatabase{
    static final String DB_NAME = "pref.nofile";

    SingerDatabase(Context context) {
        super(context, DB_NAME);
    }

    @Override
    SQLiteDatabase open() {
        SQLiteDatabase database = super.open();
        // A missing file gives null, which the callers take as no rows.
        if (database == null) return null;

        // create table if not exists runs on every open and does nothing once the tables are
        // there, so changes to these two table definitions are not applied to an existing file.
        database.execSQL("create table if not exists gotin_view_fav (" +
                "GotinId int(11) DEFAULT -1, " +
                "Views int(11) NOT NULL DEFAULT 0, " +
                "Fav tinyint(1) NOT NULL DEFAULT 0" +
                ")");

        database.execSQL("create table if not exists gotin_view_singer (" +
                "SingerName varchar(100), " +
                "Clicks int(11) NOT NULL DEFAULT 0" +
                ")");

        return database;
    }

    /**
     * Stored in preferences through the codes in Miheng.getSort and Miheng.addUpdateSort.
     */
    public enum Sort{AZ, ZA, N19, N91}

    public int getSingerCount(){
        return getInt("select Count(*) from gotin_table_singer");
    }
    public Singer getSingerByName(String name, boolean loadImage){
        try {
            // LIKE without wildcards matches the whole trimmed name, ignoring ASCII case. No match
            // leaves the list empty, so get(0) throws and the catch returns null; a null name ends
            // the same way.
            SingerList list = listerSinger("select * from gotin_table_singer where Name like " + DatabaseUtils.sqlEscapeString(name.trim()), loadImage, true);
            return list.get(0);
        } catch (Exception e){
            Log.d("ArgDb", "Error: " + e.getMessage());
            return null;
        }
    }
    public Singer getSingerById(int id, boolean loadImage){
        try {
            SingerList list = listerSinger("select * from gotin_table_singer where _Id = " + id, loadImage, true);
            return list.get(0);
        } catch (Exception e){
            Log.d("ArgDb", "Error: " + e.getMessage());
            return null;
        }
    }
    public SingerList getAllSinger(boolean loadImage){
        return listerSinger("select * from gotin_table_singer", loadImage, true);
    }
    public SingerList getAllSingerMultiSongs(boolean loadImage){
        // naturalSort true re-sorts after the query, so the final order comes from
        // SingerComparator, not from order by Name.
        return listerSinger("select * from gotin_table_singer where SongCount > 2 order by Name", loadImage, true);
    }
    public SingerList getAllSingerBySort(Sort sort, boolean loadImage){
        // Every branch keeps only singers with more than two songs, so a singer with exactly two
        // is never listed. AZ and ZA are re-sorted with SingerComparator after the SQL order, with
        // its flag true for ZA. N19 and N91 keep the SQL order by SongCount, ascending and
        // descending.
        switch (sort){
            case AZ:{
                SingerList singers = listerSinger("select * from gotin_table_singer where SongCount > 2 order by Name", loadImage, false);
                Collections.sort(singers, new SingerComparator(false));
                return singers;
            }
            case ZA:{
                SingerList singers = listerSinger("select * from gotin_table_singer where SongCount > 2 order by Name desc", loadImage, false);
                Collections.sort(singers, new SingerComparator(true));
                return singers;
            }
            case N19:{
                return listerSinger("select * from gotin_table_singer where SongCount > 2 order by SongCount", loadImage, false);
            }
            case N91:{
                return listerSinger("select * from gotin_table_singer where SongCount > 2 order by SongCount desc", loadImage, false);
            }
            default:
                return listerSinger("select * from gotin_table_singer where SongCount > 2 order by Name", loadImage, false);

        }
    }

    private SingerList listerSinger(String sql, boolean loadImage, boolean naturalSort){
        SingerList list = new SingerList();
        SQLiteDatabase database = open();
        // A missing file gives an empty list.
        if (database == null) return list;
        Singer singer;

        Cursor cursor = database.rawQuery(sql, null);
        byte[] bytes;

        cursor.moveToFirst();

        while (!cursor.isAfterLast()){
            // Columns 0 to 3 fill the Singer. Column 4 holds the image blob and is decoded only
            // when loadImage is set; a null blob leaves imgBitmap unset.
            singer = new Singer(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
            if(loadImage){
                bytes = cursor.getBlob(4);
                if(bytes != null)
                    singer.imgBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            list.add(singer);
            cursor.moveToNext();
        }

        // The cursor and database are closed before sorting, which works on the in-memory list
        // only.
        cursorClose(cursor);
        close(database);

        if(naturalSort)
            Collections.sort(list, new SingerComparator(false));

        return list;
    }

}
