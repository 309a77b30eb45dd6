/*
 * Drives the SQL console the way its users do and checks what they see. The tests cover running a
 * script through the Execute menu item, writing and refreshing rows through ResultTableModel,
 * loading a script file, and cancelling the settings dialog. Each test builds its own database
 * through CommanderScriptTest.newDatabase and closes that connection at its end. The inherited
 * closeWindows step disposes every window after each test.
 */
package com.taldevex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taldevex.dbga.dbgaProperties;
import com.taldevex.i18n.i18nManager;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import org.junit.Test;

public class toolsConsoleTest extends WizardTestHelper {

    /**
     * Looks up the item's text in the console's resource bundle, so the key must match a label in
     * the current locale. Only the direct items of each top-level menu are searched. Items inside
     * submenus are never found, and a missing text fails with an AssertionError.
     */
    static void clickMenuItem(toolsConsole console, String key) throws Exception {
        String text = i18nManager.getString(toolsConsole.getResourceBundle(), key);
        for (int i = 0; i < console.getJMenuBar().getMenuCount(); i++) {
            for (int j = 0; j < console.getJMenuBar().getMenu(i).getItemCount(); j++) {
                final JMenuItem item = console.getJMenuBar().getMenu(i).getItem(j);
                // JMenu.getItem returns null for entries that are not menu items, such as
                // separators, so those are skipped.
                if (item != null && item.getText().equals(text)) {
                    // The click is posted and not waited for, so a dialog the item opens cannot
                    // hold the test thread. Callers must poll for the effect themselves.
                    SwingUtilities.invokeLater(() -> item.doClick());
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    @Test
    public void executeShowsTheOutputAndTheRowsOfTheLastQuery() throws Exception {
        toolsConsole console = new toolsConsole(CommanderScriptTest.newDatabase("console"), null);
        // The fourth statement is misspelled on purpose, and the select after it must still run.
        // The two rows the result model later holds show that the script went on past the failure.
        console.sqlArea.setText("create table t1 (id int primary key, name varchar(20));\n" +
            "insert into t1 values (1, 'one');\ninsert into t1 values (2, 'two');\n" +
            "selec wrong;\nselect * from t1 order by id;\n");
        clickMenuItem(console, "MENU_Execute");

        String done = i18nManager.getString(toolsConsole.getResourceBundle(), "MSG_Script_Executed");
        // Polls the status label until it shows the script-done message, for about 10 seconds (100
        // tries of 100 ms). A timeout does not fail here; the assertions below fail instead.
        for (int tries = 0; tries < 100 && !console.statusLabel.getText().equals(done); tries++) {
            Thread.sleep(100);
        }
        // The empty task runs only after the events queued before it, so the output area and the
        // result window are filled by the time the asserts read them.
        SwingUtilities.invokeAndWait(() -> { });

        String out = console.outputArea.getText();
        assertTrue(out, out.indexOf("two") != -1);
        // The output must hold both a value from the selected rows and 42581, the text that stands
        // for the misspelled statement.
        assertTrue(out, out.indexOf("42581") != -1);
        ResultTableModel model = toolsConsole.getResultWindow(console).model;
        assertEquals(2, model.getRowCount());
        assertEquals("two", model.getValueAt(1, 1));
        toolsConsole.getResultWindow(console).dispose();
        console.getConnection().close();
    }

    @Test(timeout = 60000)
    public void updateWritesACellSetToNullAndRefreshShowsTheRowsOwnValues() throws Exception {
        // Any SQLException the console reports becomes a test failure instead of a message to a
        // user.
        toolsConsole console = new toolsConsole(CommanderScriptTest.newDatabase("rows"), null) {
            public void handleSQLException(SQLException sqle) {
                throw new AssertionError(sqle);
            }
        };
        Statement s = console.getConnection().createStatement();
        s.execute("create table t1 (id int primary key, name varchar(20))");
        s.execute("insert into t1 values (1, 'one')");
        s.execute("insert into t1 values (2, 'two')");
        ResultTableModel model = new ResultTableModel(console, new JTable());
        // The model is given a scrollable, updatable result set, so it can write a row back and
        // re-read it in place.
        model.setResultSet(console.getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
            ResultSet.CONCUR_UPDATABLE).executeQuery("select * from t1"));

        // The text NULL must reach the table as SQL NULL; the assertNull below checks the stored
        // value, not the string.
        model.setValueAt("NULL", 0, 1);
        model.updateRow2(0);
        // Refreshing the other row must give back that row's own value, two, and not anything left
        // over from the update of row 0.
        model.refreshRow2(1);

        assertEquals("two", model.getValueAt(1, 1));
        ResultSet rs = s.executeQuery("select name from t1 where id = 1");
        rs.next();
        assertNull(rs.getString(1));
        console.getConnection().close();
    }

    @Test(timeout = 60000)
    public void openingAFileLeavesItClosed() throws Exception {
        File file = File.createTempFile("script", ".sql");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write("select * from t1;\n");
        writer.close();
        toolsConsole console = new toolsConsole(CommanderScriptTest.newDatabase("open"), null);
        // openFile runs on the event thread like a menu action. Its text can appear later, so the
        // loop below waits up to 5 seconds for the area to fill.
        edt(() -> console.openFile(file.getPath(), true));
        for (int tries = 0; tries < 50 && console.sqlArea.getText().length() == 0; tries++) {
            Thread.sleep(100);
        }

        long open = 1;
        // Counts this process's open descriptors that point at the file, through the Linux
        // /proc/self/fd links. It retries up to 5 seconds until the count drops to 0.
        for (int tries = 0; tries < 50 && open > 0; tries++, Thread.sleep(100)) {
            open = 0;
            for (Path fd : Files.list(Paths.get("/proc/self/fd")).toArray(Path[]::new)) {
                try {
                    // A descriptor can close between listing and reading its link; such entries
                    // count as not open.
                    open += Files.readSymbolicLink(fd).equals(file.toPath()) ? 1 : 0;
                } catch (Exception closedMeanwhile) {
                }
            }
        }
        assertEquals("select * from t1;\n", console.sqlArea.getText());
        assertEquals(0, open);
        console.getConnection().close();
    }

    @Test(timeout = 60000)
    public void cancelInTheSettingsKeepsTheSettingsAsTheyWere() throws Exception {
        toolsConsole console = new toolsConsole(CommanderScriptTest.newDatabase("settings"), null);
        String before = dbgaProperties.getGlobaldbgaProperties().getProperty("docs.home");
        // The dialog is built through invokeLater so the test thread is not held while it shows.
        // The loop below then finds it among the showing windows, for up to about 10 seconds.
        SwingUtilities.invokeLater(() -> new SettingsDialog(console, new File(System.getProperty("database.home"), "settings.ini")));
        SettingsDialog dialog = null;
        for (int tries = 0; tries < 100 && dialog == null; tries++, Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                dialog = w instanceof SettingsDialog && w.isShowing() ? (SettingsDialog) w : dialog;
            }
        }
        // dialog is reassigned in the loop, so the lambdas below need this second, unchanged
        // variable.
        SettingsDialog settings = dialog;
        edt(() -> settings.tree.setSelectionPath(leaf(settings, "docs", "home")));
        edt(() -> ((JTextField) settings.currentEditor).setText("elsewhere"));
        // The test selects a second leaf after typing, so the edited value no longer sits only in
        // the open editor. Cancel must still leave the global docs.home as it was read before.
        edt(() -> settings.tree.setSelectionPath(leaf(settings, "sort", "size")));
        press(button(settings, i18nManager.getString("com.taldevex.resource.resourceConfigure", "Button_Cancel")));

        assertEquals(before, dbgaProperties.getGlobaldbgaProperties().getProperty("docs.home"));
        console.getConnection().close();
    }

    /**
     * Walks from the root to the child named parent and then to its child named name. It builds
     * the path that setSelectionPath needs from getPathToRoot.
     */
    static TreePath leaf(SettingsDialog settings, String parent, String name) {
        PropertyNode node = ((PropertyNode) settings.treeModel.getRoot()).findChild(parent).findChild(name);
        return new TreePath(settings.treeModel.getPathToRoot(node));
    }
}
