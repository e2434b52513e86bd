/*
 * Runs one song query on a background thread and streams each matching row to an
 * OnSearchChangeListener as an ADD event carrying a Stran. onPreExecute sends START,
 * doInBackground picks the SQL by SearchType and walks the result, and onPostExecute closes the
 * cursor and main database kept in fields and then sends END. ADD events are sent from
 * doInBackground, so the listener receives them off the UI thread, between START and END.
 */
package com.dorvato.sepan.gotinclone2.DatabaseClasses;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;
import com.dorvato.sepan.gotinclone2.Interfaces.OnSearchChangeListener;
import com.dorvato.sepan.gotinclone2.Utils.Func;

/**
 * Normal, Singer, Fav, Detail Search
 * Bu sınıf database'den sorgu yaptırmak, gelen sorgu sonucunuışleyip listelerde göstermek için
 * onPreExecute, onPostExecute, onProgressUpdate, doInBackground methodlarını ez
 * */
public class SearchAsyncTask extends AsyncTask<Object, Object, Void> {

    private OnSearchChangeListener listener;
    private ActivityListener aListener;

    private SQLiteDatabase database;
    private String query;
    private Cursor cursor;
    private SearchType searchType;
    /**
     * Only the DETAIL search overwrites these flags from the preferences; the other search types
     * never read them.
     */
    private boolean exact = false, include = true;

    public SearchAsyncTask(ActivityListener activityListener, String searchText, SearchType searchType, OnSearchChangeListener listener){
        this.listener = listener;
        this.aListener = activityListener;
        this.query = searchText;
        this.searchType = searchType;
    }

    @Override
    public Void doInBackground(Object... voids) {
        database = aListener.getMainDatabase().open();
        // A missing file gives null: no rows.
        if (database == null) return null;

        // Every type but FAV only sets the cursor and breaks out. The shared loop after the switch
        // turns each row into a Stran from columns 0 to 5 and sends ADD.
        switch (searchType){
            case NORMAL:
                cursor = database.rawQuery("select * from gotin_table where " + Func.getLatinClauseForSearch() + " like " + Func.toSearchQuery(query), null);
                break;
            case SINGER:
                // Matches a Singer field that is exactly the query, starts with the query followed
                // by a space and ampersand, or ends with an ampersand, a space and the query. For
                // the query Ali this covers Ali, Ali & X and X & Ali, but not X & Ali & Y. Values
                // are escaped as SQL literals, yet % and _ typed by the user still act as LIKE
                // wildcards.
                cursor = database.rawQuery(String.format("select * from gotin_table where trim(Singer) like %s or trim(Singer) like %s or trim(Singer) like %s",
                        DatabaseUtils.sqlEscapeString(query),
                        DatabaseUtils.sqlEscapeString(query + " &%"),
                        DatabaseUtils.sqlEscapeString("%& " + query)
                    ), null);
                break;
            case FAV:
                // Favourite ids come from the interaction database, and each id is looked up in
                // the main database with its own query, so results arrive in the order of the
                // gotin_view_fav rows.
                SQLiteDatabase interaction = aListener.getInteractionDatabase().open();
                Cursor favCursor = interaction.rawQuery("select GotinId from gotin_view_fav where Fav = 1", null);
                //favori tercihli stranları çekme
                for ( favCursor.moveToFirst(); !favCursor.isAfterLast(); favCursor.moveToNext()){
                    //database songlardan favori tercihli sıradakini çekme
                    cursor = database.rawQuery("select * from gotin_table where _Id = " + favCursor.getInt(0), null);
                    //songu listeye ekleme
                    // An id with no song (e.g. gone in a database update) is skipped.
                    if (cursor.moveToFirst())
                        listener.onChange(OnSearchChangeListener.State.ADD, new Stran(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
                    aListener.getMainDatabase().cursorClose(cursor);
                }
                aListener.getInteractionDatabase().cursorClose(favCursor);
                aListener.getInteractionDatabase().close(interaction);
                // Returns before the shared loop, since FAV has already sent its rows and closed
                // its own cursors.
                return null;
            case ALL:
                cursor = database.rawQuery("select * from gotin_table", null);
                break;
            case DETAIL:
                exact = aListener.getMihengPreferences().getBool(Miheng.Key.SEARCH_EXACT);
                include = aListener.getMihengPreferences().getBool(Miheng.Key.SEARCH_INCLUDE);
                //strandaki aranan kelimeyi bulma
                String query = exact ?
                        "select * from gotin_table where lower(gotin_table.Gotin) like " + Func.toSearchQuery(this.query) +
                                (include ? " or lower(gotin_table.Sernav) like " + Func.toSearchQuery(this.query) : "")
                        :
                        "select * from gotin_table where " + getLatinSql("Gotin") + " like " + Func.toSearchQuery(this.query) +
                                (include ? " or gotin_table.Latin like " + Func.toSearchQuery(this.query) : "");

                // The local query string shadows the field, which is why the search text is read
                // as this.query. With exact on, Gotin (and, when include is set, Sernav) is
                // compared lowercased. Otherwise Gotin is folded by getLatinSql, and, when include
                // is set, the Latin column is compared as stored.
                cursor = database.rawQuery(query, null);

                break;
        }

        //yukarıdaki sorgu sonucu döndürüldü ise
        if(cursor != null){
            //ilk cursora yönel
            cursor.moveToFirst();
            //son cursora gelmedikçe devam
            while (!cursor.isAfterLast()){
                //stranı listeye ekleme
                listener.onChange(OnSearchChangeListener.State.ADD, new Stran(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
                //sıradaki cursora gitme
                cursor.moveToNext();
            }//while
        }//if not null

        return null;
    }

    @Override
    public void onPreExecute() {
        //ui threadden sonuçh gösterimini başlat.
        listener.onChange(OnSearchChangeListener.State.START);
    }

    //ui threadden database sonuçlarını işle
    @Override
    public void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground, for FAV too, so the database opened in
        // doInBackground is closed here.
        aListener.getMainDatabase().cursorClose(cursor);
        aListener.getMainDatabase().close(database);
        //ui threadden sonuçlar gösterimini bitir
        listener.onChange(OnSearchChangeListener.State.END);
    }

    /**
     * Nothing here calls publishProgress, so this stays empty; rows go straight to the listener
     * instead.
     */
    @Override
    public void onProgressUpdate(Object... values) {
    }


    //db latin datası değiştirme
    private String getLatinSql(String tag){
        // Lowercases the column, replaces ğ ı ö û î ç ş ê with plain Latin letters, then
        // lowercases again, so Gotin text such as çîrok compares as cirok against the search
        // pattern.
        return String.format("lower(replace(replace(replace(replace(replace(replace(replace(replace(lower(gotin_table.%s),'ğ','g'),'ı','i'),'ö','o'),'û','u'),'î','i'),'ç','c'),'ş','s'),'ê','e'))", tag);
    }

    public enum SearchType{
        ALL, NORMAL, DETAIL, SINGER, FAV
    }
}
