/*
 * Stand-in for the database engine: an enumeration that may hold resources until released.
 */
package com.taldevex.collxn;

import java.util.Enumeration;

public interface collxnIEnumerator extends Enumeration {

    public void releaseResources();
}
