package com.talsaro.sdkpubliclib.isdk;

import android.app.Activity;
import android.content.Intent;

import com.talsaro.sdkpubliclib.cps.RoleParameter;

/**
 * Stand-in for the game union SDK's channel base class (the union SDK can't be had here): the
 * lifecycle and role events are optional for a channel, so they do nothing unless overridden.
 */
public abstract class AbstractSDKFunction implements ISDKFunction {

    @Override
    public void roleCreateEvent(String uid, RoleParameter role) {
    }

    @Override
    public void roleUpgradeEvent(int level, String uid, RoleParameter role) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
