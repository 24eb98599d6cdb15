/*
 * Loads one article's shared-state row: the article id, the status and the update time, all as
 * strings. It does not override the sign key, and copies pass the id only between SharedBean
 * objects.
 */
package com.sohu.module.data.database.dbbean;

import android.database.Cursor;
import android.database.SQLException;

import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.library.inkapi.beans.dbbean.SharedBaseBean;

import java.io.Serializable;

public class SharedBean extends SharedBaseBean implements CursorLoadable,Serializable {

    /**
     * Primary key from _ID, or -1 before loading.
     */
    public long id = -1L;
    /**
     * The time field is filled from the C_UPDATE_TIME column, read as text.
     */
    public SharedBean load(Cursor cursor) throws SQLException {

        id          = cursor.getLong(cursor.getColumnIndex("_ID"));
        article_id  = cursor.getString(cursor.getColumnIndex("C_ARTICLE_ID"));
        status      = cursor.getString(cursor.getColumnIndex("C_ARTICLE_SHARED_STATUS"));
        time        = cursor.getString(cursor.getColumnIndex("C_UPDATE_TIME"));
        return this;
    }

    /**
     * The id is copied only from another SharedBean.
     */
    @Override
    public SharedBean cloneBy(InkBaseBean baseBean) {
        super.cloneBy(baseBean);
        if(baseBean != null && baseBean instanceof SharedBean){
            id = ((SharedBean) baseBean).id;
        }
        return this;
    }


}
