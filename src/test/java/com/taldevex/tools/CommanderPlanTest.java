/*
 * Runs small scripts through CommanderScriptTest's helpers and checks the printed text. explain
 * must print plan rows with an index access for a primary-key lookup, and a series of engine
 * settings and commands must print no error while showing the path, lock and XA transaction lines.
 */
package com.taldevex.tools;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommanderPlanTest {

    @Test
    public void explainPrintsThePlanRows() throws Exception {
        String out = CommanderScriptTest.runScript(CommanderScriptTest.newDatabase("explain"),
            "create table t1 (id int primary key, name varchar(20));\n" +
            "explain select * from t1 where id = 1;\n");

        assertTrue(out, out.indexOf("STEP") != -1);
        assertTrue(out, out.indexOf("access=INDEX PRED") != -1);
    }

    @Test
    public void engineCommandsAndSettingsRun() throws Exception {
        String out = CommanderScriptTest.runScript(CommanderScriptTest.newDatabase("engine"),
            "create table t1 (id int);\n" +
            "set path \"PBPUBLIC\";\nset role none;\nset datalog off for table t1;\n" +
            "set indexonly on;\nset ini x;\nset rollforward on;\n" +
            "switchlogfile;\nshow_locks;\nshow_xatransactions;\n");

        // Any "SQLState" or "Error" in the output fails the test, so each setting and command in
        // the script must be accepted.
        assertTrue(out, out.indexOf("SQLState") == -1 && out.indexOf("Error") == -1);
        assertTrue(out, out.indexOf("PBPUBLIC false 0") != -1);
        assertTrue(out, out.indexOf("XA transactions: 0") != -1);
    }
}
