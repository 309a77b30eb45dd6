package com.taldevex.tools;

import static org.junit.Assert.assertTrue;

import com.taldevex.i18n.i18nManager;
import com.taldevex.resource.resourceCommander;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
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
        commander.redirectOutput(out);
        commander.go();
        return out.toString();
    }

    public static Connection newDatabase(String name) throws Exception {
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

        assertTrue("fields: " + count, count == 3);
    }
}
