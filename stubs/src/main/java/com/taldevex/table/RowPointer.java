/*
 * Stand-in for the database engine: the place of a row, its data page and its slot there.
 */
package com.taldevex.table;

import com.taldevex.buffer.FieldValue;

public class RowPointer {

    private int pageId;
    private int slot;

    /**
     * The row pointer kept in a key field.
     */
    public RowPointer(FieldValue field) {
        pageId = field.getRowPointer()[0];
        slot = field.getRowPointer()[1];
    }

    public int getPageId() {
        return pageId;
    }

    public int getSlot() {
        return slot;
    }

    public boolean equals(Object other) {
        return other instanceof RowPointer && ((RowPointer) other).pageId == pageId && ((RowPointer) other).slot == slot;
    }

    public int hashCode() {
        return pageId * 31 + slot;
    }
}
