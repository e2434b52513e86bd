/*
 * Callback handed the SQLiteDatabase once it has been opened.
 */
package com.dorvato.sepan.gotinclone2.Interfaces;

import android.database.sqlite.SQLiteDatabase;

public interface OnDatabaseOpenListener {
    void onOpen(SQLiteDatabase db);
}
