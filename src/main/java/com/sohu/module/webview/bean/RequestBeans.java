/*
 * Serializable data holders for what H5 pages send to native code: a handler call with a callback
 * name and raw JSON params, share targets per channel, menu and submenu settings, and a local
 * proxy switch. Fields are public and set directly. H5Params keeps params as an untyped
 * JsonElement until a caller names the target class.
 */
package com.sohu.module.webview.bean;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.sohu.library.common.json.GsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class RequestBeans implements Serializable {

    //------------------- BusinessParams --------------------------
    /**
     * Parameters passed from H5
     */
    public static class H5Params implements Serializable {
        public String handler;
        public String callback_name;
        public JsonElement params;

        /**
         * Converts params into a business object of the given class
         */
        public <T> T getBusinessBean(Class<T> businessParamClass) {
            // Returns null when params is absent or no class is given, so a missing payload and a
            // missing type look the same to the caller.
            if (params != null && businessParamClass != null) {
                return GsonUtils.fromJsonElement(businessParamClass, params);
            }

            return null;
        }
    }


    /**
     * Message sharing
     */
    public static class H5ShareData implements Serializable {
        public ArrayList<String> channel_list;
        public ShareDest wechatTimeline;
        public ShareDest wechatMessage;
        public ShareDest QQ;
        public ShareDest weibo;
        public ShareDest copyLink;


        /**
         * where to share
         */
        public class ShareDest implements Serializable {
            public String title;
            public String description;
            public String url;
            public String media_type;
            public String thumb_url;
            public String content;
        }
    }

    /**
     * Menu configuration passed from H5
     */
    public static class MenuConfig implements Serializable {
        public String icon;
        public boolean redpoint;
        public String calljs;
        public ArrayList<SubMenuConfig> sub_menus;


        /**
         * Whether to have a submenu
         */
        public boolean hasSubMenus() {
            // A null list and an empty list both count as having no submenu.
            return sub_menus != null && sub_menus.size() > 0;
        }

        /**
         * Whether any submenu has an icon
         */
        public boolean hasSubIcon() {
            // Stops at the first submenu with a non-empty icon. For example, icons [null, "",
            // "a.png"] return true at the third entry, and no submenus at all returns false.
            if (hasSubMenus()) {
                for (SubMenuConfig subMenu : sub_menus) {
                    if (!TextUtils.isEmpty(subMenu.icon))
                        return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "MenuConfig{" +
                    "icon='" + icon + '\'' +
                    ", redpoint=" + redpoint +
                    ", calljs='" + calljs + '\'' +
                    ", sub_menus=" + sub_menus +
                    '}';
        }
    }

    public static class SubMenuConfig implements Serializable {
        public String icon;
        public boolean redpoint;
        public String text;
        public String calljs;

        @Override
        public String toString() {
            return "SubMenuConfig{" +
                    "icon='" + icon + '\'' +
                    ", redpoint=" + redpoint +
                    ", text='" + text + '\'' +
                    ", calljs='" + calljs + '\'' +
                    '}';
        }
    }

    public static class LocalProxy implements Serializable {
        public boolean is_open;

        @Override
        public String toString() {
            return "LocalProxy{" +
                    "is_open=" + is_open +
                    '}';
        }
    }


    public static class BindPhone implements Serializable {
    }

}
