/*
 * Stand-in for the database engine: its transaction manager, here only the XA part the tools print.
 */
package com.taldevex.transxn;

public class transxnManager {

    private static transxnManager txnManager = new transxnManager();

    public static transxnManager getTxnManager() {
        return txnManager;
    }

    /**
     * The engine's own statements run each in a session of their own (databaseDatabase.execute),
     * ended by transxnCommit: there is nothing to start.
     */
    public void startTransaction() {
    }

    /**
     * The stand-in keeps no XA transactions: its text lists none.
     */
    public Object getXAManager() {
        return new Object() {
            public String toString() {
                return "Open XA transactions: 0";
            }
        };
    }
}
