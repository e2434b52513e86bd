package com.dorvato.sepan.gotinclone2.Interfaces;

/**
 * Receives the tapped row's position together with the query that produced the list.
 */
public interface OnStranClickListener {
    public void onClick (int position, String searchQuery);
}
