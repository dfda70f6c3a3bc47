/*
 * Holds a final title string and an int subtitle as an Item whose isSection always returns false.
 */
package com.bravolix.co;

public class EntryItem implements Item{

    public final String title;
    public final int subtitle;

    public EntryItem(String title, int subtitle){
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
