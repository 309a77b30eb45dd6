/*
 * Stand-in for the database engine: page zero of a database file.
 */
package com.taldevex.dpage;

import com.taldevex.cache.cachePage;

public class dpageZero extends cachePage {

    public dpageZero(int pageId) {
        super(pageId);
    }
}
