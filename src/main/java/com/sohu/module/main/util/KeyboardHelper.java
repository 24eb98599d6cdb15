/*
 * Checks the height of the window's visible display frame on every global layout pass. It reports
 * a large drop as the keyboard showing and a large rise as it hiding. The first pass only records
 * a baseline.
 */
package com.sohu.module.main.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHelper {
    /**
     * Last recorded visible frame height in pixels, not the keyboard height; 0 means no baseline
     * yet.
     */
    int keyboardHeight;
    private View rootView;
    private KeyboardListener listener;

    public KeyboardHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int _keyboardHeight = rect.height();
                System.out.println(_keyboardHeight + "");

                if (keyboardHeight == 0) {
                    keyboardHeight = _keyboardHeight;
                } else {
                    if (keyboardHeight == _keyboardHeight) { // no change

                    } else {
                        // Example: stored 1800, new 1000 gives 800, which is over 200, so
                        // onKeyboardShown(800) runs and 1000 is stored; a change of 200 or less is
                        // ignored and leaves the stored height as it was.
                        if (keyboardHeight - _keyboardHeight > 200) { // show
                            if (listener != null) {
                                listener.onKeyboardShown(keyboardHeight - _keyboardHeight);
                            }
                            keyboardHeight = _keyboardHeight;
                        } else if (_keyboardHeight - keyboardHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardHidden(_keyboardHeight - keyboardHeight);
                            }
                            keyboardHeight = _keyboardHeight;
                        }
                    }
                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void attach(Activity activity, KeyboardListener listener) {
        // No outside reference is kept; the helper stays alive through the layout listener
        // registered on the decor view.
        new KeyboardHelper(activity).setListener(listener);
    }

    public static interface KeyboardListener {
        public void onKeyboardShown(int height);

        public void onKeyboardHidden(int height);
    }
}
