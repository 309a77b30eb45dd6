/*
 * Lets the user edit the global dbgaProperties through a tree of keys, writing values straight
 * into the shared properties object as the selection moves. The constructor builds the layout,
 * fills the tree through loadSettings and then shows the modal dialog. valueChanged first writes
 * back the editor of the last shown leaf, then builds an editor for the new leaf. Save forces that
 * write by selecting the root before saving to the file. Cancel and closing the window call
 * restoreSettings to undo the writes recorded in openedValues.
 */
package com.taldevex.tools;

import com.taldevex.dbga.dbgaProperties;
import com.taldevex.i18n.i18nManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * Modal editor for the global dbgaProperties. The tree on the left shows each dotted property key
 * as a path of nodes. Selecting a leaf shows an editor for that key on the right. The edited value
 * is written back only when the selection moves away; Cancel puts back the values it replaced.
 */
public class SettingsDialog extends JDialog implements TreeSelectionListener, WindowListener {

    /**
     * Bundle for every i18nManager lookup in this dialog: titles, button labels and the error
     * message.
     */
    String resourceBundleName = "com.taldevex.resource.resourceConfigure";

    protected JSplitPane splitPane;
    protected JTree tree;
    protected JLabel headerLabel;
    protected JPanel detailPanel;
    protected JPanel detailHeaderPanel;
    protected JPanel detailBodyPanel;
    protected PropertyTreeModel treeModel;
    /**
     * Editor for the leaf last shown. valueChanged reads it back by type: a text component as its
     * text, a button as "true" or "false". Selecting an inner node does not clear it.
     */
    protected JComponent currentEditor = null;
    /**
     * Dotted key of the leaf last shown, paired with currentEditor; it stays set while inner nodes
     * are selected.
     */
    protected String currentKey = null;
    /**
     * The value each key had before the dialog first wrote to it, for Cancel.
     */
    private Hashtable openedValues = new Hashtable();
    private File propertiesFile = null;

    private toolsConsole console;

    SettingsDialog(toolsConsole console, File propertiesFile) {
        // true makes the dialog modal, so the setVisible(true) call below blocks until the dialog
        // is hidden.
        super(console, true);

        setTitle(i18nManager.getString(resourceBundleName, "Main_Title"));
        this.console = console;
        this.propertiesFile = propertiesFile;
        setSize(600, 500);

        new BevelBorder(BevelBorder.LOWERED,
                getBackground().brighter(), getBackground(), getBackground().darker(), getBackground());

        getContentPane().setLayout(new BorderLayout());
        treeModel = new PropertyTreeModel();

        JPanel innerPanel = new JPanel();
        innerPanel.setLayout(new BorderLayout());
        detailPanel = new JPanel(new BorderLayout());
        detailHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        detailBodyPanel = new JPanel(new BorderLayout());
        detailPanel.add(detailHeaderPanel, BorderLayout.NORTH);
        detailPanel.add(detailBodyPanel, BorderLayout.CENTER);

        tree = new JTree(treeModel);
        CatalogTreeCellRenderer renderer = new CatalogTreeCellRenderer(null);
        tree.setCellRenderer(renderer);
        tree.putClientProperty("JTree.lineStyle", "Angled");

        tree.setShowsRootHandles(true);
        tree.setEditable(false);

        tree.addTreeSelectionListener(this);

        headerLabel = new CatalogResultHolder(i18nManager.getString(resourceBundleName, "Setting_Title"), null);

        innerPanel.add(detailPanel, BorderLayout.CENTER);

        JPanel displayPanel = new JPanel(new BorderLayout());
        displayPanel.add(headerLabel, BorderLayout.NORTH);
        displayPanel.add(innerPanel, BorderLayout.CENTER);

        splitPane =
                new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false);
        splitPane.setContinuousLayout(true);
        splitPane.add(new JScrollPane(tree), JSplitPane.LEFT);
        splitPane.add(displayPanel, JSplitPane.RIGHT);


        getContentPane().add(splitPane, BorderLayout.CENTER);


        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        JButton cancelButton = new JButton(i18nManager.getString(resourceBundleName, "Button_Cancel"));
        cancelButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Only values already written by earlier selection changes need restoring,
                        // because this handler never writes the open editor.
                        restoreSettings();
                        setVisible(false);
                        dispose();
                    }
                });

        JButton okButton = new JButton(i18nManager.getString(resourceBundleName, "Button_Save"));
        okButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Selecting the root fires valueChanged when the selection changes, which
                        // writes the open leaf editor into the properties before they are saved.
                        tree.setSelectionRow(0);
                        try {
                            dbgaProperties.getGlobaldbgaProperties().saveProperties(propertiesFile);
                        } catch (IOException e) {
                            // A failed save is only reported on the console's status line; the
                            // dialog still closes and the edited values stay in the global
                            // properties.
                            SettingsDialog.
                                    getConsole(SettingsDialog.this).setStatusMessage(
                                            i18nManager.getString(resourceBundleName, "MSG_ERORR_Setting_File",
                                                    new Object[]{e.toString()}));
                        }
                        setVisible(false);
                        dispose();
                    }
                });
        okButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(okButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Must run after the tree exists because it fills treeModel; the root expanded next only
        // has children once keys are added.
        loadSettings(propertiesFile);


        tree.expandPath(tree.getPathForRow(0));
        setLocationRelativeTo(this.console);
        addWindowListener(this);
        // Blocks while the modal dialog is up, so the divider calls below run only after it is
        // hidden; windowOpened sets the divider the user sees.
        setVisible(true);
        splitPane.setDividerLocation(.4d);
        splitPane.setOneTouchExpandable(true);
    }

    public void windowOpened(WindowEvent e) {
        // Places the divider at 40% of the width once the window is shown; a proportional location
        // needs a realized size to take effect.
        splitPane.setDividerLocation(.4d);
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        // Closing the window counts as Cancel. Save and Cancel call dispose, which fires
        // windowClosed rather than windowClosing, so they do not restore a second time here.
        restoreSettings();
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    void handleTreePath(TreePath treePath, int selectedRow, int row) throws SQLException {
    }

    public void valueChanged(TreeSelectionEvent e) {
        Object treeNode = tree.getLastSelectedPathComponent();
        // A cleared selection does nothing, not even the write-back below.
        if (treeNode == null)
            return;
        // Write-back runs whenever something was selected before; keyForPath gives "" for the
        // root, not null, so leaving the root counts too. The key and editor written are those of
        // the last leaf shown, not of the old path.
        if (keyForPath(e.getOldLeadSelectionPath()) != null) {
            Object openedValue = currentKey == null ? null
                    : dbgaProperties.getGlobaldbgaProperties().getProperty(currentKey);
            // Before the first write to a key, its current value is kept for Cancel. Later writes
            // do not replace it, and keys with no value are not recorded, so restoreSettings
            // leaves them as written.
            if (openedValue != null && !openedValues.containsKey(currentKey)) {
                openedValues.put(currentKey, openedValue);
            }
            if (currentEditor instanceof JTextComponent) {
                dbgaProperties.getGlobaldbgaProperties().setProperty(currentKey,
                        ((JTextComponent) currentEditor).getText(), false);
            } else if (currentEditor instanceof AbstractButton) {
                dbgaProperties.getGlobaldbgaProperties().setProperty(currentKey,
                        ((AbstractButton) currentEditor).isSelected() ? "true" : "false", false);
            }
        }
        PropertyNode node = (PropertyNode) treeNode;
        if (node.isLeaf()) {
            headerLabel.setText(node.getName());
            String key = keyForPath(tree.getSelectionPath());
            detailHeaderPanel.removeAll();
            detailBodyPanel.removeAll();
            detailPanel.validate();
            detailPanel.repaint();
            Object value = dbgaProperties.getGlobaldbgaProperties().getProperty(key);

            currentKey = key;
            // The value's type picks the editor: String or Integer gives a text field, Boolean a
            // check box, and no value an empty text field. An Integer edited here is written back
            // as text.
            if (value instanceof String || value instanceof Integer) {
                detailHeaderPanel.add(new JLabel(currentKey));
                currentEditor = new JTextField(value.toString(), 15);
                detailHeaderPanel.add(currentEditor);
                detailHeaderPanel.validate();
                detailHeaderPanel.repaint();
            } else if (value instanceof Boolean) {
                currentEditor = new JCheckBox(currentKey, ((Boolean) value).booleanValue());
                detailHeaderPanel.add(currentEditor);
                detailHeaderPanel.validate();
                detailHeaderPanel.repaint();
            } else if (value == null) {
                detailHeaderPanel.add(new JLabel(currentKey));
                currentEditor = new JTextField("", 15);
                detailHeaderPanel.add(currentEditor);
                detailHeaderPanel.validate();
                detailHeaderPanel.repaint();
            }

            // A new border and description area are built for each leaf; detailBodyPanel was
            // emptied above, so only one description shows.
            detailBodyPanel.setBorder(new CompoundBorder(new TitledBorder(
                    i18nManager.getString(resourceBundleName, "Description_Title")),
                    new EtchedBorder(EtchedBorder.LOWERED)));

            JTextArea text= new JTextArea(dbgaProperties.getPropertyDescription(key));
            text.setLineWrap( true );
            text.setWrapStyleWord( true );
            detailBodyPanel.add(text, BorderLayout.CENTER);
            detailBodyPanel.validate();
            detailBodyPanel.repaint();
            detailPanel.validate();
            detailPanel.repaint();
        }
    }

    /**
     * Joins the node names after the root with dots: the path properties > db > url gives
     * "db.url", the root alone gives "", and a null path gives null.
     */
    public String keyForPath(TreePath path) {
        if (path == null) return null;
        Object[] treePath = path.getPath();
        StringBuffer buf = new StringBuffer();
        for (int i = 1; i < treePath.length; i++) {
            PropertyNode pnode = (PropertyNode) treePath[i];
            if (i > 1) {
                buf.append(".");
            }
            buf.append(pnode.getName());
        }
        return buf.toString();
    }

    private void loadSettings(File propertiesFile) {
        dbgaProperties.getGlobaldbgaProperties().loadProperties(propertiesFile);
        Object[] list = dbgaProperties.getPropertyList();
        for (int i = 0; i < list.length; i++) {
            // Each non-null entry is an array whose first element is the key. Only keys go into
            // the tree; values are read from the global properties when a leaf is selected.
            if (list[i] != null) {
                Object[] property = (Object[]) list[i];
                String key = (String) property[0];
                treeModel.addProperty(key);
            }
        }
    }

    /**
     * Puts back the values that the dialog wrote, as they were before it first wrote them.
     */
    private void restoreSettings() {
        // Each recorded key gets back its first value, passed through toString; openedValues is
        // not cleared here.
        Enumeration keys = openedValues.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            dbgaProperties.getGlobaldbgaProperties().setProperty(key, openedValues.get(key).toString(), false);
        }
    }

    static toolsConsole getConsole(SettingsDialog dialog) {
        return dialog.console;
    }

}
