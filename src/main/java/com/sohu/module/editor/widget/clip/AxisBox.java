/*
 * Keeps a crop box as two corner points and updates it from finger drags. drag stores the movable
 * bounds in fields, then tests the touch point against the corners in the order TL, TR, BL, BR and
 * finally the interior. It hands the offsets to resizeCorner or to moveBox. Both paths clamp
 * through clampX and clampY, which read the bounds drag just stored, so those helpers depend on
 * drag running first.
 */
package com.sohu.module.editor.widget.clip;

public class AxisBox {

    /**
     * 裁剪框左上角和右下角的坐标
     */
    private int x1, y1, x2, y2;
    /**
     * 可移动区域的边界
     */
    private int minX, maxX, minY, maxY;

    /**
     * 拖动角的类型
     */
    private enum AREA {
        TL, TR, BL, BR
    }

    /**
     * @param x1
     *            裁剪框左上角的x坐标
     */
    public void setX1(int x1) {
        this.x1 = x1;
    }

    /**
     * @param x2
     *            裁剪框右下角的x坐标
     */
    public void setX2(int x2) {
        this.x2 = x2;
    }

    /**
     * @param y1
     *            裁剪框左上角的y坐标
     */
    public void setY1(int y1) {
        this.y1 = y1;
    }

    /**
     * @param y2
     *            裁剪框右下角的y坐标
     */
    public void setY2(int y2) {
        this.y2 = y2;
    }

    /**
     * @return 裁剪框左上角的x坐标
     */
    public int getX1() {
        return x1;
    }

    /**
     * @return 裁剪框右下角的x坐标
     */
    public int getX2() {
        return x2;
    }

    /**
     * @return 裁剪框左上角的y坐标
     */
    public int getY1() {
        return y1;
    }

    /**
     * @return 裁剪框右下角的y坐标
     */
    public int getY2() {
        return y2;
    }

    /**
     * Leaves all four coordinates at zero until the setters are called.
     */
    public AxisBox() {
    }

    /**
     * @param x1 裁剪框左上角的x坐标
     * @param y1 裁剪框左上角的y坐标
     * @param x2 裁剪框右下角的x坐标
     * @param y2 裁剪框右下角的y坐标
     */
    public AxisBox(int x1, int y1, int x2, int y2) {
        super();
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * 根据手指的拖动调整或移动裁剪框
     * @param curX 当前手指的x坐标
     * @param curY 当前手指的y坐标
     * @param addX 横轴移动的距离
     * @param addY 纵轴移动的距离
     * @param minX 可移动区域，裁剪框左上角的x坐标
     * @param minY 可移动区域，裁剪框左上角的y坐标
     * @param maxX 可移动区域，裁剪框右下角的x坐标
     * @param maxY 可移动区域，裁剪框右下角的y坐标
     * @param tolerance  判断点击了哪个角的区域时的容差
     */
    public void drag(int curX, int curY, int addX, int addY,
                     int minX, int minY, int maxX, int maxY, int tolerance) {

        // Stored before any branch because the clamp helpers read the fields, not parameters.
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        // 拖动四个角时调整编辑框的大小
        if (Math.abs(curX - x1) < tolerance && Math.abs(curY - y1) < tolerance) {

            // With tolerance 20, a box 30 wide gives 30 <= 40, so it counts as too small. For the
            // top-left corner, a positive addX would shrink the box, so it is zeroed. A negative
            // addX, which enlarges the box, still passes.
            if (isTooSmall(tolerance)) {
                if (addX > 0) {
                    addX = 0;
                }
                if (addY > 0) {
                    addY = 0;
                }
            }
            resizeCorner(AREA.TL, addX, addY);

        } else if (Math.abs(curX - x2) < tolerance && Math.abs(curY - y1) < tolerance) {
            if (isTooSmall(tolerance)) {
                if (addX < 0) {
                    addX = 0;
                }
                if (addY > 0) {
                    addY = 0;
                }
            }
            resizeCorner(AREA.TR, addX, addY);

        } else if (Math.abs(curX - x1) < tolerance && Math.abs(curY - y2) < tolerance) {
            if (isTooSmall(tolerance)) {
                if (addX > 0) {
                    addX = 0;
                }
                if (addY < 0) {
                    addY = 0;
                }
            }
            resizeCorner(AREA.BL, addX, addY);

        } else if (Math.abs(curX - x2) < tolerance && Math.abs(curY - y2) < tolerance) {
            if (isTooSmall(tolerance)) {
                if (addX < 0) {
                    addX = 0;
                }
                if (addY < 0) {
                    addY = 0;
                }
            }
            resizeCorner(AREA.BR, addX, addY);

            // 编辑框的移动
        } else if (curX > x1 && curX < x2 && curY > y1 && curY < y2) {

            // Each axis is zeroed on its own, so a box pinned at the left edge can still slide
            // vertically.
            if (x1 <= minX && addX < 0 || x2 >= maxX && addX > 0) {
                addX = 0;
            }
            if (y1 <= minY && addY < 0 || y2 >= maxY && addY > 0) {
                addY = 0;
            }
            moveBox(addX, addY);
        }
    }

    /**
     * 整体移动编辑框
     * @param addX 编辑框x轴的移动距离
     * @param addY 编辑框y轴的移动距离
     */
    private void moveBox(int addX, int addY) {
        // The offset is limited so both corners stay in bounds and the width is kept. With minX 0,
        // x1 10, x2 110, maxX 200 and addX -30, the result is max(-10, min(90, -30)) = -10, so the
        // box lands at 0..100. Clamping each corner alone would give 0..80 and shrink the box.
        addX = Math.max(minX - x1, Math.min(maxX - x2, addX));
        addY = Math.max(minY - y1, Math.min(maxY - y2, addY));
        setX1(clampX(x1 + addX));
        setY1(clampY(y1 + addY));

        setX2(clampX(x2 + addX));
        setY2(clampY(y2 + addY));
    }

    /**
     * 将x坐标限制在可移动区域内
     * @param x 要限制的x坐标
     */
    private int clampX(int x) {
        if (x <= minX) {
            return minX;
        }

        if (x >= maxX) {
            return maxX;
        }

        return x;
    }

    /**
     * 将y坐标限制在可移动区域内
     * @param y 要限制的y坐标
     */
    private int clampY(int y) {
        if (y <= minY) {
            return minY;
        }

        if (y >= maxY) {
            return maxY;
        }

        return y;
    }

    /**
     * 缩放裁剪编辑框的大小
     * @param type 点击的区域
     * @param addX 编辑框x轴的移动距离
     * @param addY 编辑框y轴的移动距离
     */
    private void resizeCorner(AREA type, int addX, int addY) {

        // Each case changes only the dragged corner's two coordinates; the opposite corner stays
        // fixed.
        switch (type) {
            case TL:
                setX1(clampX(x1 + addX));
                setY1(clampY(y1 + addY));
                break;
            case TR:
                setX2(clampX(x2 + addX));
                setY1(clampY(y1 + addY));
                break;
            case BL:
                setX1(clampX(x1 + addX));
                setY2(clampY(y2 + addY));
                break;
            case BR:
                setX2(clampX(x2 + addX));
                setY2(clampY(y2 + addY));
                break;
            default:
                break;
        }
    }

    /**
     * 判断编辑框否过小
     * @param tolerance  按理说，编辑框大小过小也就是x，y坐标一样时
     *                   但是要考虑到误触的情况，所以设置了一个容错的区域
     */
    private boolean isTooSmall(int tolerance) {
        // True when either side is at most twice the tolerance. With tolerance 20, a width of
        // exactly 40 already counts as too small.
        return x2 - x1 <= 2 * tolerance || y2 - y1 <= 2 * tolerance;
    }
}
