/*
 * Supplies the English progress and error messages of the database restore as {key, text} rows,
 * which ResourceBundle.getBundle finds by this class's fully qualified name.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the restore (restore.DatabaseRestorer).
 */
public class resourceBackup extends ListResourceBundle {
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * None of these texts has a {n} placeholder. Several are fragments with a leading or trailing
     * space, such as MSG_Found, MSG_LogBackups, MSG_Restoring and MSG_ErrorNotFound. Trimming
     * those spaces would run the words together wherever a fragment is joined to other text.
     */
    static final Object[][] contents = {
	    { "MSG_RestoreDirectory", "Restore directory: " },
	    { "MSG_BackupDirectory", "Backup directory: " },
	    { "MSG_LogDirectory", "Log directory: " },
	    { "MSG_Found", "Found " },
	    { "MSG_LogBackups", " log backups" },
	    { "MSG_Restoring", " restoring " },
	    { "MSG_DeleteDBFiles", "Deleting the database files" },
	    { "MSG_RestoreDBBackup", "Restoring the database backup" },
	    { "MSG_RestoreLogBackups", "Restoring the log backups" },
	    { "MSG_RestoreLogBackup1", "Applying log backup " },
	    { "MSG_Recovery", "Recovering the database" },
	    { "MSG_RestoreCompleted", "Restore completed." },
	    { "MSG_ErrorDirectoryNotFound", "The backup or log directory does not exist" },
	    { "MSG_ErrorNotFound", " not found" },
	    { "MSG_ErrorGetInputStream", " cannot be opened for reading" },
	    { "MSG_ErrorWrongLogBackup", "The log backup does not belong to the database backup: " }
	};
}
