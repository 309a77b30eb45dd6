/*
 * Stand-in for the database engine: its checked exception, carrying an engine error code and the
 * SQLException that reports it.
 */
package com.taldevex.dbexcp;

import java.sql.SQLException;

public class dbexcpException extends Exception {

    private int code;
    private String sqlState;

    public dbexcpException(int code) {
        this(code, "Database error " + code, "XX000", code);
    }

    public dbexcpException(int code, String message) {
        this(code, message, "XX000", code);
    }

    public dbexcpException(int code, Object[] args) {
        this(code, "Database error " + code + ((args == null || args.length == 0 || args[0] == null) ? "" : ": " + args[0]),
             "XX000", code);
    }

    public dbexcpException(int code, String message, String sqlState, int vendorCode) {
        super(message);
        this.code = vendorCode;
        this.sqlState = sqlState;
    }

    public SQLException getSQLException() {
        return new SQLException(getMessage(), sqlState, code);
    }

    public String getSQLMessage() {
        return getMessage();
    }
}
