package com.taldevex.tools;

import com.taldevex.jdbc.jdbcTmpResultSet;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over the rows of a ResultSet, which it copies into a jdbcTmpResultSet. Subclasses
 * give the cell values and write changed rows back through resultSet.
 */
public abstract class BaseResultTableModel extends AbstractTableModel {

	ResultSet resultSet;

	ResultSetMetaData metaData;

	jdbcTmpResultSet tmpResultSet;

	/**
	 * Height of the table's rows; grows to the tallest image shown.
	 */
	int rowHeight;

	JTable jTable;

	public BaseResultTableModel(JTable jTable) {
		this.jTable = jTable;
		rowHeight = jTable.getRowHeight();
	}

	public void setResultSet(ResultSet resultSet) throws SQLException {
		this.resultSet = resultSet;
		metaData = resultSet.getMetaData();
		tmpResultSet = new jdbcTmpResultSet(resultSet);
		// Structure, not just data, changes, since the new result may have other columns.
		fireTableStructureChanged();
	}

	public void adjustRowHeight() {
		jTable.setRowHeight(rowHeight);
	}

	public int getColumnCount() {
		try {
			// Before setResultSet, metaData and tmpResultSet are null, so the table has no columns
			// and no rows.
			return metaData == null ? 0 : metaData.getColumnCount();
		} catch (SQLException sqle) {
			return 0;
		}
	}

	public int getRowCount() {
		return tmpResultSet == null ? 0 : tmpResultSet.getRowCount();
	}

	public String getColumnName(int nCol) {
		try {
			// Model columns count from 0 and JDBC columns from 1, so model column 0 is result
			// column 1.
			return metaData.getColumnLabel(nCol + 1);
		} catch (SQLException sqle) {
			return super.getColumnName(nCol);
		}
	}
}
