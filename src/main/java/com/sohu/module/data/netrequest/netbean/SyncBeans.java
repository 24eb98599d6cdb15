/*
 * Holds the serializable beans used to sync articles with a server. Request payloads are built
 * from rows of a local database cursor; they cover create, update and delete operations, article
 * meta and content blocks. Response beans extend NetBaseBean and receive server JSON. Each
 * load(Cursor) method reads named columns from the cursor's current row and returns this, so the
 * result can be passed straight to GsonUtils.toJson2. MetaBean and ContentItemBean use that
 * chaining to store ExtInfo and a block style bean as strings. A few response beans add helpers
 * that read their data or status for paging and chunked image uploads.
 */
package com.sohu.module.data.netrequest.netbean;

import android.database.Cursor;

import com.google.gson.annotations.JsonAdapter;
import com.sohu.library.common.json.BooleanTypeAdapter;
import com.sohu.library.common.json.GsonUtils;
import com.sohu.library.common.json.LongTypeAdapter;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 同步Bean
 */
public final class SyncBeans implements Serializable {



    /**
     * Payload for deleting an article, which needs only the server article id passed to the
     * constructor.
     */
    public static class SyncDeleteData implements Serializable {
        public SyncDeleteData(String articleId) {
            this.article_id = articleId;
        }

        /**
         * Fixed by the field initializer, since the constructor sets only article_id.
         */
        public String operation = "delete";
        public String article_id;

    }


    /**
     * Payload for creating an article from a local row; load sets operation to "create" and sends
     * both local identifiers because the row has no server id yet.
     */
    public static class SyncCreateData implements Serializable {
        public String version;
        public String operation;
        public String content;
        public String meta;
        public String title;
        public String cover_uuid;
        public String create_time;
        public String local_article_uuid;
        /**
         * Holds the row's _ID column, while local_article_uuid holds the C_ARTICLE_ID column.
         */
        public String local_article_id;

        /**
         * The cursor must already be on a row that has all six columns. content and meta are not
         * read here, so they stay null unless the caller assigns them.
         */
        public SyncCreateData load(Cursor cursor) {
            this.operation = "create";
            this.version = cursor.getString(cursor.getColumnIndex("C_VERSION"));
            this.title = cursor.getString(cursor.getColumnIndex("C_TITLE"));
            this.cover_uuid = cursor.getString(cursor.getColumnIndex("C_IMAGE_UUID"));
            this.create_time = cursor.getString(cursor.getColumnIndex("C_ARTICLE_TIME"));
            this.local_article_uuid = cursor.getString(cursor.getColumnIndex("C_ARTICLE_ID"));
            this.local_article_id = cursor.getString(cursor.getColumnIndex("_ID"));
            return this;
        }
    }

    /**
     * Payload for updating an existing article; unlike SyncCreateData it identifies the article by
     * the server id rather than by local ids.
     */
    public static class SyncUpdateData implements Serializable {
        public String operation;
        public String version;
        public String content;
        public String meta;
        public String title;
        public String cover_uuid;
        public String article_id;

        /**
         * Reads the current row and sets operation to "update". article_id comes from C_SERVER_ID,
         * while content and meta are left for the caller to fill.
         */
        public SyncUpdateData load(Cursor cursor) {
            this.operation = "update";
            this.version = cursor.getString(cursor.getColumnIndex("C_VERSION"));
            this.cover_uuid = cursor.getString(cursor.getColumnIndex("C_IMAGE_UUID"));
            this.title = cursor.getString(cursor.getColumnIndex("C_TITLE"));
            this.article_id = cursor.getString(cursor.getColumnIndex("C_SERVER_ID"));
            return this;
        }

    }

    /**
     * Response to an upload; data carries the server's record of one applied operation.
     */
    public static class SyncUploadData extends NetBaseBean implements Serializable {
        public SyncUploadBean data;

        public static class SyncUploadBean implements Serializable {
            public String operation;
            public String ack_key;
            /**
             * 该操作所对应的服务端文章ID
             */
            public String article_id;
            /**
             * 本地文章ID
             */
            public String local_article_id;
            /**
             * 该操作对应的执行时间
             */
            public String sync_time;
            /**
             * 服务器存储的最新的版本号
             */
            public int version;
        }
    }

    /**
     * data is a two-level map from a string key to an inner map of string keys to ImgItemBean,
     * each pairing a uuid with a url.
     */
    public static class SyncImgGroupData extends NetBaseBean implements Serializable {
        public HashMap<String, HashMap<String, ImgItemBean>> data;

        public static class ImgItemBean implements Serializable {
            public String uuid;
            public String url;
        }


    }

    /**
     * One page of the server's article list, with helpers that read the page's contents.
     */
    public static class SyncArticleListData extends NetBaseBean implements Serializable {
        public ArrayList<ArticlesItemBean> data;

        public static class ArticlesItemBean implements Serializable {
            public String article_id;
            public String cover_url;
            public String title;
            public int status;
            public String last_sync_time;
            /**
             * LongTypeAdapter, not Gson's default handling, converts this JSON value into the
             * long.
             */
            @JsonAdapter(value = LongTypeAdapter.class)
            public long create_time;
            public int version;
        }

        /**
         * Returns the last_sync_time of the final list element, or null when data is null or
         * empty. For example, with 20 items it reads the item at index 19.
         */
        public String getLastSyncTime() {
            if (this.data != null && this.data.size() > 0) {
                return this.data.get(this.data.size() - 1).last_sync_time;
            }

            return null;

        }

        /**
         * Treats a null list or fewer than 20 items as the last page. For example, 19 items gives
         * true, while exactly 20 gives false even if nothing follows.
         */
        public boolean isEnd() {
            return this.data == null || this.data.size() < 20;
        }
    }

    /**
     * Response carrying full article records, plus nested beans that build the meta and
     * content-block JSON from local rows.
     */
    public static class SyncArticleBean extends NetBaseBean implements Serializable {
        public ArrayList<ArticleNetBean> data;


        /**
         * One article as returned by the server, with content and meta kept as raw strings.
         */
        public static class ArticleNetBean implements Serializable {

            public String article_id;
            public String content;
            public String meta;
            public String last_sync_time;
            public int version;
            public int status;
        }

        /**
         * Article metadata built from a local row; ext_info holds the string that
         * GsonUtils.toJson2 returns for an ExtInfo read from the same row.
         */
        public static class MetaBean implements Serializable {

            /**
             * Numeric columns are read as text and parsed with Long.valueOf or Integer.valueOf,
             * which throw NumberFormatException on null or non-numeric text. Any such value aborts
             * the whole load.
             */
            public MetaBean load(Cursor cursor) {
                this.ext_info = GsonUtils.toJson2(new ExtInfo().load(cursor));

                this.last_modify_time = Long.valueOf(cursor.getString(cursor.getColumnIndex("C_MODIFY_TIME")));
                this.img_uuid = cursor.getString(cursor.getColumnIndex("C_IMAGE_UUID"));
                this.title = cursor.getString(cursor.getColumnIndex("C_TITLE"));
                this.story_type = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_TYPE")));
                this.create_time = Long.valueOf(cursor.getString(cursor.getColumnIndex("C_ARTICLE_TIME")));
                this.display_time = Long.valueOf(cursor.getString(cursor.getColumnIndex("C_SHOW_TIME")));
                return this;
            }

            /**
             * Starts at 5, and load never changes it.
             */
            public int pkg_ver = 5;
            public String ext_info;
            @JsonAdapter(value = LongTypeAdapter.class)
            public long last_modify_time;
            public String img_uuid;
            public String title;
            public int story_type;
            @JsonAdapter(value = LongTypeAdapter.class)
            public long create_time;
            //展示时间
            @JsonAdapter(value = LongTypeAdapter.class)
            public long display_time;


        }

        /**
         * Extra identifiers read from the row: the local article uuid and the stored check value
         * from C_CHECK_MD5.
         */
        public static class ExtInfo implements Serializable {

            public ExtInfo load(Cursor cursor) {
                this.localArticleUUID = cursor.getString(cursor.getColumnIndex("C_ARTICLE_ID"));
                this.md5 = cursor.getString(cursor.getColumnIndex("C_CHECK_MD5"));
                return this;
            }

            public String localArticleUUID;
            public String md5;
        }

        /**
         * One content block of an article; block_style holds a style bean already turned into a
         * string.
         */
        public static class ContentItemBean implements Serializable {
            public int block_index;
            public int block_type;
            public String img_uuid;
            public String block_style;
            public String block_content;


            /**
             * The block_type column chooses the style bean. 0 uses BlockStyle0Bean and 2 uses
             * BlockStyle2Bean. 1 uses BlockStyle1Bean when C_TEXT_COLOR_CUSTOM is nonzero and
             * BlockStyle1BeanNone otherwise.
             */
            public ContentItemBean load(Cursor cursor) {
                this.block_index = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_INDEX")));
                this.block_type = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_BLOCK_TYPE")));
                this.img_uuid = cursor.getString(cursor.getColumnIndex("C_IMAGE_UUID"));
                this.block_content = cursor.getString(cursor.getColumnIndex("C_CONTENT"));

                // Stays empty for any block_type other than 0, 1 or 2. For example, type 3 stores
                // "" as the style.
                String style = "";
                switch (this.block_type) {
                    case 0:
                        style = GsonUtils.toJson2(new BlockStyle0Bean().load(cursor));
                        break;
                    case 1:
                        // Parsed as a number, so any nonzero value selects BlockStyle1Bean. For
                        // example, "2" takes the custom branch, but BlockStyle1Bean.load then sets
                        // its flag to false because the text is not "1".
                        boolean isTextColorCustom = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_TEXT_COLOR_CUSTOM"))) != 0;
                        if (isTextColorCustom) {
                            style = GsonUtils.toJson2(new BlockStyle1Bean().load(cursor));
                        } else {
                            style = GsonUtils.toJson2(new BlockStyle1BeanNone().load(cursor));
                        }
                        break;
                    case 2:
                        style = GsonUtils.toJson2(new BlockStyle2Bean().load(cursor));
                        break;

                }

                this.block_style = style;

                return this;
            }


        }

        /**
         * Text block style; the three boolean fields go through BooleanTypeAdapter when Gson
         * handles them.
         */
        public static class BlockStyle0Bean implements Serializable {
            public int fontSize;
            @JsonAdapter(value = BooleanTypeAdapter.class)
            public boolean isBold;
            public int textAlignment;
            public int fontsID;
            @JsonAdapter(value = BooleanTypeAdapter.class)
            public boolean isQuote;
            @JsonAdapter(value = BooleanTypeAdapter.class)
            public boolean isTextColorCustom;
            public String textColor;

            /**
             * Each boolean is true only when the column text is exactly "1"; a null column makes
             * equals throw NullPointerException.
             */
            public BlockStyle0Bean load(Cursor cursor) {
                this.fontSize = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_FONT_SIZE")));
                this.isBold = cursor.getString(cursor.getColumnIndex("C_IS_BOLD")).equals("1");
                this.textAlignment = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_TEXT_ALIGNMENT")));
                this.fontsID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_FONT_ID")));
                this.isQuote = cursor.getString(cursor.getColumnIndex("C_IS_QUOTE")).equals("1");
                this.isTextColorCustom = cursor.getString(cursor.getColumnIndex("C_TEXT_COLOR_CUSTOM")).equals("1");
                this.textColor = cursor.getString(cursor.getColumnIndex("C_TEXT_COLOR"));
                return this;
            }
        }

        /**
         * Mirrors BlockStyle0Bean but keeps isBold and isQuote as plain ints, has no
         * isTextColorCustom, and has no load method.
         */
        public static class BlockStyle0BeanTemp implements Serializable {
            public int fontSize;
            public int isBold;
            public int textAlignment;
            public int fontsID;
            public int isQuote;
            public String textColor;


        }

        /**
         * Image-block style for rows whose text color is custom; it adds the isTextColorCustom
         * flag to the inherited fields.
         */
        public static class BlockStyle1Bean extends BlockStyle1BeanNone implements Serializable {
            @JsonAdapter(value = BooleanTypeAdapter.class)
            public boolean isTextColorCustom;

            /**
             * Overrides the parent's load with a narrower return type and reads the same four
             * columns itself, without calling super.load, before setting the flag. Changes to the
             * parent's columns must be repeated here.
             */
            @Override
            public BlockStyle1Bean load(Cursor cursor) {
                this.isTextColorCustom = cursor.getString(cursor.getColumnIndex("C_TEXT_COLOR_CUSTOM")).equals("1");
                this.height = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_IMAGE_HEIGHT")));
                this.width = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_IMAGE_WIDTH")));
                this.textAlignment = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_TEXT_ALIGNMENT")));
                this.textColor = cursor.getString(cursor.getColumnIndex("C_TEXT_COLOR"));
                return this;
            }
        }

        /**
         * Same as BlockStyle1BeanNone plus an int flag; the inherited load never sets that flag,
         * so it stays 0 unless assigned.
         */
        public static class BlockStyle1BeanTemp extends BlockStyle1BeanNone implements Serializable {
            public int isTextColorCustom;

        }

        /**
         * Image-block style without the custom-color flag; it is used directly when
         * C_TEXT_COLOR_CUSTOM is zero.
         */
        public static class BlockStyle1BeanNone implements Serializable {
            public int height;
            public int width;
            public int textAlignment;
            public String textColor;


            /**
             * The image height and width columns must hold integer text, or Integer.valueOf
             * throws.
             */
            public BlockStyle1BeanNone load(Cursor cursor) {
                this.height = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_IMAGE_HEIGHT")));
                this.width = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_IMAGE_WIDTH")));
                this.textAlignment = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_TEXT_ALIGNMENT")));
                this.textColor = cursor.getString(cursor.getColumnIndex("C_TEXT_COLOR"));
                return this;
            }
        }

        /**
         * Style for block type 2, holding image size plus stationery and global font settings.
         */
        public static class BlockStyle2Bean implements Serializable {
            public int height;
            public int width;
            public int stationeryID;
            public int globalFontsID;
            public int globalFontSize;

            /**
             * All five columns are parsed as integers, so every one must hold numeric text.
             */
            public BlockStyle2Bean load(Cursor cursor) {

                this.height = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_IMAGE_HEIGHT")));
                this.width = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_IMAGE_WIDTH")));
                this.stationeryID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_STATIONERY_ID")));
                this.globalFontsID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_GLOBAL_FONT_ID")));
                this.globalFontSize = Integer.valueOf(cursor.getString(cursor.getColumnIndex("C_GLOBAL_FONT_SIZE")));

                return this;
            }
        }
    }

    /**
     * 附图Bean
     */
    public static class BreakImgData extends NetBaseBean implements Serializable {

        /**
         * data maps each string key to a list of strings.
         */
        public HashMap<String, ArrayList<String>> data;
    }


    public static class AbsentImgData extends NetBaseBean implements Serializable {

        /**
         * data is a flat list of strings.
         */
        public ArrayList<String> data;
    }

    /**
     * Response to one chunk of a chunked image upload; the helpers below interpret the inherited
     * status field.
     */
    public static class ChuckUploadData extends NetBaseBean implements Serializable {
        public ChuckUploadBean data;

        public static class ChuckUploadBean implements Serializable {
            public String img_url;
        }


        /**
         * 图片分块上传是否成功
         */
        public boolean isPicSuccess() {

            // ERROR_MERGE also counts as success here, so a repeated image passes this check as
            // well as isRepitition.
            return this.status == NetBaseBean.SUCCESS_PART || this.status == NetBaseBean.ERROR_MERGE;
        }

        /**
         * 所有图片分块上传是否成功
         */
        public boolean isAllPicSuccess() {

            // Compares status with the literal 205 rather than with a NetBaseBean constant.
            return this.status == 205;
        }

        /**
         * 是否重复图片
         */
        public boolean isRepitition() {

            // True only for ERROR_MERGE, which isPicSuccess also accepts.
            return this.status == NetBaseBean.ERROR_MERGE;
        }
    }
    /**
     * data maps a string key to each image's url and file size.
     */
    public static class ImageInfoData extends NetBaseBean implements Serializable {

        public HashMap<String, ImageInfo> data;

        public static class ImageInfo implements Serializable {
            public String url;
            public long file_size;

        }
    }

    /**
     * 获取简讯不读条数响应
     */
    public static class MessageNotReadCount extends NetBaseBean implements Serializable {

        /**
         * The unread count is the bare integer in data.
         */
        public int data;

    }

    /**
     * data holds the content, title and display time of one message.
     */
    public static class MessageDetailData extends NetBaseBean implements Serializable {

        public static class MessageDetailBean implements Serializable {
            public String content;
            public String title;
            public String display_time;

        }

        public MessageDetailBean data;


    }

    /**
     * 消息中心列表bean
     */
    public static class MessageCenterListData extends NetBaseBean implements Serializable {


        public static class MessageCenterBean implements Serializable {
            public String message_id;
            /**
             * These flags use Gson's default boolean parsing, unlike beans elsewhere in the
             * document that attach BooleanTypeAdapter.
             */
            public boolean has_read;
            public boolean is_top;
            public String h5_url;
            public String send_time;
            public String title;
            public String summary;

        }

        /**
         * List of message entries for the message center.
         */
        public ArrayList<MessageCenterBean> data;

    }

    public static class ClubNotReadCount extends NetBaseBean implements Serializable {

        /**
         * Declares no fields, so no values inside data are kept after parsing.
         */
        public class ClubNotReadCountData {
        }

        public ClubNotReadCountData data;
    }

    /**
     * Adds no fields; only what NetBaseBean declares is read from the response.
     */
    public static class AcceptToken extends NetBaseBean implements Serializable {

    }

    /**
     * data lists the share status and its update time for each article id.
     */
    public static class ShareStatusDataList extends NetBaseBean implements Serializable {

        public ArrayList<ShareBean> data;

        public static class ShareBean implements Serializable {
            public String article_id;
            public String share_status;
            public String share_status_update_time;
        }

    }

    public static class ChangeShareStatusData extends NetBaseBean implements Serializable {

        /**
         * The payload type declares no fields, so no values inside data are kept.
         */
        public ChangeShareStatusPayload data;

        public static class ChangeShareStatusPayload {
        }
    }

    /**
     * 获取字库商店列表
     */
    public static class TypefaceStoreListData extends NetBaseBean implements Serializable {
        /**
         * Every field, including file_size, priority and has_bought, is a String here, while
         * NetPagerBean uses long, int and boolean for its matching fields.
         */
        public static class NetTypefaceBean implements Serializable {
            /**
             * 字体文件下载地址
             */
            public String file_url;
            /**
             * 字体文件大小
             */
            public String file_size;
            /**
             * 字体文件md5值
             */
            public String md5;
            /**
             * 字体作者
             */
            public String author;
            /**
             * 字体名称
             */
            public String name;
            /**
             * 字库字体常规名
             */
            public String regular_name;
            /**
             * 字体预览地址
             */
            public String preview_url;
            /**
             * 字库字体加粗预览名
             */
            public String pre_regular_name;
            /**
             * 字体的优先级
             */
            public String priority;
            /**
             * 字体是否购买成功
             */
            public String has_bought;
            /**
             * 字库字体加粗名
             */
            public String bold_name;
            /**
             * 商品id
             */
            public String goods_id;
        }

        /**
         * List of fonts in the store.
         */
        public ArrayList<NetTypefaceBean> data;
    }

    /**
     * 购买字库字体
     */
    public static class BuyFontData extends NetBaseBean implements Serializable {
        /**
         * data carries the file url returned after buying a font.
         */
        public static class BuyFontBean implements Serializable{
            public String file_url;
        }

        public BuyFontBean data;
    }

    /**
     * 字体购买地址获取
     */
    public static class PurchaseGoodData extends NetBaseBean implements Serializable {
        /**
         * data carries a single file_url string.
         */
        public static class PurchaseGoodBean implements Serializable{
            public String file_url;
        }

        public PurchaseGoodBean data;
    }

    /**
     * List of items with file, price-related and preview fields, parsed with typed values.
     */
    public static class PagerData extends NetBaseBean implements Serializable {

        public static class NetPagerBean implements Serializable {
            public String file_url;
            /**
             * file_size goes through LongTypeAdapter and has_bought through BooleanTypeAdapter,
             * unlike the string fields in NetTypefaceBean.
             */
            @JsonAdapter(value = LongTypeAdapter.class)
            public long file_size;
            public String md5;
            public String author;
            public String name;
            public int goods_id;
            public String preview_url;
            public int priority;
            @JsonAdapter(value = BooleanTypeAdapter.class)
            public boolean has_bought;

        }

        public ArrayList<NetPagerBean> data;
    }
}
