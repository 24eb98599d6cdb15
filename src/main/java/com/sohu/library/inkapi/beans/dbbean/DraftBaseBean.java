/*
 * Groups one draft's article, font, paper and block beans into a single serializable object. The
 * full constructor stores the four parts and calls clearCache on each, including every block in
 * the list.
 */
package com.sohu.library.inkapi.beans.dbbean;

import java.io.Serializable;
import java.util.ArrayList;

public class DraftBaseBean implements Serializable {

    public ArticleBaseBean articleBean;
    public FontBaseBean fontBean;
    public PagerBaseBean pagerBean;
    public ArrayList<BlockBaseBean> blockList;

    public DraftBaseBean() {
    }

    /**
     * Every argument is dereferenced, so null for any of them throws NullPointerException; an
     * empty block list is allowed.
     */
    public DraftBaseBean(ArticleBaseBean article, PagerBaseBean pager,FontBaseBean fontBean, ArrayList<BlockBaseBean> blockList) {
        this.articleBean = article;
        this.pagerBean = pager;
        this.fontBean = fontBean;
        this.blockList = blockList;

        articleBean.clearCache();
        pagerBean.clearCache();
        fontBean.clearCache();

        for (int i = 0; i < blockList.size(); i++) {
            blockList.get(i).clearCache();
        }
    }
}
