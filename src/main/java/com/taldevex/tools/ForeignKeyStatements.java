package com.taldevex.tools;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The foreign-key constraints of one table, as the DDL statements that re-create them. Read through
 * the unloader's prepared statements on the system catalog: SYSTABLECONSTRAINTS rows of type 'F'
 * are the foreign keys, and SYSREFERENTIALCONSTRAINTS gives the index each owns and the update and
 * delete rules, coded as DatabaseMetaData's importedKey values.
 */
public class ForeignKeyStatements {

    public static final String foreignKeyType = "F";

    private Vector statements = new Vector();
    private Vector constraintIndexIds = new Vector();

    public ForeignKeyStatements(String schema, int schemaId, String table, int tableId,
                                Connection con, toolsSQLUnloader owner) throws SQLException {
        // The unloader's shared statement is reused, so its parameters are set again on every
        // call.
        PreparedStatement constraints = owner.m_Ps_GetForeignConstr;
        constraints.setInt(1, schemaId);
        constraints.setInt(2, tableId);

        ResultSet rs = constraints.executeQuery();

        while (rs.next()) {
            // trim lets a padded type such as "F " still match.
            if (!foreignKeyType.equals(rs.getString(2).trim())) {
                continue;
            }

            int constraintId = rs.getInt(1);
            boolean deferrable = rs.getBoolean(3);
            boolean initiallyDeferred = rs.getBoolean(4);

            String name = null;
            StringBuffer columns = new StringBuffer();
            ResultSet cols = query(owner.m_Ps_GetForeignConstrCols, schemaId, tableId, constraintId);

            // Every row carries the constraint name, so name ends as the last row's value; columns
            // keep the query's order.
            while (cols.next()) {
                name = cols.getString(2);
                append(columns, cols.getString(3));
            }

            cols.close();

            String referencedTable = null;
            ResultSet refTab = query(owner.m_Ps_GetForeignConstrRefTab, schemaId, tableId, constraintId);

            // Only the first row is read; its value is later split at the first dot into schema
            // and table.
            if (refTab.next()) {
                referencedTable = refTab.getString(1);
            }

            refTab.close();

            StringBuffer referencedColumns = new StringBuffer();
            ResultSet refCols = query(owner.m_Ps_GetForeignConstrRefCols, schemaId, tableId, constraintId);

            // Referenced columns pair with the key columns by position, so both queries must
            // return them in the same order.
            while (refCols.next()) {
                append(referencedColumns, refCols.getString(2));
            }

            refCols.close();

            // For schema S, table T, constraint FK1 on A referencing S.P(ID) this gives ALTER
            // TABLE "S"."T" ADD CONSTRAINT "FK1" FOREIGN KEY ("A") REFERENCES "S"."P" ("ID").
            StringBuffer sb = new StringBuffer("ALTER TABLE \"" + schema + "\".\"" + table +
                                               "\" ADD CONSTRAINT \"" + name + "\" FOREIGN KEY (" +
                                               columns + ") REFERENCES " +
                                               quoteQualified(referencedTable) + " (" +
                                               referencedColumns + ")");
            ResultSet properties = query(owner.m_Ps_GetForeignConstrProperties, schemaId, tableId,
                                         constraintId);

            // Without a properties row no rules and no index id are added, so constraintIndexIds
            // can hold fewer entries than statements.
            if (properties.next()) {
                constraintIndexIds.addElement(new Integer(properties.getInt(1)));
                sb.append(" ON UPDATE " + ruleText(properties.getInt(2)));
                sb.append(" ON DELETE " + ruleText(properties.getInt(3)));
            }

            properties.close();

            if (deferrable) {
                sb.append(initiallyDeferred ? " deferrable initially deferred" : " deferrable");
            }

            sb.append(";");
            statements.addElement(sb.toString());
        }

        rs.close();
    }

    public Enumeration getStatements() {
        return statements.elements();
    }

    public Vector getConstraintIndexIds() {
        return constraintIndexIds;
    }

    /**
     * All four detail queries take schema id, table id and constraint id as parameters 1 to 3.
     */
    private static ResultSet query(PreparedStatement ps, int schemaId, int tableId, int constraintId)
        throws SQLException {
        ps.setInt(1, schemaId);
        ps.setInt(2, tableId);
        ps.setInt(3, constraintId);
        return ps.executeQuery();
    }

    private static void append(StringBuffer list, String column) {
        if (list.length() > 0) {
            list.append(", ");
        }

        list.append("\"" + column + "\"");
    }

    private static String quoteQualified(String schemaDotTable) {
        int dot = schemaDotTable.indexOf('.');
        return "\"" + schemaDotTable.substring(0, dot) + "\".\"" + schemaDotTable.substring(dot + 1) + "\"";
    }

    /**
     * Any other code, including importedKeyNoAction, gives NO ACTION.
     */
    private static String ruleText(int rule) {
        switch (rule) {
        case DatabaseMetaData.importedKeyCascade:
            return "CASCADE";
        case DatabaseMetaData.importedKeySetNull:
            return "SET NULL";
        case DatabaseMetaData.importedKeySetDefault:
            return "SET DEFAULT";
        case DatabaseMetaData.importedKeyRestrict:
            return "RESTRICT";
        default:
            return "NO ACTION";
        }
    }
}
