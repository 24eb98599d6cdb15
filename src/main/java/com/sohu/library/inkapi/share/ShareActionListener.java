/*
 * Callbacks SharePanel fires for a chosen share target or club contribution.
 */
package com.sohu.library.inkapi.share;

public interface ShareActionListener {
    void onShareTo(int id);

    void onContributeToClub(int clubId);
}
