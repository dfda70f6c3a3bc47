/*
 * Holds one selection flag, false until setSelected changes it.
 */
package com.bravolix.co;

public class SelectableItem {

    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
