/*
 * Single callback that ActionGuard.check runs when storage permission is already held.
 */
package com.sohu.library.inkapi.action;

/**
 * 权限允许后执行的操作
 */
public interface ActionCallback {

    void onAllowed();
}
