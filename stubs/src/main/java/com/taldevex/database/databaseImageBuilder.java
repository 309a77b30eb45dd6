/*
 * Stand-in for the database engine: lays out the page image of a database from the live HSQLDB
 * database. One file: page 0 the zero page, 1 the header, 2 the free-list head (a ring of itself:
 * no free pages), 3 the SCB page; then per user table its control page and its data pages in a
 * ring, per index its btree, and last the 33 btrees of the catalog.
 */
package com.taldevex.database;

import com.taldevex.btree.BtreeKey;
import com.taldevex.btree.BtreeNodePage;
import com.taldevex.buffer.FieldValue;
import com.taldevex.cache.cachePage;
import com.taldevex.dpage.dpagePageFactory;
import com.taldevex.syscat.CatalogEntry;
import com.taldevex.syscat.ColumnEntry;
import com.taldevex.syscat.IndexColumnEntry;
import com.taldevex.syscat.IndexEntry;
import com.taldevex.syscat.SchemaEntry;
import com.taldevex.syscat.TableEntry;
import com.taldevex.syscat.syscatScbPage;
import com.taldevex.table.tableVersionPage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

class databaseImageBuilder {

    private static final String HSQLDB_SCHEMAS = "('INFORMATION_SCHEMA', 'SYSTEM_LOBS')";

    Vector pages = new Vector();
    Vector[] catalog = new Vector[syscatScbPage.SLOTS + 1];

    private Connection con;
    private Hashtable schemaIds = new Hashtable();
    private Hashtable tables = new Hashtable();
    /**
     * Per table id: its rows, each its field values and its row pointer last.
     */
    private Hashtable tableRows = new Hashtable();

    databaseImageBuilder(Connection con) {
        this.con = con;
        for (int i = 0; i < catalog.length; i++) {
            catalog[i] = new Vector();
        }
    }

    void build() throws SQLException, IOException {
        for (int i = 0; i < 4; i++) {
            pages.addElement(null);
        }
        readSchemas();
        readTables();
        readIndexes();

        byte[] scb = page(3, dpagePageFactory.SCB, 3, 3, cachePage.PAGE_SIZE);
        for (int slot = 1; slot <= syscatScbPage.SLOTS; slot++) {
            ByteBuffer.wrap(scb).putInt(16 + 4 * slot, layOutBtree(catalogKeys(slot), 0));
        }
        pages.setElementAt(page(0, dpagePageFactory.ZERO, 0, 0, cachePage.PAGE_SIZE), 0);
        pages.setElementAt(page(1, dpagePageFactory.HEADER, 0, 0, cachePage.PAGE_SIZE), 1);
        pages.setElementAt(page(2, dpagePageFactory.FLH, 2, 2, cachePage.PAGE_SIZE), 2);
        pages.setElementAt(scb, 3);
    }

    /**
     * The objects of a kind chosen by select, numbered from 1 in the order of its first two
     * columns, as the system catalog's views number them.
     */
    private ResultSet numbered(Statement statement, String select) throws SQLException {
        return statement.executeQuery("SELECT ROW_NUMBER() OVER() AS ID, X.* FROM (" + select + " ORDER BY 1, 2 LIMIT "
            + Integer.MAX_VALUE + ") X");
    }

    private void readSchemas() throws SQLException {
        Statement statement = con.createStatement();
        ResultSet rs = numbered(statement, "SELECT SCHEMA_NAME, '' FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME NOT IN "
            + HSQLDB_SCHEMAS);
        while (rs.next()) {
            SchemaEntry schema = new SchemaEntry();
            schema.id = rs.getInt(1);
            schema.name = rs.getString(2);
            catalog[CatalogEntry.SCHEMAS].addElement(schema);
            schemaIds.put(schema.name, schema);
        }
        statement.close();
    }

    private void readTables() throws SQLException, IOException {
        Statement statement = con.createStatement();
        ResultSet rs = numbered(statement, "SELECT TABLE_SCHEMA, TABLE_NAME, TABLE_TYPE FROM INFORMATION_SCHEMA.TABLES "
            + "WHERE TABLE_SCHEMA NOT IN " + HSQLDB_SCHEMAS);
        while (rs.next()) {
            if (!rs.getString(4).equals("BASE TABLE") && !rs.getString(4).equals("GLOBAL TEMPORARY")) {
                continue;
            }
            TableEntry table = new TableEntry();
            table.id = rs.getInt(1);
            table.schemaId = ((SchemaEntry) schemaIds.get(rs.getString(2))).id;
            table.name = rs.getString(3);
            table.type = rs.getString(4).equals("BASE TABLE") ? 1 : 5;
            table.storageType = rs.getString(4).equals("BASE TABLE") ? 1 : 2;
            catalog[CatalogEntry.TABLES].addElement(table);
            tables.put(rs.getString(2) + "." + table.name, table);
        }
        statement.close();

        for (int t = 0; t < catalog[CatalogEntry.TABLES].size(); t++) {
            TableEntry table = (TableEntry) catalog[CatalogEntry.TABLES].elementAt(t);
            statement = con.createStatement();
            rs = statement.executeQuery("SELECT * FROM " + quote(schemaName(table.schemaId)) + "." + quote(table.name));
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                ColumnEntry column = new ColumnEntry();
                column.tableId = table.id;
                column.id = i;
                column.name = meta.getColumnName(i);
                column.type = meta.getColumnType(i);
                catalog[CatalogEntry.COLUMNS].addElement(column);
            }
            Vector rows = new Vector();
            while (rs.next()) {
                FieldValue[] row = new FieldValue[meta.getColumnCount() + 1];
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row[i - 1] = FieldValue.of(rs.getObject(i));
                }
                rows.addElement(row);
            }
            statement.close();
            if (table.storageType == 1) {
                table.page = layOutTable(rows);
                tableRows.put(new Integer(table.id), rows);
            }
        }
    }

    /**
     * The control page, then the data pages filled with rows up to the page size (a row larger
     * than a page gets a page of its own, as large as the row). Sets each row's row pointer.
     */
    private int layOutTable(Vector rows) throws IOException {
        int control = pages.size();
        pages.addElement(null);
        Vector dataPages = new Vector();
        Vector current = null;
        int used = 0;
        for (int r = 0; r < rows.size(); r++) {
            FieldValue[] row = (FieldValue[]) rows.elementAt(r);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(row.length - 1);
            for (int i = 0; i < row.length - 1; i++) {
                row[i].write(out);
            }
            byte[] rowBytes = bytes.toByteArray();
            if (current == null || (current.size() > 0 && tableVersionPage.ROWS + used + 4 + rowBytes.length > cachePage.PAGE_SIZE)) {
                current = new Vector();
                dataPages.addElement(current);
                used = 0;
            }
            current.addElement(rowBytes);
            used += 4 + rowBytes.length;
            row[row.length - 1] = FieldValue.rowPointer(control + dataPages.size(), current.size() - 1);
        }

        int n = dataPages.size();
        byte[] controlPage = page(control, dpagePageFactory.TABLE_CONTROL, n > 0 ? control + 1 : control, control + n,
                                  cachePage.PAGE_SIZE);
        ByteBuffer.wrap(controlPage).putInt(16, rows.size()).putInt(20, n + 1).putInt(24, 0).putInt(28, 0);
        pages.setElementAt(controlPage, control);
        for (int i = 0; i < n; i++) {
            Vector pageRows = (Vector) dataPages.elementAt(i);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int r = 0; r < pageRows.size(); r++) {
                out.writeInt(((byte[]) pageRows.elementAt(r)).length);
                out.write((byte[]) pageRows.elementAt(r));
            }
            int pageId = control + 1 + i;
            byte[] data = page(pageId, dpagePageFactory.TABLE_DATA, (i == n - 1) ? control : pageId + 1, pageId - 1,
                               Math.max(cachePage.PAGE_SIZE, tableVersionPage.ROWS + bytes.size()));
            ByteBuffer.wrap(data).putInt(16, pageRows.size()).putInt(20, 0).putInt(24, 0);
            System.arraycopy(bytes.toByteArray(), 0, data, tableVersionPage.ROWS, bytes.size());
            pages.addElement(data);
        }
        return control;
    }

    private void readIndexes() throws SQLException, IOException {
        Statement statement = con.createStatement();
        // User indexes are numbered from 1001: ids up to 1000 are the system's.
        Hashtable ids = new Hashtable();
        ResultSet rs = numbered(statement, "SELECT DISTINCT TABLE_SCHEM, INDEX_NAME FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO "
            + "WHERE TABLE_SCHEM NOT IN " + HSQLDB_SCHEMAS);
        while (rs.next()) {
            ids.put(rs.getString(2) + "." + rs.getString(3), new Integer(1000 + rs.getInt(1)));
        }
        // The index of a constraint is named so; a primary or foreign key's is of type 1.
        Hashtable constraints = new Hashtable();
        rs = statement.executeQuery("SELECT K.INDEX_SCHEMA, K.INDEX_NAME, TC.CONSTRAINT_TYPE FROM "
            + "INFORMATION_SCHEMA.SYSTEM_KEY_INDEX_USAGE K JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS TC ON "
            + "TC.CONSTRAINT_SCHEMA = K.CONSTRAINT_SCHEMA AND TC.CONSTRAINT_NAME = K.CONSTRAINT_NAME");
        while (rs.next()) {
            constraints.put(rs.getString(1) + "." + rs.getString(2), rs.getString(3));
        }
        rs = statement.executeQuery("SELECT TABLE_SCHEM, TABLE_NAME, INDEX_NAME, NON_UNIQUE, COLUMN_NAME, ASC_OR_DESC "
            + "FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO WHERE TABLE_SCHEM NOT IN " + HSQLDB_SCHEMAS
            + " ORDER BY TABLE_SCHEM, INDEX_NAME, ORDINAL_POSITION");
        IndexEntry index = null;
        int position = 0;
        while (rs.next()) {
            TableEntry table = (TableEntry) tables.get(rs.getString(1) + "." + rs.getString(2));
            if (table == null || table.storageType != 1) {
                continue;
            }
            Integer id = (Integer) ids.get(rs.getString(1) + "." + rs.getString(3));
            if (index == null || index.id != id.intValue()) {
                String constraint = (String) constraints.get(rs.getString(1) + "." + rs.getString(3));
                index = new IndexEntry();
                index.id = id.intValue();
                index.schemaId = table.schemaId;
                index.tableId = table.id;
                index.name = (constraint == null ? "" : "SYSTEMNAMEDCONSTRAINT_") + rs.getString(3);
                index.type = ("PRIMARY KEY".equals(constraint) || "FOREIGN KEY".equals(constraint)) ? 1
                    : rs.getBoolean(4) ? 3 : 2;
                catalog[CatalogEntry.INDEXES].addElement(index);
                position = 0;
            }
            IndexColumnEntry column = new IndexColumnEntry();
            column.tableId = table.id;
            column.indexId = index.id;
            column.position = position++;
            column.sortOrder = "D".equals(rs.getString(6)) ? 1 : 0;
            for (int i = 0; i < catalog[CatalogEntry.COLUMNS].size(); i++) {
                ColumnEntry tableColumn = (ColumnEntry) catalog[CatalogEntry.COLUMNS].elementAt(i);
                if (tableColumn.tableId == table.id && tableColumn.name.equals(rs.getString(5))) {
                    column.columnId = tableColumn.id;
                }
            }
            catalog[CatalogEntry.INDEX_COLUMNS].addElement(column);
        }
        statement.close();

        // The leaf keys of an index: the values of its columns, in order, and the row pointer.
        for (int x = 0; x < catalog[CatalogEntry.INDEXES].size(); x++) {
            index = (IndexEntry) catalog[CatalogEntry.INDEXES].elementAt(x);
            Vector columnIds = new Vector();
            int descending = 0;
            for (int i = 0; i < catalog[CatalogEntry.INDEX_COLUMNS].size(); i++) {
                IndexColumnEntry column = (IndexColumnEntry) catalog[CatalogEntry.INDEX_COLUMNS].elementAt(i);
                if (column.indexId == index.id) {
                    columnIds.addElement(new Integer(column.columnId));
                    descending |= column.sortOrder << column.position;
                }
            }
            Vector rows = (Vector) tableRows.get(new Integer(index.tableId));
            Vector keys = new Vector();
            for (int r = 0; r < rows.size(); r++) {
                FieldValue[] row = (FieldValue[]) rows.elementAt(r);
                FieldValue[] fields = new FieldValue[columnIds.size() + 1];
                for (int i = 0; i < columnIds.size(); i++) {
                    fields[i] = row[((Integer) columnIds.elementAt(i)).intValue() - 1];
                }
                fields[columnIds.size()] = row[row.length - 1];
                keys.addElement(new BtreeKey(fields, 0, descending));
            }
            index.page = layOutBtree(keys, descending);
        }
    }

    /**
     * The keys of the entries of a catalog slot; slots after the last kind of entry hold none.
     */
    private Vector catalogKeys(int slot) throws SQLException {
        Vector keys = new Vector();
        for (int i = 0; i < catalog[slot].size(); i++) {
            CatalogEntry e = (CatalogEntry) catalog[slot].elementAt(i);
            Object[] values;
            switch (slot) {
                case CatalogEntry.SCHEMAS:
                    values = new Object[] {new Integer(e.id), e.name};
                    break;
                case CatalogEntry.TABLES:
                    values = new Object[] {new Integer(e.id), new Integer(e.schemaId), e.name, new Integer(e.page)};
                    break;
                case CatalogEntry.COLUMNS:
                    values = new Object[] {new Integer(e.tableId), new Integer(e.id), e.name, new Integer(e.type)};
                    break;
                case CatalogEntry.INDEXES:
                    values = new Object[] {new Integer(e.id), new Integer(e.tableId), e.name, new Integer(e.type),
                                           new Integer(e.page)};
                    break;
                default:
                    values = new Object[] {new Integer(e.tableId), new Integer(e.indexId), new Integer(e.position),
                                           new Integer(e.columnId), new Integer(e.sortOrder)};
            }
            FieldValue[] fields = new FieldValue[values.length];
            for (int f = 0; f < values.length; f++) {
                fields[f] = FieldValue.of(values[f]);
            }
            keys.addElement(new BtreeKey(fields, 0, 0));
        }
        return keys;
    }

    /**
     * Lays out a btree bottom-up from its sorted leaf keys: leaves filled up to the page size,
     * then levels of separator keys (each child's last key) up to one root. The ring runs from
     * the control page to the root and down the levels, left to right. Returns the control page.
     */
    private int layOutBtree(Vector keys, int descending) throws IOException {
        Collections.sort(keys, new Comparator() {
            public int compare(Object a, Object b) {
                return ((BtreeKey) a).compareTo((BtreeKey) b);
            }
        });
        Vector levels = new Vector();
        Vector level = pack(keys);
        levels.addElement(level);
        while (level.size() > 1) {
            Vector separators = new Vector();
            for (int i = 0; i < level.size(); i++) {
                separators.addElement(withChild((BtreeKey) ((Vector) level.elementAt(i)).lastElement(), i));
            }
            level = pack(separators);
            levels.addElement(level);
        }

        int control = pages.size();
        int top = levels.size() - 1;
        int[][] ids = new int[levels.size()][];
        int next = control + 1;
        for (int l = top; l >= 0; l--) {
            ids[l] = new int[((Vector) levels.elementAt(l)).size()];
            for (int i = 0; i < ids[l].length; i++) {
                ids[l][i] = next++;
            }
        }
        int last = next - 1;

        byte[] controlPage = page(control, dpagePageFactory.BTREE_CONTROL, control + 1, last, cachePage.PAGE_SIZE);
        ByteBuffer.wrap(controlPage).putInt(16, last - control).putInt(20, ids[0].length).putInt(24, ids[top][0]);
        pages.addElement(controlPage);
        for (int l = top; l >= 0; l--) {
            level = (Vector) levels.elementAt(l);
            for (int i = 0; i < level.size(); i++) {
                Vector pageKeys = (Vector) level.elementAt(i);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                for (int k = 0; k < pageKeys.size(); k++) {
                    BtreeKey key = (BtreeKey) pageKeys.elementAt(k);
                    (l == 0 ? key : withChild(key, ids[l - 1][key.getChildPageId()])).write(out);
                }
                int pageId = ids[l][i];
                byte[] node = page(pageId, dpagePageFactory.BTREE_NODE, (pageId == last) ? control : pageId + 1, pageId - 1,
                                   Math.max(cachePage.PAGE_SIZE, BtreeNodePage.KEYS + bytes.size()));
                int flags = (l == 0 ? BtreeNodePage.LEAF : 0) | (l == top ? BtreeNodePage.ROOT : 0)
                    | (i == level.size() - 1 ? BtreeNodePage.END : 0);
                ByteBuffer.wrap(node).putInt(16, flags).putInt(20, pageKeys.size()).putInt(24, descending);
                System.arraycopy(bytes.toByteArray(), 0, node, BtreeNodePage.KEYS, bytes.size());
                pages.addElement(node);
            }
        }
        return control;
    }

    /**
     * The keys in pages filled up to the page size, at least one key a page; no keys give one
     * empty page.
     */
    private Vector pack(Vector keys) throws IOException {
        Vector pageList = new Vector();
        Vector current = new Vector();
        pageList.addElement(current);
        int used = BtreeNodePage.KEYS;
        for (int k = 0; k < keys.size(); k++) {
            BtreeKey key = (BtreeKey) keys.elementAt(k);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            key.write(new DataOutputStream(bytes));
            if (current.size() > 0 && used + bytes.size() > cachePage.PAGE_SIZE) {
                current = new Vector();
                pageList.addElement(current);
                used = BtreeNodePage.KEYS;
            }
            current.addElement(key);
            used += bytes.size();
        }
        return pageList;
    }

    private String schemaName(int schemaId) {
        for (int i = 0; i < catalog[CatalogEntry.SCHEMAS].size(); i++) {
            if (((SchemaEntry) catalog[CatalogEntry.SCHEMAS].elementAt(i)).id == schemaId) {
                return ((SchemaEntry) catalog[CatalogEntry.SCHEMAS].elementAt(i)).name;
            }
        }
        return null;
    }

    private static BtreeKey withChild(BtreeKey key, int child) {
        FieldValue[] fields = new FieldValue[key.getFieldCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = key.getField(i);
        }
        return new BtreeKey(fields, child, 0);
    }

    private static byte[] page(int pageId, int type, int next, int prev, int size) {
        byte[] bytes = new byte[size];
        ByteBuffer.wrap(bytes).putInt(0, pageId).putInt(4, type).putInt(8, next).putInt(12, prev);
        return bytes;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
