/*
 * Lets other modules ask the editor for its current article and its default article.
 */
package com.sohu.library.inkapi.provider.editor;

import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;

/**
 * 编辑器模块
 */
public interface EditorProvider {

    ArticleBaseBean getCurrentArticle();

    ArticleBaseBean getDefaultArticle();
}
