/*
 * Serializable response beans whose public snake_case fields match the keys of HTTP JSON
 * responses; the nested types are only grouped under this holder. App server results extend
 * NetBaseBean and carry their payload in a nested data object. WeChat results extend
 * WeiXinBaseBean, so every one of them also has errcode and errmsg. AppApiRequest passes the
 * WeiXin classes as the response type for each WeChat call.
 */
package com.sohu.ink.httpapi;

import com.sohu.library.inkapi.beans.netbean.NetBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds no state of its own; it only scopes the nested bean types.
 */
public class AppApiBeans implements Serializable {

	/**
	 * InkLaunchImage获取闪屏
	 */
	public static class InkLaunchImageData extends NetBaseBean implements Serializable {
		/**
		 * Payload object; it stays null until a response fills it.
		 */
		public InkLaunchImage data;

		/**
		 * Launch-screen image with a display window given by start_time and end_time and a display
		 * length.
		 */
		public static class InkLaunchImage implements Serializable {
			public String img_url;
			public long start_time;
			public long end_time;
			public long display_millisecond;
		}
	}

	/**
	 * InkPassportGidData获取用户注册自动化登陆用户标识
	 */
	public static class InkPassportGidData extends NetBaseBean implements Serializable {
		public PassportGid data;

		public static class PassportGid implements Serializable {
			public String gid;
		}
	}

	/**
	 * Promo result wrapper, with a guid and a campaign name in its payload.
	 */
	public static class InkPromoData extends NetBaseBean implements Serializable {
		public InkPromo data;

		public static class InkPromo implements Serializable {
			public String guid;
			public String campaign_name;
		}
	}

	/**
	 * 微信
	 *
	 */
	public static class WeiXinBaseBean implements Serializable {
		/**
		 * Each WeiXin bean declares the same serialVersionUID, which only has to stay stable per
		 * class for Java serialization to read older streams.
		 */
		private static final long serialVersionUID = 5468335797443850679L;

		/**
		 * Inherited by every WeiXin bean, so an error response can be read through any of them;
		 * fields a response lacks keep Java defaults (0 or null).
		 */
		public int errcode;
		public String errmsg;
	}

	public static class WeiXinTokenData extends WeiXinBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;

		/**
		 * “access_token”: ” ACCESS_TOKEN ”,
		 * “expires_in”: 7200,
		 * “refresh_token”: ” REFRESH_TOKEN ”,
		 * “openid”: ” OPENID ”,
		 * “scope”: ” SCOPE ”,
		 * “unionid”: ” UNIONID ”
		 */
		public String access_token;
		public int expires_in;
		public String refresh_token;
		public String openid;
		public String scope; //用户授权的作用域，使用逗号（,）分隔
		public String unionid; //只有在用户将公众号绑定到微信开放平台帐号后，才会出现该字段。
	}

	/**
	 * Declares no fields, so a caller reads only the inherited errcode and errmsg.
	 */
	public static class WeiXinCheckTokenData extends WeiXinBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;

		/**
		 * errcode:0 token 有效
		 */
	}

	/**
	 * Repeats the token fields except unionid rather than extending WeiXinTokenData, so the two
	 * types are not assignable to each other.
	 */
	public static class WeiXinRefreshTokenData extends WeiXinBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;

		/**
		 * “access_token”:”ACCESS_TOKEN”,
		 * “expires_in”:7200,
		 * “refresh_token”:”REFRESH_TOKEN”,
		 * “openid”:”OPENID”,
		 * “scope”:”SCOPE”
		 */
		public String access_token;
		public int expires_in;
		public String refresh_token;
		public String openid;
		public String scope; //用户授权的作用域
	}

	public static class WeiXinUserInfoData extends WeiXinBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;

		/**
		 * unionid":"UNIONID",
		 * "openid": "OPENID"   普通用户的标识，对当前开发者帐号唯一
		 * "nickname": "NICKNAME",   普通用户昵称
		 * "sex": 0,                普通用户性别，1为男性，2为女性
		 * "province": "PROVINCE",           普通用户个人资料填写的省份
		 * "city": "CITY",            普通用户个人资料填写的城市
		 * "country": "COUNTRY",            国家，如中国为CN
		 * "headimgurl": "HEADIMGURL",  用户头像
		 * "privilege": [     普通用户特权信息，json 数组
		 * "PRIVILEGE1",  微信沃卡用户
		 * "PRIVILEGE2"	国信优图用户
		 * ]
		 */
		public String openid;
		public String nickname;
		public int sex;
		public String province;
		public String city;
		public String country;
		public String headimgurl;

		/**
		 * Declared as ArrayList, which is Serializable, so the bean stays serializable as a whole.
		 */
		public ArrayList<String> privilege;
		public String unionid; //只有在用户将公众号绑定到微信开放平台帐号后，才会出现该字段。
	}

	/**
	 * 获取用户注册生成passport_id数据请求返回
	 */
	public static class InkGetPassportIdData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public InkGetPassportIdBean data;

		/**
		 * Payload holding the passport_id created at registration.
		 */
		public static class InkGetPassportIdBean implements Serializable {
			private static final long serialVersionUID = 5468335797443850679L;
			public String passport_id;
		}
	}
}
