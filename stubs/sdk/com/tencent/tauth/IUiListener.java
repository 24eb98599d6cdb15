/*
 * Stand-in for the Tencent QQ connect SDK (com.tencent.tauth), which no registry serves.
 * The listener the SDK answers sign-in and Graph API calls with.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
