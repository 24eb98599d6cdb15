/*
 * Eagerly created singleton with no state or behaviour beyond getInstance.
 */
package com.sohu.module.editor.ui.typefacestore;

public class TypefaceStoreManager {
    private static final TypefaceStoreManager instance = new TypefaceStoreManager();

    public static TypefaceStoreManager getInstance() {
        return instance;
    }
}
