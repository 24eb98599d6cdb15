/*
 * Drives block reordering in the editor's RecyclerView through ItemTouchHelper, and also watches
 * raw touches on the list. The touch listener records where the finger went down. onChildDrawOver
 * uses that point to place a box of capped height around the grab point, and draws a clipped copy
 * of the dragged row in it while the real row stays faded in its slot. onMove only records a
 * clamped target position and returns false; the adapter changes once, through moveBlock, when the
 * selection returns to idle, and clearView then resets the shared drag state so the next drag
 * starts fresh. The same listener turns a short tap below the rows into a click on the last child
 * view.
 */
package com.sohu.module.editor.ui.main.drag;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.EditText;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.module.editor.ui.main.BlockListAdapter;
import com.sohu.module.editor.ui.main.EditorActionListener;

import java.util.List;

/**
 * 拖拽边框
 */

public class DragCallback extends ItemTouchHelper.Callback implements RecyclerView.OnItemTouchListener {

    /**
     * Gets this callback through setDragBorder and applies the final move; its item count defines
     * the first and last positions, which are excluded as drag sources and as drop targets.
     */
    private BlockListAdapter adapter;

    /**
     * Translucent white laid over the drawn copy; setColor also replaces the paint's alpha with
     * this colour's own.
     */
    private int fillColor = Color.parseColor("#66ffffff");
    /**
     * Border colour of the drag box; it is drawn twice, once at alpha 80 enlarged by 2 px and once
     * opaque.
     */
    private int strokeColor = Color.parseColor("#999999");
    private int shadowColor = Color.parseColor("#66999999");
    private Paint paint = new Paint();

    private Rect itemRect = new Rect();
    private Interpolator interpolator;
    /**
     * Upper bound in pixels on the box height before vertical padding is removed, so a tall text
     * block shows only as a clipped strip around the grab point.
     */
    private int maxHeight = 200;

    /**
     * Box placed relative to the row's own position; empty means its width, padding and height are
     * not yet set up for the current drag.
     */
    private RectF targetRect = new RectF();
    /**
     * targetRect moved by the drag offset; this is what gets drawn, and its centre drives
     * chooseDropTarget.
     */
    private RectF dragRect = new RectF();

    /**
     * Both positions are -1 after clearView, and getMoveThreshold copies fromPosition into
     * toPosition before each move check.
     */
    private int fromPosition; // 拖拽起始位置
    private int toPosition; // 拖拽目标位置
    /**
     * Frames drawn since the drag began; frames 0 to 12 grow the box from row size, feeding the
     * interpolator inputs from 0 up to 12 × 0.085 = 1.02.
     */
    private int animStep;
    private float interpolationStep = 0.085f;
    /**
     * Distance from the row's top to the finger-down point, fixed on the first frame so the box
     * stays on where the row was grabbed.
     */
    private float touchOffsetY;
    private float dragHeight;
    private float downX = 0;
    private float downY = 0;
    /**
     * -1 (INVALID_POINTER_ID) means no pointer is tracked, so the next ACTION_DOWN records fresh
     * down coordinates.
     */
    private int activePointerId = -1;
    /**
     * dY of the first drawn frame; later vertical motion is measured from it, and chooseDropTarget
     * subtracts it too.
     */
    private float dragStartY = 0;
    /**
     * Computed once per drag in onChildDrawOver; 0 means not yet computed, and the default margin
     * is used.
     */
    private int boundingBoxMargin;

    /**
     * Insets applied to the box and subtracted when the copy is translated; set per holder type on
     * the first frame, and other types keep the last values.
     */
    private int horizontalPadding = 0;
    private int verticalPadding = 0;
    /**
     * Time of an ACTION_DOWN on empty space below the rows; -1 means no tap is pending.
     */
    private long longPressStartTime = -1;

    private EditorActionListener dragListener;
    private RecyclerView recyclerView;
    private EditText editText;
    private DropIndicatorDecoration indicator;

    /**
     * The default paddings match those later used for image blocks.
     */
    public DragCallback(RecyclerView recyclerView, BlockListAdapter adapter) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnItemTouchListener(this);
        this.adapter = adapter;
        this.adapter.setDragBorder(this);
        this.interpolator = new SmoothInterpolator();
        horizontalPadding = DensityUtils.dpToPx(recyclerView.getContext(), 16);
        verticalPadding = DensityUtils.dpToPx(recyclerView.getContext(), 6);
    }


    public void setDragListener(EditorActionListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setIndicator(DropIndicatorDecoration indicator){
        this.indicator = indicator;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public boolean isLongPressDragEnabled() {

        // Without a listener, long-press drag falls back to ItemTouchHelper's default.
        if (dragListener != null) {

            boolean isLongPress = dragListener.isLongPressDragEnabled();

            View focus = recyclerView.getFocusedChild();

            // A focused title row blocks dragging, even when the listener allows it.
            if (focus != null && recyclerView.getChildViewHolder(focus) instanceof BlockListAdapter.TitleHolder) {
                return false;
            }

            if (isLongPress) {
                // Clearing the edit and focus positions leaves editing; the focused text block's
                // EditText stays disabled until clearView enables it again.
                adapter.setEditPosition(BlockListAdapter.NO_POSITION);
                adapter.setFocusPosition(BlockListAdapter.NO_POSITION);


                if (focus != null && recyclerView.getChildViewHolder(focus) instanceof BlockListAdapter.TextHolder) {
                    editText = ((BlockListAdapter.TextHolder) recyclerView.getChildViewHolder(focus)).contentEdit;
                    editText.setEnabled(false);
                }

            }

            return isLongPress;
        }

        return super.isLongPressDragEnabled();
    }



    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 允许上下左右拖拽, 不允许滑动
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    /**
     * Left empty so the default translation of the dragged view is skipped; the view stays in its
     * slot and onChildDrawOver draws the moving copy.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {

    }

    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        super.onChildDrawOver(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Draws only while the row is actively dragged, and never for the first or last adapter
        // position.
        if (!isCurrentlyActive || viewHolder.getAdapterPosition() == 0 || viewHolder.getAdapterPosition() == adapter.getItemCount() - 1) {
            return;
        }

        recyclerView.getDecoratedBoundsWithMargins(viewHolder.itemView, itemRect);

        // First frame of a drag sizes the box. Example: a row 300 px tall with maxHeight 200 gives
        // dragHeight 200; for an image block, if 6 dp is 18 px, it becomes 200 − 36 = 164.
        if (targetRect.isEmpty()) {

            //避免文本拖拽高度过高的问题
            dragHeight = Math.min(itemRect.height(), maxHeight);

            // The box is centred horizontally on the finger-down x and is as wide as the row.
            targetRect.left = downX - itemRect.width() / 2f;
            targetRect.right = downX + itemRect.width() / 2f;
            touchOffsetY = downY - itemRect.top;
            if (viewHolder instanceof BlockListAdapter.ImageHolder
                    ) {
                horizontalPadding = DensityUtils.dpToPx(recyclerView.getContext(), 16);
                verticalPadding = DensityUtils.dpToPx(recyclerView.getContext(), 6);
                //左右缩进
                targetRect.left = targetRect.left + horizontalPadding;
                targetRect.right -= horizontalPadding;
            } else if (viewHolder instanceof BlockListAdapter.TextHolder) {
                horizontalPadding = DensityUtils.dpToPx(recyclerView.getContext(), 12);
                verticalPadding = 0;
                //左右缩进
                targetRect.left += horizontalPadding;
                targetRect.right -= horizontalPadding;
            }

            dragHeight -= verticalPadding * 2;
        }

        // The box stays centred on the grab point: with itemRect.top 100, touchOffsetY 80,
        // verticalPadding 0 and dragHeight 200, top is 80 and bottom 280.
        targetRect.top = itemRect.top + verticalPadding + touchOffsetY - dragHeight / 2f;
        targetRect.bottom = targetRect.top - verticalPadding + dragHeight;


        // Once per drag, the margin widens ItemTouchHelper's search for targets by the smaller gap
        // between box and row plus half the box height, and this frame's dY becomes the zero point
        // for vertical motion.
        if (boundingBoxMargin == 0) {
            boundingBoxMargin = (int) Math.round(Math.min(targetRect.top - itemRect.top, itemRect.bottom - targetRect.bottom) + dragHeight / 2f);
            dragStartY = dY;
        }

        float offsetY = dY - dragStartY;

        // Horizontal motion follows dX directly, while vertical motion is measured from
        // dragStartY.
        dragRect.left = targetRect.left + dX;

        dragRect.top = targetRect.top + offsetY;

        dragRect.right = targetRect.right + dX;
        dragRect.bottom = targetRect.bottom + offsetY;

        // Only top and bottom are interpolated from the row's edges toward the box's; the
        // horizontal extent is the box's from the first frame.
        if (animStep <= 12) {
            //拖拽开始时, 由条目原始大小过渡到拖拽框大小
            float step = interpolator.getInterpolation(animStep * interpolationStep);
            float topOffset = step * (targetRect.top - itemRect.top);
            float bottomOffset = step * (targetRect.bottom - itemRect.bottom);
            dragRect.top = itemRect.top + topOffset + offsetY + verticalPadding;
            dragRect.bottom = itemRect.bottom + bottomOffset + offsetY - verticalPadding;
            animStep++;
        }

        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#cccccc"));
        canvas.drawRect(dragRect, paint);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The layer is bounded by dragRect, so the row drawn into it is clipped to the box.
        int saveCount = canvas.saveLayer(dragRect, paint);
        // Shifting back by the paddings lines the row's content up with the box, so the padded
        // margins fall outside the clip.
        canvas.translate(dragRect.left - horizontalPadding, dragRect.top -verticalPadding);
        canvas.drawRect(dragRect, paint);
        // Draws the real row view a second time inside the box; the original stays faded in place.
        viewHolder.itemView.draw(canvas);
        canvas.translate(0, 0);
        canvas.restoreToCount(saveCount);

        // A translucent fill over the copy, then a faint outer border and an opaque inner border.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);

        canvas.drawRect(dragRect, paint);
        paint.setXfermode(null);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(strokeColor);
        paint.setAlpha(80);
        canvas.drawRect(dragRect.left - 2, dragRect.top - 2, dragRect.right + 2, dragRect.bottom + 2, paint);
        paint.setAlpha(255);
        canvas.drawRect(dragRect, paint);

        // Hands the drag state to the drop indicator, limited to the box's vertical range plus the
        // 2 px border.
        if (indicator != null) {
            indicator.setStartPosition(fromPosition)
                    .setTargetPosition(toPosition)
                    .setLineStartX(dragRect.left)
                    .setRange(dragRect.top - 2, dragRect.bottom + 2);
        }

    }

    @Override
    public int getBoundingBoxMargin() {
        return boundingBoxMargin > 0 ? boundingBoxMargin : super.getBoundingBoxMargin();
    }

    /**
     * Returning false means ItemTouchHelper treats no move as done, so the adapter is untouched
     * during the drag and only the positions are kept for onSelectedChanged.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        fromPosition = source.getAdapterPosition();
        toPosition = target.getAdapterPosition();

        // 校验target位置, 不允许拖拽到包括title, subTitle , footer 的区域
        toPosition = toPosition >= 1 ? toPosition : 1;
        // With 10 items, a target at 0 becomes 1 and one at 9 becomes 8.
        toPosition = toPosition > adapter.getItemCount() - 2 ? adapter.getItemCount() - 2 : toPosition;

        return false;
    }



    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        int toPosition = target == null ? -1 : target.getAdapterPosition();
        int fromPosition = current == null ? -1 : current.getAdapterPosition();

        // A null holder gives -1, which fails the range check; the dragged row may not be first or
        // last, and the target must lie from 1 to count − 2.
        return fromPosition != 0 && fromPosition != adapter.getItemCount() - 1
                && toPosition >= 1 && toPosition <= adapter.getItemCount() - 2
                && super.canDropOver(recyclerView, current, target);
    }

    /**
     * ItemTouchHelper asks for the threshold before it looks for targets, so when no target
     * reaches onMove the drop falls back to the start position.
     */
    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        // 只有滑动的距离超过一半时才会进行item位置
        // 目标位置重置为起始位置
        this.toPosition = fromPosition;
        return 0.5f;
    }

    /**
     * Moving down, the highest position after the dragged row whose centre is above the box centre
     * wins; moving up, the lowest position before it whose centre is below the box centre wins;
     * null means no move.
     */
    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        // 重写此方法, 尽快的找到合适的目标位置
        int offsetY = curY - selected.itemView.getTop() - Math.round(dragStartY);
        int fromPosition = selected.getAdapterPosition();
        int maxScore = -1;
        RecyclerView.ViewHolder targetHolder = null;
        // 往下 移动
        if (offsetY > 0) {
            for (int i = 0; i < dropTargets.size(); i++) {
                RecyclerView.ViewHolder dropTarget = dropTargets.get(i);
                int toPosition = dropTarget.getAdapterPosition();

                float selectedPos = dropTarget.itemView.getTop() + dropTarget.itemView.getHeight() / 2f;
                float rectPos = dragRect.centerY();
                // A target centred below the list's bottom is judged at the list height minus the
                // box height, or at its own top if that is larger.
                if (selectedPos > recyclerView.getHeight()) {
                    selectedPos = Math.max(recyclerView.getHeight() - dragRect.height(), dropTarget.itemView.getTop());
                }

                // Example: dragging down from 3 with the box centre at 450, targets 4 and 5
                // centred at 300 and 420 both pass, and 5 is chosen.
                if (selectedPos < rectPos // target 的中心小于 dragRect 的中心
                        && fromPosition < toPosition
                        && (maxScore < 0 || maxScore < toPosition)) {

                    targetHolder = dropTarget;
                    maxScore = toPosition;
                }
            }
        } else {

            for (int i = 0; i < dropTargets.size(); i++) {
                RecyclerView.ViewHolder dropTarget = dropTargets.get(i);
                int toPosition = dropTarget.getAdapterPosition();

                float selectedPos = dropTarget.itemView.getTop() + dropTarget.itemView.getHeight() / 2f;
                float rectPos = dragRect.centerY();
                // A target centred above the list's top is judged at the box height, or at its own
                // bottom if that is smaller.
                if (selectedPos < 0) {
                    selectedPos = Math.min(dragRect.height(), dropTarget.itemView.getBottom());
                }

                // 往上 移动
                if (selectedPos > rectPos // target 的中心大于 dragRect 的中心
                        && fromPosition > toPosition
                        && (maxScore < 0 || maxScore > toPosition)) {
                    targetHolder = dropTarget;
                    maxScore = toPosition;
                }
            }
        }

        return targetHolder;
    }

    /**
     * Swipe flags are 0, so nothing is swiped.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Scroll per call grows only with time, not with how far outside the drag is: 1 px before 300
     * ms, 2 px from 300 ms and 5 px at 1000 ms, signed like viewSizeOutOfBounds.
     */
    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {

        // 实现缓慢滚动
        float roundCount = msSinceStartScroll / 1000f * 5;
        int value = Math.round(roundCount) > 0 ? Math.round(roundCount) : 1;
        int retValue = viewSizeOutOfBounds;
        // Zero overflow returns 0, so no scroll happens.
        if (viewSizeOutOfBounds != 0) {
            retValue = viewSizeOutOfBounds > 0 ? value : -value;
        }
        return retValue;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // 在这里调用交换而不要在 onMove 里调用
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (indicator != null) {
                indicator.show();
            }
            // 此处为选中效果
            if (viewHolder.itemView != null
                    && viewHolder.itemView.getAlpha() == 1f
                    && viewHolder.getAdapterPosition() != 0
                    && viewHolder.getAdapterPosition() != adapter.getItemCount() - 1) {
               // Fades the original row while its copy is drawn; the alpha check avoids restarting
               // the fade.
               viewHolder.itemView.animate().alpha(0.4f).setDuration(200).start();
            }
        } else {
            // -1 is the value clearView leaves and getMoveThreshold may copy, so nothing is moved
            // unless onMove set a pair.
            if (fromPosition == -1 || toPosition == -1) {
                super.onSelectedChanged(viewHolder, actionState);
                return;
            }
            // 交换完成, 可以更需数据
            if (toPosition != fromPosition) {
                // The only place the block list changes; it needs fromPosition and toPosition to
                // still hold this drag's values, which clearView sets to -1.
                adapter.moveBlock(fromPosition, toPosition);
            }

        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Re-enables the EditText disabled in isLongPressDragEnabled.
        if (editText != null) {
            editText.setEnabled(true);
        }

        // An empty targetRect and a zero boundingBoxMargin make the next onChildDrawOver recompute
        // the box, and animStep 0 restarts the grow animation.
        fromPosition = -1;
        toPosition = -1;
        animStep = 0;
        touchOffsetY = 0;
        dragHeight = 0;
        downX = 0;
        downY = 0;
        dragStartY = 0;
        boundingBoxMargin = 0;
        activePointerId = -1;
        targetRect.setEmpty();
        itemRect.setEmpty();
        dragRect.setEmpty();

        if(indicator != null) {
            indicator.reset();
        }

        // Undoes the 0.4 fade from onSelectedChanged.
        if (viewHolder.itemView.getAlpha() != 1f) {
            viewHolder.itemView.animate().alpha(1f).setDuration(200).start();
        }

    }

    /**
     * Always returns false, so it only watches the gesture: it records the down point for the drag
     * box and detects a tap on empty space below the rows.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // 点击列表底部空白处时, 触发最后一项的点击

        int action = e.getAction();
        // getAction is not masked, so actions of a second finger match no case.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only the first finger down is tracked, until an up or cancel clears
                // activePointerId.
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    int pointerIndex = e.getActionIndex();
                    activePointerId = e.getPointerId(e.getActionIndex());
                    downX = e.getX(pointerIndex);
                    downY = e.getY(pointerIndex);

                    View touchView = rv.findChildViewUnder(e.getX(), e.getY());
                    // Empty space was hit while rows exist, so timing for a possible tap starts.
                    if(touchView == null && rv.getChildCount() != 0) {
                        longPressStartTime = System.currentTimeMillis();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel from a pointer other than the tracked one is ignored.
                if (action == MotionEvent.ACTION_CANCEL && activePointerId != e.getPointerId(e.getActionIndex())) {
                    break;
                }

                if(longPressStartTime != -1) {
                    long eclipse = System.currentTimeMillis() - longPressStartTime;
                    // A press lasting 100 to 599 ms without moving over 50 px clicks the last
                    // attached child view; shorter or longer presses do nothing.
                    if(100 <= eclipse && eclipse < 600) {
                        // 点击最后一行的底部空白处
                        rv.getChildAt(rv.getChildCount() - 1).performClick();
                    }
                }
                longPressStartTime = -1;

                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != e.getPointerId(e.getActionIndex())) {
                    break;
                }
                // Moving over 50 px on either axis cancels the pending tap.
                if(Math.abs(e.getX() - downX) > 50 || Math.abs(e.getY() - downY) > 50) {
                    longPressStartTime = -1;
                }
                break;


        }
        return false;
    }

    /**
     * onInterceptTouchEvent never returns true, so RecyclerView does not route events here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
