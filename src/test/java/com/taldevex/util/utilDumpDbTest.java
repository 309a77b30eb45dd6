/*
 * Builds shared test tables and checks the database dump tool against them. addTables also serves
 * utilCheckIndexTest. run calls a tool's main and returns what it printed. The first test compares
 * page subtotals in dumps taken before and after addTables. The second test breaks a backward link
 * in a data chain and expects check to fail without printing.
 */
package com.taldevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldevex.cache.cacheManager;
import com.taldevex.cache.cachePage;
import com.taldevex.dpage.dpageChainedPage;
import com.taldevex.dpage.dpagePageFactory;
import com.taldevex.syscat.CatalogLookup;
import com.taldevex.tools.CommanderScriptTest;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class utilDumpDbTest {

    /**
     * An empty table, one of 2 rows, and ITEMS: 300 rows of 30 bytes (135 a data page), its unique
     * index ITEMS_ID (24-byte keys, 169 a leaf) and ITEMS_CODE_ID (39-byte keys, 104 a leaf).
     */
    static void addTables(Connection con) throws Exception {
        Statement st = con.createStatement();
        st.execute("CREATE TABLE EMPTYT (ID INTEGER)");
        st.execute("CREATE TABLE SMALLT (ID INTEGER)");
        st.execute("INSERT INTO SMALLT VALUES (1), (2)");
        st.execute("CREATE TABLE ITEMS (ID INTEGER, CODE CHAR(10))");
        // 300 rows through one prepared statement. CODE cycles through C0 to C16 (i % 17), so
        // ITEMS_CODE_ID has repeated first fields.
        PreparedStatement insert = con.prepareStatement("INSERT INTO ITEMS VALUES (?, ?)");
        for (int i = 1; i <= 300; i++) {
            insert.setInt(1, i);
            insert.setString(2, "C" + (i % 17));
            insert.executeUpdate();
        }
        st.execute("CREATE UNIQUE INDEX ITEMS_ID ON ITEMS (ID)");
        st.execute("CREATE INDEX ITEMS_CODE_ID ON ITEMS (CODE, ID)");
    }

    /**
     * Sends System.out to a buffer while main runs and restores it in finally, even when main
     * throws. The bytes are decoded with the platform charset.
     */
    static String run(Class program, String[] args) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(bytes, true));
        try {
            program.getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {args});
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    private static int[] subtotal(String out, String what) {
        // Only the first line matching SUBTOTAL of the given name is used. It returns its two
        // numbers, the count after the colon and the pages count.
        Matcher m = Pattern.compile("SUBTOTAL of " + what + ": (\\d+) +pages: (\\d+)").matcher(out);
        assertTrue(out, m.find());
        return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    @Test
    public void checkCountsThePagesOfTheNewTablesAndIndexes() throws Exception {
        Connection con = CommanderScriptTest.newDatabase("dump");
        String before = run(utilDumpDb.class, new String[] {"dump"});
        addTables(con);
        String after = run(utilDumpDb.class, new String[] {"dump"});
        con.close();

        // 3 control pages, 1 + 3 data pages; 2 control pages, 2 + 1 and 3 + 1 node pages.
        assertEquals(subtotal(before, "TABLES")[0] + 3, subtotal(after, "TABLES")[0]);
        // Data pages for ITEMS: 300 rows at 135 a page round up to 3; with 1 for SMALLT, 4 in all.
        // EMPTYT adds none, and the 3 control pages make the 7 added here.
        assertEquals(subtotal(before, "TABLES")[1] + 7, subtotal(after, "TABLES")[1]);
        assertEquals(subtotal(before, "INDEXES")[0] + 2, subtotal(after, "INDEXES")[0]);
        // Leaves: 300 / 169 rounds up to 2 and 300 / 104 rounds up to 3, each with 1 more node
        // page, which makes 7. The 2 control pages bring the count to 9.
        assertEquals(subtotal(before, "INDEXES")[1] + 9, subtotal(after, "INDEXES")[1]);
        assertTrue(after, after.indexOf("Database dump is consistent.") != -1);
    }

    @Test
    public void checkWithoutOutputFailsWhenTheBackwardLinksDiffer() throws Exception {
        Connection con = CommanderScriptTest.newDatabase("links");
        addTables(con);
        // The second data page of ITEMS links back (prev, at byte 12) to the control page.
        dpagePageFactory pages = new dpagePageFactory();
        dpageChainedPage control = (dpageChainedPage) cacheManager.getCacheManager().getPage(
            CatalogLookup.findTable("PBPUBLIC", "ITEMS").getTablePage(), pages);
        // Two steps from the control page give the second data page, whose back link should name
        // the first data page.
        cachePage second = control.getNextPage(pages).getNextPage(pages);
        ByteBuffer.wrap(second.getBytes()).putInt(12, control.getPageId());
        cacheManager.getCacheManager().forceWrite(second);

        // With false, check prints nothing and only its return value tells the result.
        boolean consistent = utilDumpDb.check(false);
        con.close();

        assertFalse(consistent);
    }
}
