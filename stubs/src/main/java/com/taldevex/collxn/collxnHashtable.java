/*
 * Stand-in for the database engine: its hash table, here java.util.Hashtable.
 */
package com.taldevex.collxn;

import java.util.Hashtable;

public class collxnHashtable extends Hashtable {
}
