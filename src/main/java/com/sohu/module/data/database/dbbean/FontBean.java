/*
 * Builds a font record from a cursor row, covering download, purchase and regular or bold file
 * details. The row id doubles as the sign key, and copying from another font bean takes its id and
 * then calls the inherited cache clearing, so state kept from before the copy is dropped.
 */
package com.sohu.module.data.database.dbbean;

import android.database.Cursor;
import android.database.SQLException;

import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;

import java.io.Serializable;

public class FontBean extends FontBaseBean implements CursorLoadable,Serializable {

    /**
     * Row primary key; -1 until filled.
     */
    public long id = -1L;

    /**
     * Returns the id when set, otherwise a new clock reading that changes from call to call.
     */
    @Override
    public Object getSignKey() {
        return id == -1L ? System.nanoTime() : id;
    }

    /**
     * clearCache runs only on the FontBean branch, after the id is copied; a copy from any other
     * bean skips both steps.
     */
    @Override
    public FontBean cloneBy(InkBaseBean baseBean) {
        super.cloneBy(baseBean);
        if(baseBean != null && baseBean instanceof FontBean){
            id = ((FontBean) baseBean).id;
            clearCache();
        }
        return this;
    }

    /**
     * Reads the current cursor row; size is read as a long and the bought flag as an int, and each
     * named column must be present or the lookup fails.
     */
    public FontBean load(Cursor cursor) throws SQLException {
        id          = cursor.getLong(cursor.getColumnIndex("_ID"));
        previewUrl  = cursor.getString(cursor.getColumnIndex("C_PREVIEW_URL"));
        fileSize    = cursor.getLong(cursor.getColumnIndex("C_FILE_SIZE"));
        fileUrl     = cursor.getString(cursor.getColumnIndex("C_FILE_URL"));
        goodsId     = cursor.getInt(cursor.getColumnIndex("C_GOODS_ID"));
        goodsStatus = cursor.getInt(cursor.getColumnIndex("C_GOODS_STATUS"));
        is_bought   = cursor.getInt(cursor.getColumnIndex("C_IS_BOUGHT"));
        md5         = cursor.getString(cursor.getColumnIndex("C_MD5"));
        author      = cursor.getString(cursor.getColumnIndex("C_AUTHOR"));
        priority    = cursor.getInt(cursor.getColumnIndex("C_PRIORITY"));
        version     = cursor.getInt(cursor.getColumnIndex("C_VERSION"));
        name        = cursor.getString(cursor.getColumnIndex("C_NAME"));
        regularName = cursor.getString(cursor.getColumnIndex("C_REGULAR_NAME"));
        boldName    = cursor.getString(cursor.getColumnIndex("C_BOLD_NAME"));
        regularPath = cursor.getString(cursor.getColumnIndex("C_REGULAR_PATH"));
        boldPath    = cursor.getString(cursor.getColumnIndex("C_BOLD_PATH"));

        createTime  = cursor.getLong(cursor.getColumnIndex("C_CREATE_TIME"));
        updateTime  = cursor.getLong(cursor.getColumnIndex("C_UPDATE_TIME"));
        return this;
    }
}
