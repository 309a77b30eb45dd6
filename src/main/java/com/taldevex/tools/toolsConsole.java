package com.taldevex.tools;

import com.taldevex.dbga.dbgaMain;
import com.taldevex.i18n.i18nManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

/**
 * The Console: an SQL editor above the output of the statements run, a result window for the
 * rows of the last query, and the menus of the tools' dialogs. Statements run through a
 * toolsCommander on the console's connection.
 */
public class toolsConsole extends JFrame implements ProgressMonitor {

    /**
     * One static font, shared by every menu and menu item of every console.
     */
    static Font m_fMenuFont = new Font("Dialog", Font.PLAIN, 12);		//$NON-NLS-1$ (DO NOT LOCALIZE)

    private static String resourceBundleName = "com.taldevex.resource.resourceConsole";		//$NON-NLS-1$ (DO NOT LOCALIZE)

    private Connection connection;
    private String sourceFile;
    private String outputFile;
    private toolsHelpBrowser helpFrame;
    private ResultWindow resultWindow;
    private JSplitPane splitPane;
    /**
     * Starts in the working directory. chooseFile moves it to the folder of the last approved
     * choice.
     */
    private File currentDirectory = new File(".");
    private static String catalogBundleName = "com.taldevex.resource.resourceCatalogViewer";		//$NON-NLS-1$ (DO NOT LOCALIZE)
    private CatalogTreePanel catalogViewer;
    private JFrame catalogFrame;

    /**
     * The statements last run, and the last query among them, which the result window shows.
     */
    private String lastSql;
    /**
     * Null means the statements last run held no query, and getResultWindow then returns null.
     */
    private String lastQuery;

    JTextArea sqlArea = new JTextArea();
    JTextArea outputArea = new JTextArea();
    JLabel statusLabel = new JLabel(" ");
    JMenu toolsMenu;
    JToolBar toolBar = new JToolBar();
    JCheckBoxMenuItem timingOption;

    /**
     * Cleared by the table import once it has loaded rows.
     */
    boolean databaseStatusFlag;

    UndoManager undoManager = new UndoManager();
    UndoableEditListener undoListener = new UndoableEditListener() {
        public void undoableEditHappened(UndoableEditEvent e) {
            undoManager.addEdit(e.getEdit());
        }
    };

    public toolsConsole(Connection connection, String sourceFile) {
        super(i18nManager.getString(resourceBundleName, "TITLE_Console"));
        this.connection = connection;
        this.sourceFile = sourceFile;

        sqlArea.setFont(new Font("Monospaced", Font.PLAIN, 12));		//$NON-NLS-1$ (DO NOT LOCALIZE)
        sqlArea.getDocument().addUndoableEditListener(undoListener);
        outputArea.setEditable(false);

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
            new JScrollPane(sqlArea), new JScrollPane(outputArea));
        // Extra height is split evenly between the editor and the output area.
        splitPane.setResizeWeight(0.5D);

        setJMenuBar(createMenuBar());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(statusLabel, BorderLayout.SOUTH);

        // Closing the window goes through exit(), which closes the connection before the JVM
        // stops.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                exit();
            }
        });
        setSize(800, 600);
    }

    /**
     * A menu item with its action; with a toolbar label it also gets a toolbar button.
     */
    JMenuItem addMenuItem(JMenu menu, String key, boolean onToolBar, ActionListener action) {
        JMenuItem item = new JMenuItem(i18nManager.getString(resourceBundleName, key));
        item.setFont(m_fMenuFont);
        item.addActionListener(action);
        menu.add(item);

        if (onToolBar) {
            // The button gets the item's localized text and no icon. Its click is forwarded to the
            // item, so both run one action.
            toolBar.add(new ToolBarButton(this, item.getText(), null, item));
        }
        return item;
    }

    JMenu createMenu(String key) {
        JMenu menu = new JMenu(i18nManager.getString(resourceBundleName, key));
        menu.setFont(m_fMenuFont);
        return menu;
    }

    JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = createMenu("MENU_File");
        addMenuItem(fileMenu, "MENU_Open", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new FileOpenThread(toolsConsole.this).start();
            }
        });
        addMenuItem(fileMenu, "MENU_Run_Script", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ScriptRunThread(toolsConsole.this).start();
            }
        });
        addMenuItem(fileMenu, "MENU_Output_File", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseOutputFile();
            }
        });
        fileMenu.addSeparator();
        addMenuItem(fileMenu, "MENU_Exit", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });
        menuBar.add(fileMenu);

        JMenu editMenu = createMenu("MENU_Edit");
        addMenuItem(editMenu, "MENU_Undo", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        });
        menuBar.add(editMenu);

        JMenu sqlMenu = createMenu("MENU_SQL");
        addMenuItem(sqlMenu, "MENU_Execute", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ExecuteThread(toolsConsole.this).start();
            }
        });
        addMenuItem(sqlMenu, "MENU_Refresh", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new RefreshThread(toolsConsole.this).start();
            }
        });
        // runCommander reads this box on every run and sets the Commander's timing option to ON or
        // OFF.
        timingOption = new JCheckBoxMenuItem(i18nManager.getString(resourceBundleName, "MENU_Timing"));
        timingOption.setFont(m_fMenuFont);
        sqlMenu.add(timingOption);
        menuBar.add(sqlMenu);

        toolsMenu = createMenu("MENU_Tools");
        createToolsMenu();
        menuBar.add(toolsMenu);

        JMenu helpMenu = createMenu("MENU_Help");
        addMenuItem(helpMenu, "MENU_Help_Contents", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The help documents are looked up under the process's working directory, not next
                // to the code.
                new HelpLoadThread(toolsConsole.this,
                    System.getProperty("user.dir") + File.separator + "docs").start();		//$NON-NLS-1$ (DO NOT LOCALIZE)
            }
        });
        menuBar.add(helpMenu);

        return menuBar;
    }

    /**
     * The Tools menu: one item per dialog of the tool set.
     */
    void createToolsMenu() {
        addMenuItem(toolsMenu, "MENU_Import_Table", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new TableImportDialog(toolsConsole.this);
            }
        });
        addMenuItem(toolsMenu, "MENU_Catalog_Viewer", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCatalogViewer();
            }
        });
        addMenuItem(toolsMenu, "MENU_Settings", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSettings();
            }
        });
        toolsMenu.addSeparator();
        addMenuItem(toolsMenu, "MENU_Alter_User", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                promptAlterUser(null);
            }
        });
        addMenuItem(toolsMenu, "MENU_Drop_User", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new DropUserWizard(toolsConsole.this);
            }
        });
        addMenuItem(toolsMenu, "MENU_Grant_Role", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                promptGrantRole(null);
            }
        });
        addMenuItem(toolsMenu, "MENU_Revoke_Role", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                promptRevokeRole(null);
            }
        });
        addMenuItem(toolsMenu, "MENU_Create_Routine", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new CreateRoutineDialog(toolsConsole.this);
            }
        });
        addMenuItem(toolsMenu, "MENU_Drop_Routine", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new DropRoutineWizard(toolsConsole.this);
            }
        });
    }

    void exit() {
        try {
            // A failure to close is ignored, so the application still exits with status 0.
            connection.close();
        } catch (SQLException sqle) {
        }
        System.exit(0);
    }

    public Connection getConnection() {
        return connection;
    }

    static String getResourceBundle() {
        return resourceBundleName;
    }

    static JSplitPane getSplitPane(toolsConsole console) {
        return console.splitPane;
    }

    static String getOutputFile(toolsConsole console) {
        return console.outputFile;
    }

    static String getSourceFile(toolsConsole console) {
        return console.sourceFile;
    }

    static toolsHelpBrowser getHelpFrame(toolsConsole console) {
        return console.helpFrame;
    }

    static void setHelpFrame(toolsConsole console, toolsHelpBrowser helpFrame) {
        console.helpFrame = helpFrame;
    }

    /**
     * The result window, while the statements last run hold a query.
     */
    static ResultWindow getResultWindow(toolsConsole console) {
        if (console.lastQuery == null) {
            return null;
        }

        if (console.resultWindow == null) {
            // The window is created on the first call and reused afterwards. It is an inner class,
            // so it needs the console as its enclosing instance.
            console.resultWindow = console.new ResultWindow();
        }
        return console.resultWindow;
    }

    public void setStatusMessage(String message) {
        setStatusMessage(null, message);
    }

    public void setStatusMessage(ImageIcon icon, String message) {
        statusLabel.setIcon(icon);
        statusLabel.setText(message);
        updateDisplay();
    }

    public void updateDisplay() {
        statusLabel.repaint();
    }

    public void setWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void showMessageDialog(String message, String title, int messageType) {
        JOptionPane.showMessageDialog(this, message, title, messageType);
    }

    public void handleSQLException(SQLException sqle) {
        setStatusMessage(sqle.getMessage());
        showMessageDialog(sqle.getMessage(),
            i18nManager.getString(resourceBundleName, "TITLE_SQL_Error",
                new Object[] {Integer.toString(sqle.getErrorCode()), sqle.getSQLState()}),
            JOptionPane.ERROR_MESSAGE);
    }

    /**
     * One of the choices, or JOptionPane.UNINITIALIZED_VALUE when the user cancels.
     */
    public Object presentPickDialog(String title, String label, String[] choices) {
        JOptionPane pane = new JOptionPane(label, JOptionPane.QUESTION_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION);
        pane.setWantsInput(true);
        pane.setSelectionValues(choices);
        // choices must hold at least one entry, because the first is read as the initial
        // selection.
        pane.setInitialSelectionValue(choices[0]);

        JDialog dialog = pane.createDialog(this, title);
        // The dialog is modal, so this call blocks until the user closes it.
        dialog.setVisible(true);
        dialog.dispose();

        Object value = pane.getValue();

        // The value is an Integer only when a button was pressed. Closing the window, or pressing
        // Cancel, counts as a cancel.
        if (!(value instanceof Integer) || ((Integer) value).intValue() != JOptionPane.OK_OPTION) {
            return JOptionPane.UNINITIALIZED_VALUE;
        }
        return pane.getInputValue();
    }

    /**
     * Execute (clearOutput true, refresh false) runs the editor's text; Refresh runs the
     * statements last run again.
     */
    void showResults(boolean clearOutput, boolean refresh) {
        // A refresh reuses the statements last run. If nothing has run yet, it falls back to the
        // editor's text.
        if (!refresh || lastSql == null) {
            lastSql = sqlArea.getText();
        }

        if (clearOutput) {
            outputArea.setText("");
        }
        // Worked out again on every run, so a run without a query clears the result window's
        // query.
        lastQuery = findLastQuery(lastSql);
        runCommander(new StringReader(lastSql));
    }

    void refreshOutput() {
        showResults(true, true);
    }

    /**
     * The last statement of the text that is a query, or null.
     */
    static String findLastQuery(String sql) {
        // Only whole lines whose trimmed text starts with "--" are dropped. A comment after code
        // on the same line stays.
        StringBuffer text = new StringBuffer();
        // StringTokenizer returns no empty tokens, so blank lines disappear as well.
        StringTokenizer lines = new StringTokenizer(sql, "\n");

        // Comment lines are left out.
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();

            if (!line.trim().startsWith("--")) {
                text.append(line).append('\n');
            }
        }

        String query = null;
        boolean quoted = false;
        int start = 0;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // Every apostrophe flips the quoted state, so a doubled '' inside a literal flips it
            // twice and leaves it unchanged.
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == ';' && !quoted) {
                // Example: "SELECT 1;\nUPDATE t SET a='x;y';\nSELECT 2" gives "SELECT 1". The ';'
                // in quotes is skipped, and SELECT 2 has no ';'.
                String statement = text.substring(start, i).trim();

                // The test ignores case, so "select" counts. A statement starting with any other
                // word is never a query.
                if (statement.toUpperCase().startsWith("SELECT")) {
                    query = statement;
                }
                start = i + 1;
            }
        }
        return query;
    }

    /**
     * Runs the statements that the reader gives through a toolsCommander on this connection. Its
     * output goes to the output area (or the output file), and closing that writer shows the
     * result window.
     */
    void runCommander(Reader reader) {
        setWaitCursor();
        OutputAreaWriter writer = new OutputAreaWriter(this, this, System.out, outputArea);
        toolsCommander commander = new toolsCommander(getConnection(), false);
        commander.initialize(new toolsReaderWrapper(reader, true), false, true, true, true, false);
        // Timing is set per run from the menu box, so a change applies from the next run on.
        commander.setOption(toolsConstants.timingKey, timingOption.isSelected() ? "ON" : "OFF");

        try {
            if (outputFile != null) {
                commander.redirectOutputToFile(outputFile);
            } else {
                commander.redirectOutput(writer);
            }
            commander.go();

            // In this case the writer was never handed to the Commander, so it is closed here.
            // That close shows the result window.
            if (outputFile != null) {
                writer.close();
            }
        } catch (IOException ioe) {
            // The wait cursor is reset before the modal dialog, so the user is not left with it.
            setDefaultCursor();
            showMessageDialog(ioe.toString(),
                i18nManager.getString(resourceBundleName, "TITLE_Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs a script file through the Commander; with a null name the user picks the file.
     */
    static void runScript(toolsConsole console, String fileName) {
        if (fileName == null) {
            File file = console.chooseFile(false);

            if (file == null) {
                return;
            }
            fileName = file.getPath();
        }

        try {
            Reader reader = new FileReader(fileName);
            // Cleared so that a script never brings up the result window for a query from an
            // earlier Execute.
            console.lastQuery = null;
            console.runCommander(reader);
        } catch (FileNotFoundException fnfe) {
            console.showMessageDialog(i18nManager.getString(resourceBundleName, "MSG_File_Not_Found",
                new Object[] {fileName}), i18nManager.getString(resourceBundleName, "TITLE_Error"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads a file into the editor, replacing its text; with a null name the user picks the file.
     * With check, a file that does not exist is only reported on the status line.
     */
    void openFile(String fileName, boolean check) {
        File file;

        if (fileName == null) {
            file = chooseFile(false);

            if (file == null) {
                return;
            }
        } else {
            file = new File(fileName);

            // Without check, a missing file is passed on to FileLoadThread as it is.
            if (check && !file.exists()) {
                setStatusMessage(i18nManager.getString(resourceBundleName, "MSG_File_Not_Found",
                    new Object[] {fileName}));
                return;
            }
        }

        // The listener is removed before the text is cleared, so neither the clear nor the load is
        // recorded as an edit.
        sqlArea.getDocument().removeUndoableEditListener(undoListener);
        sqlArea.setText("");
        // Undo cannot return to the text that was in the editor before the load.
        undoManager.discardAllEdits();
        new FileLoadThread(this, file, sqlArea).start();
    }

    File chooseFile(boolean save) {
        JFileChooser chooser = new JFileChooser(currentDirectory);
        int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);

        if (answer != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // The directory is remembered only when the user approves a choice.
        currentDirectory = chooser.getCurrentDirectory();
        return chooser.getSelectedFile();
    }

    /**
     * Output goes to the file the user picks; cancelling sends it back to the output area.
     */
    void chooseOutputFile() {
        File file = chooseFile(true);
        // Cancelling resets outputFile to null, which sends output back to the output area.
        outputFile = file == null ? null : file.getPath();
    }

    /**
     * The rows of the last query, on a scrollable, updatable result set, in a table whose rows
     * the buttons write back.
     */
    class ResultWindow extends JFrame {

        JTable table = new JTable();
        ResultTableModel model = new ResultTableModel(toolsConsole.this, table);
        Statement statement;

        ResultWindow() {
            super(i18nManager.getString(resourceBundleName, "TITLE_Results"));
            table.setModel(model);
            // Columns keep their own widths and the table scrolls sideways instead of squeezing
            // them.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            addButton(buttons, "BUTTON_Append", new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // The blank row goes after the last row, at index getRowCount().
                        model.appendBlankRow(model.getRowCount());
                    } catch (SQLException sqle) {
                        handleSQLException(sqle);
                    }
                }
            });
            addButton(buttons, "BUTTON_Insert", new RowAction() {
                void run(int row) throws SQLException {
                    model.insertRow2(row);
                }
            });
            addButton(buttons, "BUTTON_Update", new RowAction() {
                void run(int row) throws SQLException {
                    model.updateRow2(row);
                }
            });
            addButton(buttons, "BUTTON_Delete", new RowAction() {
                void run(int row) throws SQLException {
                    model.deleteRow2(row, false);
                }
            });
            addButton(buttons, "BUTTON_Refresh", new RowAction() {
                void run(int row) throws SQLException {
                    model.refreshRow2(row);
                }
            });

            getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setSize(600, 300);
            setLocationRelativeTo(toolsConsole.this);
        }

        void addButton(JPanel panel, String key, ActionListener action) {
            JButton button = new JButton(i18nManager.getString(resourceBundleName, key));
            button.addActionListener(action);
            panel.add(button);
        }

        /**
         * Runs the last query again and shows its rows.
         */
        void displayResults() throws SQLException {
            // Closing the old statement also closes its result set, so the model is given the new
            // one right away.
            if (statement != null) {
                statement.close();
            }
            // A scrollable, updatable result set is needed for the row buttons to write back and
            // refresh single rows.
            statement = getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_UPDATABLE);
            display(statement.executeQuery(lastQuery));
        }

        void display(ResultSet resultSet) throws SQLException {
            model.setResultSet(resultSet);
        }

        /**
         * A button action on the selected row, after the cell being edited is stored.
         */
        abstract class RowAction implements ActionListener {
            abstract void run(int row) throws SQLException;

            public void actionPerformed(ActionEvent e) {
                // Stopping the editor first stores the value being typed, so it is part of the row
                // that is written.
                if (table.getCellEditor() != null) {
                    table.getCellEditor().stopCellEditing();
                }

                int row = table.getSelectedRow();

                // getSelectedRow is -1 when no row is selected, and then the button does nothing.
                if (row < 0) {
                    return;
                }

                try {
                    run(row);
                } catch (SQLException sqle) {
                    handleSQLException(sqle);
                }
            }
        }
    }

    /**
     * The catalog viewer, while its window is open.
     */
    public CatalogTreePanel getCatalogViewer() {
        return catalogViewer;
    }

    /**
     * Shows the catalog viewer in its own window, on the console's connection.
     */
    void showCatalogViewer() {
        if (catalogViewer == null) {
            catalogViewer = new CatalogTreePanel(this);
            catalogFrame = new JFrame(i18nManager.getString(catalogBundleName, "Catalog_Window_Title"));
            catalogFrame.getContentPane().add(catalogViewer);
            // Closing goes through the viewer's handleWindowClosing. catalogViewerClosed then
            // clears both fields, so the next show builds a new viewer.
            catalogFrame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            catalogFrame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    catalogViewer.handleWindowClosing(we);
                }
            });
            catalogFrame.setSize(350, 500);
            // Hands the console's current connection to the new viewer.
            setConnection(connection);
        }
        catalogFrame.setVisible(true);
    }

    public void catalogViewerClosed() {
        catalogFrame.dispose();
        catalogFrame = null;
        catalogViewer = null;
    }

    /**
     * The console's connection, which the catalog viewer shows too.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;

        if (catalogViewer != null) {
            try {
                catalogViewer.setConnection(connection);
            } catch (SQLException sqle) {
                handleSQLException(sqle);
            }
        }
    }

    /**
     * Runs one statement as Execute does, leaving the editor as it is; Refresh runs it again.
     */
    public void runSQL(String sql) {
        // The ';' is appended because findLastQuery only counts statements ended by one. Example:
        // "SELECT * FROM T" becomes "SELECT * FROM T;".
        lastSql = sql + ";";
        // refresh is true, so lastSql set above is run instead of the editor's text.
        showResults(true, true);
    }

    /**
     * Shows a result set, such as the catalog viewer's lists of keys, in the result window. The
     * flag is not read.
     */
    public void showResultSet(ResultSet resultSet, boolean flag) throws SQLException {
        // Unlike getResultWindow, this builds the window even when no query has run.
        if (resultWindow == null) {
            resultWindow = new ResultWindow();
        }
        resultWindow.display(resultSet);
        resultWindow.setVisible(true);
    }

    /**
     * Edits the engine's settings, kept in its properties file in the database home.
     */
    void showSettings() {
        // The engine name is productVersion up to its first space, in lower case, plus ".ini".
        // productVersion must contain a space, or substring fails on index -1.
        String engine = toolsConstants.productVersion.substring(0, toolsConstants.productVersion.indexOf(' '));
        new SettingsDialog(this, new File(dbgaMain.getProcessIniProps().getProperty("database.home"),
            engine.toLowerCase() + ".ini"));
    }

    public void promptCreateSchema() {
        promptSQL("POPUP_MENU_ITEM_CREATE_SCHEMA", null, "CREATE SCHEMA NEW_SCHEMA");
    }

    /**
     * The Tables folder's menu passes the schema name quoted.
     */
    public void promptCreateTable(String schemaName, boolean flag) {
        promptSQL("POPUP_MENU_ITEM_CREATE_TABLE", null, "CREATE TABLE " + schemaName
            + ".NEW_TABLE (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40))");
    }

    public void promptAlterTable(String schemaName, String tableName, boolean flag) {
        String table = quotedName(schemaName, tableName);
        promptSQL("POPUP_MENU_ITEM_ALTER_TABLE", new Object[] {table},
            "ALTER TABLE " + table + " ADD COLUMN NEW_COLUMN VARCHAR(40)");
    }

    public void promptCreateIndex(String schemaName, String tableName, boolean flag) {
        promptSQL("POPUP_MENU_ITEM_CREATE_INDEX", null,
            "CREATE INDEX NEW_INDEX ON " + quotedName(schemaName, tableName) + " (COLUMN_NAME)");
    }

    public void promptGrantPrivilege(String schemaName, String tableName, boolean flag, boolean flag2) {
        promptSQL("POPUP_MENU_ITEM_GRANT_PRIVILEGE", null,
            "GRANT SELECT ON " + quotedName(schemaName, tableName) + " TO PUBLIC");
    }

    public void promptRevokePrivilege(String schemaName, String tableName, boolean flag, boolean flag2) {
        promptSQL("POPUP_MENU_ITEM_REVOKE_PRIVILEGE", null,
            "REVOKE SELECT ON " + quotedName(schemaName, tableName) + " FROM PUBLIC");
    }

    public void promptCreateTrigger() {
        promptCreateTrigger(null, null, false);
    }

    /**
     * The user and role wizards; a null name lets the user pick it from a list.
     */
    public void promptCreateUser() {
        new CreateUserDialog(this);
    }

    public void promptCreateRole() {
        new CreateRoleDialog(this);
    }

    public void promptAlterUser(String userName) {
        new AlterUserDialog(this, userName);
    }

    public void promptGrantRole(String roleName) {
        new GrantRoleWizard(this, roleName);
    }

    public void promptRevokeRole(String roleName) {
        new RevokeRoleDialog(this, roleName);
    }

    public void promptCreateTrigger(String schemaName, String tableName, boolean flag) {
        promptSQL("POPUP_MENU_ITEM_CREATE_TRIGGER", null, "CREATE TRIGGER NEW_TRIGGER AFTER INSERT ON "
            + (tableName == null ? "TABLE_NAME" : quotedName(schemaName, tableName))
            + " FOR EACH ROW CALL PROCEDURE_NAME()");
    }

    static String quotedName(String schemaName, String tableName) {
        // Example: ("APP", "T1") gives "APP"."T1", with each part in double quotes.
        return "\"" + schemaName + "\".\"" + tableName + "\"";
    }

    /**
     * The openers of the catalog viewer's menus that have no dialog of their own: the statement
     * in an editable dialog; what the user confirms runs through runSQL, and a table or schema
     * that it created is added to the viewer's tree.
     */
    void promptSQL(String titleKey, Object[] args, String sql) {
        JTextArea text = new JTextArea(sql, 5, 60);
        text.setLineWrap(true);

        if (JOptionPane.showConfirmDialog(this,
            new Object[] {i18nManager.getString(catalogBundleName, "PROMPT_SQL_Message"), new JScrollPane(text)},
            i18nManager.getString(catalogBundleName, titleKey, args), JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        // The trimmed text is what runs. runSQL adds the closing ';'.
        sql = text.getText().trim();
        runSQL(sql);

        // CREATE TABLE|SCHEMA, then the name, which may be quoted and, for a table, qualified.
        Matcher created = Pattern.compile("(?is)CREATE\\s+(TABLE|SCHEMA)\\s+(\"[^\"]+\"|[^\\s.(\"]+)"
            + "(?:\\s*\\.\\s*(\"[^\"]+\"|[^\\s(\"]+))?.*").matcher(sql);

        if (catalogViewer == null || !created.matches()) {
            return;
        }

        try {
            String name = catalogName(created.group(2));

            if (created.group(1).equalsIgnoreCase("SCHEMA")) {
                // The node is added only if the catalog now shows the schema, so a failed
                // statement adds nothing.
                if (connection.getMetaData().getSchemas(null, name).next()) {
                    catalogViewer.addSchemaNode(name);
                }
            } else {
                // With a qualified name, the first part is the schema. Otherwise the table is in
                // the connection's current schema.
                String schema = created.group(3) == null ? connection.getSchema() : name;
                // Example: CREATE TABLE app."Orders" (...) gives schema APP and table Orders.
                String table = created.group(3) == null ? name : catalogName(created.group(3));

                if (connection.getMetaData().getTables(null, schema, table, null).next()) {
                    catalogViewer.addTableNode(schema + "." + table);
                }
            }
        } catch (SQLException sqle) {
            handleSQLException(sqle);
        }
    }

    /**
     * A name as the catalog holds it: a quoted one without its quotes, any other in upper case.
     */
    static String catalogName(String name) {
        // Example: "\"Mixed\"" gives Mixed and orders gives ORDERS. The pattern only yields quoted
        // names that have both quotes.
        return name.startsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase();
    }

    /**
     * Options as the Commander takes them: -driver -url -user -password; any other argument is
     * a script file to open in the editor.
     */
    public static void main(String[] args) {
        String driver = toolsConstants.embeddedDriverClass;
        String url = toolsConstants.embeddedUrl;
        String user = "PBPUBLIC";		//$NON-NLS-1$ (DO NOT LOCALIZE)
        String password = "PBPUBLIC";		//$NON-NLS-1$ (DO NOT LOCALIZE)
        String source = null;

        for (int i = 0; i < args.length; i++) {
            // An option given last without a value fails the length test and is taken as the
            // script file name.
            if (args[i].equals("-driver") && i + 1 < args.length) {
                driver = args[++i];
            } else if (args[i].equals("-url") && i + 1 < args.length) {
                url = args[++i];
            } else if (args[i].equals("-user") && i + 1 < args.length) {
                user = args[++i];
            } else if (args[i].equals("-password") && i + 1 < args.length) {
                password = args[++i];
            } else {
                // With several such arguments, the last one is the file that opens.
                source = args[i];
            }
        }

        try {
            // The driver is loaded by class name and registered explicitly with DriverManager
            // before the connection is made.
            DriverManager.registerDriver((Driver) Class.forName(driver).newInstance());
            toolsConsole console = new toolsConsole(
                DriverManager.getConnection(url, user, password), source);
            console.setTitle(console.getTitle() + " - " + url);
            console.setVisible(true);
            console.setStatusMessage(i18nManager.getString(resourceBundleName, "MSG_Connected",
                new Object[] {url}));

            if (source != null) {
                // The file is opened only after the window is visible, and through a thread that
                // queues the load on the event thread.
                new SourceFileOpenThread(console).start();
            }
        } catch (Exception e) {
            System.err.println(e);
            // Any failure while loading the driver, connecting or building the window ends the
            // process with status -1.
            System.exit(-1);
        }
    }
}
