package com.dorvato.sepan.gotinclone2.Interfaces;

/**
 * Receives the selected id together with its title string.
 */
public interface OnStranClickListener {
    public void onClick (int selectedId, String stranTitle);
}
