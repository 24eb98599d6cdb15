/*
 * Callbacks an editor host implements so that its title, body, image, menu and bottom-panel
 * widgets can report clicks and changes. The interface also has three boolean queries the widgets
 * can use to read the host's current mode.
 */
package com.sohu.module.editor.ui.main;

import android.app.ActivityOptions;
import android.widget.EditText;

import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;

public interface EditorActionListener {

    void onEditorTitlePicItemClick(BlockBaseBean bean);

    void onMenuPanelSelected(boolean selected);

    void onMenuFontChoose(FontBaseBean fontBaseBean);

    void onMenuTextSizeChange(int textSizeLevel);

    void onMenuPagerChoose(PagerBaseBean pagerBaseBean);

    void onTitleCloseBtnClick();

    void onTitleBackBtnClick();

    void onTitleMenuBtnClick(boolean isOpen);

    void onTitleShareBtnClick();

    void onEditorTitlePicAddBtnClick(BlockBaseBean bean);

    /**
     * state is an int the caller picks and passes along with the block and its EditText.
     */
    void onTitleClickEnter(int state, BlockBaseBean bean, EditText editText);

    void onTitleFinishBtnClick();

    void onEditorImgFillItemClick(BlockBaseBean bean);

    /**
     * ActivityOptions travel with the block, so the implementer can use them when starting the
     * next screen.
     */
    void onEditorPlusImageBtnClick(BlockBaseBean bean, ActivityOptions options);

    void onEditorEditPositionChanged(EditText editText, BlockBaseBean bean);

    void onEditorTextItemClick(EditText editText, BlockBaseBean bean);

    void onEditorImgMarkItemClick(EditText editText, BlockBaseBean bean);

    void onEditorImgClipBtnClick(BlockBaseBean bean, String imageType);

    void onEditorTitleTextItemClick(EditText editText, BlockBaseBean bean);

    void onEditorTimeBtnClick();

    void onEditorFooterItemClick();

    void onBottomPanelClose();

    void onBottomPanelNeedRefresh(EditText editText, BlockBaseBean bean);

    void onBottomPanelImageClick(EditText editText, BlockBaseBean bean);

    void onBottomPanelFontBoldClick();

    void onBottomPanelFontBoldNotFond();

    boolean isEditMode();

    boolean isLongPressDragEnabled();

    boolean isDrawerOpen();

}
