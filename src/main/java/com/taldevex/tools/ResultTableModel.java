/*
 * Presents a query result as an editable Swing table model. Cells are read from and written to the
 * cached copy tmpResultSet, while row operations go to the live resultSet. Binary columns show an
 * ImageIcon when their bytes decode as an image, and database nulls show as the "NULL" marker.
 * Edits are tracked per row in modifiedColumns: updateRow2 writes only marked columns, insertRow2
 * writes every column, and both then clear the row's marks. Cursor calls are routed to
 * jdbcResultSet, netJDBCResultSet or the base type by runtime class and by which classes could be
 * loaded.
 */
package com.taldevex.tools;

import com.taldevex.collxn.collxnHashtable;
import com.taldevex.jdbc.jdbcResultSet;
import com.taldevex.jdbc.jdbcTmpResultSet;
import com.taldevex.net.netJDBCResultSet;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Specialization of BaseResultTableModel. This ResultTableModel 
 * is meant to be used with the tools console.
 */
public class ResultTableModel extends BaseResultTableModel {

	/**
	 * Receives the SQLExceptions that getValueAt, setValueAt and refreshRow2 catch instead of
	 * throwing.
	 */
	toolsConsole console;

	/**
	 * Set in the constructor; true only if netJDBCResultSet could be loaded, and tested before
	 * every instanceof check on that class.
	 */
	boolean netAvailable = false;

	boolean jdbcAvailable = false;

	/**
	 * Maps an Integer row index to a boolean[] with one flag per column; markModified creates and
	 * sets entries, and clearModified removes a row's entry after it is written.
	 */
	collxnHashtable modifiedColumns = new collxnHashtable();

	public ResultTableModel(toolsConsole console, JTable jTable) {
		super(jTable);

		this.console = console;


		try {
			Class.forName("com.taldevex.net.netJDBCResultSet");
			netAvailable = true;
		} catch (ClassNotFoundException cnfe) {
			netAvailable = false;
		}

		try {
			Class.forName("com.taldevex.jdbc.jdbcResultSet");
			jdbcAvailable = true;
		} catch (ClassNotFoundException cnfe) {
			jdbcAvailable = false;
		}
	}

	public boolean isCellEditable(int nRow, int nCol) {

		try {
			// Table columns are 0-based and JDBC columns 1-based, so table column 0 is metadata
			// column 1; a metadata error makes the cell read-only.
			return metaData.isWritable(nCol + 1);
		} catch (SQLException sqle) {
			return false;
		}  
	}


	public Object getValueAt(int nRow, int nCol)
	{
		try {

			int nColType = metaData.getColumnType(nCol + 1);
			if (nColType == Types.LONGVARBINARY
				|| nColType == Types.BINARY
				|| nColType == Types.VARBINARY
				|| nColType == Types.BLOB) {

				byte[] b = tmpResultSet.getBytesAtRow(nRow, nCol + 1);
		
				if (b == null)
					return "NULL";
				else if (b.length == 0) {
					return "";
				}
				else {
					// getIconHeight returns -1 when the bytes do not decode as an image, which
					// yields the placeholder text.
					ImageIcon ii = new ImageIcon(b);
					int nHeight = ii.getIconHeight();
					if (nHeight == -1) 
						return "Binary Data...";
					else if (nHeight > super.rowHeight)  {
						super.rowHeight=nHeight;
						adjustRowHeight();
					}

					return ii;				
				}
			} else {
				String str = tmpResultSet.getStringAtRow( nRow, nCol + 1);

				if (str != null)
					return str;
				else
					return "NULL";
			}
		} catch (SQLException sqle) {		
			console.handleSQLException(sqle);
			return null;
		}
	}

	public void setValueAt(Object value, int nRow, int nCol)
	{
		// A null value leaves the cell unchanged and unmarked.
		if (value != null) {
			String str = value.toString();

			// Text "NULL" in any case is stored as the "NULL" marker, which insertRow2 and
			// updateRow2 turn into updateNull; it is marked as modified like any other edit.
			if (str.equalsIgnoreCase("NULL")) {
				tmpResultSet.setValueAt("NULL", nRow, nCol + 1);
				try {
					markModified(nRow, nCol);
				} catch (SQLException sqle) {
					console.handleSQLException(sqle);
				}
			} else {
				try {
					int nColType = metaData.getColumnType(nCol + 1);
					if (nColType == Types.LONGVARBINARY
						|| nColType == Types.BINARY
						|| nColType == Types.VARBINARY
						|| nColType == Types.BLOB) {
						
						// Binary cells cache the text's bytes in the platform default charset;
						// this branch sets no modified mark, so updateRow2 does not write the
						// column.
						byte [] b =  str.getBytes();
						tmpResultSet.setValueAt(b, nRow, nCol + 1);
					} else {
						tmpResultSet.setValueAt(str, nRow, nCol + 1);
						markModified(nRow, nCol);
					}
				} catch (SQLException sqle) {
					console.handleSQLException(sqle);
				}
			}			
		}
	}


	/**
	 * With bViewOnly false, live row nRow+1 is deleted first, and an exception there skips the
	 * cache removal; with bViewOnly true only the cached row goes.
	 */
	public void deleteRow2(int nRow, boolean bViewOnly) throws SQLException {

		if (!bViewOnly) {
			if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
				((jdbcResultSet)resultSet).absolute(nRow+1);
				((jdbcResultSet)resultSet).deleteRow();
			} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
				((netJDBCResultSet)resultSet).absolute(nRow+1);
				((netJDBCResultSet)resultSet).deleteRow();
			} else {
				resultSet.absolute(nRow+1);
				resultSet.deleteRow();
			}
		}

		tmpResultSet.deleteRow(nRow);
		fireTableChanged(null);
	}


	/**
	 * The cursor is moved to row nRow and refreshRow acts on it; its values are then copied into
	 * cached row nRow.
	 */
	public void refreshRow2(int nRow) {
		try {
			if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
				((jdbcResultSet)resultSet).absolute(nRow+1);
				((jdbcResultSet)resultSet).refreshRow();
			} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
				((netJDBCResultSet)resultSet).absolute(nRow+1);
				((netJDBCResultSet)resultSet).refreshRow();
			} else {
				resultSet.absolute(nRow+1);
				resultSet.refreshRow();
			}

			int nCount = getColumnCount();
			for (int i = 0; i < nCount; i++) {
				tmpResultSet.setValueAt(jdbcTmpResultSet.getTmpColumn(resultSet, i+1), nRow, i+1);

			}
		} catch (SQLException sqle) {
			console.handleSQLException(sqle);
		}

		// Fires even when the refresh failed and was reported.
		fireTableChanged(null);
	}

	/**
	 * Cells whose displayed value is "NULL" get updateNull and others their string form; a row
	 * from appendBlankRow has "NULL" in text columns and "" in binary ones, so binary columns get
	 * updateString(""). The finally block returns the cursor to the current row even when the
	 * insert throws.
	 */
	public void insertRow2(int nRow) throws SQLException {
		try {
			if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
				((jdbcResultSet)resultSet).moveToInsertRow();
			} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
				((netJDBCResultSet)resultSet).moveToInsertRow();
			} else {
				resultSet.moveToInsertRow();
			}

			int nCount = getColumnCount();
			for (int i = 0; i < nCount; i++) {
				if (getValueAt(nRow, i).toString().equals("NULL")) {
					if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
						((jdbcResultSet)resultSet).updateNull(i + 1);
					} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
						((netJDBCResultSet)resultSet).updateNull(i + 1);
					} else {
						resultSet.updateNull(i + 1);
					}
				} else {
					if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
						((jdbcResultSet)resultSet).updateString(i + 1, getValueAt(nRow, i).toString());
					} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
						((netJDBCResultSet)resultSet).updateString(i + 1, getValueAt(nRow, i).toString());
					} else {
						resultSet.updateString(i + 1, getValueAt(nRow, i).toString());
					}
				}
			}

			if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
				((jdbcResultSet)resultSet).insertRow();
			} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
				((netJDBCResultSet)resultSet).insertRow();
			} else {
				resultSet.insertRow();
			}

			clearModified(nRow);

			fireTableChanged(null);
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
				((jdbcResultSet)resultSet).moveToCurrentRow();
			} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
				((netJDBCResultSet)resultSet).moveToCurrentRow();
			} else {
				resultSet.moveToCurrentRow();
			}
		}
	}

	/**
	 * Positions the cursor, writes only marked columns and commits with updateRow. E.g. edits to
	 * table columns 0 and 2 of row 4 give absolute(5) and updates to JDBC columns 1 and 3.
	 */
	public void updateRow2(int nRow) throws SQLException {
		if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
			((jdbcResultSet)resultSet).absolute(nRow+1);
		} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
			((netJDBCResultSet)resultSet).absolute(nRow+1);
		} else {
			resultSet.absolute(nRow+1);
		}

		int nCount = getColumnCount();
		for (int i = 0; i < nCount; i++) {
			if (isModified(nRow, i)) {
				String str = getValueAt(nRow, i).toString();

				if (str.equals("NULL")) {
					if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
						((jdbcResultSet)resultSet).updateNull(i + 1);
					} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
						((netJDBCResultSet)resultSet).updateNull(i + 1);
					} else {
						resultSet.updateNull(i + 1);
					}
				} else {
					if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
						((jdbcResultSet)resultSet).updateString(i + 1, str);
					} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
						((netJDBCResultSet)resultSet).updateString(i + 1, str);
					} else {
						resultSet.updateString(i + 1, str);
					}
				}
			}
		}

		if (jdbcAvailable && resultSet instanceof jdbcResultSet) {
			((jdbcResultSet)resultSet).updateRow();
		} else if (netAvailable && resultSet instanceof netJDBCResultSet) {
			((netJDBCResultSet)resultSet).updateRow();
		} else {
			resultSet.updateRow();
		}

		clearModified(nRow);
		fireTableRowsUpdated(nRow, nRow);
	}

	/**
	 * The row is always appended at the end of the cache; nRow is used only in the insert event.
	 */
	public void appendBlankRow(int nRow) throws SQLException {
		int nCount = getColumnCount();

		Vector vc = new Vector();
		for (int nCol=0; nCol < nCount; nCol++) {

			int nColType = metaData.getColumnType(nCol + 1);
			if (nColType == Types.LONGVARBINARY
				|| nColType == Types.BINARY
				|| nColType == Types.VARBINARY
				|| nColType == Types.BLOB) {
				vc.addElement(new byte[0]);
			} else {
				vc.addElement("NULL");
			}
  		}

		tmpResultSet.appendRow(vc);

		fireTableRowsInserted(nRow, nRow);
	}

	private void markModified(int nRow, int nCol) throws SQLException {
		// Integer keys compare by value, so a new Integer for the same row finds the existing
		// array.
		boolean [] ba = (boolean[])modifiedColumns.get(new Integer(nRow));

		if (ba == null) {
			// Sized to the metadata column count; nCol must be below it.
			ba = new boolean[metaData.getColumnCount()];
			modifiedColumns.put(new Integer(nRow), ba);
		}

		ba[nCol] = true;
	}

	private void clearModified(int nRow) throws SQLException {
		modifiedColumns.remove(new Integer(nRow));
	}

	private boolean isModified(int nRow, int nCol) {
		boolean [] ba = (boolean[])modifiedColumns.get(new Integer(nRow));

		if (ba != null) {
			return ba[nCol];
		}

		return false;
	}
}
