package com.mixpanel.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public class d {
  // Returns the string stored under the key, or null when the key is missing or holds JSON null.
  public static String a(JSONObject jsonObject, String strKey) throws JSONException {
    if (!jsonObject.has(strKey) || jsonObject.isNull(strKey)) {
      return null;
    }

    return jsonObject.getString(strKey);
  }
}
