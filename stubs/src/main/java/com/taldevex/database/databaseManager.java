/*
 * Stand-in for the database engine: it creates and deletes the databases, which are HSQLDB file
 * databases in the database home.
 */
package com.taldevex.database;

import com.taldevex.jdbc.jdbcUniversalDriver;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class databaseManager {

    /**
     * What a new database is given beside its administrator, the tools' default account.
     */
    private static final String[] creationStatements = {
        "SET FILES WRITE DELAY FALSE",
    };

    public static void createDatabase(String path) throws SQLException {
        Connection connection = DriverManager.getConnection("jdbc:hsqldb:file:" + path + ";shutdown=true",
                                                            jdbcUniversalDriver.toolsDefaultAccount,
                                                            jdbcUniversalDriver.toolsDefaultAccount);

        try {
            Statement statement = connection.createStatement();

            for (int i = 0; i < creationStatements.length; i++) {
                statement.execute(creationStatements[i]);
            }

            statement.close();
        } finally {
            connection.close();
        }
    }

    /**
     * Deletes the HSQLDB files of the database at path.
     */
    public static void deleteDatabaseFiles(String path) {
        String[] endings = {".properties", ".script", ".data", ".lobs", ".log", ".backup", ".lck"};

        for (int i = 0; i < endings.length; i++) {
            new File(path + endings[i]).delete();
        }
        new File(path + ".tmp").delete();
    }
}
