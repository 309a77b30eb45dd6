package com.taldevex.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taldevex.tools.CommanderScriptTest;
import java.sql.Connection;
import java.sql.SQLException;
import org.junit.Test;

public class utilCheckIndexTest {

    @Test
    public void checkAtLevel2FindsTheUniqueIndexConsistent() throws Exception {
        Connection con = CommanderScriptTest.newDatabase("check");
        utilDumpDbTest.addTables(con);
        String out = utilDumpDbTest.run(utilCheckIndex.class,
            new String[] {"check", "-n", "PBPUBLIC.ITEMS.ITEMS_ID", "-level", "2"});
        con.close();

        assertTrue(out, out.indexOf("leaf   pages: 2") != -1);
        assertTrue(out, out.indexOf("Total Row checked: 300") != -1);
        assertTrue(out, out.indexOf("Btree is consistent.") != -1);
    }

    @Test
    public void fixForceRebuildsTheUniqueIndexStillUnique() throws Exception {
        Connection con = CommanderScriptTest.newDatabase("fix");
        utilDumpDbTest.addTables(con);
        String out = utilDumpDbTest.run(utilCheckIndex.class, new String[] {"fix", "-n", "ITEMS.ITEMS_ID", "-fix", "-force"});
        assertTrue(out, out.indexOf("CREATE UNIQUE INDEX") != -1 && out.indexOf("Recreating index done.") != -1);

        try {
            con.createStatement().execute("INSERT INTO ITEMS VALUES (1, 'C1')");
            fail("duplicate accepted");
        } catch (SQLException expected) {
        } finally {
            con.close();
        }
    }
}
