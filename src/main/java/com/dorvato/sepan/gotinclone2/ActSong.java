/*
 * Abstract layer between ActPref and MainActivity whose onCreate only defers to ActPref.
 */
package com.dorvato.sepan.gotinclone2;

import android.os.Bundle;

public abstract class ActSong extends ActPref {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
