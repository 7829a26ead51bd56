/*
 * Fragment base that answers back presses by delegating to a new BackPressImplimentation wrapping
 * this fragment.
 */
package com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack;

import androidx.fragment.app.Fragment;

public class RootFragment extends Fragment implements OnBackPressListener {
    public RootFragment() {
    }

    @Override
    public boolean onBackPressed() {
        return new BackPressImplimentation(this).onBackPressed();
    }
}
