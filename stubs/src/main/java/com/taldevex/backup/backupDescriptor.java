/*
 * Stand-in for the database engine: the descriptor of a backup, file <db>$<n>.rfd (n = 0 for the
 * full backup, 1.. for the log backups taken after it). It holds the id of the full backup, the
 * backup number, the first and last wal files it holds and the start locator of its log.
 */
package com.taldevex.backup;

import com.taldevex.dbexcp.dbexcpException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class backupDescriptor {

    private int backupId;
    private int backupNumber;
    private int firstWal;
    private int lastWal;
    private long startLocator;

    public backupDescriptor() {
    }

    public backupDescriptor(int backupId, int backupNumber, int firstWal, int lastWal, long startLocator) {
        this.backupId = backupId;
        this.backupNumber = backupNumber;
        this.firstWal = firstWal;
        this.lastWal = lastWal;
        this.startLocator = startLocator;
    }

    /**
     * Reads the descriptor from in, after skipping offset bytes; in is left just after it.
     */
    public void read(int offset, InputStream in, Object session) throws dbexcpException {
        try {
            DataInputStream data = new DataInputStream(in);

            data.skipBytes(offset);
            backupId = data.readInt();
            backupNumber = data.readInt();
            firstWal = data.readInt();
            lastWal = data.readInt();
            startLocator = data.readLong();
        } catch (IOException e) {
            throw new dbexcpException(75000, "reading the backup descriptor failed: " + e.getMessage());
        }
    }

    public void write(OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);

        data.writeInt(backupId);
        data.writeInt(backupNumber);
        data.writeInt(firstWal);
        data.writeInt(lastWal);
        data.writeLong(startLocator);
        data.flush();
    }

    public int getBackupId() {
        return backupId;
    }

    public int getBackupNumber() {
        return backupNumber;
    }

    public int getFirstWal() {
        return firstWal;
    }

    public int getLastWal() {
        return lastWal;
    }

    public long getStartLocator() {
        return startLocator;
    }
}
