/*
 * Loads one image record, with its uuid, group, level and remote and local urls, from a cursor
 * row. Its primary key works as the sign key once set, and is copied only between two MediaBean
 * objects.
 */
package com.sohu.module.data.database.dbbean;

import android.database.Cursor;
import android.database.SQLException;

import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.library.inkapi.beans.dbbean.MediaBaseBean;

import java.io.Serializable;

public class MediaBean extends MediaBaseBean implements CursorLoadable,Serializable{

    public long id = -1L;
    /**
     * Falls back to System.nanoTime() while id is still -1, so the key is not stable before
     * loading.
     */
    @Override
    public Object getSignKey() {
        return id == -1L ? System.nanoTime() : id;
    }

    /**
     * Uses the cursor's current position; the caller chooses the row.
     */
    public MediaBean load(Cursor cursor) throws SQLException {
        id            = cursor.getLong(cursor.getColumnIndex("_ID"));
        imageUuid     = cursor.getString(cursor.getColumnIndex("C_IMAGE_UUID"));
        imageGroupUuid= cursor.getString(cursor.getColumnIndex("C_IMAGE_GROUP_UUID"));
        imageLevel    = cursor.getInt(cursor.getColumnIndex("C_IMAGE_LEVEL"));
        imageUrl      = cursor.getString(cursor.getColumnIndex("C_IMAGE_URL"));
        imageNativeUrl= cursor.getString(cursor.getColumnIndex("C_IMAGE_NATIVE_URL"));

        createTime  = cursor.getLong(cursor.getColumnIndex("C_CREATE_TIME"));
        updateTime  = cursor.getLong(cursor.getColumnIndex("C_UPDATE_TIME"));
        return this;
    }

    /**
     * Another MediaBean also passes its id on; other beans do not.
     */
    @Override
    public MediaBean cloneBy(InkBaseBean baseBean) {
        super.cloneBy(baseBean);
        if(baseBean != null && baseBean instanceof MediaBean){
            id = ((MediaBean) baseBean).id;
        }
        return this;
    }
}
