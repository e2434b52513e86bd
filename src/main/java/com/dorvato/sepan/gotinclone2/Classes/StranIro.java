/*
 * Pairs a Stran with an id, meh and roj values and an info text, storing a null info as an empty
 * string; toString prints id, meh and roj on separate lines.
 */
package com.dorvato.sepan.gotinclone2.Classes;

import androidx.annotation.NonNull;

public class StranIro {
    public int id, meh, roj;
    public String info;
    public Stran stran;

    public StranIro(int _id, int _meh, int _roj, String _info, Stran _stran) {
        id = _id;
        meh = _meh;
        roj = _roj;
        info = _info == null ? "" : _info;
        stran = _stran;
    }

    @NonNull
    @Override
    public String toString() {
        return "Id: " + id + "\n"
                + "Meh: " + meh + "\n"
                + "Roj: " + roj;
    }
}
