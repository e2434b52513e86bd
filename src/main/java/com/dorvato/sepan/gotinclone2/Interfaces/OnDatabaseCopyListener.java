/*
 * Callback for a database copy, receiving percent progress and the resulting SQLiteDatabase when
 * finished.
 */
package com.dorvato.sepan.gotinclone2.Interfaces;

import android.database.sqlite.SQLiteDatabase;

public interface OnDatabaseCopyListener {
    public void onFinished(SQLiteDatabase db);
    public void onProgressUpdate(int percent);
}
