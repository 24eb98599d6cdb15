/*
 * Keeps a dirty flag that starts true: clearCache marks it dirty, and refreshCache marks it clean
 * again.
 */
package com.sohu.module.album.photobean;

public class CacheableBean {
    /**
     * 缓存是否失效，
     * 刷新缓存，cache
     * 置脏，dirty
     */
    protected boolean mCacheIsDirty = true;
    public void clearCache(){
        mCacheIsDirty = true;
    };

    protected void refreshCache(){
        mCacheIsDirty = false;
    }

}
