/*
 * Wires the editor title bar's back, style and finish buttons to an EditorActionListener and
 * changes their meaning by mode. Each click first asks the listener whether it is in edit mode and
 * then sends it to a different callback. Finish and share clicks also send analytics events.
 * bindView must run before setStyleChecked or updateTitle, because the views are looked up only
 * there.
 */
package com.sohu.module.editor.ui.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.editor.R;

public class TitleBarController implements View.OnClickListener {

    private View rootView;
    private ImageView backButton;
    private TextView finishButton;
    private CheckBox styleCheckBox;

    /**
     * Chooses the close icon over the back icon; it is read only by updateTitle, so it takes
     * effect on the next call to that method.
     */
    private boolean useCloseIcon;

    /**
     * Returns this so that setup calls can be chained; a later call swaps in the views of the new
     * root and registers the listeners again.
     */
    public TitleBarController bindView(View rootView) {
        this.rootView = rootView;
        initViews();
        return this;
    }

    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.m_editor_title_btn_back);
        styleCheckBox = (CheckBox) rootView.findViewById(R.id.m_editor_title_btn_style);
        finishButton = (TextView) rootView.findViewById(R.id.m_editor_title_btn_finish);

        backButton.setOnClickListener(this);
        styleCheckBox.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    private EditorActionListener listener;

    public void setListener(EditorActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks made before setListener, or after setting null, do nothing.
        if (listener == null) {
            return;
        }
        if (id == R.id.m_editor_title_btn_back) {
            // The same button closes in edit mode and goes back otherwise.
            if (listener.isEditMode()) {
                listener.onTitleCloseBtnClick();
            } else {
                listener.onTitleBackBtnClick();
            }
        } else if (id == R.id.m_editor_title_btn_style) {
            if (listener.isEditMode()) {
                // In edit mode the checkbox state, already toggled by the click, decides whether
                // the menu opens. Outside edit mode the menu is always asked to open.
                listener.onTitleMenuBtnClick(styleCheckBox.isChecked());
            } else {

                listener.onTitleMenuBtnClick(true);
            }
        } else if (id == R.id.m_editor_title_btn_finish) {
            if (listener.isEditMode()) {
                listener.onTitleFinishBtnClick();

                // The save is tracked only when an article is loaded, and only after the listener
                // has handled the finish.
                ArticleDataManager dataManager = ArticleDataManager.getInstance();
                if (dataManager.getArticle() != null) {
                    Analytics.trackSavePost(dataManager.getArticle().fontId + "", dataManager.getFont().name, dataManager.getArticle().fontSize + "", dataManager.getArticle().pagerId + "", dataManager.getPager().name);
                }
            } else {
                listener.onTitleShareBtnClick();

                String userId = EditorManager.getInstance().inkApi.getUserProvider().getUserId();
                Analytics.trackShowSharePanel(userId);
                // For articles of type 2 the share tap is reported once, because the user
                // provider's flag is set right after the first report.
                if (ArticleDataManager.getInstance().getArticle().type == 2) {
                    if (!EditorManager.getInstance().getInkApi().getUserProvider().isShareReported()) {
                        Analytics.trackDefaultArticleShareTap(ArticleDataManager.getInstance().getArticle().title, userId);
                        EditorManager.getInstance().getInkApi().getUserProvider().setShareReported();
                    }
                }
            }
        }
    }

    public void setStyleChecked(boolean checked) {
        styleCheckBox.setChecked(checked);
    }

    /**
     * Mode 1 labels the right button as finish and mode 2 labels it as share. Any other value
     * leaves both views as they are.
     */
    public void updateTitle(int mode) {
        switch (mode) {
            case 1:
                backButton.setImageResource(useCloseIcon ? R.drawable.m_editor_vector_ic_close : R.drawable.m_editor_vector_ic_back);
                finishButton.setText(R.string.m_editor_btn_finish);
                break;
            case 2:
                backButton.setImageResource(useCloseIcon ? R.drawable.m_editor_vector_ic_close : R.drawable.m_editor_vector_ic_back);
                finishButton.setText(R.string.m_editor_btn_share);
                break;
        }
    }

    public void setUseCloseIcon(boolean useCloseIcon) {
        this.useCloseIcon = useCloseIcon;
    }
}
