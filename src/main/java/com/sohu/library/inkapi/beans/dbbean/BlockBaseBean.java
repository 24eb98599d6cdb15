/*
 * Holds one content block of an article and derives two local image URIs from its media list. The
 * type code marks the block as text, image or title. refreshCache walks imgList and stores a show
 * URI from level-2 entries and a P3 URI from level-3 entries whose local files exist. getShowUri,
 * getP3Uri, isOnlyP3 and changeImg trigger it. Identity is articleId joined with index, and
 * cloneBy copies persisted fields into this instance and marks it dirty.
 */
package com.sohu.library.inkapi.beans.dbbean;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.sohu.library.inkapi.beans.InkBaseBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class BlockBaseBean extends InkBaseBean implements Serializable {

    public int index;
    public String articleId;
    public int type;//0 是文字 1是图片 2 是标题
    public long createTime;
    public long updateTime;
    public String content;//内容
    public int fontId;
    public int fontSize;//字体大小
    public String textColor;//字体颜色
    public int textAlignment;//排列
    /**
     * Stored as ints, and isBold, isQuote and isTextColorCustom treat only the value 1 as true.
     */
    public int isBold;//是否为一般文字加粗
    public int isQuote;//是否为一般文字显示引用条
    public int isTextColorCustom;//是否为一般文字更改字体颜色

    public String imageUuid;
    public ArrayList<MediaBaseBean> imgList;
    public int imageWidth;
    public int imageHeight;
    @Expose
    public int currentImgState= -1;

    /**
     * 当前的选中位置
     */
    @Expose
    public int currentSelection = -1;


    /**
     * 当前块是否填充
     */
    @Expose
    public transient boolean isFull = false;

    /**
     * Derived by refreshCache and stays null until a refresh finds an existing level-2 file.
     */
    @Expose
    private transient String imgUri = null;

    @Expose
    private transient String p3Uri = null;

    @Override
    public Object getSignKey() {
        // Joins the two as strings, so articleId "a1" with index 3 gives "a13". A null articleId
        // gives "null3", so the key is never null.
        return articleId + index;
    }

    @Override
    public BlockBaseBean cloneBy(InkBaseBean obj) {
        // A null or non-block argument leaves this bean unchanged. Transient UI state such as
        // currentSelection, currentImgState, isFull and the cached URIs is not copied.
        if (obj != null && obj instanceof BlockBaseBean) {

            BlockBaseBean newBean = (BlockBaseBean) obj;

            this.index = newBean.index;
            this.articleId = newBean.articleId;
            this.type = newBean.type;
            this.content = newBean.content;
            this.fontId = newBean.fontId;
            this.fontSize = newBean.fontSize;
            this.textColor = newBean.textColor;
            this.textAlignment = newBean.textAlignment;

            this.isBold = newBean.isBold;
            this.isQuote = newBean.isQuote;
            this.isTextColorCustom = newBean.isTextColorCustom;


            this.imageUuid = newBean.imageUuid;
            this.imageWidth = newBean.imageWidth;
            this.imageHeight = newBean.imageHeight;

            this.createTime = newBean.createTime;
            this.updateTime = newBean.updateTime;

            // Uses a new ArrayList so adding to or removing from either bean's list does not
            // affect the other. The MediaBaseBean elements themselves are shared.
            this.imgList = newBean.imgList != null ? new ArrayList<MediaBaseBean>(newBean.imgList) : null;

            // Marks the bean dirty so the next URI getter rebuilds from the copied imgList.
            clearCache();
        }
        return this;
    }


    public boolean isTextBlock() {
        return type == 0;
    }

    public boolean isTitleBlock() {
        return type == 2;
    }

    public boolean isImgBlock() {
        return type == 1;
    }


    public boolean isBold() {
        return isBold == 1;
    }

    public boolean isQuote() {
        return isQuote == 1;
    }

    public boolean isTextColorCustom() {
        return isTextColorCustom == 1;
    }


    public boolean isOnlyP3() {
        // Rebuilds only if the bean is dirty. Returns true for non-text blocks that have a list
        // but no existing level-2 file.
        refreshCache();
        Log.e("image=====>", " onlyp3?="+ (!isTextBlock() && imgList != null && TextUtils.isEmpty(imgUri)));
        return !isTextBlock() && imgList != null&& TextUtils.isEmpty(imgUri);
    }

    public String getP3Uri() {
        if (p3Uri == null) {

            if (imgList != null && imgList.size() > 0) {
                // Not marked dirty first, so on a clean bean this refresh does nothing and p3Uri
                // stays null.
                refreshCache();
            }

        }
        return p3Uri;
    }

    public String getShowUri() {
        if (imgUri == null) {
            if (imgList != null && imgList.size() > 0) {
                // Forces a rebuild even on a clean cache, so a level-2 file that appears later is
                // picked up. While no match exists, every call rescans the list.
                mCacheIsDirty = true;
                refreshCache();
            }
        }
        Log.e("image=====>","getShowUri=" + imgUri );
        return imgUri;
    }

    public int getTextAlignment() {
        return textAlignment;
    }


    /**
     * Stores the caller's list without copying and rebuilds both URIs at once.
     */
    public void changeImg(String uuid, ArrayList<MediaBaseBean> listImagesUuId) {

        imageUuid = uuid;
        imgList = listImagesUuId;
        mCacheIsDirty = true;

        refreshCache();
    }


    @Override
    protected void refreshCache() {
        // A clean cache keeps the current URIs and only falls through to super.
        if (!mCacheIsDirty) {
        } else {

            // A null or empty list skips the rebuild and leaves any earlier URIs in place.
            if (imgList != null && imgList.size() > 0) {
                imgUri = null;
                p3Uri = null;

                Log.e("image===2==>", "list=" + Arrays.toString(imgList.toArray()));
                // Walks backward, so when several level-2 entries have existing files, the one
                // nearest the end wins. For example, existing files at positions 0 and 2 give the
                // URI of position 2.
                for (int i = imgList.size() - 1; i >= 0; i--) {
                    MediaBaseBean bean = imgList.get(i);

                    // 选择展示第一张 2 图
                    if (bean.imageLevel == 2) {
                        if (imgUri == null && !TextUtils.isEmpty(bean.imageNativeUrl)) {
                            if (new File(bean.imageNativeUrl).exists()) {
                                imgUri = "file://" + new File(bean.imageNativeUrl).getPath();
                            } else {
                                Log.e("http--refreshCache---- ", " P2不存在 = " + bean.imageUuid.toLowerCase() + " p2路径 = " + bean.imageNativeUrl);
                            }
                        }
                    }

                    // 展示P3图
                    if (bean.imageLevel == 3) {
                        if (p3Uri == null && !TextUtils.isEmpty(bean.imageNativeUrl) && new File(bean.imageNativeUrl).exists()) {
                            p3Uri = "file://" + new File(bean.imageNativeUrl).getPath();
                        }
                    }

                    Log.e("image===3==>", "imgUri=" + imgUri);
                }
            }
        }
        // Clears the dirty flag even when no URI was found.
        super.refreshCache();
    }
}
