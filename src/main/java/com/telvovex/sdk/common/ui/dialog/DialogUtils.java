package com.telvovex.sdk.common.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.telvovex.sdk.share.ui.widget.prompt.CommonPrompt;

/**
 * Shows, swaps and closes the dialogs and pages of an activity. Pages go into a container under
 * their class name as tag; a page put over another one goes on the back stack under the name of
 * the page it covers, so popBackStackImmediate(coveredPageClassName, POP_BACK_STACK_INCLUSIVE)
 * returns to that page.
 */
public class DialogUtils {

    public static void show(Activity activity, DialogFragment dialog) {
        activity.getFragmentManager().beginTransaction()
                .add(dialog, dialog.getClass().getName())
                .commitAllowingStateLoss();
    }

    public static void dismiss(Activity activity, DialogFragment dialog) {
        if (dialog.isAdded()) {
            activity.getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    /**
     * Closes current and shows next in its place, in one transaction.
     */
    public static void replace(Activity activity, DialogFragment current, DialogFragment next) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        if (current.isAdded()) {
            ft.remove(current);
        }
        ft.add(next, next.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Closes current and shows the prompt, which dismisses itself after its delay.
     */
    public static void showPrompt(Activity activity, DialogFragment current, CommonPrompt prompt) {
        dismiss(activity, current);
        prompt.show(true);
    }

    /**
     * Adds the page over the page in the container, which stays underneath, hidden.
     */
    public static void showFragment(Activity activity, int containerId, Fragment fragment) {
        FragmentManager fm = activity.getFragmentManager();
        Fragment covered = fm.findFragmentById(containerId);
        FragmentTransaction ft = fm.beginTransaction();
        if (covered != null) {
            ft.hide(covered);
            ft.addToBackStack(covered.getClass().getName());
        }
        ft.add(containerId, fragment, fragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Puts the page in place of the page in the container; closing it brings that page back.
     */
    public static void replaceFragment(Activity activity, int containerId, Fragment fragment) {
        FragmentManager fm = activity.getFragmentManager();
        Fragment covered = fm.findFragmentById(containerId);
        FragmentTransaction ft = fm.beginTransaction();
        if (covered != null) {
            ft.addToBackStack(covered.getClass().getName());
        }
        ft.replace(containerId, fragment, fragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Closes the top page and shows the page it covered.
     */
    public static void closeFragment(Activity activity) {
        activity.getFragmentManager().popBackStack();
    }
}
