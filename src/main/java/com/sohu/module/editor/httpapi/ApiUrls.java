/*
 * Groups request URLs by backend. Each interface appends fixed paths to a domain read from
 * InkConfig.domains. Interface fields are static constants, so each URL is fixed when its
 * interface is first initialised, and a later change to InkConfig.domains does not reach them.
 */
package com.sohu.module.editor.httpapi;

import com.sohu.library.inkapi.config.InkConfig;

/**
 * 描述：编辑器接口地址
 */

public class ApiUrls {


    public interface ShareUrls {
        /**
         * Used by EditorHttpApi.getShareMaterials. The two card URLs below are not requested in
         * the shown calls.
         */
        String domain = InkConfig.domains.domainAd;
        //获取分享区域信息/share/materials
        String materialsUrl = domain + "/share/materials/";
        //卡片曝光量统计
        String cardDisplayUrl = domain + "/share/card/display/";
        //卡片点击量统计
        String cardClickUrl = domain + "/share/card/click/";
    }

    public interface FeedUrls {
        /**
         * categoryUrl and activityCategoryUrl are read by fetchFeedCategories and
         * fetchActivityText, and feedsh5Url is the POST target of updateArticleInfo.
         */
        String domain = InkConfig.domains.domainClub;
        //提交文章信息
        String feedsh5Url = domain + "/feedsh5/";
        //获取主题活动的分类，即标题信息
        String categoryUrl = domain + "/feeds/category/";
        //文章小黄条，活动列表
        String activityCategoryUrl = domain + "/feeds/category/activity/";
    }

    public interface ArticleUrls {
        /**
         * Read by getShareStatus, which sends article_id as a request parameter.
         */
        String domain = InkConfig.domains.domainShare;
        //分享状態
        String shareUrl = domain + "/article/share";
    }

    public interface SyncUrls {
        String domain = InkConfig.domains.domainSync;
        //获取图片信息
        String imgObtainUrl = domain + "/sync/img/obtain";
    }
}
