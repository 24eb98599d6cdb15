/*
 * Describes a purchasable font keyed by goodsId and lazily loads three Android Typefaces for it:
 * regular, preview and bold. A negative goodsId marks a font bundled in assets, so regularPath and
 * boldPath are read as asset paths. Otherwise each getter loads a local file and falls back to a
 * bundled default asset when that file is missing or empty. Each Typeface is cached in a transient
 * field after its first load. cloneBy copies metadata but not the loaded Typefaces or progress.
 */
package com.sohu.library.inkapi.beans.dbbean;

import android.content.Context;
import android.graphics.Typeface;

import com.sohu.library.inkapi.beans.InkBaseBean;

import java.io.File;
import java.io.Serializable;

public class FontBaseBean extends InkBaseBean implements Serializable {

    public String name;
    public int goodsId;
    public int goodsStatus;//商品状态
    public int is_bought; //是否购买
    public String md5;
    public String fileUrl;
    public long updateTime;
    public long createTime;
    public long fileSize;
    public String previewUrl;
    public int version;
    public int priority;

    public String author;
    public String regularName;
    public String boldName;
    public String regularPath;
    public String boldPath;
    /**
     * Transient, so it is null after deserialization until a getter loads it again.
     */
    public transient Typeface typeface;
    public transient Typeface preTypeface;
    public transient Typeface typefaceBold;

    public int progress = -1;

    @Override
    public Object getSignKey() {
        // Boxed Integer, so equals treats two beans with the same goodsId as equal whatever their
        // other fields hold.
        return goodsId;
    }

    @Override
    public FontBaseBean cloneBy(InkBaseBean obj) {
        // Copies every persisted field except progress. Already-loaded Typefaces stay, because
        // clearCache only sets the dirty flag.
        if (obj != null && obj instanceof FontBaseBean) {
            FontBaseBean newBean = (FontBaseBean) obj;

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
            this.regularName = newBean.regularName;
            this.boldName = newBean.boldName;
            this.regularPath = newBean.regularPath;
            this.boldPath = newBean.boldPath;

            this.createTime = newBean.createTime;
            this.updateTime = newBean.updateTime;
            clearCache();
        }
        return this;
    }

    public Typeface getTypeface(Context baseContext) {

        // Loaded once, and later calls return the cached instance even if regularPath has since
        // changed.
        if (typeface == null) {
            //如果是原生字体 直接根据在asset中加载
            if (isNativeFont()) {
                typeface = Typeface.createFromAsset(baseContext.getAssets(), regularPath);
            } else {
                File file = new File(regularPath);
                //字体文件存在时从文件加载
                if (file.exists() && file.length() != 0) {
                    typeface = Typeface.createFromFile(regularPath);
                } else {// 否则读取默认的字体
                    typeface = Typeface.createFromAsset(baseContext.getAssets(), "fonts/font_默认_-5/regular.ttf");
                }
            }
        }
        return typeface;
    }


    public Typeface getPreTypeface(Context context) {

        if (preTypeface == null) {
            //如果是原生字体 直接根据在asset中加载
            if (isNativeFont()) {
                preTypeface = Typeface.createFromAsset(context.getAssets(), regularPath);
            } else {
                // The preview file is named by goodsId under the app files directory, so goodsId
                // 12 gives fonts/prefont_12.ttf there. regularPath is not used for non-native
                // previews.
                File file = new File(context.getFilesDir() + "/fonts/prefont_" + goodsId + ".ttf");
                //预览字体文件存在时从文件加载
                if (file.exists() && file.length() != 0) {
                    preTypeface = Typeface.createFromFile(file);
                } else {// 否则读取默认的字体
                    preTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/font_默认_-5/regular.ttf");
                }
            }
        }
        return preTypeface;
    }


    public Typeface getTypefaceBold(Context baseContext) {
        if (typefaceBold == null) {
            if (isNativeFont()) {
                typefaceBold = Typeface.createFromAsset(baseContext.getAssets(), boldPath);
            } else {
                //字体文件存在时从文件加载
                if (boldPath != null && new File(boldPath).exists() && new File(boldPath).length() != 0) {
                    typefaceBold = Typeface.createFromFile(boldPath);
                } else {// 否则读取默认的字体
                    typefaceBold = Typeface.createFromAsset(baseContext.getAssets(), "fonts/font_默认_-5/bold.ttf");
                }
            }
        }
        return typefaceBold;
    }


    public boolean isNativeFont() {
        // Zero is not negative, so goodsId 0 loads from files rather than assets.
        return goodsId < 0;
    }

}
