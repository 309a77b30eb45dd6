/*
 * Stand-in for the database engine: commits the engine's own transaction on the current database.
 */
package com.taldevex.transxn;

import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.session.sessionManager;

public class transxnCommit {

    public void execute() throws dbexcpException {
        sessionManager.getCurrentDatabase().execute("COMMIT");
    }
}
