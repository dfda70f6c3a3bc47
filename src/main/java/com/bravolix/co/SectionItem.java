/*
 * An Item marking a section header that carries only a title; isSection is always true.
 */
package com.bravolix.co;

public class SectionItem implements Item {

    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
