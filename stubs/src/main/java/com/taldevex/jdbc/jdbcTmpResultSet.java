/*
 * Stand-in for the database engine: a buffer of result rows held in memory. Rows count from 0,
 * columns from 1; binary values are held as bytes, others as strings, SQL NULL as null.
 */
package com.taldevex.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class jdbcTmpResultSet {

    private Vector rows = new Vector();

    /**
     * Copies the rows of the result set, from its current position to its end.
     */
    public jdbcTmpResultSet(ResultSet resultSet) throws SQLException {
        int columns = resultSet.getMetaData().getColumnCount();

        while (resultSet.next()) {
            Vector row = new Vector();

            for (int i = 1; i <= columns; i++) {
                row.addElement(getTmpColumn(resultSet, i));
            }
            rows.addElement(row);
        }
    }

    /**
     * The value of a column of the result set's current row, as the buffer holds it.
     */
    public static Object getTmpColumn(ResultSet resultSet, int column) throws SQLException {
        switch (resultSet.getMetaData().getColumnType(column)) {
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return resultSet.getBytes(column);
        default:
            return resultSet.getString(column);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    private Object getValue(int row, int column) {
        return ((Vector) rows.elementAt(row)).elementAt(column - 1);
    }

    public byte[] getBytesAtRow(int row, int column) {
        Object value = getValue(row, column);
        return value instanceof String ? ((String) value).getBytes() : (byte[]) value;
    }

    public String getStringAtRow(int row, int column) {
        Object value = getValue(row, column);

        if (value instanceof byte[]) {
            StringBuffer hex = new StringBuffer();
            byte[] bytes = (byte[]) value;

            for (int i = 0; i < bytes.length; i++) {
                hex.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
                hex.append(Character.forDigit(bytes[i] & 0xF, 16));
            }
            return hex.toString();
        }
        return (String) value;
    }

    public void setValueAt(Object value, int row, int column) {
        ((Vector) rows.elementAt(row)).setElementAt(value, column - 1);
    }

    public void deleteRow(int row) {
        rows.removeElementAt(row);
    }

    public void appendRow(Vector row) {
        rows.addElement(row);
    }
}
