package com.sohu.library.inkapi.provider.main;

/**
 * 主页面模块
 */
public interface MainProvider {
}
