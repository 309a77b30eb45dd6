/*
 * Stand-in for the database engine: the btrees of the system catalog, whose control pages the SCB
 * page holds.
 */
package com.taldevex.btree;

public class btreeCatalog {
}
