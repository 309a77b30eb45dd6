/*
 * Reads command-line options into the public fields of a toolsRestore object and passes that
 * object to a new DatabaseRestorer, whose restore method does the work. Options come in pairs, and
 * an odd count, an unknown option or a missing -url prints usage and exits with status 1, as does
 * an SQLException from the restore.
 */
package com.taldevex.tools;

import com.taldevex.restore.DatabaseRestorer;

import java.io.PrintStream;
import java.sql.SQLException;

/**
 * The restore program: restores a database from its backup folder (and log backups) with
 * DatabaseRestorer.
 * Options: -url -user -password -backupdir -logdir -numlogs (-1, the default, for all log backups).
 */
public class toolsRestore {

    public String m_Url;
    public String m_User;
    public String m_Password;
    public String m_BackupDir;
    public String m_LogDir;
    public int m_NumLogs = -1;
    /**
     * Defaults to standard output; main never changes it.
     */
    public PrintStream m_Out = System.out;

    public static void main(String[] args) {
        toolsRestore restore = new toolsRestore();
        // An odd count marks usage, but the loop still reads the complete pairs; with three
        // arguments the first pair is read, the last is ignored, and usage is printed.
        boolean usage = args.length % 2 != 0;

        for (int i = 0; i + 1 < args.length; i += 2) {
            // Option names match in any case, so -URL works; values keep their case.
            String option = args[i].toLowerCase();
            String value = args[i + 1];

            // A non-numeric -numlogs value throws NumberFormatException out of main instead of
            // printing usage.
            if (option.equals("-url")) restore.m_Url = value;
            else if (option.equals("-user")) restore.m_User = value;
            else if (option.equals("-password")) restore.m_Password = value;
            else if (option.equals("-backupdir")) restore.m_BackupDir = value;
            else if (option.equals("-logdir")) restore.m_LogDir = value;
            else if (option.equals("-numlogs")) restore.m_NumLogs = Integer.parseInt(value);
            else usage = true;
        }

        // Only -url is required; options not given leave their fields null.
        if (usage || restore.m_Url == null) {
            System.err.println("Usage: toolsRestore -url <database url> [-user <user>] [-password <password>]" +
                               " [-backupdir <folder>] [-logdir <folder>] [-numlogs <count, -1 for all>]");
            System.exit(1);
        }

        try {
            new DatabaseRestorer(restore).restore();
        } catch (SQLException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
