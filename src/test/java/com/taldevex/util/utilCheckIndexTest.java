/*
 * Runs the index checker on real databases, either through its main or through the static check
 * method. Some tests take the tables from utilDumpDbTest.addTables, and some build their own. The
 * corruption tests take the first leaf of an index from the page cache, overwrite bytes in its
 * image and force-write it. They then require check to report the index as not consistent.
 */
package com.taldevex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taldevex.btree.BtreeKey;
import com.taldevex.btree.BtreeNodePage;
import com.taldevex.btree.btreeNodePageFactory;
import com.taldevex.buffer.FieldValue;
import com.taldevex.cache.cacheManager;
import com.taldevex.dpage.dpageChainedPage;
import com.taldevex.syscat.CatalogLookup;
import com.taldevex.syscat.IndexEntry;
import com.taldevex.syscat.TableEntry;
import com.taldevex.tools.CommanderScriptTest;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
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

        // ITEMS_ID holds 300 keys at 169 to a leaf, so it needs 2 leaves, since 300 / 169 rounds
        // up to 2. All 300 rows must be checked at level 2.
        assertTrue(out, out.indexOf("leaf   pages: 2") != -1);
        assertTrue(out, out.indexOf("Total Row checked: 300") != -1);
        assertTrue(out, out.indexOf("Btree is consistent.") != -1);
    }

    @Test
    public void fixForceRebuildsTheUniqueIndexStillUnique() throws Exception {
        Connection con = CommanderScriptTest.newDatabase("fix");
        utilDumpDbTest.addTables(con);
        // The index is named here without its schema, and the connection stays open while the tool
        // rebuilds it.
        String out = utilDumpDbTest.run(utilCheckIndex.class, new String[] {"fix", "-n", "ITEMS.ITEMS_ID", "-fix", "-force"});
        assertTrue(out, out.indexOf("CREATE UNIQUE INDEX") != -1 && out.indexOf("Recreating index done.") != -1);

        try {
            // ID 1 is already in ITEMS, so the rebuilt index must reject this row. A successful
            // insert means the index lost its uniqueness.
            con.createStatement().execute("INSERT INTO ITEMS VALUES (1, 'C1')");
            fail("duplicate accepted");
        } catch (SQLException expected) {
        } finally {
            con.close();
        }
    }

    /**
     * The first leaf page of the index, from the page image of the open database.
     */
    private static BtreeNodePage firstLeaf(String table, String index) throws Exception {
        // Finds the index through the catalog and reads its control page from the cache. The page
        // chained after the control page is taken as the top node.
        TableEntry entry = CatalogLookup.findTable("PBPUBLIC", table);
        IndexEntry indexEntry = CatalogLookup.findIndex(entry.getId(), index);
        BtreeNodePage node = (BtreeNodePage) ((dpageChainedPage) cacheManager.getCacheManager().getPage(
            indexEntry.getControlPageId(), new btreeNodePageFactory())).getNextPage(new btreeNodePageFactory());
        // Goes down through the child of key 0 at each level, so the leaf returned is the leftmost
        // one.
        while (!node.isLeafPage()) {
            node = (BtreeNodePage) cacheManager.getCacheManager().getPage(node.getKey(0).getChildPageId(),
                new btreeNodePageFactory());
        }
        return node;
    }

    /**
     * check returns its verdict and writes its report, so the verdict goes back through the
     * one-element array and the report text is the return value.
     */
    private static String check(String index, int level, boolean[] consistent) throws Exception {
        StringWriter text = new StringWriter();
        consistent[0] = utilCheckIndex.check(index, level, new PrintWriter(text));
        return text.toString();
    }

    @Test
    public void checkAtLevel2FindsTwoLeafKeysPointingAtOneRow() throws Exception {
        Connection con = CommanderScriptTest.newDatabase("dups");
        con.createStatement().execute("CREATE TABLE DUPS (V INTEGER)");
        // The index keys are 5, 5 and 7, so the first two keys of the leaf share a value and
        // differ only in the row they point at.
        con.createStatement().execute("INSERT INTO DUPS VALUES (5), (5), (7)");
        con.createStatement().execute("CREATE INDEX DUPS_V ON DUPS (V)");
        // The second key (5) gets the row pointer of the first (5).
        BtreeNodePage leaf = firstLeaf("DUPS", "DUPS_V");
        BtreeKey first = leaf.getKey(0);
        ByteArrayOutputStream keys = new ByteArrayOutputStream();
        first.write(new DataOutputStream(keys));
        // The new second key takes the value of leaf key 1 and the second field of key 0. The two
        // keys are written one after the other to make one byte image.
        new BtreeKey(new FieldValue[] {leaf.getKey(1).getField(0), first.getField(1)}, 0, 0).write(new DataOutputStream(keys));
        // The bytes overwrite the first two keys in place, starting at BtreeNodePage.KEYS.
        // forceWrite then puts the page where check reads it.
        System.arraycopy(keys.toByteArray(), 0, leaf.getBytes(), BtreeNodePage.KEYS, keys.size());
        cacheManager.getCacheManager().forceWrite(leaf);

        boolean[] consistent = new boolean[1];
        String out = check("PBPUBLIC.DUPS.DUPS_V", 2, consistent);
        con.close();

        assertTrue(out, out.indexOf("DUPLICATE ROW POINTER") != -1);
        assertFalse(out, consistent[0]);
    }

    @Test
    public void checkFailsWhenALeafKeyCannotBeRead() throws Exception {
        Connection con = CommanderScriptTest.newDatabase("badkey");
        utilDumpDbTest.addTables(con);
        // The first leaf's second key: after its child page (4 bytes) and field count (2), its
        // first field becomes text (tag 4) of length -1.
        BtreeNodePage leaf = firstLeaf("ITEMS", "ITEMS_ID");
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        leaf.getKey(0).write(new DataOutputStream(key));
        // key.size() is the byte length of the first key, so KEYS plus that length is where the
        // second key starts. If that first key writes 24 bytes, the note on addTables gives for
        // ITEMS_ID, the tag lands at KEYS + 30 and the length fills KEYS + 31 to KEYS + 34.
        ByteBuffer.wrap(leaf.getBytes()).put(BtreeNodePage.KEYS + key.size() + 6, (byte) 4)
            .putInt(BtreeNodePage.KEYS + key.size() + 7, -1);
        cacheManager.getCacheManager().forceWrite(leaf);

        boolean[] consistent = new boolean[1];
        String out = check("PBPUBLIC.ITEMS.ITEMS_ID", 1, consistent);
        con.close();

        // A level-1 check is enough. The unreadable key must keep the report from ending as
        // consistent, and the verdict must be false.
        assertTrue(out, out.indexOf("Btree is consistent.") == -1);
        assertFalse(out, consistent[0]);
    }

    @Test(timeout = 60000)
    public void checkFailsOnALeafChainThatLeavesTheFileOrLoops() throws Exception {
        Connection con = CommanderScriptTest.newDatabase("chain");
        utilDumpDbTest.addTables(con);
        boolean[] consistent = new boolean[1];
        BtreeNodePage leaf = firstLeaf("ITEMS", "ITEMS_ID");
        // The first leaf's next link (at byte 8) leads past the end of the file, then to itself.
        ByteBuffer.wrap(leaf.getBytes()).putInt(8, 99999);
        cacheManager.getCacheManager().forceWrite(leaf);
        String out = check("PBPUBLIC.ITEMS.ITEMS_ID", 1, consistent);
        assertFalse(out, consistent[0]);

        // The link is then set to the leaf's own id, which makes a loop. The 60-second timeout
        // bounds a check that would not stop.
        ByteBuffer.wrap(leaf.getBytes()).putInt(8, leaf.getPageId());
        cacheManager.getCacheManager().forceWrite(leaf);
        out = check("PBPUBLIC.ITEMS.ITEMS_ID", 1, consistent);
        con.close();

        // The text must match the tool's output letter for letter, spelling included.
        assertTrue(out, out.indexOf("PAGE CHAIN OREDER NOT MATCH") != -1);
        assertFalse(out, consistent[0]);
    }
}
