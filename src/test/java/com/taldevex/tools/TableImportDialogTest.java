/*
 * Runs the table import dialog from the console's menu: it picks the target table, sets the
 * delimiter and source, confirms, then checks the rows-imported message and the table's contents.
 * One test imports a tab-delimited file that holds a quoted comma and a NULL. The other uses the
 * SQL delimiter with a database URL as the source, which opens a second dialog for the password
 * and query. Dialogs are found among all windows by their translated titles.
 */
package com.taldevex.tools;

import static org.junit.Assert.assertEquals;

import com.taldevex.i18n.i18nManager;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import javax.swing.JDialog;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class TableImportDialogTest extends WizardTestHelper {

    static final String bundle = "com.taldevex.resource.resourceImportDialog";

    static JDialog dialog(String titleKey) throws Exception {
        String title = i18nManager.getString(bundle, titleKey);
        // Polls every window up to 100 times, 100 ms apart, for a showing JDialog with the
        // translated title, then lets the event thread drain before returning it.
        for (int tries = 0; tries < 100; tries++, Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().equals(title)) {
                    SwingUtilities.invokeAndWait(() -> { });
                    return (JDialog) w;
                }
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Opens the import from the console's menu, picks the table and sets delimiter and source.
     */
    static JDialog openImport(toolsConsole console, String delimiter, String source) throws Exception {
        toolsConsoleTest.clickMenuItem(console, "MENU_Import_Table");
        JDialog pick = dialog("Dialog_Header_Title");
        String table = console.getConnection().getSchema() + ".T";
        // The table picker may offer a list or a combo box. The list is used when find returns
        // one; otherwise the combo box takes the schema-qualified name.
        JList list = find(pick, JList.class, 0);
        JComboBox box = find(pick, JComboBox.class, 0);
        SwingUtilities.invokeAndWait(() -> {
            if (list != null) {
                list.setSelectedValue(table, true);
            } else {
                box.setSelectedItem(table);
            }
        });
        press(button(pick, i18nManager.getString(bundle, "Button_Ok")));

        JDialog dialog = dialog("Main_Title");
        // The main dialog is cast to TableImportDialog so the test can set its delimiter and
        // source fields directly.
        TableImportDialog importDialog = (TableImportDialog) dialog;
        SwingUtilities.invokeAndWait(() -> {
            importDialog.delimiterCombo.setSelectedItem(delimiter);
            importDialog.sourceField.setText(source);
        });
        press(button(dialog, i18nManager.getString(bundle, "Button_Ok")));
        return dialog;
    }

    static void importedMessage(int rows) throws Exception {
        JDialog message = dialog("JOptionTitle_Import");
        String text = (String) find(message, JOptionPane.class, 0).getMessage();
        press(button(message, "OK"));
        // The message must equal the bundle text formatted with the row count as a string, for
        // example "3".
        assertEquals(i18nManager.getString(bundle, "MSG_Rows_Imported_JOptionPane", new Object[] {"" + rows}), text);
    }

    static String rows(Connection db) throws Exception {
        StringBuffer rows = new StringBuffer();
        ResultSet rs = db.createStatement().executeQuery("SELECT * FROM T ORDER BY ID");
        while (rs.next()) {
            // Each row becomes id|name; and a null NAME is appended as "null", so the file test
            // expects "1|a, b;2|null;3|c;".
            rows.append(rs.getInt(1)).append('|').append(rs.getString(2)).append(';');
        }
        return rows.toString();
    }

    @Test
    public void importsATabFileWithANullAndAQuotedComma() throws Exception {
        Connection db = CommanderScriptTest.newDatabase("importfile");
        db.createStatement().execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
        File data = File.createTempFile("rows", ".dat");
        FileWriter out = new FileWriter(data);
        // The fields are tab-separated; the quotes keep a, b as one value, and NULL is expected to
        // load as an SQL null.
        out.write("1\t'a, b'\n2\tNULL\n3\tc\n");
        out.close();

        toolsConsole console = new toolsConsole(db, null);
        openImport(console, toolsConstants.delimiterTab, data.getPath());
        importedMessage(3);
        // A lowercase "null" shows a real null, because the text NULL stored as a string would
        // print in upper case.
        assertEquals("1|a, b;2|null;3|c;", rows(db));
        db.close();
    }

    @Test
    public void importsTheRowsOfAQueryOnAnotherDatabase() throws Exception {
        Connection db = CommanderScriptTest.newDatabase("importdb");
        db.createStatement().execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
        String url = toolsConstants.embeddedUrl.replace("sample", "importsrc");
        // The source database is created, filled and closed before the import, so the dialog opens
        // it by URL.
        Connection source = DriverManager.getConnection(url + ";CREATE=TRUE", "PBPUBLIC", "PBPUBLIC");
        source.createStatement().execute("CREATE TABLE S (ID INT, NAME VARCHAR(20))");
        source.createStatement().execute("INSERT INTO S VALUES (7, 'seven')");
        source.close();

        toolsConsole console = new toolsConsole(db, null);
        // With the SQL delimiter, the source field holds the other database's URL rather than a
        // file path.
        JDialog importDialog = openImport(console, toolsConstants.delimiterSql, url);
        DatabaseSourceDialog sourceDialog = (DatabaseSourceDialog) dialog("Dialog_Title");
        SwingUtilities.invokeAndWait(() -> {
            sourceDialog.passwordField.setText("PBPUBLIC");
            sourceDialog.queryField.setText("SELECT ID, NAME FROM S");
        });
        press(button(sourceDialog, i18nManager.getString(bundle, "Button_Ok")));
        importedMessage(1);
        assertEquals("7|seven;", rows(db));
        importDialog.dispose();
        db.close();
    }
}
