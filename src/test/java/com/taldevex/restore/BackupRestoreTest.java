package com.taldevex.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.taldevex.backup.backupManager;
import com.taldevex.tools.toolsConstants;
import com.taldevex.tools.toolsRestore;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import org.junit.Test;

public class BackupRestoreTest {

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
        String url = toolsConstants.embeddedUrl.replace("sample", "bk");

        run(url + ";CREATE=TRUE", "create table t (id int, name varchar(9))");
        run(url, "insert into t values (1, 'kept')");
        backupManager.backup("bk", null);
        run(url, "update t set name = 'changed'");
        run(url, "insert into t values (2, 'new')");

        toolsRestore restore = new toolsRestore();
        restore.m_Url = url;
        restore.m_Out = null;
        restore.m_LogDir = Files.createTempDirectory("logs").toString();
        new DatabaseRestorer(restore).restore();
        assertEquals("1 kept", run(url, "select count(*) || ' ' || max(name) from t"));

        try {
            backupManager.backup("bk", null);
            fail("a second backup into the same folder was taken");
        } catch (Exception expected) {
        }
    }
}
