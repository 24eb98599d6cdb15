/*
 * Serializable data holders that native code returns to H5 pages. They are a status, msg and data
 * envelope that renders itself as JSON through GsonUtils, the current user's identity and request
 * headers, and the channel a share went to. The outer class has a private constructor and only
 * nests these types.
 */
package com.sohu.module.webview.bean;

import com.google.gson.JsonElement;
import com.sohu.library.common.json.GsonUtils;

import java.io.Serializable;
import java.util.HashMap;

public final class ResponseBeans implements Serializable {


    private ResponseBeans() {
    }

    //------------------- Response -----------------------

    /**
     * H5 Response data structure
     */
    public static class H5Response implements Serializable {
        public int status;
        public String msg;
        /**
         * Stays null when the no-argument constructor is used, so such a response carries no
         * payload until data is set.
         */
        public JsonElement data = null;


        public H5Response() {
        }

        public H5Response(int status, String msg, JsonElement data) {
            this.status = status;
            this.msg = msg;
            this.data = data;
        }

        @Override
        public String toString() {
            return GsonUtils.toJson2(this);
        }
    }

    /**
     * User data returned to H5
     */
    public static class UserData implements Serializable {
        public String nickname;
        public String user_id;
        public String token;
        public String device_id;
        public boolean has_bind_phone;
        public JsonElement headers;

        public UserData() {

        }

        public UserData(String nickname, String user_id, String token, String device_id, boolean has_bind_phone,
                        HashMap<String, String> headerMap) {
            super();
            this.nickname = nickname;
            this.user_id = user_id;
            this.token = token;
            this.device_id = device_id;
            this.has_bind_phone = has_bind_phone;
            // The header map is turned into a JsonElement tree, so it is stored and serialized
            // together with the other fields.
            this.headers = GsonUtils.toJsonTree2(headerMap);
        }

        @Override
        public String toString() {
            // Omits headers, so logging this value does not print the header map.
            return "UserData{nickname='" + nickname + "', user_id='" + user_id + "', token='" + token + "', device_id='"
                    + device_id + "', has_bind_phone=" + has_bind_phone + "}";
        }
    }

    /**
     * share callback
     */
    public static class ShareCallBackData implements Serializable {
        public String channel;

        public ShareCallBackData(String channel) {
            this.channel = channel;
        }
    }

}
