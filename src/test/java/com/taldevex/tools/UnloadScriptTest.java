/*
 * Round-trips data through the Commander's unload, export and import commands. rows builds a
 * schema with quoted text, a NULL, a binary value, check, unique and foreign-key constraints and
 * an index. One test unloads a whole database to a script, runs it on a new database and compares
 * the output of the same checks on both. Another exports a table and imports it into an empty
 * copy, and the last expects an unload to an uncreatable file to throw SQLException.
 */
package com.taldevex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import org.junit.Test;

public class UnloadScriptTest {

    static final String rows =
        "create schema s2;\n" +
        "create table s2.dept (id int primary key, name varchar(30) not null unique, code char(3), " +
        "constraint ck_code check (code <> 'XXX'));\n" +
        "insert into s2.dept values (1, 'it''s \"q\"', NULL);\n" +
        "create table emp (id int primary key, dept int references s2.dept(id), pic varbinary(4), n int, " +
        "constraint uq_emp unique (dept, n));\n" +
        "create index ix_emp on emp (n);\n" +
        "insert into emp values (10, 1, X'0AFF', NULL);\n";

    @Test
    public void unloadedDatabaseRunsIntoTheSameTablesAndRows() throws Exception {
        File script = File.createTempFile("unload", ".sql");
        String check = "describe dept;\ndescribe emp;\nselect * from s2.dept;\nselect * from emp;\n" +
                       "select * from s2.v;\nselect username from sysusers where username = 'U1';\n";
        Connection source = CommanderScriptTest.newDatabase("unla");
        CommanderScriptTest.runScript(source, rows + "create view s2.v as select id from emp;\n" +
            "create user u1 password pw;\ncreate role r1;\ngrant select on emp to r1;\n" +
            "unload database " + script.getPath() + ";\n");
        Connection target = CommanderScriptTest.newDatabase("unlb");
        CommanderScriptTest.runScript(target, "run " + script.getPath() + ";\n");

        // The source's output for the checks becomes the expected text, and the target's output
        // must match it exactly.
        String expected = CommanderScriptTest.runScript(source, check);
        assertTrue(expected, expected.indexOf("it's \"q\"") != -1 && expected.indexOf("0AFF") != -1);
        assertTrue(expected, expected.indexOf("U1") != -1);
        assertEquals(expected, CommanderScriptTest.runScript(target, check));
    }

    @Test
    public void exportedTableImportsIntoAnEmptyCopy() throws Exception {
        File data = File.createTempFile("export", ".dat");
        String out = CommanderScriptTest.runScript(CommanderScriptTest.newDatabase("exp"), rows +
            "insert into emp values (11, NULL, NULL, 7);\n" +
            "export table emp " + data.getPath() + " d '\\t';\n" +
            "create table s2.copy (id int primary key, dept int, pic varbinary(4), n int);\n" +
            "import table s2.copy " + data.getPath() + " d '\\t';\n" +
            "select * from emp;\nselect * from s2.copy;\n");
        // The output echoes each statement, so splitting on the copy's select puts the emp
        // select's output in [0] and the copy's output in [1].
        String[] results = out.split("select \\* from s2.copy;");

        assertTrue(out, results.length == 2 && results[1].indexOf("0AFF") != -1);
        // 18 is the length of "select * from emp;", so the substring starts just after the echoed
        // statement. The trailing "SQL> " prompt and the whitespace before the split point are
        // then dropped.
        assertEquals(results[0].substring(results[0].lastIndexOf("select * from emp;") + 18).replaceFirst("SQL> \\s*$", ""),
                     results[1]);
    }

    @Test(expected = SQLException.class)
    public void anUnloadToAFileThatCannotBeCreatedFails() throws Exception {
        // Neither "no" nor anything under it exists, so the script file cannot be created.
        File missing = new File(Files.createTempDirectory("unload").toFile(), "no/such.sql");

        new toolsSQLUnloader(true).unloadDatabase(CommanderScriptTest.newDatabase("unlf"), missing);
    }
}
