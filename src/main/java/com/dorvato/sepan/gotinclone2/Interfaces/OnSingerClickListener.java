/*
 * Click callback receiving the chosen Singer and a string naming its source.
 */
package com.dorvato.sepan.gotinclone2.Interfaces;

import com.dorvato.sepan.gotinclone2.Classes.Singer;

public interface OnSingerClickListener {
    public void onClick (String source, Singer singer);
}
