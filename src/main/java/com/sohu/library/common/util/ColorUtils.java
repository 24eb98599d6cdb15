/*
 * Normalizes a hex color to #RRGGBB. For example, "0xff00" loses its 0x prefix, is zero-padded to
 * "00ff00" and returns "#00ff00".
 */
package com.sohu.library.common.util;

import android.text.TextUtils;

public class ColorUtils {

    ////****标准化颜色，必须以7位：#RRGGBB*****////
    public static String normalizeColor(String colorStr){
        if(!TextUtils.isEmpty(colorStr)){
            if (colorStr.startsWith("0x")) colorStr = colorStr.substring(2);
            while (colorStr.length() < 6) colorStr = "0" + colorStr;
            if (colorStr.length() == 6) colorStr = "#" + colorStr;
            // Input longer than six characters without a leading # falls through to the
            // empty-string result.
            if (colorStr.startsWith("#") && colorStr.length() == 7) return colorStr;
            return "";
        }
        // Null or empty input is returned unchanged.
        return colorStr;
    }
}
