/*
 * Stand-in for the database engine: its checkpoints, which HSQLDB does for the current database.
 */
package com.taldevex.ckpoint;

import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.session.sessionManager;
import java.sql.SQLException;

public class ckpointManager {

    private static ckpointManager instance = new ckpointManager();

    public static ckpointManager getCkpointManager() {
        return instance;
    }

    /**
     * HSQLDB runs its own checkpoints: the stand-in has no checkpoint thread to start.
     */
    public void start(boolean recover) {
    }

    public void checkpoint(boolean wait) throws dbexcpException {
        sessionManager.getCurrentDatabase().execute("CHECKPOINT");
    }
}
