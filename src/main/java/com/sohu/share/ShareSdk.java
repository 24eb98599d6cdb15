/*
 * Hands image file paths to a separately installed client app through a VIEW intent whose URI is a
 * custom-scheme prefix followed by URL-encoded JSON text. shareImages checks the paths, builds the
 * JSON from the paths, the caller's extras and the credentials stored by setCredentials, saves the
 * listener and package name in static fields, then calls launchClientApp. launchClientApp checks
 * those values and the installed client's version code before opening the URI. Because all state
 * is static, setCredentials must run before a share, and each share replaces the stored listener.
 */
package com.sohu.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享SDK，可调用客户端的某些分享功能.
 */
public class ShareSdk {
	
	/**
	 * Filled only by setCredentials; launchClientApp reports code 6 while either is empty.
	 */
	private static  String appKey;
	private static  String appId;
	
	/**
	 * 设置注册的member appkey
	 * @param key member appkey
	 * @param id member id
	 */
	public static void setCredentials(String key, String id) {
		appKey = key;
		appId = id;
	}
	
	/**
	 * 分享图片到社交网络.<br>
	 * 
	 * 此方法已过时，建议使用的方法shareImages(Activity, String[], HashMap, ShareResultListener)
	 * @param activity 调用者的Activity实例.
	 * @param absolutePaths 图片文件的绝对路径集合.
	 * @param callback 分享结果的回调接口
	 */
	@Deprecated
	public static void shareImages(Activity activity, String[] absolutePaths, ShareResultListener callback) {
		shareImages(activity, absolutePaths, null, callback);
	}
	
	/**
	 * A null activity yields "", which launchClientApp then reports as code 6.
	 */
	private static final String packageNameOf(Activity activity) {
		if (activity == null) {
			return "";
		}
		
		return activity.getPackageName();
	}
	
	/**
	 * 分享图片到社交网络.<br>通过listener的回调则表示操作成功,否则代表是错误码.<br>
	 * 
	 * @param activity 调用者的Activity实例.
	 * @param absolutePaths 图片文件的绝对路径集合.
	 * @param exts 额外参数，可以null
	 * @param listener 分享结果的回调接口
	 */
	public static void shareImages(Activity activity, String[] absolutePaths, HashMap<String, String> exts, ShareResultListener listener) {
		// With a listener present, a null or empty path array reports code 3 and nothing is built
		// or launched.
		if (absolutePaths == null || absolutePaths.length == 0) {
			if (null != listener) {
				listener.onResult(SHARE_UNSUPPORT_FORMAT_OR_PARAM);
				return;
			}
		}
		
		packageName = packageNameOf(activity);
		
		// Quotes each path into a JSON array text, e.g. {"/a.jpg","/b.jpg"} gives
		// ["/a.jpg","/b.jpg"].
		final StringBuilder paths = new StringBuilder();
		paths.append("[");
		for (int i = 0; i < absolutePaths.length; i ++) {
			paths.append("\"");
			paths.append(absolutePaths[i]);
			paths.append("\"");
			if (i != absolutePaths.length - 1) {
				paths.append(",");
			}
		}
		paths.append("]");
		
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("picPath", paths.toString());
		// The extras go in before the fixed keys, so an extra named appId, type, appKey or
		// packageName is overwritten by the SDK's own value.
		if (null != exts) {
			map.putAll(exts);
		}
		map.put("appId", appId);
		map.put("type", "outterpic");
		map.put("appKey", appKey);
		map.put("packageName", packageName);
		
		final String jsonParam = toJson(map);
		
		// Stored statically so launchClientApp can report results.
		callback = listener;
		
		launchClientApp(activity, SHARE_PREFIX, jsonParam, VERSION_ACTIVITY_RESULT);
	}
	
	/**
	 * Writes each non-null entry as "key":"value", except values that start with [ and end with ]
	 * are written raw, so picPath stays a JSON array. Key order follows HashMap iteration. A null
	 * or empty map gives "".
	 */
	private static final String toJson(HashMap<String, String> params) {
		if (null == params || params.size() == 0) {
			return "";
		}
		
		StringBuilder string = new StringBuilder();
		string.append("{");
		
		int size = params.size();
		int i = 0;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			i ++;
			try {
				String key = entry.getKey();
				String value = entry.getValue();
				
				if (null == value) {
					continue;
				}
				
				string.append("\"");
				string.append(key);
				string.append("\":");
				
				if (value.startsWith("[") && value.endsWith("]")) {
					string.append(value);
				}
				else {
					string.append("\"");
					string.append(value);
					string.append("\"");
				}
					
				// i also counts null-valued entries skipped above; the comma depends on position
				// among all entries.
				if (i != size) {
					string.append(",");
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		
		string.append("}");
		
		return string.toString();
	}

	/**
	 * @param activity
	 * 					当前Activity实例，调用者传入
	 * @param prefix
	 * 					跳转协议前缀
	 * @param value
	 * 					跳入客户端app，传入的字符串
	 * @param version
	 * 					要求的最低客户端版本
	 */
	private static final void launchClientApp(Activity activity, String prefix, String value, int version) {
		
		// Any empty credential or package name reports code 6 before the package manager is
		// queried.
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(packageName)) {
			
			if (null != callback) {
				callback.onResult(SHARE_PARAM_ERROR);
			}
			
			return;
		}
		
		try {
			
			// getPackageInfo throws NameNotFoundException when the client is absent; the handler
			// below opens the web page and reports code 4.
			final PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(CLIENT_PKG, 0);
			if (packageInfo != null) {
				// A client whose versionCode is below the required minimum reports code 5 and
				// nothing is opened.
				if (packageInfo.versionCode < version) {
					if (null != callback) {
						callback.onResult(SHARE_VERSION_NOT_USE);
					}
				} else {
					// Only this branch launches the client. No success code is sent from this
					// class.
					startViewIntent(activity, ACTION_VIEW, prefix + URLEncoder.encode(value, "utf-8"));
				}
			} else {
				startViewIntent(activity, ACTION_VIEW, OFFICIAL_SITE_WEBPAGE);
				
				if (null != callback) {
					callback.onResult(SHARE_NOT_SUPPORT);
				}
			}
			
		} catch (final PackageManager.NameNotFoundException e) {
			startViewIntent(activity, ACTION_VIEW, OFFICIAL_SITE_WEBPAGE);
			
			if (null != callback) {
				callback.onResult(SHARE_NOT_SUPPORT);
			}
		} catch (final UnsupportedEncodingException e) {
			if (null != callback) {
				callback.onResult(SHARE_FAILED);
			}
		}
	}
	
	private static void startViewIntent(Activity activity, String action, String urlString) {
		final Intent intent = new Intent(action);
		final Uri uri = Uri.parse(urlString);
		intent.setData(uri);
		activity.startActivity(intent);
	}
	
	/**
	 * Two nulls are equal, exactly one null is unequal, otherwise String.equals decides.
	 */
	protected static boolean equalsSafe(String cs1, String cs2) {
        if (cs1 == null && cs2 == null) {
            return true;
        }
        if ((cs1 == null && cs2 != null) || (cs1 != null && cs2 == null)) {
        	return false;
        }
        return cs1.equals(cs2);
    }
	
	protected static ShareResultListener callback;
	protected static String packageName;
	/**
	 * Minimum client versionCode passed by shareImages to launchClientApp.
	 */
	private static final int VERSION_ACTIVITY_RESULT = 19;
	
	private static final String SHARE_PREFIX = "sohuhy://shareSDK/open/";
	private static final String CLIENT_PKG = "com.sohu.sohuhy";
	private static final String ACTION_VIEW = "android.intent.action.VIEW";
	private static final String OFFICIAL_SITE_WEBPAGE = "http://www.app.example/";
	
	/**
	 * Result codes sent to ShareResultListener.onResult, using the numbering documented on that
	 * interface.
	 */
	static final int SHARE_CANCEL = 2;
	static final int SHARE_NOT_SUPPORT = 4;
	static final int SHARE_UNSUPPORT_FORMAT_OR_PARAM = 3;
	static final int SHARE_SUCCESS = 1;
	static final int SHARE_FAILED = 0;
	static final int SHARE_VERSION_NOT_USE = 5;
	static final int SHARE_PARAM_ERROR = 6;
}
