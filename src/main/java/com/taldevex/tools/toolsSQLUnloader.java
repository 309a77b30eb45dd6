/*
 * Generates a SQL script that recreates a database from its system catalog tables, and loads rows
 * back into tables from delimited text or from another JDBC source. unloadDatabase writes users
 * and roles, then walks the schemas twice. The first pass writes schemas, tables, row data,
 * primary key, unique and check constraints, and routines. The second pass writes foreign keys,
 * indexes, triggers and views once every table exists, and privileges come last. The catalog
 * queries live in PreparedStatement fields that setUpPreparedStatements fills, so it must run on
 * the same connection before any writer that reads them. Options from the constructors and setters
 * decide whether a COMMIT line follows statements, whether owners and grantors are kept, and
 * whether rows are written at all.
 */
package com.taldevex.tools;

import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.i18n.i18nManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class has methods to create the dbsql scripts required to recreate 
 * a pointbase database.
 *
 */
public class toolsSQLUnloader
{
    //constants
    public static final int CONSTRAINT_PASS1 = 1;
    /**
     * These pass codes select what unloadTableData writes. Pass 1 writes the table, its rows and
     * its primary key, unique and check constraints. Pass 2 writes foreign keys and the remaining
     * indexes. CONSTRAINT_AND_TRIGGER_PASS writes only the foreign keys.
     */
    public static final int CONSTRAINT_PASS2 = 2;
    public static final int CONSTRAINT_AND_TRIGGER_PASS = 3;
    /**
     * Selectors for writeTriggers: SPECIFIC_TABLES limits the trigger query to the table ids
     * passed in, while ALL_TABLES takes every trigger of the schema and ignores the id array.
     * SPECIFIC_TABLES shares the value 1 with CONSTRAINT_PASS1, so the two sets of constants must
     * not be swapped between parameters.
     */
    public static final int SPECIFIC_TABLES = 1;
    public static final int ALL_TABLES = 2;

    /**
     * Foreign-key catalog queries, prepared in setUpPreparedStatements and null until it runs. The
     * first takes schema id and table id. The other four take schema id, table id and constraint
     * id in that parameter order.
     */
    public PreparedStatement m_Ps_GetForeignConstr;
    public PreparedStatement m_Ps_GetForeignConstrCols;
    public PreparedStatement m_Ps_GetForeignConstrRefTab;
    public PreparedStatement m_Ps_GetForeignConstrRefCols; 
    public PreparedStatement m_Ps_GetForeignConstrProperties;


    /**
     * Receives localized progress and error messages. It is null when the object is built with the
     * boolean constructor, and every use in this class checks for null first.
     */
    ProgressMonitor statusListener = null;

    /**
     * Bundle name passed to i18nManager.getString together with each message key this class
     * reports.
     */
    private String resourceBundleName = "com.taldevex.resource.resourceSQLUnloader";

    /**
     * Indicate if we should wrap each statement with a commit
     */
    private boolean commitEachStatement = true;

    /** indicates if we should try to preserve original ownership.
        If false, then all new objects will be owned by the person running the unloader
        if true, then we will attempt to maintain the object ownership.
    */
    private boolean preserveOwnership = false;

    /** true means unload your row data
     *  false means don't unload it
     */
    private boolean unloadRowData = true;


	/**
	 * Uppercase hex digits indexed by a 4-bit value; encodeData and encodeControlChars use it to
	 * write one char as four digits.
	 */
	static final char[] HEX_DIGITS = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

    /**
     * Keeps the default of writing a COMMIT line after statements; progress messages go to pm.
     */
    public toolsSQLUnloader(ProgressMonitor pm)
    {
        statusListener = pm;
    }

    /**
     * Sets the commit option and leaves statusListener null, so no progress or error messages are
     * sent.
     */
    public toolsSQLUnloader(boolean cmtStmt)
    {
        commitEachStatement = cmtStmt;
    }


    /** set the state for preserving object ownership. 
        true means object owners should be preserved
        false means objects will be owned the by person running the unloader
    */
    public void setPreserve(boolean bPreserve)
    {
        // Read by writeCreateSchema, writeRoles and the four privilege writers to add
        // AUTHORIZATION, WITH ADMIN or GRANTED BY clauses.
        preserveOwnership = bPreserve;
    }


    /** set the state for unloading row data
     * false means only the table definitions are written, without their rows
     * true means the rows are written as well
     */
    public void setUnloadData(boolean bUnload)
    {
        // Read by unloadDatabase and by the file form of unloadTable, which pass it down as
        // bUnloadData. Table definitions and constraints are written either way.
        unloadRowData = bUnload; 
    }


    //// Useful PreparedStatement queries follow ///////////////////////////////////////////////////

    private PreparedStatement schemaLookupQuery;
    /**
     * Catalog lookups shared by the writers below. All are filled by setUpPreparedStatements and
     * stay null until it runs, so any writer that reads one needs that call first, on the same
     * connection.
     */
    private PreparedStatement tableLookupQuery;
    private PreparedStatement indexListQuery;
    private PreparedStatement indexColumnsQuery;
    private PreparedStatement indexPageSizeQuery;
    private PreparedStatement tableIndexColumnsQuery;
    private PreparedStatement columnDefaultQuery;
    private PreparedStatement tablePageSizeQuery;
    private PreparedStatement primaryKeyColumnsQuery;
    private PreparedStatement uniqueConstraintsQuery;
    private PreparedStatement uniqueConstraintColumnsQuery;
    private PreparedStatement checkConstraintsQuery;
    private PreparedStatement userNameQuery;
    private PreparedStatement roleNameQuery;
    private PreparedStatement schemaOwnerQuery;
    private PreparedStatement tableInfoQuery;

    /**
     * Prepares every shared catalog query on con. unloadDatabase and the PrintWriter form of
     * unloadTable call it themselves. Callers of other public methods that read these fields, such
     * as unloadIndexCreate, must call it first. Calling it again replaces the fields with
     * statements prepared on the new connection.
     */
    public void setUpPreparedStatements(Connection con) throws SQLException {

        schemaLookupQuery = con.prepareStatement("SELECT SCHEMAID, COUNTRY, LANGUAGE FROM SYSSCHEMATA WHERE SCHEMANAME = ? ");
        tableLookupQuery  = con.prepareStatement("SELECT tableid FROM systables WHERE schemaid = ? and tablename = ? and tabletype !=  3");
        // used by unloadIndexes()
        indexListQuery    = con.prepareStatement("select indexid, indexname, indextype from sysindexes where tableid = ?  " +
                                                 "and indexname not like '%SYSTEMNAMEDCONSTRAINT%' and indextype != 1");

        // used by unloadIndexCreate()
        indexColumnsQuery = con.prepareStatement("select columnname, sortdirection from sysindexkeys, syscolumns " +
                                                 "where sysindexkeys.tableid = syscolumns.tableid and sysindexkeys.columnid = syscolumns.columnid and " +
                                                 "sysindexkeys.indexid = ? ");

	    // Read by unloadIndexCreate after the column list; a page size of 0 writes no INDEX
	    // PAGESIZE clause.
	    indexPageSizeQuery = con.prepareStatement("select indexpagesize from sysindexes where sysindexes.indexid = ? ");
        // used by writeCreateTable()
        tableIndexColumnsQuery = con.prepareStatement("Select sysindexes.indextype, sysindexes.indexname , sysindexes.indexid, syscolumns.columnname "+
                                                   "from syscolumns, sysindexes, sysindexkeys "+
                                                   "where syscolumns.tableid =  ? "+
                                                   "and syscolumns.tableid=sysindexes.tableid "+
                                                   "and sysindexes.tableid=sysindexkeys.tableid "+
                                                   "and sysindexes.indexid=sysindexkeys.indexid "+
                                                   "and syscolumns.columnid=sysindexkeys.columnid "+
                                                   " order by sysindexes.indexid");

        // Run once per column by writeCreateTable to build that column's DEFAULT or IDENTITY
        // clause.
        columnDefaultQuery = con.prepareStatement("select columndefault from syscolumns where tableid = ? and columnname = ? ");

        // used by writeCreateTable()
        tablePageSizeQuery     = con.prepareStatement("SELECT pagesize, lobpagesize FROM SYSTABLES where schemaid = ? and tableName = ? ");

        // used by writePrimaryKeyConstraint()
        primaryKeyColumnsQuery = con.prepareStatement("select t3.columnname, t2.ordinalposition, t1.constraintname from "+
                                                      "systableconstraints t1, syskeyconstraintcolumns t2, syscolumns t3 "+
                                                      "where t1.schemaId = ? and t1.tableId = ? and t1.schemaid = t2.constraintschemaid and "+
                                                      "t1.tableid = t2.constrainttableid and t1.constraintid = t2.constraintid and "+
                                                      "t2.constrainttableid = t3.tableid and t2.columnid = t3.columnid and t1.type = 'P' "+
                                                      "order by t2.ordinalposition");


        // used  by write UniqueConstraints
        uniqueConstraintsQuery = con.prepareStatement("select t1.constraintname, t1.constraintid from systableconstraints t1 where t1.schemaId = ? and t1.tableId = ? and t1.type = 'U'");

        // used by write UniqueConstraints()
        uniqueConstraintColumnsQuery = con.prepareStatement("select t2.columnname, t1.ordinalposition from syskeyconstraintcolumns t1,"+
                                                            " syscolumns t2 where t1.constraintschemaId = ? and "+
                                                            "t1.constrainttableId = ? and t1.constraintid = ? and "+
                                                            "t1.constrainttableid = t2.tableid and t1.columnid = t2.columnid "+
                                                            "order by t1.ordinalposition");

        //used  by write Check Constraints
        
        checkConstraintsQuery = con.prepareStatement("select constraintname, checkclause, IsDeferrable, IsInitiallyDeferred from "+
                                                     "systableconstraints as stc, syscheckconstraints as scc "+
                                                     "where stc.schemaId = ? and stc.tableid = ? and stc.schemaid=scc.schemaid and "+
                                                     "stc.tableid=scc.tableid and stc.constraintid=scc.constraintid");

        // Lists every constraint of a table ordered by constraint id, with its type and deferral
        // flags. The four queries below are keyed by one constraint id each.
        m_Ps_GetForeignConstr = con.prepareStatement("SELECT constraintid, type, IsDeferrable, IsInitiallyDeferred from systableconstraints " + 
                                                          "WHERE schemaid = ? AND tableid = ? ORDER BY constraintid");

        m_Ps_GetForeignConstrCols = con.prepareStatement("SELECT t1.ordinalposition, t2.constraintname, t3.columnname FROM syskeyconstraintcolumns as t1, "+
                                                         "systableconstraints as t2, syscolumns as t3 WHERE t1.constraintschemaid = ? AND t1.constrainttableid = ? AND "+ 
                                                         "t1.constraintid = ? AND t1.constraintschemaid = t2.schemaId AND t1.constrainttableid = t2.tableId AND "+ 
                                                         "t1.constraintid = t2.constraintid AND t2.tableid = t3.tableid AND t1.columnid = t3.columnid ORDER BY "+
                                                         "t1.ordinalposition");

        // Returns the referenced table as a single unquoted schema.table string joined with ||.
        m_Ps_GetForeignConstrRefTab = con.prepareStatement("SELECT t3.schemaname || '.' || t2.tablename FROM sysreferentialconstraints as t1, systables as t2, sysschemata t3 "+
                                                           "WHERE t1.constraintschemaid = ? AND t1.constrainttableid = ? AND t1.constraintid = ? AND t1.referenceSchemaId = t2.schemaid "+
                                                           "AND t1.referencetableid = t2.tableid AND t2.schemaid = t3.schemaid");

        // Referenced columns are read through the keys of the referenced index. Like
        // m_Ps_GetForeignConstrCols, the rows come back ordered by ordinal position.
        m_Ps_GetForeignConstrRefCols = con.prepareStatement("SELECT t2.ordinalposition, t3.columnname FROM sysreferentialconstraints t1, "+
                                                         "sysindexkeys t2, syscolumns t3 WHERE t1.constraintschemaid = ? AND t1.constrainttableid = ? AND "+
                                                         "t1.constraintid = ? AND t2.tableid = t1.referencetableid AND t2.indexid = t1.referenceindexid AND "+  
                                                         "t2.tableid = t3.tableid AND t2.columnid = t3.columnid ORDER BY t2.ordinalposition ");

        m_Ps_GetForeignConstrProperties = con.prepareStatement("SELECT constraintindexid, updaterule, deleterule FROM SYSREFERENTIALCONSTRAINTS "+
                                                               "WHERE constraintschemaid = ? AND constrainttableid = ? AND constraintid = ? ");

        // userNameQuery and roleNameQuery back granteeNameById, which tries the id as a user
        // before trying it as a role.
        userNameQuery = con.prepareStatement("SELECT username FROM SYSUSERS WHERE userid = ?");
        roleNameQuery = con.prepareStatement("SELECT rolename FROM SYSROLES WHERE roleid = ?");
        // Backs schemaOwnerIdByName, which supplies the owner for the AUTHORIZATION clause.
        schemaOwnerQuery = con.prepareStatement("SELECT schemaownerid FROM SYSSCHEMATA WHERE schemaname = ?");
        // Read by unloadTableData for each table's type, organization, commit behavior, country
        // and language.
        tableInfoQuery = con.prepareStatement("SELECT TABLETYPE, TABLEORGTYPE, COMMITBEHAVIOR, COUNTRY, LANGUAGE FROM SYSTABLES WHERE TABLEID = ?");
    }

    /**
     * Writes the whole script to f and returns the number of tables handled in the first pass.
     * Autocommit is off for the run. An IOException is reported to statusListener and rethrown as
     * the SQLException of dbexcpException code 75000; this includes a write error that checkError
     * finds after closing.
     */
    public int unloadDatabase(Connection con, File f) throws SQLException {
        int numTablesExported = 0;
        // The caller's autocommit state is saved here and restored on every exit.
        boolean autoCommit = con.getAutoCommit();
        // set autocommit off to speed up unload
        con.setAutoCommit(false);
        // Declared outside the try so that finally can close it when the file opened but a later
        // step failed.
        PrintWriter pw = null;

        try {
            // PrintWriter does not throw on write failures, which is why checkError is tested
            // after the close below.
            pw = new PrintWriter(new BufferedWriter(new FileWriter(f)));

            // Must come before every writer below, since they all read the prepared catalog
            // queries.
            setUpPreparedStatements(con);

            // export the users
            writeUsers(con,pw);

            // export the Roles
            writeRoles(con,pw);

            //Iterate through schemas and unload private tables
            ResultSet schemaRS = con.getMetaData().getSchemas();

            // Pass 1 covers every schema the metadata reports. For each one it creates the schema,
            // then writes each table with its rows and non-foreign constraints, then the schema's
            // routines.
            while (schemaRS.next())
            {
                String schema = schemaRS.getString(1);

                // Reads the schema id and locale. The return of next() is not checked, so a
                // matching SYSSCHEMATA row is a precondition.
                schemaLookupQuery.setString(1,schema);
                ResultSet rsSchema = schemaLookupQuery.executeQuery();
                rsSchema.next();
                int schemaId  = rsSchema.getInt(1);
                String country = rsSchema.getString(2);
                String language = rsSchema.getString(3);
                rsSchema.close();

                // One schema name is skipped entirely. Another gets its tables but no CREATE
                // SCHEMA statement. Every other schema is created before its tables.
                if (schema.equals("POINTBASE") )
                {
                    continue;
                } else if (!schema.equals("PBPUBLIC") ) {
                    writeCreateSchema(con, pw, schema, country, language);
                    // This COMMIT is written whatever commitEachStatement says, so the schema is
                    // committed before the tables that go into it.
                    pw.println("COMMIT;");
                    pw.println();
                }

                // Only base tables and global temporary tables are unloaded here; views are
                // written in pass 2 by writeViews.
                String [] dbTableType = new String [] {"TABLE", "GLOBAL TEMPORARY"};

                // Get listof tables
                ResultSet tables = con.getMetaData().getTables(null, schema,
                                            "%", dbTableType);
                while (tables.next()) {
                    // Column 3 of DatabaseMetaData.getTables is the table name.
                    String table = tables.getString(3);
                    String tableType = tables.getString(4);

                    // lookup the tableid
                    tableLookupQuery.setInt(1,schemaId);
                    tableLookupQuery.setString(2,table);
                    ResultSet rsTable = tableLookupQuery.executeQuery();
                    // The table id keys every catalog query in unloadTableData. As with the schema
                    // lookup, a row is assumed to exist.
                    rsTable.next();
                    int tableId = rsTable.getInt(1);
                    rsTable.close();

                    // Pass 1 writes CREATE TABLE, then the rows when unloadRowData is set, then
                    // the primary key, unique and check constraints. The returned row count is
                    // used only in the status message.
                    int rowsUnloaded = unloadTableData(con, pw, schema, schemaId, table, tableId, CONSTRAINT_PASS1, unloadRowData);
                    if(statusListener != null)
		    {	
                         statusListener.setStatusMessage(i18nManager.getString(resourceBundleName, 
                                 "MSG_Rows_Schema_Table_Unloaded",
                                 new Object [] {new Integer(rowsUnloaded).toString(), schema, table}));
		    }
                    // Counts tables, not rows; this is the value unloadDatabase returns.
                    numTablesExported++;
                }
                tables.close();

                // Routines are written per schema, right after that schema's tables, still in pass
                // 1.
                writeRoutines(con, pw, schema, schemaId);
            }
            schemaRS.close();

            // PASS 2 - Constraints
            // now that the schema is up we can export the constraints
            ResultSet schemaLookup = con.getMetaData().getSchemas();
            // Pass 2 repeats the same schema walk now that every table in the script exists, so
            // foreign keys can point at tables in any schema. Triggers and views follow the tables
            // of each schema.
            while (schemaLookup.next())
            {
                String schema = schemaLookup.getString(1);
                schemaLookupQuery.setString(1,schema);
                ResultSet rsSchema = schemaLookupQuery.executeQuery();
                rsSchema.next();
                int schemaId  = rsSchema.getInt(1);
                rsSchema.close();

                if (schema.equals("POINTBASE") )
                {
                    continue;
                } 
                else if (!schema.equals("PBPUBLIC") ) {
                    // Sets the schema name path for the statements that follow it in the script:
                    // this schema first, then the two system-named ones.
                    pw.println("SET PATH \""+schema+"\",\""+"PBPUBLIC"+"\",\""+"POINTBASE"+"\";\n");
                }

                String [] dbTableType = new String [] {"TABLE", "GLOBAL TEMPORARY"};
                // Get listof tables
                ResultSet tables = con.getMetaData().getTables(null, schema,
                                            "%", dbTableType);
                while (tables.next()) {
                    String table = tables.getString(3);

                    tableLookupQuery.setInt(1,schemaId);
                    tableLookupQuery.setString(2,table);
                    ResultSet rsTable = tableLookupQuery.executeQuery();
                    rsTable.next();
                    int tableId = rsTable.getInt(1);
                    rsTable.close();

                    // Writes the foreign keys, then the indexes not already created by a
                    // constraint. The row count is not used in this pass.
                    unloadTableData(con, pw, schema, schemaId, table, tableId, CONSTRAINT_PASS2, unloadRowData);
                }
                tables.close();
                // Triggers follow the foreign keys and indexes of the schema, and views come after
                // the triggers.
                writeSchemaTriggers(con, pw, schema, schemaId);
                writeViews(con, pw, schema, schemaId);
            }
            schemaLookup.close();

            
            // now for the grants
            writePrivileges(con, pw);

            // Resets the path at the end of the script to the two system-named schemas only.
            pw.println("SET PATH \""+"PBPUBLIC"+"\",\""+"POINTBASE"+"\";\n");

            // close flushes the buffer first, so checkError afterwards catches write failures from
            // the whole run.
            pw.close();
            if (pw.checkError())
                throw new IOException(f.getPath());
            // restore the autocommit state...
            con.setAutoCommit(autoCommit);

        } catch (IOException ioe) {
            if(statusListener != null)
	    {	
                statusListener.setStatusMessage(i18nManager.getString(resourceBundleName, "ERR_Unload_Database",
                        new Object [] {ioe.toString()}));
	    }
            // The IOException becomes a dbexcpException with code 75000 and leaves the method as
            // that exception's SQLException.
            throw new dbexcpException(75000, new Object[]{ioe.toString()}).getSQLException();
        } finally {
            // Runs on success and on failure. Closing a PrintWriter that is already closed has no
            // effect, and autocommit is restored even when a SQLException escapes.
            if (pw != null)
                pw.close();
            // restore the autocommit state...
            con.setAutoCommit(autoCommit);
        }

        return numTablesExported;
    }

    /**
     * Writes CREATE SCHEMA "name". When ownership is preserved, it adds AUTHORIZATION with the
     * owner's user or role name. COUNTRY and LANGUAGE are added only when both are non-empty. For
     * example, schema SALES with country US and language en gives CREATE SCHEMA "SALES" COUNTRY US
     * LANGUAGE en;
     */
    void writeCreateSchema(Connection con, PrintWriter pw,
                                String schema, String country, String language) throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE");
        sb.append(" SCHEMA ");
        sb.append("\"" + schema + "\"");
        if (preserveOwnership)
        {
            int ownerId = schemaOwnerIdByName(schema);
            sb.append(" AUTHORIZATION " + granteeNameById(ownerId));
        }
	if (country.length() >0 && language.length()>0)
        {
	    sb.append(" COUNTRY "+ country + " LANGUAGE "+language);
        }

        sb.append(";");
        pw.println(sb);
        pw.println();
    }

    /**
     * Writes a CREATE USER line for each user except the four built-in names, which are compared
     * ignoring case. A COMMIT is written only when at least one line was written.
     */
    void writeUsers(Connection con, PrintWriter pw) throws SQLException
    {
        String SELECT_Users = "Select USERNAME, PASSWORD FROM SYSUSERS";
        Statement s = con.createStatement();
        /** Does this database have users (See if we need to print a commit) */
        boolean hasUsers = false;

        ResultSet rs = s.executeQuery(SELECT_Users);
        while(rs.next()) 
        {
            if (!rs.getString(1).equalsIgnoreCase("PUBLIC") &&
                !rs.getString(1).equalsIgnoreCase("PBPUBLIC") &&
                !rs.getString(1).equalsIgnoreCase("INTERNAL_SYSTEM_ADMINISTRATOR") &&
                !rs.getString(1).equalsIgnoreCase("PBSYSADMIN"))
            {
                
                if (hasUsers == false)
                    hasUsers = true;

                // For user ANNA with stored value P this gives CREATE USER ANNA PASSWORD 'P'
                // ENCRYPTED; the user name is written unquoted.
                StringBuffer sb = new StringBuffer("CREATE USER ");
                sb.append(rs.getString(1));
                sb.append(" PASSWORD ");
                sb.append("'" + rs.getString(2) + "'");
                sb.append(" ENCRYPTED; ");

                pw.println(sb.toString());
            }
        }
        
        //Commit the users, if any users were exported
        if (hasUsers == true)
        {
            pw.println();
            pw.println("COMMIT;");
            pw.println();
        }
    }


    /**
     * Writes CREATE ROLE for every role except the two built-in ones, compared ignoring case. With
     * preserveOwnership, the WITH ADMIN name is the grantee of a grant of that role made by
     * grantor id 2, resolved to a user or role name. That grant row is assumed to exist.
     */
    void writeRoles(Connection con, PrintWriter pw) throws SQLException
    {


        PreparedStatement ps = con.prepareStatement(
                "SELECT granteeid FROM sysroleprivileges WHERE roleid = ? AND grantorid = 2");

        String SELECT_Roles = "Select ROLENAME, ROLEID FROM SYSROLES";
        Statement s = con.createStatement();

        /** Does this database have roles (See if we need to print a commit) */
        boolean hasRoles = false;

        ResultSet rs = s.executeQuery(SELECT_Roles);
        while(rs.next()) 
        {
            if ( !rs.getString(1).equalsIgnoreCase("PBDBA") &&
                 !rs.getString(1).equalsIgnoreCase("READALL"))
            {
                
                if (hasRoles == false)
                    hasRoles = true;

                StringBuffer sb = new StringBuffer("CREATE ROLE ");
                sb.append(rs.getString(1));

                if (preserveOwnership)
                {
		    ps.setInt(1,rs.getInt(2));
                    ResultSet rsAdmin = ps.executeQuery();
                    rsAdmin.next();
                    sb.append(" WITH ADMIN " +  granteeNameById(rsAdmin.getInt(1)));
                }

                sb.append(";");

                pw.println(sb.toString());
            }
        }
        
        //Commit the roles, if any roles were exported
        if (hasRoles == true)
        {
            pw.println();
            pw.println("COMMIT;");
            pw.println();
        }
    }

    



    /**
     * This function will unload a single table to a file 
     *
     */
    public int unloadTable(Connection con, File f, String dbTableName)
                                                        throws SQLException
    {
        // Writes both passes for one table into f and returns the row count from pass 1. A file
        // error is turned into dbexcpException code 75000 and rethrown as its SQLException.
        boolean autoCommit = con.getAutoCommit();
        con.setAutoCommit(false);
        PrintWriter pw = null;
    
        try {

            String tableName = dbTableName;
            String schemaName = null;
            int numTablesExported = 0;
            try {
                pw = new PrintWriter(new BufferedWriter(new FileWriter(f)));

                // A name with exactly one dot splits into schema and table, as SALES.ORDERS does.
                // With no dot, or with more than one, the whole string is the table name and the
                // schema stays null, which the next method maps to the current schema.
                StringTokenizer st = new StringTokenizer(dbTableName, ".", false);
                if (st.countTokens() == 2)
                {
                    schemaName = st.nextToken();
                    tableName = st.nextToken();
                }

                // Pass 1 and then pass 2 go into the same file, so the table is created before its
                // foreign keys, indexes and triggers.
                numTablesExported = unloadTable(con, pw, schemaName, tableName, CONSTRAINT_PASS1, unloadRowData);
                unloadTable(con, pw, schemaName, tableName, CONSTRAINT_PASS2, unloadRowData);
                pw.close();
                if (pw.checkError())
                    throw new IOException(f.getPath());
            } catch (IOException ioe) {
                throw new dbexcpException(75000,
                                                            new Object[]{ioe.toString()});

            }
            return numTablesExported;                                

        } catch (dbexcpException dbe) {
            throw dbe.getSQLException();
        } finally {
            if (pw != null)
                pw.close();
            // restore the autocommit state...
            con.setAutoCommit(autoCommit);
        }

    }

    /**
     * Unloads a single table for the given pass.
     * @param   con         The connection to the dbserv database
     * @param   out         The PrintWriter for the exported rows
     * @param   schemaName  The schema to unload a single table from, or null for the current schema
     * @param   dbTableName The table to unload
     * @param   iPass       This is the pass for multiphase unloading to export constraints
     * @param   bUnloadData If true then we unload the row data
     * @exception SQLException Thrown when the query fails
     * @return number of rows unloaded
     */
    public int unloadTable(Connection con, PrintWriter out, String schemaName, 
                    String dbTableName, int iPass, boolean bUnloadData)
                                                        throws SQLException
    {
        // Autocommit is off only for the id lookups and is restored before unloadTableData, which
        // turns it off again on its own. The trigger writing in pass 2 gets the same treatment.
        boolean autoCommit = con.getAutoCommit();
        // set autocommit off to speed up unload
        con.setAutoCommit(false);

        // Prepared here so this method also works when called on its own, without unloadDatabase.
        setUpPreparedStatements(con);

        String schemaSelectStatement = null;

        // Without a schema name, the lookup compares with CURRENT_SCHEMA unquoted, so the database
        // supplies the session's schema. The real name is then read back from column 2.
        if (schemaName == null)
        {
            schemaName = "CURRENT_SCHEMA";
            schemaSelectStatement = "SELECT SCHEMAID, SCHEMANAME FROM SYSSCHEMATA WHERE SCHEMANAME = " + schemaName; 
                
        } else {
            schemaName =schemaName.trim();
            // A given name is trimmed and placed in a string literal with each apostrophe doubled,
            // so O'HARA becomes 'O''HARA'.
            schemaSelectStatement = "SELECT SCHEMAID, SCHEMANAME FROM SYSSCHEMATA WHERE SCHEMANAME = '" + schemaName.replace("'", "''")+"'";
        }

        ResultSet rsTable;


        dbTableName = dbTableName.trim();
        int tableId = 0;
        int schemaId = 0;
        // we need to lookup the schemaid and tableId
        boolean bOK = false;
        // Both the schema lookup and the table lookup must find a row. Otherwise bOK stays false
        // and a localized ERR_Unable_to_Unload SQLException names the table.
        rsTable =  executeForResultSet(con.createStatement(), schemaSelectStatement);
        if (rsTable != null && rsTable.next() )
        {
            schemaId = rsTable.getInt(1);
            schemaName = rsTable.getString(2);
            rsTable.close();
            tableLookupQuery.setInt(1,schemaId);
            tableLookupQuery.setString(2,dbTableName);
            rsTable = tableLookupQuery.executeQuery();
            if (rsTable != null && rsTable.next())
            {
                tableId =rsTable.getInt(1);
                rsTable.close();
                bOK = true;
            }
        }
        if (!bOK)
        {
            throw new SQLException(i18nManager.getString(resourceBundleName, 
                "ERR_Unable_to_Unload", new Object[]{dbTableName}));
        }

        //restore the autocommit state...
        con.setAutoCommit(autoCommit);

        int rowsExported = unloadTableData(con, out, schemaName, schemaId, dbTableName, tableId, iPass, bUnloadData);
        // Only pass 2 writes triggers, and only for this table, through SPECIFIC_TABLES with a
        // one-element id array.
        if (iPass == CONSTRAINT_PASS2)
        {
            // set autocommit off while the triggers are written
            con.setAutoCommit(false);

            int aiTables[] = new int[1];
            aiTables[0] = tableId;
            writeTriggers(con, out, SPECIFIC_TABLES, aiTables, schemaName, schemaId);

            //restore the autocommit state...
            con.setAutoCommit(autoCommit);
        }
        return rowsExported;
    }


    /**
     * Method unloadTableData
     * This method will unload the table in one pass
     * This is used by unloadDatabase() and unloadTable()
     *
     * @param  con        The connection to dbserv
     * @param  out        The stream where we put the data
     * @param  iPass      The pass that we are doing
     * @exception SQLException Thrown when the query fails
     * @return number of rows unloaded
     */
    private int unloadTableData(Connection con, PrintWriter out, String schemaName, 
                                    int schemaId, String tableName, int tableId, 
                                    int iPass, boolean bUnloadData)
                                        throws SQLException
    {
        // Saves and restores autocommit around its own work, so a caller that already turned it
        // off keeps that setting.
        boolean autoCommit = con.getAutoCommit();
        // set autocommit off to speed up unload
        con.setAutoCommit(false);

        int rowsUnloaded = 0;

        ResultSetMetaData md;

        // The SELECT * below supplies both the rows and the column metadata that writeCreateTable
        // and writeInsertStatement read. Schema and table names are quoted exactly as given.
        Statement sData = con.createStatement();

        // sprintf("SELECT * FROM \"%s\".\"%s\"", schema, table); 
        ResultSet dataRS =  executeForResultSet(sData, "SELECT * FROM \"" + schemaName + "\"." + "\"" + tableName +"\"");

        // used to unload table type, table organization, commit behavior, country and language
        tableInfoQuery.setInt(1, tableId);

        // Column 1 is the table type (5 writes a global temporary table) and column 2 the
        // organization (2 index-organized, 1 heap). Column 3 is the commit behavior, and columns 4
        // and 5 are the table's country and language.
        ResultSet rsTableInfo = tableInfoQuery.executeQuery();
        rsTableInfo.next(); // this should always be true.
        int tableType = rsTableInfo.getInt(1);
        int tableOrgType = rsTableInfo.getInt(2);
        int commitBehavior = rsTableInfo.getInt(3);
	String tableCountry = rsTableInfo.getString(4);
        String tableLanguage = rsTableInfo.getString(5);

        // Nothing is written for the table when executeForResultSet returns null, that is, when
        // the SELECT produced no result set.
        if (dataRS != null && iPass == CONSTRAINT_PASS1)
        {
            md = dataRS.getMetaData();
            writeCreateTable(con, out, md, schemaId, tableId, tableType, tableOrgType, commitBehavior, tableCountry, tableLanguage);

            // Global temporary tables (type 5) never get row data. Rows are written as one
            // parameterized INSERT, then a brace block of value lines, then a COMMIT. For columns
            // A and B this is INSERT INTO "S"."T" ( "A", "B" ) VALUES( ?, ? ); followed by {,
            // lines such as 1,'x', and };
            if (bUnloadData && tableType != 5 /*gtt*/)
            {
                writeInsertStatement(con, out, md);

                out.println("{");

                // Character columns are quoted and fields are comma-separated. An interval of 0
                // turns off per-row progress messages.
                rowsUnloaded = unloadResultSet(dataRS, out, 
                                               true, 
                                               ',', 
                                               0);


                out.println("};");
                out.println();
                out.println("COMMIT;");
                out.println();
            }

            //if tabletype is index organized skip pk
            if (tableOrgType != 2)
            {
                // write primary key constraints
                writePrimaryKeyConstraint(schemaName, schemaId, tableName, tableId,con, out);
            }

            // write all unique constraints
            writeUniqueConstraints(schemaName, schemaId, tableName, tableId,con, out);

            // Check constraints close pass 1. Foreign keys wait for pass 2, when every table of
            // the script has been written.
            writeCheckConstraints(schemaName, schemaId, tableName, tableId,con, out);
        }
        else if (dataRS != null && iPass == CONSTRAINT_PASS2)
        {
            md = dataRS.getMetaData();

            // The foreign-key writer returns the ids of indexes that back constraints, so
            // unloadIndexes does not write those indexes a second time.
            Vector vectDerivedKeys = writeForeignKeys(schemaName, schemaId, tableName, tableId,con, out);
            unloadIndexes(con, out, schemaName, tableName, tableId, vectDerivedKeys);
        }
        else if (dataRS != null && iPass == CONSTRAINT_AND_TRIGGER_PASS)
        {
            // This pass writes only foreign keys, with no indexes; the returned index-id list is
            // not used.
            writeForeignKeys(schemaName, schemaId, tableName, tableId,con, out);
        }

        dataRS.close();
        sData.close();
        //restore the autocommit state...
        con.setAutoCommit(autoCommit);

        return rowsUnloaded;
    }


    // Writes the rows of a result set as delimited text
    public int unloadResultSet(ResultSet rs, PrintWriter pwOut, boolean bQuote, 
                                char cDelimeter, int iIntervalValue) throws SQLException
    {
        // Writes one line per row and returns the number of rows. Fields are joined by cDelimeter
        // with no delimiter after the last one. bQuote puts apostrophes around character columns,
        // and SQL NULL in a non-LOB column is written as the bare word NULL. A progress message
        // goes out every iIntervalValue rows; 0 or less sends none.
        ResultSetMetaData md = rs.getMetaData();
        int iRows = 0;
        int iColumns = md.getColumnCount();
        // Both buffers are allocated on first use and reused for every later LOB value in the same
        // result set.
        char [] szBinData = null;
        char [] aData = null;

        while (rs.next())
        {
            int [] aColumnType = new int[iColumns];
            for (int i=1; i<=iColumns; i++)
                aColumnType[i-1] = md.getColumnType(i);

            for (int i=1; i<=iColumns; i++)
            {
                boolean putQuotes = false;
                boolean binary = false;
                boolean clobData = false;
                
                // With bQuote set and columns INTEGER, VARCHAR and VARCHAR, the row 7, O'Hara,
                // null comes out as 7,'O\'Hara',NULL. encodeData escapes the apostrophe, and the
                // quotes are left off the null value.
                if (((bQuote == true)) && (
                    (aColumnType[i-1] == java.sql.Types.CHAR) ||
                    (aColumnType[i-1] == java.sql.Types.VARCHAR) ||
                    (aColumnType[i-1] == java.sql.Types.LONGVARCHAR) ||
                    (aColumnType[i-1] == java.sql.Types.CLOB)) ) {
                    putQuotes = true;
                }
                if ((aColumnType[i-1] == java.sql.Types.BINARY) || 
                    (aColumnType[i-1] == java.sql.Types.VARBINARY) ||
                    (aColumnType[i-1] == java.sql.Types.LONGVARBINARY) ||
                    (aColumnType[i-1] == java.sql.Types.BLOB) ) {
                    // A non-null stream marks the column for X'...' output. A null value falls
                    // through to the getString branch and prints NULL.
                    if (rs.getBinaryStream(i) != null)
                        binary = true;
                }
                // CLOB and LONGVARCHAR values are streamed and escaped instead of being read as
                // one string. CLOB also set putQuotes above, but this branch writes its own
                // apostrophes.
                if ((aColumnType[i-1] == java.sql.Types.CLOB) ||
                    (aColumnType[i-1] == java.sql.Types.LONGVARCHAR)){
                    if (rs.getBinaryStream(i) != null)
                        clobData = true;
                }
                if (binary) {
                    pwOut.print("X'");
                    // The text from toolsCommander.getLobReader is copied unchanged between X' and
                    // ', in chunks of up to ten million chars. A full chunk is printed as one
                    // array and a partial one char by char.
                    BufferedReader brTmp = toolsCommander.getLobReader(rs, i, Integer.MAX_VALUE);
                    try
                    {
                        int iRead = 0;
                        if (szBinData == null) 
                            szBinData = new char[10 * 1000 * 1000];
                        while ((iRead = brTmp.read(szBinData, 0, szBinData.length)) != -1)
                        {
                            if (iRead == szBinData.length)
                                pwOut.print(szBinData);
                            else
                            {
                                for (int m=0; m<iRead; m++)
                                    pwOut.print(szBinData[m]);
                            }
                        }
                    }
                    catch (IOException ioe)
                    {
                        throw new SQLException(i18nManager.getString(resourceBundleName, 
                                                   "ERR_Reading_Stream", 
                                                    new Object[] {ioe}));
                    }
                    pwOut.print("'");
                } 
                else if (clobData) {
                    pwOut.print("'");
                    BufferedReader brTmp = toolsCommander.getLobReader(rs, i, Integer.MAX_VALUE);
                    try
                    {
                        int iRead = 0;
                        int iPos = 0;
                        String data;
                        if (aData == null) aData = new char[1024];
                        // Chars are gathered one at a time into 1024-char blocks, and each full
                        // block is escaped with encodeData. Because encodeData works char by char,
                        // splitting at block edges does not change the result. For 2500 chars this
                        // gives two full blocks and a tail of 452.
                        while ((iRead = brTmp.read()) != -1)
                        {
                            aData[iPos++] = (char) iRead;
                            if (iPos == 1024)
                            {
                                data = new String(aData);
                                pwOut.print(encodeData(data));
                                iPos = 0;
                            }
                        }
                        if (iPos > 0)
                        {
                            data = new String(aData, 0, iPos);
                            pwOut.print(encodeData(data));
                        }
                    }
                    catch (IOException ioe)
                    {
                        throw new SQLException(i18nManager.getString(resourceBundleName, 
                                                   "ERR_Reading_Stream", 
                                                    new Object[] {ioe}));
                    }
                    pwOut.print("'");
                }
                else {
                    // All other types go through getString and encodeData, so numbers and dates
                    // are written unquoted.
                    String szValue = rs.getString(i);
                    if (putQuotes && szValue != null) pwOut.print("'");
                    pwOut.print(encodeData(szValue));
                    if (putQuotes && szValue != null) pwOut.print("'");
                }
                if (i < iColumns)
                    pwOut.print(cDelimeter);
            }
            pwOut.println();
            iRows++;
            // With iIntervalValue 1000, messages go out after rows 1000, 2000 and so on.
            if (iIntervalValue > 0)
            {
                if (iRows % iIntervalValue == 0 && statusListener != null)
                    statusListener.setStatusMessage(i18nManager.getString(
                        resourceBundleName, "MSG_Rows_Exported", 
                        new Object[] {new Integer(iRows).toString()}));
            }
        }
        return iRows;
    }

    /**
     * Writes CREATE INDEX for each index the list query returns for the table, skipping any whose
     * id is in vectDerivedKeys. The query already leaves out system-named constraint indexes, and
     * index type 2 is passed on as unique.
     */
    void unloadIndexes(Connection con, PrintWriter pw, String schema, String table,
               int tableId, Vector vectDerivedKeys) throws SQLException
    {
        /* now unload any indexes */
        indexListQuery.setInt(1, tableId);
        ResultSet indexListRS = indexListQuery.executeQuery();
        if (indexListRS != null)
        {
            while (indexListRS.next())
            {
                // The id is boxed as an Integer because Vector.indexOf matches elements with
                // equals, which compares Integer values.
                int indexId = indexListRS.getInt(1);

                // if this index is associated with a constraint
                // we don't unload it here since we create the index on the constraint.
                if(vectDerivedKeys.indexOf(new Integer(indexId)) != -1)
                {
                    continue;
                }

                unloadIndexCreate(con, pw, schema, table, indexListRS.getString(2),
                                  indexId, indexListRS.getInt(3) == 2);
            }
        }
        indexListRS.close();
    }

    /**
     * Builds CREATE [UNIQUE] INDEX with schema-qualified index and table names, the key columns in
     * query order, and a page size clause when it is non-zero. An example is CREATE UNIQUE INDEX
     * "S"."IX" ON "S"."T" ( "A", "B" desc ) INDEX PAGESIZE 4 k; The text is printed only when pw
     * is non-null and is always returned.
     */
    public String unloadIndexCreate(Connection con, PrintWriter pw, String schema,
    			String table, String indexName, int indexID, boolean unique)
                    throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE ");
        if (unique)
        {
            sb.append("UNIQUE");
        }
        
        sb.append(" INDEX ");
        sb.append("\"" + schema + "\""); 
        sb.append( "." );
        sb.append("\"" + indexName + "\""); 
        sb.append(" ON ");
        sb.append("\"" + schema + "\""); 
        sb.append( "." );
        sb.append("\"" + table + "\""); 
        sb.append(" (\r\n");
        indexColumnsQuery.setInt(1, indexID);
        ResultSet indexRS = indexColumnsQuery.executeQuery();

        if (indexRS != null)
        {
            int col = 0;
            while (indexRS.next())
            {
                if (col++ != 0)
                {
                    sb.append(", ");
                }
                sb.append("\"" + indexRS.getString(1) + "\"");
                // A true sort direction writes nothing after the column; false appends desc.
                sb.append(indexRS.getBoolean(2) == true ? "" : " desc");
            }
        }
        indexRS.close();
        sb.append(" )");

	int size = 0;
        indexPageSizeQuery.setInt(1, indexID);
        indexRS = indexPageSizeQuery.executeQuery();
        if (indexRS != null)
        {
            // Only the last row's page size is kept.
            while (indexRS.next())
            {
              size = indexRS.getInt(1);
            }
        }
        indexRS.close();
	if (size != 0)
	    sb.append(" INDEX PAGESIZE "+ size + " k");

        sb.append(";");
        if (pw != null)
        {
            pw.println(sb);
            pw.println();
        }
        return sb.toString();
    }

    /**
     * Writes CREATE TABLE, or CREATE GLOBAL TEMPORARY TABLE for type 5, from the result set
     * metadata. Each column goes on its own line with its type, size, single-column UNIQUE,
     * default and NOT NULL, followed by the table options and an optional COMMIT. Index-organized
     * tables (organization 2) carry their primary key inline, which is why unloadTableData skips
     * writePrimaryKeyConstraint for them.
     */
    void writeCreateTable(Connection con, PrintWriter out, 
                                ResultSetMetaData md,
                                int schemaId,
                                int tableId,
                                int tableType,
                                int tableOrgType,
                                int commitBehavior,
                                String tableCountry,
                                String tableLanguage
                                ) throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        String delimit = "";
        String szTableName = md.getTableName(1);

        if (tableType == 5)
        {
            sb.append("CREATE GLOBAL TEMPORARY TABLE");
        }
        else // system table or base table
        {
            sb.append("CREATE TABLE ");
        }
        sb.append("\"" + md.getSchemaName(1) + "\""); 
        sb.append(".");
        sb.append("\"" + szTableName + "\""); 
        sb.append(" (\r\n");

        int columns = md.getColumnCount();

        for (int i=1; i<=columns; i++)
        {
            String columnName = md.getColumnName(i);

            sb.append("   ");
            sb.append("\"" + columnName + "\""); 
            sb.append(" ");
            sb.append(md.getColumnTypeName(i));

            // parameters for the data types
            switch (md.getColumnType(i))
            {
                // Sized types take (precision), as in VARCHAR(40). DECIMAL and NUMERIC take
                // (precision,scale), as in DECIMAL(10,2). Every other type is written without
                // parameters.
                case Types.FLOAT:
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.CLOB:
                case Types.LONGVARCHAR:
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.BLOB:
                case Types.LONGVARBINARY:
                    sb.append("(");
                    sb.append(md.getPrecision(i));
                    sb.append(")");
                    break;
            
                case  Types.DECIMAL:
                case  Types.NUMERIC:
                    sb.append("(");
                    sb.append(md.getPrecision(i));
                    sb.append(",");
                    sb.append(md.getScale(i));
                    sb.append(")");
                    break;

                case Types.BIGINT:
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.TINYINT:
                case Types.DOUBLE:
                case Types.REAL:
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                case Types.OTHER:
                default:
                    /* no values */
                    break;
            }
            // This query will grab all the PRIMARY KEY and UNIQUE CONSTRAINTS and which columns they belong to.
            tableIndexColumnsQuery.setInt(1,tableId);
            // The rows are the key columns of every index of the table, ordered by index id, so
            // each index forms one run. idxCount counts the columns in the current run, and
            // constraint records that this column is in a system-named index of type 2. When a run
            // ends, one column plus that mark appends UNIQUE.
            ResultSet rsIndexColumns = tableIndexColumnsQuery.executeQuery();
            int idxCount = 0;
            int index = 0;
            int lastIdx = -1;
            boolean constraint = false;

            while (rsIndexColumns.next())
            {
               // Suppose index 5 keys only A, and index 6 keys A and B, both system-named with
               // type 2. For column A, the run for 5 ends with idxCount 1, so UNIQUE is added. The
               // run for 6 ends with idxCount 2, so nothing more is added; writeUniqueConstraints
               // writes that one.
               if (rsIndexColumns.getInt(3) != lastIdx)
               {
                  if (constraint && idxCount == 1)
                  {
                     sb.append(" UNIQUE");
                  }
                  constraint = false;

                  lastIdx = rsIndexColumns.getInt(3);
                  idxCount = 1;
               }
               else
               {
                  idxCount++;
               }

               if (rsIndexColumns.getString(4).equals(columnName))
               {
                  if (rsIndexColumns.getInt(1) == 2)
                     if (rsIndexColumns.getString(2).indexOf("SYSTEMNAMEDCONSTRAINT") > -1)
                       constraint = true;
               }
            }

            // Closes the last run, whose end the loop never sees as an index change.
            if (constraint && idxCount == 1)
              sb.append(" UNIQUE");
            rsIndexColumns.close();

	    String szDefault = null;

            columnDefaultQuery.setInt(1,tableId);
            columnDefaultQuery.setString(2, columnName);

            ResultSet defaultRS = columnDefaultQuery.executeQuery();
            if (defaultRS != null)
            {
                while (defaultRS.next())
                {
                    szDefault = defaultRS.getString(1);
                    // A default of NULL writes no DEFAULT clause; an IDENTITY default is copied as
                    // is, and anything else is written as the SQL text of its value.
                    if (!szDefault.equalsIgnoreCase("NULL"))
                    {
                        if (szDefault.startsWith("IDENTITY"))
                        {
                            sb.append(" "+szDefault);
			    continue;
                        }
                        else
                        {
                            sb.append(" DEFAULT ");
                            sb.append(szDefault);
                        }
                    }
                }
            }
            defaultRS.close();

            // NOT NULL comes from the metadata alone, so a column whose nullability is unknown is
            // written as nullable.
            if (md.isNullable(i) == ResultSetMetaData.columnNoNulls)
            {
                sb.append(" NOT NULL");
            }
            // The comma goes only between columns; the index-organized block below adds its own
            // leading comma.
            if (i < columns)
            {
                sb.append(",");
                sb.append("\r\n");
            }
        }


        //if TableType is index organized
        //we need to add columns for PK
        if(tableOrgType == 2)
        {
            // A primary key on ID and CODE gives ,\r\n   PRIMARY KEY ( "ID", "CODE" ) just before
            // the closing parenthesis of the column list.
            sb.append(",");
            sb.append("\r\n");
            sb.append("   PRIMARY KEY ( ");
            
            ResultSet rs;
            
            primaryKeyColumnsQuery.setInt(1, schemaId);
            primaryKeyColumnsQuery.setInt(2, tableId);
            rs = primaryKeyColumnsQuery.executeQuery();
            
            
            if (rs != null)
            {
                int col = 0;
                while (rs.next())
                {
                    if (col > 0)
                    {
                       sb.append(", ");
                    }
                    sb.append("\"" + rs.getString(1) + "\"");
		    col ++;
                }  
	        sb.append(" )");
            }
        }

        sb.append(" )");

        // Commit behavior 1 writes ON COMMIT DELETE ROWS; any other value writes ON COMMIT
        // PRESERVE ROWS.
        if (tableType == 5) //tabletype is global temporary
        {
            if(commitBehavior == 1)
                sb.append(" ON COMMIT DELETE ROWS");
            else
                sb.append(" ON COMMIT PRESERVE ROWS");
        }

	// The locale is added only when both values are non-empty, the same rule as in
	// writeCreateSchema.
	if (tableCountry.length() >0 && tableLanguage.length()>0)
        {
	     sb.append(" COUNTRY "+ tableCountry + " LANGUAGE "+tableLanguage);
        }

        int pagesize = 0;
        int lobpagesize = 0;
        tablePageSizeQuery.setInt(1, schemaId);
        tablePageSizeQuery.setString(2, szTableName);
        // Looked up by schema id and the table name from the metadata. The last row wins, and a
        // size of 0 leaves its clause out.
        ResultSet rsPageSize = tablePageSizeQuery.executeQuery();
        
        if (rsPageSize != null)
        {
            while (rsPageSize.next())
            {
                pagesize = rsPageSize.getInt(1);
                lobpagesize = rsPageSize.getInt(2);
            }
        }
        rsPageSize.close();
        
        if(pagesize != 0)
             sb.append(" TABLE PAGESIZE " + pagesize+ "k ");
        if(lobpagesize != 0)
             sb.append(" LOB PAGESIZE " + lobpagesize+ "k");
        // Organization 2 writes ORGANIZATION INDEX and 1 writes ORGANIZATION HEAP; other values
        // write neither.
        if(tableOrgType == 2)
            sb.append(" ORGANIZATION INDEX");
        else if(tableOrgType == 1)
             sb.append(" ORGANIZATION HEAP");
        
        
        sb.append(";");
        out.println(sb);

        out.println();

        // optionally commit after each statement
        if (commitEachStatement)
        {
            out.println("COMMIT;");
        }
        out.println();
    }

    /**
     * Writes the parameterized INSERT at the head of a table's data block: the quoted column names
     * from the metadata and one ? per column, so three columns give VALUES( ?, ?, ? ). The value
     * lines that follow keep the same column order because both come from the same SELECT *.
     */
    void writeInsertStatement(Connection con, PrintWriter out, 
                                ResultSetMetaData md) throws SQLException
    {
        StringBuffer sb = new StringBuffer();

        sb.append("INSERT INTO ");
        sb.append("\"" + md.getSchemaName(1) + "\"");
        sb.append( "." );
        sb.append("\"" + md.getTableName(1) + "\"");
        sb.append(" (\r\n");


        int columns = md.getColumnCount();

        for (int i=1; i<=columns; i++)
        {
            sb.append("\"" + md.getColumnName(i) + "\"");

            if (i < columns)
            {
                sb.append(", ");

            }
        }
        sb.append(" )");
        sb.append("\r\n");

        sb.append("VALUES( ");

        for (int i=1; i<=columns; i++)
        {
            sb.append("?");
            if (i < columns)
            {
                sb.append(", ");
            }
        }

        sb.append(" );");
        out.println(sb);        
    }

    
    /**
     * Writes ALTER TABLE ... ADD CONSTRAINT "name" PRIMARY KEY ( cols ) with the columns in
     * ordinal order and the constraint name taken from the first row. For example, "PK1" over ID
     * then CODE gives ADD CONSTRAINT "PK1" PRIMARY KEY ( "ID", "CODE" ); Nothing is printed when
     * the table has no primary key.
     */
    void writePrimaryKeyConstraint(String schemaName, int schemaId, 
                                   String tableName, int tableId, 
                                   Connection con, PrintWriter pw) throws SQLException
    {
        boolean bFoundPrimaryKey = false;
        StringBuffer sb = new StringBuffer();

        //Print the ALTER TABLE
        sb.append("ALTER TABLE ");
        sb.append("\"" + schemaName + "\"");
        sb.append( "." );
        sb.append("\"" + tableName + "\"");
        sb.append(" ADD CONSTRAINT ");
        
        ResultSet rs;

        primaryKeyColumnsQuery.setInt(1, schemaId);
        primaryKeyColumnsQuery.setInt(2, tableId);
        rs = primaryKeyColumnsQuery.executeQuery();


        if (rs != null)
        {
            int col = 0;
            while (rs.next())
            {
                if (col == 0)
                {
                    sb.append("\"" + rs.getString("CONSTRAINTNAME") + "\"");
                    sb.append(" PRIMARY KEY ");
                    sb.append( "( ");
                }

                if (col > 0)
                {
                   sb.append(", ");
                }
                sb.append("\"" + rs.getString(1) + "\"");
                col++;
            }

            // The closing text is appended even when no rows came back; col decides whether any of
            // the statement is printed.
            sb.append(" );");
            if (col > 0)
            {
                pw.println(sb);
                pw.println();
                bFoundPrimaryKey = true;
            }
            
        }
        
        if (bFoundPrimaryKey == true)
        {
            if (commitEachStatement)
            {
                pw.println("COMMIT;");
            }
             pw.println();
        }
        rs.close();
    }
    
    /**
     * For each unique constraint of the table, builds ALTER TABLE ... ADD CONSTRAINT "name" UNIQUE
     * ( cols ) from its columns in ordinal order. A one-column constraint is read here but not
     * printed; writeCreateTable marks that column UNIQUE inline instead.
     */
    void writeUniqueConstraints(String schemaName, int schemaId, 
                                String tableName, int tableId, 
                                Connection con, PrintWriter pw) throws SQLException
    {
        ResultSet rs = null;
        uniqueConstraintsQuery.setInt(1,schemaId);
        uniqueConstraintsQuery.setInt(2, tableId);
        rs = uniqueConstraintsQuery.executeQuery();
        ResultSet rsConstraintColumns = null;
        int iConstraintId = 0;
       
        
        //Walk through the unique constraints for the table
        while (rs != null && rs.next())
        {
        //get the constraintId and constraintName
            String szConstraintName = rs.getString(1);
            iConstraintId = rs.getInt(2);
            
            //Process the unique constraint for this iteration 
            boolean bFoundUniqueKey = false;
            StringBuffer sb = new StringBuffer();

            //Print the ALTER TABLE
            sb.append("ALTER TABLE ");
            sb.append("\"" + schemaName + "\"");
            sb.append( "." );
            sb.append("\"" + tableName + "\"");
            sb.append(" ADD CONSTRAINT ");
        
            uniqueConstraintColumnsQuery.setInt(1, schemaId);
            uniqueConstraintColumnsQuery.setInt(2, tableId);
            uniqueConstraintColumnsQuery.setInt(3, iConstraintId);
            rsConstraintColumns = uniqueConstraintColumnsQuery.executeQuery();

            if (rsConstraintColumns != null)
            {
                int col = 0;
                while (rsConstraintColumns.next())
                {
                    if (col == 0)
                    {
                        sb.append("\"" + szConstraintName + "\"");
                        sb.append(" UNIQUE ");
                        sb.append( "( ");
                    }

                    if (col > 0)
                    {
                       sb.append(", ");
                    }
                    sb.append("\"" + rsConstraintColumns.getString(1) + "\"");
                    col++;
                }

                sb.append(" );");

                // only constraints over more than one column are written here
                if (col > 1)
                {
                    pw.println(sb);
                    pw.println();
                    bFoundUniqueKey = true;
                }
                
            }
        
            if (bFoundUniqueKey == true)
            {
                if (commitEachStatement)
                {
                    pw.println("COMMIT;");
                }
                pw.println();
            }

            //close the columns resultset
            rsConstraintColumns.close();
        }

        //close the constraints resultset
        rs.close();
    }
    
    /**
     * Delegates to ForeignKeyStatements, handing it this unloader, and prints each statement it
     * yields between blank lines, with an optional COMMIT after each. Returns the ids of
     * constraint-backed indexes so the caller can keep unloadIndexes from writing them again.
     */
    Vector writeForeignKeys(String szSchema, int schemaId, String szTable, int tableId, Connection con, PrintWriter pw) throws SQLException
    {
        ForeignKeyStatements fks = new ForeignKeyStatements(szSchema, schemaId, szTable, tableId, con, this);


        Enumeration fkDerivedConstraints = fks.getStatements();

        while (fkDerivedConstraints.hasMoreElements())
        {
            pw.println();
            pw.println(fkDerivedConstraints.nextElement());
            pw.println();
            if (commitEachStatement)
            {
                pw.println("COMMIT;");
            }
        }
      
        return fks.getConstraintIndexIds();
    }
    
    /**
     * Writes one ALTER TABLE ... ADD CONSTRAINT "name" CHECK (clause) per check constraint,
     * copying the stored clause text as it is, and one COMMIT after all of them. A constraint that
     * is not deferrable closes with );, one that is deferrable and initially deferred with )
     * deferrable initially deferred;, and any other with ) deferrable;.
     */
    void writeCheckConstraints(String schemaName, int schemaId, 
                               String tableName, int tableId, 
                               Connection con, PrintWriter pw) throws SQLException
    {
        String szPreAmble = "ALTER TABLE " + "\"" + schemaName + "\"" + "." + "\"" + 
                            tableName + "\"" + " ADD CONSTRAINT ";
        String szPredicate = new String();
        String szRuleSyntax = new String();
        boolean bConstraintPresent = false;
  
        checkConstraintsQuery.setInt(1,schemaId);
        checkConstraintsQuery.setInt(2,tableId);
       
        ResultSet RsCC = checkConstraintsQuery.executeQuery();

        // Check constraints
        while(RsCC != null & RsCC.next())
        {
            StringBuffer sb = new StringBuffer(szPreAmble);
 
            String szConstraintName = RsCC.getString(1);
            String szSearchPred = RsCC.getString(2);
            boolean bIsDeferrable = RsCC.getBoolean(3);
            boolean bIsInitiallyDeferred = RsCC.getBoolean(4);           
 
            sb.append("\"" + szConstraintName + "\"");
            sb.append(" ");
            sb.append("CHECK (");
            sb.append(szSearchPred);
            if (!bIsDeferrable){
                sb.append(");");
            } else if (bIsInitiallyDeferred) {
                sb.append(") deferrable initially deferred;");
            } else {
                sb.append(") deferrable;");
            }
          
            pw.println(sb);
            pw.println();
            bConstraintPresent = true;
            
        }
        
        if (bConstraintPresent){
            if (commitEachStatement){ 
                pw.println("COMMIT;");
            }         
            pw.println("");
        }
        RsCC.close();
    }

    
    String schemaIdQuery(String schema, String table)
    {
        String szSelect = "SELECT tableid schemaid FROM sysschemata WHERE schemaname = ";

        return szSelect + schema;
    }
    
    /**
     * Returns the name of the table with this id, read by column label. The numeric id is appended
     * to the query text, and a matching row is assumed to exist.
     */
    String tableNameById(Connection con, int tableId) throws SQLException
    {
        String szSelect = "SELECT tablename FROM systables WHERE tableid = ";
        
        szSelect = szSelect + tableId;

        Statement s = con.createStatement();
        ResultSet rs = s.executeQuery(szSelect);
        if(rs != null)
        {
            rs.next();
        }
        String szTableName = rs.getString("TABLENAME");
        rs.close();
        s.close();
        return szTableName;
    }
    
    /**
     * The same lookup as tableNameById, for a schema id; writeTriggers uses it to name the schema
     * of the table a trigger fires on.
     */
    String schemaNameById(Connection con, int schemaId) throws SQLException
    {
        String szSelect = "SELECT schemaname from sysschemata WHERE schemaid = ";
        
        szSelect = szSelect + schemaId;

        Statement s = con.createStatement();
        ResultSet rs = s.executeQuery(szSelect);
        if(rs != null)
        {
            rs.next();
        }
        String szSchemaName = rs.getString("SCHEMANAME");
        rs.close();
        s.close();
        return szSchemaName;
    }

    // This function will output the SQL for creating all triggers
    // of the given schema
    void writeSchemaTriggers(Connection con, PrintWriter pw, 
                             String schema, int schemaId) throws SQLException
    {
        // The empty id array is ignored because ALL_TABLES adds no table filter.
        writeTriggers(con, pw, ALL_TABLES, new int[]{}, schema, schemaId);
    }

    // this will output the code for the table specific triggers.
    void writeTriggers(Connection con, PrintWriter pw, 
                        int whichTables, 
                        int aiTables[],
                        String schema, int schemaId) throws SQLException
    {
        // Maps the one-letter codes stored for trigger time, event and granularity to keywords.
        // For example, TIME A, EVENT U and GRANULARITY R give AFTER UPDATE ... FOR EACH ROW.
        Hashtable hTab = new Hashtable();
        hTab.put(String.valueOf('I'), "INSERT ");
        hTab.put(String.valueOf('D'), "DELETE ");
        hTab.put(String.valueOf('U'), "UPDATE ");
        hTab.put(String.valueOf('R'), "ROW ");
        hTab.put(String.valueOf('S'), "STATEMENT ");
        hTab.put(String.valueOf('A'), " AFTER ");
        hTab.put(String.valueOf('B'), " BEFORE ");
        
        boolean bFound = false;
        
        String Query = "SELECT triggerid, triggername FROM SYSTRIGGERS " +
                                    "where TRIGGERSCHEMAID = " +
                                    schemaId; 

        // For specific tables the query gains AND tableid IN(...) built by joinIds, so ids 12 and
        // 15 give IN(12, 15).
        if (whichTables == SPECIFIC_TABLES)
        {
            StringBuffer sb = new StringBuffer(Query);
            sb.append(" AND tableid IN(");
            sb.append(joinIds(aiTables));
            sb.append(")");
            Query = sb.toString();
        }

        Statement s = con.createStatement();

        ResultSet rsTrigger = s.executeQuery(Query);
            
        while (rsTrigger != null && rsTrigger.next())
        {
            StringBuffer sb = new StringBuffer();
            ResultSet rsTriggerDetail;
            //prepare the create clause
            String szTriggername = rsTrigger.getString("TRIGGERNAME");
            int iTriggerId = rsTrigger.getInt("TRIGGERID");
            sb.append("CREATE TRIGGER ");
            sb.append("\"" + schema + "\"").append( "." );
            sb.append("\"" + szTriggername + "\"").append("\n");
            // The full trigger row is read again by id on a second statement, because rsTrigger is
            // still open on s.
            String ss = "SELECT tableschemaid, tableid, time, event, granularity, " +
                    "iscolumnlistimplicit, isatomic, oldrowvalue, newrowvalue, " +
                    "oldtablevalue, newtablevalue, creation, searchcondition " +
                    "FROM SYSTRIGGERS WHERE TRIGGERID = " +
                    iTriggerId;
            Statement s1 = con.createStatement();
            rsTriggerDetail = s1.executeQuery(ss);
            if (rsTriggerDetail != null)
                rsTriggerDetail.next();
            sb.append((String) hTab.get((rsTriggerDetail.getString("TIME"))));
            sb.append((String) hTab.get((rsTriggerDetail.getString("EVENT"))));
            // With an explicit column list, each name is appended followed by a comma, and
            // setLength then drops the final comma, giving "C1","C2".
            if(rsTriggerDetail.getBoolean("ISCOLUMNLISTIMPLICIT")==false)
            {
                sb.append("OF ");
                String szOfList = "select columnname from syscolumns as sc, " +
                    "systriggercolumns as stc where sc.columnid = stc.columnid " +
                    "and sc.tableid = stc.tableid and stc.triggerid = " +
                    iTriggerId; 
                Statement s2 = con.createStatement();
                ResultSet rsSC = s2.executeQuery(szOfList); 
                while (rsSC != null && rsSC.next())
                {
                    sb.append("\"" + rsSC.getString("COLUMNNAME") + "\"").append(",");
                }
                sb.setLength(sb.length() - 1);
                sb.append("\n");
                rsSC.close();
                s2.close();
            } 
            
            // The target table's schema and name are resolved by their own ids, so the ON clause
            // names the table's schema, which can differ from the trigger's schema.
            sb.append("ON ").append("\"" + schemaNameById(con, rsTriggerDetail.getInt("TABLESCHEMAID")) + "\"");
            sb.append(".");
            sb.append("\"" + tableNameById(con, rsTriggerDetail.getInt("TABLEID")) + "\"").append("\n");
            String oldRowAlias = rsTriggerDetail.getString("OLDROWVALUE");
            String newRowAlias = rsTriggerDetail.getString("NEWROWVALUE");
            String oldTableAlias = rsTriggerDetail.getString("OLDTABLEVALUE");
            String newTableAlias = rsTriggerDetail.getString("NEWTABLEVALUE");
            
            // Aliases are compared with empty text. Each non-empty alias adds its OLD or NEW, ROW
            // or TABLE clause after REFERENCING.
            if (oldRowAlias.equalsIgnoreCase("") && 
                newRowAlias.equalsIgnoreCase("") &&
                oldTableAlias.equalsIgnoreCase("") &&
                newTableAlias.equalsIgnoreCase("")){
                // This means that no alias is defined
                //do not construct any string
            } else {
                sb.append(" REFERENCING ");
                if (!oldRowAlias.equalsIgnoreCase(""))
                    sb.append(" OLD ROW ").append(oldRowAlias);
                if (!newRowAlias.equalsIgnoreCase(""))
                    sb.append(" NEW ROW ").append(newRowAlias);
                if (!oldTableAlias.equalsIgnoreCase(""))
                    sb.append(" OLD TABLE ").append(oldTableAlias);
                if (!newTableAlias.equalsIgnoreCase(""))
                    sb.append(" NEW TABLE ").append(newTableAlias);
            }
            
            // An empty granularity writes no FOR EACH clause; an empty search condition, below,
            // writes no WHEN clause.
            if (rsTriggerDetail.getString("GRANULARITY").equalsIgnoreCase(""))
            {
                //no granularity - so leave
            } else {
                sb.append("\n").append(" FOR EACH ").append((String) hTab.get((rsTriggerDetail.getString("GRANULARITY"))));
            }
            //write the search condition
            if (rsTriggerDetail.getString("SEARCHCONDITION").equalsIgnoreCase(""))
            {
                //no search condition - so leave
            } else {
                sb.append("\n").append(" WHEN ( ").append(rsTriggerDetail.getString("SEARCHCONDITION")).append(" ) ");
            } 
            
                // When ISATOMIC is false, the stored statements are wrapped in BEGIN ATOMIC ...
                // END; otherwise they are written as they are. Each SQLTEXT row for the trigger id
                // goes on its own line.
                boolean atomic = rsTriggerDetail.getBoolean("ISATOMIC"); 
                if (atomic == false){
                    sb.append("\n").append(" BEGIN ATOMIC ");
                }

                String ssq = "SELECT SQLTEXT FROM SYSSQLSTATEMENTS WHERE TRID = " + iTriggerId;
                ResultSet rsSSQ = con.createStatement().executeQuery(ssq); 
                while (rsSSQ.next()){
                    sb.append("\n").append(rsSSQ.getString("SQLTEXT"));
                }
                
                if (atomic == false){
                    sb.append("\n").append(" END ");
                }
                sb.append(";");
                pw.println(sb.toString());
            pw.println();
            rsTriggerDetail.close();
            s1.close();
                
            bFound = true;
        }
            
        // One COMMIT covers all triggers written by this call.
        if (bFound && commitEachStatement)
        {
            pw.println("COMMIT;");
        }
        pw.println();
        rsTrigger.close();
        s.close();

    }

    // Create the all routines (procs/functions) for a given schema
    void writeRoutines(Connection con, PrintWriter pw, 
                                String schema, int schemaId) throws SQLException
    {
        // Each SYSROUTINES row of the schema becomes one CREATE statement. It writes FUNCTION for
        // type 86 and PROCEDURE for type 150, then the parameter list, RETURNS, LANGUAGE,
        // SPECIFIC, determinism and SQL data access. The statement ends with either an EXTERNAL
        // NAME or an empty body.
        String Query = "SELECT * FROM SYSROUTINES WHERE SCHEMAID = " +schemaId; 
        String szQueryColumns = 
              "SELECT parametername, parametertype, ordinalposition, parametermode, " +
              "parametercode, parameterlength, parameterscale FROM SYSPARAMETERS " +
              "where routineid = ? ORDER BY ordinalposition";
        Statement s = con.createStatement();
        ResultSet rsRoutines = s.executeQuery(Query);
        con.prepareStatement(szQueryColumns);

        while (rsRoutines != null && rsRoutines.next())
        {
            StringBuffer sb = new StringBuffer();

            //prepare the create clause
            String routineName = rsRoutines.getString("ROUTINENAME");
            int routineId = rsRoutines.getInt("ROUTINEID");
	    int routineType = rsRoutines.getInt("ROUTINETYPE");
            int routineLang = rsRoutines.getInt("LANGUAGE");
            int specificSchemaId = rsRoutines.getInt("SPECIFICSCHEMAID");
            String specificName = rsRoutines.getString("SPECIFICNAME");
            boolean isDeterministic = rsRoutines.getBoolean("ISDETERMINISTIC");
            int dataAccess = rsRoutines.getInt("DATAACCESS");
            String ExternalName = rsRoutines.getString("EXTERNALNAME"); 
            int ReturnType = rsRoutines.getInt("RETURNTYPE");

            sb.append("CREATE ");
            if (routineType == 86)
                sb.append("FUNCTION ");
            if (routineType == 150)
                sb.append("PROCEDURE ");

            sb.append("\"" + schema + "\"").append( "." );

            sb.append("\"" + routineName + "\"");

            sb.append(" ( ");
    
            DatabaseMetaData dmd = con.getMetaData();
            // Parameters come from DatabaseMetaData.getProcedureColumns, matched by routine name.
            // Each IN, OUT or INOUT parameter is appended as mode, quoted name and type, followed
            // by a comma. A return column sets the RETURNS text instead.
            ResultSet  parametersRS = dmd.getProcedureColumns("", "", routineName, "");
            String szReturnValues = "";
            //add the columns      
            while(parametersRS != null && parametersRS.next())
            {               
                if (parametersRS.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnOut
                    || parametersRS.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnIn ||
                    parametersRS.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnInOut ){
                    
                    if (parametersRS.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnOut)
                            sb.append(" OUT ");
                    if (parametersRS.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnIn)
                            sb.append(" IN ");
                    if (parametersRS.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnInOut)
                            sb.append(" INOUT "); 
                    sb.append( "\"" + parametersRS.getString("COLUMN_NAME") + "\"").append(" ").append(parametersRS.getString("TYPE_NAME"));
                    // Sized types get ( precision ) and the decimal types get ( precision, scale
                    // ), as in DECIMAL( 9, 2 ).
                    if (parametersRS.getString("TYPE_NAME").equalsIgnoreCase("CHARACTER") ||
                        parametersRS.getString("TYPE_NAME").equalsIgnoreCase("CHAR") ||
                        parametersRS.getString("TYPE_NAME").equalsIgnoreCase("VARCHAR") ||
                        parametersRS.getString("TYPE_NAME").equalsIgnoreCase("DECIMAL") ||
                        parametersRS.getString("TYPE_NAME").equalsIgnoreCase("DEC") ||
                        parametersRS.getString("TYPE_NAME").equalsIgnoreCase("NUMERIC") ||
                        parametersRS.getString("TYPE_NAME").equalsIgnoreCase("FLOAT") ||
                        parametersRS.getString("TYPE_NAME").equalsIgnoreCase("BLOB") ||
                        parametersRS.getString("TYPE_NAME").equalsIgnoreCase("CLOB")){
                            sb.append("( ");
                            sb.append(parametersRS.getString("PRECISION"));
                        if (parametersRS.getString("TYPE_NAME").equalsIgnoreCase("DECIMAL") ||
                            parametersRS.getString("TYPE_NAME").equalsIgnoreCase("DEC") ||
                            parametersRS.getString("TYPE_NAME").equalsIgnoreCase("NUMERIC"))
                            sb.append(", ").append(parametersRS.getString("SCALE"));
                        sb.append(" )");
                    }
                    sb.append(",");
                        
                }
                if (parametersRS.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnReturn){
                    szReturnValues = "   RETURNS "+parametersRS.getString("TYPE_NAME");
                }
            }
            parametersRS.close();
            
            // Replaces the last char with a space. After parameters that char is the trailing
            // comma; with no parameters it is the space after the opening parenthesis. Either way
            // no trailing comma is left, as in ( IN "A" INTEGER  ) and (  ).
            sb.setCharAt(sb.length()-1,' ');      
                            
            sb.append(") \n");
            if (!szReturnValues.equalsIgnoreCase("")){
                sb.append(szReturnValues +"\n");
            }
            
            // Language code 246 writes LANGUAGE JAVA; every other code writes LANGUAGE SQL.
            if (routineLang == 246)
            {
                sb.append("   LANGUAGE JAVA\n");
            }
            else
            {
                sb.append("   LANGUAGE SQL\n"); 
            }
            
            if (!specificName.equalsIgnoreCase("") )
            {
                sb.append("   SPECIFIC " + specificName + "\n");
            }
            
            if (isDeterministic == true)
            {
                sb.append("   DETERMINISTIC\n");
            }
            else
            {
                sb.append("   NOT DETERMINISTIC\n");
            }

            // Data-access codes 125, 238, 239 and 240 map to NO SQL, CONTAINS SQL, READS SQL DATA
            // and MODIFIES SQL DATA in that order; any other code writes no clause.
            switch(dataAccess){
                case 125: sb.append("   NO SQL\n");
                                    break;
                case 238: sb.append("   CONTAINS SQL\n");
                                    break;
                case 239: sb.append("   READS SQL DATA\n");
                                    break;
                case 240: sb.append("   MODIFIES SQL DATA\n"); 
                                    break;
            }
            
            // A non-empty external name points the routine at that name with PARAMETER STYLE SQL.
            if (!ExternalName.equalsIgnoreCase(""))
            {
                sb.append("   EXTERNAL NAME \"" + ExternalName + "\"\n");
                sb.append("   PARAMETER STYLE SQL");
            }
            else 
            {
                // no external name: write an empty SQL body
                sb.append("   BEGIN ATOMIC\n");
                sb.append("   END");
            }

            sb.append(";\n");

            pw.print(sb.toString());
            if (commitEachStatement)
                pw.println("COMMIT;");


            pw.println();
        }

        rsRoutines.close();
        s.close();
    }


    /**
     * Runs after all objects are written. It writes table, column and routine grants, then role
     * grants, and each writer adds its own COMMIT when it printed anything.
     */
    void writePrivileges(Connection con, PrintWriter pw) throws SQLException
    {
       writeTablePrivileges(con, pw);
       writeColumnPrivileges(con, pw);
       //work with the routine columns
       writeRoutinePrivileges(con, pw);
       
       // Role privileges come last
       writeRolePrivileges(con, pw);
    }
    
    /**
     * Writes one GRANT per row of SYSTABLEPRIVILEGES whose grantor id is not 2. Schema and table
     * names are resolved by id, and rows where either lookup finds nothing are skipped. The first
     * letter of the privilege type picks the keyword. For example, S on table T of SALES, granted
     * to U1 with the grantable flag, gives GRANT SELECT ON TABLE "SALES"."T" TO U1 WITH GRANT
     * OPTION;
     */
    void writeTablePrivileges(Connection con, PrintWriter pw) throws SQLException
    {
       String tablePrivQuery = "SELECT SCHEMAID,TABLEID, PRIVILEGETYPE, GRANTEEID, GRANTORID, ISGRANTABLE FROM SYSTABLEPRIVILEGES";
       String schemaQuery = "SELECT SCHEMANAME from SYSSCHEMATA where SCHEMAID = ?";
       String tableQuery = "SELECT TABLENAME from SYSTABLES where TABLEID = ?";
       
       ResultSet rsTablePriv = null;
       Statement s = con.createStatement();
       rsTablePriv = s.executeQuery(tablePrivQuery);
       PreparedStatement psSchema = con.prepareStatement(schemaQuery);
       PreparedStatement psTable = con.prepareStatement(tableQuery);
       StringBuffer buffer = new StringBuffer();
       boolean bFound = false;
       while(rsTablePriv.next()){
           //Skip privileges granted by the system
            if (rsTablePriv.getInt(5) == 2)
            {
                continue;
            }
               
           psSchema.setInt(1,rsTablePriv.getInt(1));
           ResultSet rsSchema = psSchema.executeQuery();

           if(rsSchema.next()){
                String schemaname = new StringBuffer("\"").append(rsSchema.getString(1)).append("\"").toString();
	   psTable.setInt(1,rsTablePriv.getInt(2));
	   ResultSet rsTable = psTable.executeQuery();

                if (rsTable.next()){
                    String tablename = new StringBuffer("\"").append(rsTable.getString(1)).append("\"").toString(); 
                    // The grantee is a user name or, failing that, a role name, written unquoted.
                    String grantee = granteeNameById(rsTablePriv.getInt(4));

    		    buffer.setLength(0);
       	            buffer.append("GRANT ");
	            switch (rsTablePriv.getString(3).charAt(0)){ 
	            case 'S':
	               buffer.append("SELECT ");
	            break;
	            case 'U':
	               buffer.append("UPDATE ");
	            break;
	            case 'I':
                       buffer.append("INSERT ");
	            break;
		    case 'D':
		       buffer.append("DELETE ");
		    break;
		    case 'R':
		       buffer.append("REFERENCES ");
		    break;
	            case 'T':
	               buffer.append("TRIGGER ");
	            break;
	                }

	        buffer.append("ON TABLE ").append( schemaname ).append( "." ).append( tablename );
                buffer.append(" TO ").append(grantee);
            if (rsTablePriv.getBoolean(6) == true)
                    buffer.append(" WITH GRANT OPTION");
            
            // With preserveOwnership, the original grantor is named through GRANTED BY and
            // resolved the same way as the grantee.
            if (preserveOwnership) {
		        buffer.append(" GRANTED BY ").append(granteeNameById(rsTablePriv.getInt(5)));
            }
		            buffer.append(";");
		            pw.println(buffer);
                pw.println();
            bFound = true;
                } // rsTable
            } // rsSchema
        }

        if (bFound && commitEachStatement) {
            pw.println("COMMIT;");
            pw.println();
        }
    }
    
    /**
     * Like writeTablePrivileges, but each grant names one column found by table id and column id,
     * as in GRANT UPDATE ("QTY") ON TABLE "S"."T" TO U1; Rows are dropped only when the schema,
     * table or column lookup returns nothing.
     */
    void writeColumnPrivileges(Connection con, PrintWriter pw) throws SQLException
    {
       String columnPrivQuery = "SELECT SCHEMAID,TABLEID, PRIVILEGETYPE,GRANTEEID,ISGRANTABLE, COLUMNID, GRANTORID FROM SYSCOLUMNPRIVILEGES";
       String schemaQuery = "SELECT SCHEMANAME from SYSSCHEMATA where SCHEMAID = ?";
       String tableQuery = "SELECT TABLENAME from SYSTABLES where TABLEID = ?";
       String columnQuery = "SELECT COLUMNNAME from SYSCOLUMNS where TABLEID = ? AND COLUMNID = ?";
       
       ResultSet rsColumnPriv = null;
       Statement s =con.createStatement();
       rsColumnPriv = s.executeQuery(columnPrivQuery);
       PreparedStatement psSchema = con.prepareStatement(schemaQuery);
       PreparedStatement psTable = con.prepareStatement(tableQuery);
       PreparedStatement psColumn = con.prepareStatement(columnQuery);
       StringBuffer buffer = new StringBuffer();
       boolean bFound = false;
       while(rsColumnPriv.next()){
               
            psSchema.setInt(1,rsColumnPriv.getInt(1));
            ResultSet rsSchema= psSchema.executeQuery();

          if(rsSchema.next()){
              String schemaname = new StringBuffer("\"").append(rsSchema.getString(1)).append("\"").toString();

            psTable.setInt(1,rsColumnPriv.getInt(2));
            ResultSet rsTable = psTable.executeQuery();
            if (rsTable.next()){
                String tablename = new StringBuffer("\"").append(rsTable.getString(1)).append("\"").toString();

                String grantee = granteeNameById(rsColumnPriv.getInt(4));

                        
                        psColumn.setInt(1,rsColumnPriv.getInt(2));
                        psColumn.setInt(2,rsColumnPriv.getInt(6));
                        ResultSet rsColumn = psColumn.executeQuery();

                	        if (rsColumn.next()){
                      String columnname = new StringBuffer("\"").append(rsColumn.getString(1)).append("\"").toString();
                      buffer.setLength(0);
                      buffer.append("GRANT ");
                      switch (rsColumnPriv.getString(3).charAt(0)){
                       case 'S':
                            buffer.append("SELECT ");
                       break;
                       case 'U':
                            buffer.append("UPDATE ");
                      break;
                      case 'I':
                           buffer.append("INSERT ");
                      break;
                      case 'D':
                            buffer.append("DELETE ");
                      break;
                      case 'R':
                            buffer.append("REFERENCES ");
                      break;
                      case 'T':
                            buffer.append("TRIGGER ");
                      break;
                     }
                      buffer.append("(").append(columnname).append(") "); 
				              buffer.append("ON TABLE ").append(schemaname).append(".").append(tablename);
                      buffer.append(" TO ").append(grantee);
					
          	      if(rsColumnPriv.getBoolean(5)==true)
                 		       buffer.append(" WITH GRANT OPTION");
      
      
                if (preserveOwnership) {
				              buffer.append(" GRANTED BY ").append(granteeNameById(rsColumnPriv.getInt(7)));
				}
                buffer.append(";");
                pw.println(buffer);
                pw.println();
				bFound = true;
		         }//rsColumn
			} // rsTable
            }// rsSchema
         
        }// rsColumnPriv
  	
		    if(bFound && commitEachStatement){
			pw.println("COMMIT;");
            pw.println();
		           }

    }
    
    /**
     * Writes GRANT EXECUTE for every row of SYSROUTINEPRIVILEGES, naming the routine with the
     * types of its IN and INOUT parameters, as in GRANT EXECUTE ON PROCEDURE
     * "S"."P"(INTEGER,VARCHAR) TO U1 ; The schema and routine names fall back to ??? when their
     * lookup finds nothing.
     */
    void writeRoutinePrivileges(Connection con, PrintWriter pw) throws SQLException
    {
       String routinePrivQuery = "SELECT GRANTEEID,SCHEMAID,ROUTINEID,PRIVILEGETYPE,ISGRANTABLE, GRANTORID FROM SYSROUTINEPRIVILEGES";
       String schemaQuery = "SELECT SCHEMANAME from SYSSCHEMATA WHERE SCHEMAID = ?";
       
       String routineQuery = "SELECT ROUTINENAME,ROUTINETYPE FROM SYSROUTINES WHERE SCHEMAID = ? AND ROUTINEID = ?";

       ResultSet rsRoutineprivileges = null;
       Statement s = con.createStatement();
       rsRoutineprivileges = s.executeQuery(routinePrivQuery);

       PreparedStatement psSchema = con.prepareStatement(schemaQuery);
       PreparedStatement psRoutine = con.prepareStatement(routineQuery);

       StringBuffer buffer = new StringBuffer();
       StringBuffer sbArgs = new StringBuffer();
       boolean bFound = false;
       while(rsRoutineprivileges.next()){

           //Read the schemaName based on SCHEMAID
           psSchema.setInt(1,rsRoutineprivileges.getInt(2));
           ResultSet rsSchema = psSchema.executeQuery();
           String schemaname = "???";

           if(rsSchema.next()){
		      schemaname = new StringBuffer("\"").append(rsSchema.getString(1)).append("\"").toString();
          }

          //Read the routineName & Type based on RoutineId
          psRoutine.setInt(1,rsRoutineprivileges.getInt(2));
          psRoutine.setInt(2,rsRoutineprivileges.getInt(3));

          ResultSet rsRoutine = psRoutine.executeQuery();
          String procedurename = "???";

          if(rsRoutine.next()){
		        procedurename = new StringBuffer("\"").append(rsRoutine.getString(1)).append("\"").toString();
          }

          String grantee = granteeNameById(rsRoutineprivileges.getInt(1));

          DatabaseMetaData dbtmd = con.getMetaData();
            
          // The schema and routine names are passed without the double quotes they are wrapped in.
          ResultSet  rsParameters = dbtmd.getProcedureColumns("", schemaname.substring(1, schemaname.length() - 1),
                                                       procedurename.substring(1, procedurename.length() - 1), "");
          sbArgs.setLength(0);

          // Only IN and INOUT parameters enter the signature; OUT and return columns are left out.
          while(rsParameters != null && rsParameters.next()){				
			
             if (rsParameters.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnInOut || 
                 rsParameters.getInt("COLUMN_TYPE") == DatabaseMetaData.procedureColumnIn ) {
				
                if(sbArgs.length() == 0){
                      sbArgs.append(rsParameters.getString("TYPE_NAME"));
                 } else
                   sbArgs.append(",").append(rsParameters.getString("TYPE_NAME"));
                }
            } // while(rsParameters.next())

		    buffer.setLength(0);

            buffer.append("GRANT EXECUTE ON ");

		    // Routine type 86 is granted as FUNCTION and every other type as PROCEDURE.
		    // writeRoutines writes FUNCTION for the same code.
		    if (rsRoutine.getInt(2) == 86)
                      buffer.append("FUNCTION ");
                    else 
			buffer.append("PROCEDURE ");

                    buffer.append(schemaname).append(".").append(procedurename);
		            buffer.append( "(" ).append( sbArgs.toString()).append(") ");
                    buffer.append("TO ").append(grantee).append(" ");
            if ((rsRoutineprivileges.getBoolean(5) == true))
               buffer.append("WITH GRANT OPTION");
      
            if (preserveOwnership) {
	          buffer.append(" GRANTED BY ").append(granteeNameById(rsRoutineprivileges.getInt(6)));
			}

            buffer.append(";");
            pw.println(buffer);
            pw.println();
            bFound = true;
      }

        if(bFound && commitEachStatement){
            pw.println("COMMIT;");
            pw.println();
        }

    }
    
    /**
     * Writes GRANT role TO grantee for each role membership whose grantor id is not 2, adding WITH
     * ADMIN OPTION when HASADMINOPTION is set. The role name is unquoted, as writeRoles writes it.
     * Memberships whose role id has no SYSROLES row are skipped.
     */
    void writeRolePrivileges(Connection con, PrintWriter pw) throws SQLException
    {
       String rolePrivQuery = "SELECT GRANTEEID,ROLEID,GRANTORID,HASADMINOPTION FROM SYSROLEPRIVILEGES";
       String roleQuery = "SELECT ROLENAME FROM SYSROLES WHERE ROLEID = ? ";

       ResultSet rsRoleprivileges = null;

       Statement s = con.createStatement();
       rsRoleprivileges = s.executeQuery(rolePrivQuery);

       PreparedStatement psRole = con.prepareStatement(roleQuery);

       StringBuffer buffer = new StringBuffer();
       boolean bFound = false;

       while(rsRoleprivileges.next()){
           //Skip grants made by the system
           if ((rsRoleprivileges.getInt(3) == 2)) //System privilege
           {
                continue;
           }

           psRole.setInt(1,rsRoleprivileges.getInt(2));    
           ResultSet rsRole =  psRole.executeQuery();
           String rolename = "???";
           
          if(rsRole.next()){
                rolename = rsRole.getString(1); 
                String grantee = granteeNameById(rsRoleprivileges.getInt(1));

                buffer.setLength(0);
                buffer.append("GRANT ");
                buffer.append(rolename);
            buffer.append(" TO ").append(grantee).append(" ");

            if (rsRoleprivileges.getBoolean(4) == true)
                 buffer.append(" WITH ADMIN OPTION");

              if (preserveOwnership) {
                   buffer.append(" GRANTED BY ").append(granteeNameById(rsRoleprivileges.getInt(3)));
			   }
            
            buffer.append(";");
            pw.println(buffer);
            pw.println();

            bFound = true;
            }
        }

        if(bFound && commitEachStatement){
            pw.println("COMMIT;");
            pw.println();
        }

    }


    /**
     * Writes CREATE VIEW "schema"."view" with its columns in ordinal order, read from syscolumns
     * under the view id, then AS and the stored definition text. Check option N adds nothing, L
     * adds WITH LOCAL CHECK OPTION, and any other value adds WITH CASCADED CHECK OPTION.
     */
    void writeViews(Connection con, PrintWriter pw, String schema, int schemaId) throws SQLException {

        ResultSet rs = executeForResultSet(con.createStatement(),
                                            "SELECT viewname, viewid, checkoption, viewDefinition "+
                                            "FROM sysviews WHERE sysviews.schemaid = "+schemaId);

        if(rs != null) {
            while(rs.next()){
                String viewname = "\""+rs.getString(1)+"\"";
                int viewid =  rs.getInt(2);
                String checkOption = rs.getString(3);
                String viewDefinition = rs.getString(4);
                String szSchemaName =  "\""+schema+"\"";

                StringBuffer sb = new StringBuffer();

                sb.append("CREATE VIEW ");
                sb.append(szSchemaName);
                sb.append( "." );
                sb.append(viewname);
                sb.append(" (");
                sb.append("\r\n");

                Statement s = con.createStatement();
                String szSelectCols = "SELECT columnname, ordinalposition from syscolumns "+
                                        "where tableid = "+viewid+" order by ordinalposition";
                boolean bFirst = true;
                ResultSet rsCols = s.executeQuery(szSelectCols);
                if(rsCols!=null) {
                    while(rsCols.next()){
                        String szColumnName = rsCols.getString(1);

                        if(bFirst){
                            bFirst=false;
                        }else{
                            sb.append(" ,");
                            sb.append("\r\n");
                        }

                        sb.append("\"");
                        sb.append(szColumnName);
                        sb.append("\"");
                    }
                }
                rsCols.close();
                sb.append(")");
                sb.append("\r\n");
                sb.append(" AS ");
                sb.append(viewDefinition);
                sb.append("\r\n");
                if (!checkOption.equals("N")){
                   sb.append(" WITH ");
                   if (checkOption.equals("L"))
                      sb.append("LOCAL ");
                   else
                      sb.append("CASCADED ");
                   sb.append("CHECK OPTION ");
                }
                sb.append(";");

                pw.println(sb);
                pw.println();
                if (commitEachStatement) {
                    pw.println("COMMIT;");
                }
                pw.println();
            }
            rs.close();
        } 
    }

     /**
      * Resolves an id to a user name first and to a role name second, so the same method serves
      * grantees, grantors and owners. Returns null when neither table has the id.
      */
     private String granteeNameById(int granteeid)
            throws SQLException {

        userNameQuery.setInt(1,granteeid);
        ResultSet rs =  userNameQuery.executeQuery();
    
        String grantee = null;

        if (rs.next()) {
            grantee = rs.getString(1);
        } else {
        
            roleNameQuery.setInt(1,granteeid);
            rs =  roleNameQuery.executeQuery();

            if (rs.next()) {
                grantee = rs.getString(1);
            }
        }
        return grantee;
    }

    /**
     * Returns the owner id of the named schema; a matching row is assumed to exist.
     */
    private int schemaOwnerIdByName(String schemaname)
        throws SQLException {

        schemaOwnerQuery.setString(1,schemaname);
        ResultSet rs =  schemaOwnerQuery.executeQuery();

        rs.next();
        return rs.getInt(1);
    }

    /**
     * Returns the result set when the statement produced one, and null when it produced an update
     * count; callers check for null before reading.
     */
    ResultSet executeForResultSet(Statement s, String sql) throws SQLException {
        ResultSet rs = null;
        if (s.execute(sql)) {
            rs = s.getResultSet();
        } 
        return rs;
    }

    /**
     * Encodes a string value by replacing the characters in the given String
     * and returning a String, which will only contain ASCII characters
     * up to 0x007F.
     * The encoding rules of a String are:
     * <UL>
     * <LI>Apostrophe (') is encoded as \'
     * <LI>Quotation mark (") is encoded as \"
     * <LI>Backlash (\) is encoded as \\
     * <LI>newline (decimal 10) is encoded as \n
     * <LI>carriage return (decimal 13) is encoded as \r
     * <LI>tab (decimal 9) is encoded as \t
     * <LI>All characters above 0x007F are encoded as a backslash, the letter u
     *     and four hexadecimal digits
     * </UL>
     * @param in the String
     * @return the converted String or the value "NULL" if the input was null.
     */
	public static String encodeData(String in) {
		// A char above 0x007F is split into four 4-bit groups by shifting. The euro sign, 0x20AC,
		// gives 2, 0, A and C and is written as backslash-u followed by 20AC. Because a char is 16
		// bits, c >> 12 is always 0 to 15 and indexes HEX_DIGITS directly. Other cases: it's
		// becomes it\'s, and a tab becomes backslash-t.
		StringBuffer ret = new StringBuffer();
		if (in == null) {
			ret.append("NULL");
		} else {
			for (int i = 0; i < in.length(); i++) {
				char c = in.charAt(i);
				if (c > 0x007F) {
					ret.append("\\u");
					ret.append(HEX_DIGITS[(c >> 12)]);
					ret.append(HEX_DIGITS[(c >> 8) & 0x0F]);
					ret.append(HEX_DIGITS[(c >> 4) & 0x0F]);
					ret.append(HEX_DIGITS[(c & 0x0F)]);
				} else {
					switch (c) {
					case '\t':
						ret.append('\\');
						ret.append('t');
						break;
					case '\n':
						ret.append('\\');
						ret.append('n');
						break;
					case '\r':
						ret.append('\\');
						ret.append('r');
						break;
					case '"':
						ret.append('\\');
						ret.append(c);
						break;
					case '\'':
						ret.append('\\');
						ret.append(c);
						break;
					case '\\':
						ret.append('\\');
						ret.append('\\');
						break;

					default:
						ret.append(c);
					}
				}
			}
		}
		return ret.toString();
	}    


    /**
     * Same as encodeData() except the function only encodes tab, newline
     * and carriage return, plus characters above 0x007F when encodeUTF is true.
     * Unlike encodeData() it does not encode ', " or \\.
     */
	public static String encodeControlChars(String in, boolean encodeUTF) {
        // With encodeUTF false, chars above 0x007F reach the switch and pass through unchanged. A
        // tab and an accented letter then become backslash-t and the same letter. With encodeUTF
        // true, the letter becomes its four-digit hex escape as in encodeData.
        StringBuffer ret = new StringBuffer();
        if (in == null)
        {
            ret.append("NULL");
        }
        else
        {
            for (int i=0; i<in.length(); i++)
            {
                char c = in.charAt(i);
                if (c > 0x007F && encodeUTF)
                {
                    ret.append("\\u");
                    ret.append(HEX_DIGITS[(c >> 12)]);
                    ret.append(HEX_DIGITS[(c >> 8) & 0x0F]);
                    ret.append(HEX_DIGITS[(c >> 4) & 0x0F]);
                    ret.append(HEX_DIGITS[(c & 0x0F)]);
                }
                else
                {
                    switch (c)
                    {
                        case '\t':
                            ret.append('\\');
                            ret.append('t');
                            break;
                        case '\n':
                            ret.append('\\');
                            ret.append('n');
                            break;
                        case '\r':
                            ret.append('\\');
                            ret.append('r');
                            break;
                        default:
                            ret.append(c);
                    }
                }
            }
        }
        return ret.toString();
    }

   /**
    * Copies rows from another JDBC source into connection. sql is a parameterized INSERT on the
    * target, and selectURL is a query on the source, opened with driver, url, username and
    * password. Each source column i is bound as a string to parameter i, and the number of
    * inserted rows is returned. In finally the target is committed, whether or not the copy
    * succeeded, and the source connection is closed.
    */
   public int loadDataFromSQLURL( Connection connection,
                                  String sql, 
                                  String url, 
                                  String driver,
                                  String username, String password, 
                                  String selectURL,
                                  int feedbackInterval,
                                  boolean useUnicode) 
                                    throws SQLException {

        PreparedStatement ps = null;
        Statement stmt = null;
        Connection con = null;
        int rowCount = 0;


		try {
            // With useUnicode set, pending work is committed and SET DATALOG OFF is issued for the
            // target table. The table name is the third token of sql split on spaces and '(', with
            // any schema prefix dropped, so INSERT INTO S.T(A,B) ... gives T.
            if (useUnicode)
            {
                // turns off datalog if asked to do so...
                connection.commit();

                // used to parse the table name
                StringTokenizer st = new StringTokenizer(sql, " (", false);
                st.nextToken();
                st.nextToken();

                String tableName = st.nextToken().trim();
                if (tableName.indexOf('.') > 0)
                     tableName = tableName.substring(tableName.indexOf('.') + 1);

                 Statement statement = connection.createStatement();
                 statement.execute("SET DATALOG OFF FOR TABLE "+tableName);
                 statement.close();
            }
            


            ps = connection.prepareStatement(sql);
			try {
				// Loading the driver class by name lets a JDBC driver register itself with
				// DriverManager. Any failure becomes a SQLException with state ZG000 and vendor
				// code 25000.
				Class.forName(driver).newInstance();
			} catch (Exception e) {

                throw new SQLException(i18nManager.getString(resourceBundleName, "ERR_Class_Instantiation", new Object[]{e.toString()}),
                                        "ZG000", 25000);
			}
			// The source connection is separate from connection and is closed in finally.
			con = DriverManager.getConnection(url.trim(), username, password);
			stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(selectURL);
			int colCount = rs.getMetaData().getColumnCount();
			while (rs.next()){
				for (int i =0; i<colCount; i++){

					ps.setString(i + 1, rs.getString(i+1));
				}
				ps.execute();
				rowCount++;
				// Progress is reported every feedbackInterval rows; 0 or less reports nothing.
				if ((feedbackInterval > 0) && (rowCount%feedbackInterval == 0)) {
					if (statusListener != null){
						statusListener.setStatusMessage(
										i18nManager.getString(resourceBundleName, 
          									"MSG_Rows_Imported", 
											new Object[] {new Integer(rowCount).toString()}));
					    statusListener.updateDisplay();
			        }
		        }
	        }
            rs.close();
		} catch ( SQLException e2) {
            throw e2;
		} finally  {
            if (ps != null)
                ps.close();
            if (stmt != null)
                stmt.close();
            connection.commit();
            if (con != null)
                con.close();
		}
        return rowCount;
	}


    /**
     * Reads delimited text lines from url and runs the parameterized INSERT in sql once per line,
     * binding fields left to right from parameter 1. Returns the row count, or -1 after an
     * IOException or a NoSuchElementException, such as sql having fewer than three tokens. SQL
     * errors are rethrown, and the target is committed in finally in every case.
     */
    public int loadDataFromURL( 
                Connection connection, 
                String sql, 
                String url, 
                char delimiter,
                int feedbackInterval,
                boolean useUnicode
                )
                                    throws SQLException
            {

        URLConnection con = null;

        ResultSet columnsRS = null;

        PreparedStatement ps = null;
        
        String schema = null;

        int rowCount = 0;

        try {

            URL urlObject = new URL(url);

            //get connection to the database.
            DatabaseMetaData md = connection.getMetaData();	

            // used to parse the table name
            StringTokenizer st = new StringTokenizer(sql, " (", false);
            // The third token is the table name. A schema prefix before the first dot is split
            // off, so S.T gives schema S and table T.
            st.nextToken();

            // parse the table name, token 0 is the insert keyword
            st.nextToken();
            String tableName = st.nextToken().trim();
            if (tableName.indexOf('.') > 0)
            {
                schema = tableName.substring(0,tableName.indexOf('.'));
                tableName = tableName.substring(tableName.indexOf('.') + 1);
            }


            // collect a list of the column names
            columnsRS = md.getColumns(null,schema,tableName,null);
            Vector vectColumns = new Vector();

            while (columnsRS.next()){
                String colName = columnsRS.getString(5);
                vectColumns.addElement(colName);
            }

            ps = connection.prepareStatement(sql);

            // read the URL as a set of insert statements
            // turn each of these insert statements into a prepared statment

            con = urlObject.openConnection();
            BufferedReader br = 
                new BufferedReader(new InputStreamReader(con.getInputStream()));

            String curLine = null;

            long lStart = System.currentTimeMillis();

            // now walk through the lines of text, breaking them into
            // tokens
            while ((curLine = br.readLine()) != null)
            {
                // toolsCommander.parseValues splits the line on delimiter, and each element
                // becomes the next parameter in order.
                Enumeration stLine = toolsCommander.parseValues(curLine, delimiter);
                int iField = 1;
                
                while (stLine.hasMoreElements())
                {
                    String sz =(String) stLine.nextElement();
                    boolean bIsNull = false;

                    // a null field is set as SQL NULL
                    if (sz == null) {
                        bIsNull = true;
                    }

                    // Fields starting with $$ or X' hold hex bytes: a trailing apostrophe is
                    // dropped and pairs from index 2 on are parsed in base 16. X'0A1B' has length
                    // 7, cut to 6, and yields bytes 0x0A and 0x1B. X' is the form unloadResultSet
                    // writes for binary columns.
                    if (!bIsNull && (sz.startsWith("$$") || sz.startsWith("X'"))) {
                        ByteArrayOutputStream baos = null;
                        DataOutputStream dos = null;
                        ByteArrayInputStream bais = null;

                        try {
                            int length = sz.length(); 
                            if (sz.endsWith("'"))
                                length--;

                            baos = new ByteArrayOutputStream();
                            dos = new DataOutputStream(baos);

                            for (int i=2; i<length; i+=2) 
                            {
                                String data = sz.substring(i, i+2);
                                dos.writeByte(Integer.parseInt(data,16));
                            }

                            bais = new ByteArrayInputStream(baos.toByteArray()); 
                            // The bytes are bound as a stream of exactly baos.size() bytes.
                            // Closing the byte-array streams in finally has no effect on them, so
                            // the bound data stays readable.
                            ps.setBinaryStream(iField++, bais, 
                                    baos.size());
                        }
                        finally 
                        {
                            try {
                                if (baos != null) baos.close();
                            } catch (IOException ex) { }
                            try {
                                if (dos != null) dos.close();
                            } catch (IOException ex) { }
                            try {
                                if (bais != null) bais.close();
                            } catch (IOException ex) { }
                        }
                    } else if (bIsNull){
                        // A null field is bound as SQL NULL of type VARCHAR.
                        ps.setNull(iField++, java.sql.Types.VARCHAR);
                    } else {
                        ps.setString(iField++,sz);
                    }
                }
                ps.execute();
                
                rowCount++;

                if ((feedbackInterval > 0) && (rowCount%feedbackInterval == 0)) {
                    long lCurrent = System.currentTimeMillis();

                    // no time has passed since the start, so the rate
                    // cannot be computed for this feedback interval
                    if (lCurrent == lStart)
                    {
                        if (statusListener != null){
                            statusListener.setStatusMessage(
                                i18nManager.getString(resourceBundleName, 
                                        "MSG_Rows_Imported", 
                                        new Object[] {new Integer(rowCount).toString()}));
                            statusListener.updateDisplay();
                        }
                        continue;
                    }
                    // Rows per second, rounded: 500 rows after 250 ms gives 500 / 250 * 1000 + 0.5
                    // = 2000.5, which the int cast truncates to 2000.
                    int rowsPerSecond = (int) (.5 + 
                                        ((float)rowCount / (lCurrent - lStart)) *
                                        1000.0);

                    if (statusListener != null){
                        statusListener.setStatusMessage(
                            i18nManager.getString(resourceBundleName, 
                                "MSG_Rows_Imported_Per_Second", 
                                new Object[] {new Double(rowCount).toString(), new Double(rowsPerSecond).toString()}));
                        statusListener.updateDisplay();
                    }
                }
            }
            // Sent once after the last line, with the final count.
            if (statusListener != null){
                statusListener.setStatusMessage(
                    i18nManager.getString(resourceBundleName, 
                        "MSG_Done_Rows_Imported", 
                        new Object[] {new Integer(rowCount).toString()}));
            }

            br.close();
        } 
        catch (IOException ioe)
        {
            if (statusListener != null){
                statusListener.setStatusMessage(ioe.toString());
            }
            // -1 tells the caller the load stopped early; rows already inserted are still
            // committed in finally.
            rowCount = -1;
        } 
        catch (NoSuchElementException nse)
        {
            if (statusListener != null){
                statusListener.setStatusMessage(nse.toString());
            }
            rowCount = -1;
        }
        catch (SQLException es)
        {
            throw es;
        }
        finally 
        {
            try {
                if (columnsRS != null)
                    columnsRS.close();
            }
            catch (SQLException sqle)
            {
            }
            if (ps != null){
                ps.clearParameters();
                ps.close();
            }   
            connection.commit();
            }
        return rowCount;
        }


    /**
     * Joins ids with a comma and a space for an SQL IN list, so {12, 15} gives 12, 15; an empty
     * array adds nothing between the parentheses.
     */
    private String joinIds(int[] aiTables)
    {
        StringBuffer sb = new StringBuffer();

        for (int i=0; i<aiTables.length; i++)
        {
            if (i > 0) sb.append(", ");
            sb.append(aiTables[i]);
        }

        return sb.toString();
    }


}
