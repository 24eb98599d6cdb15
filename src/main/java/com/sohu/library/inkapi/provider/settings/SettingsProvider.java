package com.sohu.library.inkapi.provider.settings;

/**
 * 设置模块
 */
public interface SettingsProvider {
}
