/*
 * Response holders, each extending NetBaseBean and carrying its payload in a public data field;
 * UserData holds profile fields and ShareStatusDataList holds a list of article share states.
 */
package com.sohu.module.main.httpbean;

import com.sohu.library.inkapi.beans.netbean.NetBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MainApiBeans implements Serializable{

    public static class UserData extends NetBaseBean implements Serializable {
        /**
         * VersionData declares the same serialVersionUID value.
         */
        private static final long serialVersionUID = 5468335797443850679L;

        public Data data;

        public static class Data implements Serializable {
            public String user_id;
            public String nickname;
            public String avatar_url;
            public int[] profile_default;
            public String email;
            public String phone;
        }
    }

    public static class VersionData extends NetBaseBean implements Serializable {
        private static final long serialVersionUID = 5468335797443850679L;

        public VersionInfo data;

        public static class VersionInfo {
        }
    }

    public static class TokenData extends NetBaseBean implements Serializable {
        /**
         * No serialVersionUID is declared here, so serialization uses one computed from the class
         * structure, which changes when fields change.
         */
        public TokenInfo data;

        public static class TokenInfo {
        }
    }

    public static class ShareStatusDataList extends NetBaseBean implements Serializable {
        /**
         * Each ShareBean holds an article id, an int share status and its update time as a string.
         */
        public ArrayList<ShareBean> data;
        public static class ShareBean implements Serializable {
            public String article_id;
            public int share_status;
            public String share_status_update_time;
        }
    }

}
