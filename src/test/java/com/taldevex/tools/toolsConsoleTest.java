package com.taldevex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldevex.i18n.i18nManager;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class toolsConsoleTest {

    static void clickMenuItem(toolsConsole console, String key) throws Exception {
        String text = i18nManager.getString(toolsConsole.getResourceBundle(), key);
        for (int i = 0; i < console.getJMenuBar().getMenuCount(); i++) {
            for (int j = 0; j < console.getJMenuBar().getMenu(i).getItemCount(); j++) {
                final JMenuItem item = console.getJMenuBar().getMenu(i).getItem(j);
                if (item != null && item.getText().equals(text)) {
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
        console.sqlArea.setText("create table t1 (id int primary key, name varchar(20));\n" +
            "insert into t1 values (1, 'one');\ninsert into t1 values (2, 'two');\n" +
            "selec wrong;\nselect * from t1 order by id;\n");
        clickMenuItem(console, "MENU_Execute");

        String done = i18nManager.getString(toolsConsole.getResourceBundle(), "MSG_Script_Executed");
        for (int tries = 0; tries < 100 && !console.statusLabel.getText().equals(done); tries++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });

        String out = console.outputArea.getText();
        assertTrue(out, out.indexOf("two") != -1);
        assertTrue(out, out.indexOf("42581") != -1);
        ResultTableModel model = toolsConsole.getResultWindow(console).model;
        assertEquals(2, model.getRowCount());
        assertEquals("two", model.getValueAt(1, 1));
        toolsConsole.getResultWindow(console).dispose();
        console.getConnection().close();
    }
}
