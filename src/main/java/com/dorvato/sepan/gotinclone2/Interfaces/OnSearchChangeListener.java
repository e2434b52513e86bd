/*
 * Callback reporting search progress as START, ADD or END, with free-form parameters.
 */
package com.dorvato.sepan.gotinclone2.Interfaces;

public interface OnSearchChangeListener {

     enum State{
        START,ADD,END
    }
    public void onChange(State state, Object... params);
}
