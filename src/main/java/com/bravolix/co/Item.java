/*
 * Marks list entries that can report whether they are section headers.
 */
package com.bravolix.co;

public interface Item {
    public boolean isSection();
}
