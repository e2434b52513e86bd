/*
 * Result codes and callback for the YouTube search flow; each code is distinct, and params depend
 * on the code, such as a position for STRAN_HAS_SELECTED_DATA_IS_ID or the URL first for
 * STRAN_YOUTUBE_URL_FOUND_DATA_IS_URL.
 */
package com.dorvato.sepan.gotinclone2.Muzik;

public interface Listener{
    public static int STRAN_HAS_SELECTED_DATA_IS_ID=0;
    public static int STRAN_NOT_FOUND=2;
    public static int STRAN_NOT_FOUND_TRY_YOUTUBE_IMMEDIATELY=8;
    public static int STRAN_YOUTUBE_NOT_FOUND=7;
    public static int STRAN_YOUTUBE_URL_FOUND_DATA_IS_URL=6;
    public static int PROGRESS_START=3;
    public static int PROGRESS_STOP=4;
    public static int STRAN_NOT_FOUND_IN_TIME=5;
    public static int PROBLEM_TRY_AGAIN=9;

    public void execute(int resultCode, Object... params);
}
