/*
 * Stand-in for the database engine: whether the database files are being recovered.
 */
package com.taldevex.file;

public class fileRecoveryState {

    private static fileRecoveryState instance = new fileRecoveryState();

    private boolean recovering = false;

    public static fileRecoveryState getInstance() {
        return instance;
    }

    public void setRecovering(boolean recovering) {
        this.recovering = recovering;
    }
}
