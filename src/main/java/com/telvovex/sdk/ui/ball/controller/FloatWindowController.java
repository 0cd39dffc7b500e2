package com.telvovex.sdk.ui.ball.controller;

import android.content.Context;

/**
 * What FloatWindowService drives: the floating ball's windows, from the service's start to its end.
 */
public interface FloatWindowController {

    /** Builds the windows once; called with the application context when the service starts. */
    void init(Context appContext);

    /** The screen size or orientation changed. */
    void onConfigurationChanged();

    /** The service is going away. */
    void onDestroy();

    /** Moves the ball to a status (1 = show the ball, 12 = hide it). */
    void updateUI(int ballStatus);
}
