/*
 * Describes one writing paper: download and purchase data, three image slices (header, middle,
 * footer) with their heights, and a set of color strings. A paper with goodsId zero or below is
 * treated as built in, and its images are read from app assets. Any other paper is read from
 * pagers/pager_<goodsId> under the app's files directory. The hasX checks tell whether a slice is
 * configured, and the getX loaders return null when opening throws.
 */
package com.sohu.library.inkapi.beans.dbbean;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.library.inkapi.widget.DensityBitmapDrawable;

import java.io.Serializable;

public class PagerBaseBean extends InkBaseBean implements Serializable {

    /**
     * Local download progress; cloneBy does not copy it, so an update from another bean keeps the
     * current progress.
     */
    public int downLoadProgress;
    public String previewUrl;
    public String md5;
    public int version;
    public String fileUrl;
    public long updateTime;
    public long createTime;
    public int priority;
    public long fileSize;
    public String author;
    public String header;
    public String middle;
    public String footer;
    public String name;
    public int goodsId;
    public int goodsStatus;//商品状态
    public int is_bought; //是否购买
    public int headerHeight;
    public int middleHeight;
    public int footerHeight;

    public String textViewPlaceholderColor;
    public String quoteLineColor;
    public String BTNChangeTitleBackgroundColor;
    public String imageNoteBorderColor;
    public String imageNoteTextColor;
    public String textBlockTextColor;

    public String dateColor;
    public String borderColor;
    public String draggingPlaceholderColor;
    public String draggingBorderColor;
    public String draggingImageBorderColor;

    /**
     * goodsId is returned boxed as an Integer, so papers are keyed by their goods id.
     */
    @Override
    public Object getSignKey() {
        return goodsId;
    }

    @Override
    public PagerBaseBean cloneBy(InkBaseBean obj) {
        if (obj != null && obj instanceof PagerBaseBean) {
            PagerBaseBean newBean = (PagerBaseBean) obj;

            this.previewUrl = newBean.previewUrl;
            this.fileSize = newBean.fileSize;
            this.fileUrl = newBean.fileUrl;
            this.goodsId = newBean.goodsId;
            this.goodsStatus = newBean.goodsStatus;
            this.is_bought = newBean.is_bought;
            this.md5 = newBean.md5;
            this.author = newBean.author;
            this.priority = newBean.priority;
            this.version = newBean.version;

            this.name = newBean.name;
            this.header = newBean.header;
            this.middle = newBean.middle;
            this.footer = newBean.footer;

            this.headerHeight = newBean.headerHeight;
            this.middleHeight = newBean.middleHeight;
            this.footerHeight = newBean.footerHeight;

            this.BTNChangeTitleBackgroundColor = newBean.BTNChangeTitleBackgroundColor;
            this.dateColor = newBean.dateColor;
            this.quoteLineColor = newBean.quoteLineColor;
            this.textViewPlaceholderColor = newBean.textViewPlaceholderColor;
            this.borderColor = newBean.borderColor;
            this.draggingPlaceholderColor = newBean.draggingPlaceholderColor;
            this.draggingBorderColor = newBean.draggingBorderColor;
            this.draggingImageBorderColor = newBean.draggingImageBorderColor;
            this.imageNoteBorderColor = newBean.imageNoteBorderColor;
            this.imageNoteTextColor = newBean.imageNoteTextColor;
            this.textBlockTextColor = newBean.textBlockTextColor;

            this.createTime = newBean.createTime;
            this.updateTime = newBean.updateTime;
            clearCache();
        }
        return this;
    }

    /**
     * Returns borderColor; no separate text color field is read.
     */
    public String getTextColor() {
        return borderColor;
    }

    /**
     * Zero and negative ids both count as built in, e.g. goodsId 0 or -1 is native while 5 is not.
     */
    public boolean isNativePager() {
        return goodsId <= 0;
    }

    //下载进度
    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    /**
     * Built-in papers get a fixed path, e.g. goodsId 0 gives /pagers/pager_0/preview.png; all
     * others use the stored previewUrl.
     */
    public String getPreviewUrl() {
        return isNativePager() ? "/pagers/pager_" + goodsId + "/preview.png" : previewUrl;
    }


    /**
     * 是否有头部图片
     */
    public boolean hasHeader() {
        // TextUtils.isEmpty treats null and an empty string alike, so a missing file name or a
        // zero height both report no header; a negative height still counts.
        return !TextUtils.isEmpty(header)&& headerHeight != 0;
    }

    public BitmapDrawable getHeader(Context context) {
        BitmapDrawable drawable = null;
        // Built-in papers open the file as an asset stream, so a missing asset throws and yields
        // null. Other papers pass a file path, e.g. goodsId 7 with header h.png gives
        // <filesDir>/pagers/pager_7/h.png.
        try {
            drawable = isNativePager() ? new BitmapDrawable(context.getResources(), context.getAssets().open("pagers/pager_" + goodsId + "/" + header)) :
                    new BitmapDrawable(context.getResources(), context.getFilesDir() + "/pagers/pager_" + goodsId + "/" + header);
        } catch (Exception e) {
            // Any exception from the context calls or from opening the file is printed and turned
            // into a null result.
            e.printStackTrace();
            return null;
        }
        return drawable;
    }

    /**
     * 是否有脚部图片
     */
    public boolean hasFooter() {
        // Same rule as hasHeader, using footer and footerHeight.
        return !TextUtils.isEmpty(footer) && footerHeight != 0;
    }

    /**
     * Unlike getHeader, this builds a DensityBitmapDrawable and returns it through the
     * BitmapDrawable type; the choice between assets and files is the same.
     */
    public BitmapDrawable getFooter(Context context) {
        BitmapDrawable drawable = null;
        try {
            drawable = isNativePager() ? new DensityBitmapDrawable(context.getResources(), context.getAssets().open("pagers/pager_" + goodsId + "/" + footer)) :
                    new DensityBitmapDrawable(context.getResources(), context.getFilesDir() + "/pagers/pager_" + goodsId + "/" + footer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return drawable;
    }

    /**
     * 是否有中间图片
     */
    public boolean hasMiddle() {
        // Same rule as hasHeader, using middle and middleHeight.
        return !TextUtils.isEmpty(middle) && middleHeight != 0;
    }


    /**
     * 获得中间bitmapdrawable
     */
    public DensityBitmapDrawable getMiddle(Context context) {
        DensityBitmapDrawable drawable = null;
        try {
            // Path rules match getHeader, with middle as the file name; any exception gives null.
            drawable = isNativePager() ? new DensityBitmapDrawable(context.getResources(), context.getAssets().open("pagers/pager_" + goodsId + "/" + middle)) :
                    new DensityBitmapDrawable(context.getResources(), context.getFilesDir() + "/pagers/pager_" + goodsId + "/" + middle);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return drawable;
    }

}
