package com.sohu.library.inkapi.provider.album;

/**
 * 相册模块
 */
public interface AlbumProvider {
}
