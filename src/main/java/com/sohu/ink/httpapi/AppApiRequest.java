package com.sohu.ink.httpapi;

import com.sohu.library.common.util.FileUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AppApiRequest implements Serializable {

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
}
