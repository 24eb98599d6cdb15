/*
 * Base for editor panels that expose a root view, release and refresh hooks, and a list setter.
 * findViewById2 searches inside getRootView(), so the root must exist before it is called.
 */
package com.sohu.module.editor.ui.adapter;

import android.view.View;

import com.sohu.module.editor.ui.main.EditorActionListener;

import java.util.ArrayList;

public abstract class EditorView {
    protected EditorActionListener presenter;      //编辑器Activity

    protected final <T> T findViewById2(int id) {
        return (T) getRootView().findViewById(id);
    }

    public abstract View getRootView();

    public abstract void release();

    public abstract void refresh();

    public void setPresenter(EditorActionListener presenter) {
        this.presenter = presenter;
    }

    public abstract <T> void setItems(ArrayList<T> items);
}
