/*
 * Serializable base for beans that cache derived data behind a dirty flag and take their identity
 * from a sign key supplied by the subclass. Subclasses rebuild derived values in refreshCache and
 * then call super to clear the flag.
 */
package com.sohu.library.inkapi.beans;

import com.google.gson.annotations.Expose;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public abstract class InkBaseBean implements Serializable {

    @Expose
    protected transient boolean mCacheIsDirty = true;

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Transient fields are not restored and their initializer does not run, so this resets the
        // flag and a deserialized bean starts dirty.
        mCacheIsDirty = true;
    }

    protected void refreshCache() {
        mCacheIsDirty = false;

    }

    /**
     * 当实体类有修改时调用 用于更新衍生数据
     */
    public void clearCache() {

        mCacheIsDirty = true;

    }

    @Override
    public int hashCode() {
        return getSignKey() == null ? super.hashCode() : getSignKey().hashCode();
    }

    @Override
    public boolean equals(Object o) {

        // With a null key this falls back to identity equality, which matches hashCode.
        if (getSignKey() != null && o instanceof InkBaseBean) {

            return getSignKey().equals(((InkBaseBean) o).getSignKey());

        }
        return super.equals(o);
    }

    public abstract <T extends InkBaseBean> T cloneBy(T obj);
    public abstract <T> T getSignKey();

}
