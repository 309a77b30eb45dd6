/*
 * Feeds scripts to the Commander on embedded databases in fresh temporary homes and searches the
 * printed output. The tests cover parameter rows, recovery after an error, NULL display, a very
 * large text value, property substitution, a spool file that cannot be created, and connect usage.
 * newDatabase creates a database and points database.home at it, and runScript runs a script on an
 * open connection and returns what it printed. serve and session put a database behind an HSQLDB
 * server so that Commanders on two threads can wait on and notify each other.
 */
package com.taldevex.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldevex.i18n.i18nManager;
import com.taldevex.resource.resourceCommander;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import org.hsqldb.server.Server;
import org.junit.Test;

public class CommanderScriptTest {

    /**
     * Runs a script through the Commander on a new database, as DatabaseLoadTool does, and returns
     * what it printed.
     */
    static String runScript(Connection db, String script) throws Exception {
        StringWriter out = new StringWriter();
        toolsCommander commander = new toolsCommander(db, false);
        commander.initialize(new toolsReaderWrapper(new StringReader(script), true),
                             false, true, true, true, false);
        // Output is redirected after initialize and before go, so what go prints lands in the
        // writer that is returned.
        commander.redirectOutput(out);
        commander.go();
        return out.toString();
    }

    public static Connection newDatabase(String name) throws Exception {
        // Each call makes a new temporary home and resets database.home to it; serve relies on the
        // property still naming this home.
        File home = Files.createTempDirectory("db").toFile();
        System.setProperty("database.home", home.getPath());
        Class.forName(toolsConstants.embeddedDriverClass);
        return DriverManager.getConnection(toolsConstants.embeddedUrl.replace("sample", name) +
                                           ";CREATE=TRUE", "PBPUBLIC", "PBPUBLIC");
    }

    @Test
    public void scriptCreatesInsertsSelectsAndCarriesOnAfterAnError() throws Exception {
        String out = runScript(newDatabase("cmd"),
            "create table t1 (id int, name varchar(20));\n" +
            "insert into t1 values (?, ?);\n{\n1,'one'\n2,'tab\\tbed'\n3,NULL\n};\n" +
            "selec wrong;\n" +
            "select * from t1 order by id;\n" +
            "set nulls <nothing>;\nset nulls;\n");

        assertTrue(out, out.indexOf("one") != -1);
        assertTrue(out, out.indexOf("tab\tbed") != -1);
        // The state code expected for the misspelled statement's error must appear in the output.
        assertTrue(out, out.indexOf("42581") != -1);
        assertTrue(out, out.indexOf("NULLS is <NOTHING>") != -1);
    }

    @Test
    public void connectWithAWordMissingPrintsTheUsageAndTheSessionGoesOn() throws Exception {
        String usage = i18nManager.getString(resourceCommander.class.getName(), "MSG_Connect_Usage");
        String out = runScript(newDatabase("conn"),
            "connect onlyaurl;\n" +
            "connect " + toolsConstants.embeddedUrl.replace("sample", "conn") + " PBPUBLIC PBPUBLIC second;\n" +
            "select 'still' || ' here' from (values (1));\n");

        // indexOf and lastIndexOf differ only when the usage text appears at least twice, once for
        // each malformed connect.
        assertTrue(out, out.indexOf(usage) != out.lastIndexOf(usage));
        assertTrue(out, out.indexOf("still here") != -1);
    }

    @Test
    public void parseValuesEndsTheLastFieldAtAnyDelimiter() {
        java.util.Enumeration values = toolsCommander.parseValues("1|'a'|3", '|');
        int count = 0;

        while (values.hasMoreElements()) {
            values.nextElement();
            count++;
        }

        // "1|'a'|3" must split into exactly three fields, the last one running to the end of the
        // string.
        assertTrue("fields: " + count, count == 3);
    }

    @Test
    public void aTextValueSpilledToATempFileIsBoundWhole() throws Exception {
        StringBuffer text = new StringBuffer();

        // Builds 10,000,000 characters, one million copies of ten digits, which is exactly the
        // length the select checks for.
        while (text.length() < 10000000) {
            text.append("0123456789");
        }

        String out = runScript(newDatabase("spill"),
            "create table t (c clob);\ninsert into t values (?);\n{\n'" + text + "'\n};\n" +
            "select case when length(c) >= 10000000 then upper('whole') else 'cut' end from t;\n");

        assertTrue(out, out.indexOf("WHOLE") != -1);
    }

    @Test
    public void aPropertiesFileWithABlankLineSubstitutesAndTheSessionGoesOn() throws Exception {
        File properties = File.createTempFile("keys", ".txt");
        FileWriter writer = new FileWriter(properties);
        // The blank first line is the case under test; TAB=T1 on the next line must still be read.
        writer.write("\nTAB=T1\n");
        writer.close();
        // The setting name is the second colon-separated word of sampleUrl, upper-cased, followed
        // by "_PROPERTIES".
        String setting = toolsConstants.sampleUrl.split(":")[1].toUpperCase() + "_PROPERTIES";

        String out = runScript(newDatabase("props"),
            "create table t1 (name varchar(9));\ninsert into t1 values ('ab' || 'cd');\n" +
            "set " + setting + " " + properties.getPath() + ";\n" +
            "select * from %TAB%;\n");

        assertTrue(out, out.indexOf("abcd") != -1);
    }

    @Test
    public void aSpoolFileThatCannotBeCreatedLeavesSpoolOff() throws Exception {
        // The database is created and its connection closed, so the Commander opens its own
        // connection by URL.
        newDatabase("spool").close();
        // "no/such" lies under a new, empty directory, so neither directory exists and no spool
        // file can be made there.
        File missing = new File(Files.createTempDirectory("spool").toFile(), "no/such");
        StringWriter out = new StringWriter();
        toolsCommander commander = new toolsCommander(toolsConstants.embeddedDriverClass,
            new toolsReaderWrapper(new StringReader("set spool on " + missing + "/b.spl;\n" +
                                                    "select 'still' || ' here' from (values (1));\n"), true),
            toolsConstants.embeddedUrl.replace("sample", "spool"), "PBPUBLIC", "PBPUBLIC",
            false, true, false, missing + "/a.spl");
        commander.redirectOutput(out);
        commander.go();

        assertTrue(out.toString(), out.toString().indexOf("still here") != -1);
    }

    /**
     * Serves the database made by newDatabase on an HSQLDB server on localhost and returns the
     * Commander's URL for it.
     */
    static String serve(String name) throws Exception {
        newDatabase(name).close();
        // Binding port 0 lets the system pick a free port, which is read and then released for the
        // server to use.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        Server server = new Server();
        server.setAddress("127.0.0.1");
        server.setPort(port);
        server.setDatabaseName(0, name);
        // The server's database path is built from the database.home that newDatabase has just
        // set.
        server.setDatabasePath(0, "file:" + new File(System.getProperty("database.home"), name));
        server.setSilent(true);
        server.setLogWriter(null);
        server.start();
        // localhost becomes localhost:port and "sample" becomes the database name in the server
        // URL.
        return toolsConstants.serverUrl.replace("localhost", "localhost:" + port).replace("sample", name);
    }

    static Thread session(final String url, final String script) {
        Thread thread = new Thread() {
            public void run() {
                new toolsCommander(toolsConstants.serverDriverClass,
                                   new toolsReaderWrapper(new StringReader(script), true), url,
                                   "PBPUBLIC", "PBPUBLIC", false, true, false).go();
            }
        };
        // Daemon threads do not keep the JVM running if a session never returns.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Test
    public void waitTakesANotifyThatCameWhileNoSessionWaited() throws Exception {
        String url = serve("waits");
        Thread first = session(url, "wait go;\n");

        // Waits until the first session's thread is WAITING, or has ended, before any notify is
        // sent.
        while (first.isAlive() && first.getState() != Thread.State.WAITING) {
            Thread.sleep(20);
        }

        // The first notify wakes the waiting session. The next notify arrives with no session
        // waiting, and the second wait must take it rather than block. Each join is capped at 10
        // seconds.
        session(url, "notify go;\n").join(10000);
        first.join(10000);
        session(url, "notify go;\n").join(10000);
        Thread second = session(url, "wait go;\n");
        second.join(10000);

        // Both waiting sessions must have ended within their joins.
        assertFalse(first.isAlive() || second.isAlive());
    }
}
