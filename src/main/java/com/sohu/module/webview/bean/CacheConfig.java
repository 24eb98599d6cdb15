/*
 * Holds the offline H5 package configuration: a version number plus a map from each entry key to
 * an ItemConfig. parseJson fills it from a JSON object whose top-level "version" holds a long and
 * whose other keys each hold an item object. toString writes the same shape back, so its output
 * can be passed to parseJson again. Lookups return null until a parse has succeeded.
 */
package com.sohu.module.webview.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config bean of the h5 offline cache
 */

public class CacheConfig implements Serializable {
    /**
     * Null before any parse and after a failed one; getItemConfig and getAllCacheKey then both
     * return null.
     */
    private HashMap<String, ItemConfig> configMap;

    public long getVersion() {
        return version;
    }

    /**
     * config version
     */
    private long version;

    public ItemConfig getItemConfig(String key) {
        return configMap == null ? null : configMap.get(key);
    }

    public String[] getAllCacheKey() {
        return configMap == null ? null : configMap.keySet().toArray(new String[0]);
    }

    public void parseJson(String jsonString) {
        try {
            // The map is replaced before parsing, so earlier entries are dropped even when parsing
            // fails, and any JSON error sets it to null instead of keeping a partly filled map.
            configMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(jsonString);
            this.version = jsonObject.getLong("version");
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String className = (String) iterator.next();
                if (!className.equals("version")) {
                    // isUpdateSuccess is optional and defaults to false, but the four string
                    // fields are required, so an item missing any of them makes getString throw
                    // and the whole config becomes null. For example {"version":3,"a":{...}} gives
                    // version 3 and one entry under key a.
                    boolean isSuccess = jsonObject.getJSONObject(className).has("isUpdateSuccess") && jsonObject.getJSONObject(className).getBoolean("isUpdateSuccess");
                    configMap.put(className, new ItemConfig(jsonObject.getJSONObject(className).getString("packageName"), jsonObject.getJSONObject(className).getString("packageVersion"), jsonObject.getJSONObject(className).getString("zipUrl"), jsonObject.getJSONObject(className).getString("pathRegExp"), isSuccess));
                }
            }
        } catch (JSONException e) {
            configMap = null;
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Returns null rather than text when no config is loaded, so callers must check for null
        // before storing the result.
        if (configMap == null)
            return null;

        try {
            JSONObject json = new JSONObject();
            json.put("version", this.version);
            Set<String> keys = configMap.keySet();
            for (String key : keys)
                json.put(key, configMap.get(key).toJSONObject());

            return json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static class ItemConfig implements Serializable {
        /**
         * package name of the h5 zip
         */
        public String packageName;
        /**
         * expected checksum of the zip file
         */
        public String packageVersion;
        /**
         * the file download url
         */
        public String zipUrl;
        /**
         * regular expression whose first group is the file path inside the package
         */
        public String pathRegExp;
        public boolean isUpdateSuccess;

        public ItemConfig(String packageName, String packageVersion, String zipUrl, String pathRegExp, boolean isUpdateSuccess) {
            this.packageName = packageName;
            this.packageVersion = packageVersion;
            this.zipUrl = zipUrl;
            this.pathRegExp = pathRegExp;
            this.isUpdateSuccess = isUpdateSuccess;
        }

        public JSONObject toJSONObject() {

            JSONObject json = new JSONObject();
            try {
                json.put("packageName", this.packageName);
                json.put("packageVersion", this.packageVersion);
                json.put("zipUrl", this.zipUrl);
                json.put("pathRegExp", this.pathRegExp);
                json.put("isUpdateSuccess", this.isUpdateSuccess);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json;
        }
    }

}
