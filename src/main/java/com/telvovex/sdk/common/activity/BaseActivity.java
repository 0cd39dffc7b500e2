package com.telvovex.sdk.common.activity;

import android.content.Intent;

/**
 * Takes the activity results that the hosting screen receives while a context waits for one
 * (see BaseContext.setCallback).
 */
public abstract class BaseActivity {

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);
}
