/*
 * Drives the catalog tree panel the way a user would, expanding schema, table and procedure
 * folders on small databases made by newConsole. It then checks the nodes that the tree's loading
 * adds. child polls a node for a child with a given label, open walks a path of labels and expands
 * each node on the event thread, and text resolves folder labels from the catalog viewer's bundle,
 * so the tests follow its translations. One test also right-clicks a table node, presses the
 * count-rows menu item and reads the count from the result window.
 */
package com.taldevex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.taldevex.i18n.i18nManager;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.Test;

public class CatalogTreePanelTest extends WizardTestHelper {

    /**
     * Resource bundle from which folder-node labels and the popup item's label are read.
     */
    static final String bundle = "com.taldevex.resource.resourceCatalogViewer";

    /**
     * One schema and one table holding two rows, so counting the table's rows must give 2.
     */
    static final String[] tableSql = {"CREATE SCHEMA S1", "CREATE TABLE S1.T1 (ID INT PRIMARY KEY)",
        "INSERT INTO S1.T1 VALUES (1)", "INSERT INTO S1.T1 VALUES (2)"};

    /**
     * The child of node with this label, waiting for the tree's loader to add it.
     */
    static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String label) throws Exception {
        // Polls up to 100 times, sleeping 100 ms after each miss, which is about ten seconds in
        // all before the AssertionError.
        for (int tries = 0; tries < 100; tries++, Thread.sleep(100)) {
            try {
                for (int i = 0; i < node.getChildCount(); i++) {
                    // Children are read off the event thread. A RuntimeException while scanning
                    // them is treated as still loading, and the scan is retried on the next try.
                    if (node.getChildAt(i).toString().equals(label)) {
                        // An empty task passed to invokeAndWait returns only after the events
                        // queued before it on the event thread have run.
                        SwingUtilities.invokeAndWait(() -> { });
                        return (DefaultMutableTreeNode) node.getChildAt(i);
                    }
                }
            } catch (RuntimeException stillLoading) {
            }
        }
        throw new AssertionError("no " + label + " under " + node);
    }

    /**
     * Expands the path root/labels... as a user does, node by node, and returns its last node.
     */
    static DefaultMutableTreeNode open(JTree tree, String... labels) throws Exception {
        // The walk starts at the model's root; the root's own label is not part of labels.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (int i = 0; i < labels.length; i++) {
            node = child(node, labels[i]);
            final TreePath path = new TreePath(node.getPath());
            // Each expansion is made on the event thread, and its loader must add the next label's
            // node before the next call to child can find it.
            SwingUtilities.invokeAndWait(() -> tree.expandPath(path));
        }
        return node;
    }

    static String text(String key) {
        return i18nManager.getString(bundle, key);
    }

    @Test(timeout = 60000)
    public void expandingASchemasTablesFolderListsItsTables() throws Exception {
        toolsConsole console = newConsole("tree", tableSql);
        CatalogTreePanel panel = new CatalogTreePanel(console);
        panel.setConnection(console.getConnection());

        DefaultMutableTreeNode tables = open(panel.getTree(), text("TREE_Parent_Schema_node"), "S1",
            text("TREE_Parent_Table_node"));

        assertNotNull(child(tables, "T1"));
    }

    @Test(timeout = 60000)
    public void countRowsFromATablesMenuShowsTheCountInTheResultWindow() throws Exception {
        final toolsConsole console = newConsole("menu", tableSql);
        // The viewer is shown on the event thread, and its tree is then taken from the console.
        SwingUtilities.invokeAndWait(() -> console.showCatalogViewer());
        final JTree tree = console.getCatalogViewer().getTree();
        final DefaultMutableTreeNode table = child(open(tree, text("TREE_Parent_Schema_node"), "S1",
            text("TREE_Parent_Table_node")), "T1");

        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = tree.getPathBounds(new TreePath(table.getPath()));
            // A MOUSE_CLICKED event with BUTTON3 and popupTrigger true, placed 5 pixels inside the
            // node's bounds, opens the node's popup menu.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, InputEvent.META_DOWN_MASK,
                r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        // The item label is the bundle text formatted with the quoted name "S1"."T1", so it must
        // match that exact text.
        final String label = i18nManager.getString(bundle, "POPUP_MENU_ITEM_COUNT_ROWS",
            new Object[] {"\"S1\".\"T1\""});
        AbstractButton item = null;
        // The popup may be in a window of its own, so every window is searched and the first
        // button found is kept.
        for (Window w : Window.getWindows()) {
            item = item != null ? item : button(w, label);
        }
        press(item);

        // The count is read from row 0, column 0 of the result window's model; trim removes any
        // padding around "2".
        assertEquals("2", String.valueOf(toolsConsole.getResultWindow(console).model.getValueAt(0, 0)).trim());
        console.dispose();
    }

    @Test(timeout = 60000)
    public void expandingAProceduresColumnsFolderListsItsParameters() throws Exception {
        // The procedure's single parameter S is the node the test expects under the Columns
        // folder.
        toolsConsole console = newConsole("proc", "CREATE SCHEMA S1", "CREATE PROCEDURE S1.TIMEOUT (IN S INTEGER) " +
            "LANGUAGE JAVA EXTERNAL NAME \"java.sql.DriverManager.setLoginTimeout\" PARAMETER STYLE SQL");
        CatalogTreePanel panel = new CatalogTreePanel(console);
        panel.setConnection(console.getConnection());

        DefaultMutableTreeNode procedure = open(panel.getTree(), text("TREE_Parent_Schema_node"), "S1",
            text("TREE_Parent_Procedure_node"), "TIMEOUT");
        // Until the expansion's loader has replaced the placeholder and the Columns folder beside it.
        for (int tries = 0; tries < 100 && procedure.getChildCount() == 2; tries++) {
            Thread.sleep(100);
        }
        DefaultMutableTreeNode columns = child(procedure, text("TREE_Parent_Column_node"));
        SwingUtilities.invokeAndWait(() -> panel.getTree().expandPath(new TreePath(columns.getPath())));

        assertNotNull(child(columns, "S"));
    }
}
