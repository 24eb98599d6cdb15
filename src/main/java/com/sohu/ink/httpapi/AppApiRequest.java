/*
 * Builds the requests this app sends to the WeChat OAuth API and creates request signatures. The
 * public send methods each fix a WeChat path and the response bean, then pass alternating
 * key/value strings to sendWeiXin. sendWeiXin turns these into a query map and queues an async GET
 * on the shared HTTP pool of UserManager's syncManager. The result reaches the caller only through
 * its DownloadListener.
 */
package com.sohu.ink.httpapi;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.HttpClientHelper;
import com.sohu.library.common.download.PriorityTask;
import com.sohu.library.common.util.FileUtils;
import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.module.user.UserManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AppApiRequest implements Serializable {

	/**
	 * TreeMap iterates in ascending key order, so pairs join sorted and with no separator.
	 * Example: {b=2, a=1, sig=x}, suffix "S" gives hash("a=1b=2S"), then hash(thatHash +
	 * appSecret). An empty map signs just the suffix.
	 */
	static public String getSig(TreeMap<String, String> treeMap, String sulfix, String appSecret) {
		Set<Map.Entry<String, String>> entrys = treeMap.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
		String signature = "";
		Map.Entry<String, String> entry = null;
		String key = "";
		String value = "";
		while (iterator.hasNext()) {
			entry = iterator.next();
			key = entry.getKey();
			value = entry.getValue();
			// Skips any existing signature so the value never signs itself.
			if ("sig".equals(key)) {
				continue;
			}
			signature += key + "=" + value;
		}
		signature += sulfix;
		signature = FileUtils.hash(signature);
		signature += appSecret;
		signature = FileUtils.hash(signature);
		return signature;
	}

	/**
	 * Exchanges an OAuth code for an access token; grantType is sent as given.
	 */
	public static void sendGetWeiXinToken(String appId, String secret, String code, String grantType, DownloadListener<AppApiBeans.WeiXinTokenData> listener) {
		sendWeiXin("/sns/oauth2/access_token", AppApiBeans.WeiXinTokenData.class, listener, "appid", appId, "secret", secret, "code", code, "grant_type", grantType);
	}

	/**
	 * Asks WeChat whether the token is valid; the answer is in the inherited errcode.
	 */
	public static void sendCheckTokenIsInValid(String accessToken, String openId, DownloadListener<AppApiBeans.WeiXinCheckTokenData> listener) {
		sendWeiXin("/sns/auth", AppApiBeans.WeiXinCheckTokenData.class, listener, "access_token", accessToken, "openid", openId);
	}

	public static void sendRefreshToken(String appId, String grantType, String refreshToken, DownloadListener<AppApiBeans.WeiXinRefreshTokenData> listener) {
		sendWeiXin("/sns/oauth2/refresh_token", AppApiBeans.WeiXinRefreshTokenData.class, listener, "appid", appId, "grant_type", grantType, "refresh_token", refreshToken);
	}

	public static void sendGetWeiXinUserInfo(String accessToken, String openId, DownloadListener<AppApiBeans.WeiXinUserInfoData> listener) {
		sendWeiXin("/sns/userinfo", AppApiBeans.WeiXinUserInfoData.class, listener, "access_token", accessToken, "openid", openId);
	}

	/**
	 * params must alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on
	 * params[i + 1]. A repeated key keeps its last value.
	 */
	static <T> void sendWeiXin(String path, Class<T> cls, DownloadListener<T> listener, String... params) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		// Uses the shared components for the thread pool, HTTP client and call manager, so
		// UserManager must already be set up.
		AppComponents app = UserManager.getInstance().syncManager;
		app.getHttpThreadPoolManager().execute(4, HttpClientHelper.get(app.getDefHttpClient(), app.getHttpCallManager(), "weixin",
				InkConfig.serverUrl("https://api.weixin.qq.com" + path), null, map, cls, listener, PriorityTask.PRIORITY_NORMAL));
	}
}
