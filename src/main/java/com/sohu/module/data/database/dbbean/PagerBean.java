/*
 * Reads a page-style record from a cursor: shop data, the header, middle and footer parts with
 * their heights, and a set of colour strings. The primary key acts as the sign key once known. The
 * text colour of text blocks falls back to a fixed value when its column is blank, and copying
 * from another pager takes the id and then clears the inherited cache.
 */
package com.sohu.module.data.database.dbbean;

import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;

import java.io.Serializable;

public class PagerBean extends PagerBaseBean implements CursorLoadable,Serializable {

    public long id = -1L;

    /**
     * An unfilled bean, id -1, gets a new nanoTime value on each call rather than a fixed key.
     */
    @Override
    public Object getSignKey() {
        return id == -1L ? System.nanoTime() : id;
    }

    /**
     * The cache is cleared only after a copy from another PagerBean, once the id has been taken
     * over.
     */
    @Override
    public PagerBean cloneBy(InkBaseBean baseBean) {
        super.cloneBy(baseBean);
        if(baseBean != null && baseBean instanceof PagerBean){
            id = ((PagerBean) baseBean).id;
            clearCache();
        }
        return this;
    }

    /**
     * Reads the current row by column name; every column listed must exist in the projection.
     */
    public PagerBean load(Cursor cursor) throws SQLException {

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

        header      = cursor.getString(cursor.getColumnIndex("C_HEADER"));
        middle      = cursor.getString(cursor.getColumnIndex("C_MIDDLE"));
        footer      = cursor.getString(cursor.getColumnIndex("C_FOOTER"));
        headerHeight    = cursor.getInt(cursor.getColumnIndex("C_HEADER_HEIGHT"));
        middleHeight    = cursor.getInt(cursor.getColumnIndex("C_MIDDLE_HEIGHT"));
        footerHeight    = cursor.getInt(cursor.getColumnIndex("C_FOOTER_HEIGHT"));

        BTNChangeTitleBackgroundColor = cursor.getString(cursor.getColumnIndex("C_BTN_BK_COLOR"));
        dateColor       = cursor.getString(cursor.getColumnIndex("C_DATE_COLOR"));
        quoteLineColor  = cursor.getString(cursor.getColumnIndex("C_QUOTE_LINE_COLOR"));
        textViewPlaceholderColor = cursor.getString(cursor.getColumnIndex("C_TEXT_HINT_COLOR"));
        borderColor     = cursor.getString(cursor.getColumnIndex("C_BORDER_COLOR"));
        draggingPlaceholderColor= cursor.getString(cursor.getColumnIndex("C_DRAGGING_LINE_COLOR"));
        draggingBorderColor     = cursor.getString(cursor.getColumnIndex("C_DRAGGING_BORDER_COLOR"));
        draggingImageBorderColor= cursor.getString(cursor.getColumnIndex("C_DRAGGING_IMAGE_BORDER_COLOR"));
        imageNoteBorderColor    = cursor.getString(cursor.getColumnIndex("C_IMAGE_NOTE_BORDER_COLOR"));
        imageNoteTextColor      = cursor.getString(cursor.getColumnIndex("C_IMAGE_NOTE_TEXT_COLOR"));

        // Held in a local first so the blank check can pick between the stored colour and the
        // fallback.
        String textBlockColor   = cursor.getString(cursor.getColumnIndex("C_TEXT_BLOCK_TEXT_COLOR"));
        // TextUtils.isEmpty is true for null and for "", so a NULL or empty column gives
        // "#464646", while a stored "#000000" is kept as it is.
        textBlockTextColor = TextUtils.isEmpty(textBlockColor) ? "#464646" : cursor.getString(cursor.getColumnIndex("C_TEXT_BLOCK_TEXT_COLOR"));//不为空就读取，否则就给默认值
        createTime  = cursor.getLong(cursor.getColumnIndex("C_CREATE_TIME"));
        updateTime  = cursor.getLong(cursor.getColumnIndex("C_UPDATE_TIME"));

        return this;
    }
}
