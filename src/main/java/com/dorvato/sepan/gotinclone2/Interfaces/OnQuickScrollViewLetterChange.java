/*
 * Callback passed the letter string chosen in a quick scroll view.
 */
package com.dorvato.sepan.gotinclone2.Interfaces;

public interface OnQuickScrollViewLetterChange {
    public void onLetterChange(String letter);
}
