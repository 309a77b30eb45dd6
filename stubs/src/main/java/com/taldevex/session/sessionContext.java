/*
 * Stand-in for the database engine: a session, here the HSQLDB session of a connection.
 */
package com.taldevex.session;

import org.hsqldb.Session;
import org.hsqldb.rights.Grantee;

public class sessionContext {

    private Session session;

    public sessionContext(Session session) {
        this.session = session;
    }

    public Grantee getUser() {
        return session.getUser();
    }

    /**
     * The role the session acts in, or null.
     */
    public Grantee getRole() {
        return session.getRole();
    }
}
