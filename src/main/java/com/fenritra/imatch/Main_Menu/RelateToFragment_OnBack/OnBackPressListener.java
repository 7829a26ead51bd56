/*
 * Declares one back-press callback that returns a boolean to its caller.
 */
package com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack;

public interface OnBackPressListener {
    boolean onBackPressed();
}
