/*
 * Generic completion callback passing any number of untyped result values.
 */
package com.dorvato.sepan.gotinclone2.Interfaces;

public interface OnExecutionFinishListener {
    public void onFinished (Object... data);
}
