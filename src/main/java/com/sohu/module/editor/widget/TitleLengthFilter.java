/*
 * InputFilter that caps the title at 50 characters. Inserted text is trimmed to fit, and a
 * snackbar tells the user when anything was cut.
 */
package com.sohu.module.editor.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.editor.R;

public class TitleLengthFilter implements InputFilter {
    private Context context;

    public TitleLengthFilter(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        int destLength = 0;
        if (dend != dstart) {
            destLength = dest.subSequence(dstart, dend).length();
        }
        // Overflow is the new length minus 50. With 48 chars in dest, 2 of them being replaced and
        // a 5-char source: 5 + 48 - 2 - 50 = 1, so the first 4 chars of the source are kept.
        int exceed = source.toString().length() + dest.toString().length() - destLength - 50;
        if (exceed > 0) {
            if (source.length() > exceed) {
                source = (source.subSequence(0, source.length() - exceed));
            } else {
                source = "";
            }
            SnackbarUtils.showMessage(context, context.getResources().getString(R.string.m_editor_toast_title_long_max));

        }
        return source;
    }

}
