/*
 * Holds the response models for the editor's HTTP calls. EditorHttpApi passes these classes to
 * HttpClientHelper as the expected response type, and the resulting object reaches the caller's
 * DownloadListener. Each outer class extends NetBaseBean and carries its payload in a public data
 * field, with nested classes for the parts inside it. Every nested class is static, so it can be
 * created and serialised without an outer instance.
 */
package com.sohu.module.editor.httpapi;

import com.sohu.library.inkapi.beans.netbean.NetBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：Api响应数据Bean
 */
public class EditorApiBeans implements Serializable {

    /**
     * 描述：分享区域响应数据
     */
    public static class ShareMaterialsData extends NetBaseBean implements Serializable {

        /**
         * Filled for getShareMaterials. It holds at most one bubble and one card, and either may
         * be null if missing.
         */
        public ShareMaterialBean data;

        public static class ShareMaterialBean implements Serializable {
            public Bubble bubble;
            public Card card;
        }

        public static class Bubble implements Serializable {
            /**
             * offline_time is kept as a raw long, and no code here converts or compares it.
             */
            public long offline_time;
            public int id;
            public String text;
        }

        public static class Card implements Serializable {
            public long offline_time;
            public String img_url;
            public int id;
            public String jump_url;

        }

    }

    /**
     * 描述：文章小黄条数据，社区接口
     */
    public static class ActivityTextData extends NetBaseBean implements Serializable {
        /**
         * Filled for fetchActivityText, and holds a single activity rather than a list.
         */
        public ActivityTextBean data;

        public static class ActivityTextBean implements Serializable {
            public int id;//活动id
            public String name; //活动名称
            public String founder; //创建人昵称
            public String guide_doc; //活动说明
            public String create_time; //创建时间
        }

    }

    /**
     * 描述：主题信息数据，社区接口
     */
    public static class FeedCategoryData extends NetBaseBean implements Serializable {
        /**
         * Filled for fetchFeedCategories. theme is a list of categories, while activity is a
         * single Theme of the same shape.
         */
        public FeedCategoryBean data;

        public static class FeedCategoryBean implements Serializable {
            public ArrayList<Theme> theme;
            public Theme activity;
        }

        public static class Theme implements Serializable {
            public int id;//分类id
            public String name;//分类名称
            /**
             * categoryType is an int, matching the int category_type that updateArticleInfo sends
             * back as a string.
             */
            public int categoryType;
        }
    }

    /**
     * 描述：分享链接数据
     */
    public static class ShareChangeData extends NetBaseBean implements Serializable {
        /**
         * Holds only a single URL string in data.
         */
        public ShareChangeBean data;

        public static class ShareChangeBean implements Serializable {
            public String url;//链接地址
        }

    }

    /**
     * 描述：获取分享状態
     */
    public static class ShareStatusData extends NetBaseBean implements Serializable {
        /**
         * Filled for getShareStatus. share_status is a plain int, and its values are interpreted
         * by the caller.
         */
        public ShareBean data;

        public static class ShareBean implements Serializable {
            public int share_status;//分享状态
        }

    }


    /**
     * 描述：字体商店列表
     */
    public static class TypefaceStoreList extends NetBaseBean implements Serializable {
        /**
         * data maps a string key to each entry's URL and byte-size pair, so a lookup for an absent
         * key returns null.
         */
        public HashMap<String, TypefaceInfo> data;

        public static class TypefaceInfo implements Serializable {
            public String url;//字体url
            public long file_size;//字体大小
        }
    }

    /**
     * 描述：图片信息数据，Sync接口
     */
    public static class ImageInfoData extends NetBaseBean implements Serializable {
        /**
         * Filled for fetchImageInfo, which sends show_file_size=true together with the request.
         * Like TypefaceStoreList, it uses a string-keyed map.
         */
        public HashMap<String, ImageInfo> data;

        public static class ImageInfo implements Serializable {
            public String url;//图片url
            public long file_size;//图片大小
        }
    }


}
