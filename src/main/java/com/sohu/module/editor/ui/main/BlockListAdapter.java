/*
 * Drives a RecyclerView that edits an article as a list of blocks: the title block, text blocks
 * and image blocks, plus one footer row after the last block. Each holder tags its clickable views
 * with a kind code and the bound block, and sends every click to this adapter's onClick, which
 * switches on that code. Two shared positions decide how each row binds: editPosition is the block
 * whose text field has focus, and focusPosition is the block whose edit bar shows. Changes to
 * either go through setEditPosition or setFocusPosition, which redraw both the old row and the new
 * one. Key listeners and paste callbacks in the holders insert, split, merge and remove blocks in
 * items directly and then notify the list. Pager and font styling is applied in bindExtra and
 * cached in view tags.
 */
package com.sohu.module.editor.ui.main;

import android.app.ActivityOptions;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.util.DialogHelper;
import com.sohu.library.inkapi.widget.InkDialog;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.httpapi.EditorApiBeans;
import com.sohu.module.editor.httpapi.EditorHttpApi;
import com.sohu.module.editor.ui.adapter.RecyclerBaseAdapter;
import com.sohu.module.editor.ui.main.drag.BlockBorderDecoration;
import com.sohu.module.editor.ui.main.drag.DragCallback;
import com.sohu.module.editor.ui.main.drag.DropIndicatorDecoration;
import com.sohu.module.editor.ui.main.drag.PagerBackgroundDecoration;
import com.sohu.module.editor.widget.BlockEditView;
import com.sohu.module.editor.widget.Callback;
import com.sohu.module.editor.widget.ContentLengthFilter;
import com.sohu.module.editor.widget.TitleLengthFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import okhttp3.Call;

/**
 * Adapter over items, the block list kept by RecyclerBaseAdapter, and the single click listener
 * for all of its holders. The view tag m_editor_tag_list_view carries a kind code and
 * m_editor_tag_list_data carries the bound block; onClick reads both.
 */
public class BlockListAdapter extends RecyclerBaseAdapter<BlockBaseBean> implements View.OnClickListener{

    /**
     * Sentinel meaning "no block" for editPosition and focusPosition. It is negative, so it never
     * equals an adapter position. TextHolder.onResult compares against the literal -100, so that
     * literal and this value must change together.
     */
    public static int NO_POSITION = -100;

    /**
     * Article whose fontSize, showTime, articleId and title are read or written by binds and by
     * block creation. Set it with setArticle before any row binds or any block is created.
     */
    private ArticleBaseBean article;
    /**
     * Pager theme. Its colors feed the decorations in setPager and each holder's bindExtra, and
     * its goodsId is cached per row to detect a theme change.
     */
    private PagerBaseBean pager;
    /**
     * Current font. Each row compares its goodsId with the value cached in its font tag before it
     * sets a typeface.
     */
    private FontBaseBean font;
    /**
     * Decoration that draws a border around the text block being edited. TextHolder.bind gives it
     * the block and its EditText, and setEditPosition(NO_POSITION) clears both.
     */
    private BlockBorderDecoration dragHelper;
    private DropIndicatorDecoration dropIndicator;
    private PagerBackgroundDecoration pagerBackground;
    /**
     * Receives the dragging stroke color in setPager. It must be set whenever a drop indicator is
     * set, because setPager uses it inside that branch without a null check.
     */
    private DragCallback dragBorder;
    /**
     * Host listener. The bind methods call isEditMode on it without a null check, so it must be
     * set before any row binds.
     */
    private EditorActionListener editorCallback;

    /**
     * Adapter position of the block whose text field holds focus, or NO_POSITION. Each holder's
     * bind compares its own position with this value to decide whether its field is focusable.
     */
    private int editPosition = NO_POSITION;
    /**
     * Anchor view for every snackbar the adapter shows.
     */
    private View rootView;
    /**
     * Position of the block whose edit bar (title image or image) is visible, or NO_POSITION. It
     * is kept apart from editPosition, so an image can show its bar while no text field holds
     * focus.
     */
    private int focusPosition = NO_POSITION;

    public BlockListAdapter(Context context, View rootView) {
        super(context);
        this.rootView = rootView;
    }

    /**
     * Stores the three decorations that setPager later colors. Call this before setPager, or the
     * colors are not applied.
     */
    public void setDragHelper(BlockBorderDecoration dragHelper, DropIndicatorDecoration dropIndicator, PagerBackgroundDecoration pagerBackground) {
        this.dragHelper = dragHelper;
        this.dropIndicator = dropIndicator;
        this.pagerBackground = pagerBackground;
    }

    public PagerBaseBean getPager() {
        return pager;
    }

    /**
     * Returns the text field of the holder laid out at position: the body field for text rows, the
     * caption for image rows, the title field for the title row. It returns null when the row is
     * not on screen, when the row is the footer, or when no editorCallback is set.
     */
    public EditText findEditTextAt(int position) {
        EditText editText;
        // parent is assigned only in onAttachedToRecyclerView, so this works only after the
        // adapter is attached.
        RecyclerView.ViewHolder holder = ((RecyclerView) parent).findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof TextHolder && editorCallback != null) {
            editText = ((TextHolder)holder).contentEdit;
            return editText;
        }
        if (holder != null && holder instanceof ImageHolder && editorCallback != null) {
            editText = ((ImageHolder)holder).contentEdit;
            return editText;
        }
        if (holder != null && holder instanceof TitleHolder && editorCallback != null) {
            editText = ((TitleHolder)holder).titleEdit;
            return editText;
        }
        return null;
    }

    /**
     * Moves text focus to position and redraws the old and new rows. When the new row's holder is
     * on screen, it reports that row's EditText and block to editorCallback. Passing NO_POSITION
     * clears the drag border and reports null, null.
     */
    public void setEditPosition(int position) {
        // Repeating the current position is a no-op, so calls from bind paths do not loop through
        // rebinds.
        if (position == editPosition) return;
        int prePosition = editPosition;
        editPosition = position;
        // The old position may be NO_POSITION or out of date after a removal. Any exception from
        // notifying it is swallowed, so focus still moves.
        try {
            notifyItemChanged(prePosition);
        } catch (Exception e) {}
        if (position != NO_POSITION) {
            RecyclerView container = (RecyclerView) parent;
            if (container.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !container.isComputingLayout()) {
                notifyItemChanged(position);
            }
            RecyclerView.ViewHolder holder = container.findViewHolderForAdapterPosition(position);
            // A row that was just inserted may not be laid out yet, so the report is retried after
            // 100 ms. The retry reads editPosition at that moment, not the argument, so a later
            // move replaces this one.
            if (holder == null) {
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder holder = ((RecyclerView) parent).findViewHolderForAdapterPosition(editPosition);
                        if (holder != null && holder instanceof TextHolder && editorCallback != null) {
                            editorCallback.onEditorEditPositionChanged(((TextHolder) holder).contentEdit, getItemAt2(editPosition));
                        }

                        if (holder != null && holder instanceof ImageHolder && editorCallback != null) {
                            editorCallback.onEditorEditPositionChanged(((ImageHolder) holder).contentEdit, getItemAt2(editPosition));
                        }
                    }
                }, 100);
            }
            // The row is already on screen, so it is reported at once. Only text and image rows
            // are reported; a title row at this position produces no callback here.
            if (holder != null && holder instanceof TextHolder && editorCallback != null) {
                editorCallback.onEditorEditPositionChanged(((TextHolder)holder).contentEdit, getItemAt2(position));
            }

            if (holder != null && holder instanceof ImageHolder && editorCallback != null) {
                editorCallback.onEditorEditPositionChanged(((ImageHolder)holder).contentEdit, getItemAt2(editPosition));
            }
        } else {
            // Leaving edit mode removes the drag border from the last edited text block.
            // dragHelper must be set before this branch runs.
            dragHelper.setBlock(null);
            dragHelper.setEditText(null);
            if (editorCallback != null) {
                editorCallback.onEditorEditPositionChanged(null, null);
            }
        }
    }

    /**
     * Null while no block is being edited; otherwise the block at editPosition.
     */
    public BlockBaseBean getEditBlock() {
        if (editPosition == NO_POSITION) {
            return null;
        } else {
            return getItemAt2(editPosition);
        }
    }

    public int getEditPosition() {
        return editPosition;
    }

    public void setDragBorder(DragCallback dragBorder) {
        this.dragBorder = dragBorder;
    }

    /**
     * Redraws the row losing the edit bar and the row gaining it. The notifications only schedule
     * rebinds, so both rows bind against the updated focusPosition.
     */
    public void setFocusPosition(int focusPosition) {
        if (focusPosition == this.focusPosition) return;
        notifyItemChanged(this.focusPosition);
        this.focusPosition = focusPosition;
        if (focusPosition != NO_POSITION) {
            notifyItemChanged(focusPosition);
        }
    }

    /**
     * View types 0 to 3 map to the text, image, title and footer layouts. Unknown types fall back
     * to the text layout, in step with createHolder and getItemViewType.
     */
    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.m_editor_content_list_item_text;
            case 1:
                return R.layout.m_editor_content_list_item_img;
            case 2:
                return R.layout.m_editor_content_list_item_title;
            case 3:
                return R.layout.m_editor_content_list_item_footer;
            default:
                return R.layout.m_editor_content_list_item_text;
        }
    }

    /**
     * Must stay in step with getLayoutId: each view type gets the holder that looks up that
     * layout's view ids.
     */
    @Override
    public RecyclerBaseAdapter.RecyclerBaseHolder createHolder(int viewType, View itemView) {
        switch (viewType) {
            case 0:
                return new TextHolder(itemView);
            case 1:
                return new ImageHolder(itemView);
            case 2:
                return new TitleHolder(itemView);
            case 3:
                return new FooterHolder(itemView);
            default:
                return new TextHolder(itemView);
        }
    }

    /**
     * Block types 0, 1 and 2 keep the same number as their view type, and any other block type
     * renders as text. A null block is taken as the footer row that getItemCount adds after the
     * last block.
     */
    @Override
    public int getItemViewType(int position) {
        BlockBaseBean block = getItemAt2(position);
        if (block != null) {
            switch (block.type) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
                default:
                    return 0;
            }
        } else {
            // 列表末尾的footer
            return 3;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Every cast of parent to RecyclerView in this class depends on this assignment having
        // run.
        parent = recyclerView;
    }

    /**
     * No redraw happens here; the new article's values appear at the next bind.
     */
    public void setArticle(ArticleBaseBean article) {
        this.article = article;
    }

    /**
     * A full rebind lets each row's bindExtra see the new goodsId and reapply the typeface.
     */
    public void setFont(FontBaseBean font) {
        this.font = font;
        notifyDataSetChanged();
    }

    /**
     * Stores the pager, pushes its colors to the three decorations and rebinds every row. Each
     * color falls back to a fixed value when the pager is null or the color string is empty.
     * Decoration styling runs only after the adapter is attached. Color.parseColor throws
     * IllegalArgumentException on a malformed string, so pager colors must be valid color strings.
     */
    public void setPager(PagerBaseBean pager){
        this.pager = pager;
        if (parent != null && parent instanceof RecyclerView) {
            RecyclerView.ItemDecoration indicator = dropIndicator;
            if (indicator != null && indicator instanceof DropIndicatorDecoration) {
                DropIndicatorDecoration dropIndicator = (DropIndicatorDecoration) indicator;
                // The drop line and the drag stroke are both colored inside the drop-indicator
                // branch, so dragBorder is needed only when dropIndicator is set.
                if (pager != null && !TextUtils.isEmpty(this.pager.draggingPlaceholderColor)) {
                    dropIndicator.setLineColor(Color.parseColor(this.pager.draggingPlaceholderColor));
                } else {
                    dropIndicator.setLineColor(Color.parseColor("#f9f9f9"));
                }
                if (pager != null && !TextUtils.isEmpty(this.pager.draggingBorderColor)) {
                    dragBorder.setStrokeColor(Color.parseColor(this.pager.draggingBorderColor));
                } else {
                    dragBorder.setStrokeColor(Color.parseColor("#f9f9f9"));
                }
            }

            RecyclerView.ItemDecoration background = pagerBackground;
            if (background != null && background instanceof PagerBackgroundDecoration) {
                PagerBackgroundDecoration backgroundDrawable = (PagerBackgroundDecoration) background;
                // The background decoration is rebound to the new pager. The footer, which sits at
                // getItemCount() - 1, is redrawn on the next frame after that.
                backgroundDrawable.bindPager(this.pager, (RecyclerView) parent);
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(getItemCount() - 1);
                    }
                });

            }

            RecyclerView.ItemDecoration lineDrawable = dragHelper;
            if (lineDrawable != null && lineDrawable instanceof BlockBorderDecoration) {
                BlockBorderDecoration borderDecoration = (BlockBorderDecoration) lineDrawable;
                // The edit border color follows pager.borderColor. Title fields tint their
                // background with the same value in bind and bindExtra.
                if (pager != null && !TextUtils.isEmpty(this.pager.borderColor)) {
                    borderDecoration.setColor(Color.parseColor(this.pager.borderColor));
                } else {
                    borderDecoration.setColor(Color.parseColor("#f9f9f9"));
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The size is written to the article, not to the blocks. Text rows read article.fontSize on
     * every bind, so the full rebind resizes every paragraph. Image captions use each block's own
     * fontSize and do not change.
     */
    public void setFontSize(int fontSize) {
        article.fontSize = fontSize;
        notifyDataSetChanged();
    }

    /**
     * showTime is in seconds, since the title row multiplies it by 1000 before formatting. Only
     * position 0, the title row, is redrawn.
     */
    public void setShowTime(long time) {
        article.showTime = time;
        notifyItemChanged(0);
    }

    /**
     * Needed before binding: every bind, and most click codes, consult this listener.
     */
    public void setEditorCallback(EditorActionListener callback) {
        this.editorCallback = callback;
    }

    /**
     * One more than the block count, for the footer row. As a result getItemCount() - 1 is the
     * footer's position and equals items.size().
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    /**
     * Moves the block at fromPos to toPos by adjacent swaps, shifting the blocks in between by one
     * place, then marks the whole span as changed so each row rebinds and rewrites its index.
     * Example: fromPos 2, toPos 5 swaps 2↔3, 3↔4 and 4↔5. The old block 2 ends at 5, the old 3 to
     * 5 move to 2 to 4, and 4 rows starting at 2 are notified.
     */
    public void moveBlock(int fromPos, int toPos) {
        if (fromPos < toPos) {// 将fromPos ~ toPos之间的全部元素前移
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(items, i, i + 1);
            }
            notifyItemRangeChanged(fromPos, toPos - fromPos + 1);
        } else {// 将fromPos ~ toPos之间的全部元素后移
            // Example: fromPos 5, toPos 2 swaps 5↔4, 4↔3 and 3↔2, then notifies positions 2 to 5.
            // Equal positions reach this branch, swap nothing and notify one row.
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(items, i, i - 1);
            }
            notifyItemRangeChanged(toPos, fromPos - toPos + 1);
        }
        // 埋点
        Analytics.trackMoveParagraphDrag();
    }

    /**
     * Handles footer taps. In read mode it first asks the host to switch modes. It then adds an
     * empty text block at the end unless the last block is an empty text block, and finally
     * focuses the last block: a text block gets editPosition, anything else gets focusPosition. It
     * does nothing when editorCallback is null.
     */
    public void appendBlock() {
        if (editorCallback != null) {
            if (!editorCallback.isEditMode()) {
                editorCallback.onEditorFooterItemClick();
            }
            // items must hold at least the title block; an empty list fails here.
            BlockBaseBean lastBlock = items.get(items.size() - 1);
            if (lastBlock.type == 0) {

                // A trailing text block that has content gets a new block after it. An empty
                // trailing text block is reused, so repeated footer taps add at most one blank
                // block.
                if (items != null && !TextUtils.isEmpty(items.get(items.size() - 1).content)) {
                    BlockBaseBean newBlock = new BlockBaseBean();
                    // The new block's index is its list position, which is items.size() before the
                    // add. notifyItemInserted and setEditPosition use the same value.
                    newBlock.index = items.size();
                    newBlock.articleId = article.articleId;
                    newBlock.type = 0;
                    // New blocks take the article's font size and start left-aligned, not bold and
                    // not quoted.
                    newBlock.fontSize = article.fontSize;
                    newBlock.textAlignment = 0;
                    newBlock.isBold = 0;
                    newBlock.isQuote = 0;
                    items.add(newBlock);
                    notifyItemInserted(newBlock.index);
                    setEditPosition(newBlock.index);
                }
            }  else if (lastBlock.type == 1) {
                // After an image block, an empty text block is always appended, whatever the
                // caption holds.
                BlockBaseBean newBlock = new BlockBaseBean();
                newBlock.index = items.size();
                newBlock.articleId = article.articleId;
                newBlock.type = 0;
                newBlock.fontSize = article.fontSize;
                newBlock.textAlignment = 0;
                newBlock.isBold = 0;
                newBlock.isQuote = 0;
                items.add(newBlock);
                notifyItemInserted(newBlock.index);
                setEditPosition(newBlock.index);
            } else if (lastBlock.type == 2) {
                // After the title block, an empty text block is always appended as well. A last
                // block of any other type gets nothing appended.
                BlockBaseBean newBlock = new BlockBaseBean();
                newBlock.index = items.size();
                newBlock.articleId = article.articleId;
                newBlock.type = 0;
                newBlock.fontSize = article.fontSize;
                newBlock.textAlignment = 0;
                newBlock.isBold = 0;
                newBlock.isQuote = 0;
                items.add(newBlock);
                notifyItemInserted(newBlock.index);
                setEditPosition(newBlock.index);
            }


            // The final block decides focus. For a block appended just above, setEditPosition
            // repeats the same position and returns at once.
            if (items.get(items.size() - 1).isTextBlock()) {
                setEditPosition(items.size() - 1);
                setFocusPosition(NO_POSITION);
            } else {
                setEditPosition(NO_POSITION);
                setFocusPosition(items.size() - 1);
            }
        }
    }

    /**
     * Sets an image block's load state and redraws its row; positions that are not images are
     * ignored. States 0 to 3 trigger a redraw, while other values are stored without one.
     */
    public void updateImageState(int position, int state) {
        if (items.get(position).type == 1) {
            items.get(position).currentImgState = state;
            switch (items.get(position).currentImgState) {
                case 0:
                    notifyItemChanged(position);
                    break;
                case 1:
                    notifyItemChanged(position);
                    break;
                case 2:
                    notifyItemChanged(position);
                    break;
                case 3:
                    notifyItemChanged(position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Single click handler for all holders. It reads the kind code and bound block from the
     * clicked view's tags and dispatches on the code. The codes come from the holder constructors:
     * 11 body text, 12 image caption, 13 title, 23 date, 4 footer, 51 to 55 image edit bar, 61 to
     * 63 title image, 70 to 72 image load overlay.
     */
    @Override
    public void onClick(final View v) {
        final Object data = v.getTag(R.id.m_editor_tag_list_data);
        // Every view registered with this listener sets this tag in its holder constructor. An
        // untagged view would fail when the tag is unboxed to int.
        int view = (int) v.getTag(R.id.m_editor_tag_list_view);
        switch (view) {
            // Date line of the title row. A click before the row has been bound carries no block
            // and is dropped.
            case 23: {
                // 时间
                if (data == null) return;
                if (editorCallback != null) {
                    editorCallback.onEditorTimeBtnClick();
                }
            }break;

            case 33: {
                // 添加标题图片
                if (data != null && editorCallback != null) {
                    editorCallback.onEditorTitlePicAddBtnClick((BlockBaseBean) data);
                }
            }break;

            // Taps on the background of text and title rows do nothing.
            case 1:
            case 3:
                break;

            // Image row background and title image. In edit mode, text focus is dropped and the
            // block's edit bar is toggled. In read mode, both codes call
            // onEditorTitlePicItemClick.
            case 2:
            case 61: {
                if (data != null && editorCallback != null) {
                    if (editorCallback.isEditMode()) {
                        setEditPosition(NO_POSITION);
                        BlockBaseBean block = (BlockBaseBean) data;
                        // A second tap on the same block hides its bar. block.index holds the
                        // position that bind last wrote.
                        if (focusPosition == block.index) {
                            setFocusPosition(NO_POSITION);
                        } else {
                            setFocusPosition(block.index);
                        }
                    } else {
                        editorCallback.onEditorTitlePicItemClick((BlockBaseBean) data);
                    }
                }
            }break;

            case 4: {
                appendBlock();
            }break;

            // Body tap: hides any edit bar, moves text focus to this block, then tells the host
            // which EditText and block are now active. Codes 12 and 13 do the same for the image
            // caption and the title.
            case 11: {
                if (data != null) {
                    setFocusPosition(NO_POSITION);
                    BlockBaseBean model = (BlockBaseBean) data;
                    setEditPosition(model.index);
                    if (editorCallback != null) {
                        editorCallback.onEditorTextItemClick((EditText) v, model);
                    }
                }
            }break;

            case 12: {
                if (data != null) {
                    setFocusPosition(NO_POSITION);
                    BlockBaseBean model = (BlockBaseBean) data;
                    setEditPosition(model.index);
                    if (editorCallback != null) {
                        editorCallback.onEditorImgMarkItemClick((EditText) v, model);
                    }
                }
            }break;

            // The title field takes text focus through the same editPosition as body blocks, which
            // makes TitleHolder.bind focus it and apply the edit background.
            case 13: {
                if (data != null) {
                    setFocusPosition(NO_POSITION);
                    BlockBaseBean model = (BlockBaseBean) data;
                    setEditPosition(model.index);
                    if (editorCallback != null) {
                        editorCallback.onEditorTitleTextItemClick((EditText) v, model);
                    }
                }
            }break;

            // Delete an image from the edit bar (51) or the failure panel (72). A dialog carrying
            // the block as its tag asks for confirmation; on confirm, the row is removed at its
            // bound index and both focus positions are cleared. The analytics event fires on every
            // tap, including cancelled ones.
            case 51:
            case 72: {
                // 删除图片
                if (data != null) {
                    DialogHelper.showDeletePicDialog(context, new InkDialog.DialogClickListener() {
                        @Override
                        public void onLeftClick(InkDialog dialog, Object data) {
                            dialog.dismiss();
                            // data here is the dialog's tag, the block passed to showWithTag, not
                            // the outer variable.
                            int position = ((BlockBaseBean)data).index;
                            removeItem(position);
                            setFocusPosition(NO_POSITION);
                            setEditPosition(NO_POSITION);
                            // The footer, now one position earlier, is redrawn 100 ms after the
                            // removal.
                            parent.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(getItemCount() - 1);
                                }
                            }, 100);
                        }

                        @Override
                        public void onRightClick(InkDialog dialog, Object data) {
                            dialog.dismiss();
                        }
                    }).showWithTag(data);
                }

                // 埋点
                Analytics.trackDeletePicTap();
            }break;

            // View the image. ImageHolder.bind stores the image view in an extra tag on this icon,
            // and that view becomes the shared element of a scene transition. context must be an
            // ArticleEditorActivity, or the cast throws ClassCastException.
            case 52: {
                // 查看图片
                if (data != null) {
                    ImageView imageView = (ImageView) v.getTag(R.id.m_editor_tag_list_view_img_content);
                    imageView.setTransitionName("imageview");
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((ArticleEditorActivity) context,
                            imageView, imageView.getTransitionName());
                    if (editorCallback != null) {
                        editorCallback.onEditorPlusImageBtnClick((BlockBaseBean) data, options);
                    }
                }
            }break;

            // Caption button: hides the edit bar and gives text focus to the image block. Its bind
            // then shows and focuses the caption field, even when the caption is empty.
            case 53: {
                if (data != null) {
                    setFocusPosition(NO_POSITION);
                    setEditPosition(((BlockBaseBean) data).index);
                }
            }break;

            // Crop. If the data provider's image file for this block is absent, the code fetches
            // the size of the image, asks before downloading, and then either downloads it or
            // crops with "P2". If the file exists, it crops straight away with "P1".
            case 54: {
                if (data == null) {
                    return;
                } else {
                    final BlockBaseBean block = (BlockBaseBean) data;
                    final String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();

                    // 判断原图文件是否存在
                    if(!EditorManager.getInstance().inkApi.getDataProvider().getImageFile("1", block.imageUuid, false).exists()){
                        String imageUuid = "";

                        // 判断网络状态
                        if(NetworkUtils.isConnected(context) && (NetworkUtils.isWifi(context) || NetworkUtils.isMobile(context))){
                            // 获取imageLevel为1时的imageUuid并获取其大小
                            for(int i=0; i<block.imgList.size(); i++){
                                if(block.imgList.get(i).imageLevel == 1)
                                    imageUuid = block.imgList.get(i).imageUuid;
                            }

                            // 获取原图uuid和图片大小
                            if(TextUtils.isEmpty(imageUuid)){
                                return;
                            } else {
                                final String finalImageUuid = imageUuid;
                                // The response maps uuid to info. file_size is divided by 1024
                                // with integer division to show kilobytes, so 250000 bytes
                                // displays as 244K.
                                EditorHttpApi.fetchImageInfo(context, userId, imageUuid, new DownloadListener<EditorApiBeans.ImageInfoData>() {
                                    @Override
                                    public void onData(Call call, EditorApiBeans.ImageInfoData imageInfo) {
                                        if(imageInfo.status == NetBaseBean.SUCCESS){
                                            final int size = (int) (imageInfo.data.get(finalImageUuid).file_size / 1024L);
                                            // The dialog is built in a task posted to the main
                                            // thread, not inside the network callback.
                                            ThreadHelper.getInstance().postToMain(new Task() {
                                                @Override
                                                public void execute() {
                                                    String text = context.getResources().getString(R.string.m_editor_alert_info1)
                                                            + size + "K" + context.getResources().getString(R.string.m_editor_alert_info2);
                                                    DialogHelper.showDownloadAlertDialog(context, text, new InkDialog.DialogClickListener() {
                                                        @Override
                                                        public void onLeftClick(InkDialog dialog, Object data) {
                                                            for(int i=0; i < block.imgList.size(); i ++){
                                                                if(block.imgList.get(i).imageLevel == 1){
                                                                    updateImageState(block.index, 2);
                                                                    EditorManager.getInstance().inkApi.getDataProvider().fetchImage(context,userId,block.imageUuid,imageInfo.data.get(finalImageUuid).url,1, block.articleId);
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onRightClick(InkDialog dialog, Object data) {
                                                            editorCallback.onEditorImgClipBtnClick(block, "P2");
                                                        }
                                                    }).show();
                                                }
                                            });

                                        }
                                    }
                                    @Override
                                    public void onFailure(Call call, Exception e) {
                                        ThreadHelper.getInstance().postToMain(new Task() {
                                            @Override
                                            public void execute() {
                                                SnackbarUtils.showMessage(rootView, context.getResources().getString(R.string.m_editor_alert_get_original_fail));
                                                editorCallback.onEditorImgClipBtnClick((BlockBaseBean) data, "P2");
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            if(!NetworkUtils.isConnected(context)){
                                SnackbarUtils.showMessage(rootView, context.getResources().getString(R.string.m_editor_alert_not_wifi));
                            }
                        }
                    } else {
                        if (data == null) return;

                        // 原图已存在，直接进入裁剪
                        if (editorCallback != null) {
                            editorCallback.onEditorImgClipBtnClick(block, "P1");
                        }
                    }
                }
            }break;

            // Toggles the block's isFull flag, keeps the block's edit bar shown and redraws it, so
            // bindImageState switches between the true ratio and 16:9. The host is told after the
            // flag changes. editorCallback is used here without a null check.
            case 55: {
                if (data != null) {
                    BlockBaseBean thisBlock = (BlockBaseBean) data;
                    if(thisBlock.isFull){
                        thisBlock.isFull = false;
                    } else {
                        thisBlock.isFull = true;
                    }

                    setEditPosition(NO_POSITION);
                    setFocusPosition(thisBlock.index);
                    notifyItemChanged(thisBlock.index);
                    editorCallback.onEditorImgFillItemClick(thisBlock);
                }
            }break;

            // Delete the title image. On confirm, the code clears the images of items.get(0),
            // which it takes to be the title block, clears the imageUuid of the ArticleDataManager
            // article, and redraws row 0.
            case 62: {
                // 删除标题图片
                if (data != null) {
                    DialogHelper.showDeleteBackgroundDialog(context, new InkDialog.DialogClickListener() {
                        @Override
                        public void onLeftClick(InkDialog dialog, Object data) {
                            dialog.dismiss();
                            items.get(0).changeImg(null, new ArrayList<>());
                            ArticleDataManager.getInstance().getArticle().imageUuid = null;
                            notifyItemChanged(0);
                        }

                        @Override
                        public void onRightClick(InkDialog dialog, Object data) {
                            dialog.dismiss();
                        }
                    }).showWithTag(data);
                }
            }break;

            case 63: {
                if (data != null && editorCallback != null) {
                    editorCallback.onEditorTitlePicAddBtnClick((BlockBaseBean) data);
                }
            }break;

            // Tap-to-load (70) and retry (71) on the image overlay. On wifi or mobile, the code
            // marks the row as loading and refetches the first imgList entry with imageLevel 2
            // from its stored URL; otherwise it shows the network snackbar. A block with no
            // level-2 entry gets no state change.
            case 70:
            case 71: {

                if(data ==null) return;

                String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
                // 判断网络状态
                if(NetworkUtils.isWifi(context) || NetworkUtils.isMobile(context)){
                    BlockBaseBean block = (BlockBaseBean) data;

                    // 重新获取压缩图
                    for(int i=0; i<block.imgList.size(); i ++){
                        if(block.imgList.get(i).imageLevel == 2){
                            updateImageState(block.index, 2);

                            EditorManager.getInstance().inkApi.getDataProvider().fetchImage(context,userId,block.imageUuid,block.imgList.get(i).imageUrl,2, block.articleId);

                            break;
                        }
                    }
                } else {
                    SnackbarUtils.showMessage(rootView, context.getResources().getString(R.string.m_editor_alert_not_wifi));
                }
            }break;

            default:break;
        }
    }

    /**
     * Row for the title block: an editable title, the date line, a header image or an add-image
     * hint, and an edit bar for that image. It also handles title edits, paste and Enter itself.
     */
    public class TitleHolder extends RecyclerBaseAdapter.RecyclerBaseHolder<BlockBaseBean> implements TextWatcher, Callback {

        public BlockEditView titleEdit;                // 标题
        public TextView timeText;                      // 显示时间
        View headerView;
        LinearLayout imageHint;
        public RelativeLayout imageLayout;
        public CommonImageView titleImage;

        LinearLayout editBar;
        ImageView deleteButton;
        TextView changeButton;

        public TitleHolder(View v) {
            super(v);
            // itemView is pointed at the inner layout, so the kind tag, data tag and click
            // listener sit on that view.
            itemView = v.findViewById(R.id.m_editor_list_item_title_layout);
            itemView.setTag(R.id.m_editor_tag_list_view, 3);
            headerView = v.findViewById(R.id.m_editor_list_item_title_header);
            imageHint = (LinearLayout) v.findViewById(R.id.m_editor_list_item_title_img_hint);
            imageHint.setTag(R.id.m_editor_tag_list_view, 33);
            imageLayout = (RelativeLayout) v.findViewById(R.id.m_editor_list_item_title_layout_img);
            titleImage = (CommonImageView) v.findViewById(R.id.m_editor_list_item_title_img);
            titleImage.setTag(R.id.m_editor_tag_list_view, 61);

            editBar = (LinearLayout) v.findViewById(R.id.m_editor_list_item_title_edit_bar);
            deleteButton = (ImageView) v.findViewById(R.id.m_editor_list_item_title_btn_delete);
            deleteButton.setTag(R.id.m_editor_tag_list_view, 62);
            changeButton = (TextView) v.findViewById(R.id.m_editor_list_item_title_btn_change);
            changeButton.setTag(R.id.m_editor_tag_list_view, 63);

            titleEdit = (BlockEditView) v.findViewById(R.id.m_editor_list_item_title_title);
            titleEdit.setTag(R.id.m_editor_tag_list_view, 13);
            timeText = (TextView) v.findViewById(R.id.m_editor_list_item_title_time);
            // The date keeps code 23 in both modes, and bindEditContent and bindReadContent both
            // leave it clickable.
            timeText.setTag(R.id.m_editor_tag_list_view, 23); // 编辑模式也可以点击时间项
            itemView.setOnClickListener(BlockListAdapter.this);
            titleEdit.setOnClickListener(BlockListAdapter.this);
            timeText.setOnClickListener(BlockListAdapter.this);
            titleEdit.addTextChangedListener(this);

            imageHint.setOnClickListener(BlockListAdapter.this);
            titleImage.setOnClickListener(BlockListAdapter.this);
            deleteButton.setOnClickListener(BlockListAdapter.this);
            changeButton.setOnClickListener(BlockListAdapter.this);

            // The filter limits input. onTextChanged separately warns once the title passes 50
            // characters.
            titleEdit.setFilters(new InputFilter[]{new TitleLengthFilter(context)});
            titleEdit.setOnPastClick(this);
            // Enter on the title never adds a line. It moves focus to block 1 if block 1 exists
            // and is empty; otherwise it inserts a new empty text block at position 1. Either way
            // it scrolls down one text height and tells the host. Key-up events and other keys
            // pass through.
            titleEdit.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    RecyclerView recyclerView = ((RecyclerView) parent);
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }

                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // 处理是否可新建节点
                        if((items.size() > 1 && TextUtils.isEmpty(items.get(1).content))){
                            BlockBaseBean textBlock = items.get(1);
                            setEditPosition(textBlock.index);
                            recyclerView.smoothScrollBy(0, context.getResources().getDimensionPixelOffset(R.dimen.m_editor_text_height));
                            if (editorCallback != null) {
                                editorCallback.onTitleClickEnter(0, textBlock, titleEdit);
                            }
                            return true;
                        }

                        // 新增节点并光标位移至新节点
                        BlockBaseBean newBlock = new BlockBaseBean();
                        newBlock.index = 1;
                        newBlock.articleId = article.articleId;
                        newBlock.type = 0;
                        newBlock.fontSize = article.fontSize;
                        newBlock.textAlignment = 0;
                        newBlock.isBold = 0;
                        newBlock.isQuote = 0;
                        // Inserting at 1 shifts every later block. The range notify rebinds them
                        // all, so each bind rewrites its block's index to the new position.
                        items.add(1, newBlock);
                        notifyItemInserted(newBlock.index);
                        notifyItemRangeChanged(newBlock.index, getItemCount() - newBlock.index);
                        setEditPosition(newBlock.index);

                        recyclerView.smoothScrollBy(0, context.getResources().getDimensionPixelOffset(R.dimen.m_editor_text_height));
                        if (editorCallback != null) {
                            editorCallback.onTitleClickEnter(0, newBlock, titleEdit);
                        }

                        return true;
                    }

                    return false;
                }
            });
        }

        @Override
        public void bind(BlockBaseBean data, int position) {
            if (data == null) {
                return;
            }
            if (editorCallback.isEditMode()) {
/**
 * 编辑状态
 */
                bindEditContent(data);
                if (focusPosition == position) {
                    editBar.setVisibility(View.VISIBLE);
                    editBar.requestFocus();
                } else {
                    editBar.setVisibility(View.GONE);
                }

                if (editPosition == position) {
                    titleEdit.setFocusable(true);
                    titleEdit.requestFocus();
                    titleEdit.setSelection(titleEdit.getText().length() > 0 ? titleEdit.getText().length() : 0);
                    titleEdit.setBackgroundResource(R.drawable.m_editor_bk_item_text_edit);
                    if(!TextUtils.isEmpty(pager.borderColor)){
                        titleEdit.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(pager.borderColor)));
                    }
                } else {
                    titleEdit.setFocusable(false);
                    titleEdit.setBackground(null);
                }
            } else {
/**
 * 阅读状态
 */
                bindReadContent(data);

                titleEdit.setFocusable(false);
                editBar.setVisibility(View.GONE);
            }
            // Writing index here keeps block.index equal to the adapter position after inserts and
            // removals. Key handlers and onClick index items by it.
            data.index = position;
            // Every clickable view gets the block as its data tag, so onClick can act on it.
            itemView.setTag(R.id.m_editor_tag_list_data, data);

            titleEdit.setTag(R.id.m_editor_tag_list_data, data);

            timeText.setTag(R.id.m_editor_tag_list_data, data);

            imageHint.setTag(R.id.m_editor_tag_list_data,data);
            titleImage.setTag(R.id.m_editor_tag_list_data, data);

            deleteButton.setTag(R.id.m_editor_tag_list_data, data);
            changeButton.setTag(R.id.m_editor_tag_list_data, data);
        }

        @Override
        public void bindExtra(BlockBaseBean data, int position) {
            Object page = itemView.getTag(R.id.m_editor_tag_list_page);
            Object font = itemView.getTag(R.id.m_editor_tag_list_font);
            itemView.getTag(R.id.m_editor_tag_list_bold);

            if (pager != null && (page == null || pager.goodsId != (int) page)) {

                if(!TextUtils.isEmpty(pager.BTNChangeTitleBackgroundColor)){
                    imageHint.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(pager.BTNChangeTitleBackgroundColor)));
                }

                if(!TextUtils.isEmpty(pager.dateColor)){
                    timeText.setTextColor(Color.parseColor(pager.dateColor));
                }

                if(!TextUtils.isEmpty(pager.textViewPlaceholderColor)){
                    titleEdit.setHintTextColor(Color.parseColor(pager.textViewPlaceholderColor));
                }

                if(!TextUtils.isEmpty(pager.borderColor) && titleEdit.getBackground() != null){
                    titleEdit.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(pager.borderColor)));
                    titleEdit.setHighlightColor(Color.parseColor(pager.borderColor));
                }

                // The header height comes from the pager in dp and is converted to pixels before
                // the drawable is set.
                if(pager.hasHeader()) {
                    BitmapDrawable headerDrawable = pager.getHeader(context);
                    headerView.getLayoutParams().height= DensityUtils.dpToPx(context, (float) pager.headerHeight);
                    headerView.setBackground(headerDrawable);
                } else {
                    headerView.setBackground(null);
                }
                itemView.setTag(R.id.m_editor_tag_list_page, pager.goodsId);
            }

            if (BlockListAdapter.this.font != null
                    && (font == null || BlockListAdapter.this.font.goodsId != (int) font)) {
                titleEdit.setTypeface(BlockListAdapter.this.font.getTypeface(context));
                itemView.setTag(R.id.m_editor_tag_list_font, BlockListAdapter.this.font.goodsId);
            }

        }

        /**
         * Edit mode. An empty title shows as blank so the hint appears. A showTime of 0 shows a
         * prompt string; any other value is formatted as a date. With images, the title image
         * shows in place of the header and the add-image hint; without images, the header and hint
         * show instead.
         */
        private void bindEditContent(BlockBaseBean data) {
            titleEdit.setText(TextUtils.isEmpty(data.content) ? "" : data.content);
            titleEdit.setFocusableInTouchMode(true);
            timeText.setVisibility(View.VISIBLE );
            if (article.showTime == 0) {
                timeText.setText(R.string.m_editor_hint_title_time);
            } else {
                // showTime holds seconds and Date expects milliseconds, so 86400 becomes 86400000.
                // The multiplication is done in long.
                timeText.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(article.showTime * 1000)));

            }
            timeText.setClickable(true);
            if(data.imgList != null && data.imgList.size() != 0){
                headerView.setVisibility(View.GONE);
                imageHint.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                editBar.setVisibility(View.GONE);

                // 选图或拍照标题类型
                String imageUrl;
                // getShowUri is preferred, with getP3Uri as the fallback when it is empty.
                if(TextUtils.isEmpty(data.getShowUri())){
                    imageUrl = data.getP3Uri();
                } else {
                    imageUrl = data.getShowUri();
                }
                // 防止复用闪现
                if(titleImage.getTag(R.id.m_editor_tag_list_img_url) == null || !imageUrl.equals(titleImage.getTag(R.id.m_editor_tag_list_img_url))){
                    ImageLoadHelper.loadImage(titleImage, imageUrl);
                }
                titleImage.setTag(R.id.m_editor_tag_list_img_url, imageUrl);
            } else {
                headerView.setVisibility(View.VISIBLE);
                imageHint.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                editBar.setVisibility(View.GONE);

                // Clearing the cached URL when there is no image forces the next image to load
                // even if it matches an earlier URL.
                titleImage.setTag(R.id.m_editor_tag_list_img_url,null);
            }
        }

        /**
         * Read mode. An empty title shows a default string, the date line hides when showTime is
         * 0, and a title without an image shows the header but not the add hint.
         */
        private void bindReadContent(BlockBaseBean data) {
            titleEdit.setText(TextUtils.isEmpty(data.content) ? context.getText(R.string.m_editor_def_title) : data.content);
            titleEdit.setFocusableInTouchMode(false);
            if (article.showTime == 0) {
                timeText.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(article.showTime * 1000)));
            }
            timeText.setClickable(true);

            if(data.imgList != null && data.imgList.size() != 0){
                headerView.setVisibility(View.GONE);
                imageHint.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                editBar.setVisibility(View.GONE);

                // 选图或拍照标题类型
                String imageUrl;
                if(TextUtils.isEmpty(data.getShowUri())){
                    imageUrl = data.getP3Uri();
                } else {
                    imageUrl = data.getShowUri();
                }
                // 防止复用闪现
                if(titleImage.getTag(R.id.m_editor_tag_list_img_url) == null || !imageUrl.equals(titleImage.getTag(R.id.m_editor_tag_list_img_url))){
                    ImageLoadHelper.loadImage(titleImage, imageUrl);
                }
                titleImage.setTag(R.id.m_editor_tag_list_img_url, imageUrl);
            } else {
                headerView.setVisibility(View.VISIBLE);
                imageHint.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                editBar.setVisibility(View.GONE);

                titleImage.setTag(R.id.m_editor_tag_list_img_url,null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Object data = titleEdit.getTag(R.id.m_editor_tag_list_data);
            if (data != null && editorCallback.isEditMode()) {
                BlockBaseBean model = (BlockBaseBean) data;
                model.content = s.toString();
                if (model.content.length() > 50) {
                    SnackbarUtils.showMessage(rootView, context.getResources().getString(R.string.m_editor_toast_title_long_max));
                } else {
                    article.title = model.content;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * Paste handler; result is the ClipboardManager. A title paste joins every non-empty
         * clipboard line into one line, splices it over the selection in the edited block, and
         * redraws row 0. Nothing happens when no block is being edited.
         */
        @Override
        public void onResult(Object result) {
            String text = "";
            String newText;
            ClipboardManager mClipboardManager = (ClipboardManager) result;
            if (mClipboardManager.hasPrimaryClip()) {
                CharSequence clipText = mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                if (clipText != null) {
                    text = clipText.toString();
                }
            }

            if (editPosition == NO_POSITION) {
                return;
            }
            // 标题不换行，去掉剪切板中的空行并拼接
            StringBuilder content = new StringBuilder();
            // Example: a clipboard holding "a", a blank line and "b" becomes "ab".
            String[] text1 = text.split("\n");
            if (!TextUtils.isEmpty(text)) {
                for (int i = 0; i < text1.length; i++) {
                    if (!TextUtils.isEmpty(text1[i])) {
                        content.append(text1[i]);
                    }
                }
            }
            newText = content.toString();
            BlockBaseBean item = items.get(editPosition);
            if (!TextUtils.isEmpty(item.content)) {
                // The selection may run backwards, so its smaller end starts the splice. Example:
                // content "hello", selection 1 to 3, paste "X" gives "hXlo".
                if (titleEdit.getSelectionStart() <= titleEdit.getSelectionEnd()) {
                    item.content =  item.content.substring(0,titleEdit.getSelectionStart()) + newText +  item.content.substring(titleEdit.getSelectionEnd(), item.content.length());
                } else {
                    item.content =  item.content.substring(0,titleEdit.getSelectionEnd()) + newText +  item.content.substring(titleEdit.getSelectionStart(), item.content.length());
                }
            } else {
                item.content = newText;
            }
            // Going over 50 characters only shows a warning; the pasted text stays.
            if (item.content.length() > 50) {
                SnackbarUtils.showMessage(rootView, context.getResources().getString(R.string.m_editor_toast_title_long_max));
            }
            notifyItemChanged(0);
        }
    }

    /**
     * Row for a body paragraph: an EditText plus a quote bar. Enter splits the paragraph at the
     * caret. Delete at the start merges it into the previous text block or removes an empty block.
     * Paste can spread across several blocks.
     */
    public class TextHolder extends RecyclerBaseAdapter.RecyclerBaseHolder<BlockBaseBean> implements TextWatcher, Callback {

        View textBackground;                // 输入框背景
        public BlockEditView contentEdit;    // 输入框
        View quoteLine;                     // 引文条

        public TextHolder(View v) {
            super(v);
            itemView = v.findViewById(R.id.m_editor_list_item_text_layout);
            itemView.setTag(R.id.m_editor_tag_list_view, 1);
            textBackground = v.findViewById(R.id.m_editor_list_item_text_bk);
            contentEdit = (BlockEditView) v.findViewById(R.id.m_editor_list_item_text_input);
            // Code 11 routes taps on this field to onClick, which makes the block the edit
            // position.
            contentEdit.setTag(R.id.m_editor_tag_list_view, 11);
            quoteLine = v.findViewById(R.id.m_editor_list_item_text_line);

            itemView.setOnClickListener(BlockListAdapter.this);
            contentEdit.setOnClickListener(BlockListAdapter.this);

            contentEdit.addTextChangedListener(this);

            // 限制输入
            contentEdit.setFilters(new InputFilter[]{new ContentLengthFilter(contentEdit.getContext())});

            //粘贴
            contentEdit.setOnPastClick(this);

            contentEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Object data = v.getTag(R.id.m_editor_tag_list_data);
                    if (data == null) {
                        return false;
                    }

                    BlockBaseBean block = (BlockBaseBean) data;
                    RecyclerView recyclerView = ((RecyclerView) parent);
                    // Enter splits at the caret. Text before the caret stays; text after the
                    // selection end moves into a new block inserted right after, which copies
                    // size, alignment, bold, quote and color. Example: "hello|world" keeps "hello"
                    // and creates "world".
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // 新增节点并光标位移至新节点
                        BlockBaseBean newBlock = new BlockBaseBean();
                        // Empty or null content becomes "" in both blocks, so the length check
                        // below cannot see null.
                        if (!TextUtils.isEmpty(block.content)) {
                            newBlock.content = "";
                        } else {
                            newBlock.content = "";
                            block.content = "";
                        }
                        // With the caret at the end, nothing moves and the new block starts empty.
                        if (block.content.length() != contentEdit.getSelectionStart()) {
                            String text = new String(block.content);
                            block.content = text.substring(0, contentEdit.getSelectionStart());
                            newBlock.content = text.substring(contentEdit.getSelectionEnd(), text.length());
                        }
                        newBlock.index = block.index + 1;
                        newBlock.articleId = article.articleId;
                        newBlock.type = 0;
                        newBlock.fontSize = block.fontSize;
                        newBlock.textAlignment = block.textAlignment;
                        newBlock.isBold = block.isBold;
                        newBlock.isQuote = block.isQuote;
                        newBlock.textColor = block.textColor;
                        newBlock.isTextColorCustom = block.isTextColorCustom;
                        // The insert shifts later blocks. The range notify rebinds them, so their
                        // index fields match their positions again.
                        items.add(newBlock.index, newBlock);
                        notifyItemInserted(newBlock.index);
                        notifyItemRangeChanged(newBlock.index, getItemCount() - newBlock.index);
                        setEditPosition(newBlock.index);
                        recyclerView.smoothScrollBy(0, context.getResources().getDimensionPixelOffset(R.dimen.m_editor_text_height));
                        return true; // 消费掉事件
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        //删除节点
                        if (block.index == 1) {
                            return false;
                        }
                        // Caret at the very start of a non-empty paragraph: its text is appended
                        // to the previous block, provided that block reports isTextBlock.
                        if (!TextUtils.isEmpty(block.content) && contentEdit.getSelectionStart() == 0 && contentEdit.getSelectionEnd() == 0) {
                            /**
                             *删除当前节点并且光标上移
                             **/

                            if(TextUtils.isEmpty(block.content) || block.index == 1){
                                if(TextUtils.isEmpty(block.content) && block.index == 1){
                                    contentEdit.setFocusable(false);
                                    notifyItemRemoved(block.index);
                                    items.remove(block);
                                    notifyItemRangeChanged(block.index - 1, getItemCount() - block.index);
                                    setEditPosition(block.index - 1);
                                    recyclerView.smoothScrollBy(0, 0 - context.getResources().getDimensionPixelOffset(R.dimen.m_editor_text_height));
                                    if (editorCallback != null) {
                                        editorCallback.onTitleClickEnter(1, items.get(0), contentEdit);
                                    }
                                    return true;
                                }
                                return false;
                            }
                            if (!items.get(block.index - 1).isTextBlock()) {
                                return false;
                            }
                            // currentSelection puts the caret at the join when the previous block
                            // rebinds: 0 if that block was empty, otherwise its old length.
                            // Example: "ab" plus "cd" gives "abcd" with the caret at 2.
                            if(TextUtils.isEmpty(items.get(block.index - 1).content)){
                                items.get(block.index - 1).currentSelection = 0;
                                items.get(block.index - 1).content = block.content;
                            } else {
                                items.get(block.index - 1).currentSelection = items.get(block.index - 1).content.length();
                                items.get(block.index - 1).content = items.get(block.index - 1).content + block.content;
                            }
                            contentEdit.setFocusable(false);
                            // The removal is notified, then the list is changed, then positions
                            // from the previous block on are rebound, so indexes and the merged
                            // text refresh.
                            notifyItemRemoved(block.index);
                            items.remove(block);
                            notifyItemRangeChanged(block.index - 1, getItemCount() - block.index);
                            setEditPosition(block.index - 1);
                            return true;
                        } else {
                            /**
                             *清除当前节点内容或删除当前节点并且光标上移
                             **/

                            if (TextUtils.isEmpty(block.content)) {
                                if (!items.get(block.index - 1).isTextBlock() && block.index == items.size() - 1) {
                                    return false;
                                }

                                contentEdit.setFocusable(false);
                                notifyItemRemoved(block.index);
                                items.remove(block);
                                notifyItemRangeChanged(block.index - 1, getItemCount() - block.index);
                                setEditPosition(block.index - 1);
                                recyclerView.smoothScrollBy(0, context.getResources().getDimensionPixelOffset(R.dimen.m_editor_text_height)
                                        * (0 - 3) / 4);
                                return true; // 消费掉事件
                            } else if (block.content.length() == 1) {
                                contentEdit.setFocusable(false);
                                block.content = "";
                                setEditPosition(block.index);
                                notifyItemChanged(block.index);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public void bind(BlockBaseBean data, int position) {
            if (data == null) {
                return;
            }
            // The watcher is detached while text is set. The view's data tag may still point at a
            // block this recycled view showed before, which would otherwise receive this block's
            // text. It is reattached at the end, after the tag is updated.
            contentEdit.removeTextChangedListener(this);

            if (editorCallback.isEditMode()) {
                /**
                 * 编辑状态
                 */
                bindEditState(data);
                if (editPosition == position) {
                    contentEdit.setFocusable(true);
                    contentEdit.requestFocus();
                    // -1 means no caret is pending, and the caret goes where the user touched
                    // (getTouchSelection). Any other value is a one-time caret left by a merge,
                    // and it is reset after use.
                    if (data.currentSelection == -1) {
                        contentEdit.setSelection(contentEdit.getTouchSelection());
                    } else {
                        contentEdit.setSelection(data.currentSelection);
                        data.currentSelection = -1;
                    }

                    // 设置拖拽虚线框
                    dragHelper.setBlock(data);
                    dragHelper.setEditText(contentEdit);

                } else {
                    contentEdit.setFocusable(false);
                }
            } else {
                /**
                 * 阅读状态
                 */
                bindReadState(data);

                contentEdit.setFocusable(false);
            }
            data.index = position;
            itemView.setTag(R.id.m_editor_tag_list_data, data);
            contentEdit.setTag(R.id.m_editor_tag_list_data, data);
            contentEdit.addTextChangedListener(this);

        }

        @Override
        public void bindExtra(BlockBaseBean data, int position) {
            Object page = itemView.getTag(R.id.m_editor_tag_list_page);
            Object font = itemView.getTag(R.id.m_editor_tag_list_font);
            Object isBold = itemView.getTag(R.id.m_editor_tag_list_bold);
            if (pager != null && (page == null || pager.goodsId != (int)page)) {
                if(!TextUtils.isEmpty(pager.quoteLineColor)){
                    quoteLine.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(pager.quoteLineColor)));
                }
                if(!TextUtils.isEmpty(pager.textViewPlaceholderColor)){
                    contentEdit.setHintTextColor(Color.parseColor(pager.textViewPlaceholderColor));
                }
                itemView.setTag(R.id.m_editor_tag_list_page, pager.goodsId);
            }
            if (BlockListAdapter.this.font != null && (font == null || isBold == null
                    || BlockListAdapter.this.font.goodsId != (int)font ||  data.isBold != (int)isBold)) {
                contentEdit.setTypeface(data.isBold() ? BlockListAdapter.this.font.getTypefaceBold(context) : BlockListAdapter.this.font.getTypeface(context));
                itemView.setTag(R.id.m_editor_tag_list_font, BlockListAdapter.this.font.goodsId);
                itemView.setTag(R.id.m_editor_tag_list_bold, data.isBold);
            }
        }

        private void bindEditState(BlockBaseBean data) {
            contentEdit.setText(TextUtils.isEmpty(data.content) ? "" : data.content);
            contentEdit.setHint(R.string.m_editor_hint_text);
            contentEdit.setFocusableInTouchMode(true);
            quoteLine.setVisibility(data.isQuote() ? View.VISIBLE : View.GONE);
            // Color order: the pager's text color, unless the block is flagged custom. Otherwise
            // the block's own textColor, or a default resource color when that is empty. A
            // custom-flagged block with no textColor gets the default.
            if(pager != null && !TextUtils.isEmpty(pager.textBlockTextColor) && !data.isTextColorCustom()){
                contentEdit.setTextColor(Color.parseColor(pager.textBlockTextColor));
            } else if(TextUtils.isEmpty(data.textColor)) {
                contentEdit.setTextColor(context.getResources().getColor(R.color.m_editor_color_text_normal_old));
            } else {
                contentEdit.setTextColor(Color.parseColor(data.textColor));
            }
            // Size comes from the article, so setFontSize resizes every paragraph; the block's own
            // fontSize is not read here.
            contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, article.fontSize);
            // Alignment 0, 1 and 2 map to left, center and right. Other values leave whatever
            // gravity the recycled view had before.
            switch (data.getTextAlignment()) {
                case 0:
                    contentEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
                case 1:
                    contentEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    break;
                case 2:
                    contentEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                default:break;
            }
        }

        /**
         * Read-mode version of bindEditState: the same colors, size and alignment, but no hint and
         * no touch focus.
         */
        private void bindReadState(BlockBaseBean data) {
            if (TextUtils.isEmpty(data.content)) {
                contentEdit.setText("");
            } else {
                contentEdit.setText(data.content);
            }
            contentEdit.setHint("");
            contentEdit.setFocusableInTouchMode(false);
            quoteLine.setVisibility(data.isQuote() ? View.VISIBLE : View.GONE);
            if(pager != null && !TextUtils.isEmpty(pager.textBlockTextColor) && !data.isTextColorCustom()){
                contentEdit.setTextColor(Color.parseColor(pager.textBlockTextColor));
            }else if(TextUtils.isEmpty(data.textColor)){
                contentEdit.setTextColor(context.getResources().getColor(R.color.m_editor_color_text_normal_old));
            }else{
                contentEdit.setTextColor(Color.parseColor(data.textColor));
            }
            contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, article.fontSize);
            switch (data.getTextAlignment()) {
                case 0:
                    contentEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
                case 1:
                    contentEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    break;
                case 2:
                    contentEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                default:break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Object data = contentEdit.getTag(R.id.m_editor_tag_list_data);
            if (data != null) {
                BlockBaseBean model = (BlockBaseBean) data;
                model.content = s.toString();
                if (model.content.length() > 2000) {
                    SnackbarUtils.showMessage(rootView,context.getResources().getString(R.string.m_editor_toast_text_long_info));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onResult(Object result) {
            String text = "";

            ClipboardManager mClipboardManager = (ClipboardManager) result;
            if (mClipboardManager.hasPrimaryClip()) {
                CharSequence clipText = mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                if (clipText != null) {
                    text = clipText.toString();
                }
            }
            if(!TextUtils.isEmpty(text)) {
                String[] textArray = text.split("\n");
                ArrayList<String> trueTextArray = new ArrayList<String>();

                for (int i = 0; i < textArray.length; i++) {
                    if (!TextUtils.isEmpty(textArray[i])) {
                        trueTextArray.add(textArray[i]);
                    }
                }

                // With no edited block nothing is pasted, even though the lines were already
                // collected.
                if (editPosition == -100) {
                    return;
                }

                int pasteIndex = editPosition;

                // 取得当前文本
                BlockBaseBean block = items.get(editPosition);
                String previousText = "";
                String subsequentText= "";
                // The selection ends are ordered before slicing. The edited block's content is
                // cleared because its pieces are rebuilt from previousText and subsequentText.
                // Empty content leaves both pieces empty.
                if (!TextUtils.isEmpty(block.content)) {
                    if (contentEdit.getSelectionStart() <= contentEdit.getSelectionEnd()) {
                        previousText = block.content.substring(0, contentEdit.getSelectionStart());
                        subsequentText = block.content.substring(contentEdit.getSelectionEnd(), block.content.length());
                        block.content = "";
                    } else {
                        previousText = block.content.substring(0, contentEdit.getSelectionEnd());
                        subsequentText = block.content.substring(contentEdit.getSelectionStart(), block.content.length());
                        block.content = "";
                    }
                }

                for (int i = 0; i < trueTextArray.size(); ++i) {
                    String block_text = trueTextArray.get(i);
                    // The block currently at pasteIndex supplies the formatting that new blocks
                    // copy.
                    BlockBaseBean newBlock = items.get(pasteIndex);
                    BlockBaseBean block1 = new BlockBaseBean();

                    if (i == 0) {
                        /* 首句文本 content为光标前文本+剪切板第一个节点*/
                        if((previousText + block_text).length() > 2000){
                            pasteIndex = splitBlock(pasteIndex, previousText + block_text,true, newBlock);
                            if(trueTextArray.size() == 1 && !TextUtils.isEmpty(subsequentText)){
                                BlockBaseBean block2 = items.get(pasteIndex);
                                block2.content = block2.content + subsequentText;
                            }
                            items.remove(pasteIndex + 1);
                        } else {
                            // With one clipboard line, only this i == 0 branch runs, so it also
                            // takes the text after the selection. The add and remove at one index
                            // cancel out, so the block keeps its place with new content.
                            newBlock.content = previousText + block_text + (trueTextArray.size() == 1 ? subsequentText : "");
                            items.add(pasteIndex, newBlock);
                            items.remove(pasteIndex);
                        }
                    } else if (i == trueTextArray.size() - 1) {
                        // An oversized last line, together with the text after the selection, is
                        // split into new blocks starting after pasteIndex.
                        if((block_text + subsequentText).length() > 2000){
                            pasteIndex = splitBlock(pasteIndex, block_text + subsequentText, false,newBlock);
                            if(trueTextArray.size() > 1 && !TextUtils.isEmpty(subsequentText)){
                                BlockBaseBean block2 = items.get(pasteIndex);
                                block2.content = block2.content + subsequentText;
                            }
                        } else {
                            // Each normal line moves pasteIndex to the next slot and inserts
                            // there, so pasteIndex always ends on the last inserted block. New
                            // blocks copy size, bold, quote and the custom-color flag, but are
                            // left-aligned.
                            pasteIndex++;
                            block1.index = pasteIndex;
                            /* 尾句文本 content为剪切板尾个节点+光标后文本*/
                            block1.content = block_text + subsequentText;

                            block1.articleId = article.articleId;
                            block1.type = 0;
                            block1.fontSize = newBlock.fontSize;
                            block1.textAlignment = 0;
                            block1.isBold = newBlock.isBold;
                            block1.isQuote = newBlock.isQuote;
                            block1.isTextColorCustom = newBlock.isTextColorCustom;
                            items.add(block1.index, block1);
                        }
                    } else {
                        if(block_text.length() > 2000){
                            pasteIndex = splitBlock(pasteIndex, block_text,false,newBlock);
                        } else {
                            pasteIndex++;
                            block1.index = pasteIndex;
                            /* 其余句文本 content为剪切板对应节点内容*/
                            block1.content = block_text;
                            block1.articleId = article.articleId;
                            block1.type = 0;
                            block1.fontSize = newBlock.fontSize;
                            block1.textAlignment = 0;
                            block1.isBold = newBlock.isBold;
                            block1.isQuote = newBlock.isQuote;
                            block1.isTextColorCustom = newBlock.isTextColorCustom;
                            items.add(block1.index, block1);
                        }
                    }
                }

                // 列表更新
                if (trueTextArray.size() != 0) {
                    notifyDataSetChanged();
                    setEditPosition(pasteIndex);
                    if (parent != null) {
                        ((RecyclerView) parent).smoothScrollToPosition(pasteIndex);
                    }
                }
            }
        }

        // 按2000字拆分文本为多个节点，返回最后一个节点的位置
        private int splitBlock(int pasteIndex, String block_text, boolean isFirstArray, BlockBaseBean newBlock) {
            boolean firstLoop = isFirstArray;
            String block_textCopy = block_text;

            while(block_textCopy.length() != 0){
                if(firstLoop){
                    firstLoop = false;
                } else {
                    pasteIndex++;
                }
                BlockBaseBean block = new BlockBaseBean();
                block.index = pasteIndex;
                if(block_textCopy.length() > 2000){
                    block.content = block_textCopy.substring(0,2000);
                    block_textCopy = block_textCopy.substring(2000, block_textCopy.length());
                }else{
                    block.content = block_textCopy.substring(0,block_textCopy.length());
                    block_textCopy = "";
                }
                block.articleId = article.articleId;
                block.type = 0;
                block.fontSize = newBlock.fontSize;
                block.textAlignment = 0;
                block.isBold = newBlock.isBold;
                block.isQuote = newBlock.isQuote;
                block.isTextColorCustom = newBlock.isTextColorCustom;
                items.add(block.index, block);
            }

            return pasteIndex;
        }
    }

    /**
     * Row for an image block: the picture, overlays for load states (tap to load, loading,
     * failed), an edit bar (delete, view, caption, crop, fill) and a caption EditText. Enter in
     * the caption inserts an empty text block below the image.
     */
    public class ImageHolder extends RecyclerBaseAdapter.RecyclerBaseHolder<BlockBaseBean> implements TextWatcher {

        public CommonImageView image;                           // 图片
        public RelativeLayout uploadLayout;
        public TextView tapToUpload;
        public RelativeLayout uploadingLayout;
        public ProgressBar progressBar;
        public TextView loadingText;
        public RelativeLayout failedLayout;
        public TextView failedText;
        public TextView retryButton;
        public TextView failedHint;
        public TextView deleteButton;
        LinearLayout editBar;
        ImageView deleteIcon;
        ImageView showIcon;
        TextView markButton;                                    // 编辑mark文描按钮
        TextView cutButton;
        LinearLayout fullLayout;                                // 补全白边选项
        ImageView fullIcon;
        public BlockEditView contentEdit;                       // mark文描

        public ImageHolder(View v) {
            super(v);
            itemView = v.findViewById(R.id.m_editor_list_item_img_layout);
            // Code 2 makes taps on the row toggle its edit bar in onClick, the same path as code
            // 61.
            itemView.setTag(R.id.m_editor_tag_list_view, 2);
            image = (CommonImageView) v.findViewById(R.id.m_editor_list_item_img_img);
            uploadLayout = (RelativeLayout) v.findViewById(R.id.m_editor_list_item_img_rl);
            tapToUpload = (TextView) v.findViewById(R.id.m_editor_list_item_img_p3_click);
            tapToUpload.setTag(R.id.m_editor_tag_list_view, 70);
            uploadingLayout = (RelativeLayout) v.findViewById(R.id.m_editor_list_item_img_state2);
            progressBar = (ProgressBar) v.findViewById(R.id.m_editor_list_item_img_loading_bar);
            loadingText = (TextView) v.findViewById(R.id.m_editor_list_item_img_loading);
            failedLayout = (RelativeLayout) v.findViewById(R.id.m_editor_list_item_img_state3);
            failedText = (TextView) v.findViewById(R.id.m_editor_list_item_img_load_fail);
            retryButton = (TextView) v.findViewById(R.id.m_editor_list_item_img_reload);
            failedHint = (TextView) v.findViewById(R.id.m_editor_list_item_img_load_fail1);
            deleteButton = (TextView) v.findViewById(R.id.m_editor_list_item_img_delete);
            retryButton.setTag(R.id.m_editor_tag_list_view, 71);
            deleteButton.setTag(R.id.m_editor_tag_list_view, 72);
            editBar = (LinearLayout) v.findViewById(R.id.m_editor_list_item_img_edit_bar);
            deleteIcon = (ImageView) v.findViewById(R.id.m_editor_list_item_img_btn_delete);
            deleteIcon.setTag(R.id.m_editor_tag_list_view, 51);
            showIcon = (ImageView) v.findViewById(R.id.m_editor_list_item_img_btn_show);
            showIcon.setTag(R.id.m_editor_tag_list_view, 52);
            markButton = (TextView) v.findViewById(R.id.m_editor_list_item_img_btn_mark);
            markButton.setTag(R.id.m_editor_tag_list_view, 53);
            cutButton = (TextView) v.findViewById(R.id.m_editor_list_item_img_btn_cut);
            cutButton.setTag(R.id.m_editor_tag_list_view, 54);

            fullLayout = (LinearLayout) v.findViewById(R.id.m_editor_list_item_img_layout_full);
            fullLayout.setTag(R.id.m_editor_tag_list_view, 55);
            fullIcon= (ImageView) v.findViewById(R.id.m_editor_list_item_img_btn_full);
            contentEdit = (BlockEditView) v.findViewById(R.id.m_editor_list_item_img_mark);
            contentEdit.setTag(R.id.m_editor_tag_list_view, 12);


            itemView.setOnClickListener(BlockListAdapter.this);
            contentEdit.setOnClickListener(BlockListAdapter.this);

            contentEdit.addTextChangedListener(this);


            tapToUpload.setOnClickListener(BlockListAdapter.this);
            retryButton.setOnClickListener(BlockListAdapter.this);
            deleteButton.setOnClickListener(BlockListAdapter.this);
            deleteIcon.setOnClickListener(BlockListAdapter.this);
            showIcon.setOnClickListener(BlockListAdapter.this);
            markButton.setOnClickListener(BlockListAdapter.this);
            cutButton.setOnClickListener(BlockListAdapter.this);
            fullLayout.setOnClickListener(BlockListAdapter.this);

            // Enter in a caption never breaks the line. A left-aligned, non-bold, unquoted empty
            // text block with the image's font size is inserted at the next position and focused.
            // Key-up events and other keys pass through.
            contentEdit.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }

                    if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                        return false;
                    }

                    RecyclerView recyclerView = ((RecyclerView) parent);
                    Object data = v.getTag(R.id.m_editor_tag_list_data);
                    if (data == null) {
                        return false;
                    }

                    BlockBaseBean block = (BlockBaseBean) data;

                    // 新增Text插入在图片下方
                    BlockBaseBean newBlock = new BlockBaseBean();
                    newBlock.content = "";

                    {
                        newBlock.index = block.index + 1;
                        newBlock.articleId = article.articleId;
                        newBlock.type = 0;
                        newBlock.fontSize = block.fontSize;
                        newBlock.textAlignment = 0;
                        newBlock.isBold = 0;
                        newBlock.isQuote = 0;
                        items.add(newBlock.index, newBlock);
                        notifyItemInserted(newBlock.index);
                        notifyItemRangeChanged(newBlock.index, getItemCount() - newBlock.index);
                        setEditPosition(newBlock.index);
                        recyclerView.smoothScrollBy(0, context.getResources().getDimensionPixelOffset(R.dimen.m_editor_text_height));
                        return true; // 消费掉事件
                    }
                }
            });
        }

        @Override
        public void bind(BlockBaseBean data, int position) {
            if (data == null) {
                return;
            }

            // 绑定期间暂停监听输入
            contentEdit.removeTextChangedListener(this);

            if (editorCallback.isEditMode()) {
                // 编辑状态
                bindImageState(data);

                if (focusPosition == position) {
                    if(data.isOnlyP3()){
                        editBar.setVisibility(View.GONE);
                    } else {
                        editBar.setVisibility(View.VISIBLE);
                    }

                    editBar.requestFocus();
                } else {
                    editBar.setVisibility(View.GONE);
                }

                if (editPosition == position) {
                    contentEdit.setVisibility(View.VISIBLE);
                    contentEdit.setFocusable(true);
                    contentEdit.setSelection(contentEdit.getText().length());
                    contentEdit.requestFocus();
                    /**
                     *光标置于末尾
                     **/
                    contentEdit.performClick();

                } else {
                    // Outside the edit position, an empty caption is hidden in both modes.
                    contentEdit.setVisibility(TextUtils.isEmpty(data.content) ? View.GONE : View.VISIBLE);
                    contentEdit.setFocusable(false);
                }
            } else {
                /**
                 * 阅读状态
                 */
                bindPlainContent(data);


                editBar.setVisibility(View.GONE);

                contentEdit.setVisibility(TextUtils.isEmpty(data.content) ? View.GONE : View.VISIBLE);
                contentEdit.setFocusable(false);
            }
            data.index = position;
            itemView.setTag(R.id.m_editor_tag_list_data, data);
            contentEdit.setTag(R.id.m_editor_tag_list_data, data);
            contentEdit.addTextChangedListener(this);

            tapToUpload.setTag(R.id.m_editor_tag_list_data, data);
            retryButton.setTag(R.id.m_editor_tag_list_data, data);
            deleteButton.setTag(R.id.m_editor_tag_list_data, data);
            deleteIcon.setTag(R.id.m_editor_tag_list_data, data);
            showIcon.setTag(R.id.m_editor_tag_list_data, data);
            markButton.setTag(R.id.m_editor_tag_list_data, data);
            cutButton.setTag(R.id.m_editor_tag_list_data, data);
            fullLayout.setTag(R.id.m_editor_tag_list_data, data);



            markButton.setTag(R.id.m_editor_tag_list_view_mark, markButton);
            fullLayout.setTag(R.id.m_editor_tag_list_view_is_full_icon, fullIcon);
            // The show icon carries the image view, so onClick code 52 can use it as the
            // transition's shared element.
            showIcon.setTag(R.id.m_editor_tag_list_view_img_content, image);
        }

        @Override
        public void bindExtra(BlockBaseBean data, int position) {
            Object page = itemView.getTag(R.id.m_editor_tag_list_page);
            Object font = itemView.getTag(R.id.m_editor_tag_list_font);
            Object isBold = itemView.getTag(R.id.m_editor_tag_list_bold);
            // Restyles the caption only when the pager goodsId differs from the one cached on this
            // view.
            if (pager != null && (page == null || pager.goodsId != (int)page)) {
                if(!TextUtils.isEmpty(pager.textViewPlaceholderColor)){
                    contentEdit.setHintTextColor(Color.parseColor(pager.textViewPlaceholderColor));
                }
                if(!TextUtils.isEmpty(pager.imageNoteBorderColor)){
                    contentEdit.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(pager.imageNoteBorderColor)));
                }
                itemView.setTag(R.id.m_editor_tag_list_page, pager.goodsId);
            }
            if (BlockListAdapter.this.font != null && (font == null || isBold == null
                    || BlockListAdapter.this.font.goodsId != (int)font ||  data.isBold != (int)isBold)) {
                itemView.setTag(R.id.m_editor_tag_list_font, BlockListAdapter.this.font.goodsId);
                itemView.setTag(R.id.m_editor_tag_list_bold, data.isBold);
            }
        }

        /**
         * Shows one overlay according to currentImgState: 0 none, 1 the tap-to-load prompt, 2 the
         * loading panel, 3 the failure panel. Other values leave visibility as it was. For
         * isOnlyP3 blocks, an unset state of -1 starts as 1.
         */
        private void bindImageState(BlockBaseBean data) {
            if(data.isOnlyP3()){
                if(data.currentImgState == -1) data.currentImgState = 1;
                switch (data.currentImgState){
                    case 0:
                        uploadLayout.setVisibility(View.GONE);
                        tapToUpload.setVisibility(View.GONE);
                        uploadingLayout.setVisibility(View.GONE);
                        failedLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        uploadLayout.setVisibility(View.VISIBLE);
                        tapToUpload.setVisibility(View.VISIBLE);
                        uploadingLayout.setVisibility(View.GONE);
                        failedLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        uploadLayout.setVisibility(View.VISIBLE);
                        tapToUpload.setVisibility(View.GONE);
                        uploadingLayout.setVisibility(View.VISIBLE);
                        failedLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        uploadLayout.setVisibility(View.VISIBLE);
                        tapToUpload.setVisibility(View.GONE);
                        uploadingLayout.setVisibility(View.GONE);
                        failedLayout.setVisibility(View.VISIBLE);
                        break;
                    default: break;
                }
            } else {
                switch (data.currentImgState){
                    case 0:
                        uploadLayout.setVisibility(View.GONE);
                        tapToUpload.setVisibility(View.GONE);
                        uploadingLayout.setVisibility(View.GONE);
                        failedLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        uploadLayout.setVisibility(View.VISIBLE);
                        tapToUpload.setVisibility(View.VISIBLE);
                        uploadingLayout.setVisibility(View.GONE);
                        failedLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        uploadLayout.setVisibility(View.VISIBLE);
                        tapToUpload.setVisibility(View.GONE);
                        uploadingLayout.setVisibility(View.VISIBLE);
                        failedLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        uploadLayout.setVisibility(View.VISIBLE);
                        tapToUpload.setVisibility(View.GONE);
                        uploadingLayout.setVisibility(View.GONE);
                        failedLayout.setVisibility(View.VISIBLE);
                        break;
                    default: break;
                }
            }

            // Width over height, so 1200×800 gives 1.5. Landscape images always use this ratio and
            // hide the fill option. Portrait images use it only when isFull; otherwise they show
            // at 16:9 (1.7777778), with the fill option offered unless isOnlyP3. fullIcon turns
            // 180 degrees while isFull is set.
            final float rate = data.imageWidth * 1.0f / data.imageHeight;
            if (data.imageWidth > data.imageHeight) {
                if (image.getAspectRatio() != rate) {
                    image.setAspectRatio(rate);
                }
                fullLayout.setVisibility(View.GONE);
            } else {
                if (data.isFull) {
                    if (image.getAspectRatio() != rate) {
                        image.setAspectRatio(rate);
                    }
                    fullLayout.setVisibility(View.VISIBLE);
                    fullIcon.setRotation(180);
                } else {
                    // 竖图默认按16:9显示
                    if (image.getAspectRatio() != 1.7777778F) {
                        image.setAspectRatio(1.7777778F);
                    }
                    fullLayout.setVisibility(data.isOnlyP3() ? View.GONE : View.VISIBLE);
                    fullIcon.setRotation(0);
                }
            }

            String imageUrl;
            if(TextUtils.isEmpty(data.getShowUri())){
                imageUrl = data.getP3Uri();
            } else {
                imageUrl = data.getShowUri();
            }
            // 防止复用闪现
            if(image.getTag(R.id.m_editor_tag_list_img_url) == null || !image.getTag(R.id.m_editor_tag_list_img_url).equals(imageUrl)){
                ImageLoadHelper.loadImage(image, imageUrl);
            }
            image.setTag(R.id.m_editor_tag_list_img_url, imageUrl);

            // The bar is hidden here, and bind turns it back on when this row holds focusPosition.
            editBar.setVisibility(View.GONE);
            contentEdit.setText(data.content);
            contentEdit.setFocusableInTouchMode(true);

            contentEdit.setBackgroundResource(R.drawable.m_editor_bk_item_img_mark_edit);
            if(!TextUtils.isEmpty(data.content)){
                contentEdit.setVisibility(View.VISIBLE);
            }else{
                contentEdit.setVisibility(View.GONE);
            }
            if(pager != null && !TextUtils.isEmpty(pager.imageNoteTextColor)&& !data.isTextColorCustom()){
                contentEdit.setTextColor(Color.parseColor(pager.imageNoteTextColor));
            }else if(TextUtils.isEmpty(data.textColor)){
                contentEdit.setTextColor(context.getResources().getColor(R.color.m_editor_color_text_light));
            }else {
                contentEdit.setTextColor(Color.parseColor(data.textColor));
            }
            // Caption size comes from the block's own fontSize, unlike paragraphs, which use the
            // article's.
            contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.fontSize);
            switch (data.getTextAlignment()) {
                case 0:
                    contentEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
                case 1:
                    contentEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    break;
                case 2:
                    contentEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                default:break;
            }

        }

        /**
         * Read mode: all overlays hidden and the image at its true ratio. isFull is reset to false
         * on the block itself, so portrait images show at 16:9 again when edit mode returns.
         */
        private void bindPlainContent(BlockBaseBean data) {
            uploadLayout.setVisibility(View.GONE);
            tapToUpload.setVisibility(View.GONE);
            uploadingLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.GONE);

            final float rate = data.imageWidth * 1.0f / data.imageHeight;
            image.setAspectRatio(rate);

            String imageUrl;
            if(TextUtils.isEmpty(data.getShowUri())){
                imageUrl = data.getP3Uri();
            } else {
                imageUrl = data.getShowUri();
            }
            // 防止复用闪现
            if(image.getTag(R.id.m_editor_tag_list_img_url) == null || !image.getTag(R.id.m_editor_tag_list_img_url).equals(imageUrl)){
                ImageLoadHelper.loadImage(image, imageUrl);
            }
            image.setTag(R.id.m_editor_tag_list_img_url, imageUrl);

            data.isFull = false;
            fullLayout.setVisibility(View.GONE);

            editBar.setVisibility(View.GONE);

            contentEdit.setText(data.content);
            contentEdit.setFocusableInTouchMode(false);
            contentEdit.setBackground(null);
            if(!TextUtils.isEmpty(data.content)){
                contentEdit.setVisibility(View.VISIBLE);
            }else{
                contentEdit.setVisibility(View.GONE);
            }
            if(pager != null && !TextUtils.isEmpty(pager.imageNoteTextColor)&& !data.isTextColorCustom()){
                contentEdit.setTextColor(Color.parseColor(pager.imageNoteTextColor));
            }else if(TextUtils.isEmpty(data.textColor)){
                contentEdit.setTextColor(context.getResources().getColor(R.color.m_editor_color_text_light));
            }else {
                contentEdit.setTextColor(Color.parseColor(data.textColor));
            }
            contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.fontSize);
            switch (data.getTextAlignment()) {
                case 0:
                    contentEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
                case 1:
                    contentEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    break;
                case 2:
                    contentEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                default:break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Object data = contentEdit.getTag(R.id.m_editor_tag_list_data);
            if (data != null) {
                ((BlockBaseBean) data).content = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Trailing row after the last block; its code 4 makes a tap call appendBlock. bind returns
     * early on a null block, and case 4 in onClick does not read the data tag.
     */
    public class FooterHolder extends RecyclerBaseAdapter.RecyclerBaseHolder<BlockBaseBean> {

        View footerView;

        public FooterHolder(View v) {
            super(v);
            itemView = v.findViewById(R.id.m_editor_list_item_footer_layout);
            itemView.setTag(R.id.m_editor_tag_list_view, 4);
            footerView = v.findViewById(R.id.m_editor_list_item_footer);
            itemView.setOnClickListener(BlockListAdapter.this);
        }

        @Override
        public void bind(BlockBaseBean data, int position) {
            if (data == null) return;
            itemView.setTag(R.id.m_editor_tag_list_data, data);
        }

        @Override
        public void bindExtra(BlockBaseBean data, int position) {
            Object page = itemView.getTag(R.id.m_editor_tag_list_page);
            if (pager != null && (page == null || pager.goodsId != (int)page)) {
                itemView.setTag(R.id.m_editor_tag_list_page, pager.goodsId);
            }
        }
    }

}
