/*
 * Stand-in for the database engine: its vector, enumerated by a collxnIEnumerator.
 */
package com.taldevex.collxn;

import java.util.Vector;

public class collxnVector extends Vector {

    public collxnVector(int initialCapacity) {
        super(initialCapacity);
    }

    public collxnIEnumerator elements() {
        return new collxnIEnumerator() {
            int next = 0;

            public boolean hasMoreElements() {
                return next < size();
            }

            // Past the last element this throws ArrayIndexOutOfBoundsException from elementAt,
            // unlike the enumeration from java.util.Vector's own elements(), which throws
            // NoSuchElementException.
            public Object nextElement() {
                return elementAt(next++);
            }

            public void releaseResources() {
            }
        };
    }
}
