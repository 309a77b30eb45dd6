/*
 * Runs a text SQL shell over JDBC, with statements typed at the console or read from script files.
 * main turns command-line options or answers to prompts into a connection, and go() then drives
 * runCommandLoop. That loop pulls one statement at a time from readStatement, a character state
 * machine over the reader on top of readerStack, offers it to executeCommand for the shell's own
 * commands, and otherwise prepares and runs it as SQL, printing results through printResultSet.
 * Shared state is the static settings table of mostly ON/OFF strings plus the static output and
 * spool writers, so initialize must run before anything reads them. Nearly every message goes to
 * the output writer when OUTPUT is ON and to the spool writer when SPOOL is ON.
 */
package com.taldevex.tools;

import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.dbga.dbgaMain;
import com.taldevex.file.fileRandomAccess;
import com.taldevex.file.fileRandomAccessInputStream;
import com.taldevex.i18n.i18nManager;
import com.taldevex.jdbc.jdbcConnection;
import com.taldevex.jdbc.jdbcConnection30;
import com.taldevex.jdbc.jdbcInfoConnection;
import com.taldevex.net.netJDBCConnection;
import com.taldevex.net.netJDBCConnection30;
import com.taldevex.transxn.transxnManager;
import com.taldevex.util.utilBlobReader;
import com.taldevex.util.utilFindClass;
import com.taldevex.util.utilReflection;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Constants used unqualified below, such as lineWidth and lineFeed, come from the implemented
 * interfaces. updateDisplay and setStatusMessage are the progress callbacks, and this instance is
 * handed as `this` to toolsSQLUnloader for unloads and exports. Because the writers and settings
 * are static, every instance in one JVM shares them, and a later initialize replaces them for all
 * instances.
 */
public class toolsCommander implements toolsConstants, ProgressMonitor {
    /**
     * Bundle name passed to every i18nManager.getString lookup in this class; the MSG_Using_Url
     * lookups spell the same name out literally, so renaming the bundle means changing those
     * strings too.
     */
    static private String resourceClassName = "com.taldevex.resource.resourceCommander";

    /**
     * Filled by main while it walks DEFAULT_OPTIONS and read by printOptions to pad option names
     * into one column. With the current table the longest name is autocommit (10 characters), so
     * "-url" gets 8 spaces and "-autocommit" gets 1, and both end at column 12. It stays 0 when
     * main takes the prompt path, and printOptions then adds no padding.
     */
    static private int maxOptionNameLength = 0;

    /**
     * Frames the option listing that main prints, and the message main prints for an unknown
     * option before it exits.
     */
    static private final String SEPARATOR_LINE =
        "*****************************************************************";

    // Notify
    private static final int NOTIFIED_FLAG = -1;
    /**
     * NOTIFIED_FLAG (-1) and WAITING_FLAG (0) are the states stored in the one-element int arrays
     * that waitLocks maps keys to. A positive value there is a count of NOTIFYs that no WAIT has
     * taken yet.
     */
    private static final int WAITING_FLAG = 0;

    private String spoolFileName = "Commander.spl";

    // Input Reader
    private Reader inputReader;

    // Input Reader Stack
    private Stack readerStack;

    // Connection
    private Connection connection;

    // Named connections - hashtable
    private Hashtable connectionsByName = new Hashtable();

    // redirect output
    private boolean outputRedirected = false;
    /**
     * Set by readStatement when it meets '{' and cleared when it meets '}'. It outlives a single
     * call, so the next readStatement starts directly in the data state 6. runCommandLoop reads it
     * to decide whether another data row follows a statement with parameter markers.
     */
    private boolean inJdbcEscape = false;

    // Writers and stuff
    private static PrintWriter outputWriter;
    /**
     * Null until openSpoolFile or startSpool opens a file in append mode. Most writes to it are
     * guarded by SPOOL being ON, which both methods set only together with a writer, or set back
     * to OFF when no writer was ever opened.
     */
    private static PrintWriter spoolWriter;
    /**
     * Created by initialize with every key that the rest of the class reads. Values are Strings
     * compared ignoring case, so isOptionOn and the many inline checks require the key to be
     * present; SET can add further keys at run time.
     */
    private static Hashtable settings; // Settings

    // For blob/clob objects
    private static final String BLOB_PLACEHOLDER = "<BLOB>";
    /**
     * Row lines show these markers followed by "." and the column label in place of large-object
     * contents. printLobColumns prints the real contents on lines of their own after the row.
     */
    private static final String CLOB_PLACEHOLDER = "<CLOB>";

    /**
     * Cache of classes for RUNCLASS, keyed by the name as typed. A repeated RUNCLASS reuses the
     * cached Class but still creates a new instance each time.
     */
    private Hashtable loadedClasses; // Keep track of loaded classes

    // Hash table of wait-notify locks.
    // Key = name of object (string)
    // Value = Object
    private static Hashtable waitLocks;

    /**
     * isServerUrl is set when the URL contains any '/', and WAIT and NOTIFY do nothing unless it
     * is set. isEmbeddedUrl is set only by the token check in the constructor. Both only choose
     * the label in the interactive banner.
     */
    private boolean isServerUrl = false;
    private boolean isEmbeddedUrl = false;

    /**
     * Set by readStatement when it sees '?' outside quotes, comments and data blocks, and reset at
     * the start of each read. When it is set, runCommandLoop binds rows from the following { }
     * block instead of executing the statement once.
     */
    private boolean hasParameterMarkers = false;
    /**
     * When true, go() closes the connection in its finally block after disconnectAll has run.
     */
    private boolean closeConnectionWhenDone = false;

    /**
     * Chosen per statement with parameter markers: INSERT rows run through executeUpdate and their
     * counts are added up, while other statements use execute and may return result sets.
     */
    private boolean isInsertStatement = false;

    /**
     * Shared by all instances. loadProperties fills it with keys uppercased and values trimmed,
     * and substituteProperties reads it to replace %KEY% tokens in statements.
     */
    private static Properties runtimeProperties = new Properties();

    // statistics log
    private Vector statisticsLog = new Vector();

    // evaluation and size restricted version
    private boolean isEvaluation = false;
    /**
     * Both are read once in the constructor and only from the driver connection classes checked
     * there; any other connection leaves them false. They choose the edition text and contact
     * lines printed in the interactive banner.
     */
    private boolean isSizeRestricted = false;
    
    // connection warning
    private SQLWarning connectionWarning = null;

    /**
     * Streams for the oversized data values of the current row, in the order the values appear.
     * Each X'FILE'<length> token that tokenizeValues yields takes the next one through iData in
     * runCommandLoop, which closes and clears them after the row has run.
     */
    private Vector pendingStreams = new Vector();

    private static String[] DEFAULT_OPTIONS = {
        "driver", "com.taldevex.jdbc.jdbcUniversalDriver",
        "url", "jdbc:pointbase:embedded:sample",
        "script", "<none>",
        "user", "PBPUBLIC",
        "password", "PBPUBLIC",
        "autocommit", "true",
        "prompt2", "true",
        "spoolfile", "<none>",
        "silent", "false",
    };

    /**
     * Wraps a connection opened elsewhere. No driver is registered and initialize is not called,
     * so the reader, readerStack and settings must be set up before go() runs. closeOnDone decides
     * whether go() closes the connection when it finishes.
     */
    public toolsCommander(Connection conn, boolean closeOnDone) {
    	this.connection = conn;
    	this.closeConnectionWhenDone = closeOnDone;
    }
    
    public toolsCommander(String driverClassName,
                    toolsReaderWrapper newReader,
                    String url,
                    String user, String password,
                    boolean interactive,
                    boolean autoCommit,
                    boolean prompt2,
                    String spoolFile) {
        this(driverClassName, newReader, url, user, password, interactive, autoCommit, prompt2);
        openSpoolFile(spoolFile);
    }

    /**
     * Sets up settings and the reader first, then registers the driver and connects under identity
     * DEFAULT. A failure to load the driver class is printed and leaves connection null, in which
     * case go() runs nothing. An SQLException is printed and ends the JVM with -1, except on the
     * branch that reconnects with the entered keyword and returns.
     */
    public toolsCommander(String driverClassName,
                            toolsReaderWrapper newReader,
                            String url,
                            String user, String password,
                            boolean interactive,
                            boolean autoCommit,
                            boolean prompt2) {

        // Initialize
        initialize(newReader, interactive, true, true, autoCommit, prompt2);

        // Argument slots for the localized message lookups below; only the first slot is used
        // here.
        Object args[] = new Object[5];

        try {
            // Loads the driver class by name and registers an instance with DriverManager before
            // connecting, so getConnection can find it by URL.
            DriverManager.registerDriver((Driver) Class.forName(driverClassName).newInstance());

            // Find out whether running in server mode?
            if (url.indexOf('/') != -1) {
                isServerUrl = true;
            }

            // Delimiters are returned as tokens, so ':' and '/' arrive one by one and each must be
            // matched in order. The chain below checks JDBC, ':', the vendor word, ':', '/', '/',
            // embedded, all ignoring case, and each hasMoreTokens guard makes a short URL simply
            // fail the test. A URL without the two slashes does not match, and the banner then
            // still prints EMBEDDED through its fallback branch.
            StringTokenizer tokenizer2 = new StringTokenizer(url, ":/", true);

            if (tokenizer2.hasMoreTokens() &&
                tokenizer2.nextToken().equalsIgnoreCase("JDBC") &&
                tokenizer2.hasMoreTokens() &&
                tokenizer2.nextToken().equalsIgnoreCase(":") &&
                tokenizer2.hasMoreTokens() &&
                tokenizer2.nextToken().equalsIgnoreCase("PointBase") &&
                tokenizer2.hasMoreTokens() &&
                tokenizer2.nextToken().equalsIgnoreCase(":") &&
                tokenizer2.hasMoreTokens() &&
                tokenizer2.nextToken().equalsIgnoreCase("/") &&
                tokenizer2.hasMoreTokens() &&
                tokenizer2.nextToken().equalsIgnoreCase("/") &&
                tokenizer2.hasMoreTokens() &&
                tokenizer2.nextToken().equalsIgnoreCase("embedded")) {
                isEmbeddedUrl = true;
            }

            // Use user entered connection parms
            connect(url, user, password, "DEFAULT");

            // The evaluation and size-restricted flags come from the local or network driver
            // connection classes; for any other connection both remain false.
            if (connection instanceof jdbcConnection ||
                connection instanceof jdbcConnection30) {
                isEvaluation = ((jdbcConnection) connection).isEvaluation();
                isSizeRestricted = ((jdbcConnection) connection).isSizeRestricted();
            }

            if (connection instanceof netJDBCConnection ||
                connection instanceof netJDBCConnection30) {
                isEvaluation = ((netJDBCConnection) connection).isEvaluation();
                isSizeRestricted = ((netJDBCConnection) connection).isSizeRestricted();
            }

            // With no reader there is nothing to run, so the JVM exits with status 0 right after a
            // successful connection.
            if (newReader == null) {
                System.exit(0);
            }

        } catch (IllegalAccessException e) {
            // A failed driver load is only printed; the constructor then returns normally with no
            // connection, and go() skips the command loop because connection is null.
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(e);
            }

            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(e);
            }
        } catch (InstantiationException e) {
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(e);
            }

            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(e);
            }
        } catch (ClassNotFoundException e) {
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(e);
            }
            
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(e);
            }
        } catch (SQLException e) {
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(e.getMessage().trim());
            }
            
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(e.getMessage().trim());
            }

            // ZA005 gets special handling before the final exit. For a URL containing "//" a
            // message is printed and the JVM exits. Otherwise the user is asked on standard input
            // whether to unload the database; an unreadable answer, including end of input, ends
            // up in the catch below.
            if ((e.getSQLState()).equals("ZA005")) {
                if (url.indexOf("//") != -1) {
                    outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_For_ZA005"));
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                   "MSG_For_ZA005"));
                    }
                    System.exit(-1);
                }

                // A line equal to the keyword compared below reconnects as the administrator user
                // and returns, leaving this instance usable. A line starting with Y or y
                // reconnects the same way, unloads the whole database through executeCommand and
                // closes the connection before the exit further down.
                try {
                    String unloadCommand;

                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println();
                        outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_Unload_And_Preserve"));
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println();
                        spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_Unload_And_Preserve"));
                    }

                    // Reads the answer through a fresh BufferedReader on System.in; at end of
                    // input readLine returns null and trim throws, which the catch below reports.
                    String line = new BufferedReader(new InputStreamReader(System.in), 512).readLine().trim();

                    if ((line.length() != 0) &&
                        (line.equalsIgnoreCase("<unlock-keyword>"))) {
                        connect(url, "INTERNAL_SYSTEM_ADMINISTRATOR", "<admin-password>",
                                "DEFAULT");

                        return;
                    } else if ((line.length() != 0) &&
                        (line.startsWith("Y") || line.startsWith("y"))) {
                             connect(url, "INTERNAL_SYSTEM_ADMINISTRATOR", "<admin-password>",
                                     "DEFAULT");
                            // The file name is derived from the URL: lowercased, with colons
                            // turned into dashes, so jdbc:x:sample gives "UNLOAD DATABASE
                            // jdbc-x-sample.unl".
                            unloadCommand =
                                "UNLOAD DATABASE " +
                                url.toLowerCase().replace(':', '-') + ".unl";
                            // The length 15 and the uppercase text passed as commandUpper make
                            // executeCommand take its UNLOAD branch, because the command text
                            // already starts with "UNLOAD".
                            executeCommand(unloadCommand, 15, unloadCommand);
                            connection.close();
                    }
                } catch (Exception e2) {
                    // Reports the original connection error, not the one raised while unloading.
                    args[0] = e.getMessage().trim();

                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_Unload_Got_Err",
                                                               args));
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_Unload_Got_Err",
                                                               args));
                    }
                }
            }

            // Every SQLException path that does not return ends the JVM here with status -1.
            System.exit(-1);
        }
    }


   /**
    * Main.
    *     java Commander 
    *     java Commander <driver> <url> 
    *     java Commander <driver> <url> <script> [<user> [<password>]]
    *     java Commander [-<option> <value>]...
    * 
    * Example:
    *     java Commander 
    *     -driver com.taldevex.jdbc.jdbcUniversalDriver
    *     -url jdbc:pointbase:embedded:sample
    *     -script <none>
    *     -user PBPUBLIC
    *     -password PBPUBLIC
    *     -autocommit false
    *     -prompt2 false
    *     -silent false
    */
    public static void main(String[] args) {
        // Three start modes depend on the argument count. Two or more arguments are parsed as
        // options and positional values, exactly one prints usage and exits, and none starts the
        // interactive prompts. Any exception escaping a mode prints its stack trace and, when a
        // commander exists, closes its DEFAULT connection.
        toolsCommander commander = null;
        Properties optionSettings;
        String driverClassName;
        String url;
        String user;
        String password;
        Object localArgs[] = new Object[5];

        try {
            // Command line with options
            if (args.length > 1) {
                // Each run starts from the defaults; while copying them the loop also measures the
                // longest option name for printOptions.
                optionSettings = new Properties();
                for (int option = 0; 
                     option < DEFAULT_OPTIONS.length;
                     option += 2) {
                    String optionName = DEFAULT_OPTIONS[option];
                    // figure out longest option name
                    if (optionName.length() > maxOptionNameLength) {
                        maxOptionNameLength = optionName.length();
                    }
                    // set default option settings
                    optionSettings.put(optionName, DEFAULT_OPTIONS[option + 1]);
                }
                // Option names are matched exactly as typed, so -URL is rejected as unknown. An
                // option takes the following argument as its value and skips it. A trailing option
                // with no value makes args[arg + 1] throw, and the outer catch prints the stack
                // trace.
                for (int arg = 0; arg < args.length; ++arg) {
                    String argument = args[arg];
                    // Show usage info if "?" passed as argument
                    if (argument.equals("-?") || argument.equals("?")) {
                        // Usage is printed to standard error and the JVM exits with -1 before any
                        // connection is attempted.
                        System.err.println();
                        System.err.println(i18nManager.getString(resourceClassName,
                                "MSG_Usage"));
                        System.err.println();
                        System.exit(-1);
                    }
                    // parse argument as an option-value pair after '-'
                    if (argument.charAt(0) == '-') {
                        // Drops the leading dash. The lookup works because every known option
                        // already holds its default value, so only unknown names get null.
                        String optionName = argument.substring(1);
                        if (optionSettings.getProperty(optionName, null) == null) {
                            System.out.println("\n" + SEPARATOR_LINE);
                            System.out.println(i18nManager.getString(resourceClassName,
                                "MSG_Unknown_para") + optionName);
                            System.out.println(SEPARATOR_LINE);
                            System.err.println();
                            System.exit(-1);
                        }
                        String optionValue = args[arg + 1];
                        optionSettings.put(optionName, optionValue);
                        ++arg; // skip option value
                    } else {
                    // regular command line interface plus potentially option-value pairs
                        if (args.length == 2) {
                            // Positional values are assigned by the total argument count and their
                            // index, not by their place among options. With four arguments, index
                            // 2 is the user and index 3 the password, while with three or five
                            // arguments index 2 is the script. So "-silent true d u" stores d as
                            // user and u as password.
                            if (arg == 0) {
                                optionSettings.put("driver", args[0]);
                            } else if (arg == 1) {
                                optionSettings.put("url", args[1]);
                            }
                        } else if (args.length == 3) {
                            if (arg == 0) {
                                optionSettings.put("driver", args[0]);
                            } else if (arg == 1) {
                                optionSettings.put("url", args[1]);
                            } else if (arg == 2) {
                                optionSettings.put("script", args[2]);
                            }
                        } else if (args.length == 4) {
                            if (arg == 0) {
                                optionSettings.put("driver", args[0]);
                            } else if (arg == 1) {
                                optionSettings.put("url", args[1]);
                            } else if (arg == 2) {
                                optionSettings.put("user", args[2]);
                            } else if (arg == 3) {
                                optionSettings.put("password", args[3]);
                            }
                        } else if (args.length == 5) {
                            if (arg == 0) {
                                optionSettings.put("driver", args[0]);
                            } else if (arg == 1) {
                                optionSettings.put("url", args[1]);
                            } else if (arg == 2) {
                                optionSettings.put("script", args[2]);
                            } else if (arg == 3) {
                                optionSettings.put("user", args[3]);
                            } else if (arg == 4) {
                                optionSettings.put("password", args[4]);
                            }
                        }
                    } 
                }
                // print options values
                if (Boolean.valueOf(optionSettings.getProperty(
                        "silent")).booleanValue() == false) {
                    System.out.println("\n" + SEPARATOR_LINE);
                    printOptions(optionSettings, false, DEFAULT_OPTIONS);
                    System.out.println(SEPARATOR_LINE);
                }
                // create commander instance
                try {
                    commander = new toolsCommander(
                        optionSettings.getProperty("driver"),
                        !optionSettings.getProperty("script").equals("<none>")
                            ? new toolsReaderWrapper(
                                new FileReader(optionSettings.getProperty("script")), true)
                            : new toolsReaderWrapper(
                                new InputStreamReader(System.in), false),
                        optionSettings.getProperty("url"),
                        optionSettings.getProperty("user"),
                        optionSettings.getProperty("password"),
                        optionSettings.getProperty("script").equals("<none>"),
                        Boolean.valueOf(optionSettings.getProperty("autocommit")).booleanValue(),
                        Boolean.valueOf(optionSettings.getProperty("prompt2")).booleanValue(),
                        optionSettings.getProperty("spoolfile"));
                } catch (FileNotFoundException e) {
                    // The FileReader for the script is built before the constructor runs, so a
                    // missing script file lands here without any connection having been made; the
                    // session then starts interactive on standard input with the same options.
                    commander = new toolsCommander(
                        optionSettings.getProperty("driver"),
                        new toolsReaderWrapper(
                            new InputStreamReader(System.in), false),
                        optionSettings.getProperty("url"),
                        optionSettings.getProperty("user"),
                        optionSettings.getProperty("password"),
                        true,
                        Boolean.valueOf(optionSettings.getProperty("autocommit")).booleanValue(),
                        Boolean.valueOf(optionSettings.getProperty("prompt2")).booleanValue(),
                        optionSettings.getProperty("spoolfile"));
                }
            } else if (args.length == 1) {
                // Did we pass command line args?
                System.err.println();
                // A single argument matches no supported form, so usage is printed and the JVM
                // exits.
                System.err.println(i18nManager.getString(resourceClassName,
                        "MSG_Usage"));
                System.err.println();
                System.exit(-1);
            } else {
                // Reading parms from user input
                driverClassName = null;
                // Prompt mode: every answer is read from a fresh reader on System.in and trimmed,
                // and an empty answer takes the default shown in the prompt. End of input makes
                // readLine return null, and the trim then throws into the outer catch.
                url = null;
                user = null;
                password = null;

                // URL suffix that asks the database to be created: ";CREATE=FORCE" after a second
                // Y, ";CREATE=TRUE" otherwise, and empty when no creation was asked for.
                String autocreate = "";

                // create database?
                System.out.print(i18nManager.getString(resourceClassName,
                        "MSG_Argument_Prompt1"));

                // Only this first prompt goes to standard output; the prompts after it are printed
                // on standard error.
                String createDatabase = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                createDatabase = createDatabase.trim();

                // Enter argument parms
                if ((createDatabase.length() != 0) &&
                    (createDatabase.equalsIgnoreCase("Y") ||
                     createDatabase.equalsIgnoreCase("yes"))) {
                    // Asked only after a Y or yes to creating a database; only Y (any case)
                    // chooses the FORCE form.
                    System.err.print(i18nManager.getString(resourceClassName,
                            "MSG_Argument_Prompt7"));

                    String input = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                    input = input.trim();

                    // Any other answer, including an empty line, gives the TRUE form.
                    if ((input.length() != 0) && (input.equalsIgnoreCase("Y"))) {
                        autocreate = ";CREATE=FORCE";
                    } else {
                        autocreate = ";CREATE=TRUE";
                    }
                }

                // N or S selects a network URL and M selects the form without "embedded"; any
                // other answer, including an empty line, falls through to the embedded URL form.
                System.err.print(i18nManager.getString(resourceClassName,
                        "MSG_Argument_Prompt2"));

                String serverTypeSelected = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                serverTypeSelected = serverTypeSelected.trim();

                // The three branches differ only in the default URL and the prefix put before a
                // bare database name.
                if (serverTypeSelected.equalsIgnoreCase("N") ||
                    serverTypeSelected.equalsIgnoreCase("S")) {
                    // N stand for network, S stand for server
                    localArgs[0] = "com.taldevex.jdbc.jdbcUniversalDriver";
                    System.err.print(i18nManager.getString(resourceClassName,
                            "MSG_Enter_Driver_To_Use", localArgs));

                    driverClassName = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                    driverClassName = driverClassName.trim();

                    if (driverClassName.length() == 0) {
                        driverClassName = "com.taldevex.jdbc.jdbcUniversalDriver";
                    }

                    localArgs[0] = "jdbc:pointbase:server://localhost/sample";
                    System.err.print(i18nManager.getString(resourceClassName,
                            "MSG_Enter_URL_To_Use", localArgs));

                    url = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                    url = url.trim();

                    if (url.length() == 0) {
                        url = "jdbc:pointbase:server://localhost/sample";
                    } else if (url.indexOf(':') == -1) {
                        // The prefixed URL is echoed so the user sees what will actually be used.
                        url = "jdbc:pointbase:server://localhost/" + url;
                        localArgs[0] = url;
                        System.err.println(i18nManager.getString(
                                "com.taldevex.resource.resourceCommander",
                                "MSG_Using_Url", localArgs));
                    }
                } else if (serverTypeSelected.equalsIgnoreCase("M")) {
                    // The M branch prompts through its own message keys but keeps the same driver
                    // default as the other branches.
                    localArgs[0] = "com.taldevex.jdbc.jdbcUniversalDriver";
                    System.err.print(i18nManager.getString(resourceClassName,
                            "MSG_Argument_Prompt3", localArgs));

                    driverClassName = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                    driverClassName = driverClassName.trim();

                    if (driverClassName.length() == 0) {
                        driverClassName = "com.taldevex.jdbc.jdbcUniversalDriver";
                    }

                    localArgs[0] = "jdbc:pointbase:sample";
                    System.err.print(i18nManager.getString(resourceClassName,
                            "MSG_Argument_Prompt4", localArgs));

                    url = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                    url = url.trim();

                    // A bare name is prefixed with the M form of the default URL, which lacks the
                    // embedded and server parts.
                    if (url.length() == 0) {
                        url = "jdbc:pointbase:sample";
                    } else if (url.indexOf(':') == -1) {
                        url = "jdbc:pointbase:" + url;
                        localArgs[0] = url;
                        System.err.println(i18nManager.getString(
                                "com.taldevex.resource.resourceCommander",
                                "MSG_Using_Url", localArgs));
                    }
                } else {
                    // Default branch: embedded URL form.
                    localArgs[0] = "com.taldevex.jdbc.jdbcUniversalDriver";
                    System.err.print(i18nManager.getString(resourceClassName,
                            "MSG_Enter_Driver_To_Use", localArgs));

                    driverClassName = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                    driverClassName = driverClassName.trim();

                    if (driverClassName.length() == 0) {
                        driverClassName = "com.taldevex.jdbc.jdbcUniversalDriver";
                    }

                    localArgs[0] = "jdbc:pointbase:embedded:sample";
                    System.err.print(i18nManager.getString(resourceClassName,
                            "MSG_Enter_URL_To_Use", localArgs));

                    url = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                    url = url.trim();

                    // A bare name such as "mydb" becomes jdbc:...:embedded:mydb; a URL containing
                    // ':' is used as typed.
                    if (url.length() == 0) {
                        url = "jdbc:pointbase:embedded:sample";
                    } else if (url.indexOf(':') == -1) {
                        url = "jdbc:pointbase:embedded:" + url;
                        localArgs[0] = url;
                        System.err.println(i18nManager.getString(
                                "com.taldevex.resource.resourceCommander",
                                "MSG_Using_Url", localArgs));
                    }
                }

                // User and password default to the same public account when the answer is empty.
                localArgs[0] = "PBPUBLIC";
                System.err.print(i18nManager.getString(resourceClassName,
                        "MSG_Argument_Prompt5", localArgs));

                user = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                user = user.trim();

                if (user.length() == 0) {
                    user = "PBPUBLIC";
                }

                // The password is read as plain text from standard input, like every other answer
                // here.
                localArgs[0] = "PBPUBLIC";
                System.err.print(i18nManager.getString(resourceClassName,
                        "MSG_Argument_Prompt6", localArgs));

                password = new BufferedReader(new InputStreamReader(System.in), 512).readLine();
                password = password.trim();

                if (password.length() == 0) {
                    password = "PBPUBLIC";
                }

                // The commander is then built interactive on standard input with autocommit and
                // continuation prompts on and no spool file; the creation suffix is appended to
                // whatever URL was chosen, for example ...:embedded:sample;CREATE=TRUE.
                System.err.println();

                // Local version (use standard input, prompt, autocommit=true)
                commander = new toolsCommander(driverClassName,
                                               new toolsReaderWrapper(new InputStreamReader(System.in),
                                                                      false),
                                               url + autocreate, user,
                                               password, true, true, // interactive
                                               true, // prompt2
                                               null); // spool file    
            }
            
            // Runs the session; go() returns when input ends or the connection closes.
            commander.go();

        } catch (Exception e) {

            // Any exception escaping setup or the session lands here.
            e.printStackTrace();

            if (commander != null) {
                try {
                    // ignoreSystem is true so that DEFAULT is closed even while it is the current
                    // connection. If DEFAULT was never registered, disconnect throws and the
                    // message is printed.
                    commander.disconnect("DEFAULT", true);
                } catch (SQLException e2) {
                    System.err.println(e2);
                }
            }
        }
    }


   /**
    * Initialize.
    * @param interactive true - interactive mode, false - script mode
    * @param echo true - echo script, false - don't echo script
    * @param data true - show data
    * @param autocommit true - commit by default, false - don't commit by default
    * @param printPrompt true - print the continuation prompt
    */
    public void initialize(toolsReaderWrapper rdr, boolean interactive,
                           boolean echo, boolean data, boolean autocommit, boolean printPrompt) {
        // Replaces the reader, the reader stack, the class cache, the static output writer and the
        // static settings table, so calling it again resets every setting, including SPOOL back to
        // OFF, for all instances. The output writer flushes automatically on println; print calls
        // are flushed explicitly throughout the class.
        inputReader = rdr;

        // Starts empty; runCommandLoop pushes the initial reader onto it and RUN pushes file
        // readers above it.
        readerStack = new Stack();
        loadedClasses = new Hashtable();

        // Standard output is the default sink; the redirect methods can replace this writer
        // afterwards.
        outputWriter = new PrintWriter(System.out, true);
        
        // Every key that the class later reads with a cast and a compare must be seeded here,
        // since a missing key would make those reads fail.
        settings = new Hashtable();

        // SCREENWIDTH starts at the interface's lineWidth and limits the width of printed result
        // lines. SCREENHEIGHT 0 turns off paging in printResultSet.
        settings.put("SCREENWIDTH", Integer.toString(lineWidth));
        // The values below are the session defaults. INTERACTIVE, ECHO, AUTOCOMMIT, DATA and
        // PROMPT2 come from the arguments, and NULLS is the text printed for SQL NULL.
        settings.put("SCREENHEIGHT", "0");
        settings.put("TIMING", "OFF");
        settings.put("STATISTICS", "OFF");
        settings.put("PAUSE", "OFF");
        settings.put("INTERACTIVE", interactive ? "ON" : "OFF");
        settings.put("NULLS", "NULL");
        settings.put("ECHO", echo ? "ON" : "OFF");
        settings.put("NUMBERING", "OFF");
        settings.put("AUTOCOMMIT", autocommit ? "ON" : "OFF");
        settings.put("BULK", "OFF");
        settings.put("PLANONLY", "OFF"); 
        settings.put("READONLY", "OFF"); 
        settings.put("INDEXONLY", "ON"); 
        settings.put("DATALOG", "ON");    
        settings.put("DATA", data ? "ON" : "OFF"); 
        settings.put("POINTBASE_PROPERTIES", "NULL"); 
        settings.put("POINTBASE_PARSEAGAIN", "FALSE"); 
        settings.put("OUTPUT", "ON"); 
        settings.put("PROMPT2", printPrompt ? "ON" : "OFF"); 
        settings.put("STOP_ON_ERROR", "OFF"); 
        settings.put("DISPLAY_RAW", "OFF"); 
        settings.put("SPOOL", "OFF"); 

    }

   /**
    * Go (entry point for Commander. After all user settings
    * have been set, use go() to get Commander to do it's work).
    */
    public void go() {
        // With no connection nothing runs, but the finally block still executes.
        try {
            // The AUTOCOMMIT setting is applied once here and again before every SQL statement in
            // the loop.
            if (connection != null) {
                connection.setAutoCommit(isOptionOn("AUTOCOMMIT"));
                runCommandLoop();

                // A redirected output writer belongs to the session and is closed when the loop
                // ends; standard output is left open.
                if (outputRedirected) {
                    outputWriter.close();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            reportSqlError(e, null);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                connection.close();
            } catch (SQLException e2) {
                reportSqlError(e2, null);
            }
        } finally {
            // Closes every named connection first; the optional close below then covers the
            // wrapped connection when it was never registered under a name.
            disconnectAll();

            try {
            	// Errors while closing are ignored, since the session is over.
            	if (closeConnectionWhenDone) connection.close();
            } catch (SQLException e2) {
            }
        }
    }

    /**
     * Progress callback with nothing to refresh in a text shell.
     */
    public void updateDisplay() {
    }

    /**
     * Status messages are shown as prompt lines, on the console and in the spool file when each is
     * ON.
     */
    public void setStatusMessage(String message) {
        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
            outputWriter.println("SQL> " + message);
        }
        
        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
            spoolWriter.println("SQL> " + message);
        }
    }

   /**
    * Run command loop.
    */
    void runCommandLoop() {
        // Main read-execute loop. It ends when readStatement returns null, which happens once the
        // reader stack is empty or reading failed, or when the connection is found closed after a
        // statement.
        StringBuffer sb;
        String commandRaw;
        Object localArgs[] = new Object[5];

        // The banner, license text, contact lines, the saved connection warning and the first
        // prompt appear only in interactive mode.
        if (((String) settings.get("INTERACTIVE")).equalsIgnoreCase("ON")) {
            String options = " ";

            // The edition word comes from the flags read from the connection in the constructor.
            if (isEvaluation) {
                options = " evaluation version ";
            } else if (isSizeRestricted) {
                options = " size restricted version ";
            }

            String clientOrServer = "";

            // Embedded wins over server; a URL matching neither test is also labelled EMBEDDED.
            if (isEmbeddedUrl) {
                clientOrServer = "EMBEDDED";
            } else if (isServerUrl) {
                clientOrServer = "SERVER";
            } else {
                clientOrServer = "EMBEDDED";
            }

            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println();
                // The console banner includes the edition text; the spool copy below omits it.
                outputWriter.print("PointBase Commander 5.2 ECF build 294" + options + clientOrServer);
            
                outputWriter.println("\n\nInteractive SQL command language. " +
                                   System.getProperty("os.name") + "/" +
                                   System.getProperty("os.version"));
                
                outputWriter.println();
                outputWriter.println(toolsConstants.mainCopyright);
                outputWriter.println();
                outputWriter.println(getLicenseInfo2());
            }

            // The spool receives the same banner lines, so a spool file opened by the constructor
            // starts with them.
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println();
                spoolWriter.print("PointBase Commander 5.2 ECF build 294 " + clientOrServer);
            
                spoolWriter.println("\n\nInteractive SQL command language. " +
                                   System.getProperty("os.name") + "/" +
                                   System.getProperty("os.version"));
                
                spoolWriter.println();
                spoolWriter.println(toolsConstants.mainCopyright);
                spoolWriter.println();
                spoolWriter.println(getLicenseInfo2());
            }


            // Contact lines are shown only for evaluation or size-restricted connections.
            if (isEvaluation || isSizeRestricted) {
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(toolsConstants.contactMessage);
                    outputWriter.println(toolsConstants.contactWww);
                    outputWriter.println(toolsConstants.contactTollFree);
                    outputWriter.println(toolsConstants.contactWebsite);
                }

                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(toolsConstants.contactMessage);
                    spoolWriter.println(toolsConstants.contactWww);
                    spoolWriter.println(toolsConstants.contactTollFree);
                    spoolWriter.println(toolsConstants.contactWebsite);
                }
            }
            
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println();
            }
            
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println();
            }

            // The warning saved by the last connect is shown once here, framed by two header
            // messages.
            if (connectionWarning != null) {
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(resourceClassName, 
                                         "MSG_Important_Msg_Hdr_1"));
                    outputWriter.println();
                    outputWriter.println(connectionWarning.getMessage());
                    outputWriter.println();
                    outputWriter.println(i18nManager.getString(resourceClassName, 
                                         "MSG_Important_Msg_Hdr_2"));
                    outputWriter.println();
                }

                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(resourceClassName, 
                                         "MSG_Important_Msg_Hdr_1"));
                    spoolWriter.println();
                    spoolWriter.println(connectionWarning.getMessage());
                    spoolWriter.println();
                    spoolWriter.println(i18nManager.getString(resourceClassName, 
                                         "MSG_Important_Msg_Hdr_2"));
                    spoolWriter.println();
                }
            }

            // The prompt has no newline, so it is flushed by hand; the flush below runs even when
            // OUTPUT is OFF.
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.print("SQL> ");
            }    

            // Pushes out anything printed by the banner code with print rather than println.
            outputWriter.flush();

            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.print("SQL> ");
                spoolWriter.flush();
            }
        }

        // testNumber counts numbered statements for NUMBERING, planOnly remembers that PLANONLY
        // must be turned back on after a plan display, and explain marks an EXPLAIN whose plan has
        // not been shown yet.
        int testNumber = 0;
        boolean planOnly = false;
        int explain = 0;

        // The starting reader sits at the bottom of the stack; readStatement always reads from the
        // top and pops a reader at its end of input.
        readerStack.push(inputReader);

        // set after an error when STOP_ON_ERROR is on: the rest of the script is skipped
        int skipRestOfScript = 0;
        PreparedStatement pstmt = null;
        boolean hasResults = false;

        // Each pass reads one statement, gives internal commands to executeCommand, and sends
        // anything else to the database.
        while (true) {
            // Get the next statement and eliminate comments
            sb = new StringBuffer(200);
            // sb receives the raw text, comments included, for echoing; commandRaw is the text
            // with comments removed. An empty string means a reader just ran out and was popped,
            // or the statement held no text.
            commandRaw = readStatement(sb);

            // null means the stack is empty or reading failed, and the session ends.
            if (commandRaw == null) {
                break;
            } else if (commandRaw.length() == 0) {
                continue;
            }

            // cmd holds at most the first 20 characters in upper case, and len is its length.
            // Every prefix test below and in executeCommand checks len first; for example "select
            // * from t" gives len 15.
            int len = Math.min(20, commandRaw.length());
            // Because cmd keeps the text after the first 20 characters out, prefixes longer than
            // 20 characters could never match.
            String cmd = commandRaw.substring(0, len).toUpperCase();

            // After an error with STOP_ON_ERROR on, statements are dropped as long as the top
            // reader is a file. The first statement read once a non-file reader is on top clears
            // the flag but is itself still dropped, because the continue below runs either way.
            if (isOptionOn("STOP_ON_ERROR") && skipRestOfScript == 1) {
                try {
                    // fromFile() is true for the wrappers this class builds for scripts and RUN
                    // files, and false for the one built for standard input.
                    boolean stillFromFile = ((toolsReaderWrapper) readerStack.peek()).fromFile();

                    if (!stillFromFile) {
                        skipRestOfScript = 0;
                    }
                } catch (EmptyStackException e) {
                    skipRestOfScript = 0;
                }

                // Every statement in skip mode is dropped here without reaching the database.
                continue;
            }

            // a trigger body with BEGIN ATOMIC spans several ';'-terminated statements
            if (len >= 14 &&
                cmd.startsWith("CREATE")) {
                // A CREATE TRIGGER statement containing BEGIN ATOMIC is cut by readStatement at
                // each ';' of its body. The pieces are read and joined with "; " until one ends
                // with END, so "CREATE TRIGGER ... BEGIN ATOMIC insert ...", "update ...", "END"
                // become one statement. Fourteen is the length of "CREATE TRIGGER".
                try {
                    StringTokenizer words = new StringTokenizer(commandRaw);
                    words.nextToken(); // CREATE
                    // A CREATE with only one word makes nextToken throw; the empty catch below
                    // then leaves the statement as it is.
                    if(words.nextToken().equalsIgnoreCase("TRIGGER") && commandRaw.toUpperCase().indexOf("BEGIN ATOMIC") != -1) {
                        while (true) {
                            String temp = "";
                            StringBuffer tempBuf = new StringBuffer(); 
                            temp = readStatement(tempBuf);
                            if(temp == null)
                                break;
                            // The same join is made in the echo buffer, with ';' between the raw
                            // pieces.
                            commandRaw += "; " + temp;
                            sb.append(';');
                            sb.append(tempBuf.toString());
                            // Trailing blanks are ignored when looking for END; the loop also
                            // stops when input runs out.
                            if( temp.toUpperCase().trim().endsWith("END")) 
                                break;
                        }
                    }
                } catch(Exception ex) {}
            }

            try {
                boolean substitutionApplied = false;
                // When POINTBASE_PROPERTIES is NULL the same String object comes back, so the
                // reference comparison detects whether substitution ran. When a properties file is
                // set, substituteProperties always builds a new string, so the flag is then true
                // even if no %KEY% token was present.
                String substituted = applyPropertySubstitution(commandRaw);

                if (substituted != commandRaw) {
                    substitutionApplied = true;
                    commandRaw = substituted;
                }

                // Substitution can leave nothing, for example when every token was an unknown
                // %KEY%, and such a statement is skipped.
                if (commandRaw.length() == 0) {
                    continue; // keep reading input
                }

                // Internal commands
                if ((len >= "RUN".length()) &&
                    (cmd.startsWith("RUN"))) {
                    // Only a first word equal to RUN is handled here; RUNCLASS and RUNJDBCMETA
                    // also pass the prefix test but fall through to executeCommand.
                    StringTokenizer tokenizer = new StringTokenizer(commandRaw);

                    if (tokenizer.nextToken().equalsIgnoreCase("RUN")) {
                        try {
                            // Backslashes become slashes before the file is opened, so RUN
                            // 'c:\tmp\a.sql' opens c:/tmp/a.sql. Only the first
                            // whitespace-separated word after RUN is taken, so a name containing
                            // blanks is cut at the first blank.
                            String inputName = tokenizer.nextToken().replace('\\',
                                                                             '/');

                            // A name wrapped in matching single or double quotes has them removed;
                            // a name with an opening quote but no matching closing quote is kept
                            // as typed.
                            char delim = inputName.charAt(0);

                            if ((delim == '\'') || (delim == '\"')) {
                                int nameLength = inputName.length();

                                if (inputName.charAt(nameLength - 1) == delim) {
                                    inputName = new String(inputName.substring(1,
                                                                               nameLength - 1));
                                }
                            }

                            // The file is resolved against the JVM working directory.
                            File file = new File(inputName);
                            // inputReader now holds the plain file reader; RUNCLASS later hands
                            // this field to the classes it runs.
                            inputReader = new FileReader(file);
                            // Pushing the file makes it the source of the next statement; at its
                            // end readStatement pops it and reading resumes from the reader below,
                            // so RUN inside a script nests.
                            readerStack.push(new toolsReaderWrapper(inputReader,
                                                                    true));
                        } catch (IOException e) {
                            // A missing or unreadable file is reported and, with STOP_ON_ERROR on,
                            // the rest of the current script is skipped.
                            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                localArgs[0] = e;
                                outputWriter.println("SQL> " +
                                                     i18nManager.getString(resourceClassName,
                                                                           "ERR_Error_Hdr",
                                                                           localArgs));
                            }
                            
                            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                localArgs[0] = e;
                                spoolWriter.println("SQL> " +
                                                     i18nManager.getString(resourceClassName,
                                                                           "ERR_Error_Hdr",
                                                                           localArgs));
                            }

                            // The skip only has an effect while the top reader is a file, as
                            // checked at the start of each pass.
                            if (((String) settings.get("STOP_ON_ERROR")).equalsIgnoreCase("ON")) {
                                skipRestOfScript = 1;
                            }
                        } catch (NoSuchElementException e2) {
                            // RUN with no file name.
                            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                outputWriter.println("SQL> " +
                                                     i18nManager.getString(resourceClassName,
                                                                           "ERR_Bad_Filename"));
                            }
                            
                            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                spoolWriter.println("SQL> " +
                                                     i18nManager.getString(resourceClassName,
                                                                           "ERR_Bad_Filename"));
                            }

                            if (((String) settings.get("STOP_ON_ERROR")).equalsIgnoreCase("ON")) {
                                skipRestOfScript = 1;
                            }
                        }

                        // Printed after every RUN, whether or not the session is interactive.
                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.println("SQL> ");
                            outputWriter.print("SQL> ");
                            outputWriter.flush();
                        }
                        
                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println("SQL> ");
                            spoolWriter.print("SQL> ");
                            spoolWriter.flush();
                        }

                        // A RUN never reaches the database.
                        continue;
                    }
                }

                // Parse the command and execute
                if (!executeCommand(commandRaw, len, cmd) &&
                    !(connection.isClosed())) {
                    
                    // Reached only when executeCommand returned false, meaning the text is SQL or
                    // a SET that must also go to the database, and the connection is still open.
                    // In interactive mode, text is echoed only when ECHO is ON and it came from a
                    // file, since typed text is already on screen; in script mode it is always
                    // echoed with a prompt.
                    if (((String) settings.get("INTERACTIVE")).equalsIgnoreCase("ON")) {
                        // The echo uses the substituted text when substitution ran, and otherwise
                        // the raw text with its comments.
                        if(((String) settings.get("ECHO")).equalsIgnoreCase("ON") &&
                           ((toolsReaderWrapper) readerStack.peek()).fromFile()) {
                            // The substituted text is echoed without a prompt in interactive mode;
                            // the non-interactive branch below adds "SQL> ".
                            if(substitutionApplied) {
                                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                    outputWriter.print(commandRaw);
                                    outputWriter.println(';');
                                }

                                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                    spoolWriter.print(commandRaw);
                                    spoolWriter.println(';');
                                }                                            
                            } else {
                                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                    outputWriter.print(sb.toString());
                                    outputWriter.println(';');
                                }

                                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                    spoolWriter.print(sb.toString());
                                    spoolWriter.println(';');
                                }                                            
                            }
                        }
                    } else {
                        // Non-interactive sessions echo every SQL statement, whatever ECHO says.
                        if(substitutionApplied) {
                            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                outputWriter.print("SQL> " + commandRaw);
                                outputWriter.println(';');
                            }

                            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                spoolWriter.print("SQL> " + commandRaw);
                                spoolWriter.println(';');
                            }                                            
                        } else {
                            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                outputWriter.print("SQL> " + sb);
                                outputWriter.println(';');
                            }
                            
                            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                spoolWriter.print("SQL> " + sb);
                                spoolWriter.println(';');
                            }                                            
                        }
                    }

                    // The raw text is no longer needed once it has been echoed.
                    sb = null;

                    // With PAUSE on, every SQL statement waits for Enter before it runs.
                    if (((String) settings.get("PAUSE")).equalsIgnoreCase("ON")) {
                        waitForKeypress();
                    }

                    // Applied before every statement, so SET AUTOCOMMIT and a connection switched
                    // by USE take effect on the next statement.
                    connection.setAutoCommit(isOptionOn("AUTOCOMMIT"));

                    // explain lexer
                    if (len >= "EXPLAIN".length() &&
                        cmd.startsWith("EXPLAIN")) {
                        // The keyword is cut off and the rest prepared as usual, so "EXPLAIN
                        // SELECT * FROM T" prepares " SELECT * FROM T".
                        commandRaw = commandRaw.substring("EXPLAIN".length());
                        explain = 1;

                        // cleanup any existing stuff from plan_table, plan_queries
                        try {
                            // Old plan rows are cleared first so that the later SELECT shows only
                            // this statement's plan; failures here are ignored.
                            pstmt = connection.prepareStatement("DELETE FROM PLAN_TABLE");
                            pstmt.execute();
                            pstmt = connection.prepareStatement("DELETE FROM PLAN_QUERIES");
                            pstmt.execute();
                        } catch (SQLException excp){
                            // if error still explain may work
                        }
                        // PLANONLY is switched on in the database before the statement is
                        // prepared, and turned off again in the branch below before the plan is
                        // read.
                        pstmt = connection.prepareStatement("SET PLANONLY ON");
                        pstmt.execute();
                    }

                    // start marks the beginning of the statement. plannedExecutionStart holds how
                    // long the prepare took, in milliseconds, and is measured only when TIMING or
                    // STATISTICS is ON.
                    long start = 0;
                    long plannedExecutionStart = 0;

                    start = System.currentTimeMillis();

                    // Statements of 65535 characters or more are refused before reaching the
                    // driver; the SQLException is reported by the catch at the end of the loop.
                    if (commandRaw.length() >= 65535) {
                        throw new SQLException("The SQL Statement is longer than 65535");
                    }
                    pstmt = null;
                    // The statement is prepared even for plain SQL, so '?' markers and plain text
                    // take the same path; warnings from preparing are shown right away.
                    pstmt = connection.prepareStatement(commandRaw);
                    printWarnings();

                    if (((String) settings.get("TIMING")).equalsIgnoreCase("ON") ||
                        ((String) settings.get("STATISTICS")).equalsIgnoreCase("ON")) {
                        plannedExecutionStart = System.currentTimeMillis() - start;
                    }

                    // Reset for each statement; the branches below set it from whatever they
                    // execute.
                    hasResults = false;

                    ResultSet rs = null;

                    int updateCount = 0;

                    // After an EXPLAIN, or with PLANONLY ON for anything except SET, the prepared
                    // statement is not executed; instead PLANONLY is switched off and PLAN_TABLE
                    // is queried. planOnly records whether the setting must be switched back on
                    // after the display.
                    if (explain != 0 ||
                        (((String) settings.get("PLANONLY")).equalsIgnoreCase("ON") &&
                        !cmd.startsWith("SET"))) {
                        pstmt = connection.prepareStatement("SET PLANONLY OFF");
                        pstmt.execute();
                        // set planonly back when we will be done
                        planOnly = ((String) settings.get("PLANONLY")).equalsIgnoreCase("ON");

                        // The EXPLAIN is consumed here, so a later failure in the catch below does
                        // not reset PLANONLY again.
                        explain = 0;
                        // Plan rows are ordered newest query first, then by block and step.
                        pstmt = connection.prepareStatement("SELECT * FROM PLAN_TABLE ORDER BY QUERY DESC, BLOCK, STEP");
                        hasResults = pstmt.execute();
                    } else if (hasParameterMarkers) {
                        // Eight characters of INSERT text are enough, since cmd is already upper
                        // case.
                        isInsertStatement = len >= "INSERT".length() &&
                                            cmd.startsWith("INSERT");

                        // Clears streams left by an earlier statement before the first row is
                        // read.
                        pendingStreams.removeAllElements();

                        // Each readNextStatement returns one data row of the { } block that
                        // follows the statement. The loop stops at end of input or once a read has
                        // consumed the closing brace and left inJdbcEscape false; the text that
                        // last read gathered is not executed.
                        while (true) {
                            // The read right after the statement usually returns the empty
                            // remainder of the '{' line, which the length check below skips.
                            String rowValues = readNextStatement();

                            if (rowValues == null) {
                                break;
                            }
                            // The brace has been closed, so the data rows are over.
                            if (!inJdbcEscape) {
                                break;
                            }

                            // Index of the next pending stream for X'FILE' tokens in this row.
                            int iData = 0;

                            // tokenize values and parse
                            if (rowValues.length() >= 1) {
                                // tokenizeValues splits the row on commas, strips quotes, applies
                                // escapes and gives null for empty or NULL values; see
                                // parseValues.
                                Enumeration tokens = tokenizeValues(rowValues);

                                // JDBC parameter indexes start at 1 and advance once per token, so
                                // the token count must match the '?' count.
                                int index = 1;

                                while (tokens.hasMoreElements()) {
                                    String tok = (String) tokens.nextElement();

                                    boolean isNull = false;

                                    // An unquoted NULL or an empty value arrives as a null token
                                    // and is bound as SQL NULL.
                                    if (tok == null) {
                                        isNull = true;
                                    }

                                    // Unquoted values starting with $$ or X' are binary data given
                                    // as hex, or a reference to a spilled stream.
                                    if (!isNull &&
                                        (tok.startsWith("$$") ||
                                         tok.startsWith("X'"))) {
                                        // X'FILE'<n> is the token readStatement wrote in place of
                                        // a value it spilled to a temporary file; n is that file's
                                        // length.
                                        if (tok.startsWith("X'FILE'")) {
                                            // "X'FILE'" is 7 characters, so "X'FILE'2048" gives a
                                            // size of 2048.
                                            int size = Integer.parseInt(tok.substring(7));

                                            // Spilled values take the pending streams in row
                                            // order; binary ones are bound as byte streams and
                                            // text ones as character streams.
                                            Object is = pendingStreams.elementAt(iData++);

                                            if (is instanceof InputStream) {
                                                pstmt.setBinaryStream(index++, (InputStream) is, size);
                                            } else {
                                                pstmt.setCharacterStream(index++, (Reader) is, size);
                                            }
                                        } else {
                                            // For X'4142' the limit drops the closing quote to 6,
                                            // and the loop reads digit pairs starting at index 2,
                                            // giving the two bytes 0x41 and 0x42. $$4142 has no
                                            // quote and gives the same bytes.
                                            int limit = tok.length();

                                            if (tok.endsWith("'")) {
                                                limit--;
                                            }

                                            try {
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                DataOutputStream dos = new DataOutputStream(baos);

                                                // Every pair of hex digits becomes one byte through
                                                // parseHex.
                                                for (int i = 2;
                                                     i < limit; i += 2) {
                                                    dos.writeByte(parseHex(tok, i,
                                                            2));
                                                }

                                                // The decoded bytes are bound as a stream of exactly
                                                // the decoded length.
                                                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

                                                pstmt.setBinaryStream(index++, bais,
                                                                      baos.size());
                                            } catch (IOException ex) {
                                                outputWriter.println(ex.toString());
                                                
                                                spoolWriter.println(ex.toString());
                                            }
                                        }
                                    } else if (isNull) {
                                        // SQL NULL is bound with VARCHAR as its type.
                                        pstmt.setNull(index++, Types.VARCHAR);
                                    } else {
                                        // Everything else is bound as a string, leaving the
                                        // conversion to the column type to the driver.
                                        pstmt.setString(index++, tok);
                                    }
                                }

                                // Each row runs as soon as it is bound; an error on one row is
                                // reported with that row's text, and the remaining rows still run.
                                try {
                                    // INSERT counts are summed into updateCount for the final
                                    // rows-affected message.
                                    if (isInsertStatement) {
                                        rs = null;
                                        updateCount += pstmt.executeUpdate();

                                        printWarnings();
                                        hasResults = false;
                                    } else {
                                        rs = null;
                                        hasResults = pstmt.execute();
                                        printWarnings();

                                        if (hasResults) {
                                            rs = pstmt.getResultSet();
                                        } else {
                                            // For other statements the update count of each row is
                                            // added when no result set was returned.
                                            updateCount += pstmt.getUpdateCount();
                                        }
                                    }
                                } catch (SQLException e3) {
                                    // reportSqlError also rolls back when autocommit is on.
                                    reportSqlError(e3, rowValues);
                                }

                                // Interactive sessions get a progress line each time the running
                                // count is an exact multiple of 1000. The rate adds 0.5 so that
                                // the message's number format rounds it: 2000 rows after 4000 ms
                                // gives 0.5 + 2000 / 4000 * 1000 = 500.5.
                                if (((String) settings.get("INTERACTIVE")).equalsIgnoreCase("ON") &&
                                    (updateCount > 0)) {
                                    // Print progress every 1000 rows
                                    if ((updateCount % 1000) == 0) {
                                        double speed = 0.5 + ((double) updateCount) /
                                                       (System.currentTimeMillis() -
                                                       start) * 1000.0;
                                        localArgs[0] = (new Integer(updateCount)).toString();
                                        localArgs[1] = new Double(speed);
                                        System.err.println(i18nManager.getString(resourceClassName,
                                                                                 "MSG_Rows_Timed",
                                                                                 localArgs));
                                    }
                                }
                            }

                            // Streams for this row's spilled values are closed and dropped before
                            // the next row is read.
                            for (int i = 0;
                                 i < pendingStreams.size(); i++) {
                                try {
                                    Object stream = pendingStreams.elementAt(i);

                                    if (stream instanceof InputStream) {
                                        ((InputStream) stream).close();
                                    } else {
                                        ((Reader) stream).close();
                                    }
                                } catch (IOException ex) {
                                }
                            }

                            pendingStreams.removeAllElements();
                        }
                    } else {
                        // Plain statement without markers: executed once; the update count is -1
                        // when a result set was produced.
                        hasResults = pstmt.execute();
                        printWarnings();
                        updateCount = pstmt.getUpdateCount();
                    }

                    // DATALOG is set back to ON in the settings after a commit, whether automatic
                    // or explicit; the && binds first, so the COMMIT test applies only when
                    // AUTOCOMMIT is OFF.
                    if (((String) settings.get("AUTOCOMMIT")).equalsIgnoreCase("ON") ||
                        len >= "COMMIT".length() &&
                        cmd.startsWith("COMMIT")) {
                        // commit was executed
                        setOption("DATALOG", "ON");
                    }

                    // Every result set the statement produced is printed in turn; updateCount ends
                    // up as the row count of the last one printed, which is what statistics
                    // records.
                    if (hasResults) {
                        do {
                            rs = pstmt.getResultSet();

                            if (rs != null) {
                                // printResultSet returns the number of rows it read.
                                updateCount = printResultSet(rs);
                                rs.close();
                            }
                        } while (pstmt.getMoreResults());
                    } 
                    else if( updateCount <= 0 ) 
                    {
                        // No result set and no counted rows, for example after DDL, prints OK.
                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.print("OK");
                        }

                        outputWriter.flush();

                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.print("OK");
                            spoolWriter.flush();
                        }
                    } 
                    else 
                    {
                        // Positive counts, summed over all data rows for statements with markers,
                        // are reported as rows affected.
                        localArgs[0] = (new Integer(updateCount)).toString();

                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.print(i18nManager.getString(resourceClassName,
                                                                     "MSG_Rows_Affected",
                                                                     localArgs));
                        }

                        outputWriter.flush();
                        
                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.print(i18nManager.getString(resourceClassName,
                                                                     "MSG_Rows_Affected",
                                                                     localArgs));
                            spoolWriter.flush();
                        }
                    }

                    // The timing line shows up to 18 characters of the statement, then the total
                    // and prepare times in seconds: 1250 ms total and 40 ms of prepare give 1.25
                    // and 0.04.
                    if (((String) settings.get("TIMING")).equalsIgnoreCase("ON")) {
                        long end = System.currentTimeMillis();
                        // An EXPLAIN with nothing after the keyword leaves empty text, which is
                        // labelled "binding".
                        if (commandRaw.length() == 0) {
                            commandRaw = "binding";
                        }

                        localArgs[0] = commandRaw.substring(0,
                                                            Math.min(commandRaw.length(),
                                                                     18));

                        localArgs[1] = new Double(((double) (end -
                                                             start)) /
                                                  1000);
                        localArgs[2] = new Double(((double) plannedExecutionStart) /
                                                  1000);
                        
                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Request_Timed",
                                                                       localArgs));
                        }
                        
                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Request_Timed",
                                                                       localArgs));
                        }
                    }

                    // Stats
                    if (((String) settings.get("STATISTICS")).equalsIgnoreCase("ON")) {
                        // Each statement adds one entry with its text, the row count and the
                        // elapsed milliseconds; SHOW STATISTICS reads the list.
                        long end = System.currentTimeMillis();
                        statisticsLog.addElement(new StatisticEntry(commandRaw,
                                                                    updateCount,
                                                                    end -
                                                                    start));
                    }

                    // set planonly back again
                    if (planOnly) {
                        // Restores PLANONLY in the database after a plan display that it had to
                        // switch off.
                        pstmt = connection.prepareStatement("SET PLANONLY ON");
                        pstmt.execute();
                        planOnly = false;
                    }

                    // Print out test number
                    if (((String) settings.get("NUMBERING")).equalsIgnoreCase("ON")) {
                        // With NUMBERING on, each SQL statement gets a "*** TEST n" line, counted
                        // from 1 for the session.
                        testNumber++;
                        localArgs[0] = "*** TEST ";
                        localArgs[1] = (new Integer(testNumber)).toString();
                        
                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Numbering",
                                                                       localArgs));
                        }

                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Numbering",
                                                                       localArgs));
                        }
                    }

                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println();
                        outputWriter.println();
                    }

                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println();
                        spoolWriter.println();
                    }
                    

                    // The next prompt follows two blank lines in interactive mode.
                    if (((String) settings.get("INTERACTIVE")).equalsIgnoreCase("ON")) {
                        outputWriter.print("SQL> ");

                        outputWriter.flush();

                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.print("SQL> ");
                            spoolWriter.flush();
                        }
                    }
                }
            } catch (SQLException e) {
                // The command text lets reportSqlError point at the error position in it.
                reportSqlError(e, commandRaw);

                // reset planonly to 0 if explain has set in
                if (explain != 0) {
                    // An EXPLAIN that failed after switching PLANONLY on must switch it off again,
                    // or every later statement would only be planned.
                    try {
                        pstmt = connection.prepareStatement("SET PLANONLY OFF");
                        pstmt.execute();
                    } catch (SQLException e2) {
                    }

                    explain = 0;
                }

                // Set expect error
                if (((String) settings.get("STOP_ON_ERROR")).equalsIgnoreCase("ON")) {
                    // Starts skipping the rest of the current script.
                    skipRestOfScript = 1;
                }
            } finally {
                // stop reading once the connection has been closed
                try {
                    // Once the connection is closed, for example after the startup unload, the
                    // loop ends instead of reading more input.
                    if (connection.isClosed()) {
                        return;
                    }

                    // pstmt still refers to the last statement prepared; closing an already closed
                    // statement has no effect in JDBC.
                    if (pstmt != null) {
                        pstmt.close();
                    }
                } catch (SQLException e) {
                    reportSqlError(e, commandRaw);
                }
            }
        }
    }

   /**
    * Execute command.
    */
    boolean executeCommand(String command, int length, String commandUpper)
                    throws SQLException {
        // Returns true when the text was one of the shell's own commands and has been handled, and
        // false when runCommandLoop should send it to the database. The branches are tested in
        // order by prefix on the uppercased first 20 characters, so a longer command that shares a
        // prefix with an earlier branch is caught by that earlier branch.
        StringTokenizer tokenizer2;
        String nextToken2;

        // Argument slots for the localized messages; slots are reused across lookups.
        Object localArgs[] = new Object[5];

        // Get screen settings from environment
        int screenWidth = lineWidth;

        try {
            // A SCREENWIDTH that does not parse leaves the lineWidth default.
            screenWidth = Integer.parseInt((String) settings.get("SCREENWIDTH"));
        } catch (Exception nfe) {
        }
        
        // Age is measured from the creation time that the catalog stores for its own tables table.
        if (length >= "SHOW AGE".length() && commandUpper.startsWith("SHOW AGE")) {
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }

            // A plain Statement is enough for a fixed query.
            Statement age = connection.createStatement();
            
            ResultSet rs = executeQuery(age, 
                "select tablecreation from systables where tablename = 'SYSTABLES'");

            // The first row holds the creation timestamp.
            rs.next();

            Timestamp timestamp = rs.getTimestamp(1);
            rs.close();
            age.close();

            // Both times are milliseconds since the epoch.
            long now = System.currentTimeMillis();
            long then = timestamp.getTime();

            // Seconds are turned into days: 129600 s gives 1.5.
            double dt = (now - then) / 1000.0;
            localArgs[0] = new Double(dt / 86400.0);
            
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_Show_Age",
                                                           localArgs));
            }
            
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_Show_Age",
                                                           localArgs));
            }

        // Internal commands
        } else if (commandUpper.startsWith(toolsConstants.connectCommand + " ") ||
                   commandUpper.startsWith(toolsConstants.disconnectCommand + " ")) {
            // CONNECT <url> <user> <password> AS <identity>, DISCONNECT <identity>
            tokenizer2 = new StringTokenizer(command);

            // CONNECT needs exactly url user password AS identity, and DISCONNECT needs an
            // identity; a missing word or a wrong AS keyword shows the usage text. The branch test
            // requires a blank after the keyword, so a bare CONNECT is not caught here.
            try {
                // Both keywords come from the constants interface.
                if (tokenizer2.nextToken().equalsIgnoreCase(toolsConstants.connectCommand)) {
                    String url = tokenizer2.nextToken();
                    String user = tokenizer2.nextToken();
                    String password = tokenizer2.nextToken();

                    // The fourth word must be the AS keyword, ignoring case.
                    if (!tokenizer2.nextToken().equalsIgnoreCase(toolsConstants.asKeyword)) {
                        throw new NoSuchElementException();
                    }

                    // The new connection becomes the current one and is stored under the identity
                    // in upper case.
                    connect(url, user, password, tokenizer2.nextToken());
                } else {
                    // Closing the current connection this way is refused with an SQLException,
                    // which runCommandLoop reports.
                    disconnect(tokenizer2.nextToken(), false);
                }

                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println("OK");
                }
            } catch (NoSuchElementException nseex) {
                // Usage text for both CONNECT and DISCONNECT.
                if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_Connect_Usage"));
                }

                if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_Connect_Usage"));
                }
            }
        } else if ((length >= "USE".length()) &&
            (commandUpper.startsWith("USE"))) {
            // USE name makes a stored connection current without closing the previous one.
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
                
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }
                
            // The first word is skipped; the second is the identity.
            tokenizer2 = new StringTokenizer(command);
            tokenizer2.nextElement(); // USE
            try {
                // Identities are stored uppercased by connect, so USE default finds DEFAULT.
                String identity = ((String) tokenizer2.nextElement()).toUpperCase();
                
                // Only names registered by connect can be chosen.
                Connection temp = 
                    (Connection) connectionsByName.get(identity);
                
                if (temp != null) {
                    // Statements from here on run on the chosen connection; runCommandLoop
                    // reapplies AUTOCOMMIT to it before each SQL statement.
                    connection = temp;
                    
                    localArgs[0] = identity;
                    
                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println("SQL> " +
                                 i18nManager.getString(resourceClassName,
                                                       "MSG_OK_Identity",
                                                       localArgs));
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println("SQL> " +
                                 i18nManager.getString(resourceClassName,
                                                       "MSG_OK_Identity",
                                                       localArgs));
                    }
                } else {
                    // Unknown identity
                    throw new NoSuchElementException();
                }
            } catch (NoSuchElementException nseex) {
                if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_Use_Usage"));
                }
                
                if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_Use_Usage"));
                }
            }
        } else if ((length >= "WAIT".length()) &&
            (commandUpper.startsWith("WAIT"))) {
            // WAIT and NOTIFY let sessions in one JVM pause for each other through the static
            // waitLocks table; they only act when the URL contains a slash.
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }

            // Sessions with other URLs echo the command and do nothing else.
            if (isServerUrl) {
                tokenizer2 = new StringTokenizer(command);
                tokenizer2.nextElement(); // WAIT

                // The second word is the key; WAIT and NOTIFY must use the same text, compared
                // exactly.
                String waitToken = tokenizer2.nextElement().toString();
                // Blocks this thread until a NOTIFY with the same key arrives, or returns at once
                // when one is already recorded.
                waitForSignal(waitToken);
            }
        } else if ((length >= "NOTIFY".length()) &&
            (commandUpper.startsWith("NOTIFY"))) {
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }


            // Same server-only rule as WAIT.
            if (isServerUrl) {
                tokenizer2 = new StringTokenizer(command);
                tokenizer2.nextElement(); // NOTIFY

                String notifyToken = tokenizer2.nextElement().toString();
                // Records the notification, or wakes one waiter.
                signalWaiter(notifyToken);
            }
        } else if ((length >= "SLEEP".length()) &&
            (commandUpper.startsWith("SLEEP"))) {
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }


            // SLEEP n pauses for n milliseconds.
            tokenizer2 = new StringTokenizer(command);
            tokenizer2.nextElement(); // SLEEP

            String sleepTime = tokenizer2.nextElement().toString();

            if (sleepTime != null) {
                try {
                    // A word that is not a number, or an interrupt, ends the sleep silently.
                    Thread.sleep(new Long(sleepTime).longValue());
                } catch (NumberFormatException nfe) {
                } catch (InterruptedException ie) {
                }
            }
        } else if ((length >= "SHOW CONNECTIONS".length()) &&
                (commandUpper.startsWith("SHOW CONNECTIONS"))) {
            if (((String)settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }


            // Lists every registered identity with URL and user, marking the one that is current.
            // The Hashtable enumeration order is not defined.
            Enumeration keys = connectionsByName.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Connection temp = (Connection) connectionsByName.get(key);
                
                localArgs[0] = key;
                // Current is found with equals on the connection objects.
                localArgs[1] = temp.equals(connection)
                               ? " **CURRENT**, " : ", "; 
                // The URL and user come from the connection's own info interface, so every stored
                // connection must implement jdbcInfoConnection.
                localArgs[2] = ((jdbcInfoConnection) temp).getURL();
                localArgs[3] = ((jdbcInfoConnection) temp).getUser();
                
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(
                                                   resourceClassName,
                                                   "MSG_Identity", localArgs));
                }
                
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(
                                                   resourceClassName,
                                                   "MSG_Identity", localArgs));
                }
            }

            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println();
            }
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println();
            }

        } else if ((length >= "TYPE".length()) &&
            (commandUpper.startsWith("TYPE"))) {
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }

            // TYPE name prints a text file line by line, each with the prompt prefix.
            try {
                // The name is everything after "TYPE" plus one character, so "TYPE notes.txt"
                // reads notes.txt; blanks inside the name are kept.
                String name = command.substring("TYPE".length() + 1);

                File file = new File(name);
                // Read with the platform's default encoding.
                BufferedReader mFileInput = new BufferedReader(new FileReader(file), 512);
                String line = null;

                while ((line = mFileInput.readLine()) != null) {
                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println("SQL> " + line);
                    }
                        
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println("SQL> " + line);
                    }
                }

                mFileInput.close();
            } catch (IOException e) {
                // File errors become an SQLException so that runCommandLoop reports them like SQL
                // errors.
                throw new SQLException(e.toString());
            }
        } else if (((length == "EXIT".length()) &&
            (commandUpper.equals("EXIT"))) ||
            ((length == "QUIT".length()) &&
            (commandUpper.equals("QUIT")))) {
            // EXIT and QUIT must be the whole statement; any text after them leaves the branch
            // unmatched.
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }

            // Closes every named connection before the JVM exits with status 0, without returning
            // to the loop.
            disconnectAll();
            System.exit(0);
        } else if ((length >= "SHOW STATISTICS".length()) &&
            (commandUpper.startsWith("SHOW STATISTICS"))) {
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }


            // Totals over the statistics log, for the average and total lines.
            long totalMs = 0;
            long totalRows = 0;
            Enumeration enumrtr;

            // The header shows URL, driver name and version, user, isolation level and the
            // configured cache size.
            DatabaseMetaData dmd = connection.getMetaData();

            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Connect_To",
                                                           new Object[] {
                                                               dmd.getURL() }));
                outputWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Driver",
                                                           new Object[] {
                                                               dmd.getDriverName() }));
                outputWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Version",
                                                           new Object[] {
                                                               dmd.getDriverVersion() }));
                outputWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_User",
                                                           new Object[] {
                                                               dmd.getUserName() }));
                outputWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Isolation",
                                                           new Object[] {
                                                               getIsolationName(connection.getTransactionIsolation()) }));
                // The cache size comes from the process settings under the key cache.size.
                localArgs[0] = (new Integer(dbgaMain.getProcessIniProps().getIntValue("cache.size"))).toString();
                outputWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Cache_Size",
                                                           localArgs));
                outputWriter.println();

                // Column titles are padded to the widths used for the rows below: 12 for time and
                // 10 for rows.
                outputWriter.println(padRight(i18nManager.getString(
                                                          resourceClassName,
                                                          "MSG_MS_Time"), 12)
                                     +
                                     padRight(i18nManager.getString(
                                                          resourceClassName,
                                                          "MSG_MS_Row"), 10)
                                     +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_Command"));
                                                           
            }

            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Connect_To",
                                                           new Object[] {
                                                               dmd.getURL() }));
                spoolWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Driver",
                                                           new Object[] {
                                                               dmd.getDriverName() }));
                spoolWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Version",
                                                           new Object[] {
                                                               dmd.getDriverVersion() }));
                spoolWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_User",
                                                           new Object[] {
                                                               dmd.getUserName() }));
                spoolWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Isolation",
                                                           new Object[] {
                                                               getIsolationName(connection.getTransactionIsolation()) }));
                localArgs[0] = (new Integer(dbgaMain.getProcessIniProps().getIntValue("cache.size"))).toString();
                spoolWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Cache_Size",
                                                           localArgs));
                spoolWriter.println();

                spoolWriter.println(padRight(i18nManager.getString(
                                                          resourceClassName,
                                                          "MSG_MS_Time"), 12)
                                     +
                                     padRight(i18nManager.getString(
                                                          resourceClassName,
                                                          "MSG_MS_Row"), 10)
                                     +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_Command"));
                                                           
            }

            // One line per recorded statement, in the order they ran.
            for (enumrtr = statisticsLog.elements();
                 enumrtr.hasMoreElements();) {
                StatisticEntry entry = (StatisticEntry) enumrtr.nextElement();
                String time = Long.toString(entry.getElapsedMillis());
                // The row count is printed through Double.toString, so 5 shows as "5.0".
                String rows = Double.toString(entry.getRowCount());
                // The sums feed the averages and the total below.
                totalMs += entry.getElapsedMillis();
                totalRows += entry.getRowCount();

                // Inbetween display
                localArgs[0] = padRight(time, 12);
                localArgs[1] = padRight(rows, 10);
                // At most the first 45 characters of each statement are shown.
                localArgs[2] = (entry.getSqlText().substring(0,
                                                             Math.min(45,
                                                                      entry.getSqlText().length())));

                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_SQL_Out",
                                                               localArgs));
                }
                
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "MSG_SQL_Out",
                                                               localArgs));
                }
            }

            // Averages are printed only when the log is not empty, which keeps the divisions away
            // from zero; entries of 100 ms and 300 ms give 200.0.
            if (statisticsLog.size() > 0) {
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println();
                    outputWriter.println(padRight(i18nManager.getString(
                                                                  resourceClassName,
                                                                  "MSG_MS_Avg"), 12)
                                         +
                                         padRight(i18nManager.getString(
                                                                  resourceClassName,
                                                                  "MSG_MS_Avg_Row"),
                                                  10));
                    // Both averages are floating-point results padded to the column widths.
                    outputWriter.println(padRight(Double.toString(
                                                                  (((double) totalMs)) /
                                                                  statisticsLog.size()),
                                                          12)
                                         + padRight(Double.toString(
                                                                    (((double) totalRows)) /
                                                                    statisticsLog.size()),
                                                            10));
                }
                
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println();
                    spoolWriter.println(padRight(i18nManager.getString(
                                                                  resourceClassName,
                                                                  "MSG_MS_Avg"), 12)
                                         +
                                         padRight(i18nManager.getString(
                                                                  resourceClassName,
                                                                  "MSG_MS_Avg_Row"),
                                                  10));
                    spoolWriter.println(padRight(Double.toString(
                                                                  (((double) totalMs)) /
                                                                  statisticsLog.size()),
                                                          12)
                                         + padRight(Double.toString(
                                                                    (((double) totalRows)) /
                                                                    statisticsLog.size()),
                                                            10));
                }
            }

            // Bottom Display
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println();
                outputWriter.println(padRight(i18nManager.getString(
                                                          resourceClassName,
                                                          "MSG_MS_Total"), 12));
                // The total is printed as a double, so 400 ms shows as "400.0".
                outputWriter.println(padRight(Double.toString(totalMs), 12));
            }

            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println();
                spoolWriter.println(padRight(i18nManager.getString(
                                                          resourceClassName,
                                                          "MSG_MS_Total"), 12));
                spoolWriter.println(padRight(Double.toString(totalMs), 12));
            }
        } else if ((length >= "UNLOAD".length()) &&
            (commandUpper.startsWith("UNLOAD"))) {
            // Accepted forms are UNLOAD TABLE name file [DDL_ONLY] and UNLOAD DATABASE file
            // [PRESERVE [DDL_ONLY] | DDL_ONLY]; anything else prints the syntax message. The echo
            // keeps the original case because file names may depend on it.
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command + ";");
                }
            }

            // A missing word makes nextElement throw NoSuchElementException, which the inner catch
            // turns into the syntax message.
            try {
                tokenizer2 = new StringTokenizer(command);
                tokenizer2.nextElement(); // UNLOAD

                try {
                    nextToken2 = (String) tokenizer2.nextElement();

                    // TABLE needs a table name and a target file.
                    if (nextToken2.equalsIgnoreCase("TABLE")) {
                        nextToken2 = (String) tokenizer2.nextElement();

                        String table = nextToken2;

                        // Get filename
                        nextToken2 = (String) tokenizer2.nextElement();

                        String filename = nextToken2;

                        // Do unload
                        toolsSQLUnloader unload = new toolsSQLUnloader(this);

                        // The only word allowed after the file is DDL_ONLY, which turns off the
                        // data part.
                        if (tokenizer2.hasMoreElements()) {
                            nextToken2 = (String) tokenizer2.nextElement();

                            // Any other trailing word is a syntax error.
                            if (!nextToken2.equalsIgnoreCase("DDL_ONLY")) {
                                // Syntax error
                                throw new NoSuchElementException();
                            }

                            // DDL_ONLY writes definitions without rows.
                            unload.setUnloadData(false);
                        }

                        // Quoted table names lose their quotes and keep their case; unquoted names
                        // are uppercased. Both kinds of slash in the file name become the platform
                        // separator.
                        int rows = unload.unloadTable(connection, toFile(filename),
                                                      normalizeName(table));

                        localArgs[0] = new Integer(rows).toString();

                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.println("SQL> " +
                                                 i18nManager.getString(resourceClassName,
                                                                       "MSG_Row_Unloaded",
                                                                       localArgs));
                        }
                        
                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println("SQL> " +
                                                 i18nManager.getString(resourceClassName,
                                                                       "MSG_Row_Unloaded",
                                                                       localArgs));
                        }
                    } else if (nextToken2.equalsIgnoreCase("DATABASE")) {
                        // Get filename
                        File file = toFile((String) tokenizer2.nextElement());

                        // Do unload
                        toolsSQLUnloader unload = new toolsSQLUnloader(this);

                        // After the file, PRESERVE may come first and DDL_ONLY second, or DDL_ONLY
                        // alone.
                        if (tokenizer2.hasMoreTokens()) {
                            nextToken2 = (String) tokenizer2.nextElement();

                            // PRESERVE is passed to the unloader as a flag.
                            if (nextToken2.equalsIgnoreCase("PRESERVE")) {
                                unload.setPreserve(true);

                                if (tokenizer2.hasMoreTokens()) {
                                    nextToken2 = (String) tokenizer2.nextElement();

                                    if (nextToken2.equalsIgnoreCase(
                                                "DDL_ONLY")) {
                                        unload.setUnloadData(false);
                                    } else {
                                        // Syntax error
                                        throw new NoSuchElementException();
                                    }
                                }
                            } else if (nextToken2.equalsIgnoreCase("DDL_ONLY")) {
                                unload.setUnloadData(false);
                            } else {
                                // Syntax error
                                throw new NoSuchElementException();
                            }
                        }

                        // Returns the number of tables unloaded, which the message reports.
                        int tables = unload.unloadDatabase(connection, file);

                        localArgs[0] = new Integer(tables).toString();

                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.println("SQL> " +
                                                 i18nManager.getString(resourceClassName,
                                                                       "MSG_Table_Unloaded",
                                                                       localArgs));
                        }
                        
                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println("SQL> " +
                                                 i18nManager.getString(resourceClassName,
                                                                       "MSG_Table_Unloaded",
                                                                       localArgs));
                        }

                    } else {
                        // syntax error
                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            // Neither TABLE nor DATABASE after UNLOAD.
                            outputWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Unload_Syntax_Error"));
                        }

                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Unload_Syntax_Error"));
                        }
                    }
                } catch (NoSuchElementException nseex) {
                    // syntax error
                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println(i18nManager.getString(resourceClassName,
                                "MSG_Unload_Syntax_Error"));
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(i18nManager.getString(resourceClassName,
                                "MSG_Unload_Syntax_Error"));
                    }
                }
            } catch (IOException ioex) {
                // I/O failures while writing the target file are reported without stopping the
                // session.
                localArgs[0] = ioex;

                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_Unloading",
                                                               localArgs));
                }
                
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_Unloading",
                                                               localArgs));
                }
            }
        } else if ((length >= "EXPORT".length()) &&
            (commandUpper.startsWith("EXPORT"))) {
            // EXPORT TABLE name file [d delim] writes the table as delimited text. delim must be
            // exactly ',' or '\t' or '|' including the quotes, and any other word or an extra word
            // is a syntax error.
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command + ";");
                }
            }

            try {
                tokenizer2 = new StringTokenizer(command);
                tokenizer2.nextElement(); // EXPORT

                try {
                    nextToken2 = (String) tokenizer2.nextElement();

                    // Only the TABLE form exists for EXPORT.
                    if (nextToken2.equalsIgnoreCase("TABLE")) {
                        nextToken2 = (String) tokenizer2.nextElement();

                        String table = nextToken2;

                        // Get filename
                        nextToken2 = (String) tokenizer2.nextElement();

                        String filename = nextToken2;
                        // Comma is the default delimiter.
                        char delimiterUsed = ',';

                        // was delimiter specified?
                        if (tokenizer2.hasMoreElements()) {
                            // The delimiter needs both the d marker and a quoted value after it.
                            nextToken2 = (String) tokenizer2.nextElement();

                            // A lone d with nothing after it, or any other word, is a syntax
                            // error.
                            if (nextToken2.equalsIgnoreCase("d") &&
                                tokenizer2.hasMoreElements()) {
                                nextToken2 = (String) tokenizer2.nextElement();

                                // The tab form is the two characters backslash and t inside
                                // quotes; readStatement keeps a backslash followed by t as those
                                // two characters.
                                if (nextToken2.equals("','")) {
                                    delimiterUsed = ',';
                                } else if (nextToken2.equals("'\\t'")) {
                                    delimiterUsed = '\t';
                                } else if (nextToken2.equals("'|'")) {
                                    delimiterUsed = '|';
                                } else {
                                    throw new NoSuchElementException();
                                }
                            } else {
                                throw new NoSuchElementException();
                            }
                        }

                        // Nothing may follow the delimiter.
                        if (tokenizer2.hasMoreElements()) {
                            // commmand syntax error
                            throw new NoSuchElementException();
                        }

                        // Do unload
                        String exportQuery = "SELECT * FROM " + table;
                        // The table name goes into the query as typed, unlike UNLOAD, which
                        // normalizes it.
                        PrintWriter mFoutput = new PrintWriter(new FileWriter(toFile(filename)));
                        Statement createStatement = null;
                        ResultSet results = null;

                        // All rows are read with SELECT * and handed to the unloader.
                        createStatement = connection.createStatement();
                        results = createStatement.executeQuery(exportQuery);

                        toolsSQLUnloader unload = new toolsSQLUnloader(this);
                        // The true and 100 arguments are passed on to unloadResultSet as they
                        // stand; the method returns the number of rows written.
                        int rows = unload.unloadResultSet(results, mFoutput, true,
                                                          delimiterUsed, 100);
                        // The file is closed before reporting, so its contents are complete when
                        // the message appears.
                        mFoutput.close();
                        createStatement.close();

                        localArgs[0] = new Integer(rows).toString();

                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.println("SQL> " +
                                                 i18nManager.getString(resourceClassName,
                                                                       "MSG_Row_Unloaded",
                                                                       localArgs));
                        }
                        
                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println("SQL> " +
                                                 i18nManager.getString(resourceClassName,
                                                                       "MSG_Row_Unloaded",
                                                                       localArgs));
                        }
                    } else {
                        // syntax error
                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Unload_Syntax_Error"));
                        }
                        
                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Unload_Syntax_Error"));
                        }
                    }
                } catch (NoSuchElementException nseex) {
                    // syntax error
                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Unload_Syntax_Error"));
                    }
                                             
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Unload_Syntax_Error"));
                    }
                }
            } catch (IOException ioex) {
                localArgs[0] = ioex;

                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_Unloading",
                                                               localArgs));
                }
                                         
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_Unloading",
                                                               localArgs));
                }
            }
        }
        else if ((length >= "IMPORT".length()) &&
            (commandUpper.startsWith("IMPORT"))) {
            // IMPORT TABLE name file [d delim] loads delimited rows into an existing table, with
            // the same delimiter rules as EXPORT.
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command + ";");

                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command + ";");
                }
            }

            // Unlike UNLOAD and EXPORT, there is no catch for I/O failures here; an SQLException
            // raised while loading reaches runCommandLoop.
            tokenizer2 = new StringTokenizer(command);
            tokenizer2.nextElement(); // IMPORT

            try {
                nextToken2 = (String) tokenizer2.nextElement();

                // Only the TABLE form exists for IMPORT.
                if (nextToken2.equalsIgnoreCase("TABLE")) {
                    nextToken2 = (String) tokenizer2.nextElement();

                    String table = nextToken2;

                    // Get filename
                    nextToken2 = (String) tokenizer2.nextElement();

                    String filename = nextToken2;
                    char delimiterUsed = ',';

                    // was delimiter specified?
                    if (tokenizer2.hasMoreElements()) {
                        nextToken2 = (String) tokenizer2.nextElement();

                        if (nextToken2.equalsIgnoreCase("d") &&
                            tokenizer2.hasMoreElements()) {
                            nextToken2 = (String) tokenizer2.nextElement();

                            if (nextToken2.equals("','")) {
                                delimiterUsed = ',';
                            } else if (nextToken2.equals("'\\t'")) {
                                delimiterUsed = '\t';
                            } else if (nextToken2.equals("'|'")) {
                                delimiterUsed = '|';
                            } else {
                                throw new NoSuchElementException();
                            }
                        } else {
                            throw new NoSuchElementException();
                        }
                    }

                    // Nothing may follow the delimiter.
                    if (tokenizer2.hasMoreElements()) {
                        // commmand syntax error
                        throw new NoSuchElementException();
                    }

                    // Do import
                    toolsSQLUnloader unload = new toolsSQLUnloader(this);

                    // The INSERT text is rendered into memory rather than to a file.
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream(500);
                    PrintWriter pw = new PrintWriter(buffer);

                    // The query only supplies column metadata for the INSERT text; its rows are
                    // not read.
                    Statement mStatement = connection.createStatement();
                    ResultSet resultSet = mStatement.executeQuery("select * from " + table);

                    // writeInsertStatement builds the INSERT text for the table's columns from
                    // that metadata.
                    unload.writeInsertStatement(connection, pw, resultSet.getMetaData());
                    pw.flush();
                    // The buffer's bytes are turned back into text with the platform's default
                    // encoding.
                    String insertStatement = buffer.toString();
                    // Everything from the first ';' on is cut, so the statement can be prepared as
                    // a single statement.
                    int pos = -1;
                    if((pos = insertStatement.indexOf(';')) != -1)
                        insertStatement = insertStatement.substring(0, pos);

                    // The data file is passed as a file: URL; the 1000 and false arguments go to
                    // loadDataFromURL as they stand.
                    unload.loadDataFromURL(connection, insertStatement, "file:" + filename, delimiterUsed, 1000, false);
                    mStatement.close();
                } else {
                    // syntax error
                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Unload_Syntax_Error"));
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                       "MSG_Unload_Syntax_Error"));
                    }
                }
            } catch (NoSuchElementException nseex) {
                // syntax error
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(resourceClassName,
                                                                   "MSG_Unload_Syntax_Error"));
                }
                                         
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                   "MSG_Unload_Syntax_Error"));
                }
            }
         
        } else if ((length == "SHOW MEMORY".length()) &&
                (commandUpper.equals("SHOW MEMORY"))) {

            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }

            // Runtime.totalMemory is the heap the JVM currently holds, not the free part of it.
            long bytesAvail = Runtime.getRuntime().totalMemory();
            localArgs[0] = new Long(bytesAvail);
            
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Memory",
                                                           localArgs));
            }
                                 
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Memory",
                                                           localArgs));
            }
        } else if ((length >= "DESCRIBE".length()) &&
            (commandUpper.startsWith("DESCRIBE"))) {
            // DESCRIBE name lists the table's columns, its primary-key columns and its foreign
            // keys.
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                // The command is trimmed only when it is echoed; the tokenizer below ignores
                // blanks either way.
                command = command.trim();
                outputWriter.println("SQL> " + command + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command + ";");
                }
            }

            // The second word is the table name.
            tokenizer2 = new StringTokenizer(command);
            tokenizer2.nextToken(); // DESCRIBE

            try {
                // A missing name shows the syntax message.
                nextToken2 = ((String) tokenizer2.nextElement());

                // All three listings come from DatabaseMetaData.
                DatabaseMetaData dmd = connection.getMetaData();

                String lookupToken;

                // If delim, use token; otherwise, upper case it
                if (nextToken2.startsWith("\"") &&
                    nextToken2.endsWith("\"")) {
                    // A quoted name is passed on with its quotes.
                    lookupToken = nextToken2;
                } else {
                    // An unquoted name is uppercased to match how the catalog stores undelimited
                    // names.
                    lookupToken = nextToken2.toUpperCase();
                }

                // Get column info
                ResultSet mResultSet = dmd.getColumns(null, "%",
                                                      lookupToken, "%");

                // The lookup name is printed as a heading.
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(lookupToken);
                    
                }
                
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(lookupToken);
                    
                }

                String lineToPrint;

                // From the getColumns layout: column 4 is the column name, 6 the type name, 7 the
                // size and 18 the nullable flag; padRight keeps at least 10 and at most 30
                // characters of the name.
                while (mResultSet.next()) {
                    lineToPrint = padRight(mResultSet.getString(4), 30) + // name
                                  mResultSet.getString(6); // type

                    // The size is shown in parentheses only when it is positive, so VARCHAR of 20
                    // shows as VARCHAR(20).
                    if (mResultSet.getInt(7) > 0) // length
                    {
                        lineToPrint = lineToPrint + "(" + mResultSet.getString(7) +
                                      ")";
                    }

                    // Nullable or not
                    lineToPrint = lineToPrint + 
                                  i18nManager.getString(
                                          resourceClassName, "MSG_Nullable") + 
                                  mResultSet.getString(18); // nullable flag 

                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println("  " + lineToPrint);
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println("  " + lineToPrint);
                    }
                }

                // Primary key info
                mResultSet = dmd.getPrimaryKeys(null, null, lookupToken);

                // One line per primary-key column, using column 4 of getPrimaryKeys, the column
                // name.
                while (mResultSet.next()) {
                    localArgs[0] = mResultSet.getString(4);
                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println(i18nManager.getString(resourceClassName,
                                                                   "MSG_Primary_Key",
                                                                   localArgs));
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                   "MSG_Primary_Key",
                                                                   localArgs));
                    }
                }

                // Showing referential constraints
                mResultSet = dmd.getImportedKeys(null, null, lookupToken);

                // importTable collects the referencing columns of one foreign key and mappedTable
                // the referenced columns; both start with a blank and add each name followed by a
                // blank.
                String importTable = " ";
                String mappedTable = " ";
                String lastAssociate = null;
                // i counts the rows collected for the current key; lastAssociate is that key's
                // name.
                int i = 0;

                // Rows are grouped by the key name in column 12 of getImportedKeys. When the name
                // changes, the previous key is printed and the collection starts again. For FK1 on
                // (A→X, B→Y) and FK2 on (C→Z), FK1 prints " A B " and " X Y " when C's row is
                // seen, and FK2 prints after the loop.
                while (mResultSet.next()) {
                    // The first row of a new key triggers printing of the key collected before it.
                    if ((i != 0) &&
                        !mResultSet.getString(12).equals(lastAssociate)) {
                        localArgs[0] = importTable;
                        localArgs[3] = mappedTable;
                        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.println(i18nManager.getString(
                                                                             resourceClassName,
                                                                             "MSG_Foreign_Key",
                                                                             localArgs));
                        }
                            
                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println(i18nManager.getString(
                                                                             resourceClassName,
                                                                             "MSG_Foreign_Key",
                                                                             localArgs));
                        }

                        i = 0;
                        importTable = " ";
                        mappedTable = " ";
                        lastAssociate = mResultSet.getString(12);
                    }

                    // The first row of a key also gives the referenced schema and table, columns 2
                    // and 3, for the message.
                    if (i == 0) {
                        lastAssociate = mResultSet.getString(12);
                        localArgs[1] = mResultSet.getString(2);
                        localArgs[2] = mResultSet.getString(3);
                    }

                    // Column 8 is the referencing column and column 4 the referenced column.
                    importTable = importTable + mResultSet.getString(8) + " ";
                    mappedTable = mappedTable + mResultSet.getString(4) + " ";

                    i++;
                }

                // The last key is printed here, since no later row triggers it; when there are no
                // foreign keys nothing prints.
                if (lastAssociate != null) {
                    localArgs[0] = importTable;
                    localArgs[3] = mappedTable;
                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println(i18nManager.getString(resourceClassName,
                                                                   "MSG_Foreign_Key",
                                                                   localArgs));
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                   "MSG_Foreign_Key",
                                                                   localArgs));
                    }
                }
            } catch (NoSuchElementException nseex) {
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(
                                                                   resourceClassName,
                                                                   "MSG_Descript_Syntax_Error"));
                }
                    
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(
                                                                   resourceClassName,
                                                                   "MSG_Descript_Syntax_Error"));
                }
            }
        } else if ((length == "SHOW SYSTEM".length()) &&
            (commandUpper.equals("SHOW SYSTEM"))) {
            // SHOW SYSTEM must be the whole statement.
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }

            // Prints connection details and every table as schema.name.
            showDatabaseInfo();
        } else if ((length == "HELP".length()) &&
            (commandUpper.equals("HELP"))) {
            // HELP must be the whole statement.
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }
            
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Commander_Summary"));
            }
            
            outputWriter.flush();
                                 
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(i18nManager.getString(resourceClassName,
                                                           "MSG_Commander_Summary"));
                spoolWriter.flush();
            }
        } else if ((length >= "SET".length()) &&
            (commandUpper.startsWith("SET"))) {
            // SET alone lists every setting. SET key shows one value, SET key value stores a
            // value, and SET SPOOL mode [file] controls spooling. Any key is accepted, and an
            // unknown key is created.
            tokenizer2 = new StringTokenizer(command);
            tokenizer2.nextElement(); // SET

            try {
                // The key is uppercased, so SET nulls and SET NULLS change the same entry.
                nextToken2 = ((String) tokenizer2.nextElement()).
                             toUpperCase();

                // These SET forms belong to the database and are sent as SQL.
                if (nextToken2.equalsIgnoreCase("PATH") ||
                    nextToken2.equalsIgnoreCase("ROLE") ||
                    nextToken2.equalsIgnoreCase("CONSTRAINT") ||
                    nextToken2.equalsIgnoreCase("INI") ||
                    nextToken2.equalsIgnoreCase("ROLLFORWARD")) {
                    // Returning false makes runCommandLoop prepare and execute the text.
                    return false;
                }

                // The same variable carries first the spool mode and then the new value of
                // whatever key is being set.
                String spoolType;
                String spoolFilename = null;

                // NoSuchElementException inside this block means no value was given; the catch
                // below then shows the current value.
                try {
                    // SET SPOOL consumes its own words here; the value read that follows then
                    // finds none left.
                    if (nextToken2.equalsIgnoreCase("SPOOL")) {
                        // SPOOL <mode> [fileName]
                        spoolType = (String) tokenizer2.nextElement();
                        // A file name after the mode is optional; without one, startSpool reuses
                        // the last name it kept.
                        try {
                            spoolFilename = (String) tokenizer2.nextElement();
                            startSpool(spoolType, spoolFilename);
                        } catch (NoSuchElementException nsde) {
                            // No file word: spool to the remembered file.
                            startSpool(spoolType, null);
                        }
                    }

                    // The PATH case was already returned above, so values are always taken from
                    // the next word.
                    if (nextToken2.equalsIgnoreCase("PATH"))
                    {
                        spoolType = command.substring(command.toUpperCase()
                                          .indexOf("PATH") + "PATH".length())
                            
                            .trim().toUpperCase();
                    } else {
                        // Keys and values are stored uppercased: SET NULLS none stores NONE; the
                        // properties file name keeps its case. After
                        // SET SPOOL has used its words, this read finds nothing left. SET SPOOL
                        // therefore always ends in the branch below that shows SPOOL's value.
                        spoolType = (String) tokenizer2.nextElement();
                        if (!nextToken2.endsWith("_PROPERTIES")) {
                            spoolType = spoolType.toUpperCase();
                        }
                    }

                    // SCREENWIDTH must be a whole number while OUTPUT is ON; then the
                    // NumberFormatException text is raised as an SQLException. With OUTPUT OFF the
                    // text is stored unchecked.
                    if (nextToken2.equalsIgnoreCase("SCREENWIDTH")) {
                        try {
                            // Parsed only for the check; the stored value stays a string.
                            Integer.parseInt(spoolType);
                        } catch (NumberFormatException nfex) {
                            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                throw new SQLException(nfex.toString());
                            }
                        }
                    }

                    // oldValue is null for a key not stored before.
                    String oldValue = (String) settings.get(nextToken2);

                    // The new value replaces the old one at once; later reads see it.
                    settings.put(nextToken2, spoolType);
                    
                    if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                        outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                        }
                    }


                    // The message shows key, old value and new value.
                    localArgs[0] = nextToken2;
                    localArgs[1] = oldValue;
                    localArgs[2] = spoolType;

                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println("SQL> " +
                                             i18nManager.getString(resourceClassName,
                                                                   "MSG_Set_Key_Value",
                                                                   localArgs));
                    }

                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println("SQL> " +
                                             i18nManager.getString(resourceClassName,
                                                                   "MSG_Set_Key_Value",
                                                                   localArgs));
                    }


                    // READONLY is also applied to the current connection.
                    if (nextToken2.equalsIgnoreCase("READONLY")) {
                        // Any value other than ON, ignoring case, makes the connection writable
                        // again.
                        connection.setReadOnly(spoolType.equalsIgnoreCase("ON"));
                    }

                    // these settings are also passed on to the database
                    if (nextToken2.equalsIgnoreCase("PLANONLY") ||
                        nextToken2.equalsIgnoreCase("DATALOG") ||
                        nextToken2.equalsIgnoreCase("INDEXONLY")) {
                        // PLANONLY, DATALOG and INDEXONLY are stored locally and then, by
                        // returning false, sent to the database as the same SET statement, where
                        // the loop echoes it again under its echo rules.
                        return false;
                    }

                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println("SQL> ");
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println("SQL> ");
                    }

                } catch (NoSuchElementException nsee) {
                    // SET key with no value: shows the stored value, or null for a key never set.
                    String s = (String) settings.get(nextToken2);
                    
                    if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                        outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                        }
                    }

                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println("SQL> " + nextToken2 + " is " + s);
                        outputWriter.println("SQL> ");
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println("SQL> " + nextToken2 + " is " + s);
                        spoolWriter.println("SQL> ");
                    }
                }
            } catch (NoSuchElementException e) {
                // SET with no key lists every setting in the Hashtable's enumeration order, which
                // is not defined.
                Enumeration keys;

                if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                    outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                    }
                }

                // Each pair is printed followed by an empty prompt line.
                for (keys = settings.keys(); keys.hasMoreElements();) {
                    String key = (String) keys.nextElement();

                    localArgs[0] = key;
                    localArgs[1] = settings.get(key);

                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println("SQL> " +
                                             i18nManager.getString(resourceClassName,
                                                                   "MSG_Key_Value",
                                                                   localArgs));
                        outputWriter.println("SQL> ");
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println("SQL> " +
                                             i18nManager.getString(resourceClassName,
                                                                   "MSG_Key_Value",
                                                                   localArgs));
                        spoolWriter.println("SQL> ");
                    }
                }
            }
        } else if ((length >= "RUNJDBCMETA".length()) &&
            (commandUpper.startsWith("RUNJDBCMETA"))) {
            // RUNJDBCMETA calls a DatabaseMetaData method by name; unlike most commands it is not
            // echoed.
            runJdbcMetaMethod(command);
        } else if ((length >= "RUNCLASS".length()) &&
            (commandUpper.startsWith("RUNCLASS"))) {
            // RUNCLASS echoes the text in its original case, because class names depend on case.
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command + ";");
                }
            }

            // The rest of the statement names the class and its arguments.
            runClass(command);
        } else if ((length >= "SWITCHLOGFILE".length()) &&
            (commandUpper.startsWith("SWITCHLOGFILE"))) {
            if (((String) settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command.toUpperCase() + ";");
        
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " + command.toUpperCase() + ";");
                }
            }


            // The exact runtime class name decides support; subclasses of these connection classes
            // are refused.
            String connectionClassName = connection.getClass().getName();

            // Other connections get an error message and nothing is invoked.
            if (!connectionClassName.equals(
                        "com.taldevex.jdbc.jdbcConnection") &&
                !connectionClassName.equals(
                        "com.taldevex.jdbc.jdbcConnection30") &&
                !connectionClassName.equals(
                        "com.taldevex.net.netJDBCConnection") &&
                !connectionClassName.equals(
                        "com.taldevex.net.netJDBCConnection30")) {
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_Non_PB_Connection"));
                }
                
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_Non_PB_Connection"));
                }
            } else {
                try {
                    // Called by reflection with no arguments; any failure, including the method
                    // throwing, is printed with its stack trace.
                    connection.getClass().getMethod("switchLogFile", null).invoke(connection,
                                                                                  null);
                } catch (Exception e) {
                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_Executing_SwitchLogFile"));
                        e.printStackTrace(outputWriter);
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_Executing_SwitchLogFile"));
                        e.printStackTrace(spoolWriter);
                    }
                }
            }
        } else if ((length >= "SYNCINITIALIZE".length()) &&
            (commandUpper.startsWith("SYNCINITIALIZE"))) {
            // SYNCINITIALIZE is echoed and then accepted with no other effect.
            if (((String)settings.get("ECHO")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + command + ";");
            }
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println("SQL> " + command + ";");
            }
            // The statement is split on blanks, commas and parentheses, and only the first word is
            // read.
            tokenizer2 = new StringTokenizer(command, " ,()", false);

            tokenizer2.nextToken(); // SYNCINITIALIZE

            // Returns before the shared tail, so no prompt is printed after this command.
            return true;
        } else if ((length >= "SHOW_XATRANSACTIONS".length()) &&
            (commandUpper.startsWith("SHOW_XATRANSACTIONS"))) {
            // Prints the transaction manager's view of XA transactions; neither this branch nor
            // SHOW_LOCKS echoes the command.
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(transxnManager.getTxnManager().getXAManager().toString());
            }
            
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(transxnManager.getTxnManager().getXAManager().toString());
            }
        } else if ((length >= "SHOW_LOCKS".length()) &&
            (commandUpper.startsWith("SHOW_LOCKS"))) {
            // Only the same four driver connection classes as SWITCHLOGFILE are supported; for any
            // other connection nothing is printed.
            String connectionClassName = connection.getClass().getName();

            if (connectionClassName.equals(
                        "com.taldevex.jdbc.jdbcConnection") ||
                connectionClassName.equals(
                        "com.taldevex.jdbc.jdbcConnection30") ||
                connectionClassName.equals(
                        "com.taldevex.net.netJDBCConnection") ||
                connectionClassName.equals(
                        "com.taldevex.net.netJDBCConnection30")) {
                try {
                    // showLocks is called by reflection and is expected to return the lock listing
                    // as a String.
                    String showLocks = (String) connection.getClass().getMethod("showLocks",
                                                                                null).invoke(connection,
                                                                                             null);

                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println(showLocks);
                        outputWriter.println();
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(showLocks);
                        spoolWriter.println();
                    }

                } catch (Exception e) {
                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println(i18nManager.getString(resourceClassName,
                                                                   "ERR_Executing_Show_locks"));
                        e.printStackTrace(outputWriter);
                    }
                    
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(i18nManager.getString(resourceClassName,
                                                                   "ERR_Executing_Show_locks"));
                        e.printStackTrace(spoolWriter);
                    }
                }
            }
        } else {
            // not an internal command
            return false;
        }

        // Shared tail for handled commands: a fresh prompt in interactive mode.
        if (((String) settings.get("INTERACTIVE")).equalsIgnoreCase("ON")) {
            outputWriter.print("SQL> ");

            outputWriter.flush();
        
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.print("SQL> ");
                spoolWriter.flush();
            } 
        }

        // Flushes output even in script mode, since some branches print without a newline.
        outputWriter.flush();

        // Handled here; runCommandLoop must not send it to the database.
        return true;
    }

    /**
     * Reads the next statement or data row without building an echo copy.
     */
    String readNextStatement() {
        // Used for the data rows of a { } block, where only the stripped text is needed.
        return readStatement(null);
    }

   /**
    * Read the next statement from the current reader, stripping comments.
    * newStat, when given, receives the raw text for echoing.
    */
    String readStatement(StringBuffer newStat) {
        // Reads one statement, or one data row inside a { } block, from the reader on top of the
        // stack and returns it with comments removed. It returns at ';' outside quotes, or at end
        // of line inside a data block. End of input pops the reader and returns "", dropping any
        // partial text; an empty stack or a read error returns null.
        Object localArgs[] = new Object[5];
        // The stripped text that is returned; newStat, when given, gets the raw text with comments
        // for echoing.
        StringBuffer command = new StringBuffer(200);

        // An empty stack means every input has been used up.
        if (readerStack.size() > 0) {
            // Peeked, not popped; the reader is only popped at its end of input.
            toolsReaderWrapper wrapper = ((toolsReaderWrapper) readerStack.peek());
            // 0 command, 1 after '-', 2 inside -- comment, 3 after '/',
            // 4 inside /* */ comment, 5 after '*' in a comment, 6 inside { } data
            int parseState = 0;
            // Set after a backslash, so the next character is handled by the escape code after the
            // state switch.
            boolean lastWasBackslash = false;

            // A data block opened on an earlier call continues here.
            if (inJdbcEscape) {
                parseState = 6;
            }

            // Quote state covers both ' and "; quoteChar is the one that must close it.
            boolean inQuote = false;
            // In a data block, true while the next value has not started, so blanks before it are
            // skipped.
            boolean leadingBlank = true;
            // Offset in command where the current data value starts; the spill code writes from
            // here.
            int startChunk = 0;
            // Characters or bytes of the current value already written to its temporary file.
            long totalLength = 0L;
            // The temporary file for a value too large to keep in memory, with its stream and, for
            // text values, a writer on it.
            File pendingOutput = null;
            FileOutputStream pendingOutputStream = null;
            OutputStreamWriter osw = null;
            // True when the current data value began with X' or $$, so its spilled chunks are
            // decoded from hex into bytes.
            boolean isHexBlob = false;
            char quoteChar = 0;

            // Reset for every statement; the scan below sets it again when it meets '?'.
            try {
                // true when c already holds the next character
                boolean mustReadNext = true;
                // the statement starts with a keyword that allows load hints
                boolean loadComment = false;
                // inside a hint comment that is passed on
                boolean inHint = false;
                // the first word of the statement is still to be checked
                boolean firstWord = true;

                // Fresh for every read, so the value describes only the statement being returned.
                hasParameterMarkers = false;

                // Skips leading blanks and line breaks and returns the first real character, or -1
                // at end of input.
                int c = readNonBlank(wrapper, newStat, false);

                // One character per pass: mustReadNext is true when c already holds a character
                // read ahead, and the read is then skipped once.
                while (true) {
                    // Reads a fresh character unless one was read ahead.
                    if (!mustReadNext) {
                        c = wrapper.read();
                    } else {
                        mustReadNext = false;
                    }

                    // End of this reader: it is popped, and the caller gets "" and reads again
                    // from the reader below.
                    if (c == -1) {
                        // End of File: send EOF indicator.
                        readerStack.pop();

                        return "";
                    }

                    // A backslash is stored and the decision is left to the next character, which
                    // the code after the switch handles.
                    if (!lastWasBackslash) {
                        // A backslash works everywhere, inside quotes and comments included,
                        // before the state machine sees the character.
                        if (c == '\\') {
                            command.append('\\');

                            if (newStat != null) {
                                newStat.append('\\');
                            }
                            lastWasBackslash = true;

                            continue;
                        }

                        char cChar = (char) c;

                        // State machine
                        switch (parseState) {
                        // Statement text.
                        case 0: // Inside command
                            // When in interactive mode, print prompt2 for continuation of statements.
                            if ((cChar == '\n') && (((String) settings.get("INTERACTIVE")).equalsIgnoreCase("ON")) &&
                                !wrapper.fromFile()) {
                                // Each line break typed at the console, not from a file, gets the
                                // "> " continuation prompt when PROMPT2 is ON.
                                if (((String) settings.get("PROMPT2")).equalsIgnoreCase("ON")) {
                                    outputWriter.print("> ");
                                    outputWriter.flush();
                                }
                                
                                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                    spoolWriter.print("> ");
                                    spoolWriter.flush();
                                }
                            }

                            // Quoted text is copied as it is, so ';', '-', '/', '?' and '{' inside
                            // quotes have no special meaning.
                            if (inQuote) {
                                // End of a quoted string
                                if ((quoteChar == cChar)
                                        && (quoteChar != '\\')) {
                                    quoteChar = 0;
                                    inQuote = false;
                                }

                                if (quoteChar == '\\') {
                                    inQuote = false;
                                }

                                command.append(cChar);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                continue;
                            }

                            // Outside quotes, these characters start comments, quotes, data blocks
                            // or parameter markers, or end the statement.
                            switch (cChar) {
                            case '\b':
                            case '\t':
                            case '\n':
                            case '\f':
                            case '\r':
                                // A line break becomes a blank so that lines join into one
                                // statement. Other control characters are kept, except in
                                // statements whose first word allows hints, where all of them
                                // become blanks.
                                if (!loadComment &&
                                    (inJdbcEscape || (cChar != '\n'))) {
                                    command.append(cChar);
                                } else {
                                    command.append(' ');
                                }

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                continue;
                            // Blanks are kept as typed.
                            case ' ':
                                command.append(cChar);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                continue;
                            // Opening quote: the character is copied and quote mode begins.
                            case '\"':
                            case '\'':
                                quoteChar = cChar;
                                inQuote = true;

                                command.append(cChar);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                continue;
                            // Nothing is stored yet; state 1 decides whether this is a minus sign
                            // or the start of a comment.
                            case '-':
                                parseState = 1;

                                continue;
                            // Nothing is stored yet; state 3 decides whether this is division or
                            // the start of a comment.
                            case '/':
                                parseState = 3;

                                continue;
                            // ';' outside quotes ends the statement and is not included in the
                            // returned text.
                            case ';':

                                if (inQuote) {
                                    command.append(cChar);

                                    if (newStat != null) {
                                        newStat.append(cChar);
                                    }

                                    continue;
                                }

                                return command.toString();
                            // A question mark outside quotes marks the statement as having
                            // parameters, which makes runCommandLoop read data rows for it.
                            case '?':
                                command.append(cChar);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                hasParameterMarkers = true;

                                continue;
                            case '\\':
                                quoteChar = cChar;
                                inQuote = true;

                                continue;
                            // '{' opens a data block and is not stored; the rest of the line is
                            // read as data in state 6.
                            case '{':
                                parseState = 6;
                                inJdbcEscape = true;
                                loadComment = false;

                                continue;
                            // Any other character is copied; the first one of the statement also
                            // decides whether hints are allowed.
                            default: {
                                command.append(cChar);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                // Only the first copied character is checked, against SELECT,
                                // DELETE, UPDATE, INSERT, EXPLAI and CREATE, ignoring case.
                                if (firstWord) {
                                    // Six-letter patterns: EXPLAIN is recognised by its first six
                                    // letters.
                                    char[] lower = new char[6];
                                    char[] upper = new char[6];
                                    boolean isLoadKeyword = true;

                                    switch (cChar) {
                                        case 's':
                                        case 'S':
                                            lower[0] = 's';
                                            lower[1] = 'e';
                                            lower[2] = 'l';
                                            lower[3] = 'e';
                                            lower[4] = 'c';
                                            lower[5] = 't';

                                            upper[0] = 'S';
                                            upper[1] = 'E';
                                            upper[2] = 'L';
                                            upper[3] = 'E';
                                            upper[4] = 'C';
                                            upper[5] = 'T';

                                            break;
                                        case 'd':
                                        case 'D':
                                            lower[0] = 'd';
                                            lower[1] = 'e';
                                            lower[2] = 'l';
                                            lower[3] = 'e';
                                            lower[4] = 't';
                                            lower[5] = 'e';

                                            upper[0] = 'D';
                                            upper[1] = 'E';
                                            upper[2] = 'L';
                                            upper[3] = 'E';
                                            upper[4] = 'T';
                                            upper[5] = 'E';

                                            break;
                                        case 'u':
                                        case 'U':
                                            lower[0] = 'u';
                                            lower[1] = 'p';
                                            lower[2] = 'd';
                                            lower[3] = 'a';
                                            lower[4] = 't';
                                            lower[5] = 'e';

                                            upper[0] = 'U';
                                            upper[1] = 'P';
                                            upper[2] = 'D';
                                            upper[3] = 'A';
                                            upper[4] = 'T';
                                            upper[5] = 'E';

                                            break;
                                        case 'i':
                                        case 'I':
                                            lower[0] = 'i';
                                            lower[1] = 'n';
                                            lower[2] = 's';
                                            lower[3] = 'e';
                                            lower[4] = 'r';
                                            lower[5] = 't';

                                            upper[0] = 'I';
                                            upper[1] = 'N';
                                            upper[2] = 'S';
                                            upper[3] = 'E';
                                            upper[4] = 'R';
                                            upper[5] = 'T';

                                            break;
                                        case 'e':
                                        case 'E':
                                            lower[0] = 'e';
                                            lower[1] = 'x';
                                            lower[2] = 'p';
                                            lower[3] = 'l';
                                            lower[4] = 'a';
                                            lower[5] = 'i';

                                            upper[0] = 'E';
                                            upper[1] = 'X';
                                            upper[2] = 'P';
                                            upper[3] = 'L';
                                            upper[4] = 'A';
                                            upper[5] = 'I';

                                            break;
                                        case 'c':
                                        case 'C':
                                            lower[0] = 'c';
                                            lower[1] = 'r';
                                            lower[2] = 'e';
                                            lower[3] = 'a';
                                            lower[4] = 't';
                                            lower[5] = 'e';

                                            upper[0] = 'C';
                                            upper[1] = 'R';
                                            upper[2] = 'E';
                                            upper[3] = 'A';
                                            upper[4] = 'T';
                                            upper[5] = 'E';

                                            break;
                                        default: 
                                            isLoadKeyword = false;

                                            break;
                                        }

                                    // The next five characters are read and copied while they
                                    // match. All five matching (i reaches 6) allows hints for this
                                    // statement. The first mismatch stays in c and is handled on
                                    // the next pass, because mustReadNext is set. So "SET" matches
                                    // S and E, then T is handled normally.
                                    if (isLoadKeyword) {
                                        // The character read last is processed next time round
                                        // instead of being lost.
                                        mustReadNext = true;
                                        int i = 1;
                                        
                                        // Read directly; end of input gives -1, which matches
                                        // nothing and is then seen as end of input on the next
                                        // pass.
                                        c = wrapper.read();
                                        cChar = (char) c;
                                        
                                        // Stops at the first mismatch or after five matches.
                                        while ((i <= 5) &&
                                               ((cChar == lower[i]) ||
                                                (cChar == upper[i]))) {
                                            command.append(cChar);
                                            
                                            if (newStat != null) {
                                                newStat.append(cChar);
                                            }
    
                                            c = wrapper.read();
                                            cChar = (char) c;
                                            i++;
                                        }
    
                                        // Only the first six letters are compared, so any word
                                        // starting with one of these patterns, such as SELECTION,
                                        // also allows hints.
                                        if (i == 6) {
                                            loadComment = true;
                                        }
                                    }

                                    // Only the first character of a statement is tested.
                                    firstWord = false;
                                }

                                continue;
                            }
                            }
                        // After a '-'.
                        case 1: // Possible start of a comment
                            if (cChar == '-') {
                                parseState = 2;

                                // The character after "--" is read ahead to look for '+', and is
                                // then reprocessed in state 2 because mustReadNext is set.
                                if (loadComment) {
                                    mustReadNext = true;
                                    c = wrapper.read();

                                    if ((char) c == '+') {
                                        inHint = true;
                                        command.append("/*");
                                    } else {
                                        command.append(' ');
                                    }
                                } else if (command.length() != 0) {
                                    command.append(' ');
                                }

                                if (newStat != null) {
                                    newStat.append("--");
                                }

                                continue;
                            }

                            // A lone '-' is a minus sign; the state returns to wherever it came
                            // from.
                            if (inJdbcEscape) {
                                parseState = 6;
                            } else {
                                parseState = 0;
                            }

                            // The held minus sign and the character after it are both stored.
                            command.append('-');

                            // With hints allowed and outside data blocks, a control character
                            // after the minus becomes a blank, as in state 0.
                            if ((loadComment && !inJdbcEscape) &&
                                ( (cChar == '\b') || (cChar == '\f') || (cChar == '\r') || 
                                  (cChar == '\n') || (cChar == '\t') ) ) {
                                command.append(' ');
                            } else {
                                command.append(cChar);
                            }

                            if (newStat != null) {
                                newStat.append('-');
                                newStat.append(cChar);
                            }

                            continue;
                        // Inside -- comment
                        case 2:

                            // A line break ends the comment.
                            if (cChar == '\n') {
                                // An open hint comment is closed here.
                                if (inHint) {
                                    command.append("*/ ");
                                    inHint = false;
                                }

                                // A comment at the end of a data line also ends the row.
                                if (inJdbcEscape) {
                                    parseState = 6;

                                    return command.toString();
                                }
                                // Back to statement text.
                                parseState = 0;

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                // check if we should read something
                                if (command.length() == 0) {
                                    // When nothing has been collected yet, the blanks after the
                                    // comment are skipped, so a comment line before a statement
                                    // leaves no leading blanks.
                                    c = readNonBlank(wrapper, newStat, true);
                                    mustReadNext = true;
                                }

                                continue;
                            }

                            // Inside a hint, comment text is passed through, with control
                            // characters turned into blanks; '*' and '/' are dropped.
                            if (inHint && (cChar != '*') && (cChar != '/')) {
                                if ((cChar != '\b') && (cChar != '\f') && (cChar != '\r') && (cChar != '\t')) {
                                    command.append(cChar);
                                } else {
                                    command.append(' ');
                                }

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                continue;
                            }

                            // Comment text still goes into the echo copy.
                            if (newStat != null) {
                                newStat.append(cChar);
                            }

                            continue;
                        // Possible start of a /* */ comment
                        case 3:

                            // After a '/'.
                            if (cChar == '*') {
                                parseState = 4;

                                if (newStat != null) {
                                    newStat.append("/*");
                                }

                                if (loadComment) {
                                    mustReadNext = true;
                                    c = wrapper.read();

                                    // A hint comment is opened in the statement text.
                                    if ((char) c == '+') {
                                        inHint = true;
                                        command.append("/*");

                                        continue;
                                    }

                                    command.append(' ');

                                    continue;
                                }

                                // A plain block comment becomes one blank when text precedes it.
                                if (command.length() != 0) {
                                    command.append(' ');
                                }

                                continue;
                            }

                            // A lone '/' is division; the state returns to wherever it came from.
                            if (inJdbcEscape) {
                                parseState = 6;
                            } else {
                                parseState = 0;
                            }

                            // The held slash and the character after it are both stored.
                            command.append('/');

                            if ((loadComment && !inJdbcEscape) &&
                                ((cChar == '\b') || (cChar == '\f') ||
                                 (cChar == '\r') || (cChar == '\n') ||
                                 (cChar == '\t'))) {
                                command.append(' ');
                            } else {
                                command.append(cChar);
                            }

                            if (newStat != null) {
                                newStat.append('/');
                                newStat.append(cChar);
                            }

                            continue;
                        // Inside /* */ comment
                        case 4:

                            // Possible end of comment
                            if (cChar == '*') {
                                // A '*' may end the comment; state 5 checks the next character.
                                parseState = 5;
                            }

                            // Hint text, including the '*', is passed through with control
                            // characters turned into blanks.
                            if (inHint) {
                                if ((cChar != '\b') && (cChar != '\f') &&
                                    (cChar != '\r') && (cChar != '\n') &&
                                    (cChar != '\t')) {
                                    command.append(cChar);
                                } else {
                                    command.append(' ');
                                }
                            }

                            if (newStat != null) {
                                newStat.append(cChar);
                            }

                            continue;

                        case 5:
                            if (cChar == '/') {
                                if (inJdbcEscape) {
                                    parseState = 6;
                                } else {
                                    parseState = 0;
                                }

                                if (inHint) {
                                    // end of a hint - forward it
                                    command.append(cChar);
                                    inHint = false;
                                }

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                // check if we should read something
                                if (command.length() == 0) {
                                    c = readNonBlank(wrapper, newStat, true);
                                    mustReadNext = true;
                                }

                                continue;
                            }

                            // Any other character after '*' continues the comment.
                            parseState = 4;

                            if (inHint) {
                                if ((cChar != '\b') && (cChar != '\f') &&
                                    (cChar != '\r') && (cChar != '\n') &&
                                    (cChar != '\t')) {
                                    command.append(cChar);
                                } else {
                                    command.append(' ');
                                }
                            }

                            if (newStat != null) {
                                newStat.append(cChar);
                            }

                            continue;

                        // Jdbc escape...
                        case 6:
                            // very long values are moved to a temporary file
                            if ((command.length() - startChunk) >= 9999998) {
                                // A data value that has reached 9,999,998 characters is moved from
                                // memory into a temporary file; each later chunk of the same value
                                // is appended to that file, and its length is kept in totalLength.
                                if (pendingOutput == null) {
                                    // The file is created once per value and closed when the value
                                    // ends.
                                    pendingOutput = fileRandomAccess.createTempFile("net", null);
                                    pendingOutputStream = fileRandomAccess.openOutputStream(pendingOutput);

                                    if (!isHexBlob) {
                                        osw = new OutputStreamWriter(pendingOutputStream);
                                    }
                                }

                                // writeChunk decodes hex chunks into bytes or writes text as is,
                                // and returns how many bytes or characters it wrote.
                                totalLength += writeChunk(isHexBlob,
                                                                 pendingOutput,
                                                                 pendingOutputStream,
                                                                 osw,
                                                                 command.substring(startChunk));
                                // The written part is cut from the buffer so memory stays bounded.
                                command.delete(startChunk, command.length());
                            }

                            // Start of next value
                            if (leadingBlank) {
                                // The value will start at the current end of the buffer.
                                startChunk = command.length();

                                // Check for X' or $$; set blob mode if that's the case
                                if ((cChar == 'X') || (cChar == '$')) {
                                    // An X or $ is copied, and the character after it is read to
                                    // detect the X' or $$ prefix of a hex value.
                                    command.append(cChar);

                                    // Read ahead directly; the character replaces cChar and
                                    // continues through the checks below.
                                    c = wrapper.read();

                                    // Only X followed by a quote, or two dollar signs, mark a hex
                                    // value.
                                    if (((cChar == 'X') && ((char) c == '\'')) ||
                                        ((cChar == '$') && ((char) c == '$'))) {
                                        isHexBlob = true;
                                    } else {
                                        isHexBlob = false;
                                    }

                                    // The character read ahead is now the one being handled.
                                    cChar = (char) c;
                                }

                                // Skip tabs or blanks
                                if ((cChar == ' ') || (cChar == '\t')) {
                                    continue;
                                }

                                // The first real character of the value has been seen.
                                leadingBlank = false;
                            }

                            // Inside a quoted string
                            if (inQuote) {
                                // Quoted text in a data row is copied with its quotes, so commas
                                // and comment markers inside it are kept.
                                if (quoteChar == cChar) {
                                    quoteChar = 0;
                                    inQuote = false;
                                }

                                command.append(cChar);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                continue;
                            }

                            // Outside quotes, line ends close the row, commas separate values and
                            // '}' closes the block.
                            switch (cChar) {
                            // End of line ends the row. A value spilled to a file is finished and
                            // replaced by X'FILE' followed by its total length, and its stream is
                            // queued for binding.
                            case '\n':
                                // If storing data in temp files, hand the file over
                                if (pendingOutput != null) {
                                    // The rest of the value still in memory is written before the
                                    // length is taken.
                                    long fileLength = totalLength + writeChunk(isHexBlob,
                                                                               pendingOutput,
                                                                               pendingOutputStream,
                                                                               osw,
                                                                               command.substring(startChunk));
                                    command.delete(startChunk, command.length());

                                    // Binary values are bound as byte streams and text values as
                                    // character streams; both read the temporary file back.
                                    if (isHexBlob) {
                                        this.pendingStreams.addElement(new fileRandomAccessInputStream(
                                                new fileRandomAccess(pendingOutput, "r")));
                                    } else {
                                        this.pendingStreams.addElement(new InputStreamReader(
                                                new fileRandomAccessInputStream(
                                                        new fileRandomAccess(pendingOutput, "r"))));
                                    }

                                    if (osw != null) {
                                        osw.flush();
                                    }

                                    // Closes the writing side; the queued stream reads the file
                                    // separately.
                                    pendingOutputStream.close();
                                    // The placeholder that runCommandLoop recognises as a
                                    // reference to the next pending stream.
                                    command.append("X'FILE'" + fileLength);

                                    if (newStat != null) {
                                        newStat.append("X'FILE'");
                                    }
                                }

                                // The row is returned without its line break.
                                return command.toString();

                            // Carriage returns in data rows are dropped, so CR LF line ends behave
                            // like LF.
                            case '\r':
                                continue;

                            case '\"':
                            case '\'':
                                quoteChar = cChar;
                                inQuote = true;

                                command.append(cChar);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                continue;
                            // A comma ends one value and the next starts after any leading blanks.
                            case ',':
                                // The spill state below is reset so the next value starts in
                                // memory.
                                leadingBlank = true; // next value

                                // If storing data in temp files, move and reset
                                if (pendingOutput != null) {
                                    // Same hand-over as at the line end, but the file state is
                                    // cleared so the next value starts without a file.
                                    long fileLength = totalLength + writeChunk(isHexBlob, 
                                                                               pendingOutput,
                                                                               pendingOutputStream,
                                                                               osw,
                                                                               command.substring(startChunk));
                                    command.delete(startChunk, command.length());

                                    if (isHexBlob) {
                                        this.pendingStreams.addElement(new fileRandomAccessInputStream(
                                                new fileRandomAccess(pendingOutput, "r")));
                                    } else {
                                        this.pendingStreams.addElement(new InputStreamReader(
                                                new fileRandomAccessInputStream(
                                                        new fileRandomAccess(pendingOutput, "r"))));
                                    }

                                    // Forgetting the file here lets the next large value create
                                    // its own.
                                    pendingOutput = null;
                                    if (osw != null) {
                                        osw.flush();
                                    }

                                    pendingOutputStream.close();
                                    pendingOutputStream = null;
                                    osw = null;
                                    // The placeholder stands in the row text where the value was.
                                    command.append("X'FILE'" + fileLength);

                                    if (newStat != null) {
                                        newStat.append("X'FILE'");
                                    }

                                    // The next value's length is counted from zero.
                                    totalLength = 0L;
                                }

                                command.append(cChar);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                continue;
                            // "--" inside a data row starts a comment running to the end of the
                            // line, which also ends the row; a single '-' is kept with the
                            // character after it.
                            case '-':
                                c = wrapper.read();

                                // The character after '-' is read ahead and stored with it when no
                                // comment starts.
                                if ((char) c == '-') {
                                    parseState = 2;

                                    if (newStat != null) {
                                        newStat.append("--");
                                    }

                                    continue;
                                }

                                command.append(cChar);
                                command.append((char) c);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                    newStat.append((char) c);
                                }

                                continue;
                            case '/':
                                c = wrapper.read();

                                if ((char) c == '*') {
                                    parseState = 4;

                                    if (newStat != null) {
                                        newStat.append("/*");
                                    }

                                    continue;
                                }

                                command.append(cChar);
                                command.append((char) c);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                    newStat.append((char) c);
                                }

                                continue;
                            // '}' closes the block and is not stored; the text after it is read as
                            // a statement again.
                            case '}':
                                parseState = 0;
                                this.inJdbcEscape = false;

                                continue;
                            default:
                                command.append(cChar);

                                if (newStat != null) {
                                    newStat.append(cChar);
                                }

                                continue;
                            }

                        // States other than 0 to 6 are never set above.
                        default: // bad internal state
                            throw new RuntimeException(i18nManager.getString(resourceClassName,
                                                                             "ERR_Unknown_State"));
                        }
                    }

                    // character following a backslash
                    if (c == 'u') // Unicode prefix
                    {
                        char[] hexDigits = new char[4];
                        // The four digits may arrive in several reads.
                        int nRead = wrapper.read(hexDigits);

                        if (nRead == -1) {
                            // Treat this like unicode not present
                            command.append((char) c);

                            if (newStat != null) {
                                newStat.append((char) c);
                            }

                            return "";
                        }

                        // Reads the remaining digits one at a time when the first read returned
                        // fewer than four.
                        for (; nRead != hexDigits.length; nRead++) {
                            int next = wrapper.read();

                            // End of input among the digits keeps what was read, except that a ';'
                            // among them ends the statement there.
                            if (next == -1) {
                                // Treat this like unicode not present
                                command.append((char) c);

                                if (newStat != null) {
                                    newStat.append((char) c);
                                }

                                for (int i = 0; i < nRead; i++) {
                                    if (hexDigits[i] == ';') {
                                        return command.toString();
                                    }
                                    command.append(hexDigits[i]);

                                    if (newStat != null) {
                                        newStat.append(hexDigits[i]);
                                    }
                                }

                                return "";
                            }
                            hexDigits[nRead] = (char) next;
                        }

                        char ch;

                        try {
                            // Characters that are not four hex digits are kept as read.
                            ch = (char) parseHex(hexDigits, 0, 4);
                        } catch (Exception pe) {
                            // not a unicode escape: keep the characters as read
                            lastWasBackslash = false;
                            command.append((char) c);

                            if (newStat != null) {
                                newStat.append((char) c);
                            }

                            for (int i = 0; i < nRead; i++) {
                                if (hexDigits[i] == ';') {
                                    return command.toString();
                                }
                                command.append(hexDigits[i]);

                                if (newStat != null) {
                                    newStat.append(hexDigits[i]);
                                }
                            }

                            continue;
                        }

                        // Replace the backslash with the character
                        command.setLength(command.length() - 1);
                        // The backslash already stored is removed and the character stored in its
                        // place.
                        command.append(ch);

                        if (newStat != null) {
                            newStat.setLength(newStat.length() -
                                              1);
                            newStat.append(ch);
                        }

                        lastWasBackslash = false;

                        continue;
                    }

                    // {, \, } sequence
                    if (c == '{') {
                        // \{ and \} store a literal brace in place of the backslash without
                        // opening or closing a data block.
                        command.setLength(command.length() - 1);
                        command.append((char) c);

                        if (newStat != null) {
                            newStat.append((char) c);
                        }

                        lastWasBackslash = false;

                        continue;
                    }

                    // Same replacement for a literal closing brace.
                    if (c == '}') {
                        command.setLength(command.length() - 1);
                        command.append((char) c);

                        if (newStat != null) {
                            newStat.append((char) c);
                        }

                        lastWasBackslash = false;

                        continue;
                    }

                    // Any other escaped character is stored after the backslash, so both
                    // characters are kept; parseValues later turns \n, \r and \t in data values
                    // into control characters.
                    command.append((char) c);

                    if (newStat != null) {
                        newStat.append((char) c);
                    }

                    lastWasBackslash = false;
                }
            } catch (FileNotFoundException e) {
                // The message names the reader object.
                localArgs[0] = this.inputReader;

                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_Could_Not_Open_File",
                                                               localArgs));
                }
                
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_Could_Not_Open_File",
                                                               localArgs));
                }
            } catch (Exception e)
            {
                // Any other failure while reading, for example a bad hex digit in a spilled value,
                // is reported as an I/O error.
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_IOException_Thrown"));
                }
                
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(i18nManager.getString(resourceClassName,
                                                               "ERR_IOException_Thrown"));
                }
            }

            // null after a failure ends runCommandLoop, just like an empty reader stack.
            return null;
        } else {
            // Nothing left to read.
            return null;
        }
    }

    /**
     * Large-object columns are as wide as the placeholder, a dot and the label. A BLOB column
     * labelled PHOTO gives 6 + 1 + 5 = 12, exactly the length of "<BLOB>.PHOTO". Other columns use
     * the driver's display size.
     */
    static int getColumnDisplayWidth(ResultSetMetaData rsmd, int col)
                              throws SQLException {
        int size;

        // Binary types of every kind, including BLOB, count as large objects here.
        switch (rsmd.getColumnType(col)) {
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.BLOB:
            // The +1 is the dot between placeholder and label.
            size = (BLOB_PLACEHOLDER.length() + 1) +
                   rsmd.getColumnLabel(col).length();

            break;

        case Types.LONGVARCHAR:
        case Types.CLOB:
            size = (CLOB_PLACEHOLDER.length() + 1) +
                   rsmd.getColumnLabel(col).length();

            break;

        default:
            // Very wide columns are still cut to the screen width when the row is printed.
            size = rsmd.getColumnDisplaySize(col);

            break;
        }

        return size;
    }

    /**
     * Large objects are shown as a placeholder with the column label, or as the text NULL when the
     * value is SQL NULL; other types use getString, which returns null for SQL NULL.
     */
    static String getColumnValueAsString(ResultSet rs, int col)
                                  throws SQLException {
        String value;

        ResultSetMetaData rsmd = rs.getMetaData();

        switch (rsmd.getColumnType(col)) {
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.BLOB: {
            InputStream bis;

            // The stream is opened only to learn whether the value is null, and is closed right
            // away.
            if ((bis = rs.getBinaryStream(col)) == null) {
                value = "NULL";
            } else {
                try {
                    // Close failures do not matter here.
                    bis.close();
                } catch (Exception e) {
                }

                // The contents themselves are printed later by printLobColumns.
                value = BLOB_PLACEHOLDER + "." + rsmd.getColumnLabel(col);
            }

            break;
        }

        case Types.LONGVARCHAR:
        case Types.CLOB: {
            InputStream bis;

            // Character large objects are tested through getUnicodeStream.
            if ((bis = rs.getUnicodeStream(col)) == null) {
                value = "NULL";
            } else {
                try {
                    bis.close();
                } catch (Exception e) {
                }

                value = CLOB_PLACEHOLDER + "." + rsmd.getColumnLabel(col);
            }

            break;
        }

        default:
            // A null from getString is replaced by the NULLS setting in printResultSet.
            value = rs.getString(col);

            break;
        }

        return value;
    }

    /**
     * Prints a heading line, a dash line and one line per row, each cut to SCREENWIDTH, and
     * returns the number of rows read. Rows are read and counted even with DATA OFF.
     */
    int printResultSet(ResultSet results) throws SQLException {
        String colValue;

        // Three blanks between columns.
        String columnSep = "   ";
        // With DATA OFF only headings and the row count are shown.
        boolean dataOn = isOptionOn("DATA");
        // SCREENWIDTH must parse here; an unparseable value makes this throw
        // NumberFormatException.
        int screenWidth = Integer.parseInt((String) settings.get("SCREENWIDTH"));
        // SCREENHEIGHT above 0 pauses after that many rows.
        int screenHeight = Integer.parseInt((String) settings.get("SCREENHEIGHT"));

        // Result set metadata
        // Column headers
        ResultSetMetaData md = results.getMetaData();
        int numColumns = md.getColumnCount();
        Vector headings = new Vector();

        // Each heading is padded or cut to its column width, with a minimum of 10 from padRight.
        for (int i = 1; i <= numColumns; i++) {
            // The label, not the column name, is the heading.
            headings.addElement(padRight(md.getColumnLabel(i),
                                         getColumnDisplayWidth(md, i)));
        }

        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
            outputWriter.println();
            outputWriter.println();
        }
        
        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
            spoolWriter.println();
            spoolWriter.println();
        }

        StringBuffer line = null;

        // print up to screenwidth only
        line = new StringBuffer();

        Enumeration headingsEnum;

        // The separator also follows the last heading.
        for (headingsEnum = headings.elements(); headingsEnum.hasMoreElements();) {
            line.append((String) headingsEnum.nextElement());
            line.append(columnSep);
        }

        // Long lines are cut at SCREENWIDTH: three columns 30 wide give 3 × (30 + 3) = 99
        // characters, cut to 80 when the width is 80.
        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
            outputWriter.println(line.toString().substring(0,
                                                                   Math.min(screenWidth,
                                                                            line.length())));
        }
        
        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
            spoolWriter.println(line.toString().substring(0,
                                                                   Math.min(screenWidth,
                                                                            line.length())));
        }
        

        // Display bar
        StringBuffer dashLine = new StringBuffer();

        // One dash per heading character, so the dashes underline each heading exactly.
        for (headingsEnum = headings.elements(); headingsEnum.hasMoreElements();) {
            String sHeader = (String) headingsEnum.nextElement();

            for (int i = 0; i < sHeader.length(); i++) {
                dashLine.append('-');
            }

            dashLine.append(columnSep);
        }

        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
            outputWriter.println(dashLine.toString()
                                 .substring(0, Math.min(screenWidth,
                                                        dashLine.length())));
        }
        
        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
            spoolWriter.println(dashLine.toString()
                                 .substring(0, Math.min(screenWidth,
                                                        dashLine.length())));
        }

        // The notice replaces the rows that follow.
        if (dataOn == false) {
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(i18nManager.getString(resourceClassName,
                                     "MSG_Data_Not_Shown_In_DataOff_Mode"));
            }
            
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(i18nManager.getString(resourceClassName,
                                     "MSG_Data_Not_Shown_In_DataOff_Mode"));
            }
        }

        // Result set data
        int rowcount = 0;

        StringBuffer rowline = new StringBuffer();
        
        // Rows are read even with DATA OFF so that large-object streams are consumed and rows
        // counted.
        while (results.next()) {
            // check for warnings
            printWarnings(); 
            
            // The same buffer is reused for every row.
            rowline.setLength(0);

            for (int i = 1; i <= numColumns; i++) {
                // Large objects appear here as placeholders.
                colValue = getColumnValueAsString(results, i);

                // SQL NULL shows as the NULLS setting, NULL by default.
                if (colValue == null) {
                    colValue = getNullDisplay();
                }
                
                // With DISPLAY_RAW ON, control characters are encoded into visible text by
                // toolsSQLUnloader.
                if(isOptionOn("DISPLAY_RAW")) {
                    colValue = toolsSQLUnloader.encodeControlChars(colValue, true);
                    
                }

                // Values are padded or cut to the heading widths so the columns line up.
                rowline.append(
                        padRight(colValue,
                                 getColumnDisplayWidth(md, i)));

                // No separator after the last column.
                if (i < numColumns) {
                    rowline.append(columnSep);
                }
            }

            // print row up to screenwidth only
            if (dataOn == true) {
                // Rows are cut to the screen width like the headings.
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(rowline.toString()
                                                     .substring(0,
                                                                Math.min(screenWidth,
                                                                         rowline.length())));
                }
                
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println(rowline.toString()
                                                     .substring(0,
                                                                Math.min(screenWidth,
                                                                         rowline.length())));
                }
            } 

            // Counted whether or not the row was shown.
            rowcount++;

            // print large objects, if any
            printLobColumns(results, screenWidth, dataOn, numColumns);

            // Pauses every SCREENHEIGHT rows: with 20, after rows 20, 40 and so on.
            if ((screenHeight > 0) && ((rowcount % screenHeight) == 0)) {
                waitForKeypress();
            }

        }

        if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
            outputWriter.println();
        }
        
        if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
            spoolWriter.println();
        }
        
        // One row takes the singular message; zero or several take the count message.
        if (rowcount == 1) {
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.print(i18nManager.getString(resourceClassName,
                                                         "MSG_1_Row_Selected"));
            }
        
            outputWriter.flush();
                                 
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.print(i18nManager.getString(resourceClassName,
                                                         "MSG_1_Row_Selected"));
                spoolWriter.flush();
            }
        } else {
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.print(i18nManager.getString(resourceClassName,
                                                   "MSG_Rows_Selected",
                                                   new Object[] { new Integer(
                                                                          rowcount) }));
            }
        
            outputWriter.flush();
                                 
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.print(i18nManager.getString(resourceClassName,
                                                   "MSG_Rows_Selected",
                                                   new Object[] { new Integer(
                                                                          rowcount) }));
                spoolWriter.flush();
            }
        }

        // runCommandLoop stores this count as the statement's row count.
        return rowcount;
    }

   /**
    * Print large objects on new lines.
    */
    void printLobColumns(ResultSet results, int screenWidth, boolean dataOn,
                         int numColumns) throws SQLException {
        // Prints the contents of each non-null large-object column of the current row between "{"
        // and "}" lines, or reads them through unseen when DATA is OFF.
        Object localArgs[] = new Object[5];

        // Every column is tried; getLobReader returns null for non-large-object types and for SQL
        // NULL.
        for (int col = 1; col <= numColumns; col++) {
            // Binary values come as lines from utilBlobReader, which is given the screen width;
            // character values as UTF-8 text.
            BufferedReader mBufferedReader = getLobReader(results, col,
                                                          screenWidth);

            // Columns without a reader print nothing, not even braces.
            if (mBufferedReader != null) {
                String line;
                
                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println("{");
                }
                    
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("{");
                }

                try {
                    // With DATA OFF the braces are still printed, and the contents are only read.
                    if (dataOn) {
                        // Raw display applies only to character large objects; their text is
                        // encoded in blocks so control characters become visible.
                        if( isOptionOn("DISPLAY_RAW") && (results.getMetaData().getColumnType(col) == Types.CLOB || results.getMetaData().getColumnType(col) == Types.LONGVARCHAR)) {
                            
                            // Fixed block of 1024 characters, printed each time it fills.
                            char charArray[] = new char[1024];
                            int nCharInArray = 0;
                            int lastChar;
                            
                            // Reads character by character, so line breaks are kept and encoded
                            // instead of splitting lines.
                            while((lastChar = mBufferedReader.read()) != -1) {
                                charArray[nCharInArray++] = (char)lastChar;
                                // A full block is printed and the counter restarts.
                                if(nCharInArray == charArray.length) {
                                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                        outputWriter.print(toolsSQLUnloader.encodeControlChars(new String(charArray), true));
                                    }
                                        
                                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                        spoolWriter.print(toolsSQLUnloader.encodeControlChars(new String(charArray), true));
                                    }
                                    nCharInArray = 0;
                                }
                            }
                            // The last, partial block is printed with its real length.
                            if(nCharInArray > 0) {
                                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                    outputWriter.print(toolsSQLUnloader.encodeControlChars(new String(charArray, 0, nCharInArray), true));
                                }
                                    
                                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                    spoolWriter.print(toolsSQLUnloader.encodeControlChars(new String(charArray, 0, nCharInArray), true));
                                }
                            }
                            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                outputWriter.println();
                            }
                            
                            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                spoolWriter.println();
                            }

                        } else {
                            // Otherwise contents are printed line by line as the reader splits
                            // them.
                            while ((line =
                                    mBufferedReader.readLine()) != null) {
                                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                    outputWriter.println(line);
                                }
                                    
                                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                    spoolWriter.println(line);
                                }
                            }
                        } 
                    } else {
                        // skip the data
                        while (mBufferedReader.read() >= 0) {
                        }
                    }
                } catch (IOException ex) {
                    // A read failure is reported and the closing brace is still printed.
                    localArgs[0] = ex;
                    if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.print("SQL> " +
                                           i18nManager.getString(
                                                   resourceClassName,
                                                   "ERR_Reading_Stream",
                                                   localArgs));
                    }
                    
                    outputWriter.flush();
                                         
                    if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.print("SQL> " +
                                           i18nManager.getString(
                                                   resourceClassName,
                                                   "ERR_Reading_Stream",
                                                   localArgs));
                        spoolWriter.flush();
                    }
                } finally {
                    // Closing the buffered reader closes the column stream under it.
                    if (mBufferedReader != null) {
                        try {
                            mBufferedReader.close(); // this will close the underlying stream too
                        } catch (Exception e) {
                        }
                    }
                }

                if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println("}");
                }
                    
                if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("}");
                }
            }
        }
    }

    /**
     * Gives a line reader over a large-object column, or null when the column is not a
     * large-object type or is SQL NULL.
     */
    static BufferedReader getLobReader(ResultSet results, int col, int screenWidth)
                                throws SQLException {
        BufferedReader buffInput = null;
        int type = results.getMetaData().getColumnType(col);

        switch (type) {
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.BLOB: {
            InputStream mInput;

            // A null stream means SQL NULL.
            if ((mInput = results.getBinaryStream(col)) == null) {
                buffInput = null;
            } else {
                // utilBlobReader turns the byte stream into characters and is given the screen
                // width.
                buffInput = new BufferedReader(new utilBlobReader(mInput, screenWidth), 512);
            }

            break;
        }

        case Types.LONGVARCHAR:
        case Types.CLOB: {
            try {
                InputStream mInput;

                // Character large objects are decoded as UTF-8 from getUnicodeStream.
                if ((mInput = results.getUnicodeStream(col)) == null) {
                    buffInput = null;
                } else {
                    // 512-character buffer.
                    buffInput = new BufferedReader(new InputStreamReader(mInput,
                                                                           "UTF8"),
                                                     512);
                }
            } catch (UnsupportedEncodingException uee) {
                // An unsupported encoding is reported through the library's own exception and
                // converted to an SQLException.
                dbexcpException dbex = new dbexcpException(75001,
                                                                                new Object[] {
                                                                                    "UTF8" });
                throw dbex.getSQLException();
            }

            break;
        }

        default:

            break;
        }

        return buffInput;
    }

   /**
    * Connect to a database.
    */
    void connect(String url, String id, String pwd, String identity)
          throws SQLException {
        // Identities are case-insensitive: each is stored uppercased.
        identity = identity.toUpperCase();

        // The new connection becomes current at once; an existing connection under the same
        // identity is replaced in the table.
        connection = DriverManager.getConnection(url, id, pwd);
                
        // Store connection in hash table   
        connectionsByName.put(identity, connection);

        // Readonly info stored in the settings
        setOnOff("READONLY", connection.isReadOnly());
        
        // check connection warnings
        connectionWarning = connection.getWarnings();
        // The warnings are saved in connectionWarning and then cleared, so printWarnings does not
        // print them again after the first statement.
        connection.clearWarnings();
    }

   /**
    * Disconnect from a connection.
    */
    void disconnect(String identity, boolean ignoreSystem) throws SQLException {
        // Looked up in upper case, like connect stores them.
        identity = identity.toUpperCase();

        // Only identities registered by connect can be closed.
        Connection temp = (Connection)connectionsByName.get(identity);
        
        if (temp != null) {
            // The current connection may be closed only with ignoreSystem, as main and
            // disconnectAll pass; the field then still holds the closed connection, and
            // runCommandLoop stops when it sees it closed.
            if (ignoreSystem || !temp.equals(connection)) {
                temp.close();
                connectionsByName.remove(identity);
            } else {
                throw new SQLException(i18nManager.getString(resourceClassName,
                                                             "ERR_Cannot_Disconnect"));
            }
        } else {
            // An unknown identity is an error.
            throw new SQLException(i18nManager.getString(resourceClassName,
                                                         "ERR_No_Such_Identity"));
        }
    }

   /**
    * Close the current connection.
    */
    void closeConnection() throws SQLException {
        // Closes only the current connection; its table entry stays in place.
        connection.close();
    }

   /**
    * Close all named connections.
    */
    void disconnectAll() {
        // Closes every registered connection; the first failure ends the loop silently.
        try {
            // Nothing is closed when the current connection is already closed.
            if (!connection.isClosed()) {
                // Iterate across all connections in hash table
                Enumeration keys = connectionsByName.keys();

                // Each entry is closed and removed through disconnect with ignoreSystem set.
                while (keys.hasMoreElements()) {
                    String temp = (String) keys.nextElement();
                    // ignoreSystem lets the current connection be closed too.
                    disconnect(temp, true);
                }
            }
        } catch (SQLException sex) {
        }
    }

   /**
    * Get driver version.
    */
    String getDriverVersion() {
        // null when the metadata cannot be read.
        try {
            return connection.getMetaData().getDriverVersion();
        } catch (SQLException sex) {
            return null;
        }
    }

   /**
    * Pad string to 'length' characters (at least 10).
    */
    static String padRight(String str, int length) {
        // Widths below 10 are raised to 10, so short columns still get 10 characters.
        if (length < 10) {
            length = 10;
        }

        // Positive means padding, negative means cutting.
        int nBlanksWanted = length - str.length();

        // Already the right length.
        if (nBlanksWanted == 0) {
            return str;
        } else if (nBlanksWanted < 0) {
            // Longer strings are cut: ("ABCDEFGHIJKL", 10) gives "ABCDEFGHIJ".
            return str.substring(0, length);
        } else {
            // Shorter strings are padded with blanks: ("ID", 4) gives "ID" plus 8 blanks, 10
            // characters in all.
            StringBuffer strBuff = new StringBuffer(str);

            for (int i = 0; i < nBlanksWanted; i++) {
                strBuff.append(' ');
            }

            return strBuff.toString();
        }
    }

    // stores a boolean setting as ON or OFF
    void setOnOff(String statement, boolean onOff) {
        // Stores the ON or OFF text that isOptionOn and the inline checks compare against.
        settings.put(statement, onOff ? "ON" : "OFF");
    }

   /**
    * Set an environment setting.
    */
    void setOption(String key, String value) {
        // Stores the value exactly as given, with no case change.
        settings.put(key, value);
    }

    /**
     * The key must exist, as initialize ensures for its seeded keys; ON is matched ignoring case.
     */
    static boolean isOptionOn(String s) {
        return ((String)settings.get(s)).
               equalsIgnoreCase("ON");
    }

    /**
     * The text shown for SQL NULL values; SET NULLS stores it uppercased.
     */
    String getNullDisplay() {
        return (String) settings.get("NULLS");
    }

   /**
    * Execution pause.
    */
    void waitForKeypress() {
        // The prompt goes to the output and spool writers; the reply is read from standard input
        // even when statements come from a file.
        try {
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(i18nManager.getString(resourceClassName,
                                                       "MSG_Enter_Key_To_Continue"));
            }
        
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(i18nManager.getString(resourceClassName,
                                                       "MSG_Enter_Key_To_Continue"));
            }
            
            // Any line, even an empty one, continues; its text is ignored.
            new BufferedReader(new InputStreamReader(System.in), 512).readLine();
        } catch (IOException e) {
            if (((String) settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(e);
            }
            
            if (((String) settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(e);
            }
        }
    }

    /**
     * optionsOnly true prints the default beside each name; false prints the current value from
     * properties. Every name is padded to the longest name plus one character, using
     * maxOptionNameLength.
     */
    static void printOptions(Properties properties, boolean optionsOnly, String[] DEFAULT_OPTIONS) {
        for (int i = 0; i < DEFAULT_OPTIONS.length; i += 2) {
            String optionName = DEFAULT_OPTIONS[i];
            System.out.print("-" + optionName);
            // Pads from the name's length up to maxOptionNameLength + 1.
            for (int j = optionName.length(); j < (maxOptionNameLength + 1); ++j) {
                System.out.print(' ');
            }
            // The defaults come from the odd entries of the given list.
            if (optionsOnly) {
               System.out.println("<value>" + 
                "  (default: " + DEFAULT_OPTIONS[i + 1] + ")");
            } else {
                System.out.println(properties.getProperty(optionName));
            }
        }
    }
    
   /**
    * Redirect output to a file.
    */
    void redirectOutputToFile(String filename) throws IOException {
        // outputRedirected makes go() close this writer when the loop ends.
        outputRedirected = true;
        // Unlike the console writer this one does not flush on println, so output reaches the file
        // through the explicit flushes and the final close. The writer is static, so all instances
        // switch to it.
        outputWriter = new PrintWriter(new FileWriter(filename));

        // Save for crash test
        System.setProperty(toolsCrashTest.m_EnvOutputFileName, filename);
    }

   /**
    * Redirect output to a stream.
    */
    void redirectOutput(OutputStream stream) throws IOException {
        // This writer flushes on println.
        outputRedirected = true;
        outputWriter = new PrintWriter(stream, true);
    }

    /**
    * Redirect output to a writer.
    */
    void redirectOutput(Writer writer) throws IOException {
        // Same as the stream form, for character output.
        outputRedirected = true;
        outputWriter = new PrintWriter(writer, true);
    }
    
    /**
     * Data rows are always split on commas.
     */
    static Enumeration tokenizeValues(String input) {
        return parseValues(input, ',');
    }

    static Enumeration parseValues(String input, char delim) {
        // Values in order; null entries mean SQL NULL.
        Vector v = new Vector();
        // A delimiter is appended so that the last value is closed by the same code as the others.
        String src = input + delim;

        // BEFORE_VALUE looks for the start of a value; IN_VALUE collects it until an unquoted
        // delimiter.
        final int BEFORE_VALUE = 1;
        final int IN_VALUE = 2;

        int valueState = BEFORE_VALUE;
        // Quote still open, or 0 when none is open.
        char quoteChar = 0;
        // token started with a quote
        boolean quoted = false;
        // closing quote seen
        boolean rQuote = false;
        // True after a backslash, so the next character is decoded.
        boolean slash = false;
        // Built only after the first escape; until then the value is a plain slice of src given by
        // start and count.
        StringBuffer sb = null;
        // start is the value's first character in src, just after any opening quote; count is how
        // many characters it has so far.
        int start = 0;
        int count = 0;

        // Scratch area for \\u escapes
        char[] hexDigits = new char[4];

        for (int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);

            switch (valueState) {
            // Flags are reset for every new value.
            case BEFORE_VALUE:
                quoteChar = 0;
                quoted = false;
                rQuote = false;
                slash = false;

                // Skip whitespace, but not if it's the delim
                if (Character.isWhitespace(ch) && (ch != delim)) {
                    break; // Skip these characters
                }

                // The value starts at the first character that is not a blank.
                start = i;
                valueState = IN_VALUE;

                // Opening quote: the value starts after it, and the quote is not counted.
                if ((ch == '\'') || (ch == '\"')) {
                    quoteChar = ch;
                    quoted = true;
                    start++;
                } else if (ch == '\\') {
                    slash = true;
                } else if (ch == delim) // NULL
                {
                    // A delimiter right away means an empty value, taken as null.
                    v.addElement(null); // NULL token
                    valueState = BEFORE_VALUE;
                } else {
                    // First ordinary character of an unquoted value.
                    count++;
                }

                break;

            case IN_VALUE:

                // Character after a backslash, before any closing quote: the text so far moves
                // into sb and the decoded character is added.
                if (slash && !rQuote) {
                    // Convert
                    if (sb == null) {
                        // The slice collected so far becomes the start of sb.
                        sb = new StringBuffer();
                        // From here on count stays 0 and sb holds the value.
                        sb.append(src.substring(start, start + count));
                        count = 0;
                    }

                    // n, r and t give line feed, carriage return and tab; any other character
                    // stands for itself.
                    switch (ch) {
                    case 'n':
                        sb.append('\n');

                        break;
                    case 'r':
                        sb.append('\r');

                        break;
                    case 't':
                        sb.append('\t');

                        break;
                    case 'u': {
                        int mark = i;
                        int k;

                        for (k = 0; k < 4; k++) {
                            mark++;

                            if (mark < src.length()) {
                                hexDigits[k] = src.charAt(mark);
                            }
                        }

                        if (k < 4) {
                            sb.append("\\u");

                            break;
                        }

                        // parseHex throws NumberFormatException when a digit is not hex.
                        sb.append((char) parseHex(hexDigits, 0, 4));
                        i = mark;

                        break;
                    }
                    default:
                        sb.append(ch);

                        break;
                    }

                    slash = false;

                    break;
                }

                // A backslash before the closing quote starts an escape; after it the backslash is
                // ignored.
                if ((ch == '\\') && !rQuote) {
                    slash = true;

                    break;
                }

                // The closing quote is not counted, and rQuote makes later characters up to the
                // delimiter be ignored.
                if (ch == quoteChar) {
                    quoteChar = 0;
                    rQuote = true;

                    break;
                }
                
                // A delimiter outside quotes ends the value.
                if ((ch == delim) && (quoteChar == 0)) {
                    String token;

                    // Value without escapes: taken from src by position.
                    if (sb == null) {
                        token = null;
                        if (!quoted) {
                            // Unquoted values are checked for a date or time literal first.
                            token = extractDateTimeLiteral(src, start,
                                                           start + count);
                        }

                        // Not a literal: the slice is used, minus trailing blanks when unquoted.
                        if (token == null) {
                            // Walks back from the last character, dropping blanks.
                            int lastPos = start + count - 1;

                            if (!quoted) {
                                // Only unquoted values are trimmed; quoted ones keep their blanks.
                                while (Character.isWhitespace(src.charAt(lastPos--))) {
                                    count--;
                                }
                            }

                            token = src.substring(start, start + count);
                        }
                    } else {
                        // Value with escapes: taken from sb, with the same literal and trim rules.
                        String raw = sb.toString();

                        int length = raw.length();
                        token = null;
                        if (!quoted) {
                            // Checked over the whole buffer.
                            token = extractDateTimeLiteral(raw, 0, length);
                        }

                        if (token == null) {
                            int lastPos = length - 1;

                            if (!quoted) {
                                while (Character.isWhitespace(raw.charAt(lastPos--))) {
                                    length--;
                                }
                            }

                            token = raw.substring(0, length);
                        }

                        sb = null;
                    }

                    // An unquoted NULL, any case, is SQL NULL; a quoted 'NULL' stays text.
                    if (!quoted && token.equalsIgnoreCase("null")) {
                        token = null;
                    }

                    // Adds the value and resets for the next one.
                    v.addElement(token);
                    count = 0;
                    valueState = BEFORE_VALUE;

                    break;
                }

                // Characters after the closing quote are ignored.
                if (!rQuote) {
                    // Without escapes only the count grows; the slice is cut at the delimiter.
                    if (sb == null) {
                        count++;

                        break;
                    }

                    // With escapes every character is added to sb.
                    sb.append(ch);
                }

                break;

            default:
                break;
            } // End state processing
        } // End next char

        return v.elements();
    }
        
    /**
     * Recognises DATE '...', TIME '...' and TIMESTAMP '...' (keyword in any case) and returns the
     * text between the quotes, or null when the value is not such a literal.
     */
    private static String extractDateTimeLiteral(String token, int start,
                                                 int end) {
        // Length of the part of token being checked.
        int tokenLength = end - start;

        int scan = start;
        // Characters to skip for the keyword: 4 for DATE and TIME, 9 for TIMESTAMP.
        int skipLength = 4;

        boolean isDT = false;

        // At least 11 characters are needed before the keyword is tested.
        if ((tokenLength >= 11) &&
            ((token.charAt(scan) == 'D') || (token.charAt(scan) == 'd')) &&
            ((token.charAt(scan + 1) == 'A') || (token.charAt(
                                                         scan + 1) == 'a')) &&
            ((token.charAt(scan + 2) == 'T') || (token.charAt(
                                                         scan + 2) == 't')) &&
            ((token.charAt(scan + 3) == 'E') || (token.charAt(
                                                         scan + 3) == 'e'))) {
            isDT = true;
        } else if ((tokenLength >= 11) &&
                   ((token.charAt(scan) == 'T') ||
                    (token.charAt(scan) == 't')) &&
                   ((token.charAt(scan + 1) == 'I') ||
                    (token.charAt(scan + 1) == 'i')) &&
                   ((token.charAt(scan + 2) == 'M') ||
                    (token.charAt(scan + 2) == 'm')) &&
                   ((token.charAt(scan + 3) == 'E') ||
                    (token.charAt(scan + 3) == 'e'))) {
            isDT = true;

            // TIMESTAMP is a TIME prefix plus STAMP, tested only when the value has at least 16
            // characters; a shorter one keeps the 4-character skip.
            if ((tokenLength >= 16) &&
                ((token.charAt(scan + 4) == 'S') ||
                 (token.charAt(scan + 4) == 's')) &&
                ((token.charAt(scan + 5) == 'T') ||
                 (token.charAt(scan + 5) == 't')) &&
                ((token.charAt(scan + 6) == 'A') ||
                 (token.charAt(scan + 6) == 'a')) &&
                ((token.charAt(scan + 7) == 'M') ||
                 (token.charAt(scan + 7) == 'm')) &&
                ((token.charAt(scan + 8) == 'P') ||
                 (token.charAt(scan + 8) == 'p'))) {
                // All of TIMESTAMP is skipped.
                skipLength = 9;
            }
        }

        if (isDT) {
            // The text after the keyword, trimmed.
            token = token.substring(start + skipLength, end).trim();

            // Only text wrapped in single quotes counts; the quotes are removed.
            if ((token.charAt(0) == '\'') &&
                (token.charAt(token.length() - 1) == '\'')) {
                token = token.substring(1, token.length() - 1);

                return token;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // Report an SQL error; points at the error position when the message gives one.
    void reportSqlError(SQLException e, String commandRaw) {
        
        // before we log anything 
        try {
            // With autocommit on, the current connection is rolled back before anything is
            // reported; failures of the rollback are ignored.
            if( connection.getAutoCommit() ) {
                connection.rollback();
            }
        } catch (SQLException sqlex) {
        }
        
        // Message slots.
        Object localArgs[] = new Object[5];
        
        // Nothing is printed when ECHO is OFF; the rollback above still happens.
        if ( ((String)settings.get("ECHO")).equalsIgnoreCase("ON")) {
            String errMessage = e.getMessage();
            String sqlState = e.getSQLState();
    
            if (errMessage != null) {
                errMessage = errMessage.trim();
            }
    
            if (sqlState != null) {
                sqlState = sqlState.trim();
            }
    
            // With the command text available, a message containing the word POSITION and a number
            // after it gets a caret line under the echoed statement.
            if (commandRaw != null && errMessage != null) {
                // Words are split on blanks, commas, dots and colons, so "position: 12." gives the
                // words "position" and "12".
                StringTokenizer err = new StringTokenizer(errMessage,
                                                          " ,.:\t\r\n"); 
                boolean hasPos = false;
                
                // Looks for the word POSITION, ignoring case.
                while (err.hasMoreTokens()) {
                    String nextToken = err.nextToken();
                    
                    if (nextToken.equalsIgnoreCase("POSITION")) { 
                        hasPos = true;
                        
                        break;
                    }
                }
                
                // The word after POSITION is read as a decimal number.
                if (hasPos) {
                    // A word after POSITION that is not a number makes parseInt throw
                    // NumberFormatException.
                    int rawPos = Integer.parseInt(err.nextToken(), 10);
                    
                    // The caret is drawn only for a position inside the statement text.
                    if (rawPos > 0 && rawPos <= commandRaw.length()) {
                        if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.print("SQL> ");
                        }
        
                        outputWriter.flush();
                                          
                        if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.print("SQL> ");
                            spoolWriter.flush();
                        }
                        
                        // rawPos blanks after the prompt, so the caret sits under the echoed
                        // statement, which also starts after "SQL> ".
                        for (int i = 0; i < rawPos; i++) {
                            if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                                outputWriter.print(' ');
                            }
                            
                            if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                                spoolWriter.print(' ');
                            }
                        }
                        
                        if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                            outputWriter.println('^');
                        }
                        
                        if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                            spoolWriter.println('^');
                        }
                    }
                } 
            }
    
            // Then the message, SQL state and vendor error code, framed by empty prompt lines.
            if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> ");
                localArgs[0] = errMessage;
                outputWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_Err_Message",
                                                           localArgs));
                localArgs[0] = sqlState;
                outputWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_SQLState",
                                                           localArgs));
                localArgs[0] = (new Integer(e.getErrorCode())).toString();
                outputWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_Err_Code",
                                                           localArgs));
                outputWriter.println("SQL> ");
            }
                                     
            if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println("SQL> ");
                localArgs[0] = errMessage;
                spoolWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_Err_Message",
                                                           localArgs));
                localArgs[0] = sqlState;
                spoolWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_SQLState",
                                                           localArgs));
                localArgs[0] = (new Integer(e.getErrorCode())).toString();
                spoolWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_Err_Code",
                                                           localArgs));
                spoolWriter.println("SQL> ");
            }
    
            // A fresh prompt in interactive mode.
            if (((String)settings.get("INTERACTIVE")).equalsIgnoreCase("ON")) {
                outputWriter.print("SQL> ");
                outputWriter.flush();
        
                if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.print("SQL> ");
                    spoolWriter.flush();
                }
            }
        }
    }

    // Display connection info and available database tables
    void showDatabaseInfo()
          throws SQLException {
        // Prints connection details, then every table visible through the metadata as schema.name.
        ResultSet mResultSet = null;
        Object localArgs[] = new Object[5];
        
        // Each getter is called once for the console and once again for the spool.
        DatabaseMetaData dmd = connection.getMetaData();

        if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
            localArgs[0] = dmd.getURL();
            outputWriter.println(i18nManager.getString(resourceClassName,
                                                       "MSG_Connected_To",
                                                       localArgs));
            localArgs[0] = dmd.getDriverName();
            outputWriter.println(i18nManager.getString(resourceClassName,
                                                             "MSG_Driver",
                                                             localArgs));
            localArgs[0] = dmd.getDriverVersion();
            outputWriter.println(i18nManager.getString(resourceClassName,
                                                             "MSG_Version",
                                                             localArgs));
            localArgs[0] = dmd.getUserName();
            outputWriter.println(i18nManager.getString(resourceClassName,
                                                             "MSG_User",
                                                             localArgs));
            localArgs[0] = getIsolationName(
                                    connection.getTransactionIsolation());
            outputWriter.println(i18nManager.getString(
                                           resourceClassName,
                                           "MSG_Isolation", localArgs));
            outputWriter.println();
            outputWriter.println(i18nManager.getString(
                                           resourceClassName,
                                           "MSG_Tables"));
        }

        // Spool
        if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
            localArgs[0] = dmd.getURL();
            spoolWriter.println(i18nManager.getString(resourceClassName,
                                                       "MSG_Connected_To",
                                                       localArgs));
            localArgs[0] = dmd.getDriverName();
            spoolWriter.println(i18nManager.getString(resourceClassName,
                                                             "MSG_Driver",
                                                             localArgs));
            localArgs[0] = dmd.getDriverVersion();
            spoolWriter.println(i18nManager.getString(resourceClassName,
                                                             "MSG_Version",
                                                             localArgs));
            localArgs[0] = dmd.getUserName();
            spoolWriter.println(i18nManager.getString(resourceClassName,
                                                             "MSG_User",
                                                             localArgs));
            localArgs[0] = getIsolationName(
                                    connection.getTransactionIsolation());
            spoolWriter.println(i18nManager.getString(
                                           resourceClassName,
                                           "MSG_Isolation", localArgs));
            spoolWriter.println();
            spoolWriter.println(i18nManager.getString(
                                           resourceClassName,
                                           "MSG_Tables"));
        }

        // All tables of every type and schema.
        mResultSet = dmd.getTables(null, null, "%", null);                                                                

        // Schema and name come from the standard getTables columns.
        while (mResultSet.next()) {
            if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(mResultSet.getString(
                                                "TABLE_SCHEM") + "." +
                                     mResultSet.getString(
                                                "TABLE_NAME"));
            }
            
            if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(mResultSet.getString(
                                                "TABLE_SCHEM") + "." +
                                     mResultSet.getString(
                                                "TABLE_NAME"));
            }
        }
                                 

        mResultSet.close();
        
        if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
            outputWriter.println();
        }
        
        if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
            spoolWriter.println();
        }
    }

    /**
     * Returns the result set, or null when the statement produced an update count.
     */
    ResultSet executeQuery(Statement mStatement, String SQL)
                    throws SQLException {
        ResultSet retval = null;

        // execute returns true when the first result is a result set.
        if (mStatement.execute(SQL)) {
            retval = mStatement.getResultSet();
        }

        return retval;
    }

    // Reset waitLocks
    static synchronized void resetWaitLocks() {
        // Drops every wait entry. Being static and synchronized, it holds the same class lock as
        // the table code in waitForSignal and signalWaiter.
        waitLocks = null;
    }

    void openSpoolFile(String spoolFile) {
        if (spoolFile != null && !spoolFile.equals("<none>")) {
            try {
                // true opens the file for appending, so repeated sessions add to it.
                spoolWriter = new PrintWriter(new FileWriter(spoolFile, true));
                settings.put("SPOOL", "ON");
            } catch (IOException e) {
                if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println(e);
                }
            }
        }
    }

    /**
     * Called for SET SPOOL. A writer is opened, and the file created, even when the mode is OFF.
     */
    private void startSpool(String mode, String fileName) {
        // The mode is stored as given, and set back to OFF if no spool file could ever be opened.
        // The file name is kept in spoolFileName for later SET SPOOL calls without one.
        settings.put("SPOOL", mode);

        if (fileName != null && fileName.length() > 0 && !fileName.equals("<none>")) {
            spoolFileName = fileName;
        }

        try {
            // Appends, like openSpoolFile; each call opens a new writer.
            spoolWriter = new PrintWriter(new FileWriter(spoolFileName, true));
        } catch (IOException e) {
            // With no writer open, SPOOL cannot stay on.
            if (spoolWriter == null) {
                settings.put("SPOOL", "OFF");
            }

            if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(e);
            }
            
            if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(e);
            }
        }
    }

    /**
     * Quoted names lose their quote characters and keep their case: "\"My Tab\"" gives My Tab.
     * Unquoted names are trimmed and uppercased. null gives null.
     */
    private String normalizeName(String identifier) {
        String normalizedName = null;
        if (identifier != null) {
            identifier = identifier.trim();
            // check if identifier is a Delimited Identifier (quoted)
            if (identifier.startsWith("\"") && identifier.endsWith("\"")) {
                // remove delimiters
                normalizedName = identifier.replace('"', ' ').trim();
            } else {
                // Normalize identifier to upper case
                normalizedName = identifier.toUpperCase();
            }
        }
        return normalizedName;
    }

    /**
     * Turns a numeric type code into its SQL type name; codes not listed give an empty string.
     */
    private String getSqlTypeName(int tp) {
        switch (tp) {
        case 1:
            return "CHARACTER";
        case 2:
            return "NUMERIC";
        case 3:
            return "DECIMAL";
        case 4:
            return "INTEGER";
        case 5:
            return "SMALLINT";
        case 6:
            return "FLOAT";
        case 7:
            return "REAL";
        case 8:
            return "DOUBLE PRECISION";
        case 9:
            return "BIGINT";
        case 12:
            return "VARCHAR";
        case 16:
            return "BOOLEAN";
        case 30:
            return "BINARY LARGE OBJECT";
        case 40:
            return "CHARACTER LARGE OBJECT";
        case 91:
            return "DATE";
        case 92:
            return "TIME";
        case 93:
            return "TIMESTAMP";
        }

        // Unlisted codes give an empty string rather than null.
        return new String("");
    }

    /**
     * RUNJDBCMETA method(arg, ...) calls the named DatabaseMetaData method with the given words as
     * arguments and prints its result.
     */
    private void runJdbcMetaMethod(String command) {
        Object localArgs[] = new Object[5];

        try {
            // Blanks, colons, parentheses and commas all separate words, so "getTables(null, null,
            // %, null)" gives the method name and four argument words.
            StringTokenizer tst = new StringTokenizer(command, " :(,)", false);
            tst.nextElement(); // RUNJDBCMETA

            // The second word is the method name.
            String methodName = tst.nextToken();
            Vector v = new Vector();

            while (tst.hasMoreTokens()) {
                v.addElement(tst.nextToken());
            }

            // Arguments stay Strings; only their Class objects are worked out from the text.
            Object[] arguments = new Object[v.size()];
            Class[] argumentTypes = new Class[arguments.length];

            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = v.elementAt(i);
                // utilFindClass picks the class used for the method lookup from each argument's
                // text.
                argumentTypes[i] = utilFindClass.findArgumentClass(
                                           arguments[i]);
            }

            // Metadata of the current connection.
            DatabaseMetaData dmd = connection.getMetaData();

            // utilReflection finds a matching method on the metadata object, which is then invoked
            // with the arguments.
            Object o = utilReflection.findMethod(dmd, methodName,
                                                 0, argumentTypes).invoke(dmd, arguments);

            // A result set is printed as a table; any other result with toString, which a null
            // result would make fail into the catch below.
            if (o instanceof ResultSet) {
                printResultSet((ResultSet) o);
            } else {
                if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.print(o.toString());
                }
                    
                if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.print(o.toString());
                }
            }

            if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println();
            }
            
            outputWriter.flush();
        
            if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println();
                spoolWriter.flush();
            }
        } catch (InvocationTargetException iex) {
            // An exception thrown by the called method is unwrapped, and only its cause is shown.
            Throwable t = iex.getTargetException();
            
            if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " + t);
            }

            if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println("SQL> " + t);
            }
        } catch (Exception e) {
            localArgs[0] = command;
            localArgs[1] = e;
            if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "ERR_Executing_Exception",
                                                           localArgs));
                e.printStackTrace(outputWriter);
            }
            
            if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "ERR_Executing_Exception",
                                                           localArgs));
                e.printStackTrace(spoolWriter);
            }
        }
    }

    /**
     * RUNCLASS name [words...] creates an instance of the named class, which must implement
     * toolsIRunInterface, passes it the session's connection, input reader, output writer and
     * remaining words, and runs it.
     */
    private void runClass(String command) {
        Object localArgs[] = new Object[5];

        try {
            // Words are separated by blanks only.
            StringTokenizer tst = new StringTokenizer(command);
            tst.nextElement(); // RUNCLASS

            String className = tst.nextToken();

            // A class loaded once is reused from the cache.
            Class mClass = (Class) loadedClasses.get(className);

            // First use: load and remember.
            if (mClass == null) {
                mClass = Class.forName(className);
                loadedClasses.put(className, mClass);
            }

            // A new instance every time; it needs a public no-argument constructor.
            Object anObject = mClass.newInstance();

            // Other classes are refused with a message.
            if (!(anObject instanceof toolsIRunInterface)) {
                localArgs[0] = className;
                if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                    outputWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "ERR_Class_Not_Implement",
                                                           localArgs));
                }
                    
                if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                    spoolWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "ERR_Class_Not_Implement",
                                                           localArgs));
                }
                return;
            }

            toolsIRunInterface runnable = (toolsIRunInterface) anObject;

            // The words after the class name are passed on as Strings.
            Vector v = new Vector();

            while (tst.hasMoreElements()) {
                v.addElement(tst.nextElement());
            }

            // The instance receives the current connection, the current input reader field and the
            // console writer, not the spool.
            runnable.init(connection, inputReader, outputWriter, 
                                  v);

            // Runs to completion on this thread before OK is printed.
            runnable.go();

            if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println("OK");
            }
            
            outputWriter.flush();

        } catch (Exception e) {
            localArgs[0] = command;
            localArgs[1] = e;
            if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_ERR_Executing_Exception",
                                                           localArgs));
                e.printStackTrace(outputWriter);
            }
            
            if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println("SQL> " +
                                     i18nManager.getString(resourceClassName,
                                                           "MSG_ERR_Executing_Exception",
                                                           localArgs));
                e.printStackTrace(spoolWriter);
            }
        }
    }

    // Lock methods
    private static void waitForSignal(String key) {
        // The table entry is created under the class monitor, and the wait then happens on the
        // entry object itself, a one-element int array that gives each key its own object and
        // holds the key's state: NOTIFIED_FLAG, WAITING_FLAG, or the count of NOTIFYs that no
        // WAIT has taken yet.
        Object lock = null;

        // Synchronize on the class to obtain key for particular object
        synchronized (toolsCommander.class) {
            // Example: a WAIT first stores {WAITING_FLAG}, blocks, and wakes when a NOTIFY raises
            // it to 1, then lowers it to 0 again. A key marked NOTIFIED_FLAG never changes, so
            // every later WAIT on it returns at once until resetWaitLocks clears the table.
            if (waitLocks == null) {
                waitLocks = new Hashtable();
            }

            // One entry per key, shared by every thread in the JVM.
            lock = waitLocks.get(key);

            if (lock == null) {
                // A new entry starts in the waiting state.
                lock = new int[] {WAITING_FLAG};
                waitLocks.put(key, lock);
            }
        }

        // Now obtain actual object lock and do a wait()
        try {
            // The wait and the state change happen on the entry's own monitor.
            synchronized (lock) {
                // A key notified before any WAIT lets the wait pass straight through.
                if (((int[]) lock)[0] == NOTIFIED_FLAG) {
                    return;
                }

                // One NOTIFY, also one that came after the entry was made but before this wait,
                // or an interrupt ends the WAIT. An interrupt is printed to System.out and not
                // passed on.
                while (((int[]) lock)[0] == WAITING_FLAG) {
                    // The loop also guards against wakeups that did not change the state.
                    lock.wait();
                }

                ((int[]) lock)[0]--;
            }
        } catch (InterruptedException ex) {
            System.out.println(Thread.currentThread().getName() + " : " + ex);
        }
    }

    /**
     * With no entry, the key is marked as notified for a later WAIT. With an entry, the NOTIFY is
     * counted in it and wakes one thread waiting on it; that WAIT, or the next one if none waits
     * yet, takes it, and the entry is back at WAITING_FLAG, so a later WAIT on the key blocks
     * again.
     */
    private static void signalWaiter(String key) {
        // The table is created on first use under the class lock.
        Object lock = null;

        synchronized (toolsCommander.class) {
            if (waitLocks == null) {
                waitLocks = new Hashtable();
            }

            // An entry made by a WAIT that is waiting, or about to wait.
            lock = waitLocks.get(key);

            // No lock, no one waiting...
            if (lock == null) {
                // A NOTIFY before any WAIT marks the key as notified for good.
                waitLocks.put(key, new int[] {NOTIFIED_FLAG});

                return;
            }
        }

        // Somebody is waiting, or is about to...
        synchronized (lock) {
            // The count is not raised for a key already marked notified.
            if (((int[]) lock)[0] != NOTIFIED_FLAG) {
                ((int[]) lock)[0]++;
            }

            // Wakes one thread waiting on this key; notify needs the monitor held here.
            lock.notify();
        }
    }

    /**
     * Reads name=value lines from the file into runtimeProperties, adding to or overwriting
     * earlier entries; entries are never removed. A read failure prints the error and ends the JVM
     * with -1.
     */
    private static void loadProperties(String pointbaseProperties) {
        // The file is read with the platform's default encoding.
        try {
            BufferedReader is = 
                new BufferedReader(
                    new InputStreamReader(new FileInputStream(pointbaseProperties)),
                        512);
                      
            String line = null;
            
            // Lines starting with "--" are comments.
            while ((line = is.readLine()) != null) {
                // skip comments
                if(line.startsWith("--")) 
                    continue;
                    
                // The line is split at '=': "a=b" gives A and b, and with a second '=' only the
                // text before it is the value. A blank line is skipped, and "a=" gives A an empty
                // value.
                StringTokenizer tsk = new StringTokenizer(line, "=",false);
                if (!tsk.hasMoreTokens())
                    continue;
                String name = tsk.nextToken();
                String value = tsk.hasMoreTokens() ? tsk.nextToken() : "";
                // all property names are converted to upper case
                runtimeProperties.put(name.toUpperCase().trim(), value.trim());
            }
            // Closed only after every line has been read.
            is.close();
        } catch (IOException ex) {
            System.out.println(ex.toString());
            // A missing or unreadable properties file ends the whole program.
            System.exit(-1);
        }
    }
    
    /**
     * License text from the driver connection classes; empty for any other connection.
     */
    private String getLicenseInfo2() {
        String ret = new String();
        if (connection instanceof jdbcConnection ||
            connection instanceof jdbcConnection30) {
            ret = ((jdbcConnection) connection).getLicenseInfo();    
        }
        
        if (connection instanceof netJDBCConnection ||
            connection instanceof netJDBCConnection30) {
            ret = ((netJDBCConnection) connection).getLicenseInfo();
        }
        
        return ret;
    }
    
    /**
     * Replaces each %KEY% word with its value from runtimeProperties. The key is uppercased with
     * its '%' characters removed. An unknown key prints a message and the word is left out.
     */
    private static String substituteProperties(String command) {
        Object localArgs[] = new Object[5];

        String tk;
        // Delimiters are returned as tokens, so blanks, commas, semicolons and parentheses are
        // copied back and only whole words are replaced.
        StringTokenizer tz = new StringTokenizer(command, " ,;()", true);
        StringBuffer strBufferText = new StringBuffer();
        boolean keyReplaced = false;
        
        while (tz.hasMoreTokens()) {
            tk = tz.nextToken();
            // A word must start and end with '%'; "from %TAB%" with TAB=orders becomes "from
            // orders".
            if (tk.startsWith("%") && tk.endsWith("%")) {
                // '%' becomes a blank and is trimmed away, and the key is uppercased to match
                // loadProperties.
                String key = tk.replace('%', ' ').trim().toUpperCase();
                // Properties are looked up by key only; there is no default value.
                String property = runtimeProperties.getProperty(key);
                if (property != null) { 
                    strBufferText.append(property); 
                    keyReplaced = true;
                } else {
                    localArgs[0] = key;                 
                    // This message goes straight to standard output, not through the output or
                    // spool writer.
                    System.out.println("SQL> " + 
                        i18nManager.getString(resourceClassName, 
                            "ERR_Key_Not_Recognised", localArgs));
                }
            } else {
                strBufferText.append(tk);
            }
        }

        // A new string every time, which runCommandLoop treats as a sign that substitution ran.
        String text = strBufferText.toString();
        localArgs[0] = text;

        if (keyReplaced) {
            if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                outputWriter.println(i18nManager.getString(resourceClassName, 
                                                       "MSG_Request", localArgs));
            }
                    
            if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                spoolWriter.println(i18nManager.getString(resourceClassName, 
                                                       "MSG_Request", localArgs));
            }

        }
                
        // The expanded request is shown on every call that gets this far, whether or not anything
        // was replaced.
        if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
            outputWriter.println(i18nManager.getString(resourceClassName, 
                                                       "MSG_Request", localArgs));
        }
        
        if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
            spoolWriter.println(i18nManager.getString(resourceClassName, 
                                                       "MSG_Request", localArgs));
        }

        
        return text;
    }
    
    /**
     * The file is loaded when the table is empty or POINTBASE_PARSEAGAIN is TRUE. SET stores
     * values uppercased, so SET POINTBASE_PARSEAGAIN true matches. The file name, also set by SET,
     * keeps its case.
     */
    private String applyPropertySubstitution(String command) {
        // commander properties substitution
        // if the pointbase_properties has 'NULL' default value
        // then it is presumed that the substitution is not needed at all
        if (settings.get("POINTBASE_PROPERTIES").equals("NULL")) {
            // The same String object comes back, so runCommandLoop sees that nothing was
            // substituted.
            return command;
        } else if (runtimeProperties.isEmpty() ||
                   settings.get("POINTBASE_PARSEAGAIN").equals("TRUE")) {
            // load properties
            loadProperties((String) settings.get("POINTBASE_PROPERTIES"));
            // load properties only once
            settings.put("POINTBASE_PARSEAGAIN", "FALSE");
            // process substitution and check for property keywords that don't exist in table
            return substituteProperties(command);
        }
        
        // With properties already loaded and no reload asked for, only the substitution runs.
        return substituteProperties(command);
    }
        
    /**
     * Standard JDBC isolation constants map to their constant names; any other level gives a
     * localized message with the number.
     */
    private String getIsolationName(int level) {
        Object localArgs[] = new Object[5];

        switch (level) {
        case Connection.TRANSACTION_READ_UNCOMMITTED: {
            return new String("TRANSACTION_READ_UNCOMMITTED");
        }

        case Connection.TRANSACTION_READ_COMMITTED: {
            return new String("TRANSACTION_READ_COMMITTED");
        }

        case Connection.TRANSACTION_REPEATABLE_READ: {
            return new String("TRANSACTION_REPEATABLE_READ");
        }

        case Connection.TRANSACTION_SERIALIZABLE: {
            return new String("TRANSACTION_SERIALIZABLE");
        }
        // Covers TRANSACTION_NONE and driver-specific levels.
        default: 
            localArgs[0] = (new Integer(level)).toString();
            return new String(i18nManager.getString(resourceClassName, 
                "MSG_Tr_Isolation_Level_Unknown", localArgs));
        }
    }
    
    /**
     * Both slash kinds become the platform separator, so data\out.csv and data/out.csv name the
     * same file.
     */
    private File toFile(String filename) throws IOException {
        return new File(filename.replace('\\', File.separatorChar).replace('/', File.separatorChar));
    }

    /**
     * Writes one chunk of a spilled data value to its temporary file and returns the count
     * written: bytes for hex values, characters for text.
     */
    private int writeChunk(boolean isHexBlob, File pendingOutput,
                           OutputStream pendingOutputStream,
                           Writer osw, String chunk) throws IOException, dbexcpException {
        int length = 0;
        int start = 0;

        // skip the X' or $$ prefix of the first chunk
        if (pendingOutput.length() == 0L) {
            start = 2;
        }

        // Hex chunks are decoded two digits per byte: "X'0A0B'" as the first chunk skips 2, drops
        // the closing quote to leave length 6, and writes 0x0A and 0x0B.
        if (isHexBlob) {
            int chunkLength = chunk.length();

            // Only the last chunk of a value ends with the closing quote.
            if (chunk.charAt(chunkLength - 1) == '\'') {
                chunkLength--;
            }

            // The 9,999,998-character spill size is even, so a middle chunk holds whole digit
            // pairs.
            for (int i = start; i < chunkLength; i += 2) {
                pendingOutputStream.write(parseHex(chunk, i, 2));
                length++;
            }
        } else {
            // Text is written through the writer and counted in characters.
            osw.write(chunk);
            length = chunk.length();
        }

        return length;
    }

    /**
     * Prints every warning on the current connection, then clears them so they are not printed
     * twice; statement and result set warnings are not read.
     */
    private void printWarnings() {
        try {
            // The first warning of the chain, or null when there is none.
            SQLWarning sqlwarn = connection.getWarnings();
            
            if (sqlwarn != null) {
                SQLWarning warning = sqlwarn;
                
                do {
                    if (((String)settings.get("OUTPUT")).equalsIgnoreCase("ON")) {
                        outputWriter.println(warning);
                    }
                    
                    if (((String)settings.get("SPOOL")).equalsIgnoreCase("ON")) {
                        spoolWriter.println(warning);
                    }
                } while ((warning = warning.getNextWarning()) != null);
            }
            // Cleared even when none were printed; read failures are ignored.
            connection.clearWarnings();
        } catch (SQLException ex) {
        }
    }

    /**
     * Returns the first character above code 32, or -1 at end of input.
     */
    private int readNonBlank(toolsReaderWrapper inputReader, StringBuffer newStat, boolean readOnce) throws Exception{
        boolean read = true;
        
        int c;
        // When called after a comment with an echo copy, one character is read and the CR LF
        // skipping is left out, so every skipped blank goes into the copy.
        if(newStat != null && readOnce)
            c = inputReader.read();
        else
            while ((c = inputReader.read()) == 13 && (c = inputReader.read()) == lineFeed) {}
        // Everything at or below code 32 is skipped and, when an echo copy is given, copied into
        // it.
        while (read) {
            // -1 ends the skipping as well, so end of input reaches the caller.
            if (c > 32 || c < 0) {
                read = false;

                break;
            }
            if(newStat != null)
                newStat.append((char)c);
            c = inputReader.read();
        }
        return c;
    }
    
   /**
    * Parse a hexadecimal number.
    */
    private static int parseHex(String input, int i, int len)
                         throws NumberFormatException {
        // Reads len hex digits from position i, most significant first: "4F" gives 4 × 16 + 15 =
        // 79. A non-hex digit throws NumberFormatException with the slice.
        int result = Character.digit(input.charAt(i), 16);

        if (result < 0) {
            throw new NumberFormatException(input.substring(i, i + len));
        }

        for (int c = 1; c < len; c++) {
            int digit = Character.digit(input.charAt(i + c), 16);

            if (digit < 0) {
                throw new NumberFormatException(input.substring(i, i + len));
            }

            result = (result << 4) + digit;
        }

        return result;
    }

   /**
    * Parse a hexadecimal number.
    */
    private static int parseHex(char[] input, int i, int len)
                         throws NumberFormatException {
        // Same as the String form, over a char array; the exception message is the whole array.
        int result = Character.digit(input[i], 16);

        if (result < 0) {
            throw new NumberFormatException(new String(input));
        }

        for (int c = 1; c < len; c++) {
            int digit = Character.digit(input[i + c], 16);

            if (digit < 0) {
                throw new NumberFormatException(new String(input));
            }

            result = (result << 4) + digit;
        }

        return result;
    }
}
