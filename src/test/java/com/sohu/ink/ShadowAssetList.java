package com.sohu.ink;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric 4.18.1 lists the files nested in an asset folder as its entries ("pagers" gives "pager_-3/config.json");
 * a device lists the folder's own entries only ("pager_-3"), which the app's database seeding relies on.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        // Only the first path segment is kept and repeats are dropped, so "pager_-3/config.json"
        // and "pager_-3/header.png" give one "pager_-3". A null listing stays null.
        return names == null ? null : Arrays.stream(names).map(n -> n.split("/")[0]).distinct().toArray(String[]::new);
    }
}
