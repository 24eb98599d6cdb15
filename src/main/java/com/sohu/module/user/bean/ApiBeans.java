/*
 * Groups the user module's plain data holders as static nested classes with public fields and no
 * behaviour. Most extend NetBaseBean and carry their payload in a nested data object. The QQ,
 * WeiXin and WeiBo holders instead use their own small error base classes, and their subclasses
 * inherit those error fields. Every holder here that declares a serialVersionUID uses the same
 * value. Classes without one get a value that Java computes from their shape, so adding or
 * removing fields changes it.
 */
package com.sohu.module.user.bean;

import com.sohu.library.inkapi.beans.netbean.NetBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiBeans {

	/**
	 * Passport login result: the nested bean puts the user's id, nick, avator, sex, passport,
	 * appSessionToken and the needSetPwd flag together under data.
	 */
	public static class PassportLoginData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public PassportLoginBean data;

		public static class PassportLoginBean implements Serializable {
			private static final long serialVersionUID = 5468335797443850679L;
			public String user_id;
			public String avator;
			public String nick;
			public int sex;
			public boolean needSetPwd;
			public String passport;
			public String appSessionToken;
		}
	}

	/**
	 * Result of the follow-up server login: it pairs a user_id with new_user, which is held as an
	 * int rather than a boolean.
	 */
	public static class InkServerLoginData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public InkLoginAfterPassportBean data;

		public static class InkLoginAfterPassportBean implements Serializable {
			private static final long serialVersionUID = 5468335797443850679L;
			public String user_id;
			public int new_user;// 是否是新用户
		}
	}

	public static class InkGetPassportIdData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public InkGetPassportIdBean data;

		public static class InkGetPassportIdBean implements Serializable {
			private static final long serialVersionUID = 5468335797443850679L;
			public String passport_id;
		}
	}

	public static class InkPromoData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public InkPromo data;

		public static class InkPromo implements Serializable {
			public String guid;
			public String campaign_name;
		}
	}

	/**
	 * Unlike most holders here, data is a plain String rather than a nested object.
	 */
	public static class JsCodeData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public String data;
	}

	/**
	 * Has no data field: token, user_id and user_info sit directly on the holder, and UserInfo
	 * lists one field per contact and oauth identifier.
	 */
	public static class LoginData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public String token;
		public String user_id;
		public UserInfo user_info;

		public static class UserInfo implements Serializable {
			private static final long serialVersionUID = 5468335797443850679L;

			public String user_id;
			public String email;
			public String phone;
			public String date_joined;
			public String oauth_wechat_id;
			public String oauth_qq_id;
			public String oauth_weibo_id;
		}
	}

	public static class RegisterData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public UserId data;

		public static class UserId implements Serializable {
			public String user_id;
		}
	}

	/**
	 * The profile payload holds nickname, avatar_url and an int array profile_default next to the
	 * contact fields.
	 */
	public static class UserData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public Data data;

		public static class Data implements Serializable {
			public String user_id;
			public String email;
			public String phone;
			public String nickname;
			public String avatar_url;
			public int[] profile_default;
		}
	}

	public static class ImageCodeData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public ImageCode data;

		public static class ImageCode implements Serializable {
			private static final long serialVersionUID = 5468335797443850679L;
			public String mime;
			public String content;
		}
	}

	/**
	 * Nests two holders: UpdateData names the new version and points to a ButtonData with title,
	 * content, the yes and no labels and a type.
	 */
	public static class NeedUpdateData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public UpdateData data;

		public static class UpdateData implements Serializable {
			public String new_version;
			public ButtonData button;
		}

		public static class ButtonData implements Serializable {
			public String title;
			public String content;
			public String yes;
			public String no;
			public String type;
		}
	}

	public static class VersionData extends NetBaseBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public VersionInfo data;

		public static class VersionInfo {
		}
	}

	/**
	 * Holds the error fields so that QQUnionIdData inherits them next to client_id, openid and
	 * unionid; neither class extends NetBaseBean.
	 */
	public static class QQUnionIdBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public int error;
		public String error_description;
	}

	public static class QQUnionIdData extends QQUnionIdBean implements Serializable {
		private static final long serialVersionUID = 5468335797443850679L;
		public String client_id;
		public String openid;
		public String unionid;
	}

	/**
	 * Holds the shared errcode and errmsg base for WeiXinUserInfoData; it is independent of
	 * NetBaseBean and declares no serialVersionUID.
	 */
	public static class WeiXinBaseBean implements Serializable {
		public int errcode;
		public String errmsg;
	}

	public static class PassPortCookies extends NetBaseBean implements Serializable{

		/**
		 * Cookie key constants: COOKIE_KEY_GID has no matching field in PassPortCookie, and the
		 * passport field has no key constant here.
		 */
		public static  final String COOKIE_KEY_SSTOKEN = "sstoken";
		public static final String COOKIE_KEY_PPINF = "ppinf";
		public static final String COOKIE_KEY_PPSMU = "ppsmu";
		public static final String COOKIE_KEY_PPRDIG = "pprdig";
		public static final String COOKIE_KEY_GID = "gidinf";

		public PassPortCookie data;



		public static class PassPortCookie implements Serializable{
			public String passport;
			public String ppinf;
			public String ppsmu;
			public String pprdig;

		}


	}

	public static class WeiXinUserInfoData extends WeiXinBaseBean implements Serializable {
		public String openid;
		public String nickname;
		public int sex;
		public String province;
		public String city;
		public String country;
		public String headimgurl;
		public ArrayList<String> privilege;
		public String unionid;
	}

	/**
	 * Here error_code is a String, unlike the int error fields in the QQ and WeiXin bases.
	 */
	public static class WeiBoBaseData implements Serializable {
		public String error_code;
		public String request;
		public String error;

	}

	public static class WeiBoUserInfoData extends WeiBoBaseData implements Serializable {
		/**
		 * The id is held as a long, and idstr is kept as a separate String field.
		 */
		public long id;
		public String idstr;
		public String screen_name;
		public String name;
		public String avatar_large;
	}

	public static class CheckHasRegisteredData extends NetBaseBean implements Serializable {
		public RegisteredData data;

		/**
		 * Holds one int per identifier kind, covering phone and email and matching the three oauth
		 * fields of LoginData.UserInfo.
		 */
		public static class RegisteredData implements Serializable {
			public int phone;
			public int email;
			public int oauth_wechat_id;
			public int oauth_qq_id;
			public int oauth_weibo_id;
		}
	}

}
