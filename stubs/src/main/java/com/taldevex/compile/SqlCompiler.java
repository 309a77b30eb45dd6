/*
 * Stand-in for the database engine: its SQL compiler, here only for CREATE [UNIQUE] INDEX.
 */
package com.taldevex.compile;

import com.taldevex.cindex.CreateIndexStatement;
import com.taldevex.dbexcp.dbexcpException;

public class SqlCompiler {

    private String sql;

    public SqlCompiler(String sql) {
        this.sql = sql;
    }

    public Object compile() throws dbexcpException {
        if (!sql.trim().matches("(?is)CREATE\\s+(UNIQUE\\s+)?INDEX\\s.*")) {
            throw new dbexcpException(0, "The stand-in compiles only CREATE INDEX: " + sql, "42000", 0);
        }
        return new CreateIndexStatement(sql);
    }
}
