/*
 * Stand-in for the database engine: its backups. The main plays the engine's part of a full backup:
 * it checkpoints the database (HSQLDB closes it again when no connection has it open), writes the
 * descriptor <db>$0.rfd and hands it with the database's files to the backup plug-in, which copies
 * them into the backup folder.
 * Usage: backupManager <db> [<backup folder>] (default: the folder "backup" in the database home).
 */
package com.taldevex.backup;

import com.taldevex.ckpoint.ckpointManager;
import com.taldevex.database.databaseManager;
import com.taldevex.dbexcp.dbexcpException;
import com.taldevex.file.fileNameFilter;
import com.taldevex.file.fileUtil;
import com.taldevex.jdbc.jdbcUniversalDriver;
import com.taldevex.session.sessionManager;
import com.taldevex.tools.toolsBackup;
import com.taldevex.tools.toolsBackupDefault;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class backupManager {

    private static backupManager instance = new backupManager();

    private boolean rollforwardBackup = true;

    public static backupManager getBackupManager() {
        return instance;
    }

    /**
     * The name of descriptor n of the current database: 0 the full backup, 1.. the log backups.
     */
    public static String getRFDName(int n) throws dbexcpException {
        return sessionManager.getCurrentDatabase().getName() + "$" + n + ".rfd";
    }

    public void copyFile(File from, File to, int bufferSize) throws IOException {
        InputStream in = new FileInputStream(from);

        try {
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[bufferSize];

            try {
                for (int n; (n = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * No log backups are taken after this (the database was restored from a backup).
     */
    public void disableRollforwardBackup() {
        rollforwardBackup = false;
    }

    public static void main(String[] args) {
        if (args.length < 1 || args.length > 2) {
            System.err.println("Usage: backupManager <database> [<backup folder>]");
            System.exit(1);
        }
        try {
            backup(args[0], args.length > 1 ? args[1] : null);
            System.out.println("Backup of database " + args[0] + " completed.");
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    /**
     * A full backup of database db into folder (null: the plug-in's default).
     */
    public static void backup(String db, String folder) throws Exception {
        databaseManager.openDatabase(db, false, false);
        ckpointManager.getCkpointManager().checkpoint(true);

        File home = new File(jdbcUniversalDriver.databasePath(db)).getAbsoluteFile().getParentFile();
        File[] files = fileUtil.listFiles(home, new fileNameFilter(db, "dbn"));
        String[] paths = new String[files.length + 1];

        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        File rfd = new File(home, getRFDName(0));
        OutputStream out = new FileOutputStream(rfd);

        try {
            // a full backup with no wal files (first 1, last 0): HSQLDB's log is one of the files
            new backupDescriptor((int) (System.currentTimeMillis() / 1000), 0, 1, 0, 0).write(out);
            out.close();
            paths[files.length] = rfd.getPath();

            toolsBackup plugin = new toolsBackupDefault();
            plugin.copyDatabaseFiles(paths, folder);
        } finally {
            out.close();
            rfd.delete();
        }
    }
}
