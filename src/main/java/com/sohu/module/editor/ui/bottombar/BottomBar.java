/*
 * Drives a bottom formatting toolbar for a text editor, whose bold, quote, alignment, text colour,
 * image and keyboard buttons act on the currently bound block bean and its EditText. bind must run
 * first: it looks up the buttons, registers this object for clicks, colour picks and keyboard
 * layout events, and applies a default colour. The mode field records what sits under the bar: 2
 * is the colour panel, 3 is the soft keyboard, and 1 is the reset value. show, hide, switchMode
 * and the keyboard callbacks move between these modes. Format changes are written into the block,
 * reported to the EditorActionListener, and mirrored back onto the buttons by refreshState.
 */
package com.sohu.module.editor.ui.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sohu.library.common.util.FileUtils;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.main.EditorActionListener;
import com.sohu.module.editor.ui.panel.EditorPanelColor2;
import com.sohu.module.editor.widget.EditorSelectBtn;
import com.sohu.module.webview.ui.widget.KeyboardResizeLayout;

import java.io.File;

public class BottomBar implements View.OnClickListener,
        View.OnLayoutChangeListener, EditorPanelColor2.ColorSelectListener,
        KeyboardResizeLayout.LayoutListener,
        KeyboardResizeLayout.JumpListener,
        KeyboardResizeLayout.SizeListener {

    private View rootView;
    private KeyboardResizeLayout keyboardLayout;
    private EditorSelectBtn boldButton;
    private EditorSelectBtn quoteButton;
    private EditorSelectBtn alignButton;
    private EditorSelectBtn textColorButton;
    private EditorSelectBtn imageButton;
    private EditorSelectBtn keyboardButton;
    private EditorPanelColor2 colorPanel;
    /**
     * Current mode: 1 after hide, 2 while the colour panel shows, 3 while the keyboard is meant to
     * be up; switchMode skips work when asked for the mode already stored here.
     */
    private int mode = 1;
    /**
     * Set by onLayoutChanged and show, consumed by onJump to decide whether the bar should close
     * itself once the keyboard has gone.
     */
    private boolean restoreKeyboard = false;
    private EditorActionListener mainListener;
    /**
     * Block and EditText last passed to show, showBlock or refreshState; every button action and
     * colour pick edits these two.
     */
    private BlockBaseBean block;
    private EditText editText;
    private ArticleDataManager editorCore;

    public BottomBar bind(View view, String defaultColor) {
        rootView = view;
        initViews();
        setDefaultColor2(defaultColor);
        return this;
    }

    private void initViews() {
        // The bar is expected to sit directly inside a KeyboardResizeLayout; the listener
        // registrations below use that parent.
        ViewParent parent = rootView.getParent();
        if (parent instanceof KeyboardResizeLayout) {
            keyboardLayout = (KeyboardResizeLayout) parent;
        }
        boldButton = (EditorSelectBtn) rootView.findViewById(R.id.m_editor_bar_btn_bold);
        quoteButton = (EditorSelectBtn) rootView.findViewById(R.id.m_editor_bar_btn_quote);
        alignButton = (EditorSelectBtn) rootView.findViewById(R.id.m_editor_bar_btn_alignment);
        textColorButton = (EditorSelectBtn) rootView.findViewById(R.id.m_editor_bar_btn_text_color);
        imageButton = (EditorSelectBtn) rootView.findViewById(R.id.m_editor_bar_btn_img);
        keyboardButton = (EditorSelectBtn) rootView.findViewById(R.id.m_editor_bar_btn_keyboard);
        colorPanel = (EditorPanelColor2) rootView.findViewById(R.id.m_editor_bar_panel_color);
        boldButton.setOnClickListener(this);
        quoteButton.setOnClickListener(this);
        alignButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        colorPanel.setListener(this);
        keyboardLayout.setOnLayoutChangedListener(this);
        keyboardLayout.setOnJumpListener(this);
        keyboardLayout.setOnSizeChangedListener(this);
        keyboardLayout.addOnLayoutChangeListener(this);
        editorCore = ArticleDataManager.getInstance();
    }

    /**
     * Only the bold and quote buttons fade, to 30% opacity; their enabled state is left to
     * refreshState.
     */
    public void setDimmed(boolean dimmed) {
        if (dimmed) {
            boldButton.setAlpha(0.3f);
            quoteButton.setAlpha(0.3f);
        } else {
            boldButton.setAlpha(1.0f);
            quoteButton.setAlpha(1.0f);
        }
    }

    public void setMainListener(EditorActionListener listener) {
        mainListener = listener;
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The keyboard is hidden only when the bar was in keyboard mode and it is still up; mode then
     * returns to 1 so the next switchMode(3) is not skipped as a repeat.
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
        if (mainListener != null) mainListener.onBottomPanelClose();
        if (mode == 3 && !keyboardLayout.isKeyboardHidden()) {
            hideKeyboard();
        }
        mode = 1;
    }

    @Override
    public void onLayoutChanged(boolean candraw, int paramInt1, int paramInt2,
                  int paramInt3, int paramInt4) {
        // While the bar shows in keyboard mode, remembers whether this layout pass left the
        // keyboard hidden.
        if (isShowing() && mode == 3) {
            restoreKeyboard = keyboardLayout.isKeyboardHidden();
        }
    }

    @Override
    public void onJump(boolean mCanDraw, int paramInt1, int paramInt2,
                  int paramInt3, int paramInt4) {
        // When the bar is in keyboard mode, the flag is set and the keyboard is down, the bar
        // closes itself 200 ms later; the flag is cleared first so later jumps do not queue more
        // closes.
        if (isShowing() && mode == 3 && restoreKeyboard
                && keyboardLayout.isKeyboardHidden()) {
            restoreKeyboard = false;
            rootView.postDelayed(new Runnable() {
                public void run() {
                    rootView.setVisibility(View.GONE);
                    mode = 1;
                    if (mainListener != null)
                        mainListener.onBottomPanelClose();
                }
            }, 200);
            // Redraws the layout at 500 ms, after the delayed close has run.
            keyboardLayout.postInvalidateDelayed(500);
        }

    }

    /**
     * Registered on the keyboard layout in initViews, but layout changes need no action here.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int OldLeft, int OldTop, int OldRight, int OldBottom) {

    }

    /**
     * 展示
     */
    public void show(BlockBaseBean blockBaseBean, EditText editText) {
        // Tapping the same EditText again while the colour panel is open switches back to the
        // keyboard.
        if (rootView.getVisibility() == View.VISIBLE && editText != null
                && editText.equals(this.editText) && mode == 2) {
            switchMode(3);
        }
        refreshState(blockBaseBean, editText);
        // On first show: if the keyboard is down, mode is forced to 1 so switchMode(3) is not
        // skipped and opens it; if it is already up, mode 3 and the button states are set directly
        // without asking for the keyboard again.
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
            if (keyboardLayout.isKeyboardHidden()) {
                mode = 1;
                switchMode(3);
            } else {
                mode = 3;
                restoreKeyboard = true;
                colorPanel.setVisibility(View.GONE);
                textColorButton.setSelect(false);
                keyboardButton.setSelect(true);
            }
        }
    }

    public void setDefaultColor2(String defaultColor) {
        colorPanel.setDefaultColor(defaultColor);
    }

    /**
     * Unlike show, this also restores full opacity on bold and quote.
     */
    public void showBlock(BlockBaseBean blockBaseBean, EditText editText) {
        this.editText = editText;
        this.block = blockBaseBean;
        setDimmed(false);
        show(blockBaseBean, editText);
    }

    /**
     * Expects a non-null block, since its fields are read directly; always returns true.
     */
    public boolean refreshState(BlockBaseBean blockBaseBean, EditText editText) {
        block = blockBaseBean;
        this.editText = editText;
        FontBaseBean font = editorCore.getFont();
        // With no current font the bold button keeps its old selection; with a font whose files
        // pass isFontDownloaded it shows unselected, otherwise it follows the block.
        if (font != null) {
            if (isFontDownloaded(font)) {
                boldButton.setSelect(false);
            } else {
                boldButton.setSelect(block.isBold());
            }
        }
        quoteButton.setSelect(block.isQuote());
        boldButton.setEnabled(blockBaseBean.isTextBlock());
        quoteButton.setEnabled(blockBaseBean.isTextBlock());
        // 0, 1 and 2 map to the left, centre and right icons; any other value keeps the current
        // icon.
        switch (block.getTextAlignment()) {
            case 0:
                alignButton.setImageResource(R.drawable.m_editor_ic_alignment_left);
                break;
            case 1:
                alignButton.setImageResource(R.drawable.m_editor_ic_alignment_center);
                break;
            case 2:
                alignButton.setImageResource(R.drawable.m_editor_ic_alignment_right);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onColorSelected(boolean isTextStatusOn, String color) {
        // Stores 1 or 0 in the custom-colour flag. The colour string must be one Color.parseColor
        // accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
        block.isTextColorCustom = isTextStatusOn ? 1 : 0;
        block.textColor = color;
        editText.setTextColor(Color.parseColor(color));
        if (mainListener != null) {
        }
    }

    /**
     *
     * @param font
     * @return 判断字体是否下载
     */
    public boolean isFontDownloaded(FontBaseBean font) {
        // Returns true only when both paths are non-empty, goodsId is zero or more, and FileUtils
        // reports equal MD5 values for the regular and bold files.
        File file1 = new File(font.regularPath);
        File file2 = new File(font.boldPath);
        //文件路径为空
        if (TextUtils.isEmpty(file1.toString()) || TextUtils.isEmpty(file2.toString()))
           return false;


        if (font.goodsId >= 0 && FileUtils.getFileMd5(file1).equals(FileUtils.getFileMd5(file2))) {
            return true;
        }

        return false;
    }


    /**
     * 对底部工具栏的各个按钮点击事件响应
     */
    @Override
    public void onClick(View v) {
        // Every button except image and keyboard first reports onBottomPanelFontBoldClick to the
        // listener.
        int viewId = v.getId();
        if (viewId == R.id.m_editor_bar_btn_bold) {
            if (mainListener != null) {
                mainListener.onBottomPanelFontBoldClick();
            }
            FontBaseBean fontBaseBean = ArticleDataManager.getInstance().getFont();
            // For a font that passes isFontDownloaded, the listener is told and the block's bold
            // flag is left unchanged.
            if (fontBaseBean != null && fontBaseBean.goodsId >= 0 && isFontDownloaded(fontBaseBean)) {
                if (mainListener != null) mainListener.onBottomPanelFontBoldNotFond();
                return;
            }
            // Toggles bold, for example 0 becomes 1. Turning it on clears quote, so a block is
            // never both bold and quote from this bar.
            block.isBold = block.isBold() ? 0 : 1;
            if (block.isBold()) {
                block.isQuote = 0;
            }
            if (mainListener != null) {
                mainListener.onBottomPanelNeedRefresh(editText, block);
            }
            refreshState(block, editText);
        } else if (viewId == R.id.m_editor_bar_btn_quote) {
            if (mainListener != null) {
                mainListener.onBottomPanelFontBoldClick();
            }
            // Toggles quote the same way, and turning it on clears bold.
            block.isQuote = block.isQuote() ? 0 : 1;
            if (block.isQuote()) {
                block.isBold = 0;
            }
            if (mainListener != null) {
                mainListener.onBottomPanelNeedRefresh(editText, block);
            }
            refreshState(block, editText);
        } else if (viewId == R.id.m_editor_bar_btn_alignment) {
            if (mainListener != null) {
                mainListener.onBottomPanelFontBoldClick();
            }
            // Cycles alignment: left (0) becomes centre (1), then right (2), then back to left.
            // The EditText gravity is set at once, and the icon is updated by refreshState.
            switch (block.getTextAlignment()) {
                case 0: // 0 1 2 分别对应左居中右对齐
                    block.textAlignment = 1;
                    editText.setGravity(Gravity.CENTER);
                    break;
                case 1:
                    block.textAlignment = 2;
                    editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                case 2:
                    block.textAlignment = 0;
                    editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
                default:
                    break;
            }
            refreshState(block, editText);
            if (mainListener != null) {
                mainListener.onBottomPanelNeedRefresh(editText, block);
            }
        } else if (viewId == R.id.m_editor_bar_btn_text_color) {
            if (mainListener != null) {
                mainListener.onBottomPanelFontBoldClick();
            }
            // Opens the colour panel and hides the keyboard.
            switchMode(2);
        } else if (viewId == R.id.m_editor_bar_btn_img) {
            if (mainListener != null) {
                mainListener.onBottomPanelImageClick(editText, block);
            }
            Analytics.trackAddPicTap();
        } else if (viewId == R.id.m_editor_bar_btn_keyboard) {
            // In keyboard mode with the layout on screen this closes the whole bar; otherwise it
            // brings the keyboard back.
            if (mode == 3 && keyboardLayout != null && keyboardLayout.isShown()) {
                hide();
            } else {
                switchMode(3);
            }
        }
    }

    /**
     * Only modes 2 and 3 change the views, but any other value is still stored in mode.
     */
    private void switchMode(int newMode) {
        if (mode == newMode) {
            return;
        }
        switch (newMode) {
            case 3://KEYBOARD_MODE
                colorPanel.setVisibility(View.GONE);
                if (keyboardLayout != null) {
                    // Passes the bound EditText so the keyboard opens for the block being edited.
                    keyboardLayout.showKeyboard(editText);
                }
                textColorButton.setSelect(false);
                keyboardButton.setSelect(true);
                break;
            case 2://COLOR_PANEL_MODE:
                colorPanel.setVisibility(View.VISIBLE);
                if (keyboardLayout != null) {
                    keyboardLayout.hideKeyboard();
                }
                // Seeds the panel with the block's custom flag and colour, so it opens showing the
                // current choice.
                if (block != null) {
                    colorPanel.updateSelection(block.isTextColorCustom(),
                            block.textColor);
                }
                textColorButton.setSelect(true);
                keyboardButton.setSelect(false);
                break;
        }
        mode = newMode;
    }

    public void hideKeyboard() {
        // Any exception is printed and swallowed, so a failed hide never interrupts the caller.
        try {
            InputMethodManager imm = (InputMethodManager) rootView
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow returns false when nothing was hidden, and toggleSoftInput
            // is then called instead.
            if (!imm.hideSoftInputFromWindow(
                    rootView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS)) {
                imm.toggleSoftInput(
                        InputMethodManager.SHOW_FORCED, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size changes of the keyboard layout need no action here.
     */
    @Override
    public void onViewSizeChanged(int i, int i1, int i2, int i3) {

    }

}
