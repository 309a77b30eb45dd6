/*
 * Stand-in for the database engine: a table from int keys to int values.
 */
package com.taldevex.collxn;

import java.util.Hashtable;

public class collxnIntToIntHashtable {

    public static final int NOT_FOUND = Integer.MIN_VALUE;

    private Hashtable table;

    public collxnIntToIntHashtable(int initialCapacity) {
        table = new Hashtable(Math.max(initialCapacity, 1));
    }

    public int get(int key) {
        Integer value = (Integer) table.get(new Integer(key));
        return (value == null) ? NOT_FOUND : value.intValue();
    }

    public void put(int key, int value) {
        table.put(new Integer(key), new Integer(value));
    }
}
