package com.github.ikidou.fragmentBackHandler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the fragment back handler library (not served): a shown fragment takes the back press
 * by popping its own child back stack.
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            FragmentManager children = fragment.getChildFragmentManager();
            if (fragment.isVisible() && fragment.getUserVisibleHint() && children.getBackStackEntryCount() > 0) {
                children.popBackStack();
                return true;
            }
        }
        return false;
    }
}
