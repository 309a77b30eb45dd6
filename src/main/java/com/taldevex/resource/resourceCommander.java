/*
 * Supplies the English prompts, usage texts, results and errors of the console SQL shell as {key,
 * text} rows, which ResourceBundle.getBundle loads by this class's fully qualified name. Each
 * lookup goes through i18nManager. When args are given, it formats the text with MessageFormat.
 * When no row matches, it returns the key unchanged. Multi-line texts such as
 * MSG_Commander_Summary and MSG_Usage are joined with + from constant pieces, so each still
 * becomes one string with embedded \n breaks. The rows are roughly sorted by key, but lookup goes
 * through a map, so row order has no effect.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the console SQL shell (toolsCommander), each fetched by its exact, case-sensitive
 * key string. Texts looked up with arguments are MessageFormat patterns; the others are used as
 * they are.
 */
public class resourceCommander extends ListResourceBundle {
    /**
     * ListResourceBundle builds its key map from the rows returned here. A row whose key or text
     * is null makes that build fail with a NullPointerException, so every row needs both parts
     * set.
     */
    public Object[][] getContents()
    {
        // MessageFormat fills each {n} with the n-th argument: MSG_Set_Key_Value with {"TIMING",
        // "OFF", "ON"} gives "TIMING was OFF, is now ON". MSG_SQL_Out simply joins its three
        // arguments. A number argument is grouped by locale, so MSG_Rows_Selected with Integer
        // 1234 gives "1234" as "1,234" in an English locale. MessageFormat also treats a single
        // quote as the start of a quoted run. MSG_Unload_Syntax_Error and MSG_Commander_Summary,
        // which contain quotes, therefore print as written only when fetched with null args. In a
        // text that takes arguments, a literal quote must be written as ''. MSG_Argument_Prompt3
        // and MSG_Enter_Driver_To_Use share one text under two keys, as do Prompt4 and
        // MSG_Enter_URL_To_Use.
        return commanderStrings;
    }

    /**
     * Every row is {key, value}.
     */
    static final Object[][] commanderStrings = {
		{
		    "ERR_Bad_Filename",
		    "Missing or invalid file name. Usage: RUN <file>"
		},
		{
		    "ERR_Cannot_Disconnect",
		    "The current connection cannot be disconnected; USE another one first."
		},
		{
		    "ERR_Class_Not_Implement",
		    "Class {0} does not implement toolsIRunInterface."
		},
		{
		    "ERR_Could_Not_Open_File",
		    "Could not open the file: {0}"
		},
		{
		    "ERR_Error_Hdr",
		    "Error: {0}"
		},
		{
		    "ERR_Executing_Exception",
		    "Error executing {0}: {1}"
		},
		{
		    "ERR_Executing_Show_locks",
		    "Error executing SHOW_LOCKS:"
		},
		{
		    "ERR_Executing_SwitchLogFile",
		    "Error executing SWITCHLOGFILE:"
		},
		{
		    "ERR_IOException_Thrown",
		    "Error reading the input. Reading has stopped."
		},
		{
		    "ERR_Key_Not_Recognised",
		    "Substitution key {0} is not recognised and has been left out."
		},
		{
		    "ERR_No_Such_Identity",
		    "There is no connection with this identity."
		},
		{
		    "ERR_Non_PB_Connection",
		    "SWITCHLOGFILE is not supported on this connection type."
		},
		{
		    "ERR_Reading_Stream",
		    "Error reading the value stream: {0}\n"
		},
		{
		    "ERR_Unknown_State",
		    "Internal error: unknown state while reading a statement."
		},
		{
		    "ERR_Unloading",
		    "Unload or export failed: {0}"
		},
		{
		    "MSG_1_Row_Selected",
		    "1 row selected"
		},
		{
		    "MSG_Argument_Prompt1",
		    "Do you want to create a new database? (Y/N) [N]: "
		},
		{
		    "MSG_Argument_Prompt2",
		    "Connection type: (E)mbedded, (S)erver or (N)etwork, (M) plain URL [E]: "
		},
		{
		    "MSG_Argument_Prompt3",
		    "Enter the driver class [{0}]: "
		},
		{
		    "MSG_Argument_Prompt4",
		    "Enter the database URL or a database name [{0}]: "
		},
		{
		    "MSG_Argument_Prompt5",
		    "Enter the user name [{0}]: "
		},
		{
		    "MSG_Argument_Prompt6",
		    "Enter the password [{0}]: "
		},
		{
		    "MSG_Argument_Prompt7",
		    "Replace the database if it already exists? (Y/N) [N]: "
		},
		{
		    "MSG_Cache_Size",
		    "Cache size: {0}"
		},
		{
		    "MSG_Command",
		    "Statement"
		},
		{
		    "MSG_Commander_Summary",
		    "\n"
		    + "Commands (end each command or SQL statement with ;):\n"
		    + "  RUN <file>                   run the statements in a script file\n"
		    + "  TYPE <file>                  print a text file\n"
		    + "  SET                          list all settings\n"
		    + "  SET <key>                    show one setting\n"
		    + "  SET <key> <value>            change a setting; the keys are:\n"
		    + "    SCREENWIDTH <n>            width of output lines\n"
		    + "    SCREENHEIGHT <n>           rows per page, 0 for no paging\n"
		    + "    TIMING ON|OFF              show the time taken by each statement\n"
		    + "    STATISTICS ON|OFF          collect timings for SHOW STATISTICS\n"
		    + "    PAUSE ON|OFF               wait for Enter before each statement\n"
		    + "    ECHO ON|OFF                echo commands and report SQL errors\n"
		    + "    OUTPUT ON|OFF              print output on the screen\n"
		    + "    INTERACTIVE ON|OFF         show prompts and progress\n"
		    + "    PROMPT2 ON|OFF             show the > prompt on continuation lines\n"
		    + "    NULLS <text>               text shown for NULL values\n"
		    + "    DATA ON|OFF                show the rows of query results\n"
		    + "    DISPLAY_RAW ON|OFF         show control characters as escapes\n"
		    + "    NUMBERING ON|OFF           number the SQL statements run\n"
		    + "    AUTOCOMMIT ON|OFF          commit after every statement\n"
		    + "    STOP_ON_ERROR ON|OFF       skip the rest of a script after an error\n"
		    + "    READONLY ON|OFF            make the connection read-only\n"
		    + "    PLANONLY ON|OFF            prepare statements only and show their plans\n"
		    + "    DATALOG ON|OFF             data logging, passed to the database\n"
		    + "    INDEXONLY ON|OFF           passed to the database\n"
		    + "  SET SPOOL ON|OFF [<file>]    copy output to a file (default Commander.spl)\n"
		    + "  UNLOAD TABLE <table> <file> [DDL_ONLY]         unload a table as SQL script\n"
		    + "  UNLOAD DATABASE <file> [PRESERVE] [DDL_ONLY]   unload the whole database\n"
		    + "  EXPORT TABLE <table> <file> [d ','|'\\t'|'|']   write the rows to a data file\n"
		    + "  IMPORT TABLE <table> <file> [d ','|'\\t'|'|']   load rows from a data file\n"
		    + "  DESCRIBE <table>             columns, primary key and foreign keys of a table\n"
		    + "  SHOW SYSTEM                  connection details and the list of tables\n"
		    + "  SHOW AGE                     age of the database in days\n"
		    + "  SHOW MEMORY                  memory held by the Java VM\n"
		    + "  SHOW STATISTICS              timings collected while STATISTICS is ON\n"
		    + "  SHOW CONNECTIONS             list the named connections\n"
		    + "  CONNECT <url> <user> <password> AS <identity>   open a named connection\n"
		    + "  DISCONNECT <identity>        close a named connection\n"
		    + "  USE <identity>               make a named connection the current one\n"
		    + "  EXPLAIN <statement>          show the plan of a statement\n"
		    + "  WAIT <key>                   wait for a NOTIFY on the key (server URLs)\n"
		    + "  NOTIFY <key>                 wake a session waiting on the key (server URLs)\n"
		    + "  SLEEP <milliseconds>         pause for the given time\n"
		    + "  RUNCLASS <class> [<arg> ...] run a class that implements toolsIRunInterface\n"
		    + "  RUNJDBCMETA <method>(<arg>, ...)   call a DatabaseMetaData method\n"
		    + "  SWITCHLOGFILE                switch the database to a new log file\n"
		    + "  SHOW_LOCKS                   show the locks held in the database\n"
		    + "  SHOW_XATRANSACTIONS          show the open XA transactions\n"
		    + "  HELP                         show this summary\n"
		    + "  EXIT or QUIT                 close all connections and leave\n"
		    + "  <statement with ? markers>; followed by { <rows> };\n"
		    + "                               run it once per row of the block, one row of\n"
		    + "                               comma-separated values per line\n"
		    + "Any other text is sent to the database as an SQL statement."
		},
		{
		    "MSG_Connect_To",
		    "Connection URL: {0}"
		},
		{
		    "MSG_Connect_Usage",
		    "Usage: CONNECT <url> <user> <password> AS <identity>, DISCONNECT <identity>"
		},
		{
		    "MSG_Connected_To",
		    "Connected to: {0}"
		},
		{
		    "MSG_Data_Not_Shown_In_DataOff_Mode",
		    "(Rows are not shown while DATA is OFF.)"
		},
		{
		    "MSG_Descript_Syntax_Error",
		    "Syntax error. Usage: DESCRIBE <table>"
		},
		{
		    "MSG_Driver",
		    "Driver: {0}"
		},
		{
		    "MSG_ERR_Executing_Exception",
		    "Error running {0}: {1}"
		},
		{
		    "MSG_Enter_Driver_To_Use",
		    "Enter the driver class [{0}]: "
		},
		{
		    "MSG_Enter_Key_To_Continue",
		    "Press Enter to continue..."
		},
		{
		    "MSG_Enter_URL_To_Use",
		    "Enter the database URL or a database name [{0}]: "
		},
		{
		    "MSG_Err_Code",
		    "Error code: {0}"
		},
		{
		    "MSG_Err_Message",
		    "Error message: {0}"
		},
		{
		    "MSG_For_ZA005",
		    "This database cannot be opened through a server connection.\n"
		    + "To unload and recover it, connect with an embedded URL."
		},
		{
		    "MSG_Foreign_Key",
		    "  Foreign key ({0}) references {1}.{2} ({3})"
		},
		{
		    "MSG_Identity",
		    "{0}{1}URL: {2}, user: {3}"
		},
		{
		    "MSG_Important_Msg_Hdr_1",
		    "******************** IMPORTANT MESSAGE ********************"
		},
		{
		    "MSG_Important_Msg_Hdr_2",
		    "***********************************************************"
		},
		{
		    "MSG_Isolation",
		    "Transaction isolation: {0}"
		},
		{
		    "MSG_Key_Value",
		    "{0} is {1}"
		},
		{
		    "MSG_MS_Avg",
		    "Avg ms"
		},
		{
		    "MSG_MS_Avg_Row",
		    "Avg rows"
		},
		{
		    "MSG_MS_Row",
		    "Rows"
		},
		{
		    "MSG_MS_Time",
		    "Time (ms)"
		},
		{
		    "MSG_MS_Total",
		    "Total ms"
		},
		{
		    "MSG_Memory",
		    "Total memory: {0} bytes"
		},
		{
		    "MSG_Nullable",
		    "  nullable: "
		},
		{
		    "MSG_Numbering",
		    "\n"
		    + "{0}{1}"
		},
		{
		    "MSG_OK_Identity",
		    "OK, the current connection is now {0}"
		},
		{
		    "MSG_Primary_Key",
		    "  Primary key column: {0}"
		},
		{
		    "MSG_Request",
		    "Request: {0}"
		},
		{
		    "MSG_Request_Timed",
		    "\n"
		    + "Timing of \"{0}\": {1} seconds in total, {2} seconds to prepare"
		},
		{
		    "MSG_Row_Unloaded",
		    "{0} row(s) unloaded"
		},
		{
		    "MSG_Rows_Affected",
		    "{0} row(s) affected"
		},
		{
		    "MSG_Rows_Selected",
		    "{0} rows selected"
		},
		{
		    "MSG_Rows_Timed",
		    "{0} rows processed, {1} rows per second"
		},
		{
		    "MSG_SQLState",
		    "SQLState: {0}"
		},
		{
		    "MSG_SQL_Out",
		    "{0}{1}{2}"
		},
		{
		    "MSG_Set_Key_Value",
		    "{0} was {1}, is now {2}"
		},
		{
		    "MSG_Show_Age",
		    "Database age: {0} days"
		},
		{
		    "MSG_Table_Unloaded",
		    "{0} table(s) unloaded"
		},
		{
		    "MSG_Tables",
		    "Tables:"
		},
		{
		    "MSG_Tr_Isolation_Level_Unknown",
		    "Unknown isolation level ({0})"
		},
		{
		    "MSG_Unknown_para",
		    "Unknown option: -"
		},
		{
		    "MSG_Unload_And_Preserve",
		    "The database cannot be opened.\n"
		    + "Unload it now to a script file named after the URL, ending in .unl? (Y/N): "
		},
		{
		    "MSG_Unload_Got_Err",
		    "The database could not be unloaded. Connection error: {0}"
		},
		{
		    "MSG_Unload_Syntax_Error",
		    "Syntax error. Usage:\n"
		    + "  UNLOAD TABLE <table> <file> [DDL_ONLY]\n"
		    + "  UNLOAD DATABASE <file> [PRESERVE] [DDL_ONLY]\n"
		    + "  EXPORT TABLE <table> <file> [d ','|'\\t'|'|']\n"
		    + "  IMPORT TABLE <table> <file> [d ','|'\\t'|'|']"
		},
		{
		    "MSG_Usage",
		    "Usage:\n"
		    + "  java com.taldevex.tools.toolsCommander\n"
		    + "      (no arguments: asks for the connection details on the console)\n"
		    + "  java com.taldevex.tools.toolsCommander <driver> <url>\n"
		    + "      [<script>] [<user> <password>]\n"
		    + "  java com.taldevex.tools.toolsCommander -<option> <value> ...\n"
		    + "\n"
		    + "Options:\n"
		    + "  -driver <class>          JDBC driver class\n"
		    + "  -url <url>               JDBC URL of the database\n"
		    + "  -script <file>           script to run; default <none> reads the console\n"
		    + "  -user <name>             user name\n"
		    + "  -password <password>     password\n"
		    + "  -autocommit true|false   commit after each statement (default: true)\n"
		    + "  -prompt2 true|false      show > on continuation lines (default: true)\n"
		    + "  -spoolfile <file>        copy all output to this file (default: <none>)\n"
		    + "  -silent true|false       do not print the options at start (default: false)\n"
		    + "  -?                       print this text"
		},
		{
		    "MSG_Use_Usage",
		    "Usage: USE <identity> (an open connection, see SHOW CONNECTIONS)"
		},
		{
		    "MSG_User",
		    "User: {0}"
		},
		{
		    "MSG_Using_Url",
		    "Using URL: {0}"
		},
		{
		    "MSG_Version",
		    "Driver version: {0}"
		}
	};
}
