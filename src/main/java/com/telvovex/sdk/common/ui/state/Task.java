package com.telvovex.sdk.common.ui.state;

/**
 * One step of a screen's work (a server call with its answer handling), run by execute(). T is
 * the type of the answer it handles.
 */
public abstract class Task<T> {

    public abstract void execute();
}
