/*
 * Describes one stored image, keyed by imageUuid, with its group id, level, remote url, local url
 * and timestamps. cloneBy copies all seven fields from another media bean in place and clears the
 * cache, and toString prints every field.
 */
package com.sohu.library.inkapi.beans.dbbean;

import com.sohu.library.inkapi.beans.InkBaseBean;

import java.io.Serializable;

public class MediaBaseBean extends InkBaseBean implements Serializable {

    public String imageUuid;
    public String imageGroupUuid;
    public int imageLevel;
    public String imageUrl;
    public String imageNativeUrl;
    public long createTime;
    public long updateTime;

    @Override
    public Object getSignKey() {
        return imageUuid;
    }

    @Override
    public MediaBaseBean cloneBy(InkBaseBean obj) {
        if (obj != null && obj instanceof MediaBaseBean) {
            MediaBaseBean newBean = (MediaBaseBean) obj;

            this.imageUuid = newBean.imageUuid;
            this.imageGroupUuid = newBean.imageGroupUuid;
            this.imageLevel = newBean.imageLevel;
            this.imageUrl = newBean.imageUrl;
            this.imageNativeUrl = newBean.imageNativeUrl;
            this.createTime = newBean.createTime;
            this.updateTime = newBean.updateTime;

            clearCache();
        }
        return this;
    }

    @Override
    public String toString() {
        return "MediaBaseBean{" +
                "imageUuid='" + imageUuid + '\'' +
                ", imageGroupUuid='" + imageGroupUuid + '\'' +
                ", imageLevel=" + imageLevel +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageNativeUrl='" + imageNativeUrl + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
