/*
 * Lets a fragment answer a back press from its own child fragment manager and report whether it
 * used the press.
 */
package com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Pops the fragment's own child back stack; false when there is nothing to pop.
 */
public class BackPressImplimentation implements OnBackPressListener {

    private Fragment parentFragment;

    public BackPressImplimentation(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager childFragmentManager = parentFragment.getChildFragmentManager();
        if (childFragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }
        // popBackStack only queues the pop; true is returned before it is applied.
        childFragmentManager.popBackStack();
        return true;
    }
}
