/*
 * Immutable holder for a single icon string set once at construction.
 */
package com.eltalor.autumnphotocollage.custom_elements;

public class GridViewItem {
    public final String icon;

    public GridViewItem(String icon) {
        super();
        this.icon = icon;
    }
}
