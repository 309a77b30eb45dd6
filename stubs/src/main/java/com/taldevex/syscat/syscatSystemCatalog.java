/*
 * Stand-in for the database engine: its system catalog. At creation a database gets the system
 * schema (the second token of the tools' sample URL) holding these views over HSQLDB's
 * INFORMATION_SCHEMA, readable by every user:
 *   SYSSCHEMATA, SYSTABLES, SYSCOLUMNS, SYSINDEXES, SYSINDEXKEYS, SYSTABLECONSTRAINTS,
 *   SYSKEYCONSTRAINTCOLUMNS, SYSCHECKCONSTRAINTS, SYSREFERENTIALCONSTRAINTS, SYSUSERS, SYSROLES,
 *   SYSROLEPRIVILEGES, SYSTRIGGERS, SYSTRIGGERCOLUMNS, SYSSQLSTATEMENTS, SYSROUTINES, SYSPARAMETERS,
 *   SYSSQLDATATYPES, SYSTABLEPRIVILEGES, SYSCOLUMNPRIVILEGES, SYSROUTINEPRIVILEGES, SYSVIEWS.
 * Ids number the objects of a kind in name order, so one object has the same id in every view
 * (users and roles share one id space; id 2 is the system). Codes: TABLETYPE 1 table, 2 view,
 * 3 system table, 5 global temporary; TABLEORGTYPE 1 heap; COMMITBEHAVIOR 1 delete rows,
 * 2 preserve rows; INDEXTYPE 1 primary or foreign key, 2 unique, 3 not unique, and the index of
 * a constraint has SYSTEMNAMEDCONSTRAINT in its name; constraint TYPE P, U, F, C; referential
 * rules as java.sql.DatabaseMetaData's importedKey values; trigger TIME A/B/I, EVENT I/D/U,
 * GRANULARITY R/S; ROUTINETYPE 86 function, 150 procedure; LANGUAGE 246 Java, 247 SQL;
 * DATAACCESS 125 no SQL, 238 contains, 239 reads, 240 modifies SQL data; RETURNTYPE -1 for a
 * procedure, else its java.sql.Types code, as are SQLTYPE and PARAMETERCODE; PARAMETERTYPE 232
 * for a parameter, PARAMETERMODE 1 in, 2 in out, 4 out; CHECKOPTION N, L, C. HSQLDB's built-in
 * authorizations show under the engine's names: _SYSTEM as INTERNAL_SYSTEM_ADMINISTRATOR,
 * the role PUBLIC as the user PUBLIC, DBA as PBDBA; its other built-in roles are left out.
 */
package com.taldevex.syscat;

import com.taldevex.jdbc.jdbcUniversalDriver;
import com.taldevex.tools.toolsConstants;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class syscatSystemCatalog {

    /**
     * The system schema: the second ':'-token of the tools' sample URL.
     */
    public static final String systemSchema = toolsConstants.sampleUrl.split(":")[1].toUpperCase();

    /**
     * The schema every user starts in, named as the tools' default account.
     */
    public static final String publicSchema = jdbcUniversalDriver.toolsDefaultAccount;

    private static final String hsqlSchemas = "('INFORMATION_SCHEMA', 'SYSTEM_LOBS')";
    private static final String hiddenRoles = "('CHANGE_AUTHORIZATION', 'CREATE_SCHEMA', 'SCRIPT_OPS')";

    /**
     * The objects of a kind, (S, N) pairs chosen by select, with ID numbering them in name order.
     */
    private static String ids(String select) {
        return "(SELECT ROW_NUMBER() OVER() AS ID, X.* FROM (" + select + " ORDER BY 1, 2 LIMIT " +
               Integer.MAX_VALUE + ") X)";
    }

    // A user who owns no schema sees none in SCHEMATA, but sees those of the objects he may use.
    private static final String schemas =
        ids("SELECT '' AS S, SCHEMA_NAME AS N FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME NOT IN " + hsqlSchemas +
            " UNION SELECT '', TABLE_SCHEMA FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA NOT IN " + hsqlSchemas +
            " UNION SELECT '', ROUTINE_SCHEMA FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA NOT IN " + hsqlSchemas);
    private static final String tables =
        ids("SELECT TABLE_SCHEMA AS S, TABLE_NAME AS N FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA NOT IN " + hsqlSchemas);
    // User indexes from 1001 on: the page checkers take ids up to 1000 for the system's.
    private static final String indexes =
        "(SELECT ID + 1000 AS ID, S, N FROM " +
        ids("SELECT DISTINCT TABLE_SCHEM AS S, INDEX_NAME AS N FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO WHERE TABLE_SCHEM NOT IN " + hsqlSchemas) +
        " I)";
    private static final String constraints =
        ids("SELECT CONSTRAINT_SCHEMA AS S, CONSTRAINT_NAME AS N FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE CONSTRAINT_SCHEMA NOT IN " + hsqlSchemas);
    private static final String triggers =
        ids("SELECT TRIGGER_SCHEMA AS S, TRIGGER_NAME AS N FROM INFORMATION_SCHEMA.TRIGGERS WHERE TRIGGER_SCHEMA NOT IN " + hsqlSchemas);
    private static final String routines =
        ids("SELECT SPECIFIC_SCHEMA AS S, SPECIFIC_NAME AS N FROM INFORMATION_SCHEMA.ROUTINES WHERE SPECIFIC_SCHEMA NOT IN " + hsqlSchemas);
    // Users and roles (T is USER or ROLE) from 101 on; HSQLDB's grantor of system grants, _SYSTEM,
    // is 2. (HSQLDB reopens a database whose views read AUTHORIZATIONS only in a derived table.)
    private static final String grantees =
        "(SELECT ID + 100 AS ID, S, N, T FROM " +
        ids("SELECT '' AS S, AUTHORIZATION_NAME AS N, AUTHORIZATION_TYPE AS T FROM INFORMATION_SCHEMA.AUTHORIZATIONS " +
            "UNION SELECT '', 'PUBLIC', 'ROLE' FROM (VALUES (0))") +
        " G UNION ALL SELECT 2, '', '_SYSTEM', 'USER' FROM (VALUES (0)))";

    private static String join(String ids, String alias, String schema, String name) {
        return " JOIN " + ids + " " + alias + " ON " + alias + ".S = " + schema + " AND " + alias + ".N = " + name;
    }

    private static String schemaJoin(String alias, String schema) {
        return join(schemas, alias, "''", schema);
    }

    private static String granteeJoin(String alias, String name) {
        return join(grantees, alias, "''", name);
    }

    private static String columnJoin(String alias, String schema, String table, String column) {
        return " JOIN INFORMATION_SCHEMA.COLUMNS " + alias + " ON " + alias + ".TABLE_SCHEMA = " + schema +
               " AND " + alias + ".TABLE_NAME = " + table + " AND " + alias + ".COLUMN_NAME = " + column;
    }

    // HSQLDB keeps NOT NULL as a system-named check constraint; the engine shows it on the column.
    private static String notNullCheck(String tc) {
        return "NOT (" + tc + ".CONSTRAINT_TYPE = 'CHECK' AND " + tc + ".CONSTRAINT_NAME LIKE 'SYS\\_CT\\_%' ESCAPE '\\' AND " +
               "EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS CC WHERE CC.CONSTRAINT_SCHEMA = " + tc +
               ".CONSTRAINT_SCHEMA AND CC.CONSTRAINT_NAME = " + tc + ".CONSTRAINT_NAME AND CC.CHECK_CLAUSE LIKE '% IS NOT NULL'))";
    }

    private static String rule(String column) {
        return "CASE " + column + " WHEN 'CASCADE' THEN " + DatabaseMetaData.importedKeyCascade +
               " WHEN 'RESTRICT' THEN " + DatabaseMetaData.importedKeyRestrict +
               " WHEN 'SET NULL' THEN " + DatabaseMetaData.importedKeySetNull +
               " WHEN 'SET DEFAULT' THEN " + DatabaseMetaData.importedKeySetDefault +
               " ELSE " + DatabaseMetaData.importedKeyNoAction + " END";
    }

    // HSQLDB lists a column privilege for each column a table privilege covers: a table privilege
    // is one that covers every column, or that has no column form.
    private static final String columnGrants =
        " LEFT JOIN (SELECT GRANTOR, GRANTEE, TABLE_SCHEMA, TABLE_NAME, PRIVILEGE_TYPE, COUNT(*) AS N " +
        "FROM INFORMATION_SCHEMA.COLUMN_PRIVILEGES GROUP BY GRANTOR, GRANTEE, TABLE_SCHEMA, TABLE_NAME, PRIVILEGE_TYPE) CP " +
        "ON CP.GRANTOR = P.GRANTOR AND CP.GRANTEE = P.GRANTEE AND CP.TABLE_SCHEMA = P.TABLE_SCHEMA " +
        "AND CP.TABLE_NAME = P.TABLE_NAME AND CP.PRIVILEGE_TYPE = P.PRIVILEGE_TYPE" +
        " JOIN (SELECT TABLE_SCHEMA, TABLE_NAME, COUNT(*) AS N FROM INFORMATION_SCHEMA.COLUMNS " +
        "GROUP BY TABLE_SCHEMA, TABLE_NAME) CC ON CC.TABLE_SCHEMA = P.TABLE_SCHEMA AND CC.TABLE_NAME = P.TABLE_NAME";

    // Grants on the system catalog are the system's own.
    private static final String grantor =
        "CASE WHEN P.TABLE_SCHEMA = '" + systemSchema + "' THEN 2 ELSE O.ID END";

    /**
     * Name, columns and query of each view; the creation time is filled in at creation.
     */
    private static final String[][] views = {
        {"SYSSCHEMATA", "SCHEMAID, SCHEMANAME, SCHEMAOWNERID, COUNTRY, LANGUAGE",
         "SELECT S.ID, S.N, G.ID, CAST('' AS VARCHAR(32)), CAST('' AS VARCHAR(32)) FROM " + schemas +
         " S LEFT JOIN INFORMATION_SCHEMA.SCHEMATA M ON M.SCHEMA_NAME = S.N LEFT" + granteeJoin("G", "M.SCHEMA_OWNER")},
        {"SYSTABLES", "TABLEID, SCHEMAID, TABLENAME, TABLETYPE, TABLEORGTYPE, COMMITBEHAVIOR, COUNTRY, LANGUAGE, " +
         "PAGESIZE, LOBPAGESIZE, TABLECREATION",
         "SELECT T.ID, S.ID, X.TABLE_NAME, CASE WHEN X.TABLE_SCHEMA = '" + systemSchema + "' THEN 3 " +
         "WHEN X.TABLE_TYPE = 'VIEW' THEN 2 WHEN X.TABLE_TYPE = 'GLOBAL TEMPORARY' THEN 5 ELSE 1 END, " +
         "CASE WHEN X.TABLE_SCHEMA = '" + systemSchema + "' OR X.TABLE_TYPE = 'VIEW' THEN 0 ELSE 1 END, " +
         "CASE X.COMMIT_ACTION WHEN 'DELETE' THEN 1 WHEN 'PRESERVE' THEN 2 ELSE 0 END, " +
         "CAST('' AS VARCHAR(32)), CAST('' AS VARCHAR(32)), 0, 0, TIMESTAMP '<created>' " +
         "FROM INFORMATION_SCHEMA.TABLES X" + join(tables, "T", "X.TABLE_SCHEMA", "X.TABLE_NAME") +
         schemaJoin("S", "X.TABLE_SCHEMA")},
        // A default is shown as the SQL text of its value; an identity column as the clause that
        // makes it.
        {"SYSCOLUMNS", "TABLEID, COLUMNID, COLUMNNAME, COLUMNDEFAULT, ORDINALPOSITION",
         "SELECT T.ID, C.ORDINAL_POSITION, C.COLUMN_NAME, CASE WHEN C.IS_IDENTITY = 'YES' THEN " +
         "'IDENTITY (START WITH ' || C.IDENTITY_START || ', INCREMENT BY ' || C.IDENTITY_INCREMENT || ')' " +
         "ELSE COALESCE(C.COLUMN_DEFAULT, 'NULL') END, C.ORDINAL_POSITION " +
         "FROM INFORMATION_SCHEMA.COLUMNS C" + join(tables, "T", "C.TABLE_SCHEMA", "C.TABLE_NAME")},
        {"SYSINDEXES", "INDEXID, TABLEID, INDEXNAME, INDEXTYPE, INDEXPAGESIZE",
         "SELECT I.ID, T.ID, CASE WHEN K.CONSTRAINT_NAME IS NULL THEN X.INDEX_NAME " +
         "ELSE 'SYSTEMNAMEDCONSTRAINT_' || X.INDEX_NAME END, " +
         "CASE WHEN TC.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'FOREIGN KEY') THEN 1 WHEN X.NON_UNIQUE THEN 3 ELSE 2 END, 0 " +
         "FROM (SELECT DISTINCT TABLE_SCHEM, TABLE_NAME, INDEX_NAME, NON_UNIQUE FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO) X" +
         join(tables, "T", "X.TABLE_SCHEM", "X.TABLE_NAME") + join(indexes, "I", "X.TABLE_SCHEM", "X.INDEX_NAME") +
         " LEFT JOIN INFORMATION_SCHEMA.SYSTEM_KEY_INDEX_USAGE K ON K.INDEX_SCHEMA = X.TABLE_SCHEM AND K.INDEX_NAME = X.INDEX_NAME" +
         " LEFT JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS TC ON TC.CONSTRAINT_SCHEMA = K.CONSTRAINT_SCHEMA " +
         "AND TC.CONSTRAINT_NAME = K.CONSTRAINT_NAME"},
        {"SYSINDEXKEYS", "TABLEID, INDEXID, COLUMNID, SORTDIRECTION, ORDINALPOSITION",
         "SELECT T.ID, I.ID, C.ORDINAL_POSITION, COALESCE(X.ASC_OR_DESC, 'A') <> 'D', X.ORDINAL_POSITION " +
         "FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO X" + join(tables, "T", "X.TABLE_SCHEM", "X.TABLE_NAME") +
         join(indexes, "I", "X.TABLE_SCHEM", "X.INDEX_NAME") +
         columnJoin("C", "X.TABLE_SCHEM", "X.TABLE_NAME", "X.COLUMN_NAME")},
        {"SYSTABLECONSTRAINTS", "SCHEMAID, TABLEID, CONSTRAINTID, CONSTRAINTNAME, TYPE, ISDEFERRABLE, ISINITIALLYDEFERRED",
         "SELECT S.ID, T.ID, K.ID, TC.CONSTRAINT_NAME, CASE TC.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' " +
         "WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'F' ELSE 'C' END, TC.IS_DEFERRABLE = 'YES', " +
         "TC.INITIALLY_DEFERRED = 'YES' FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS TC" + schemaJoin("S", "TC.TABLE_SCHEMA") +
         join(tables, "T", "TC.TABLE_SCHEMA", "TC.TABLE_NAME") +
         join(constraints, "K", "TC.CONSTRAINT_SCHEMA", "TC.CONSTRAINT_NAME") + " WHERE " + notNullCheck("TC")},
        {"SYSKEYCONSTRAINTCOLUMNS", "CONSTRAINTSCHEMAID, CONSTRAINTTABLEID, CONSTRAINTID, COLUMNID, ORDINALPOSITION",
         "SELECT S.ID, T.ID, K.ID, C.ORDINAL_POSITION, U.ORDINAL_POSITION " +
         "FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE U" + schemaJoin("S", "U.TABLE_SCHEMA") +
         join(tables, "T", "U.TABLE_SCHEMA", "U.TABLE_NAME") +
         join(constraints, "K", "U.CONSTRAINT_SCHEMA", "U.CONSTRAINT_NAME") +
         columnJoin("C", "U.TABLE_SCHEMA", "U.TABLE_NAME", "U.COLUMN_NAME")},
        {"SYSCHECKCONSTRAINTS", "SCHEMAID, TABLEID, CONSTRAINTID, CHECKCLAUSE",
         "SELECT S.ID, T.ID, K.ID, CC.CHECK_CLAUSE FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS TC " +
         "JOIN INFORMATION_SCHEMA.CHECK_CONSTRAINTS CC ON CC.CONSTRAINT_SCHEMA = TC.CONSTRAINT_SCHEMA " +
         "AND CC.CONSTRAINT_NAME = TC.CONSTRAINT_NAME" + schemaJoin("S", "TC.TABLE_SCHEMA") +
         join(tables, "T", "TC.TABLE_SCHEMA", "TC.TABLE_NAME") +
         join(constraints, "K", "TC.CONSTRAINT_SCHEMA", "TC.CONSTRAINT_NAME") + " WHERE " + notNullCheck("TC")},
        {"SYSREFERENTIALCONSTRAINTS", "CONSTRAINTSCHEMAID, CONSTRAINTTABLEID, CONSTRAINTID, CONSTRAINTINDEXID, " +
         "REFERENCESCHEMAID, REFERENCETABLEID, REFERENCEINDEXID, UPDATERULE, DELETERULE",
         "SELECT FS.ID, FT.ID, K.ID, FX.ID, RS.ID, RT.ID, RX.ID, " + rule("RC.UPDATE_RULE") + ", " +
         rule("RC.DELETE_RULE") + " FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS RC " +
         "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS F ON F.CONSTRAINT_SCHEMA = RC.CONSTRAINT_SCHEMA " +
         "AND F.CONSTRAINT_NAME = RC.CONSTRAINT_NAME " +
         "JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS R ON R.CONSTRAINT_SCHEMA = RC.UNIQUE_CONSTRAINT_SCHEMA " +
         "AND R.CONSTRAINT_NAME = RC.UNIQUE_CONSTRAINT_NAME" + schemaJoin("FS", "F.TABLE_SCHEMA") +
         join(tables, "FT", "F.TABLE_SCHEMA", "F.TABLE_NAME") +
         join(constraints, "K", "RC.CONSTRAINT_SCHEMA", "RC.CONSTRAINT_NAME") + schemaJoin("RS", "R.TABLE_SCHEMA") +
         join(tables, "RT", "R.TABLE_SCHEMA", "R.TABLE_NAME") +
         " LEFT JOIN INFORMATION_SCHEMA.SYSTEM_KEY_INDEX_USAGE FK ON FK.CONSTRAINT_SCHEMA = RC.CONSTRAINT_SCHEMA " +
         "AND FK.CONSTRAINT_NAME = RC.CONSTRAINT_NAME LEFT" + join(indexes, "FX", "FK.INDEX_SCHEMA", "FK.INDEX_NAME") +
         " LEFT JOIN INFORMATION_SCHEMA.SYSTEM_KEY_INDEX_USAGE RK ON RK.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA " +
         "AND RK.CONSTRAINT_NAME = R.CONSTRAINT_NAME LEFT" + join(indexes, "RX", "RK.INDEX_SCHEMA", "RK.INDEX_NAME")},
        {"SYSUSERS", "USERID, USERNAME, PASSWORD",
         "SELECT G.ID, U.USER_NAME, COALESCE(U.PASSWORD_DIGEST, '') FROM INFORMATION_SCHEMA.SYSTEM_USERS U" +
         granteeJoin("G", "U.USER_NAME") + " UNION ALL SELECT G.ID, CASE G.N WHEN '_SYSTEM' THEN " +
         "'INTERNAL_SYSTEM_ADMINISTRATOR' ELSE G.N END, '' FROM " + grantees + " G WHERE G.N IN ('PUBLIC', '_SYSTEM')"},
        {"SYSROLES", "ROLEID, ROLENAME",
         "SELECT G.ID, CASE G.N WHEN 'DBA' THEN 'PBDBA' ELSE G.N END FROM " + grantees +
         " G WHERE G.T = 'ROLE' AND G.N <> 'PUBLIC' AND G.N NOT IN " + hiddenRoles},
        // HSQLDB records _SYSTEM as the grantor of every role; only holders of DBA may grant the
        // others, so DBA is shown as their grantor and, in a system grant, as their admin.
        {"SYSROLEPRIVILEGES", "ROLEID, GRANTEEID, GRANTORID, HASADMINOPTION",
         "SELECT R.ID, E.ID, CASE D.ROLE_NAME WHEN 'DBA' THEN O.ID ELSE A.ID END, D.IS_GRANTABLE = 'YES' " +
         "FROM INFORMATION_SCHEMA.ROLE_AUTHORIZATION_DESCRIPTORS D" + granteeJoin("R", "D.ROLE_NAME") +
         granteeJoin("E", "D.GRANTEE") + granteeJoin("O", "D.GRANTOR") + granteeJoin("A", "'DBA'") +
         " WHERE D.ROLE_NAME <> 'PUBLIC' AND D.ROLE_NAME NOT IN " + hiddenRoles + " AND D.GRANTEE NOT IN " + hiddenRoles +
         " UNION ALL SELECT R.ID, A.ID, 2, TRUE FROM " + grantees + " R" + granteeJoin("A", "'DBA'") +
         " WHERE R.T = 'ROLE' AND R.N NOT IN ('PUBLIC', 'DBA') AND R.N NOT IN " + hiddenRoles},
        // Every trigger action of HSQLDB is atomic, a single statement or a BEGIN ATOMIC block.
        {"SYSTRIGGERS", "TRIGGERID, TRIGGERNAME, TRIGGERSCHEMAID, TABLESCHEMAID, TABLEID, TIME, EVENT, GRANULARITY, " +
         "ISCOLUMNLISTIMPLICIT, ISATOMIC, OLDROWVALUE, NEWROWVALUE, OLDTABLEVALUE, NEWTABLEVALUE, CREATION, SEARCHCONDITION",
         "SELECT K.ID, X.TRIGGER_NAME, S.ID, TS.ID, T.ID, SUBSTRING(X.ACTION_TIMING FROM 1 FOR 1), " +
         "SUBSTRING(X.EVENT_MANIPULATION FROM 1 FOR 1), SUBSTRING(X.ACTION_ORIENTATION FROM 1 FOR 1), " +
         "NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TRIGGERED_UPDATE_COLUMNS U WHERE U.TRIGGER_SCHEMA = X.TRIGGER_SCHEMA " +
         "AND U.TRIGGER_NAME = X.TRIGGER_NAME), TRUE, COALESCE(X.ACTION_REFERENCE_OLD_ROW, ''), " +
         "COALESCE(X.ACTION_REFERENCE_NEW_ROW, ''), COALESCE(X.ACTION_REFERENCE_OLD_TABLE, ''), " +
         "COALESCE(X.ACTION_REFERENCE_NEW_TABLE, ''), TIMESTAMP '<created>', COALESCE(X.ACTION_CONDITION, '') " +
         "FROM INFORMATION_SCHEMA.TRIGGERS X" + join(triggers, "K", "X.TRIGGER_SCHEMA", "X.TRIGGER_NAME") +
         schemaJoin("S", "X.TRIGGER_SCHEMA") + schemaJoin("TS", "X.EVENT_OBJECT_SCHEMA") +
         join(tables, "T", "X.EVENT_OBJECT_SCHEMA", "X.EVENT_OBJECT_TABLE")},
        {"SYSTRIGGERCOLUMNS", "TRIGGERID, TABLEID, COLUMNID",
         "SELECT K.ID, T.ID, C.ORDINAL_POSITION FROM INFORMATION_SCHEMA.TRIGGERED_UPDATE_COLUMNS U" +
         join(triggers, "K", "U.TRIGGER_SCHEMA", "U.TRIGGER_NAME") +
         join(tables, "T", "U.EVENT_OBJECT_SCHEMA", "U.EVENT_OBJECT_TABLE") +
         columnJoin("C", "U.EVENT_OBJECT_SCHEMA", "U.EVENT_OBJECT_TABLE", "U.EVENT_OBJECT_COLUMN")},
        {"SYSSQLSTATEMENTS", "TRID, SQLTEXT",
         "SELECT K.ID, X.ACTION_STATEMENT FROM INFORMATION_SCHEMA.TRIGGERS X" +
         join(triggers, "K", "X.TRIGGER_SCHEMA", "X.TRIGGER_NAME")},
        {"SYSROUTINES", "SCHEMAID, ROUTINEID, ROUTINENAME, ROUTINETYPE, LANGUAGE, SPECIFICSCHEMAID, SPECIFICNAME, " +
         "ISDETERMINISTIC, DATAACCESS, EXTERNALNAME, RETURNTYPE",
         "SELECT S.ID, K.ID, R.ROUTINE_NAME, CASE R.ROUTINE_TYPE WHEN 'FUNCTION' THEN 86 ELSE 150 END, " +
         "CASE R.ROUTINE_BODY WHEN 'EXTERNAL' THEN 246 ELSE 247 END, SS.ID, R.SPECIFIC_NAME, R.IS_DETERMINISTIC = 'YES', " +
         "CASE R.SQL_DATA_ACCESS WHEN 'NO SQL' THEN 125 WHEN 'CONTAINS SQL' THEN 238 WHEN 'READS SQL DATA' THEN 239 " +
         "ELSE 240 END, COALESCE(R.EXTERNAL_NAME, ''), CASE WHEN R.ROUTINE_TYPE = 'PROCEDURE' THEN -1 ELSE " +
         "COALESCE((SELECT MIN(Y.DATA_TYPE) FROM INFORMATION_SCHEMA.SYSTEM_TYPEINFO Y WHERE Y.TYPE_NAME = " +
         "CASE R.DATA_TYPE WHEN 'CHARACTER VARYING' THEN 'VARCHAR' ELSE R.DATA_TYPE END), " + java.sql.Types.OTHER +
         ") END FROM INFORMATION_SCHEMA.ROUTINES R" + join(routines, "K", "R.SPECIFIC_SCHEMA", "R.SPECIFIC_NAME") +
         schemaJoin("S", "R.ROUTINE_SCHEMA") + schemaJoin("SS", "R.SPECIFIC_SCHEMA") +
         " WHERE R.ROUTINE_SCHEMA <> '" + systemSchema + "'"},
        {"SYSPARAMETERS", "ROUTINEID, PARAMETERNAME, PARAMETERTYPE, ORDINALPOSITION, PARAMETERMODE, PARAMETERCODE, " +
         "PARAMETERLENGTH, PARAMETERSCALE",
         "SELECT K.ID, P.COLUMN_NAME, 232, P.ORDINAL_POSITION, P.COLUMN_TYPE, P.DATA_TYPE, P.PRECISION, " +
         "COALESCE(P.SCALE, 0) FROM INFORMATION_SCHEMA.SYSTEM_PROCEDURECOLUMNS P" +
         join(routines, "K", "P.PROCEDURE_SCHEM", "P.SPECIFIC_NAME") + " WHERE P.COLUMN_TYPE IN (1, 2, 4)"},
        // One name a type code: the standard one where HSQLDB has others for the same code.
        {"SYSSQLDATATYPES", "SQLTYPE, NAME",
         "SELECT DATA_TYPE, MIN(TYPE_NAME) FROM INFORMATION_SCHEMA.SYSTEM_TYPEINFO " +
         "WHERE TYPE_NAME NOT IN ('NVARCHAR', 'UUID') GROUP BY DATA_TYPE"},
        {"SYSTABLEPRIVILEGES", "SCHEMAID, TABLEID, PRIVILEGETYPE, GRANTEEID, GRANTORID, ISGRANTABLE",
         "SELECT S.ID, T.ID, P.PRIVILEGE_TYPE, E.ID, " + grantor + ", P.IS_GRANTABLE = 'YES' " +
         "FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES P" + schemaJoin("S", "P.TABLE_SCHEMA") +
         join(tables, "T", "P.TABLE_SCHEMA", "P.TABLE_NAME") + granteeJoin("E", "P.GRANTEE") +
         granteeJoin("O", "P.GRANTOR") + columnGrants + " WHERE (CP.N IS NULL OR CP.N = CC.N) AND P.GRANTEE NOT IN " +
         hiddenRoles},
        {"SYSCOLUMNPRIVILEGES", "SCHEMAID, TABLEID, COLUMNID, PRIVILEGETYPE, GRANTEEID, GRANTORID, ISGRANTABLE",
         "SELECT S.ID, T.ID, C.ORDINAL_POSITION, P.PRIVILEGE_TYPE, E.ID, " + grantor + ", P.IS_GRANTABLE = 'YES' " +
         "FROM INFORMATION_SCHEMA.COLUMN_PRIVILEGES P" + schemaJoin("S", "P.TABLE_SCHEMA") +
         join(tables, "T", "P.TABLE_SCHEMA", "P.TABLE_NAME") + granteeJoin("E", "P.GRANTEE") +
         granteeJoin("O", "P.GRANTOR") + columnJoin("C", "P.TABLE_SCHEMA", "P.TABLE_NAME", "P.COLUMN_NAME") +
         columnGrants + " WHERE CP.N < CC.N AND P.GRANTEE NOT IN " + hiddenRoles},
        // A routine's owner holds EXECUTE from the system; that is no grant.
        {"SYSROUTINEPRIVILEGES", "SCHEMAID, ROUTINEID, PRIVILEGETYPE, GRANTEEID, GRANTORID, ISGRANTABLE",
         "SELECT S.ID, K.ID, P.PRIVILEGE_TYPE, E.ID, O.ID, P.IS_GRANTABLE = 'YES' " +
         "FROM INFORMATION_SCHEMA.ROUTINE_PRIVILEGES P" + schemaJoin("S", "P.ROUTINE_SCHEMA") +
         join(routines, "K", "P.SPECIFIC_SCHEMA", "P.SPECIFIC_NAME") + granteeJoin("E", "P.GRANTEE") +
         granteeJoin("O", "P.GRANTOR") + " WHERE P.GRANTOR <> '_SYSTEM' AND P.GRANTEE NOT IN " + hiddenRoles},
        // HSQLDB keeps the check option in the view's text; the engine shows it apart.
        {"SYSVIEWS", "SCHEMAID, VIEWID, VIEWNAME, CHECKOPTION, VIEWDEFINITION",
         "SELECT S.ID, T.ID, V.TABLE_NAME, CASE V.CHECK_OPTION WHEN 'LOCAL' THEN 'L' WHEN 'CASCADED' THEN 'C' " +
         "ELSE 'N' END, REGEXP_REPLACE(V.VIEW_DEFINITION, ' WITH (LOCAL |CASCADED )?CHECK OPTION$', '') " +
         "FROM INFORMATION_SCHEMA.VIEWS V" + schemaJoin("S", "V.TABLE_SCHEMA") +
         join(tables, "T", "V.TABLE_SCHEMA", "V.TABLE_NAME") + " WHERE V.TABLE_SCHEMA <> '" + systemSchema + "'"},
    };

    /**
     * True when name (upper case) is one of the catalog's views or plan tables.
     */
    public static boolean isCatalogView(String name) {
        if (name.equals("PLAN_TABLE") || name.equals("PLAN_QUERIES")) {
            return true;
        }

        for (int i = 0; i < views.length; i++) {
            if (views[i][0].equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gives the new database behind statement (run by its administrator) its public schema, in
     * place of HSQLDB's PUBLIC, and the system schema with the catalog views.
     */
    public static void create(Statement statement) throws SQLException {
        String created = new Timestamp(System.currentTimeMillis()).toString();

        statement.execute("ALTER SCHEMA PUBLIC RENAME TO \"" + publicSchema + "\"");
        statement.execute("CREATE SCHEMA \"" + systemSchema + "\" AUTHORIZATION DBA");

        for (int i = 0; i < views.length; i++) {
            String name = "\"" + systemSchema + "\".\"" + views[i][0] + "\"";
            String columns = "\"" + views[i][1].replaceAll(", ", "\", \"") + "\"";

            statement.execute("CREATE VIEW " + name + " (" + columns + ") AS " +
                              views[i][2].replaceAll("<created>", created));
            statement.execute("GRANT SELECT ON " + name + " TO PUBLIC");
        }
    }
}
