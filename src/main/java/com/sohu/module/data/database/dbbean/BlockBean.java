/*
 * Turns one content-block row of an article into a bean by reading each column by name from a
 * cursor. The block keeps its own primary key, which also serves as its sign key once set, and a
 * copy from another block carries that key over.
 */
package com.sohu.module.data.database.dbbean;

import android.database.Cursor;
import android.database.SQLException;

import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;

import java.io.Serializable;

public class BlockBean extends BlockBaseBean implements CursorLoadable,Serializable{

    /**
     * Set from _ID; stays -1 until a row is loaded or copied in.
     */
    public long id = -1L;

    /**
     * Until the id is set, each call returns a fresh nanoTime value, so the key only becomes
     * stable after loading.
     */
    @Override
    public Object getSignKey() {
        return id == -1L ? System.nanoTime() : id;
    }

    /**
     * Fills from whatever row the cursor currently points at; the block type comes from the
     * C_BLOCK_TYPE column and the article link from C_ARTICLE_ID.
     */
    public BlockBean load(Cursor cursor) throws SQLException {

        id          = cursor.getLong(cursor.getColumnIndex("_ID"));
        index       = cursor.getInt(cursor.getColumnIndex("C_INDEX"));
        articleId   = cursor.getString(cursor.getColumnIndex("C_ARTICLE_ID"));
        type        = cursor.getInt(cursor.getColumnIndex("C_BLOCK_TYPE"));
        content     = cursor.getString(cursor.getColumnIndex("C_CONTENT"));
        fontId      = cursor.getInt(cursor.getColumnIndex("C_FONT_ID"));
        fontSize    = cursor.getInt(cursor.getColumnIndex("C_FONT_SIZE"));
        textColor   = cursor.getString(cursor.getColumnIndex("C_TEXT_COLOR"));
        textAlignment= cursor.getInt(cursor.getColumnIndex("C_TEXT_ALIGNMENT"));
        isBold      = cursor.getInt(cursor.getColumnIndex("C_IS_BOLD"));
        isQuote     = cursor.getInt(cursor.getColumnIndex("C_IS_QUOTE"));
        imageUuid   = cursor.getString(cursor.getColumnIndex("C_IMAGE_UUID"));
        imageWidth  = cursor.getInt(cursor.getColumnIndex("C_IMAGE_WIDTH"));
        imageHeight = cursor.getInt(cursor.getColumnIndex("C_IMAGE_HEIGHT"));
        isTextColorCustom = cursor.getInt(cursor.getColumnIndex("C_TEXT_COLOR_CUSTOM"));

        createTime  = cursor.getLong(cursor.getColumnIndex("C_CREATE_TIME"));
        updateTime  = cursor.getLong(cursor.getColumnIndex("C_UPDATE_TIME"));
        return this;
    }

    /**
     * The id is copied only when the source is also a BlockBean; other base beans pass through the
     * inherited copy alone.
     */
    @Override
    public BlockBean cloneBy(InkBaseBean baseBean) {
        super.cloneBy(baseBean);
        if(baseBean != null && baseBean instanceof BlockBean){
            id = ((BlockBean) baseBean).id;
        }
        return this;
    }
}
