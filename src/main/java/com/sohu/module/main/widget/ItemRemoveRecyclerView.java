/*
 * Lets the user swipe an article row sideways to reveal a delete button and, when the current
 * article has a shared entry, a share button behind it. ACTION_DOWN picks the touched row and
 * wires its buttons, ACTION_MOVE scrolls that row's content layout between zero and maxOffset, and
 * ACTION_UP settles it open or closed with a Scroller animation that computeScroll drives frame by
 * frame. menuState links these steps: a down touch starts a new swipe only when the menu is
 * closed, and closes it when it is fully open.
 */
package com.sohu.module.main.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.SharedBaseBean;
import com.sohu.module.main.R;
import com.sohu.module.main.adapter.SearchArticleAdapter.ArticleViewHolder;

import java.util.HashMap;

/**
 * Class - 支持Item删除功能的RecyclerView
 */

public class ItemRemoveRecyclerView extends RecyclerView {
    private Context appContext;
    private ItemActionListener itemListener;
    private Scroller scroller;

    //触摸事件参数
    private int lastX, lastY;
    /**
     * True from the start of the release animation until computeScroll sees it finish, so the 1 to
     * 0 and 2 to 3 state changes happen once.
     */
    private boolean isSettling;
    /**
     * Mirrors the RecyclerView's own dragging scroll state, so a vertical list drag isn't reported
     * as a tap on a row.
     */
    private boolean isDragging;
    /**
     * Set once a move is more horizontal than vertical by over 5 px; it blocks the tap callback on
     * release.
     */
    private boolean hasMoved;

    //条目数据Host参数
    private int position;
    private long downTime = 0;
    /**
     * Views of the row caught at the last new swipe; they stay set after release and are reused to
     * close the menu on the next touch.
     */
    private LinearLayout contentLayout, sharedLayout;
    private RelativeLayout delelteLayout;
    private TextView deleteText, sharedText;
    //菜单状态：0 关闭，1 正在关闭，2 正在打开，3 已打开
    private int menuState;

    /**
     * Width the content can slide: 92 dp per visible button, so 92 dp for delete only and 184 dp
     * with share.
     */
    private int maxOffset;
    /**
     * Obtained once in the constructor and cleared after each release, so velocities cover one
     * gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * Looked up by currentArticle.serverId on each new swipe to decide whether the share button
     * shows.
     */
    private HashMap<String, SharedBaseBean> sharedBeans;
    private ArticleBaseBean currentArticle;


    public void setCurrentArticle(ArticleBaseBean currentArticle) {
        this.currentArticle = currentArticle;
    }

    public void setSharedBeans(HashMap<String,SharedBaseBean>sharedBeans) {
        this.sharedBeans = sharedBeans;
    }

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context;
        scroller = new Scroller(context);
        velocityTracker = VelocityTracker.obtain();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is fed to the tracker, including ones that later return early.
        velocityTracker.addMovement(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                if (menuState == 0) {
                    // Touches on empty space or on rows that aren't article holders return false,
                    // so no swipe starts.
                    View view = findChildViewUnder(x, y);
                    if (view == null) return false;
                    if (!(getChildViewHolder(view) instanceof ArticleViewHolder)) {
                        return false;
                    }
                    ArticleViewHolder viewHolder = (ArticleViewHolder) getChildViewHolder(view);
                    contentLayout = viewHolder.itemLayout;
                    // The position caught here is used by both button callbacks and the tap
                    // callback for the rest of the gesture.
                    position = viewHolder.getAdapterPosition();
                    delelteLayout = (RelativeLayout) contentLayout.findViewById(R.id.m_main_second_list_rl_delete);
                    sharedText = (TextView) contentLayout.findViewById(R.id.m_main_second_list_tv_screat);
                    sharedLayout = (LinearLayout) contentLayout.findViewById(R.id.m_main_second_list_ll_screat);
                    deleteText = (TextView) contentLayout.findViewById(R.id.m_main_second_list_tv_delete);
                    boolean sharedFlag = false;
                    // The share choice depends on currentArticle, which is set from outside, not
                    // on the touched row's own data.
                    if (null != sharedBeans && null != currentArticle && sharedBeans.get(currentArticle.serverId) != null) {
                        sharedFlag = true;
                    }
                    if (sharedFlag) {
                        maxOffset = DensityUtils.dpToPx(appContext, 92 * 2);
                        sharedText.setVisibility(VISIBLE);
                        sharedLayout.setVisibility(VISIBLE);
                    } else {
                        maxOffset = DensityUtils.dpToPx(appContext, 92);
                        sharedText.setVisibility(GONE);
                        sharedLayout.setVisibility(GONE);
                    }
                    // Listeners are replaced on every new swipe so they report this row's
                    // position; each click snaps the row shut and marks the menu closed with no
                    // animation.
                    sharedText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onSharedClick(position);
                            contentLayout.scrollTo(0, 0);
                            menuState = 0;
                        }
                    });
                    deleteText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onDeleteClick(position);
                            contentLayout.scrollTo(0, 0);
                            menuState = 0;
                        }
                    });
                } else if (menuState == 3) {
                    // Tapping while fully open animates the row back by -maxOffset over 200 ms and
                    // ends the gesture; touches while opening or closing are ignored.
                    scroller.startScroll(contentLayout.getScrollX(), 0, -maxOffset, 0, 200);
                    invalidate();
                    menuState = 0;
                    return false;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which grows the scroll and uncovers
                // the buttons.
                int dx = lastX - x;
                int dy = lastY - y;
                int scrollX = contentLayout.getScrollX();
                // Only mostly horizontal moves scroll the row.
                if (Math.abs(dx) - Math.abs(dy) > 5) {
                    hasMoved = true;
                    // The clamp keeps scrollX between 0 and maxOffset: with maxOffset 184 px,
                    // scrollX 150 and dx 50 the row is pinned at 184. These branches return before
                    // lastX is updated, so the next move is measured from the older point.
                    if (dx + scrollX <= 0) {
                        contentLayout.scrollTo(0, 0);
                        return true;
                    } else if ((dx + scrollX) >= maxOffset) {
                        contentLayout.scrollTo(maxOffset, 0);
                        return true;
                    }
                    contentLayout.scrollBy(dx, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release with no horizontal move and no list drag counts as a tap on the row.
                if (!hasMoved && !isDragging && itemListener != null) itemListener.onItemClick(contentLayout, position);
                hasMoved = false;

                // Units of 1000 give pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float vX = velocityTracker.getXVelocity();
                float vY = velocityTracker.getYVelocity();

                int startX = contentLayout.getScrollX();
                int dis;
                // A fast, mostly horizontal fling decides: leftward (vX at most -100) opens and
                // rightward closes. Otherwise the position decides: with maxOffset 184 and startX
                // 120, 120 is at least 92, so dis is 64 and the row opens; at startX 60 dis is -60
                // and it closes.
                if (Math.abs(vX) > 100 && Math.abs(vX) > Math.abs(vY)) {
                    if (vX <= -100) {
                        dis = maxOffset - startX;
                        menuState = 2;
                    } else if (vX > 100) {
                        dis = -startX;
                        menuState = 1;
                    } else {
                        dis = 0;
                    }
                } else if (startX >= maxOffset / 2) {
                    dis = maxOffset - startX;
                    menuState = 2;
                } else if (startX >= maxOffset / 2) {
                    dis = 0;
                } else {
                    dis = -startX;
                    menuState = 1;
                }
                // Both paths animate for 200 ms; menuState stays at 1 or 2 until computeScroll
                // sees the animation end.
                scroller.startScroll(startX, 0, dis, 0, 200);
                isSettling = true;
                invalidate();
                velocityTracker.clear();
                break;
        }
        lastX = x;
        lastY = y;
        return super.onTouchEvent(event);
    }

    /**
     * Called while drawing; as long as the Scroller runs it moves the row and asks for another
     * frame, then ends a release by turning closing (1) into closed (0) and opening (2) into open
     * (3).
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            contentLayout.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else if (isSettling) {
            isSettling = false;
            if (menuState == 1) menuState = 0;
            if (menuState == 2) menuState = 3;
        }
    }

    /**
     * The tracker obtained in the constructor is returned to the pool here.
     */
    @Override
    protected void onDetachedFromWindow() {
        velocityTracker.recycle();
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        isDragging = (state == SCROLL_STATE_DRAGGING);
    }

    public void setOnItemClickListener(ItemActionListener listener) {
        this.itemListener = listener;
    }
}
