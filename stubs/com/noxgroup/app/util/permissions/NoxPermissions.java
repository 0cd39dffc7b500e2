/*
 * Stand-in for the maker's overlay-permission helper library (com.noxgroup.app.util.permissions),
 * which can't be had here. Only the member the SDK calls.
 */
package com.noxgroup.app.util.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Asks for the "draw over other apps" permission. Exactly one callback per request, on the main
 * thread: granted at once when the app may already draw overlays; otherwise the system's overlay
 * settings page for the app opens and, when the user comes back, the permission is checked again.
 */
public final class NoxPermissions {
    private static final String FRAGMENT_TAG = "NoxPermissions.overlay";

    private NoxPermissions() {
    }

    public static void requestFloatPermission(final Activity activity, final OnFloatWindowPermissionCallback callback) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (canDrawOverlays(activity)) {
                    callback.onPermissionGranted();
                } else if (activity.isFinishing()) {
                    callback.onPermissionDenied();
                } else {
                    OverlayRequestFragment fragment = new OverlayRequestFragment();
                    fragment.callback = callback;
                    activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            request.run();
        } else {
            new Handler(Looper.getMainLooper()).post(request);
        }
    }

    private static boolean canDrawOverlays(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    /** Headless fragment that opens the settings page and hears the return from it. */
    public static class OverlayRequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4e4f;
        OnFloatWindowPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created by the framework without a request: nothing to answer.
                finish();
                return;
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (RuntimeException e) {
                // No settings page to open (ActivityNotFoundException or similar).
                answer(false);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                answer(canDrawOverlays(getActivity()));
            }
        }

        private void answer(boolean granted) {
            OnFloatWindowPermissionCallback cb = callback;
            callback = null;
            finish();
            if (cb == null) {
                return;
            }
            if (granted) {
                cb.onPermissionGranted();
            } else {
                cb.onPermissionDenied();
            }
        }

        private void finish() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
