package com.taldevex.tools;

/**
 * One statement run while STATISTICS is on: its text, the rows it gave and the time it took.
 */
public class StatisticEntry {

    /**
     * All three values are set once in the constructor and there are no setters, so an entry never
     * changes.
     */
    private String sqlText;
    private int rowCount;
    private long elapsedMillis;

    public StatisticEntry(String sqlText, int rowCount, long elapsedMillis) {
        this.sqlText = sqlText;
        this.rowCount = rowCount;
        this.elapsedMillis = elapsedMillis;
    }

    public String getSqlText() {
        return sqlText;
    }

    public int getRowCount() {
        return rowCount;
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }
}
