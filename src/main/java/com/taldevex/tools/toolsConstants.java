package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

public interface toolsConstants {

    /**
     * Name of the resource bundle used by the localized constants below.
     */
    public final static String resourceBundle = "com.taldevex.resource.resourceConstants";

    /**
     * The command prompt.
     */
    public final static String sqlPrompt = "SQL> ";
    /**
     * Prompt shown for continuation lines.
     */
    public final static String prompt = "> ";

    /**
     * The version of this product.
     */
    public final static String productVersion = "PointBase Commander 5.2 ECF build 294";

    /**
     * The introduction for the help text.
     */
    public final static String helpIntro = 
        "\n\nInteractive SQL command language.";

    /**
     * Connection mode names.
     */
    public final static String serverMode = "SERVER";

    /**
     * The embedded mode.
     */
    public final static String embeddedMode = "EMBEDDED";

    /**
     * Release status label.
     */
    public final static String gaStatus = "GA";

    /**
     * These values are looked up from the bundle once, when the interface is first initialized.
     */
    public final static String contactMessage =  
        i18nManager.getString(resourceBundle, "CONTACT_MESSAGE");		//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String contactWww =  
        i18nManager.getString(resourceBundle, "CONTACT_WWW");		//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String contactTollFree =  
        i18nManager.getString(resourceBundle, "CONTACT_TOLL_FREE");		//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String contactWebsite =  
        i18nManager.getString(resourceBundle, "CONTACT_WEBSITE");		//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String mainCopyright =  
        i18nManager.getString(resourceBundle, "Main_Copyright");		//$NON-NLS-1$ (DO NOT LOCALIZE)

    /**
     * These literals are fixed names and must not be translated.
     */
    public final static String splashFile = "Commander.spl";												//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String noneLabel = "<none>";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String testPrefix = "*** TEST ";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    /**
     * One driver class serves the sample, server and embedded connections; only the URL differs.
     */
    public final static String sampleDriverClass = "com.taldevex.jdbc.jdbcUniversalDriver";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String sampleUrl = "jdbc:pointbase:sample";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String serverDriverClass = "com.taldevex.jdbc.jdbcUniversalDriver";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    /**
     * The server URL points at localhost with the database named sample.
     */
    public final static String serverUrl = "jdbc:pointbase:server://localhost/sample";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String embeddedDriverClass = "com.taldevex.jdbc.jdbcUniversalDriver";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String embeddedUrl = "jdbc:pointbase:embedded:sample";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    // Set command keys
    public final static String screenWidthKey = "SCREENWIDTH";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    /**
     * Keys accepted by the SET command.
     */
    public final static String screenHeightKey = "SCREENHEIGHT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String timingKey = "TIMING";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String statisticsKey = "STATISTICS";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String pauseKey = "PAUSE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String interactiveKey = "INTERACTIVE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String nullsKey = "NULLS";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String echoKey = "ECHO";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String numberingKey = "NUMBERING";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String autoCommitKey = "AUTOCOMMIT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String bulkKey = "BULK";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String delimiterKey = "DELIMITER";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String insertKey = "INSERT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String planOnlyKey = "PLANONLY";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String datalogKey = "DATALOG";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String readOnlyKey = "READONLY";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String indexOnlyKey = "INDEXONLY";		//$NON-NLS-1$ (DO NOT LOCALIZE)
 
    // Commands

    public static final String showAgeCommand = "SHOW AGE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    /**
     * Console commands matched against user input.
     */
    public static final String showStatisticsCommand = "SHOW STATISTICS";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String switchLogFileCommand = "SWITCHLOGFILE";		//$NON-NLS-1$ (DO NOT LOCALIZE)


    /**
     * Further SET options and output settings.
     */
    public final static String outputKey = "OUTPUT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String prompt2Key = "PROMPT2";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String spoolKey = "SPOOL";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    /**
     * Column width of 75 characters for console text.
     */
    public final static int lineWidth = 75;

    public final static String stopOnErrorKey = "STOP_ON_ERROR";		//$NON-NLS-1$ (DO NOT LOCALIZE)


    /**
     * Script and session commands.
     */
    public final static String runCommand = "RUN";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String exitCommand = "EXIT";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String quitCommand = "QUIT";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String showMemoryCommand = "SHOW MEMORY";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String showSystemCommand = "SHOW SYSTEM";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    public final static String describeCommand = "DESCRIBE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String showConnectionsCommand =
	"SHOW CONNECTIONS";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String helpCommand = "HELP";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String setCommand = "SET";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String unloadCommand = "UNLOAD";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String exportCommand = "EXPORT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String importCommand = "IMPORT";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    /**
     * Fixed values and keywords used when parsing commands.
     */
    public final static String okLabel = "OK";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String onValue = "ON";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String offValue = "OFF";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String tableKeyword = "TABLE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String databaseKeyword = "DATABASE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String nullKeyword = "NULL";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String typeKeyword = "TYPE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String newKeyword = "NEW";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String connectCommand = "CONNECT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String disconnectCommand = "DISCONNECT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String useCommand = "USE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String asKeyword = "AS";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String defaultKeyword = "DEFAULT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String waitCommand = "WAIT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String notifyCommand = "NOTIFY";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String sleepCommand = "SLEEP";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String explainCommand = "EXPLAIN";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String selectKeyword = "SELECT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String commitCommand = "COMMIT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String httpKeyword = "HTTP";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String fileKeyword = "FILE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String fileScheme = "file";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String runClassCommand = "RUNCLASS";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String runJdbcMetaCommand = "RUNJDBCMETA";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String dataKeyword = "DATA";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String syncInitializeCommand = "SYNCINITIALIZE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    /**
     * These command strings use underscores, unlike SHOW AGE or SHOW MEMORY.
     */
    public final static String showXaTransactionsCommand =
	"SHOW_XATRANSACTIONS";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String showLocksCommand = "SHOW_LOCKS";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String syncCloseCommand = "SYNCCLOSE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    /**
     * Property keys.
     */
    public final static String pointbasePropertiesKey =
	"POINTBASE_PROPERTIES";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String pointbaseParseAgainKey =
	"POINTBASE_PARSEAGAIN";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    /**
     * Boolean and option keys.
     */
    public final static String trueValue = "TRUE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String falseValue = "FALSE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String pathKey = "PATH";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String timeVortexKey = "TIMEVORTEX";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String preserveKey = "PRESERVE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String unloadDataKey = "UNLOADDATA";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String ddlOnlyKey = "DDL_ONLY";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String displayRawKey = "DISPLAY_RAW";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String iniKey = "INI";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    // Constants for delimiters
    public final static String delimiterComma =
       i18nManager.getString(resourceBundle, "Delimiter_String_Comma");  //$NON-NLS-1$
    /**
     * Delimiter names shown to the user, looked up from the bundle.
     */
    public final static String delimiterTab =
      i18nManager.getString(resourceBundle, "Delimiter_String_Tab");  //$NON-NLS-1$
    public final static String delimiterBar =
      i18nManager.getString(resourceBundle, "Delimiter_String_Bar");  //$NON-NLS-1$
    public final static String delimiterSpace =
      i18nManager.getString(resourceBundle, "Delimiter_String_Space");  //$NON-NLS-1$
    public final static String delimiterSql =
       i18nManager.getString(resourceBundle, "Delimiter_String_Sql");  //$NON-NLS-1$

    // Constants
    public final static char escapeChar = '\\';
    /**
     * Characters that mark SQL parameters and the end of a statement.
     */
    public final static char questionMarkChar = '?';
    public final static char semicolonChar = ';';

    /**
     * 0x0A is the line feed character.
     */
    public final static int lineFeed = 0x0A;
    public final static String fontName = "Helvetica";
    /**
     * Default level and default window size.
     */
    public final static int defaultLevel = 1;
    public final static int defaultWidth = 512;
    public final static int defaultHeight = 512;

    /**
     * Extra SQL keywords.
     */
    public final static String roleKeyword = "ROLE";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public final static String constraintKeyword = "CONSTRAINT";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    public static final String rollforwardKeyword = "ROLLFORWARD";		//$NON-NLS-1$ (DO NOT LOCALIZE)

} // toolsConstants
