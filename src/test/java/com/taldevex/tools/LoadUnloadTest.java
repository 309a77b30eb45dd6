/*
 * Runs the command-line unload and load entry points against embedded databases. Unload writes one
 * table to a script file that must hold its CREATE TABLE and its row. Load runs a hand-written
 * script with two parameter rows into a new database. In both tests the tool opens the database by
 * URL while the test keeps its own connection open.
 */
package com.taldevex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.Test;

public class LoadUnloadTest {

    @Test
    public void unloadWritesOneTableToAScript() throws Exception {
        Connection db = CommanderScriptTest.newDatabase("unl");
        db.createStatement().execute("create table t (a int, b varchar(9))");
        db.createStatement().execute("insert into t values (7, 'seven')");
        File script = File.createTempFile("unload", ".sql");

        // "unl" replaces "sample", so the tool opens the database created just above.
        toolsUnload.main(new String[] {"-url", toolsConstants.embeddedUrl.replace("sample", "unl"),
                                       "-file", script.getPath(), "-table", "T"});

        String text = new String(Files.readAllBytes(script.toPath()));
        assertTrue(text, text.indexOf("CREATE TABLE") != -1 && text.indexOf("7,'seven'") != -1);
    }

    @Test
    public void loadRunsAScriptIntoANewDatabase() throws Exception {
        File script = File.createTempFile("load", ".sql");
        FileWriter out = new FileWriter(script);
        // The braces block binds 1 and then 2 to the insert's single placeholder, one row per
        // line.
        out.write("create table t (a int);\ninsert into t values (?);\n{\n1\n2\n};\n");
        out.close();
        Connection db = CommanderScriptTest.newDatabase("ld");

        toolsLoad.main(new String[] {"-url", toolsConstants.embeddedUrl.replace("sample", "ld"),
                                     "-file", script.getPath()});

        ResultSet rs = db.createStatement().executeQuery("select count(*) from t");
        rs.next();
        // Each of the two lines in the braces block inserts one row.
        assertEquals(2, rs.getInt(1));
    }
}
