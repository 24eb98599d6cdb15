/*
 * Holds one article's stored fields plus display-only values. The display getters each call
 * refreshCache first; when the inherited dirty flag is set, refreshCache rebuilds the formatted
 * creation date and then delegates to the base class. cloneBy overwrites the stored fields from
 * another article and then calls clearCache. The show fields and holderType are transient, so Java
 * serialization skips them.
 */
package com.sohu.library.inkapi.beans.dbbean;

import com.google.gson.annotations.Expose;
import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.library.inkapi.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleBaseBean extends InkBaseBean implements Serializable {

    /**
     * articleId is also the key returned by getSignKey, so two beans with the same id report the
     * same key even if other fields differ.
     */
    public String articleId;//文章id
    public String serverId;//服务端Id
    public long createTime;
    public long updateTime;
    public String title;//标题
    public String cover_url;//封面图片
    public int pagerId;
    public int fontId;
    public int fontSize;
    public String md5;
    public int version;
    public int type;
    public String imageUuid;//封面图片的uuid
    public int status;//文章的状态
    public int isChange;//文章是否 编辑过
    public int syncStatus;//文章同步状态
    public long articleTime;//文章时间
    public long modifyTime;//修改时间
    public String syncTime;//同步到的时间
    public int askTextColorCustom;
    public long showTime;//编辑文章本地时间

    /**
     * The display fields below are transient, so Java serialization skips them, and cloneBy does
     * not copy them, so each instance keeps its own values.
     */
    @Expose
    public transient ArrayList<String> showCoverUrls;//封面

    @Expose
    public transient String showTitle;//标题
    @Expose
    public transient String showContent;//文章内容
    @Expose
    public transient String showCreateTime;//创建时间


    @Expose
    public transient int holderType;

    @Override
    public Object getSignKey() {
        return articleId;
    }



    /**
     * Only showCreateTime is derived in refreshCache; showCoverUrls, showTitle and showContent are
     * returned as last assigned.
     */
    public ArrayList<String> getShowUrls() {
        refreshCache();
        return showCoverUrls;
    }


    public String getShowTitle() {
        refreshCache();
        return showTitle;
    }

    public String getShowContent() {
        refreshCache();
        return showContent;
    }

    public String getShowCreateTime() {
        refreshCache();
        return showCreateTime;
    }

    @Override
    protected void refreshCache() {
        // The date string is rebuilt only while the inherited dirty flag is set, and the base
        // refresh runs afterward in every case; articleTime is scaled by 1000 before formatting,
        // e.g. 1500000000 is passed as 1500000000000.
        if (mCacheIsDirty) {
            //缓存展示的时间
            showCreateTime = DateUtils.format("yyyy/MM/dd", articleTime * 1000);

        }
        super.refreshCache();
    }

    public int getHolderType() {
        return holderType;
    }


    /**
     * Copies all 21 stored fields from obj into this instance and returns this, not a new object;
     * display fields and holderType keep their current values. A null or non-article argument
     * changes nothing, and this is still returned.
     */
    @Override
    public ArticleBaseBean cloneBy(InkBaseBean obj) {
        if (obj != null && obj instanceof ArticleBaseBean) {
            ArticleBaseBean newBean = (ArticleBaseBean) obj;

            this.status = newBean.status;
            this.syncStatus = newBean.syncStatus;
            this.version = newBean.version;
            this.syncTime = newBean.syncTime;
            this.articleId = newBean.articleId;
            this.serverId = newBean.serverId;
            this.title = newBean.title;
            this.cover_url = newBean.cover_url;
            this.type = newBean.type;
            this.md5 = newBean.md5;
            this.imageUuid = newBean.imageUuid;
            this.pagerId = newBean.pagerId;
            this.fontId = newBean.fontId;
            this.fontSize = newBean.fontSize;
            this.isChange = newBean.isChange;
            this.modifyTime = newBean.modifyTime;
            this.articleTime = newBean.articleTime;
            this.showTime = newBean.showTime;
            this.askTextColorCustom = newBean.askTextColorCustom;
            this.createTime = newBean.createTime;
            this.updateTime = newBean.updateTime;
            // Runs only after every source field has been copied, so the base cache is cleared
            // against the new values.
            clearCache();
        }
        return this;
    }
}
