/*
 * Checks a B-tree index for consistency against its own page chain and its base table, and can
 * rebuild the index from a generated CREATE INDEX statement. An index is found by dotted name
 * through resolveIndex, or by control page through resolveTable, which also fills in the table
 * page and the index column specs. checkIndex walks the tree depth first in checkNode and records
 * entries per depth in the levels vectors. The page-chain, horizontal and row-pointer steps then
 * read only those vectors and the page cache, so checkNode must run first. Each problem is printed
 * and appended to errors, and an empty errors vector means the check passed.
 */
package com.taldevex.util;

import com.taldevex.btree.btreeNodePageFactory;
import com.taldevex.btree.btreeControlPageFactory;
import com.taldevex.btree.btreeControlPage;
import com.taldevex.btree.BtreeKey;
import com.taldevex.btree.BtreeNodePage;
import com.taldevex.buffer.FieldValue;
import com.taldevex.cache.cacheManager;
import com.taldevex.cindex.CreateIndexStatement;
import com.taldevex.ckpoint.ckpointManager;
import com.taldevex.collxn.collxnIEnumerator;
import com.taldevex.collxn.collxnVector;
import com.taldevex.compile.SqlCompiler;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.dpage.dpageChainedPage;
import com.taldevex.dpage.dpagePageFactory;
import com.taldevex.sql.sqlFamilyType;
import com.taldevex.syscat.CatalogLookup;
import com.taldevex.syscat.SystemDirectory;
import com.taldevex.syscat.SystemDirectoryPage;
import com.taldevex.syscat.TableEntry;
import com.taldevex.syscat.SchemaEntry;
import com.taldevex.syscat.IndexEntry;
import com.taldevex.syscat.ColumnEntry;
import com.taldevex.syscat.IndexColumnEntry;
import com.taldevex.table.TableReader;
import com.taldevex.table.Row;
import com.taldevex.table.RowPointer;
import com.taldevex.tools.toolsIRunInterface;
import com.taldevex.tools.toolsSQLUnloader;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility class to verify the consistency of a btree index.
 * <p>
 * The basic check includes <dl> 
 * <dd>Vertical consistency checking</dd>
 * <dd> Horizontal consistency checking</dd>
 * <dd> Page chain consistency checking</dd>
 * </dl>
 */
public class utilCheckIndex implements toolsIRunInterface {
    
    /**
     * Set by checkIndex before the tree walk; checkNode, checkHorizontalLinks, checkRowPointers
     * and printLevels all fetch pages through it, so they must run after checkIndex has assigned
     * it.
     */
    private cacheManager cache;
    private btreeNodePageFactory pageLoader = new btreeNodePageFactory();
    /**
     * Generic page factory used while following next-page links in checkPageChain, where a page in
     * the chain is read without being treated as a B-tree node.
     */
    private dpagePageFactory pageFactory = new dpagePageFactory();
    private PrintWriter out;
    /**
     * Current depth of the checkNode recursion and the index into levels; it is raised before
     * children are visited and restored in a finally block, so it is back to 0 when the walk ends.
     */
    private int level = 0;
	
	/**
	 * Comes from init or fix, or is opened by connect when parseArgs finds none; rebuildIndex
	 * commits on it.
	 */
	private Connection connection;
    
    private String tableName;
    /**
     * Zero means unresolved: resolveIndex and resolveTable both test it to decide whether a
     * catalog scan is still needed.
     */
    private int tableId;
    /**
     * Zero makes checkRowPointers return without checking rows.
     */
    private int tablePage;
    /**
     * Index columns placed by their key position in loadColumns; keyToString and the row
     * comparison in checkRowPointers index this array with the key field position.
     */
    private ColumnSpec columns[];
	
	private String schemaName;
    private int schemaId;
    
    private String indexName;
    private int indexRelId;
    /**
     * Zero means runChecks must first derive it from indexSpec through resolveIndex.
     */
    private int controlPageId;
    
    private boolean quoteNames;
        
    /**
     * One vector per tree depth, with index 0 holding the root page. A middle page adds one
     * TreeNode per key, and a leaf page adds one only for its first key. The first null slot marks
     * the end of the tree for every loop over levels. A tree deeper than 20 levels overruns the
     * array, and checkNode records the resulting exception as an error.
     */
    private collxnVector levels[] = new collxnVector[20];
    private collxnVector spareVector = new collxnVector(200);

    private String dbName;
    private boolean verbose = false;
    private boolean toStringKeys = false;

    /**
     * Any value above 1 adds the row-pointer step in checkIndex.
     */
    private int checkLevel = 1;

    /**
     * Dotted name of the form [schema.][table.]index, split by resolveIndex.
     */
    private String indexSpec;

    /**
     * Besides triggering rebuildIndex, it makes runChecks report success whatever the checks
     * found.
     */
    private boolean fixIndex =false;
	/**
	 * Skips all checking; runChecks only resolves names, so a rebuild can run when fixIndex is
	 * also set.
	 */
	private boolean forceCheck = false;
    private boolean checkAll = false;
    
	private String userId = "pbpublic";
	private String password = "pbpublic";

    private int Counts[] = new int[3];
    /**
     * Holds message strings, exception texts and, for in-page key order errors, an Integer page
     * id; its size alone decides the result of checkIndex.
     */
    private collxnVector errors = new collxnVector(10);
    /*
     * Counts[] index by following criteria:
     *    0 - Total number of middle pages
     *    1 - Total number of leaf pages
     *    2 - Total number of keys
     */

    public static void main(String[] argv) {
        // Any failure in parsing, connecting or checking, including the bare Exception thrown by
        // printUsage, ends up in the catch below.
        try {
            utilCheckIndex indexCheck = new utilCheckIndex();
            indexCheck.out = new PrintWriter(System.out);
            indexCheck.parseArgs(argv);
            
            if (indexCheck.checkAll){
                // With -all, each index in the catalog is checked by its own fresh checker, so no
                // levels, counts or errors carry over from one index to the next.
                collxnVector idx = new IndexEntry().getEntries(0);
                collxnIEnumerator entries = idx.elements();
                while (entries.hasMoreElements()){
                    IndexEntry iEntry = (IndexEntry) entries.nextElement();
                    
                    utilCheckIndex entryCheck = new utilCheckIndex();
                    entryCheck.controlPageId = iEntry.getControlPageId();
                    // Indexes of type 12 keep the default check level of 1; all others take the
                    // level given with -level.
                    if(iEntry.getIndexType() != 12)
                        entryCheck.checkLevel = indexCheck.checkLevel;
					    
                    // entryCheck has no writer, so ensureWriter gives it a closed one and its
                    // detail output is dropped; this single line on standard output is all that
                    // shows per index.
                    boolean ret = entryCheck.runChecks();
				    System.out.println ((ret? "OK           ":"** Failed -- ") + entryCheck.tableName +"."+ entryCheck.indexName + " (" + entryCheck.controlPageId + ").");
			    
                }
            }
		    else{

				// The single-index path closes the connection that parseArgs opened; the -all path
				// above leaves it open.
				indexCheck.runChecks();

				indexCheck.connection.close();
				indexCheck.out.flush();
			}

        } catch(Exception exc) {
            System.out.println(" Exception " +  exc);			
            exc.printStackTrace();          
        }        
    }

    /**
     * Checks the index whose control page is given, with full detail printed, and returns true
     * only if no errors were recorded.
     */
    public static boolean check(int indexPage, int level, PrintWriter theOut) throws Exception {
        utilCheckIndex indexCheck = new utilCheckIndex();
        boolean ret = true;
        indexCheck.controlPageId = indexPage;
        indexCheck.checkLevel = level;
        indexCheck.out = theOut;
        indexCheck.verbose = true;    
        ret = indexCheck.runChecks();
        indexCheck.out.flush();
        return ret;
    }

    /**
     * Resolves the named index, checks it and rebuilds it if the check fails, using the caller's
     * connection for the commit.
     */
    public static void fix(Connection con, String indexName) throws Exception {
        utilCheckIndex indexCheck = new utilCheckIndex();
        indexCheck.connection = con;
        indexCheck.indexSpec = indexName;
        indexCheck.fixIndex = true;    
        indexCheck.runChecks();
    }

    /**
     * Same as the page-based check, but the index is found by its dotted name before checking.
     */
    public static boolean check(String indexName, int level, PrintWriter theOut) throws Exception {
        utilCheckIndex indexCheck = new utilCheckIndex();
        boolean ret = true;
        indexCheck.indexSpec = indexName;
        indexCheck.checkLevel = level;
        indexCheck.out = theOut;
        indexCheck.verbose = true;    
        ret = indexCheck.runChecks();
        indexCheck.out.flush();
        return ret;
    }

    /**
     * Runs the configured checks after init has supplied the connection, writer and arguments;
     * exceptions are printed to the writer, not thrown.
     */
    public void go() {
        try {
            runChecks();
            out.flush();
        }catch (Exception exc){
            out.println(" Exception " + exc);						
        }
    }

    /**
     * Because connection is set before parseArgs runs, parseArgs does not open a connection of its
     * own.
     */
    public void init(Connection con, Reader is, PrintWriter out, Vector params) {
        try {
            connection = con;
            this.out = out;
            String[] tmpStr = new String[params.size()];
            parseArgs((String[]) params.toArray(tmpStr));
        } catch (Exception ex) {
            System.out.println(" Exception " + ex);
            throw new RuntimeException(ex.toString());
        }
    }
    
    /**
     * Drives a whole run. It resolves the control page if it is still unknown, checks unless
     * forced, and rebuilds when fixing is requested and the check failed or was forced.
     */
    boolean runChecks() throws Exception, SQLException {
        if (controlPageId == 0)
            resolveIndex();

        boolean ret = true;

        // A normal run prints levels only when verbose, and always prints the summary of counts
        // and errors.
        if (!forceCheck){
            ret = checkIndex(controlPageId, checkLevel);
            if (verbose)
                printLevels();

            printSummary();
        }else{
            // The forced path skips checking but still needs the table, index and schema names
            // that rebuildIndex passes to the unloader.
            resolveTable();
        }

        if ((fixIndex) && ((!ret) || (forceCheck))){
            rebuildIndex();
        }

        out.flush();
        // In fix mode the run reports success even when the index was found inconsistent, since
        // the rebuild replaced it.
        if (fixIndex)
            ret = true;

        return ret;
    }

    /**
     * Runs steps 1 to 4 in order. The vertical walk fills levels and Counts, and the page-chain,
     * horizontal and row checks read them, so this order must be kept.
     */
    boolean checkIndex(int indexControlId, int level) throws Exception, SQLException {
        ensureWriter();
        controlPageId = indexControlId;
        resolveTable();
        out.println("Checking index name: " + schemaName + "." 
               + tableName + "." + indexName + "  FirstPageId: " + controlPageId);
            
        try {
            cache = cacheManager.getCacheManager();
            
            // The control page is read first; the page that follows it in the chain is the one
            // walked as the top of the tree, with a null parent.
            btreeControlPage firstPage = (btreeControlPage) cache.getPage(controlPageId, new btreeControlPageFactory());       
            BtreeNodePage firstLeafPage = (BtreeNodePage) firstPage.getNextPage(new btreeNodePageFactory());
            
            try{
                if (verbose)
                    out.println(firstPage);
                // The vertical walk must come before checkPageChain, because the chain is compared
                // with the pages recorded in levels.
                this.checkNode(firstLeafPage, null);
                checkPageChain(firstPage);
            }finally{
                firstPage.release();
                firstLeafPage.release();
            }
            
            // Runs after both pages are released, and fetches each recorded page again from the
            // cache.
            checkHorizontalLinks();
            if (level > 1)
                checkRowPointers();
            
            // Exceptions caught inside the steps were already added to errors, so they also make
            // this false.
            return (errors.size() == 0);
        }catch (dbexcpException dbe){
            throw dbe.getSQLException();
        }
    }

    /*
     * Check node keys and linkage of this node to top.
     */
    void checkNode(BtreeNodePage compactNode, TreeNode parent) {
        // Only the top-level call, with no parent, prints the step heading; recursive calls for
        // children do not repeat it.
        if (parent == null)
			out.println("\n==  STEP 1: CHECKING BTREE VERTICAL CONSISTENCY ==");
		            
        printNodeHeader(compactNode);
    
        /*
         * Count leaf and middle pages.
         */
        boolean isLeaf = compactNode.isLeafPage();
        // Counts[0] and Counts[1] grow by one for each page visited, so a page reached twice
        // through bad child links is counted twice.
        if (isLeaf){
            Counts[1] ++;
        }else{
            Counts[0] ++;            
        }
    
        /*
         * Add the all the child address into the results vector and check
         * the order of the keys in this page
         */    
        collxnVector vec = levels[level];
        
        if (vec == null){
            vec = new collxnVector(100);
            levels[level] = vec;
        }

        // Marks where this page's entries start in the current depth's vector, so the child loop
        // below visits only the children of this page.
        int loc = vec.size();
        try {
            // An empty root means an empty tree and is accepted. An empty leaf that is also an end
            // page is recorded with a null key so later steps still see it. Any other empty page
            // is reported, and both its warning and error forms go into errors and fail the check.
            if (compactNode.getKeyCount() == 0){                
                if (compactNode.isRootPage()) {
                    return;
                }
                else if ((compactNode.isLeafPage()) && (compactNode.isEndPage())){
                    vec.addElement(new TreeNode(compactNode.getPageId(), 0, null, 0, parent));    
                    return;
                }else{
                    String msg = null;
                    
                    if (isLeaf)
                        msg = "**** WARNING FOUND ( PAGE CONTAINS NO KEYS ):\n" +
            		           "    Page: " + compactNode.getPageId();
                    else
                        msg = "**** ERROR FOUND ( PAGE CONTAINS NO KEYS ):\n" +
            		           "    Page: " + compactNode.getPageId();

                    this.out.println(msg);
					errors.addElement(msg);
                    return;
                }
            }
            
            BtreeKey lastKey = null, firstKey = null;
            int keyCount = 0;
            // For a middle page 7 with keys A, B, C pointing to children 11, 12, 13, the loop
            // appends (7,0,A,11), (7,1,B,12) and (7,2,C,13) to this depth's vector; a leaf page
            // appends only its first key.
            for (int i = 0; i < compactNode.getKeyCount(); i++){
                BtreeKey currKey = compactNode.getKey(i);
                if (verbose)
                    this.out.println(keyToString(currKey));

                if (firstKey == null)
                    firstKey = currKey;
    
                // Only a strictly smaller key after a larger one is an error, so equal
                // neighbouring keys pass.
                if ((lastKey != null) && (lastKey.compareTo(currKey) > 0 )){
                    // This error is stored as the page id rather than a message, so the summary
                    // lists just the number.
                    errors.addElement(new Integer(compactNode.getPageId()));
                    this.out.println("**** ERROR FOUND (LEFT KEY ORDERING ERROR IN PAGE):\n"+
                           "    Page: " + compactNode.getPageId() + "  Pos: " + i + "\n");
                }
                
                           
                /*
                 * middle pages add every key, leaf pages only their first key
                 */
                if ((!compactNode.isLeafPage()) || (i == 0))
                    vec.addElement(new TreeNode(compactNode.getPageId(), i, currKey, currKey.getChildPageId(), parent));
                    
                lastKey = currKey;
                keyCount++;
            }

            if (isLeaf) {
                Counts[2] += keyCount;
            }

            /*
             * Check ancestor key ordering
             */
            TreeNode parentNode = parent;
            // Walks up through every ancestor entry and checks that this page's last key is not
            // above the key that branches to it. A zero-field last key, which the horizontal step
            // prints as the high key, is exempt.
            while (parentNode != null){
                if ((lastKey.compareTo(parentNode.key) > 0) && (lastKey.getFieldCount() != 0)){
                    String msg = null;
                    // An ancestor entry with no parent is a key in the top page, and only a
                    // violation against such a key counts as an error; deeper ancestors give a
                    // warning that is printed only in verbose mode.
                    if (parentNode.parent == null){
                        msg = "**** ERROR FOUND ( LAST KEY BRANCHING ERROR ):\n"+
                               "    Page: " + compactNode.getPageId() + "\n" + 
                               "    Key in parent page: " + keyToString(parentNode.key) + "\n" +
					  		   "    This Key          : " + keyToString(lastKey) + "\n";
							   this.out.println(msg);
						errors.addElement(msg);
                    }else if (verbose)
                            this.out.println("WARNING ( LAST KEY BRANCHING WARNING ): " + 
				    		      "    Page: " + compactNode.getPageId() + "\n");
				}
                parentNode = parentNode.parent;
            }
                    
            // Looks up this page's own branch entry one depth up and requires this page's first
            // key to be no greater than the branch key.
            if (parent != null){
			    collxnVector parentLevel = levels[level - 1];
                int i = parentLevel.indexOf(parent);

                if (i >= 0){
                    parentNode = (TreeNode)parentLevel.elementAt(i);
                    
                    if (firstKey.compareTo(parentNode.key) > 0){
                        String msg = "**** ERROR FOUND ( FIRST KEY BRANCHING ERROR ):\n"+
                                   "    Page: " + compactNode.getPageId() + " Parent Page: "+ parent.pageId +"\n"+
					  		       "    Key in parent page: " + keyToString(parentNode.key) + "\n" +
					  		       "    This Key          : " + keyToString(firstKey) + "\n";
	                    out.println(msg);
				errors.addElement(msg);
                    }                                
                }
            }
            
            
            
            if (! isLeaf){
                // Children are recorded one depth down; the finally block restores the depth even
                // when a child fails.
                level++;
                /*
                 * Check children nodes
                 */
                try{
                    // The range runs from loc to the current size, so it covers only the entries
                    // this page just added. Deeper recursion writes to other depths' vectors and
                    // does not extend this one.
                    for (int i = loc; i < vec.size(); i++) {
                        TreeNode child = (TreeNode) vec.elementAt(i);
                        int childPageId = child.childPageId;
                        
                        BtreeNodePage childNode = (BtreeNodePage) cache.getPage(
                                          childPageId, new btreeNodePageFactory());
                        try {
                            checkNode(childNode, child);
                        }finally{
                            childNode.release();
                        }
                    }
                } finally{
                    level--;
                }
            }
        } catch(Exception e) {
            // Any failure while reading keys or child pages is recorded as an error and stops this
            // branch only; sibling pages are still visited by the caller.
            this.out.println(" Exception " +  e);			
            errors.addElement(" Exception " + e);
            e.printStackTrace();        
        }                
    }

    /*
     * Check the forward ordering of keys and the ordering of the children at 
     * different levels.
     */
    void checkHorizontalLinks(){
		// For each depth, compares the last key of each page with the first key of the next page
		// in the order the vertical walk recorded them.
		out.println("\n==  STEP 3: CHECKING BTREE HORIZONAL CONSISTENCY ==");
		        
        try {
            // This local variable shadows the depth field, so the field is not changed here.
            for(int level = 0; level < levels.length; level++){
                if (levels[level] == null)
                    break;
            
                BtreeKey lastKey = null;
                int lastPageId = 0;
                for (int i = 0; i < levels[level].size(); i++){
                    TreeNode node = (TreeNode) levels[level].elementAt(i);
            
                    // Middle pages add one entry per key, so consecutive entries with the same
                    // page id are skipped to visit each page once.
                    if (node.pageId == lastPageId)
                        continue;
                
                    lastPageId = node.pageId;                
                    BtreeNodePage thisNode = (BtreeNodePage) cache.getPage(node.pageId, new btreeNodePageFactory());
                    try {
                        // Reaching the empty end leaf stops the whole step, not just this depth.
                        if (thisNode.isLeafPage() && thisNode.isEndPage() && thisNode.getKeyCount() == 0)
                            return;
                    
                        if (lastKey != null){
                            BtreeKey currKey = thisNode.getKey(0);

                            // Across page boundaries the keys must strictly increase, unless the
                            // previous page ends in a zero-field key.
                            if ((lastKey.compareTo(currKey) >= 0) && (lastKey.getFieldCount() != 0)){

							    String msg = "**** ERROR FOUND ( FIRST KEY ORDERING ERROR WITH LAST KEY IN PREV PAGE ):\n" +
					  		                 "    Page: " + thisNode.getPageId() + "  Prev Page: " +((TreeNode) levels[level].elementAt(i - 1)).pageId +"\n" + 
					  		                 "    PrevKey : " + keyToString(lastKey) + "\n" + 
 					  		                 "    FirstKey: " + keyToString(currKey) + "\n";
							    this.out.println(msg);
							    errors.addElement(msg);
							}else if ((lastKey.getFieldCount() == 0) && (thisNode.isLeafPage())){
							    // A previous page ending in a zero-field high key may be followed
							    // by another page only at middle levels; at leaf level this is
							    // reported.
							    String msg = "**** ERROR FOUND ( FIRST KEY ORDERING ERROR WITH LAST KEY IN PREV PAGE ):\n" +
					  		                 "    Page: " + thisNode.getPageId() + "  Prev Page: " +((TreeNode) levels[level].elementAt(i - 1)).pageId +"\n" + 
					  		                 "    PrevKey : High Key" + "\n" + 
                                             "    FirstKey: " + keyToString(currKey) + "\n";
							    this.out.println(msg);
                                errors.addElement(msg);
							} 												                            
                        }

                        // The last key of this page becomes the comparison base for the next
                        // distinct page at the same depth.
                        lastKey = thisNode.getKey(thisNode.getKeyCount() - 1);
                    }finally{
                        thisNode.release();
                    }
                }
            }
        }catch (Exception e){
            // Unlike the other steps, an exception here is printed but not added to errors, so it
            // does not fail the check.
            this.out.println(" Exception " +  e);			
            e.printStackTrace();        
        }
    }
    
    /*
     * Check the consistency of the page chain and the Btree
     */
    void checkPageChain(btreeControlPage first) {
        // Lists the distinct pages depth by depth, top page first, and compares that list position
        // by position with the order found by following next-page links from the control page.
        this.out.println("\n==  STEP 2: CHECKING BTREE PAGE CHAIN CONSISTENCY ==");
		        
        try {
            // Both arrays grow in steps of 2000, and their unused tails stay zero, which marks
            // where the comparison stops.
            int[] treePages = new int[2000];
            int lastPageId = 0;
        
            int treePageCount = 0;
            for(int level = 0; level < levels.length; level++){
                if (levels[level] == null)
                    break;
            
                for (int i = 0; i < levels[level].size(); i++){ 
                    TreeNode node = (TreeNode) levels[level].elementAt(i);
                
                    if (node.pageId == lastPageId)
                        continue;
                    
                    lastPageId = node.pageId;
                
                    /*
                     * Add to vector
                     */
                    if (treePageCount + 1 >= treePages.length){
                        // The array is grown before it could fill, so the write below always has
                        // room and at least one zero slot stays at the end.
                        int[] arry = new int[treePages.length + 2000];
                        System.arraycopy(treePages, 0, arry, 0, treePages.length);
                        treePages = arry;
                    }

                    treePages[treePageCount++] = lastPageId;
                }
            }

            // Sized like treePages so that index i can be read in both arrays during the
            // comparison.
            int[] chainPages = new int[treePages.length];
            int pageId = first.getPageId();
            dpageChainedPage thisPage = (BtreeNodePage) first.getNextPage(new btreeNodePageFactory());
            int chainPageCount = 0;        
            // The chain is circular: it ends when the walk comes back to the control page, or two
            // pages past the tree's page count, where a chain that loops cannot match the tree.
            while ((thisPage.getPageId() != pageId) && (chainPageCount <= treePageCount + 1)) {
                if (chainPageCount + 1 >= chainPages.length){
                    int[] arry = new int[chainPages.length + 2000];
                    System.arraycopy(chainPages, 0, arry, 0, chainPages.length);
                    chainPages = arry;
                }

                // Example: a top page 3 with leaves 4 and 5, chained control, 3, 4, 5, control,
                // gives chainPages [3,4,5], which matches treePages [3,4,5].
                chainPages[chainPageCount++] = thisPage.getPageId();
                thisPage.release();
                thisPage = thisPage.getNextPage(pageFactory);
            }

            thisPage.release();
        
            // A chain of one page is a one-page tree and needs no comparison.
            if (chainPageCount == 1)
                return;
            else{
                for (int i = 0; i < chainPages.length; i++) {
                    // Both arrays are zero past their filled parts, so the loop ends at the first
                    // position where neither list has a page.
                    if ((chainPages[i] == 0) && (treePages[i] == 0))
                        break;
                    else if (chainPages[i] != treePages[i]){
                        String msg = "**** ERROR FOUND ( PAGE CHAIN OREDER NOT MATCH ):\n" +
                				     "    Page link : (" + chainPages[i-1] + "," + chainPages[i] +")  "+
                				     "    Btree link: (" + treePages[i-1]  + "," + treePages[i] + ")\n";
	                out.println(msg);
					errors.addElement(msg);
                    } 
                }
            }            

        }catch (Exception e){
            this.out.println(" Exception " +  e);			
            errors.addElement(" Exception " + e);
            e.printStackTrace();
        }
        
    }
    
    void checkRowPointers() {
        // Row checking needs a base table page; when none was resolved, the step is skipped.
        if (this.tablePage == 0)
            return;
		
        out.println("\n==  STEP 4: CHECKING ROW POINTER CONSISTENCY  ==");
        
        
        
        /*
         * Find leaf level 
         */
        int rowsInBtree = 0;
        // The leaf level is the deepest recorded depth, the slot just before the first null.
        int leafLevel = levels.length;
        for (int i = 0; i < levels.length; i++){
            if (levels[i] == null){
                leafLevel = i -1;
                break;
            }		    
        }
               
        // Collects every row pointer seen so far to detect duplicates, with its capacity set to
        // the total number of leaf keys; each lookup scans the whole vector.
        collxnVector vec = new collxnVector(Counts[2]);

        int rowsInTable = 0;

        try {
            Row row = new Row();
            for (int i = 0; i < columns.length; i++){
                row.addColumn(columns[i].columnId);
            }

            // The table row count is read once and compared at the end with the number of leaf
            // keys visited.
            TableReader table = new TableReader(this.tablePage);
            rowsInTable = table.getRowCount();
            // Each leaf page has exactly one entry at this depth, since leaves add only their
            // first key, so each leaf page is read once.
            for (int j = 0; j < levels[leafLevel].size(); j++) {
                TreeNode node = (TreeNode) levels[leafLevel].elementAt(j);
        
                BtreeNodePage btree = (BtreeNodePage) cache.getPage(node.pageId, new btreeNodePageFactory());            
                for (int i = 0; i < btree.getKeyCount(); i++) {
		    rowsInBtree++;
                    BtreeKey currKey = btree.getKey(i);
                    // The last field of each leaf key is taken as the row pointer, and the fields
                    // before it are the index column values.
                    RowPointer rp = new RowPointer(currKey.getField(
                                   currKey.getFieldCount() - 1));
                  	
                    boolean found = false;
                    try {
                        found = table.fetchRow(rp, row);
                    }catch (Exception exc) {
                        // A failed fetch only prints here; found stays false, so the not-found
                        // error below is what is recorded.
                        out.println("**** Exception getting row: " + rp.getPageId() + ":" +rp.getSlot());
                    }

		    
                    if (!found) {
                        String msg = "**** ERROR FOUND ( ROW POINTER NOT FOUND IN TABLE ):\n" +
           		                     "    Page: " + btree.getPageId() + "    Slot: " + i +
					    	         "    RP  : " + rp.getPageId() + ":" + rp.getSlot() + "\n";					    	
					    out.println(msg);
						errors.addElement(msg);
                    } 

                    // Every key field of a found row must equal the row's value of the same index column.
                    for (int k = 0; found && k < columns.length; k++){
                        if (currKey.getField(k).compareTo(row.getValue(columns[k].columnId)) != 0){
                            String msg = "**** ERROR FOUND ( KEY VALUE NOT MATCH IN TABLE ):\n" +
           		                         "    Page: " + btree.getPageId() + "    Slot: " + i + "    KeyPos: " + k +
    					       	         "    RP  : " + rp.getPageId() + ":" + rp.getSlot() + "\n";
			                out.println(msg);
							errors.addElement(msg);
                        }
                    }
                    
                    
                    
                    // The pointer is added after the test, so the second occurrence of a pointer
                    // and every later one are reported.
                    if (vec.indexOf(rp) != -1) { 
			            
                        String msg = "**** ERROR FOUND ( DUPLICATE ROW POINTER IN BTREE ):\n" +
           		                     "    Page: " + btree.getPageId() + "    Slot: " + i +
			    	                 "    RP  : " + rp.getPageId() + ":" + rp.getSlot() + "\n";
						out.println(msg);
						errors.addElement(msg);
                    }
                    vec.addElement(rp);
                    
                    
		    
	        }
                
                btree.release();                
            }
			
            table.close();
            
        }catch (Exception e){
            out.println(" Exception " +  e);			
            errors.addElement(" Exception " + e);
            e.printStackTrace();
        }
        
		// Rows reached through the tree must equal the table's row count; the counts are compared
		// even when the scan above ended early on an exception.
		if (rowsInBtree != rowsInTable){
            String msg = "**** ERROR FOUND ( NUMBER OF ROWS NOT MATCH IN TABLE ):\n" +
           		         "    Rows in btree  : " + rowsInBtree + 
 					     "    Rows in table  : " + rowsInTable + "\n";
			out.println(msg);
			errors.addElement(msg);
        }
        
	out.println("    Total Row checked: " + rowsInBtree);

    }
    
    /**
     * Prints each distinct page at each depth with all its keys, using the same skip of repeated
     * page ids as the other steps.
     */
    void printLevels(){
		out.println("\n==  STEP 5: PRINTING BTREE BY LEVEL  ==");
		
        try {
            for (int i = 0; i < levels.length; i++){
                if (levels[i] == null)
                    break;

                out.println("Level " + i);
            
                BtreeKey lastKey = null;
                int lastPageId = 0;
                for (int j = 0; j < levels[i].size(); j++){
                    TreeNode node = (TreeNode) levels[i].elementAt(j);
            
                    if (node.pageId == lastPageId)
                        continue;

                    lastPageId = node.pageId;                
                    BtreeNodePage thisNode = (BtreeNodePage) cache.getPage(node.pageId, new btreeNodePageFactory());
                
                    out.println("Page " + node.pageId);
                    for (int k = 0; k < thisNode.getKeyCount(); k++){                    
                        BtreeKey currKey = thisNode.getKey(k);
				        out.println("PAGE: " + thisNode.getPageId() + "  Pos: " + k + "  " + keyToString(currKey));
                    }
                    thisNode.release();
                }
            }
        }catch (Exception e){
            out.println(" Exception " +  e);			
            e.printStackTrace();        
        }    
    }

    /**
     * Prints page linkage and flags only in verbose mode, to help locate the pages named in error
     * messages.
     */
    void printNodeHeader(BtreeNodePage node){
        if (! verbose)
            return;
        
        String header = "\nPageId=" + node.getPageId() +
                        " nxt=" + node.getNextPageId()+                  
                        " prv=" + node.getPrevPageId() +
                        " #keys=" + node.getKeyCount() +
                        " RootPage=" + node.isRootPage() +						
                        " LeafPage=" + node.isLeafPage()+
                        " EndPage=" + node.isEndPage();
        out.println(header + "\n");        
    }

    /**
     * Prints the counts from the vertical walk, then either every entry in errors or the
     * consistency message.
     */
    void printSummary(){
        out.println("\n==  Summary: ==");
        out.println("         middle pages: " + Counts[0]);
        out.println("         leaf   pages: " + Counts[1]);
        out.println("         total   keys: " + Counts[2]);

        if (errors.size() != 0){
            out.println("  == Errors: ==");
            for (int i = 0; i < errors.size(); i++){
				out.println("    " + errors.elementAt(i));		    	
		    }
        }
		else {
			out.println("\nBtree is consistent.\n");
		}
    }
    
    /**
     * Without -tostring, the key's own toString is used. With it, fields are joined with "|":
     * character columns are trimmed strings and the others use their display form. The last field,
     * the row pointer, always uses its display form. For example, fields " AB ", 7 and a row
     * pointer give "AB|7|" followed by the pointer's display text. An empty key gives null.
     */
    String keyToString(BtreeKey key) throws dbexcpException {
        String retVal = null;
        collxnVector keyvec = key.getFields();
        if (!toStringKeys)
            retVal = key.toString();
        else {
            if (keyvec.size() > 0){
                if (columns[0].isCharacter)
                    retVal = ((FieldValue)keyvec.elementAt(0)).getString().trim();
                else
                    retVal = ((FieldValue)keyvec.elementAt(0)).getDisplayString();
                    
                int i = 1;
                for (; i < keyvec.size() - 1; i++) {
                    if (columns[i].isCharacter)
                        retVal = retVal + "|" + ((FieldValue)keyvec.elementAt(i)).getString().trim();
                    else
                        retVal = retVal + "|" + ((FieldValue)keyvec.elementAt(i)).getDisplayString();                
                }
                // After the loop, i is the last field index, so the row pointer is printed without
                // looking up a column spec.
                retVal = retVal + "|" + ((FieldValue)keyvec.elementAt(i)).getDisplayString();
            }
        }        

        return retVal;
    }    

    /**
     * Sets controlPageId, tableId, tablePage, schemaId and indexRelId from the catalog, and throws
     * SQLException if the table or index cannot be found.
     */
    private void resolveIndex() throws SQLException {
        // Resolve index
        StringTokenizer st = new StringTokenizer(indexSpec, ".");      
        // The cases fall through on purpose. Three parts fill schema, table and index; two fill
        // table and index; one fills only the index. With more than three parts, no name is set.
        switch (st.countTokens()) {
            case 3:
                schemaName = st.nextToken().toUpperCase();
            case 2:
                tableName = st.nextToken().toUpperCase();
            case 1:
                indexName = st.nextToken().toUpperCase();
                break;
        }
                
        try {
            TableEntry tableEntry = new TableEntry();
            // Names are upper-cased before lookup, and the table scan below compares with
            // String.equals, so names stored in another case are not matched.
            if (schemaName != null) {
                tableEntry = CatalogLookup.findTable(schemaName, tableName);
                if (tableEntry == null)
                    throw new SQLException("Table, " + schemaName + 
                        "." + tableName + ", Not Found");
                else 
                    tableId = tableEntry.getId();
            }else if (tableName != null) {
                
                // Without a schema, the first table in the catalog with a matching name is used,
                // whichever schema it belongs to.
                collxnVector tables = tableEntry.getEntries(0);
                collxnIEnumerator entries = tables.elements();
                while (entries.hasMoreElements()) {
                    tableEntry = (TableEntry)entries.nextElement();
                    if (tableEntry.getName().equals(tableName)){
                        tableId = tableEntry.getId();
                        break;
                    }else
                        continue;
                }

                if (tableId == 0) {
                    throw new SQLException("Table, " + schemaName + 
                        "." + tableName + ", Not Found");
                }
            }
            
            // With a known table the index is looked up within that table. Otherwise the first
            // index in the catalog with a matching name is taken, along with its table.
            if (tableId != 0){
                tablePage = tableEntry.getTablePage();
        
                IndexEntry idxEntry = CatalogLookup.findIndex(tableId, indexName);
                if (idxEntry != null) {
                    schemaId = idxEntry.getSchemaId();
                    controlPageId = idxEntry.getControlPageId();
                    indexRelId = idxEntry.getId();
                } else {
                    throw new SQLException("Index, " + schemaName + 
                        "." + tableName + "." + indexName + ", Not Found");
                }
            }else{
                collxnVector indexes = new IndexEntry().getEntries(0);
                collxnIEnumerator entries = indexes.elements();
                while (entries.hasMoreElements()) {
                    IndexEntry idxEntry = (IndexEntry)entries.nextElement();
                    if (idxEntry.getName().equals(indexName)) {
                        schemaId = idxEntry.getSchemaId();
                        tableId = idxEntry.getTableId();
                        controlPageId = idxEntry.getControlPageId();
                        indexRelId = idxEntry.getId();
                        break;
                    }
                }

                if (controlPageId == 0) {
                    throw new SQLException("Index, " + schemaName + 
                        "." + tableName + "." + indexName + ", Not Found");
                }

            }
        }catch (dbexcpException dbe){
            throw dbe.getSQLException();
        }
    }
    
    /**
     * Fills in index and table details that are still missing, loads the index column specs, and
     * in fix mode looks up the schema name needed for the rebuild DDL.
     */
    private void resolveTable() throws SQLException {    
        
        boolean systemIndex = false;
        try {
            // Used when the index was given by control page: the catalog is scanned for the index
            // whose control page matches.
            if (tableId == 0) {
                collxnVector indexes = new IndexEntry().getEntries(0);
                collxnIEnumerator entries = indexes.elements();
                while (entries.hasMoreElements()) {
                    IndexEntry idxEntry = (IndexEntry)entries.nextElement();
                    if (idxEntry.getControlPageId() == controlPageId) {
                        indexName = idxEntry.getName();
                        tableId = idxEntry.getTableId();
                        indexRelId = idxEntry.getId();
                        break;
                    }
                }

                if (tableId == 0) {
                    // System Index? 
				    SystemDirectoryPage idPage = SystemDirectory.getDirectoryPage();
				    // Slots 1 to 33 of the system directory page are compared with the control
				    // page. The loop does not break, so the last matching slot names the index.
				    for (int i = 1; i < 34; i++){
				        if (controlPageId == idPage.getIndexControlPage(i)){
				            systemIndex = true;
							tableName = "System";
				            schemaName = "Pointbase";
				            indexName = Integer.toString(i);
				        }
				    }
				    idPage.release();
                }

                // A system index leaves tableId at zero without failing. Then tablePage stays zero
                // unless some table entry has id 0, and checkRowPointers skips the row step.
                if ((tableId == 0) && (! systemIndex)){
                    throw new SQLException("Index, control page number " + controlPageId +
                        ", Not Found");
                }
            }
            
            if (this.tablePage == 0){
                collxnVector tables = new TableEntry().getEntries(0);
                collxnIEnumerator entries = tables.elements();
                while (entries.hasMoreElements()) {
                    TableEntry tEntry = (TableEntry)entries.nextElement();
                    if (tEntry.getId() == tableId){
                        tableName = tEntry.getName();
                        tablePage = tEntry.getTablePage();
                        schemaId = tEntry.getSchemaId();
                        break;
                    }
                }
            }            

            // Runs on every call, after tableId and indexRelId are settled, since both select the
            // column entries.
            loadColumns();
            
            // The schema name is needed only by rebuildIndex, so the schema scan runs only in fix
            // mode.
            if (fixIndex){
                collxnVector schemas = new SchemaEntry().getEntries(0);
                collxnIEnumerator entries = schemas.elements();
                while (entries.hasMoreElements()) {
                    SchemaEntry sEntry = (SchemaEntry)entries.nextElement();
                    if (sEntry.getId() == schemaId){
                        schemaName = sEntry.getName();
                        break;
                    }
                }            
            }

        }catch (dbexcpException dbe){
            throw dbe.getSQLException();
        }
    }

    /**
     * Joins the table's columns with the index's column entries. Each index column goes to the
     * array slot given by its position, so positions must lie between 0 and the index column count
     * minus one.
     */
    private void loadColumns() throws dbexcpException {
        ColumnEntry colFilter = new ColumnEntry();
        colFilter.setTableId(tableId);
        collxnVector cols = colFilter.getEntries(1); 

        IndexColumnEntry indexColumnFilter = new IndexColumnEntry();
        indexColumnFilter.setTableId(tableId);
        indexColumnFilter.setIndexId(indexRelId);
        collxnVector indexColumns = indexColumnFilter.getEntries(2);
        collxnIEnumerator entries = indexColumns.elements();
        columns = new ColumnSpec[indexColumns.size()];
        while (entries.hasMoreElements()) {
            IndexColumnEntry indexColEntry = (IndexColumnEntry)entries.nextElement();
            for (int i = 0; i < cols.size(); i++){
                ColumnEntry colEntry = (ColumnEntry) cols.elementAt(i);
                if (colEntry.getId() == indexColEntry.getColumnId()){
                    // The second flag is what keyToString reads as isCharacter; the third is true
                    // when the sort order value is non-zero.
                    columns[indexColEntry.getPosition()] = new ColumnSpec(indexColEntry.getColumnId(),
				            sqlFamilyType.getFamily(colEntry.getSqlType()) == 1, indexColEntry.getSortOrder() != 0);
				    break;
                }
            }
        }
    }

    /**
     * Regenerates the index DDL from the catalog, compiles and runs it as a create-index
     * statement, then commits and forces a checkpoint. It needs the schema, table and index names
     * and a connection to be set.
     */
    private void rebuildIndex() throws Exception {
        out.println("\n==  FIXING BTREE :  ==");
        
        toolsSQLUnloader unloader = new toolsSQLUnloader(false);
        unloader.setUpPreparedStatements(this.connection);

        // The last argument is true only when the catalog gives index type 2 for this index.
        String ddl = unloader.unloadIndexCreate(null, null, 
            this.schemaName, this.tableName, this.indexName, indexRelId, CatalogLookup.findIndex(tableId, indexName).getIndexType() == 2);

        // Everything from the last semicolon on is dropped, since the text is compiled as a single
        // statement; DDL with no semicolon makes substring throw.
        int endpos = ddl.lastIndexOf(';');

        String indexSQL = ddl.substring(0, endpos);
        out.println("        Recreating index using the following sql: " + indexSQL);

        CreateIndexStatement createIndexStmt = (CreateIndexStatement) new SqlCompiler(indexSQL).compile();
        createIndexStmt.prepare();
        createIndexStmt.execute();

        // The connection runs with auto-commit off, so the explicit commit is needed before the
        // checkpoint.
        connection.commit();
        ckpointManager.getCkpointManager().checkpoint(true);

        out.println("        Recreating index done.");
    }

    /**
     * The first argument is the database name. Options are matched without regard to case, and
     * each option that takes a value consumes the next argument. For example, "db1 -n s.t.ix
     * -level 2" sets dbName to db1, indexSpec to "s.t.ix" with case kept, and checkLevel to 2.
     */
    private void parseArgs(String argv[]) throws Exception {
         try {
            // printUsage throws, so an empty argument list stops here before argv[0] is read.
            if (argv.length < 1)
                printUsage();
            
            dbName = argv[0]; 
            int i = 1;
            while (i < argv.length){
                String arg = argv[i].toLowerCase();
                if (arg.startsWith("-")) {
                    if (arg.equals("-n")) {
                        indexSpec = argv[++i];
                    }else if (arg.equals("-p")){
                        controlPageId = Integer.valueOf(argv[++i]).intValue();
                    }else if (arg.equals("-all")){
                        checkAll = true;
				    }else if (arg.equals("-d")) {
                         verbose = true;
                     } else if (arg.equals("-tostring")) {
                         toStringKeys = true;
                     } else if (arg.equals("-level")) {
                         checkLevel = Integer.valueOf(argv[++i]).intValue();
                     } else if (arg.equals("-fix")) {
                         fixIndex = true;
                     } else if (arg.equals("-force")) {
                         forceCheck = true;
                     } else if (arg.equals("-userid")) {
                         userId = argv[++i];
                     } else if (arg.equals("-password")) {
                         password = argv[++i];
                     } else
                         printUsage();

                         // Moves past the option itself; options with a value have already moved
                         // past the value with ++i.
                         ++i;
                } else
                    if (++i < argv.length)
                     printUsage();
            }
            
            // One of -all, -p or -n is required; otherwise the usage text is printed and parsing
            // fails.
            if ((! checkAll) && (controlPageId == 0) && (indexSpec == null))
                printUsage();
            
            // Callers that pass a connection through init or fix skip opening a new one.
            if (connection == null)
                connect();
         } catch(Exception exc) {
            throw exc;
        }        
    }
    
    /**
     * Loads the driver class by name so DriverManager can find it, then connects to a URL built
     * from dbName with the parsed user id and password.
     */
    void connect() throws Exception {
        String jdbcDriverClass="com.taldevex.jdbc.jdbcUniversalDriver";
        String url = "jdbc:pointbase:" + dbName;
        Class.forName(jdbcDriverClass);
        connection = DriverManager.getConnection(url, userId, password);
        out.println("Connected");
        // Auto-commit is turned off, so the index rebuild only takes effect when rebuildIndex
        // commits.
        connection.setAutoCommit(false);
    }

    /**
     * Gives a checker with no writer one that writes to a closed in-memory buffer. PrintWriter
     * never throws on write, so everything printed afterwards is silently dropped.
     */
    void ensureWriter() throws Exception {
        if (out == null){
            ByteArrayOutputStream discarded = new ByteArrayOutputStream(10);
            out = new PrintWriter(discarded);
            out.close();                
        }    
    }

    /**
     * Prints the syntax to standard output, then throws a bare Exception to abort argument
     * parsing; main catches it and prints it.
     */
    private void printUsage() throws Exception {
        System.out.println(
            "Syntax: com.taldevex.util.utilCheckIndex dbname " + 
            "{-n [schemaName.][tableName.]indexName | -p controlPageId} " +  
            "[-d] [-toString] [-level n] [-userid userid] [-password password]\n" +
            "          dbname            : name of database\n" +
		    "          -all              : check all indexes\n" +			    
            "          -n name           : name of index \n" +
            "          -p controlPageId  : control page number of index\n" +
            "          -d                : print detail infomation\n" +
            "          -toString         : output keys as string\n" +
            "          -level n          : checking level\n" +
            "                              n : 1 - btree checking only\n" +
            "                                  2 - btree checking and table row checking" + 
			"          -userid userName    : name of user\n" +
			"          -password password: password\n");

       throw new Exception();      
    }
}
