/*
 * Extends EditText to remember the text offset of the last tap and to pass the context-menu paste
 * action to a callback instead of pasting itself.
 */
package com.sohu.module.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 编辑块输入框：记录点击位置的光标，粘贴交给回调处理
 */
public class BlockEditView extends EditText {
    private Callback onPastClick;
    private int touchSelection;

    public BlockEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPastClick(Callback callback) {
        onPastClick = callback;
    }

    public int getTouchSelection() {
        // Clamped to the current length because the text may have shrunk since the tap was
        // recorded.
        return Math.min(touchSelection, length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The offset is taken on ACTION_UP, before super handles the event.
            touchSelection = getOffsetForPosition(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && onPastClick != null) {
            // The callback receives the clipboard service object and does the paste itself;
            // returning true skips the default paste.
            onPastClick.onResult(getContext().getSystemService(Context.CLIPBOARD_SERVICE));
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
