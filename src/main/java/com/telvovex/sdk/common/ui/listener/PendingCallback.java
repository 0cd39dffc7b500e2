package com.telvovex.sdk.common.ui.listener;

/**
 * A callback parked by DialogLauncher until the screen it opened takes it.
 */
public interface PendingCallback {
}
