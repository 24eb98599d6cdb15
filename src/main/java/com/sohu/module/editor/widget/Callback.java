/*
 * Single-method listener through which a result of any type is passed back.
 */
package com.sohu.module.editor.widget;

public interface Callback {
    void onResult(Object result);

}
