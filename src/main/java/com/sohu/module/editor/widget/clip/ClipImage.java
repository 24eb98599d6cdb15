/*
 * Holds the decoded bitmap to crop, the crop box in bitmap pixels and the size of the view that
 * shows it. ClipBoxView reads the box in bind and overwrites it on every drag. computeDisplaySize
 * records which branch it took in the static fitWidth, shared by all instances, and EditPhotoView
 * reads that value afterwards.
 */
package com.sohu.module.editor.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

public class ClipImage {

    private Bitmap bitmap;
    private AxisBox box;
    private Context context;
    private int viewWidth, viewHeight;
    public static boolean fitWidth;

    public ClipImage(Context context, String fileName) {
        this.context = context;
        this.bitmap = decodeBitmap(fileName);
        box = new AxisBox();
    }

    /**
     * 设置View的宽高
     * @param w
     * @param h
     */
    public void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBox(AxisBox box) {
        this.box = box;
    }

    public AxisBox getBox() {
        return box;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * 计算图片在View中显示的宽高
     * @param vw view的宽
     * @param vh view的高
     */
    public int[] computeDisplaySize(int vw, int vh) {
        // vw and vh only choose the branch; the size itself comes from setViewSize's values.
        // Example: a 1000x2000 bitmap in a 500x800 view gives ratio 2 ≥ 1.6, so the result is
        // 403x803. A 2000x1000 bitmap instead gives 497x247.
        int[] size = new int[2];
        float ratio = ((float) bitmap.getHeight()) / bitmap.getWidth();
        float viewRatio = (float) vh / vw;

        Log.d("clip-- ", "原始的Bitmap宽高:  w = " + bitmap.getWidth() + "  h = " + bitmap.getHeight() + " ratio =  " + ratio);
        Log.d("clip-- ", "View的宽高:  w = " + vw + "  h = " + vh + " viewRatio =  " + viewRatio);
        if (ratio >= viewRatio) {
			fitWidth = true;
            float mul = (float) bitmap.getWidth() / (float) bitmap.getHeight();
			size[1] = viewHeight;
            size[0] = ((int) (size[1] * mul)) + 3;
            size[1] = size[1] + 3;
        } else {
			fitWidth = false;
            size[0] = viewWidth - 3;
            size[1] = (int) (((float) viewWidth) * ratio) - 3;
        }
        return size;
    }

    public int[] getBitmapSize(){
		return new int[]{bitmap.getWidth(), bitmap.getHeight()};
	}

    /**
     * 裁剪Bitmap
     * @param bound
     */
	public Bitmap cropBitmap(Rect bound) {
		AxisBox box = getBox();
		// A zero or negative width or height returns the source bitmap itself. Any other region is
		// copied by Bitmap.createBitmap, which throws if the region extends past the bitmap.
		if (bound.bottom - bound.top <= 0 || bound.right - bound.left <= 0) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, bound.left, bound.top, bound.right
				- bound.left, bound.bottom - bound.top);
	}

    /**
     * 通过路径加载bitmap
     * @param mCurrentPhotoPath
     */
	public Bitmap decodeBitmap(String mCurrentPhotoPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 1;
		// Decodes at full resolution as RGB_565, two bytes per pixel with no alpha; decodeFile
		// returns null when the file cannot be decoded.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(mCurrentPhotoPath, options);
	}
}
