/*
 * Holder pairing a menu entry's title text with an icon resource id.
 */
package com.bravolix.co;

public class ItemMenu {
    public String title;
    public int iconRes;

    public ItemMenu(String t, int ir) {
        title = t;
        iconRes = ir;
    }
}
