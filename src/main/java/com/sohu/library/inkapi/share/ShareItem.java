/*
 * One share target: the id reported on click, an icon resource and a label.
 */
package com.sohu.library.inkapi.share;

public class ShareItem {
    public int id;
    public int iconResId;
    public String text;

    public ShareItem(int id, int iconResId, String text) {
        this.id = id;
        this.iconResId = iconResId;
        this.text = text;
    }

    /**
     * Equal ids make items equal, so list contains, indexOf and remove match by id.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ShareItem) {
            return id == ((ShareItem) o).id;
        }
        return super.equals(o);
    }
}
