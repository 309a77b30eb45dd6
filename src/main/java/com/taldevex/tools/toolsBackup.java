package com.taldevex.tools;

/**
 * A backup plug-in: the engine hands it the files of a database to copy when it backs the
 * database up.
 *
 * @see com.taldevex.tools.toolsBackupDefault
 */
public interface toolsBackup {

    /**
     * Copy the given database files (full paths) into destination, or into a default folder when
     * destination is null.
     */
    public void copyDatabaseFiles(String[] files, String destination) throws Exception;
}
