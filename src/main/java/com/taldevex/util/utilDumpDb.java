/*
 * Walks the linked page chains of a database and counts how often each page is reached. The chains
 * are the FLH chain of each file, the SCB page and its catalog trees, and the tables and indexes
 * listed in the catalogs. It then reports pages reached other than once, and chains whose forward
 * and backward page counts differ. main first calls connect, which parses the options into the
 * shared instance, sets the output writer and opens the database. It then calls check, which
 * resets the counters through initState, runs the four walks in order and hands the result to
 * reportErrors. Every walk records into the same per-file reference arrays and message list, so
 * connect must run before check for -d, -p and -analysis to take effect.
 */
package com.taldevex.util;

import com.taldevex.btree.btreeCatalog;
import com.taldevex.btree.btreeControlPage;
import com.taldevex.btree.btreeControlPageFactory;
import com.taldevex.btree.btreeNodePageFactory;
import com.taldevex.btree.btreeTree;
import com.taldevex.cache.cacheIPageFactory;
import com.taldevex.cache.cacheManager;
import com.taldevex.cache.cachePage;
import com.taldevex.ckpoint.ckpointManager;
import com.taldevex.collxn.collxnIEnumerator;
import com.taldevex.collxn.collxnIntToIntHashtable;
import com.taldevex.database.databaseManager;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.dpage.dpageChainedPage;
import com.taldevex.dpage.dpagePageFactory;
import com.taldevex.file.fileDatabaseFile;
import com.taldevex.file.fileManager;
import com.taldevex.session.sessionManager;
import com.taldevex.spmgr.spmgrFlhPage;
import com.taldevex.spmgr.spmgrFlhPageFactory;
import com.taldevex.syscat.syscatIndexCatalog;
import com.taldevex.syscat.syscatScbPage;
import com.taldevex.syscat.syscatScbPageFactory;
import com.taldevex.syscat.syscatTableCatalog;
import com.taldevex.table.tableControlPage;
import com.taldevex.table.tableControlPageFactory;
import com.taldevex.table.tableVersionPage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Utility class for DBAs, supports PointBase Database Page Chain Dump and
 * Consistency Checking.
 * <p>
 * The -start option starts the database engine without doing a client
 * connection or recovery.  The -norecovery option opens the database
 * without doing recovery.
 * <p>
 * The utility walks the page chains of the FLH pages, the system catalog,
 * all tables and all indexes, counts how often each page is referenced and
 * reports pages that are missing or referenced more than once.
 *
 * <pre><xmp>
 * Syntax: Utility: com.taldevex.util.utilDumpDb <databaseName> [opts]
 *  where opts are:
 *    -d                   output to screen
 *    -p <controlPageId>   checks page chain for single table
 *    -norecovery          open the database without recovery
 *    -start               start the database engine instead of connecting
 *    -userid <userid>
 *    -password <password>
 *    -analysis            print the link chains of missing or multiply
 *                         referenced pages
 * </xmp></pre>
 */
public class utilDumpDb {

    /**
     * Shared by main and both check methods. check sets it to null after a run with no exception,
     * so a later check builds a fresh instance with default options and no -d writer.
     */
    static utilDumpDb instance;

    /**
     * Also printed in the final consistency verdict.
     */
    private String dbName; // database name.

    /**
     * Summary lines added by the check steps in order, printed to the console by reportErrors
     * before the per-file results.
     */
    private ArrayList messages;

    // reference counters for pages, one array per file.
    private ArrayList fileIds, pageBitmaps;
    /**
     * Highest page number recorded per file, indexed like fileIds and pageBitmaps. reportErrors
     * scans each file only up to this bound.
     */
    private int[] maxPageNums;
    /**
     * Initial length of each file's reference array, also used as the initial capacity of the two
     * analysis tables.
     */
    private final int BITMAP_SIZE = 1000000;
    /**
     * When a page number does not fit its file's array, the array grows in steps of this size
     * until it does.
     */
    private final int BITMAP_GROW_STEP = 200000;

    /**
     * Detailed chain output: the console with -d, otherwise a writer whose writes are discarded
     * (see openOutput).
     */
    private PrintWriter out;

    /**
     * Set when a forward walk and the backward walk from the same start page give different page
     * counts. It makes the database inconsistent even when every reference count is 1.
     */
    private boolean hasLinkErrors = false;
    /**
     * True by default and turned off by -p. When true, walks read each next or previous page from
     * the database file through readPage instead of asking the cache manager for it.
     */
    private boolean linkByPageId = false;
    /**
     * A nonzero value, set by -p, makes check walk only this table and enables the version page
     * details in checkNextChain.
     */
    private int controlPageId;

    private boolean analysisMode = false; // for link anomalies.

    /**
     * Connects to the database named on the command line and checks it.
     */
    public static void main(String[] argv) {
        try {
            if (instance == null) {
                instance = new utilDumpDb();
            }

            // connect must run first, since check reads the options it stores. It returns null
            // when the database was opened in-process, which is why the close below is guarded.
            Connection con = instance.connect(argv);
            check();
            if (con != null) {
                con.close();
            }

        }
        catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Same as check(true): summaries and the verdict go to the console.
     */
    static public boolean check() throws SQLException {
        return check(true);
    }

    /**
     * Returns true only when reportErrors() found no page referenced other than exactly once and no
     * chain whose forward and backward links differ. With a single-table check (-p) it returns true
     * without reporting anything. Exceptions are printed and yield false.
     */
    static public boolean check(boolean output) throws SQLException {
        boolean isConsistent = false;
        if (instance == null) {
            instance = new utilDumpDb();
        }

        try {
            // Clears the messages and reference arrays so counts from an earlier run do not carry
            // over, and makes sure out exists.
            instance.initState();

            int checkedPage = 0;
            // Single-table mode walks only that table's chains and skips reportErrors, so
            // reference counts are never compared and no verdict is printed.
            if (instance.controlPageId != 0) {
                instance.checkTable(instance.controlPageId);
                return true;
            }

            // The walks run as FLH, SCB with catalogs, tables, then indexes, and each returns a
            // page count that is summed into the total message.
            checkedPage += instance.checkFlhPages();
            checkedPage += instance.checkScbPage();
            checkedPage += instance.checkTables();
            checkedPage += instance.checkIndexes();
            // Flushes detail output before the summaries reach the console.
            instance.out.flush();
            instance.addMessage("TOTAL of PAGES in DB: " + checkedPage);
            // reportErrors returns the number of bad pages, plus one when any chain had a link
            // mismatch, so only zero means consistent.
            isConsistent = instance.reportErrors(output) == 0;

            // Reached only when no exception was thrown. After an exception the instance and its
            // state stay for the next call.
            instance = null;
        }
        catch (dbexcpException ex) {
            System.out.println(ex + "   " + ex.getSQLMessage());
            ex.printStackTrace();
        }
        catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return isConsistent;
    }

    // tables.
    private int checkTables() throws dbexcpException {
        out.println("[CHECKING TABLES]");

        int allPages = 0;
        int tableCount = 0;
        dpagePageFactory context = new dpagePageFactory();
        syscatTableCatalog tableCat = new syscatTableCatalog();
        tableCat.open();
        while (tableCat.next()) {
            // Rows whose table type or storage type equals 2 are neither counted nor walked.
            if (tableCat.getTableType() == 2 || tableCat.getStorageType() == 2) {
                continue;
            }

            tableCount++;
            out.println("table: " + tableCat.getSchemaName() +
            "/" + tableCat.getTableName() + "  firstPage: " +
                formatPageId(tableCat.getFirstPageId()));

            // A table with no first page has no chain to walk. Only a blank line is printed and
            // nothing is added to the total.
            if (tableCat.getFirstPageId() == 0) {
                out.println();
                continue;
            }

            // The control page starts the main chain. Its extend and lob page ids, when nonzero,
            // start two more chains that are walked separately and added to the same total.
            tableControlPage table = (tableControlPage)cacheManager.
                getCacheManager().
                getPage(tableCat.getFirstPageId(), new tableControlPageFactory());

            out.println("    Start: " + formatPageId( table.getPageId()) +
                "    rows: " + table.getRowCount());
            allPages += checkNextChain(table, context);

            // table extend pages.
            int pageId = table.getExtendPageId();
            if (pageId != 0) {
                out.println("    Extend Page Start: " + formatPageId(pageId));
                dpageChainedPage extendPage = (dpageChainedPage)cacheManager.
                    getCacheManager().
                    getPage(pageId, context);
                allPages += checkNextChain(extendPage, context);
            }

            // large object pages
            pageId = table.getLobPageId();
            if (pageId != 0) {
                out.println("    Lob Page Start: " + formatPageId(pageId));
                dpageChainedPage lobPage = (dpageChainedPage)cacheManager.
                    getCacheManager().
                    getPage(pageId, context);
                allPages += checkNextChain(lobPage, context);
            }
        }
        tableCat.close();

        // Kept for the console summary that reportErrors prints.
        addMessage("SUBTOTAL of TABLES: " + tableCount + "    pages: " +
                   allPages);
        return allPages;
    }

    // indexes.
    private int checkIndexes() throws dbexcpException {
        out.println("[CHECKING INDEXES]");

        int allPages = 0;
        int indexCount = 0;
        dpagePageFactory context = new dpagePageFactory();
        syscatIndexCatalog indexCat = new syscatIndexCatalog();
        indexCat.open();
        while (indexCat.next()) {
            // only indexes with an id above 1000 are checked
            if (indexCat.getIndexId() <= 1000) {
                continue;
            }

            indexCount++;
            out.println("index: " + indexCat.getSchemaName() +
                        "/" + indexCat.getIndexName() + "  firstPage: " +
                        formatPageId(indexCat.getFirstPageId()));

            // An index with no first page is listed but not walked.
            if (indexCat.getFirstPageId() == 0) {
                out.println();
                continue;
            }

            // Only the one chain starting at the control page is walked for an index.
            btreeControlPage index = (
                btreeControlPage)cacheManager.
                getCacheManager().
                getPage(
                indexCat.getFirstPageId(), new btreeControlPageFactory());
            out.println("    Start: " + formatPageId( index.getPageId()));
            allPages += checkNextChain(index, context);
        }
        indexCat.close();

        addMessage("SUBTOTAL of INDEXES: " + indexCount + "    pages: " +
                   allPages);
        return allPages;
    }

    // FLH pages, one per database file.
    private int checkFlhPages() throws dbexcpException {
        int allPages = 0;
        int fileCount = 0;

        dpagePageFactory context = new dpagePageFactory();
        // Each database file known to the file manager contributes one chain, walked from its FLH
        // page.
        collxnIEnumerator flhPages = fileManager.getFileManager().getFiles();
        while (flhPages.hasMoreElements()) {
            fileCount++;
            int fileId = ( (fileDatabaseFile)flhPages.nextElement()).getFileId();
            // the FLH page is page 2 of each file.
            int flhPageId = (fileId << 27) + 2;

            spmgrFlhPage first = (
                spmgrFlhPage)cacheManager.
                getCacheManager().
                getPage(
                flhPageId, new spmgrFlhPageFactory());

            // Prints the file's base page id, which is the file id shifted left by 27.
            out.println("FLHPage for file(" + (fileId << 27) + "): " +
                        formatPageId( first.getPageId()));
            allPages += checkNextChain(first, context);

        }

        addMessage("SUBTOTAL of FLH:   pages: " + allPages);
        // For example, 2 files whose chains count 5 pages in all give 5 + 2*2 + (2-1) = 10.
        return allPages + fileCount * 2 + (fileCount - 1);

    }

    // SCB.
    private int checkScbPage() throws dbexcpException {
        int allPages = 0;
        dpagePageFactory context = new dpagePageFactory();
        // Page id 3 is read as the SCB page. Its own chain is walked first, then the catalog trees
        // whose root ids it holds.
        syscatScbPage scb = (syscatScbPage)cacheManager.
            getCacheManager().
            getPage(3, new syscatScbPageFactory());

        out.println("SCBPage: " + formatPageId( scb.getPageId()));
        allPages += checkNextChain(scb, context);

        // now do the catalog entries.
        allPages += checkSyscatPages(scb);
        // The subtotal includes both the SCB chain and every catalog chain.
        addMessage("SUBTOTAL of SCB:   pages: " + allPages);
        return allPages;
    }

    // Syscat.
    private int checkSyscatPages(syscatScbPage scb) throws dbexcpException {
        out.println("SYSCAT:");

        int allPages = 0;
        btreeCatalog catalog = new btreeCatalog();

        // Catalog slots 1 to 33 are read from the SCB page; slot 0 is not read.
        for (int i = 1; i < 34; i++) {
            // catalog root pages...
            int catrootid = scb.getCatalogRootPageId(i);

            btreeControlPage rootControlPage = (btreeControlPage)cacheManager.
                getCacheManager().
                getPage(catrootid, new btreeControlPageFactory());

            // The page after the control page is taken as the tree's root node. The chain walk
            // starts there, so the control page itself is not passed to checkNextChain.
            dpageChainedPage rootPage = rootControlPage.
                getNextPage(new btreeNodePageFactory());

            // countPages scans the whole tree and counts its entries, which is why the figure is
            // printed as rows rather than pages.
            int total = countPages(catrootid);

            out.println("  [" + i + "]: " +
                        formatPageId( rootControlPage.getPageId()) +
                        "    rows: " + total + "    root: " +
                        formatPageId( rootPage.getPageId()));

            out.println("        pages: " + rootControlPage.getPageCount() +
                        "    leaf pages: " + rootControlPage.getLeafPageCount());

            allPages += checkNextChain(rootPage, new dpagePageFactory());
            out.flush();

            // Released only after the walk and the counts have been read from it.
            rootControlPage.release();

        }

        return allPages;
    }

    /**
     * Prints the same three chains as checkTables for the table whose control page is tableId. The
     * catalog scan only finds the name to print; the walk uses tableId directly, and nothing is
     * added to messages or returned.
     */
    private void checkTable(int tableId) throws dbexcpException {

        out.println("[CHECKING TABLE " + tableId + "]");
        int allPages = 0;
        int tableCount = 0;
        dpagePageFactory context = new dpagePageFactory();
        syscatTableCatalog tableCat = new syscatTableCatalog();
        tableCat.open();
        while (tableCat.next()) {
            if (tableCat.getFirstPageId() == tableId) {
                break;
            }
        }

        out.println("table: " + tableCat.getSchemaName() +
        "/" + tableCat.getTableName() + "  firstPage: " +
            formatPageId(tableCat.getFirstPageId()));

        tableCat.close();

        tableControlPage table = (tableControlPage)cacheManager.
            getCacheManager().
            getPage(tableId, new tableControlPageFactory());

        out.println("    Start: " + formatPageId( table.getPageId()) +
            "    rows: " + table.getRowCount());
        allPages += checkNextChain(table, context);

        // table extend pages.
        int pageId = table.getExtendPageId();
        if (pageId != 0) {
            out.println("    Extend Page Start: " + formatPageId(pageId));
            dpageChainedPage extendPage = (dpageChainedPage)cacheManager.
                getCacheManager().
                getPage(pageId, context);
            allPages += checkNextChain(extendPage, context);
        }

        // large object pages
        pageId = table.getLobPageId();
        if (pageId != 0) {
            out.println("    Lob Page Start: " + formatPageId(pageId));
            dpageChainedPage lobPage = (dpageChainedPage)cacheManager.
                getCacheManager().
                getPage(pageId, context);
            allPages += checkNextChain(lobPage, context);
        }

        out.flush();
    }

    /**
     * Check page chain validation, and count page numbers.
     */
    private int checkNextChain(dpageChainedPage p, cacheIPageFactory factory) throws
            dbexcpException {
        int total = 0;
        out.print("    next:\n");

        collxnIntToIntHashtable hash = null;
        // The loop-detection table is sized to twice the page count a control page reports, or
        // 10000 for any other start page. The size affects capacity only.
        if (p instanceof tableControlPage) {
            hash = new collxnIntToIntHashtable(2 * ( (tableControlPage)p).getPageCount());
        }
        else if (p instanceof btreeControlPage) {
            hash = new collxnIntToIntHashtable(2 *
                                               ( (btreeControlPage)p).getPageCount());
        }
        else {
            hash = new collxnIntToIntHashtable(10000);
        }

        // Chains are treated as circular: the walk stops once the next page is the start page
        // again.
        int startPageId = p.getPageId();

        try {
            out.print("\n        ");

            while (p != null) {
                int pageId = p.getPageId();

                // The reference is counted before anything else. From the sixth reference to one
                // page the walk stops at once, returning the pages counted so far and skipping the
                // backward check.
                if (!recordPageRef(pageId)) {
                    out.println("ERROR... skip");
                    return total;
                }

                StringBuffer buffer = new StringBuffer(20);
                buffer.append(formatPageId(pageId));

                // version page.
                if ( (controlPageId != 0) &&
                    ( p.getPageType() == 10)) {
                    buffer.
                        append("(r:" +
                               ( (tableVersionPage)p).getRecordCount());
                    if ( ( (tableVersionPage)p).getExtendStart() != 0) {
                        buffer.
                            append(" e:" + ( (tableVersionPage)p).getExtendStart() + "-" +
                                   ( (tableVersionPage)p).getExtendEnd() + ")");
                    }
                    else {
                        buffer.append(")");
                    }
                    buffer.append(" ");
                    out.print(buffer.toString());
                }
                else {
                    // Other ids are padded with spaces and cut to 10 characters so that ten per
                    // line form columns.
                    buffer.append("          ");
                    out.print(buffer.substring(0, 10));
                }

                total++;
                dpageChainedPage curPage = p;
                // The current page is released only after its next link has been followed, because
                // the link is read from it.
                if (this.linkByPageId) {
                    p = (dpageChainedPage)readPage(curPage.getNextPageId(), factory);
                }
                else {
                    p = curPage.getNextPage(factory);
                }

                // release page.
                curPage.release();

                // This test comes before the loop test, so a proper circular chain ends without an
                // error.
                if ( p.getPageId() == startPageId) {
                    break;
                }

                if ( (total % 10) == 0) {
                    out.print("\n        ");
                }
                // make sure the page next link not back to same page...
                if (hash.get(pageId) != collxnIntToIntHashtable.NOT_FOUND) {
                    out.print("ERROR....  -- page chain looping");
                    break;
                }
                hash.put(pageId, pageId);
            }
            // release page
            p.release();

        }
        catch (dbexcpException ex) {
            // it may happen when traversing a page chain...
            out.println(ex);
        }
        out.println(" [END]\n    SubTotal Pages: " + total + "\n");

        // walk the backward chain; its page count must match the forward one.
        int backwardTotal = checkPrevChain( (dpageChainedPage)cacheManager.
                                     getCacheManager().
                                     getPage(startPageId, factory),
                                    factory);
        // For pages 5, 6, 7 linking back to 5, both walks count 3. If page 6's prev link pointed
        // elsewhere, the backward count would differ and the flag is set, but the forward count is
        // still returned.
        if (backwardTotal != total) {
            this.out.println(
                "***** Error: forward and backward page link not match, FCnt: " +
                total + "  BCnt: " + backwardTotal);

            this.hasLinkErrors = true;
        }
        return total;
    }

    // previous chain.
    private int checkPrevChain(dpageChainedPage p, cacheIPageFactory factory) throws
            dbexcpException {
        // Follows prev links the same way as the forward walk but never calls recordPageRef, so
        // each page is counted in the reference arrays once. The returned count is only compared
        // by checkNextChain.
        int total = 0;
        out.print("    prev:\n");

        collxnIntToIntHashtable hash = null;
        if (p instanceof tableControlPage) {
            hash = new collxnIntToIntHashtable(2 * ( (tableControlPage)p).getPageCount());
        }
        else if (p instanceof btreeControlPage) {
            hash = new collxnIntToIntHashtable(2 *
                ( (btreeControlPage)p).getPageCount());
        }
        else {
            hash = new collxnIntToIntHashtable(10000);
        }

        int startPageId = p.getPageId();

        try {
            out.print("\n        ");

            while (p != null) {
                int pageId = p.getPageId();

                StringBuffer buffer = new StringBuffer(20);
                buffer.append(formatPageId(pageId));
                buffer.append("          ");
                out.print(buffer.substring(0, 10));

                total++;
                dpageChainedPage curPage = p;
                if (this.linkByPageId) {
                    p = (dpageChainedPage)readPage(curPage.getPrevPageId(), factory);
                }
                else {
                    p = curPage.
                        getPrevPage(factory);
                }
                // release page.
                curPage.release();

                if ( p.getPageId() == startPageId) {
                    break;
                }

                if ( (total % 10) == 0) {
                    out.print("\n        ");
                }

                if (hash.get(pageId) !=
                    collxnIntToIntHashtable.NOT_FOUND) {
                    out.print("ERROR....  -- page chain looping");
                    break;
                }
                hash.put(pageId, pageId);
            }
            // release page
            p.release();

        }
        catch (dbexcpException ex) {
            // it may happen when traversing a page chain...
            out.println(ex);
        }
        out.println(" [END]\n    SubTotal Pages: " + total + "\n");
        return total;
    }

    private void addMessage(String msg) {
        messages.add(msg);
    }

    // counts a reference to the page; false once it is referenced more than 5 times.
    boolean recordPageRef(int pageId) {
        // Pages are grouped by file id, and a file gets its own array the first time one of its
        // pages is seen. fileIds and pageBitmaps grow together, so one index finds both.
        int fileId = getFileId(pageId);
        int idx;
        int[] bitmaps;

        if ( (idx = fileIds.indexOf(new Integer(fileId))) == -1) {
            bitmaps = new int[BITMAP_SIZE];
            pageBitmaps.add(bitmaps);
            fileIds.add(new Integer(fileId));
            idx = pageBitmaps.size() - 1;
        }
        else {
            bitmaps = (int[])pageBitmaps.get(idx);
        }

        // Tracks the highest page number per file so that reportErrors knows how far to scan.
        int pageNum = getPageNumber(pageId);
        if (pageNum > maxPageNums[idx]) {
            maxPageNums[idx] = pageNum;
        }

        // With the initial 1000000 entries, page number 1048575 grows n to 1200000. The old counts
        // are copied, and the new array must replace the old one in the list, or later calls would
        // count into the old array.
        if (pageNum >= bitmaps.length) {
            int n = bitmaps.length;
            while (n <= pageNum) {
                n += BITMAP_GROW_STEP;
            }
            int[] map = new int[n];

            System.arraycopy(bitmaps, 0, map, 0, bitmaps.length);
            bitmaps = map;

            // need reset new object to ArrayList...
            pageBitmaps.set(idx, bitmaps);
        }

        bitmaps[pageNum]++;
        // The count keeps rising past the limit. Returning false from the sixth reference on is
        // what stops a looping walk in checkNextChain.
        if (bitmaps[pageNum] > 5) {
            return false;
        }

        return true;
    }

    // counting.
    int countPages(int pageId) throws dbexcpException {
        // Counts the entries returned by a full scan of the tree whose control page is pageId,
        // then releases the scan's resources.
        btreeTree tree = new btreeTree(pageId);

        collxnIEnumerator rows = tree.scan(null);
        int count = 0;
        while (rows.hasMoreElements()) {
            rows.nextElement();
            count++;
        }
        rows.releaseResources();
        return count;
    }

    void initState() throws Exception {
        messages = new ArrayList();
        // Holds the highest page numbers of up to 64 files.
        maxPageNums = new int[256 / 4];
        pageBitmaps = new ArrayList();
        fileIds = new ArrayList();
        // Keeps the -d writer if connect already set one.
        openOutput();
    }

    // without -d, output goes to a closed writer and is discarded.
    void openOutput() throws Exception {

        // Runs only when no writer exists yet, so a console writer chosen by -d is kept.
        if (out == null) {
            // Picks the first of null, null0, null1 and so on that does not exist, so no existing
            // file is overwritten. The writer is closed and the file deleted at once; a
            // PrintWriter ignores later writes and only sets its error flag.
            String dupOutName = "null";
            File dupOutFile = new File(dupOutName);
            int idx = 0;
            while (dupOutFile.exists()) {
                dupOutFile = new File(dupOutName + idx++);
            }

            out = new PrintWriter(new FileWriter(dupOutFile));
            out.close();
            dupOutFile.delete();
        }

    }

    // report errors: pages not referenced exactly once.
    int reportErrors(boolean console) {
        // The summary messages go to the console only when console is true. The bad pages are
        // counted either way.
        Object[] msgArray = messages.toArray();
        if (console) {
            for (int i = 0; i < messages.size(); i++) {
                System.out.println(msgArray[i]);
            }
        }

        int[] bitmaps;
        Hashtable moreRefs = null, lessRefs = null;
        // Analysis mode collects bad page numbers into two tables, one for pages never reached and
        // one for pages reached more than once.
        if (analysisMode) {
            moreRefs = new Hashtable(BITMAP_SIZE);
            lessRefs = new Hashtable(BITMAP_SIZE);
        }

        int errors = 0;
        for (int idx = 0; idx < pageBitmaps.size(); idx++) {
            bitmaps = (int[])pageBitmaps.get(idx);
            int max = maxPageNums[idx];
            int fileId = ( (Integer)fileIds.get(idx)).intValue();

            if (console) {
                System.out.print("FileId " + String.valueOf(fileId) +
                    "   Max Page Num: " + max +
                    "    Missing or Dup Pages: ");
            }

            // Page numbers below 4 are never examined. Every page from 4 up to the file's highest
            // recorded number must have a count of exactly 1; "17[0]" marks a page never reached
            // and "17[2]" one reached twice.
            for (int i = 4; i <= max; i++) {
                if (bitmaps[i] != 1) {
                    if (console) {
                        System.out.print(i + "[" + bitmaps[i] + "]" + "  ");
                        // The error count runs across all files, so the line breaks follow the
                        // total, not each file's count.
                        if ( (errors % 10) == 0) {
                            System.out.println();
                        }
                    }
                    errors++;

                    if (analysisMode) {
                        if (bitmaps[i] == 0) {
                            lessRefs.put(new Integer(i), new Integer(i));
                        }
                        else {
                            moreRefs.put(new Integer(i), new Integer(i));
                        }
                    }
                }
            }

            if (console) {
                System.out.println("[END]");
            }
        }

        if (console) {
            if (errors == 0 && !this.hasLinkErrors) {
                System.out.println("\nDatabase " + dbName +
                                   " is consistent.\n");
            }
            else {
                System.out.println("\nDatabase " + dbName +
                    " is not consistent, total error pages: " + errors +
                    "\n");

                if (this.hasLinkErrors) {
                    System.out.
                        println("   Forward link doesn't match backward link, use -d for detail\n");
                }
            }
        }

        // A link mismatch adds one error, so the result is nonzero even when every count is 1.
        if (this.hasLinkErrors) {
            errors++;
        }

        // The link chains are written to out, so without -d they are discarded.
        if (analysisMode) {
            reportLinkAnomalies(lessRefs, moreRefs);
        }

        return errors;
    }

    private int getPageNumber(int pageId) {
        // Keeps the low 20 bits. For pageId 1048581 (file 1, page 5) it gives 5.
        return pageId & (0xFFFFFFFF >>> 12);
    }

    private int getFileId(int pageId) {
        // Arithmetic shift by 20. For pageId 1048581 it gives 1.
        return pageId >> 20;
    }

    private String formatPageId(int pageId) {
        // Ids in file 0 print as plain numbers, such as 300. Others print as file.page, so 1048581
        // prints as 1.5.
        if (getFileId(pageId) == 0) {
            return String.valueOf(pageId);
        }
        else {
            return (String.valueOf(getFileId(pageId)) + "." +
                    String.valueOf(getPageNumber(pageId)));
        }
    }

    private Connection connect(String[] argv) throws Exception {
        try {
            String userId, password;
            userId = "pbpublic";
            password = "pbpublic";
            String driverName = "com.taldevex.jdbc.jdbcUniversalDriver";
            String jdbcURL = "jdbc:pointbase:";

            int no_recovery = 0;
            int start_only = 0;

            // Walks read pages by id unless -p turns this off below.
            this.linkByPageId = true;
            if (argv.length < 1) {
                System.out.
                    println(
                    "Syntax: dumpDb dbname [-d] [-p controlPageId] [-userid userid] [-password password]");
                System.exit(1);
            }

            this.dbName = argv[0];

            // Options are matched case-insensitively, and arguments not starting with - and
            // unknown options are ignored. -p, -userid and -password take the next argument, so a
            // missing value ends with an exception passed back to main.
            for (int i = 1; i < argv.length; i++) {
                String opt = argv[i].toLowerCase();
                if (opt.startsWith("-")) {
                    if (opt.equals("-d")) {
                        this.out = new PrintWriter(System.out);
                    }
                    else if (opt.equals("-p")) {
                        i++;
                        controlPageId = Integer.parseInt(argv[i]);
                        this.linkByPageId = false;
                    }
                    else if (opt.equals("-norecovery")) {
                        no_recovery = 1;
                    }
                    else if (opt.equals("-start")) {
                        start_only = 1;
                    }
                    else if (opt.equals("-userid")) {
                        i++;
                        userId = argv[i];
                    }
                    else if (opt.equals("-password")) {
                        i++;
                        password = argv[i];
                    }
                    else if (opt.equals("-analysis")) {
                        this.analysisMode = true;
                    }
                }
            }

            // Done after parsing so that a -d writer is kept and any other run gets the discarding
            // writer.
            openOutput();

            String jdbcConnect = jdbcURL + dbName;

            Connection con;

            // With -norecovery or -start the database is opened in-process instead, with recovery
            // requested only when -norecovery is absent. A session is added for it, -start also
            // starts the checkpoint manager, and no connection is returned.
            if (no_recovery != 0 || start_only != 0) {
                databaseManager.openDatabase(dbName,
                                             false,
                                             no_recovery == 0);
                sessionManager.getSessionManager().addSession(dbName);
                if (start_only != 0) {
                    ckpointManager.getCkpointManager().start(true);
                }
                return null;
            }
            // Otherwise loads the JDBC driver class, connects with the default or given
            // credentials and turns auto-commit off.
            Class.forName(driverName);
            con = DriverManager.getConnection(jdbcConnect, userId, password);
            out.println("Connected");

            con.setAutoCommit(false);

            return con;
        }
        catch (Exception ex) {
            throw (ex);
        }

    }

    private cachePage readPage(int pageId, cacheIPageFactory f) throws
            dbexcpException {
        // Builds an empty page with the factory, fills it from the database file that holds pageId
        // and sets its state to 1. An IOException becomes a dbexcpException naming the page.
        cachePage page = f.makePage(pageId);
        try {
            sessionManager.getCurrentDatabase().
                getDatabaseFile(pageId).
                readPage(page);
            page.setState(1);
        }
        catch (IOException ex) {
            throw new dbexcpException(0,
                                      "IOException ON Page " + pageId, "ZZZ00",
                                      99999);
        }
        return page;
    }

    /**
     * Prints the over-referenced chains first, then the unreferenced ones. An exception while
     * walking stops the report with a message to out instead of reaching the caller.
     */
    private void reportLinkAnomalies(Hashtable lessRefs, Hashtable moreRefs) {
        try {
            if (moreRefs.size() != 0) {
                this.out.println("\nMore Referenced Page Links --");
                printLinkChains(moreRefs);
                this.out.flush();
            }

            if (lessRefs.size() != 0) {
                this.out.println("\nNon Referenced Page Links --");
                printLinkChains(lessRefs);
                this.out.flush();
            }

        }
        catch (dbexcpException ex) {
            this.out.println("Got exception: " + ex);
        }
    }

    /**
     * Prints each run of pages in refs that link to one another. It first walks back along prev
     * links to the start of the run, or to a page it has already passed, then walks forward printing ids and removing each one from
     * refs until the next link leaves the set or comes back to the start. A bracketed id marks a
     * link leaving the set; a parenthesised id marks a link back to the start.
     */
    private void printLinkChains(Hashtable refs) throws dbexcpException {
        dpageChainedPage p = null;
        dpagePageFactory factory = new dpagePageFactory();

        int startPageId;
        String startPageStr;

        // Each pass makes a fresh enumeration and takes any remaining entry. The forward walk
        // below removes each page it prints from refs, which is what lets this loop end.
        while (refs.elements().hasMoreElements()) {
            startPageId = ( (Integer)refs.elements().nextElement()).intValue();
            p = (dpageChainedPage)cacheManager.getCacheManager().getPage(startPageId,
                factory);
            startPageId = p.getPageId();

            // Records the pages passed on the way back, so a cycle of prev links that never
            // returns to the first page still stops.
            Hashtable walked = new Hashtable();
            do {
                if (refs.get(new Integer(p.getPrevPageId())) == null) {
                    startPageId = p.getPageId();
                    startPageStr = "[" + p.getPrevPageId() + "]";
                    p.release();
                    break;
                }
                else if (p.getPrevPageId() == startPageId ||
                         walked.get(new Integer(p.getPrevPageId())) != null) {
                    startPageStr = "(" + p.getPrevPageId() + ")";
                    p.release();
                    break;
                }

                int tmpPageId = p.getPrevPageId();
                walked.put(new Integer(p.getPageId()), p);
                p.release();
                p = (dpageChainedPage)cacheManager.getCacheManager().getPage(tmpPageId,
                    factory);
            } while (true);

            out.print("\nStart: " + startPageStr);

            p = (dpageChainedPage)cacheManager.getCacheManager().getPage(startPageId,
                factory);

            int count = 1;
            do {
                out.print(p.getPageId() + " ");
                count++;
                if (count > 15) {
                    out.print("\n       ");
                    count = 0;
                }
                refs.remove(new Integer(p.getPageId()));
                // The walk ends when the next link leaves the set and does not return to the
                // start; that next id is printed in brackets.
                if (refs.get(new Integer(p.getNextPageId())) == null && p.getNextPageId() != startPageId) {
                    // reached end.
                    out.print("[" + p.getNextPageId() + "]");
                    p.release();
                    break;
                }
                else if (p.getNextPageId() == startPageId) {
                    // reach start page.
                    p.release();
                    out.print("(" + p.getNextPageId() + ")");
                    break;
                }

                int tmpPageId = p.getNextPageId();
                p.release();
                p = (dpageChainedPage)cacheManager.getCacheManager().getPage(tmpPageId,
                    factory);
            } while (true);

        } // end elements.
    }

}
