/*
 * Stand-in for the database engine: privilege checks, on HSQLDB's users and roles.
 */
package com.taldevex.syscat;

import org.hsqldb.rights.Grantee;

public class syscatPrivileges {

    /**
     * Whether the user, or the role it acts in (null for none), has the administrator's rights.
     */
    public static boolean isAdministrator(Grantee user, Grantee role) {
        return user.isAdmin() || (role != null && role.isAdmin());
    }
}
