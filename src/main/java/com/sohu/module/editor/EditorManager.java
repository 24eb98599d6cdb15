/*
 * Keeps one lazily created, process-wide instance that stores the AppComponents handed in through
 * setInkApi and answers EditorProvider queries. The HTTP helpers in EditorHttpApi read that
 * AppComponents through getInstance().getInkApi(), so setInkApi has to run before any request is
 * made. The current article comes from ArticleDataManager, and getDefaultArticle always returns
 * null.
 */
package com.sohu.module.editor;

import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.provider.editor.EditorProvider;

public class EditorManager implements EditorProvider {
    /**
     * volatile is what makes the double-checked locking in getInstance work, so no thread can see
     * a reference to a partly constructed instance.
     */
    private static volatile EditorManager instance; //单例
    public AppComponents inkApi;                // 传递的编辑器接口

    public static EditorManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (EditorManager.class) {
                if (instance == null) {
                    instance = new EditorManager();
                }
            }
        }
        return instance;
    }

    private EditorManager() {
    }

    /**
     * Returns this so the call can be chained straight after getInstance().
     */
    public EditorManager setInkApi(AppComponents inkApi) {
        this.inkApi = inkApi;
        return this;
    }

    public AppComponents getInkApi() {
        return inkApi;
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~ArticleProvider~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    @Override
    public ArticleBaseBean getCurrentArticle() {
        return ArticleDataManager.getInstance().getArticle();
    }

    @Override
    public ArticleBaseBean getDefaultArticle() {
        return null;
    }


}
