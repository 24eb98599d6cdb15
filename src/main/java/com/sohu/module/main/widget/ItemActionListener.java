/*
 * Callbacks a list row reports for share, delete and plain taps, by adapter position.
 */
package com.sohu.module.main.widget;

import android.view.View;

public interface ItemActionListener {
    void onSharedClick(int position);

    void onDeleteClick(int position);

    void onItemClick(View view,int position);
}
