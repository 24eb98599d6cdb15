/*
 * Adds spacing to cells of a RecyclerView laid out by a GridLayoutManager, with the gap sizes and
 * placement rule chosen by a type number fixed at construction; only the first two rows get
 * offsets from the switch.
 */
package com.sohu.library.inkapi.share;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sohu.library.common.util.DensityUtils;

public class ShareItemDecoration extends RecyclerView.ItemDecoration {

    private int type;
    // 列间距
    private int columnGap;
    // 第一排向下间距
    private int firstRowGap;
    // 第二排向下间距
    private int secondRowGap;

    public ShareItemDecoration(Context context, int type) {
        this.type = type;

        // Types other than 1, 2 and 3 leave all three gaps at zero.
        switch (type) {
            case 1:
                columnGap = DensityUtils.dpToPx(context, 2);
                firstRowGap = DensityUtils.dpToPx(context, 12);
                secondRowGap = DensityUtils.dpToPx(context, 10);
                break;

            case 2:
            case 3:
                columnGap = DensityUtils.dpToPx(context, 8.8f);
                firstRowGap = DensityUtils.dpToPx(context, 12);
                secondRowGap = DensityUtils.dpToPx(context, 10);
            // Types 2 and 3 share values and fall into default, whose break ends the switch.
            default:
                break;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // item position
        int itemPosition = parent.getChildAdapterPosition(view);
        // The parent must use a GridLayoutManager, or this cast throws.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        switch (type) {
            case 1:
                // 排数
                int row = itemPosition / spanCount;

                if (row == 0) {
                    if (itemPosition % spanCount == spanCount - 1) {
                        outRect.set(0, 0, 0, firstRowGap);
                    } else {
                        outRect.set(0, 0, columnGap, firstRowGap);
                    }
                } else if (row == 1) {
                    if (itemPosition % spanCount == spanCount - 1) {
                        outRect.set(0, 0, 0, secondRowGap);
                    } else {
                        outRect.set(0, 0, columnGap, secondRowGap);
                    }
                }
                break;

            case 2:
            case 3:
                int row2 = itemPosition / spanCount;
                if (row2 == 0) {
                    // Types 2 and 3 push each cell right by column times columnGap; with 3 spans,
                    // position 4 is row 1, column 1, so left is one columnGap and bottom is
                    // secondRowGap.
                    outRect.set(itemPosition % spanCount * columnGap, 0, 0, firstRowGap);
                } else if (row2 == 1) {
                    outRect.set(itemPosition % spanCount * columnGap, 0, 0, secondRowGap);
                }
                break;

            default:
                break;

        }

    }
}
