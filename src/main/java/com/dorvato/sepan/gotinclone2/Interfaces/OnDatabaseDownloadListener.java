/*
 * Callback for a database download, receiving percent progress and the destination directory when
 * finished.
 */
package com.dorvato.sepan.gotinclone2.Interfaces;

public interface OnDatabaseDownloadListener {

    public void onFinished(String destinationDir);
    public void onProgressUpdate(int percent);
}
