/*
 * Maps a navigation direction constant to a pair of animation resource ids, for opening a page and
 * for closing it, and converts navigation parameters between a map and the URI-encoded JSON string
 * carried in a "json" query parameter. Every method is static and stateless. encodeJsonParams
 * produces the string that parseJsonParams reads back once the URI decodes the query value. Each
 * animation method returns a two-element array: the enter animation first, then the exit
 * animation.
 */
package com.sohu.library.inkapi.navigation;

import android.net.Uri;
import android.text.TextUtils;

import com.sohu.library.common.json.GsonUtils;
import com.sohu.library.inkapi.R;

import java.util.HashMap;

/**
 * Help to calculate go/back animation
 */
public class AnimationResolver {
    /**
     * Always returns a map, never null. A null URI, a missing or empty "json" parameter, or a
     * parse that throws all yield an empty map.
     */
    public static HashMap<String, String> parseJsonParams(Uri uri) {
        if (uri == null) {
            return new HashMap<>();
        }

        HashMap<String, String> hashMap = new HashMap<>();

        String json = uri.getQueryParameter("json");
        if (!TextUtils.isEmpty(json)) {
            try {
                // If parsing throws, hashMap keeps the empty map assigned above.
                hashMap = GsonUtils.parseMap(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return hashMap;
    }

    /**
     * Returns null for a null map. Otherwise it returns the map as JSON, percent-encoded so it can
     * sit in a query string.
     */
    public static String encodeJsonParams(HashMap<String, String> hashMap) {
        if (hashMap == null) {
            return null;
        }

        return Uri.encode(GsonUtils.mapToJson(hashMap));
    }

    /**
     * direction must not be null, since a switch on a null String throws. Unknown values fall back
     * to the fade pair.
     */
    public static int[] getOpenAnims(String direction) {
        int in, out;
        switch (direction) {
            case ActivityNavigator.LEFT_IN_RIGHT_OUT:
                in = R.anim.lib_inkapi_in_from_left;
                out = R.anim.lib_inkapi_out_to_right;
                break;
            case ActivityNavigator.RIGHT_IN_LEFT_OUT:
                in = R.anim.lib_inkapi_in_from_right;
                out = R.anim.lib_inkapi_out_to_left;
                break;
            case ActivityNavigator.FADE_IN_FADE_OUT:
                in = R.anim.lib_inkapi_activity_fade_in;
                out = R.anim.lib_inkapi_activity_fade_out;
                break;
            // Slides the new page up from the bottom and pairs it with the lib_inkapi_anim_fake
            // exit.
            case ActivityNavigator.BOTTOM_IN:
                in = R.anim.lib_inkapi_in_from_bottom;
                out = R.anim.lib_inkapi_anim_fake;
                break;
            default:
                in = R.anim.lib_inkapi_activity_fade_in;
                out = R.anim.lib_inkapi_activity_fade_out;
                break;
        }

        return new int[]{in, out};
    }

    /**
     * Mirrors getOpenAnims, so a page closes by reversing its opening motion. For example,
     * LEFT_IN_RIGHT_OUT opens with in-from-left/out-to-right and closes with
     * in-from-right/out-to-left.
     */
    public static int[] getCloseAnims(String direction) {
        int in, out;
        switch (direction) {
            case ActivityNavigator.LEFT_IN_RIGHT_OUT:
                in = R.anim.lib_inkapi_in_from_right;
                out = R.anim.lib_inkapi_out_to_left;
                break;
            case ActivityNavigator.RIGHT_IN_LEFT_OUT:
                in = R.anim.lib_inkapi_in_from_left;
                out = R.anim.lib_inkapi_out_to_right;
                break;
            case ActivityNavigator.FADE_IN_FADE_OUT:
                in = R.anim.lib_inkapi_activity_fade_in;
                out = R.anim.lib_inkapi_activity_fade_out;
                break;
            case ActivityNavigator.BOTTOM_IN:
                in = 0;
                out = R.anim.lib_inkapi_out_to_bottom;
                break;
            default:
                in = R.anim.lib_inkapi_activity_fade_in;
                out = R.anim.lib_inkapi_activity_fade_out;
                break;
        }

        return new int[]{in, out};
    }
}
