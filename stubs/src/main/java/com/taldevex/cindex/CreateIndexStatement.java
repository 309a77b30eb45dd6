/*
 * Stand-in for the database engine: CREATE [UNIQUE] INDEX name ON table (columns), which HSQLDB
 * does in place of the index of that name (dropped first). The index page size means nothing to
 * HSQLDB and is dropped.
 */
package com.taldevex.cindex;

import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.session.sessionManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateIndexStatement {

    private String sql;
    private String indexName;

    public CreateIndexStatement(String sql) {
        this.sql = sql;
    }

    public void prepare() throws dbexcpException {
        Matcher m = Pattern.compile("(?is)\\s*CREATE\\s+(UNIQUE\\s+)?INDEX\\s+(.+?)\\s+ON\\s.*").matcher(sql);
        if (!m.matches()) {
            throw new dbexcpException(0, "Not a CREATE INDEX statement: " + sql, "42000", 0);
        }
        indexName = m.group(2);
        sql = sql.replaceFirst("(?is)\\s+INDEX\\s+PAGESIZE\\s+\\d+\\s*K?\\s*$", "");
    }

    public void execute() throws dbexcpException {
        sessionManager.getCurrentDatabase().execute("DROP INDEX " + indexName + " IF EXISTS");
        sessionManager.getCurrentDatabase().execute(sql);
    }
}
