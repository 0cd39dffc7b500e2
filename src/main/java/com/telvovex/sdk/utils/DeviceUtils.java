package com.telvovex.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.nox.client.entity.KSDeviceEntity;

/**
 * Facts about the device. Android no longer gives apps the MAC address or the IMSI: the device
 * is identified by its ANDROID_ID in their place, and the IMSI stays empty.
 */
public class DeviceUtils {

    public static KSDeviceEntity getDeviceEntity(Context context) {
        KSDeviceEntity device = new KSDeviceEntity();
        device.setMac(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        device.setImsi("");
        return device;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
