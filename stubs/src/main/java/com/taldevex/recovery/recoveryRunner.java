/*
 * Stand-in for the database engine: recovers the current database. HSQLDB opens its files, which
 * replays its log, and a checkpoint writes the recovered state.
 */
package com.taldevex.recovery;

import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.session.sessionManager;

public class recoveryRunner {

    private static recoveryRunner instance = new recoveryRunner();

    public static recoveryRunner getInstance() {
        return instance;
    }

    public void recover() throws dbexcpException {
        sessionManager.getCurrentDatabase().execute("CHECKPOINT");
    }
}
