package com.taldevex.restore;

import com.taldevex.backup.backupManager;
import com.taldevex.backup.backupDescriptor;
import com.taldevex.cache.cacheManager;
import com.taldevex.cache.cachePage;
import com.taldevex.database.databaseManager;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.dbga.dbgaDefaults;
import com.taldevex.dbga.dbgaMain;
import com.taldevex.dpage.dpageZeroFactory;
import com.taldevex.dpage.dpageZero;
import com.taldevex.file.fileUtil;
import com.taldevex.file.fileDatabaseFile;
import com.taldevex.file.fileNameFilter;
import com.taldevex.file.fileHandle;
import com.taldevex.file.fileRecoveryState;
import com.taldevex.i18n.i18nManager;
import com.taldevex.recovery.recoveryRunner;
import com.taldevex.session.sessionContext;
import com.taldevex.session.sessionManager;
import com.taldevex.syscat.syscatPrivileges;
import com.taldevex.syscat.syscatHeaderAccess;
import com.taldevex.syscat.syscatHeader;
import com.taldevex.tools.toolsRestore;
import com.taldevex.transxn.transxnCommit;
import com.taldevex.transxn.transxnManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DatabaseRestorer {

    private String url;
    private String user;
    private String password;
    private String backupDir;
    private String logDir;
    private int logBackupCount;
    private PrintStream out;
    private boolean dbExists = false;
    private String dbName;

    private String restoreDir;
    private int backupId;
    private backupDescriptor backups[];

    private boolean restoreIsBackupDir = false;
    private boolean restoreIsLogDir = false;
    private int highestLogNumber = 0;

    // Resource Bundle
    private String resourceBundleName =  "com.taldevex.resource.resourceBackup";

	/**
	 * Creates the <code>DatabaseRestorer</code> object.   
	 * DatabaseRestorer handles basic attributes for restoring a PointBase database.  
	 *	
	 * @param restore - <b>toolsRestore</b> object
	 */
    public DatabaseRestorer(toolsRestore restore) {
	
		this.url = restore.m_Url;
		this.user = restore.m_User;
		this.password = restore.m_Password;
		this.backupDir = restore.m_BackupDir;
		this.logDir = restore.m_LogDir;
		this.logBackupCount = restore.m_NumLogs;
		this.out = restore.m_Out;

		// Missing credentials fall back to PBPUBLIC for the existence check.
		if (this.user == null) {
			this.user = "PBPUBLIC";
		}
	
		if (this.password == null) {
			this.password = "PBPUBLIC";
		}
    } //constructor

	/**
	 * Restores the database by calling methods in the
	 * proper order.
	 * @exception <b>SQLException</b> on all defined errors 
	 */
    public void restore() throws SQLException {
		
	// The order matters: every backup is validated before any existing database files are deleted,
	// and files are copied before the database is opened and logs are applied.
	try {      
	    //determine database name
	    parseUrl();

	    //check directories for presence of backups
	    validateDirectories();

	    //see if db exists in home dir (url)
	    if (!this.restoreIsBackupDir) {
		detectRunningDatabase();
	    }

	    //just some status messages
	    if (out != null) {
		out.println();
		out.println(i18nManager.getString(resourceBundleName, "MSG_RestoreDirectory") + this.restoreDir);
		out.println(i18nManager.getString(resourceBundleName, "MSG_BackupDirectory") + this.backupDir);
		if (!this.backupDir.equals(this.logDir)) {
		    out.println(i18nManager.getString(resourceBundleName, "MSG_LogDirectory") + this.logDir);
		}
		out.println(i18nManager.getString(resourceBundleName, "MSG_Found") + this.highestLogNumber +
			i18nManager.getString(resourceBundleName, "MSG_LogBackups") + "," + i18nManager.getString(resourceBundleName, "MSG_Restoring") +
			this.logBackupCount + i18nManager.getString(resourceBundleName, "MSG_LogBackups"));
		out.println();
	    }

	    //delete associated db files
	    if (this.dbExists) {
		if (out != null) {
		    out.println(i18nManager.getString(resourceBundleName, "MSG_DeleteDBFiles"));
		}
		deleteDatabase();
	    }
       
	    //copy over the db backups
	    if (out != null) {
		out.println(i18nManager.getString(resourceBundleName, "MSG_RestoreDBBackup"));
	    }
	    copyDatabaseBackups();
	
	    //copy over the log backups
	    if (this.logBackupCount != 0) {
		if (out != null) {
		    out.println(i18nManager.getString(resourceBundleName, "MSG_RestoreLogBackups"));
		}
		copyLogBackups();
	    }

	    //open the restored database
	    databaseManager.openDatabase(dbName, false, false);
	    sessionManager.getSessionManager().addSession(dbName);

	    //apply the backups
	    restoreLogBackups();

	    //recover db
	    if (out != null) {
		out.println(i18nManager.getString(resourceBundleName, "MSG_Recovery"));
	    }
	    // The recovering flag is set only for the duration of recover().
	    fileRecoveryState.getInstance().setRecovering(true);
	    try {
		recoveryRunner.getInstance().recover();
	    }
	    finally { fileRecoveryState.getInstance().setRecovering(false); }

	    //start a transaction
	    transxnManager.getTxnManager().startTransaction();

	    //don't attempt rollforward backups
	    backupManager.getBackupManager().disableRollforwardBackup();

	    //commit changes
	    new transxnCommit().execute();

	    //set start locator from last backup
	    if (this.backups[this.logBackupCount].getStartLocator() != 0) {
		syscatHeader dbHeader = syscatHeaderAccess.getHeader();
		try {
		    if (dbHeader.getStartLocator() < this.backups[this.logBackupCount].getStartLocator()) {
			dbHeader.setStartLocator(this.backups[this.logBackupCount].getStartLocator());
		    }
		}
		finally { dbHeader.release(); }	// free the lock on the header
		
		cacheManager.getCacheManager().forceWrite(dbHeader);
	    }
	    //flush everything
	    cacheManager.getCacheManager().writeAllBuffersAndCheckpoint();

	    //delete session
	    sessionManager.getSessionManager().deleteSession();

	    //done
	    if (out != null) {
		out.println(i18nManager.getString(resourceBundleName, "MSG_RestoreCompleted"));
	    }
	} 
	catch (dbexcpException dbe) {
	    // Internal exceptions reach the caller as SQLException.
	    throw dbe.getSQLException();
	}
    }

	/**
	 * Restores the log backups using an iterative approach.
	 * @exception <b>dbexcpException</b> on all defined errors 
	 */
    private void restoreLogBackups() throws dbexcpException {
	for (int i = 1; i <= this.logBackupCount; i++) {
	    if (out != null) {
		out.println(i18nManager.getString(resourceBundleName, "MSG_RestoreLogBackup1") + i);
	    }
	    applyLogBackup(i);
	}
    } //restoreLogBackups

    //applyLogBackup(int backupNo)
	/**
	 * Applies the current log.
	 * @param backupNo - int log backup number
	 * @exception <b>dbexcpException</b> on all defined errors 
	 */
    private void applyLogBackup(int backupNo) throws dbexcpException {
	String rfdName = backupManager.getRFDName(backupNo);
	File rfd;
	BufferedInputStream bis = null;

	try {
	    rfd = new File(this.logDir, rfdName);
	    bis = new BufferedInputStream(fileUtil.openInputStream(rfd));
	} 
	catch (IOException e) {
	    String[] parms = new String[1];
	    parms[0] = rfdName + i18nManager.getString(resourceBundleName, "MSG_ErrorGetInputStream");
	    throw new dbexcpException(75000, parms);
	}
	
	//skip the backup header
	backupDescriptor log = new backupDescriptor();
	log.read(0, bis, null);
	DataInputStream dis = new DataInputStream(bis);

	try {
	    byte bytes[] = null;

	    while (true) {
		try {      //is it at EOF?
		    // Each record opens with an int that is read only to detect the end of the file and is
		    // then discarded. Only an EOF at this point ends the loop; an EOF inside a record
		    // surfaces as an IOException.
		    dis.readInt();
		} 
		catch (EOFException e) {
		    break;
		}
				
		// Record layout after the probe int: a page size, then that many page bytes. The buffer is
		// reused while consecutive pages have the same size.
		int size = dis.readInt();

		if (bytes == null || bytes.length != size) {
		    bytes = new byte[size];
		}
		
		//read data page of that length
		dis.readFully(bytes);
		cachePage dataPage = new cachePage(bytes);

		//attempt to init database file
		initDatabaseFile(dataPage.getFileId());

		//write dataPage to file "in place"
		sessionManager.getCurrentDatabase().getDatabaseFile(dataPage.getFileId()).writePage(dataPage);
	    }
	} 
	catch (IOException e) {
	    String[] parms = new String[1];
	    parms[0] = "reading " + rfdName + " error";
	    throw new dbexcpException(75000, parms);
	}
	finally {
	    try { bis.close(); } catch (IOException ignore) {}
	}
	// Data pages are synced after each backup, so one backup's pages are written out before the
	// next backup is applied.
	cacheManager.getCacheManager().syncDataPages();
	
    } //applyLogBackup

	/**
	 * Copies a database backup(s).
	 * @exception <b>dbexcpException</b> on all defined errors 
	 */
    private void copyDatabaseBackups() throws dbexcpException {
	//copy over the database files and the backups[0] wals
	if (!this.restoreIsBackupDir) {
	    File backupFolder = new File(this.backupDir);
	    File files[] = null;
	    try {
	
	  		files = fileUtil.listFiles(backupFolder, new fileNameFilter(this.dbName, "dbn"));
	    } 
	    catch (IOException e) {
		throw new dbexcpException(25032, e.getMessage());
	    }
			
	    for (int i = 0; i < files.length; i++) {
		File file = new File(this.restoreDir, files[i].getName());
		try {
		    backupManager.getBackupManager().copyFile(files[i], file, 1024000);

		} 
	    	catch (IOException e){
		    throw new dbexcpException(25032, "copying " + file.getAbsolutePath() + " failed");
		}
	    }
    	
	    //copy over backups[0] wals
	    backupDescriptor log = this.backups[0];
	    for (int i = log.getFirstWal(); i <= log.getLastWal(); i++) {
		String walName = this.dbName + "$" + i + ".wal";
		File from = new File(this.backupDir, walName);
		File to = new File(this.restoreDir, walName);
			
		try {
		    backupManager.getBackupManager().copyFile(from, to, 1024000);
		} 
		catch (IOException e) {
		    throw new dbexcpException(25032, "copying " + to.getAbsolutePath() + " failed");
		}
	    }
	}
    } //copyDatabaseBackups

	/**
	 * Copys one or many log backups.
	 * @exception <b>dbexcpException</b> on all defined errors 
	 */
    private void copyLogBackups() throws dbexcpException {

	for (int i = 0; i < this.logBackupCount; i++) {
	    //copy over wal backups
	    backupDescriptor log = this.backups[i + 1];
	    for (int j = log.getFirstWal(); j <= log.getLastWal(); j++) {
		// Log backup wals are stored as db$backupNo$walNo.wal and are restored under the plain
		// name db$walNo.wal. For example, sample$2$7.wal becomes sample$7.wal.
		String walName = this.dbName + "$" + log.getBackupNumber() + "$" + j + ".wal";
		File from = new File(this.logDir, walName);
		String newWalName = this.dbName + "$" + j + ".wal";
		File to = new File(this.restoreDir, newWalName);
				
		try {
		    if (this.restoreIsLogDir) {
			//delete an empty leftover wal
			if (fileUtil.exists(to)) {
			    if (fileUtil.length(to) != 0) {
				throw new dbexcpException(25032, "copying " + to.getAbsolutePath() + " failed - file exists");
			    }
			    fileUtil.delete(to);
			}
					
			// When the restore dir is the log dir, the file is renamed rather than copied. An
			// existing empty target is deleted first; a non-empty one aborts the restore.
			if (!from.renameTo(to)) {
			    throw new dbexcpException(25032, "copying " + to.getAbsolutePath() + " failed");
			}
		    } 
		    else {
			backupManager.getBackupManager().copyFile(from, to, 1024000);
		    }
		} 
		catch (IOException e) {
		    throw new dbexcpException(25032, "copying " + to.getAbsolutePath() + " failed");
		}
	    }
	}
    } //copyLogBackups

	/**
	 * Validate the backup and log directories for integrity.
	 * @exception <b>dbexcpException</b> on all defined errors 
	 */
    private void validateDirectories() throws dbexcpException {
	//set defaults
	this.restoreDir = System.getProperty("database.home");
	
	// If System property not found look in the ini properties
	if ( this.restoreDir == null ) {
		this.restoreDir = System.getProperty("database.home".toLowerCase());
		if (this.restoreDir == null) 
			this.restoreDir = (String) dbgaMain.getTentativeIniProps(null).get("database.home");
		if (this.restoreDir == null)
			this.restoreDir = dbgaDefaults.cacheDatabaseHomeDefault;			
	}	

	// Defaults: backupDir is restoreDir/backup, and logDir is backupDir.
	if (this.backupDir == null) this.backupDir =
	    this.restoreDir + File.separator + "backup";
	if (this.logDir == null) this.logDir = this.backupDir;
	File backDir = new File(this.backupDir);
	File logDir = new File(this.logDir);

	//find the highest log backup number and set to default logBackupCount
	try {
	    //make sure backup & log dirs exist
	    if (!fileUtil.exists(backDir) || !fileUtil.exists(logDir)) {
		throw new dbexcpException(25032, i18nManager.getString(resourceBundleName, "MSG_ErrorDirectoryNotFound"));
	    }

	    //set flag to skip copying the database backup when restoring in place
	    File rd = new File(this.restoreDir);
	    // Paths are compared case-insensitively on their absolute form.
	    if (rd.getAbsolutePath().equalsIgnoreCase(backDir.getAbsolutePath())) {
		this.restoreIsBackupDir = true;
	    }
	
	    //set flag to use more efficient log copying
	    if (rd.getAbsolutePath().equalsIgnoreCase(logDir.getAbsolutePath())) {
		this.restoreIsLogDir = true;
	    }

	    //set flag for highest log backup value / number of backups
	    String[] rfds = fileUtil.list(new File(this.logDir), new fileNameFilter(this.dbName, "rfd"));
	    for (int i = 0; i < rfds.length; i++) {
		//get the number
		String str = rfds[i].substring(rfds[i].indexOf('$') + 1, rfds[i].length() - 4);
		Integer num = new Integer(str);

		if (num.intValue() > this.highestLogNumber) {
		    this.highestLogNumber = num.intValue();
		}
	    }
	    // A count of -1 means restore every log backup found, up to the highest number. If no .rfd
	    // file exists, highestLogNumber stays 0 and the full backup alone is restored.
	    if (this.logBackupCount == -1) {
		this.logBackupCount = this.highestLogNumber;
	    }
		
	    //allocate backups array now that know log size
	    this.backups = new backupDescriptor[this.logBackupCount + 1];
	} 
    	catch (IOException e) {
	    throw new dbexcpException(25032, e.getMessage());
	}

	//validate database backups[0]
	validateDatabaseBackup();
	
	//validate log backups
	validateLogBackups();

    } //validateDirectories

	/**
	 * Validate the backup directory contains a complete backup.
	 * @exception <b>dbexcpException</b> on all defined errors 
	 */
    private void validateDatabaseBackup() throws dbexcpException {
	File dir = new File(this.backupDir);
	String rfdName = this.dbName + "$0.rfd";
	File rfd = new File(this.backupDir, rfdName);
	backupDescriptor log = null;

	try {
	    if (!fileUtil.exists(rfd)) {
		throw new dbexcpException(25032, rfdName + " not found");
	    }

	    String dbnName = this.dbName + ".dbn";
	    File dbn = new File(this.backupDir, dbnName);

	    if (!fileUtil.exists(dbn)) {
		throw new dbexcpException(25032, dbnName + i18nManager.getString(resourceBundleName, "MSG_ErrorNotFound"));
	    }

	    log = new backupDescriptor();
	    FileInputStream fis = fileUtil.openInputStream(rfd);
	    try {
		log.read(0, fis, null);
	    }
	    finally { fis.close(); }

	} 
	catch (IOException e) {
	    throw new dbexcpException(25032, e.getMessage());
	}

	//remember the id of the base db backup
	this.backupId = log.getBackupId();

	this.backups[0] = log;

	//check all wal backups are present
	String[] wals = null;
	try {
	    wals = fileUtil.list(dir, new fileNameFilter(this.dbName, "wal"));
	} 
	catch (IOException e) {
	    throw new dbexcpException(25032, e.getMessage());
	}
	
	// Every wal from firstWal to lastWal inclusive must be present before anything is deleted or
	// copied.
	for (int i = log.getFirstWal(); i <= log.getLastWal(); i++) {
	    boolean found = false;
	    String walName = this.dbName + "$" + i + ".wal";
	    
	    for (int j = 0; j < wals.length; j++) {
		if (wals[j].equals(walName)) {
		    found = true;
		    break;
		}
	    }
	    if (!found) {
		throw new dbexcpException(25032, walName + i18nManager.getString(resourceBundleName, "MSG_ErrorNotFound"));
	    }
	}
    } //validateDatabaseBackup

	/**
	 * Validate the log directory contains a complete backup.
	 * @exception <b>dbexcpException</b> on all defined errors 
	 */
    private void validateLogBackups() throws dbexcpException {
	String[] wals = null;
	File dir = new File(this.logDir);

	for (int i = 1; i <= this.logBackupCount; i++) {
	    String rfdName = this.dbName + "$" + i + ".rfd";
	    File rfd = new File(this.logDir, rfdName);
	    backupDescriptor log = null;

	    try {
		if (!fileUtil.exists(rfd)) {
		    throw new dbexcpException(25032, rfdName + i18nManager.getString(resourceBundleName, "MSG_ErrorNotFound"));
		}

		log = new backupDescriptor();
		FileInputStream fis = fileUtil.openInputStream(rfd);
		try {
		    log.read(0, fis, null);
		}
		finally { fis.close(); }
	    } 
	    catch (IOException e) {
		throw new dbexcpException(25032, e.getMessage());
	    }

	    //check log backup points to base db backup
	    if (log.getBackupId() != this.backupId) {
		throw new dbexcpException(25032, i18nManager.getString(resourceBundleName, "MSG_ErrorWrongLogBackup") + rfdName);
	    }
	    this.backups[i] = log;

	    //check all wal backups are present
	    try {
		wals = fileUtil.list(dir, new fileNameFilter(this.dbName, "wal"));
	    } 
	    catch (IOException e) {
		throw new dbexcpException(25032, e.getMessage());
	    }

	    for (int j = log.getFirstWal(); j <= log.getLastWal(); j++) {
		boolean found = false;
		String walName = this.dbName + "$" + i + "$" + j + ".wal";
		for (int k = 0; k < wals.length; k++) {
		    if (wals[k].equals(walName)) {
			found = true;
			break;
		    }
		}
				
		if (!found) {
		    throw new dbexcpException(25032, walName + i18nManager.getString(resourceBundleName, "MSG_ErrorNotFound"));
		}
	    }
	}
    } //validateLogBackups

	/**
	 * Parse the database URL.
	 * @exception <b>dbexcpException</b> on all defined errors 
	 */
    private void parseUrl() throws dbexcpException {

	//for "database="
	if (!this.url.toLowerCase().startsWith("jdbc:pointbase")) {
	    this.dbName = this.url;
	    this.url = "jdbc:pointbase:" + this.url;

		return;
	}

	//for "jdbc:pointbase:...."
	StringTokenizer st = new StringTokenizer(this.url, ",;", false);
	String url = st.nextToken();
	StringTokenizer colonTokens = new StringTokenizer(url, ":", false);
	colonTokens.nextToken();
	colonTokens.nextToken();
	
	if (colonTokens.hasMoreTokens()) {
	    String tmp = colonTokens.nextToken();

	    if ( tmp.startsWith("//")  ) {
		     tmp = tmp.substring(2,tmp.length());
		 		//for server has dbName concatenated
		 		StringTokenizer slashHack = null;
		 		if(tmp.indexOf('/') !=-1){
			 		slashHack = new StringTokenizer(tmp, "/", false);
			 		String domain = slashHack.nextToken();
			 		if(!(domain.equalsIgnoreCase("embedded"))){
						throw new dbexcpException(25032,"invalid url");
			 		}
			 		tmp =  slashHack.nextToken();
		 		}
	    }

	    if (tmp.equalsIgnoreCase("embedded")) {
		tmp = colonTokens.nextToken();
	    }

	    this.dbName = tmp.toLowerCase();
	}
	
	Hashtable urlProps = new Hashtable();
	
	while (st.hasMoreTokens()) {
	    String token = st.nextToken();
	    StringTokenizer stResolveToken = new StringTokenizer(token, "=", false);
	 
	    // Tokens that do not split into exactly a key and a value are ignored. Keys are lowercased
	    // and values are kept as given.
	    if (stResolveToken.countTokens() == 2) {
		String key = stResolveToken.nextToken();
		String value = stResolveToken.nextToken();
		urlProps.put(key.toLowerCase(), value);
	    }
	}    
	
	// The url properties are merged with the ini properties and pushed into the system properties
	// before the directories are resolved.
	dbgaMain.setThLocal( urlProps ); // set input url properties
	dbgaMain.mergeIniProps(); 
	dbgaMain.setProcessProps(); // set adjusted properties into System props
    } //parseUrl

	/**
	 * Delete the current database.
	 * @exception <b>dbexcpException</b> on all defined errors 
	 */
    private void deleteDatabase() throws dbexcpException {
	//close database...delete out files
	databaseManager.getDatabaseManager().getDatabase(dbName).closeDatabase();
	databaseManager.deleteDatabase(dbName);
    }
    
	/**
	 * Attempts to initialize the database file.
	 * @param fd - <b>int</b> file descriptor.
	 * @exception <b>dbexcpException</b> on all defined errors 
	 */
    private void initDatabaseFile(int fd) throws dbexcpException {
	try {
	    fileDatabaseFile writer = databaseManager.getDatabaseManager().getDatabase(this.dbName).getDatabaseFile(fd);

	    if (writer.length() == 0) {
	        dpageZero pageZero = (dpageZero)cacheManager.getCacheManager().getPageZero(new fileHandle(fd).getPageId(0), new dpageZeroFactory(), false);
	        pageZero.release();
	    }
	} 
	catch (IOException ex) {
	    throw new dbexcpException(25419, ex.getMessage());
	}
    }
    
    //detectRunningDB
    private void detectRunningDatabase() throws dbexcpException {
	Connection conn;
	
	try {
	    Class.forName("com.taldevex.jdbc.jdbcUniversalDriver");
	} 
	catch (ClassNotFoundException e) {
	    throw new dbexcpException(25032, e.getMessage());
	}
	
	try {
	    conn = DriverManager.getConnection(url, this.user, this.password);
	    // A successful connection means the database exists, and the connected user must be an
	    // administrator for the restore to go ahead.
	    this.dbExists = true;

	    try {
		//check the privileges of the connected user
		sessionContext session = sessionManager.getCurrentSession();

		if (!syscatPrivileges.isAdministrator(session.getUser(), session.getRole())) {
		    throw new dbexcpException(15088).getSQLException();
		}
	    } 
	    finally {
		conn.close();
	    }
	} 
	catch (SQLException e) {
	    // Error 50006 leaves dbExists false, and 90008 marks the database as existing. Any other
	    // SQL error aborts the restore.
	    int vendor = e.getErrorCode();

	    switch (vendor) {
		case 50006:
		    break;
		case 90008:
		    this.dbExists = true;
		    break;
		default:
		    //any other error -- die!
		    throw new dbexcpException(25032, e.getMessage());
	    }
	} 
	catch (Exception e) {
	    //assume the database exists
	    this.dbExists = true;
	}
    } //detectRunningDB
}
