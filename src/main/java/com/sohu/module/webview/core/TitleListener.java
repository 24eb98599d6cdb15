package com.sohu.module.webview.core;

/**
 * 用于通知主页面文档标题的变化
 */

public interface TitleListener {

    /**
     * title发生变化
     * @param title
     */
    void onHtmlTitleChange(String title);
}
