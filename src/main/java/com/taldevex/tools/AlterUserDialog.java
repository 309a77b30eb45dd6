/*
 * A modal two-page wizard that changes an existing database user's password or default role
 * through the console's JDBC connection. The constructor builds an intro page and an account page
 * inside a WizardPanel and routes the Next, Cancel and Finish buttons, the default-role check box
 * and both text documents back to this object. When Next is pressed while the wizard reports page
 * index 1, actionPerformed reloads the user list (in list mode only) and the role list from the
 * system tables, then decides whether Finish is enabled; the check box and document listeners keep
 * that state current as fields change. Finish runs alterUser, which executes one ALTER USER
 * statement, and the dialog closes only if that succeeds.
 */
package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class AlterUserDialog extends JDialog implements ActionListener, DocumentListener {
    /**
     * Resource bundle from which every i18nManager lookup in this dialog takes its text.
     */
    String bundleName = "com.taldevex.resource.resourceAlterUserWizard";

    private JButton nextButton;
    private JButton cancelButton;
    private JButton finishButton;

    private WizardPanel wizard;

    private JPanel introPanel;
    private JTextArea introMessage;
    private JPanel accountPanel;
    private JPanel namePanel;
    private JPanel passwordPanel;
    private JPanel rolePanel;
    private JComboBox roleComboBox;
    private JTextField nameField;
    /**
     * Exactly one of nameField and userComboBox is non-null, chosen by whether the constructor got
     * a user name; later code tests which one is null to tell typed mode from list mode.
     */
    private JComboBox userComboBox;
    private JPasswordField passwordField;
    private JCheckBox defaultRoleCheckBox;

    private toolsConsole console;
    private Connection connection;
    private JList nameList;

    private ImageIcon icon = toolsImageResource.alterUserWizardIcon;

    public AlterUserDialog(
            toolsConsole console,
            String userName) {

        // Modal, so the constructor's final setVisible(true) blocks until the dialog is disposed.
        super(console, true);

        this.console = console;
        this.connection = console.getConnection();

        setTitle(i18nManager.getString(bundleName, "Main_Title_Wizard"));

        getContentPane().setLayout(new BorderLayout());

        wizard = new WizardPanel();

        // If the help setting is vetoed, the exception is printed and the dialog is still built
        // without it.
        try {
            wizard.setHelpVisible(false);
        } catch (PropertyVetoException ve) {
            System.err.println("Exception occurred : " + ve);
        }

        wizard.setRuntimeMode(false);

        nextButton = wizard.getNextButton();
        cancelButton = wizard.getCancelButton();
        finishButton = wizard.getFinishButton();

        nextButton.addActionListener(this);
        cancelButton.addActionListener(this);
        finishButton.addActionListener(this);

        getContentPane().add(wizard, BorderLayout.CENTER);

        // The absolute bounds used on both pages assume this fixed size, which setResizable(false)
        // below preserves.
        setSize(600, 400);
        introPanel = new JPanel();
        // With no layout manager, each child shows only where its setBounds call places it.
        introPanel.setLayout(null);

        JPanel imagePanel = new JPanel();
        imagePanel.setLayout(new BorderLayout());
        JLabel imageLabel = new JLabel(icon);
        imagePanel.add(imageLabel);
        imagePanel.setBounds(20, 20, 160, 340);

        String message = i18nManager.getString(bundleName, "R_Message");
        introMessage = new JTextArea(message);
        introMessage.setBorder(new EmptyBorder(5, 10, 5, 10));
        introMessage.setEditable(false);
        introMessage.setBackground(getBackground());
        introMessage.setBounds(190, 60, 350, 320);

        introPanel.add(imagePanel);
        introPanel.add(introMessage);

        // Added before accountPanel; the checks for page index 1 elsewhere treat the account page
        // as the second page.
        wizard.add(introPanel, BorderLayout.CENTER);
        accountPanel = new JPanel();
        accountPanel.setLayout(null);

        JPanel imagePanel2 = new JPanel();
        imagePanel2.setLayout(new BorderLayout());
        JLabel imageLabel2 = new JLabel(icon);
        imagePanel2.add(imageLabel2);
        imagePanel2.setBounds(20, 20, 160, 340);

        JTextArea userMessage = null;

        // A given user name is edited in a text field; otherwise the user is picked from a list
        if (userName != null) {
            String message1 = i18nManager.getString(bundleName, "p2_Message");
            userMessage = new JTextArea(message1);
            userMessage.setBorder(new EmptyBorder(5, 10, 5, 10));
            userMessage.setEditable(false);
            userMessage.setBackground(getBackground());
            userMessage.setBounds(190, 10, 380, 70);

            namePanel = new JPanel();
            namePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
            namePanel.setBorder(new TitledBorder(i18nManager.getString(bundleName, "Specify_Name")));
            nameField = new JTextField(userName, 30);
            // Typing in the name field updates the Finish button through insertUpdate and
            // removeUpdate.
            nameField.getDocument().addDocumentListener(this);
            namePanel.add(nameField);
            namePanel.setBounds(190, 90, 380, 60);
        } else {
            String message1 = i18nManager.getString(bundleName, "p2_Message2");
            userMessage = new JTextArea(message1);
            userMessage.setBorder(new EmptyBorder(5, 10, 5, 10));
            userMessage.setEditable(false);
            userMessage.setBackground(getBackground());
            userMessage.setBounds(190, 10, 380, 70);
            namePanel = new JPanel();
            namePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
            namePanel.setBorder(new TitledBorder(i18nManager.getString(bundleName, "Select_Name")));
            // Starts empty; actionPerformed swaps in a new box filled from sysusers when the
            // account page is reached.
            userComboBox = new JComboBox();

            namePanel.add(userComboBox);
            namePanel.setBounds(190, 90, 380, 60);
        }

        passwordPanel = new JPanel();
        passwordPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        passwordPanel.setBorder(new TitledBorder(i18nManager.getString(bundleName, "Specify_Password")));
        passwordField = new JPasswordField(40);
        // Both text fields share one listener, so insertUpdate and removeUpdate cannot tell which
        // field changed and check both fields' lengths.
        passwordField.getDocument().addDocumentListener(this);
        passwordField.setEchoChar('*');
        passwordPanel.add(passwordField);
        passwordPanel.setBounds(190, 160, 380, 60);

        JPanel defaultRolePanel = new JPanel();
        defaultRolePanel.setLayout(new BorderLayout());

        defaultRoleCheckBox = new JCheckBox(i18nManager.getString(bundleName, "Select_Default_Role"));
        // The check box goes to actionPerformed, which switches between the password panel and the
        // role panel.
        defaultRoleCheckBox.addActionListener(this);

        defaultRolePanel.add(defaultRoleCheckBox, BorderLayout.CENTER);
        defaultRolePanel.setBounds(220, 230, 350, 35);

        // The role panel shares its place with the password panel
        rolePanel = new JPanel();
        rolePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        rolePanel.setBorder(new TitledBorder(i18nManager.getString(bundleName, "Select_Role")));
        roleComboBox = new JComboBox();
        rolePanel.add(roleComboBox);
        rolePanel.setBounds(190, 160, 380, 60);

        accountPanel.add(imagePanel2);
        accountPanel.add(userMessage);
        accountPanel.add(namePanel);
        accountPanel.add(passwordPanel);
        accountPanel.add(defaultRolePanel);
        accountPanel.add(rolePanel);


        wizard.add(accountPanel, BorderLayout.CENTER);

        setLocationRelativeTo(console);

        setResizable(false);
        // Because the dialog is modal, this call returns only after Finish succeeds or Cancel
        // disposes the dialog.
        setVisible(true);
    }

    /**
     * Dispatches on the event source; every branch changes the Finish state, the visible panel or
     * the dialog's lifetime.
     */
    public void actionPerformed(ActionEvent e) {
        Object object = e.getSource();

        if ((object == nextButton) &&
                (wizard.getCurrentPageIndex() == 1)) {

            // Entering the account page: reload the user and role lists
            if (userComboBox != null) {
                String[] userNames = loadUsers();
                // The old box is removed and a new one is built from the query result, so an error
                // or an empty sysusers gives an empty box, which leaves Finish disabled by the
                // item-count checks below.
                namePanel.remove(userComboBox);
                userComboBox = new JComboBox(userNames);
                namePanel.add(userComboBox);
                namePanel.repaint();
            }

            String[] roleNames = loadRoles();
            rolePanel.remove(roleComboBox);
            roleComboBox = new JComboBox(roleNames);
            rolePanel.add(roleComboBox);
            rolePanel.repaint();

            // With the box unchecked, a password change is in effect and no role can be chosen.
            if (defaultRoleCheckBox.isSelected() == false) {
                roleComboBox.setEnabled(false);
            }

            // Typed mode needs a name and a password whatever the check box says; list mode needs
            // at least one user plus either a password (box unchecked) or at least one role (box
            // checked). For example, 3 users, password "abc" and box unchecked enable Finish,
            // while 3 users, box checked and 0 roles disable it.
            if ((nameField != null) &&
                    (nameField.getText().length() > 0) &&
                    (passwordField.getText().length() > 0)) {
                wizard.setFinishEnabled(true);

            } else if ((userComboBox != null) &&
                    (userComboBox.getItemCount() > 0) &&
                    (passwordField.getText().length() > 0) &&
                    (defaultRoleCheckBox.isSelected() == false)) {
                wizard.setFinishEnabled(true);

            } else if ((userComboBox != null) &&
                    (userComboBox.getItemCount() > 0) &&
                    (roleComboBox.getItemCount() > 0) &&
                    (defaultRoleCheckBox.isSelected() == true)) {
                wizard.setFinishEnabled(true);
            } else {
                wizard.setFinishEnabled(false);
            }
        } else if (object == finishButton) {
            try {
                // dispose runs only after alterUser returns; on SQLException the console reports
                // the error and the dialog stays open so the entries can be corrected and retried.
                alterUser();
                dispose();
            } catch (SQLException ex) {
                console.handleSQLException(ex);
            }
        } else if (object == cancelButton) {
            dispose();
        } else if (object == defaultRoleCheckBox) {
            // Role mode: typed mode needs only a non-empty name, and list mode enables Finish
            // without checking whether any user or role was loaded.
            if (defaultRoleCheckBox.isSelected()) {
                if (nameField != null) {
                    if (nameField.getText().length() > 0) {
                        wizard.setFinishEnabled(true);
                    } else {
                        wizard.setFinishEnabled(false);
                    }
                } else {
                    wizard.setFinishEnabled(true);
                }

                passwordPanel.setVisible(false);
                rolePanel.setVisible(true);
                roleComboBox.setEnabled(true);
            } else {
                // Password mode: typed mode needs both fields filled; in list mode a non-empty
                // password leaves Finish as it was, and an empty one disables it.
                if (nameField != null) {
                    if ((nameField.getText().length() > 0) &&
                            (passwordField.getText().length() > 0)) {
                        wizard.setFinishEnabled(true);
                    } else if ((nameField.getText().length() <= 0) ||
                            (passwordField.getText().length() <= 0)) {
                        wizard.setFinishEnabled(false);
                    }
                } else if (passwordField.getText().length() <= 0) {
                    wizard.setFinishEnabled(false);
                }
                passwordPanel.setVisible(true);
                rolePanel.setVisible(false);
                roleComboBox.setEnabled(false);

            }
        }
    }

    /**
     * Builds a single statement from two choices, role or password and typed name or list name,
     * and executes it; any SQLException goes to actionPerformed after the statement is closed.
     */
    void alterUser() throws SQLException {

        Statement st = connection.createStatement();
        StringBuffer buffer = new StringBuffer();

        // A typed name or password as the engine reads it undelimited (in upper case), a name
        // from a list as it is; each delimited so that every character of it stays in it
        try {
            if (defaultRoleCheckBox.isSelected()) {
                if (nameField != null) {
                    buffer.append("ALTER USER ");
                    // Worked example: a typed " bob " becomes BOB before quoting.
                    buffer.append(CreateUserDialog.quoted(nameField.getText().trim().toUpperCase()));
                    buffer.append(" DEFAULT ROLE ");
                    buffer.append(CreateUserDialog.quoted((String) roleComboBox.getSelectedItem()));
                    st.execute(buffer.toString());
                } else {
                    buffer.append("ALTER USER ");
                    buffer.append(CreateUserDialog.quoted((String) userComboBox.getSelectedItem()));
                    buffer.append(" DEFAULT ROLE ");
                    buffer.append(CreateUserDialog.quoted((String) roleComboBox.getSelectedItem()));
                    st.execute(buffer.toString());
                }
            } else {
                if (nameField != null) {
                    buffer.append("ALTER USER ");
                    buffer.append(CreateUserDialog.quoted(nameField.getText().trim().toUpperCase()));
                    buffer.append(" PASSWORD ");
                    // The password is trimmed and upper-cased as well, so " secret " is set as
                    // SECRET.
                    buffer.append(CreateUserDialog.quoted(passwordField.getText().trim().toUpperCase()));
                    st.execute(buffer.toString());
                } else {
                    buffer.append("ALTER USER ");
                    buffer.append(CreateUserDialog.quoted((String) userComboBox.getSelectedItem()));
                    buffer.append(" PASSWORD ");
                    buffer.append(CreateUserDialog.quoted(passwordField.getText().trim().toUpperCase()));
                    st.execute(buffer.toString());
                }
            }

            // The confirmation shows the typed name trimmed but not upper-cased, or the list
            // selection as it is.
            JOptionPane.showMessageDialog(this,
                    i18nManager.getString(bundleName, "MSG_User_Altered", new Object[]{(nameField != null ? nameField.getText().trim() : (String) userComboBox.getSelectedItem())}),
                    i18nManager.getString(bundleName, "MSG_HEADER_ALTER_USER"), JOptionPane.INFORMATION_MESSAGE);
        } finally {
            // Closing in finally releases the statement whether the update succeeded or threw.
            st.close();
        }
    }

    void configurePage(String tableName, boolean isAlter) throws SQLException {

    }

    /**
     * Swing's document end position sits one past the last character, so an offset of 1 means the
     * edited document is now empty; this method only ever disables Finish. In typed mode it
     * disables when either field is empty; otherwise it disables when the password is empty.
     */
    public void removeUpdate(DocumentEvent e) {
        Document doc = e.getDocument();
        if ((nameField != null) &&

                (doc.getEndPosition().getOffset() == 1) &&
                (wizard.getCurrentPageIndex() == 1) &&
                ((nameField.getText().length() == 0) ||
                        (passwordField.getText().length() == 0))) {

            wizard.setFinishEnabled(false);
        } else if ((doc.getEndPosition().getOffset() == 1) &&
                (wizard.getCurrentPageIndex() == 1) &&
                (passwordField.getText().length() == 0)) {
            wizard.setFinishEnabled(false);
        }
    }

    /**
     * After an insert the end offset is always greater than 1, so the outcome rests on the page
     * index and the field lengths; this method only ever enables Finish. Typed mode enables with
     * both fields filled, or with a name alone when the role box is checked; list mode enables
     * once the password is non-empty.
     */
    public void insertUpdate(DocumentEvent e) {
        Document doc = e.getDocument();
        if ((nameField != null) &&
                (doc.getEndPosition().getOffset() > 1) &&
                (wizard.getCurrentPageIndex() == 1) &&
                (passwordField.getText().length() > 0) && (nameField.getText().length() > 0)) {

            wizard.setFinishEnabled(true);
        } else if ((nameField == null) &&
                (doc.getEndPosition().getOffset() > 1) &&
                (wizard.getCurrentPageIndex() == 1) &&
                (passwordField.getText().length() > 0)) {
            wizard.setFinishEnabled(true);
        } else if ((nameField != null) &&
                (doc.getEndPosition().getOffset() > 1) &&
                (wizard.getCurrentPageIndex() == 1) &&
                (nameField.getText().length() > 0) &&
                (defaultRoleCheckBox.isSelected())) {
            wizard.setFinishEnabled(true);
        }
    }

    /**
     * Plain text fields report edits through insert and remove events, so this method does
     * nothing.
     */
    public void changedUpdate(DocumentEvent e) {

    }

    /**
     * Shows a wait cursor while reading every ROLENAME from sysroles in row order; for example, 2
     * rows give a two-element array and 0 rows an empty one.
     */
    private String[] loadRoles() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ResultSet rs = null;
        Statement st = null;
        String[] namesArray = new String[0];
        try {
            st = connection.createStatement();

            String query = "Select ROLENAME from sysroles";

            rs = st.executeQuery(query);

            Vector names = new Vector();

            while (rs.next()) {
                names.addElement(rs.getString("ROLENAME"));
            }
            namesArray = new String[names.size()];
            names.copyInto(namesArray);
        } catch (SQLException ex) {
            console.handleSQLException(ex);
            // The finally block still runs before this return, closing what was opened and
            // restoring the cursor.
            return namesArray;
        } finally {
            // Close errors are swallowed so that the close calls cannot replace the result or a
            // reported failure.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException ex) {
                }
            }

            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        return namesArray;
    }

    /**
     * Same pattern as loadRoles for USERNAME from sysusers: wait cursor, rows copied in order, an
     * empty array after the console reports an error, and the statement closed and the cursor
     * restored in finally.
     */
    private String[] loadUsers() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ResultSet rs = null;
        Statement st = null;
        String[] namesArray = new String[0];
        try {
            st = connection.createStatement();

            String query = "Select USERNAME from sysusers";

            rs = st.executeQuery(query);

            Vector names = new Vector();

            while (rs.next()) {
                names.addElement(rs.getString("USERNAME"));
            }
            namesArray = new String[names.size()];
            names.copyInto(namesArray);
        } catch (SQLException ex) {
            console.handleSQLException(ex);
            return namesArray;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException ex) {
                }
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return namesArray;
    }
}
