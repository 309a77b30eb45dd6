package com.taldevex.util;

/**
 * A column of the index that utilCheckIndex checks: its column id, whether it holds characters,
 * and whether it sorts descending.
 */
public class ColumnSpec {

    int columnId;
    boolean isCharacter;
    boolean descending;

    /**
     * The fields are package-private, so classes in com.taldevex.util read them directly.
     */
    public ColumnSpec(int columnId, boolean isCharacter, boolean descending) {
        this.columnId = columnId;
        this.isCharacter = isCharacter;
        this.descending = descending;
    }
}
