/*
 * Callback told through a boolean whether an ad has finished loading.
 */
package com.dorvato.sepan.gotinclone2.Interfaces;

public interface OnAdLoadListener {
    public void stateChanged (boolean isLoaded);
}
