/*
 * Maps one article row from a database cursor onto the inherited article fields and keeps the
 * row's primary key beside them. The id starts at -1 until a row is loaded or copied in, and that
 * sentinel decides which sign key is handed out. Copying from another bean brings the id along
 * only when the source is of this same class.
 */
package com.sohu.module.data.database.dbbean;

import android.database.Cursor;
import android.database.SQLException;

import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;

import java.io.Serializable;

public class ArticleBean extends ArticleBaseBean implements CursorLoadable,Serializable{


    /**
     * Primary key read from _ID; -1 means the bean has not been filled from a row.
     */
    public long id = -1L;
    /**
     * Gives the row id once it is known; for an unfilled bean the clock is read again on every
     * call, so two calls usually return different keys.
     */
    @Override
    public Object getSignKey() {
        return id == -1L ? System.nanoTime() : id;
    }

    /**
     * Reads the cursor's current row, so the caller must move the cursor first, and every named
     * column has to be in the query's projection. Returns this so a new bean can be filled in one
     * expression.
     */
    public ArticleBean load(Cursor cursor) throws SQLException {
        id          = cursor.getLong(cursor.getColumnIndex("_ID"));
        status      = cursor.getInt(cursor.getColumnIndex("C_STATUS"));
        syncStatus  = cursor.getInt(cursor.getColumnIndex("C_SYNC_STATUS"));
        version     = cursor.getInt(cursor.getColumnIndex("C_VERSION"));
        syncTime    = cursor.getString(cursor.getColumnIndex("C_SYNC_TIME"));
        articleId   = cursor.getString(cursor.getColumnIndex("C_ARTICLE_ID"));
        serverId    = cursor.getString(cursor.getColumnIndex("C_SERVER_ID"));
        title       = cursor.getString(cursor.getColumnIndex("C_TITLE"));
        cover_url   = cursor.getString(cursor.getColumnIndex("C_COVER_URL"));
        type        = cursor.getInt(cursor.getColumnIndex("C_TYPE"));
        md5         = cursor.getString(cursor.getColumnIndex("C_CHECK_MD5"));
        imageUuid   = cursor.getString(cursor.getColumnIndex("C_IMAGE_UUID"));
        pagerId     = cursor.getInt(cursor.getColumnIndex("C_PAGER_ID"));
        fontId      = cursor.getInt(cursor.getColumnIndex("C_FONT_ID"));
        fontSize    = cursor.getInt(cursor.getColumnIndex("C_FONT_SIZE"));
        isChange    = cursor.getInt(cursor.getColumnIndex("C_IS_CHANGE"));
        modifyTime  = cursor.getLong(cursor.getColumnIndex("C_MODIFY_TIME")); // 文章修改时间
        articleTime = cursor.getLong(cursor.getColumnIndex("C_ARTICLE_TIME"));
        showTime = cursor.getLong(cursor.getColumnIndex("C_SHOW_TIME"));
        askTextColorCustom = cursor.getInt(cursor.getColumnIndex("C_ASK_TEXT_COLOR_CUSTOM"));

        createTime  = cursor.getLong(cursor.getColumnIndex("C_CREATE_TIME"));
        updateTime  = cursor.getLong(cursor.getColumnIndex("C_UPDATE_TIME"));
        return this;
    }

    /**
     * The inherited copy runs first, then the id is taken only from another ArticleBean; copying
     * from a plain base bean leaves this bean's id as it was, for example still -1.
     */
    @Override
    public ArticleBean cloneBy(InkBaseBean baseBean) {
        super.cloneBy(baseBean);
        if(baseBean != null && baseBean instanceof ArticleBean){
            id = ((ArticleBean) baseBean).id;
        }
        return this;
    }
}
