/*
 * Holds a shared article's id, time and status, keyed by article_id. cloneBy copies all three
 * fields in place and clears the cache, and refreshCache only defers to the base class.
 */
package com.sohu.library.inkapi.beans.dbbean;

import com.sohu.library.inkapi.beans.InkBaseBean;

import java.io.Serializable;

/**
 * 分享的文章信息Bean
 */
public class SharedBaseBean extends InkBaseBean implements Serializable {

    public String article_id;//文章id
    public String time;//时间
    public String status;//状态

    @Override
    public Object getSignKey() {
        return article_id;
    }

    @Override
    public SharedBaseBean cloneBy(InkBaseBean obj) {
        if (obj != null && obj instanceof SharedBaseBean) {
            SharedBaseBean newBean = (SharedBaseBean) obj;

            this.article_id = newBean.article_id;
            this.status = newBean.status;
            this.time = newBean.time;

            clearCache();
        }
        return this;
    }

    @Override
    protected void refreshCache() {
        super.refreshCache();
    }
}
