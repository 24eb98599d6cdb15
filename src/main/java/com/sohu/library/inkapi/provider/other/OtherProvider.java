package com.sohu.library.inkapi.provider.other;

/**
 * 其它页面模块
 */
public interface OtherProvider {
}
