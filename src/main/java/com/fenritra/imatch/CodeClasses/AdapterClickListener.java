/*
 * Callback for a tapped list row, giving its position, its item and the tapped view.
 */
package com.fenritra.imatch.CodeClasses;

import android.view.View;

public interface AdapterClickListener {
    void onItemClick(int postion, Object item, View view);
}
