/*
 * Serializable data holder for a page: a name, header, middle and footer entries with integer
 * heights, and color values kept as strings. It has no methods, so callers set and read the public
 * fields directly.
 */
package com.sohu.module.data.netrequest.netbean;

import java.io.Serializable;

public class PagerConfig implements Serializable {

    public String name;
    public String footer;
    public String header;
    public String textViewPlaceholderColor;

    public String textBlockTextColor;
    public String middle;
    public int headerHeight;
    public String draggingPlaceholderColor;
    public String borderColor;
    public String imageNoteBorderColor;
    public String draggingBorderColor;
    public String draggingImageBorderColor;
    public int middleHeight;

    public String imageNoteTextColor;
    public int footerHeight;
    public String dateColor;
    public String quoteLineColor;
    public String BTNChangeTitleBackgroundColor;

}
