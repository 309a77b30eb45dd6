/*
 * Exercises database restore end to end on embedded databases, each in a fresh temporary home. One
 * test backs up, changes the rows, restores, and checks that the backed-up state returns; it then
 * expects a second backup into the same folder to throw. The other test writes a log backup file
 * by hand whose page record is cut short, and expects restore to fail with SQLException. Both set
 * the database.home system property before loading the embedded driver, so each database is
 * created under its own temporary directory.
 */
package com.taldevex.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.taldevex.backup.backupDescriptor;
import com.taldevex.backup.backupManager;
import com.taldevex.tools.toolsConstants;
import com.taldevex.tools.toolsRestore;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.Test;

public class BackupRestoreTest {

    /**
     * Opens a new connection on every call and closes it in finally. SQL that does not begin with
     * lowercase "select" is executed and yields null. A select returns column 1 of its first row,
     * so the query must produce at least one row.
     */
    static String run(String url, String sql) throws Exception {
        Connection con = DriverManager.getConnection(url, "PBPUBLIC", "PBPUBLIC");
        try {
            if (!sql.startsWith("select")) {
                con.createStatement().execute(sql);
                return null;
            }
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            return rs.getString(1);
        } finally {
            con.close();
        }
    }

    @Test
    public void restoreBringsBackTheBackupAndASecondBackupIsRefused() throws Exception {
        File home = Files.createTempDirectory("db").toFile();
        System.setProperty("database.home", home.getPath());
        Class.forName(toolsConstants.embeddedDriverClass);
        // The name "bk" replaces "sample" in the embedded URL; the same name is passed to
        // backupManager.backup below.
        String url = toolsConstants.embeddedUrl.replace("sample", "bk");

        run(url + ";CREATE=TRUE", "create table t (id int, name varchar(9))");
        run(url, "insert into t values (1, 'kept')");
        // The backup is taken while (1, 'kept') is the only row, so the update and insert that
        // follow are what the restore must undo.
        backupManager.backup("bk", null);
        run(url, "update t set name = 'changed'");
        run(url, "insert into t values (2, 'new')");

        toolsRestore restore = new toolsRestore();
        restore.m_Url = url;
        restore.m_Out = null;
        restore.m_LogDir = Files.createTempDirectory("logs").toString();
        new DatabaseRestorer(restore).restore();
        // After restore there is one row named 'kept', giving "1 kept". Without restore the names
        // would be 'changed' and 'new', giving "2 new".
        assertEquals("1 kept", run(url, "select count(*) || ' ' || max(name) from t"));

        // The folder already holds this database's first backup, and the test requires a second
        // backup into it to throw.
        try {
            backupManager.backup("bk", null);
            fail("a second backup into the same folder was taken");
        } catch (Exception expected) {
        }
    }

    @Test
    public void restoreFailsOnALogBackupWhosePageIsCutShort() throws Exception {
        File home = Files.createTempDirectory("db").toFile();
        System.setProperty("database.home", home.getPath());
        Class.forName(toolsConstants.embeddedDriverClass);
        String url = toolsConstants.embeddedUrl.replace("sample", "lg");
        run(url + ";CREATE=TRUE", "create table t (id int)");
        backupManager.backup("lg", null);

        // The full backup's descriptor is read only to take its backup id, so the hand-written log
        // backup carries the same id.
        backupDescriptor full = new backupDescriptor();
        FileInputStream in = new FileInputStream(new File(home, "backup/lg$0.rfd"));
        full.read(0, in, null);
        in.close();
        File logs = Files.createTempDirectory("logs").toFile();
        DataOutputStream log = new DataOutputStream(new FileOutputStream(new File(logs, "lg$1.rfd")));
        new backupDescriptor(full.getBackupId(), 1, 1, 0, 0).write(log);
        // Only three ints, 12 bytes in all, follow the descriptor before the file is closed.
        log.writeInt(0);
        log.writeInt(4096);
        log.writeInt(1);   // the page's first bytes only: the file ends inside its record
        log.close();

        toolsRestore restore = new toolsRestore();
        restore.m_Url = url;
        restore.m_Out = null;
        restore.m_LogDir = logs.getPath();
        // Only SQLException counts as expected; any other exception type, or a normal return,
        // fails the test.
        try {
            new DatabaseRestorer(restore).restore();
            fail("a log backup cut short inside a page was restored");
        } catch (SQLException expected) {
        }
    }
}
