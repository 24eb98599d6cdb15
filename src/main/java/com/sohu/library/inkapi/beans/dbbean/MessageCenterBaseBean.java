/*
 * Holds one message-center entry keyed by messageId, with its title, send time, hasRead and isTop
 * flags, summary and h5Url. cloneBy copies all seven fields in place and clears the cache;
 * refreshCache adds nothing to the base class.
 */
package com.sohu.library.inkapi.beans.dbbean;

import com.sohu.library.inkapi.beans.InkBaseBean;

import java.io.Serializable;

public class MessageCenterBaseBean extends InkBaseBean implements Serializable {

    public String messageId;
    public String title;
    public String sendTime;
    public boolean hasRead;
    public String h5Url;
    public String summary;
    public boolean isTop;


    @Override
    public Object getSignKey() {
        return messageId;
    }

    @Override
    public MessageCenterBaseBean cloneBy(InkBaseBean obj) {
        if (obj != null && obj instanceof MessageCenterBaseBean) {
            MessageCenterBaseBean newBean = (MessageCenterBaseBean) obj;

            this.messageId = newBean.messageId;
            this.title = newBean.title;
            this.hasRead = newBean.hasRead;
            this.isTop = newBean.isTop;
            this.sendTime = newBean.sendTime;

            this.summary = newBean.summary;
            this.h5Url = newBean.h5Url;

            clearCache();
        }
        return this;
    }

    @Override
    protected void refreshCache() {
        super.refreshCache();
    }
}
