/*
 * Stand-in for the database engine: a row holding the values of the columns asked for.
 */
package com.taldevex.table;

import com.taldevex.buffer.FieldValue;
import java.util.Hashtable;
import java.util.Vector;

public class Row {

    private Vector columnIds = new Vector();
    private Hashtable values = new Hashtable();

    public void addColumn(int columnId) {
        columnIds.addElement(new Integer(columnId));
    }

    public FieldValue getValue(int columnId) {
        return (FieldValue) values.get(new Integer(columnId));
    }

    /**
     * Takes the asked-for columns from all the row's values (column id = ordinal position).
     */
    void setValues(FieldValue[] row) {
        for (int i = 0; i < columnIds.size(); i++) {
            Integer columnId = (Integer) columnIds.elementAt(i);
            values.put(columnId, row[columnId.intValue() - 1]);
        }
    }
}
