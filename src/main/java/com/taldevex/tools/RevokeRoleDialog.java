/*
 * Drives a five-page modal wizard that builds a REVOKE role statement and runs it on the console's
 * JDBC connection. The constructor lays out every page with absolute bounds and then shows the
 * dialog. actionPerformed reacts to Next according to the page index the wizard reports, loading
 * names from sysroles and sysusers into checkable lists and a grantor combo box. Checked state
 * lives in CheckItem objects held by the list models; CheckBoxRenderer paints them and
 * ListToggleListener flips them and re-decides whether Next is enabled. Next at page index 4
 * writes the statement into an editable text area, and Finish executes whatever that area then
 * holds.
 */
package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

/**
 * The dialog is its own listener for the wizard buttons, the PUBLIC and explicit-grantor boxes,
 * the role name document and mouse clicks on Cancel, so actionPerformed picks its work by
 * comparing the event source with these fields.
 */
public class RevokeRoleDialog extends JDialog implements ActionListener, DocumentListener, MouseListener {

    /**
     * Base name passed to i18nManager.getString for every localized title and message shown by the
     * dialog; the SQL keywords on check boxes and radio buttons are literal and not looked up.
     */
    String bundleName = "com.taldevex.resource.resourceRevokeRoleWizard";

    private JButton nextButton;
    private JButton cancelButton;
    private JButton finishButton;

    /**
     * Owns the Next, Cancel and Finish buttons and the page index that actionPerformed and
     * ListToggleListener test; pages are added to it in the order they are built below.
     */
    private WizardPanel wizard;

    private JPanel page1Panel;

    private JPanel page2Panel;
    private JPanel rolePanel;
    /**
     * Exactly one of roleNameField and roleList is created by the constructor, depending on
     * whether a role name was passed; actionPerformed tests roleList against null to choose
     * between list mode and single-name mode.
     */
    private JTextField roleNameField;
    private JList roleList;
    private JCheckBox adminOptionBox;

    private JPanel page3Panel;
    private JPanel rolesPanel;
    private JPanel usersPanel;
    /**
     * The grantee lists are replaced by new JList instances on each refresh, so any reference kept
     * to an earlier list no longer reflects what is on screen.
     */
    private JList rolesList;
    private JList usersList;
    private JCheckBox publicBox;

    private JPanel page4Panel;
    private JPanel grantedByPanel;
    /**
     * Replaced with a fresh combo each time Next is pressed at page index 1, so it must be read
     * through this field and not cached.
     */
    private JComboBox grantorCombo;
    private JRadioButton noneRadio;
    private JRadioButton currentRoleRadio;
    private JRadioButton currentUserRadio;
    private JCheckBox explicitGrantorBox;

    private JPanel page5Panel;
    private JTextArea sqlArea;
    private JCheckBox restrictBox;

    private int lastSelectedIndex = -1;

    private toolsConsole console;

    private ImageIcon wizardIcon = toolsImageResource.wizardImage;

    /**
     * Captured once at construction and used only by Finish; the name loaders ask the console for
     * its connection on each call instead.
     */
    private Connection connection;

    /**
     * When roleName is non-null the role page offers that one name in an editable field; when it
     * is null the page shows an empty list that is filled from sysroles once Next is pressed at
     * page index 1.
     */
    public RevokeRoleDialog(toolsConsole console, String roleName) {

        // Passing true makes the dialog modal over the console window.
        super(console, true);
        setTitle(i18nManager.getString(bundleName,"Main_Title_Wizard"));
        this.console = console;
        connection = this.console.getConnection();
        getContentPane().setLayout(new BorderLayout());
        wizard = new WizardPanel();
        try {
            // A veto of hiding help is only printed; construction continues with whatever help
            // state the wizard keeps.
            wizard.setHelpVisible(false);
        } catch (PropertyVetoException pve) {
System.err.println("Exception occurred : "+ pve);
        }
        wizard.setRuntimeMode(false);
        cancelButton = wizard.getCancelButton();
        finishButton = wizard.getFinishButton();
        nextButton = wizard.getNextButton();
        cancelButton.addActionListener(this);
        cancelButton.addMouseListener(this);
        finishButton.addActionListener(this);
        nextButton.addActionListener(this);
        getContentPane().add(wizard, BorderLayout.CENTER);
        // The size is fixed and resizing is turned off further down because every page uses a null
        // layout with hard-coded bounds that assume this size.
        setSize(650, 450);
        page1Panel = new JPanel();
        page1Panel.setLayout(null);
        JPanel imagePanel = new JPanel();
        imagePanel.setLayout(new BorderLayout());
        // Each page gets its own JLabel because a Swing component can sit in only one container;
        // the ImageIcon itself is shared by all five labels.
        imagePanel.add(new JLabel(wizardIcon));
        imagePanel.setBounds(20, 20, 160, 360);
        String messageT1 = i18nManager.getString(bundleName,"R_Message");
        JTextArea textArea = new JTextArea(messageT1);
        textArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        textArea.setEditable(false);
        // Matching the dialog background makes the read-only text area look like a plain label.
        textArea.setBackground(getBackground());
        textArea.setBounds(190, 60, 350, 360);
        page1Panel.add(imagePanel);
        page1Panel.add(textArea);
        wizard.add(page1Panel, BorderLayout.CENTER);

        page2Panel = new JPanel();
        page2Panel.setLayout(null);

        JPanel imagePanel2 = new JPanel();
        imagePanel2.setLayout(new BorderLayout());
        imagePanel2.add(new JLabel(wizardIcon));
        imagePanel2.setBounds(20, 20, 160, 360);

        if (roleName != null) {
            String messageT2 = i18nManager.getString(bundleName,"Table2_Message_Role");
            JTextArea textArea2 = new JTextArea(messageT2);
            textArea2.setBorder(new EmptyBorder(5, 10, 5, 10));
            textArea2.setEditable(false);
            textArea2.setBackground(getBackground());
            textArea2.setBounds(190, 40, 400, 100);
            page2Panel.add(textArea2);
            rolePanel = new JPanel();
            rolePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
            // The field starts with the passed role name, so Next at page index 1 is only disabled
            // if the user clears it.
            roleNameField = new JTextField(new PlainDocument(), roleName, 30);
            roleNameField.setPreferredSize(new Dimension(30, 22));
            roleNameField.getDocument().addDocumentListener(this);
            rolePanel.add(roleNameField);
            rolePanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(),i18nManager.getString(bundleName,"Role_Name")), new EmptyBorder(new Insets(2, 2, 2, 2))));
            rolePanel.setBounds(190, 150, 300, 80);
        } else {
            String messageT2 = i18nManager.getString(bundleName,"Table2_Message_Roles");
            JTextArea textArea2 = new JTextArea(messageT2);
            textArea2.setBorder(new EmptyBorder(5, 10, 5, 10));
            textArea2.setEditable(false);
            textArea2.setBackground(getBackground());
            textArea2.setBounds(190, 40, 400, 100);
            page2Panel.add(textArea2);
            rolePanel = new JPanel();
            rolePanel.setLayout(new BorderLayout());
            // Placeholder only: buildRoleList empties rolePanel and installs a new checkable,
            // scrolling list in its place.
            roleList = new JList();
            rolePanel.add(roleList);
            rolePanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(),i18nManager.getString(bundleName,"Role_Names")), new EmptyBorder(new Insets(2, 2, 2, 2))));
            rolePanel.setBounds(190, 150, 350, 180);
        }
        JPanel adminOptionPanel = new JPanel();
        adminOptionPanel.setLayout(new BorderLayout());
        // The label text is also the exact clause inserted into the statement when the box is
        // ticked.
        adminOptionBox = new JCheckBox("ADMIN OPTION FOR");
        adminOptionPanel.add(adminOptionBox);
        adminOptionPanel.setBounds(310, 340, 150, 20);
        page2Panel.add(imagePanel2);
        page2Panel.add(rolePanel);
        page2Panel.add(adminOptionPanel);
        wizard.add(page2Panel, BorderLayout.CENTER);


        page3Panel = new JPanel();
        page3Panel.setLayout(null);

        JPanel imagePanel3 = new JPanel();
        imagePanel3.setLayout(new BorderLayout());
        imagePanel3.add(new JLabel(wizardIcon));
        imagePanel3.setBounds(20, 20, 160, 360);

        String messageT3 = i18nManager.getString(bundleName,"Table3_Message");
        JTextArea textAreaT3 = new JTextArea(messageT3);
        textAreaT3.setBorder(new EmptyBorder(5, 10, 5, 10));
        textAreaT3.setEditable(false);
        textAreaT3.setBackground(getBackground());
        textAreaT3.setBounds(190, 10, 390, 130);

        rolesPanel = new JPanel();
        rolesPanel.setLayout(new BorderLayout());
        rolesList = new JList();
        rolesPanel.add(rolesList);
        rolesPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), i18nManager.getString(bundleName,"Title_Roles")), new EmptyBorder(new Insets(2, 2, 2, 2))));
        rolesPanel.setBounds(190, 145, 350, 100);

        usersPanel = new JPanel();
        usersPanel.setLayout(new BorderLayout());
        usersList = new JList();
        usersPanel.add(usersList);
        usersPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), i18nManager.getString(bundleName,"Title_Users")), new EmptyBorder(new Insets(2, 2, 2, 2))));
        usersPanel.setBounds(190, 255, 350, 100);

        JPanel publicPanel = new JPanel();
        publicPanel.setLayout(new BorderLayout());
        publicBox = new JCheckBox("PUBLIC");
        // PUBLIC counts as a grantee on its own, so its action handler can enable Next with no
        // list entries checked.
        publicBox.addActionListener(this);
        publicPanel.add(publicBox);
        publicPanel.setBounds(190, 365, 100, 20);

        page3Panel.add(imagePanel3);
        page3Panel.add(textAreaT3);
        page3Panel.add(rolesPanel);
        page3Panel.add(usersPanel);
        page3Panel.add(publicPanel);
        wizard.add(page3Panel);

        page4Panel = new JPanel();
        page4Panel.setLayout(null);
        JPanel imagePanel4 = new JPanel();
        imagePanel4.setLayout(new BorderLayout());
        imagePanel4.add(new JLabel(wizardIcon));
        imagePanel4.setBounds(20, 20, 160, 360);

        String messageT4 = i18nManager.getString(bundleName,"Table4_Message");
        JTextArea textArea4 = new JTextArea(messageT4);
        textArea4.setEditable(false);
        textArea4.setBackground(getBackground());
        textArea4.setBounds(190, 40, 400, 60);
        page4Panel.add(textArea4);

        JPanel grantorChoicePanel = new JPanel();
        // JPanel defaults to FlowLayout, so the three radio panels sit side by side inside the
        // titled border.
        grantorChoicePanel.setBorder(new CompoundBorder(new TitledBorder(i18nManager.getString(bundleName,"Select_current_Title")), new EtchedBorder(EtchedBorder.LOWERED)));


        // The group keeps exactly one of NONE, CURRENT_USER and CURRENT_ROLE selected; NONE starts
        // selected, so the GRANTED BY branch always finds a selected radio.
        ButtonGroup panel4RadioGroup = new ButtonGroup();

        JPanel nonePanel = new JPanel();
        nonePanel.setLayout(new BorderLayout());
        noneRadio = new JRadioButton("NONE");
        noneRadio.setSelected(true);
        nonePanel.add(noneRadio);

        JPanel currentUserPanel = new JPanel();
        currentUserPanel.setLayout(new BorderLayout());
        currentUserRadio = new JRadioButton("CURRENT_USER");
        currentUserPanel.add(currentUserRadio);

        JPanel currentRolePanel = new JPanel();
        currentRolePanel.setLayout(new BorderLayout());
        currentRoleRadio = new JRadioButton("CURRENT_ROLE");
        currentRolePanel.add(currentRoleRadio);

        panel4RadioGroup.add(noneRadio);
        panel4RadioGroup.add(currentUserRadio);
        panel4RadioGroup.add(currentRoleRadio);

        grantorChoicePanel.add(nonePanel);
        grantorChoicePanel.add(currentUserPanel);
        grantorChoicePanel.add(currentRolePanel);

        grantorChoicePanel.setBounds(190, 100, 400, 80);

        String messageT5 = i18nManager.getString(bundleName,"Table4_Message2");
        JTextArea textArea5 = new JTextArea(messageT5);
        textArea5.setEditable(false);
        textArea5.setBackground(getBackground());
        textArea5.setBounds(190, 180, 400, 100);
        page4Panel.add(textArea5);


        grantedByPanel = new JPanel();
        grantedByPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        explicitGrantorBox = new JCheckBox(i18nManager.getString(bundleName,"Select_explicit_Title"));
        explicitGrantorBox.addActionListener(this);
        grantorCombo = new JComboBox();
        // The combo stays disabled until the explicit grantor box is ticked; the actionPerformed
        // branch for that box keeps the combo and the radio buttons mutually exclusive.
        grantorCombo.setEnabled(false);
        grantedByPanel.add(explicitGrantorBox);
        grantedByPanel.add(grantorCombo);
        grantedByPanel.setBorder(new CompoundBorder(new TitledBorder(i18nManager.getString(bundleName,"GeneratedList_Title")), new EtchedBorder(EtchedBorder.LOWERED)));
        grantedByPanel.setBounds(190, 280, 400, 100);
        page4Panel.add(imagePanel4);
        page4Panel.add(grantorChoicePanel);
        page4Panel.add(grantedByPanel);
        wizard.add(page4Panel);

        page5Panel = new JPanel();
        page5Panel.setLayout(null);
        JPanel imagePanel5 = new JPanel();
        imagePanel5.setLayout(new BorderLayout());
        imagePanel5.add(new JLabel(wizardIcon));
        imagePanel5.setBounds(20, 20, 160, 360);

        String messageT6T = i18nManager.getString(bundleName,"Table5_Message");
        JTextArea textArea6T = new JTextArea(messageT6T);
        textArea6T.setBorder(new EmptyBorder(5, 10, 5, 10));
        textArea6T.setEditable(false);
        textArea6T.setBackground(getBackground());
        textArea6T.setBounds(190, 10, 400, 165);
        page5Panel.add(textArea6T);


        JPanel sqlPanel = new JPanel();
        sqlPanel.setLayout(new BorderLayout());
        sqlPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), i18nManager.getString(bundleName,"Label_GrantRole_Final")), new EmptyBorder(new Insets(2, 2, 2, 2))));
        // The area is left editable, so the user can change the generated text and Finish runs the
        // edited version.
        sqlArea = new JTextArea();
        JScrollPane jspn = new JScrollPane();
        jspn.getViewport().add(sqlArea);
        sqlPanel.add(jspn, BorderLayout.CENTER);
        sqlPanel.setBounds(190, 185, 400, 145);

        JPanel restrictPanel = new JPanel();
        restrictPanel.setLayout(new BorderLayout());
        // RESTRICT is not written into the preview; Finish appends it to the area's text at
        // execution time when this box is ticked.
        restrictBox = new JCheckBox("RESTRICT");
        restrictPanel.add(restrictBox);
        restrictPanel.setBounds(310, 340, 150, 20);

        page5Panel.add(imagePanel5);
        page5Panel.add(sqlPanel);
        page5Panel.add(restrictPanel);
        wizard.add(page5Panel);
        setLocationRelativeTo(console);
        setResizable(false);
        // For a modal dialog this call blocks until the dialog is disposed, so the constructor
        // returns only after the wizard has been cancelled or finished.
        setVisible(true);
    }

    /**
     * Returns role names in query order. It returns an empty array when sysroles has no rows, and
     * when the query fails after the console has reported the SQLException. The wait cursor is
     * reset in finally on every path.
     */
    private String[] loadRoleNames() {
        String[] roles = new String[0];
        // The wait cursor is set on this dialog only, not on the console window.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        Statement statement = null;
        ResultSet roleRS = null;
        try {
            Vector vector = new Vector();
            statement = console.getConnection().createStatement();
            String query = "select rolename from sysroles";
            roleRS = statement.executeQuery(query);
            while (roleRS.next()) {
                // JDBC matches column labels case-insensitively, so ROLENAME finds the lower-case
                // rolename column of the query.
                vector.addElement(roleRS.getString("ROLENAME"));
            }
            roles = new String[vector.size()];
            vector.copyInto(roles);
        } catch(SQLException sqle) {
            console.handleSQLException(sqle);
        } finally {
            if (roleRS != null)
                try { roleRS.close();} catch (SQLException ignore) {}
            if (statement != null)
                try { statement.close();} catch (SQLException ignore) {}
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return roles;
    }

    /**
     * Same contract as loadRoleNames, for sysusers: names in query order, an empty array for no
     * rows and after a reported SQLException.
     */
    private String[] loadUserNames() {
        String[] users = new String[0];
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        Statement statement = null;
        ResultSet userRS = null;
        try {
            Vector vector = new Vector();
            statement = console.getConnection().createStatement();
            String query = "select username from sysusers";
            userRS = statement.executeQuery(query);
            while (userRS.next()) {
                // USERNAME matches the username column for the same case-insensitive reason as in
                // loadRoleNames.
                vector.addElement(userRS.getString("USERNAME"));
            }
            users = new String[vector.size()];
            vector.copyInto(users);
        } catch(SQLException sqle) {
            console.handleSQLException(sqle);
        } finally {
            if (userRS != null)
                try { userRS.close();} catch (SQLException ignore) {}
            if (statement != null)
                try { statement.close();} catch (SQLException ignore) {}
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return users;
    }

    public void mouseClicked(MouseEvent e) {
        // Registered only on the Cancel button, so any click on Cancel disposes the dialog,
        // alongside the actionPerformed branch that does the same.
        dispose();
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

    /**
     * Edits to the role name field are not tracked. The field is read for the empty check when
     * Next is pressed on page index 1, and for the statement on page index 4.
     */
    public void removeUpdate(DocumentEvent de) {}

    public void insertUpdate(DocumentEvent de) {}

    public void changedUpdate(DocumentEvent de) {}

    /**
	* This method loads the current role names into the role list
	*/
	void refreshRoleList(boolean isRoleField) {
        // With true the names go into roleList, the roles being revoked; with false they go into
        // rolesList, the grantee roles.
        setRoleItems(loadRoleNames(), isRoleField);
	}

    void refreshUserList() {
        setUserItems(loadUserNames());
    }

	public void actionPerformed(ActionEvent e) {

		Object eventSource = e.getSource();
        // The branches below compare the page index at the moment the listener runs, so their
        // order relative to the wizard's own Next handling decides which page a branch serves.
        if (eventSource == nextButton && wizard.getCurrentPageIndex() == 1) {
			// In list mode the list is rebuilt with nothing checked, so Next is disabled until
			// toggleItem sees a checked role; in single-name mode only an empty field disables it.
			if (roleNameField == null){
                refreshRoleList(true);
                wizard.setNextEnabled(false);
            } else {
                if (roleNameField.getText().length() == 0) {
                    wizard.setNextEnabled(false);
                }
            }

            // Replacing the combo instead of clearing it drops entries added on earlier passes;
            // the new combo is disabled unless the explicit grantor box is already ticked,
            // matching the box's state.
            grantedByPanel.remove(grantorCombo);
            grantorCombo = new JComboBox();
            if (explicitGrantorBox.isSelected() == false){
                grantorCombo.disable();
            }
            grantedByPanel.add(grantorCombo);
            grantedByPanel.repaint();


            // check user names
            String[] users = loadUserNames();
            for (int i = 0; i < users.length; i++) {
                String userName = users[i];
                // PUBLIC is skipped in any letter case because it cannot be named as a grantor;
                // users are added before roles, and a name found in both tables appears twice.
                if (!userName.equalsIgnoreCase("PUBLIC"))
                {
                    grantorCombo.addItem(userName);
                }
            }
            // check role names
            String[] roles = loadRoleNames();
            for (int i = 0; i < roles.length; i++) {
                String roleName = roles[i];
                if (!roleName.equalsIgnoreCase("PUBLIC"))
                {
                    grantorCombo.addItem(roleName);
                }
            }
        } else if (eventSource == nextButton && wizard.getCurrentPageIndex() == 2) {
                refreshRoleList(false);
                // Both grantee lists are reloaded on each pass, which drops earlier checks, so
                // Next is turned off until something is checked again, unless PUBLIC is ticked.
                refreshUserList();
                // Example: PUBLIC ticked leaves Next enabled right after the reload; unticked,
                // Next stays off until toggleItem finds a checked role or user.
                wizard.setNextEnabled(publicBox.isSelected());
		} else if (eventSource == publicBox) {
            // Both grantee lists are read so that unticking PUBLIC keeps Next enabled when at
            // least one role or user is still checked.
            Vector items = getCheckedItems(false);
            Vector users = getCheckedUsers();
            if (publicBox.isSelected() == true) {
                wizard.setNextEnabled(true);
            } else {
                if (items.size() > 0 || users.size()>0) {
                    wizard.setNextEnabled(true);
                } else {
                    wizard.setNextEnabled(false);
                }
            }
        } else if (eventSource == nextButton && wizard.getCurrentPageIndex() == 3) {
            // The grantor page has no required input, so Next is simply re-enabled here.
            wizard.setNextEnabled(true);
        } else if (eventSource == nextButton && wizard.getCurrentPageIndex() == 4) {

            // Example: admin option ticked, roles R1 and R2 checked, grantee role G1, users U1 and
            // U2, PUBLIC ticked, CURRENT_ROLE chosen gives REVOKE ADMIN OPTION FOR R1,R2, then
            // FROM G1,U1,U2,PUBLIC, then GRANTED BY CURRENT_ROLE, each clause on its own line.
            StringBuffer buffer = new StringBuffer();
            buffer.append("REVOKE ");
            if (adminOptionBox.isSelected() ){
                buffer.append("ADMIN OPTION FOR ");
            }
            // The 'role' names: the checked ones in list mode, else the typed name
            if (roleList != null) {
            // In list mode getCheckedItems(true) returns names, so the elements are cast straight
            // to String, in list order.
            Vector items = getCheckedItems(true);
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                buffer.append((String)items.elementAt(i));
            }
            } else {
                // Leading and trailing blanks typed in the field are trimmed before the name goes
                // into the statement.
                buffer.append(roleNameField.getText().trim());
            }

            // Revoke From
            buffer.append("\n ");
            buffer.append("FROM ");
            // For the grantee role list getCheckedItems returns CheckItem objects, hence the cast
            // and getName below.
            Vector userRoleVector = getCheckedItems(false);
            for (int i = 0; i < userRoleVector.size(); i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                    buffer.append(((CheckItem)userRoleVector.elementAt(i)).getName());
            }

            // Now handle the users
            Vector users = getCheckedUsers();
            for (int i = 0; i < users.size(); i++) {
                // Example: with grantee role G1 and users U1 and U2, both user iterations take the
                // second branch, giving G1,U1,U2; with no grantee roles the first user gets no
                // comma, giving U1,U2.
                if (i > 0 && userRoleVector.size() <= 0) {
                    buffer.append(",");
                } else if (userRoleVector.size() > 0) {
                    buffer.append(",");
                }
                buffer.append(((CheckItem)users.elementAt(i)).getName());
            }

            if (publicBox.isSelected()) {
                // PUBLIC is prefixed with a comma only when a role or user precedes it; alone it
                // yields FROM PUBLIC.
                if (userRoleVector.size() <= 0 && users.size() <= 0) {
                    buffer.append("PUBLIC ");
                } else {
                    buffer.append(",");
                    buffer.append("PUBLIC ");
                }
            }

            buffer.append("\n ");
            //granted by
            if (explicitGrantorBox.isSelected()) {
                // An explicit grantor uses whatever the combo shows and ignores the radio buttons,
                // which are disabled while the box is ticked.
                buffer.append("GRANTED BY ");
                buffer.append(grantorCombo.getSelectedItem());
            } else {
                if (explicitGrantorBox.isSelected() == false){
                    buffer.append("GRANTED BY ");
                    // NONE and CURRENT_USER both produce CURRENT_USER, so a GRANTED BY clause is
                    // emitted on both branches of the explicit check.
                    if (noneRadio.isSelected()|| currentUserRadio.isSelected()) {
                        buffer.append("CURRENT_USER");
                    }  else if (currentRoleRadio.isSelected()) {
                        buffer.append("CURRENT_ROLE");
                    }
                }
            }
            // Overwrites any earlier text, including manual edits, each time Next is pressed at
            // page index 4.
            sqlArea.setText(buffer.toString());
        } else if (eventSource == explicitGrantorBox) {
                if (explicitGrantorBox.isSelected()== true){
                    grantorCombo.setEnabled(true);
                    // NONE is reselected before the radios are disabled so that unticking the box
                    // later resumes from the default choice.
                    noneRadio.setSelected(true);
                    noneRadio.setEnabled(false);
                    currentUserRadio.setEnabled(false);
                    currentRoleRadio.setEnabled(false);
                } else if (explicitGrantorBox.isSelected() == false) {
                    grantorCombo.setEnabled(false);
                    noneRadio.setEnabled(true);
                    currentUserRadio.setEnabled(true);
                    currentRoleRadio.setEnabled(true);
                }
        } else if (eventSource == cancelButton) {
			dispose();
		} else if (eventSource == finishButton) {
            String sql = sqlArea.getText();
            Statement sqlExecuter = null;
            try {
                sqlExecuter = connection.createStatement();
                // Example: with RESTRICT ticked and preview text ending GRANTED BY CURRENT_USER,
                // the executed text ends GRANTED BY CURRENT_USER RESTRICT.
                sqlExecuter.executeUpdate(sql + (restrictBox.isSelected() ? " RESTRICT" : ""));
                JOptionPane.showMessageDialog(this,i18nManager.getString(bundleName,"MSG_ROLE_GRANTED_OK"),i18nManager.getString(bundleName,"MSG_HEADER_GRANT_ROLE"), JOptionPane.INFORMATION_MESSAGE);
                // The dialog closes only after the statement succeeds and the message is
                // acknowledged.
                dispose();
            } catch (SQLException sqle) {
            // On failure the dialog stays open, so the user can edit the text area and press
            // Finish again; the title shows the vendor error code and SQLState.
            JOptionPane.showMessageDialog(this, sqle.getMessage().trim(), Integer.toString(sqle.getErrorCode())+" - " + sqle.getSQLState(), JOptionPane.ERROR_MESSAGE);
            } finally {
                if (sqlExecuter != null)
                    try { sqlExecuter.close();} catch (SQLException ignore) {}
            }
        }
    }


    /**
     * Sets the items on which users may select.
     * All items are unchecked (unselected) to begin with.
     *
     * @param itemNames - the names of items which may be checked
     */
    void setRoleItems(String[] itemNames, boolean isRoleField) {
        // One CheckItem per name in the same order, each starting unchecked; an empty array gives
        // an empty list.
        CheckItem[] items = new CheckItem[itemNames.length];
        for (int k = 0; k < items.length; k++)
            items[k] = new CheckItem(this, itemNames[k]);
        buildRoleList(items, isRoleField);
    }


    /**
     * Rebuilds the checkable list based on set of items provided.
     */
    private void buildRoleList(CheckItem[] items, boolean isRoleField) {
        // The list is recreated rather than updated, so checks made before the reload are lost and
        // the old list's listeners go with it.
        if (isRoleField){
            rolePanel.removeAll();
            roleList = new JList();
            roleList.addKeyListener(new ListKeyNavigator(roleList));


            CheckBoxRenderer cellRenderer = new CheckBoxRenderer();
            roleList.setCellRenderer(cellRenderer);
            roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ListToggleListener listener = new ListToggleListener(roleList, this);
            roleList.addMouseListener(listener);
            roleList.addKeyListener(listener);
            JScrollPane jsp = new JScrollPane();
                jsp.getViewport().add(roleList);
            rolePanel.add(jsp, BorderLayout.CENTER);
            // revalidate is needed after removeAll and add so that the new scroll pane is laid out
            // inside the existing panel.
            rolePanel.revalidate();
            roleList.setListData(items);
        } else {
            rolesPanel.removeAll();
            rolesList = new JList();
            rolesList.addKeyListener(new ListKeyNavigator(rolesList));

            CheckBoxRenderer cellRenderer = new CheckBoxRenderer();
            rolesList.setCellRenderer(cellRenderer);
            rolesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ListToggleListener listener = new ListToggleListener(rolesList, this);
            rolesList.addMouseListener(listener);
            rolesList.addKeyListener(listener);
            JScrollPane jsp = new JScrollPane();
            jsp.getViewport().add(rolesList);
            rolesPanel.add(jsp, BorderLayout.CENTER);
            rolesPanel.revalidate();
            rolesList.setListData(items);
        }
    }


    /**
     * Sets the users on which users may select.
     * All items are unchecked (unselected) to begin with.
     *
     * @param userNames - the names of users which may be checked
     */
    void setUserItems(String[] userNames) {
        CheckItem[] items = new CheckItem[userNames.length];
        for (int k = 0; k < items.length; k++)
            items[k] = new CheckItem(this, userNames[k]);
        buildUserList(items);
    }

    /**
     * Rebuilds the checkable list based on set of items provided.
     */
    private void buildUserList(CheckItem[] items) {
        // Same rebuild as buildRoleList for the user list; earlier checks are discarded with the
        // old JList.
        usersPanel.removeAll();
        usersList = new JList();
        usersList.addKeyListener(new ListKeyNavigator(usersList));

        CheckBoxRenderer cellRenderer = new CheckBoxRenderer();
        usersList.setCellRenderer(cellRenderer);
        usersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListToggleListener listener = new ListToggleListener(usersList, this);
        usersList.addMouseListener(listener);
        usersList.addKeyListener(listener);
        JScrollPane jsp = new JScrollPane();
        jsp.getViewport().add(usersList);
        usersPanel.add(jsp, BorderLayout.CENTER);
        usersPanel.revalidate();
        usersList.setListData(items);
    }

    /**
     * Returns a Vector of the checked entries: their names for the role list,
     * the checked items themselves for the grantee role list.
     */
    Vector getCheckedItems(boolean isRoleField) {
        if (isRoleField){
            // Requires list mode: in single-name mode roleList is null. The result follows list
            // model order and is empty when nothing is checked.
            ListModel mdl = roleList.getModel();
            Vector checkedItems = new Vector();
            for (int k = 0; k < mdl.getSize(); k++) {
                CheckItem item = ((CheckItem)mdl.getElementAt(k));
                if (item.isChecked())
                    checkedItems.addElement(item.getName());
            }
            return checkedItems;
        } else {
            ListModel mdl = rolesList.getModel();
            Vector checkedItems = new Vector();
            for (int k = 0; k < mdl.getSize(); k++) {
                CheckItem item = ((CheckItem)mdl.getElementAt(k));
                if (item.isChecked())
                    checkedItems.addElement(item);
            }
            return checkedItems;
        }
    }
    /**
     * Returns a Vector containing the currently checked user items.
     */
    Vector getCheckedUsers() {
            ListModel mdl = usersList.getModel();
            Vector checkedUsers = new Vector();
            // Every model element must be a CheckItem; the returned items follow list order and
            // the Vector is empty when none are checked.
            for (int k = 0; k < mdl.getSize(); k++) {

            CheckItem item = ((CheckItem)mdl.getElementAt(k));

                if (item.isChecked())
                    checkedUsers.addElement(item);
            }
            return checkedUsers;

    }

    /**
     * One check box instance paints every cell in turn, so each call must reset text, colours,
     * check state, font and border from the current value.
     */
    class CheckBoxRenderer extends JCheckBox implements
                                                    ListCellRenderer {

      protected Border normalBorder;

      public CheckBoxRenderer() {
          super();
          normalBorder = new EmptyBorder(1,1,1,1);
          setOpaque(true);
          setBorder(normalBorder);
      }

      public Component getListCellRendererComponent( JList list,
                            Object value, int index, boolean isSelected,
                            boolean hasFocus) {
          setText(value.toString());
          setBackground(isSelected?list.getSelectionBackground():list.getBackground());
          setForeground(isSelected?list.getSelectionForeground():list.getForeground());
          // The box shows the item's own checked flag; the list's selection only sets the colours,
          // so selection and checking are independent.
          setSelected(((CheckItem)value).isChecked());
          setFont(list.getFont());
          // The focused cell takes the look-and-feel focus border; other cells get the one-pixel
          // empty border, which keeps text alignment the same.
          setBorder((hasFocus) ? UIManager.getBorder(
          "List.focusCellHighlightBorder") : normalBorder);
          return this;
      }
    }

    /**
     * A mouse and key listener for the parent JList so we can toggle
     * a single checkbox item when it is clicked or the space key is pressed.
     */
    class ListToggleListener implements MouseListener, KeyListener {

        protected JList list;
        RevokeRoleDialog dialog;

        public ListToggleListener(JList list, RevokeRoleDialog dialog) {
            this.list = list;
            this.dialog = dialog;
        }

        public void mouseClicked(MouseEvent e) {
            // Only clicks within 20 pixels of the left edge, over the painted box, toggle; clicks
            // on the text just select the row.
            if (e.getX() < 20 && list.isEnabled())
                toggleItem();
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void keyPressed(KeyEvent e) {
            // Space toggles the currently selected row; the list's single-selection mode means at
            // most one item changes per key press.
            if (e.getKeyChar() == ' ' && list.isEnabled())
                toggleItem();
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        protected void toggleItem() {
            // Acts on the selected row, so nothing happens when no row is selected and the index
            // is -1.
            int index = list.getSelectedIndex();

            if (index < 0){
                return;
            }

            ListModel model = list.getModel();
            CheckItem item = (CheckItem)model.getElementAt(index);
            item.toggle();
            // The repaint makes the renderer pick up the item's new checked flag.
            list.repaint();
            // After each toggle the Next button is re-evaluated. On page index 1 at least one role
            // must be checked; on page index 2 at least one grantee role or user must be checked,
            // or PUBLIC ticked.
            if (wizard.getCurrentPageIndex() == 1) {

                Vector checkedItems = RevokeRoleDialog.this.getCheckedItems(true);

                if (checkedItems.size() > 0) {
                    // enable next button
                    wizard.setNextEnabled(true);
                } else {
                    // disable next button
                    wizard.setNextEnabled(false);
                }
            } else if (wizard.getCurrentPageIndex() == 2) {
                // Example: on page index 2, one checked user with PUBLIC unticked enables Next;
                // unchecking that user with no grantee role checked disables it again.
                Vector checkedItems = RevokeRoleDialog.this.getCheckedItems(false);
                Vector checkedUsers = RevokeRoleDialog.this.getCheckedUsers();
                if (checkedItems.size() > 0 || checkedUsers.size() > 0 || publicBox.isSelected()) {
                    // enable next button
                    wizard.setNextEnabled(true);
                } else {
                    if (checkedItems.size() > 0 || checkedUsers.size() > 0) {
                        // enable next button
                        wizard.setNextEnabled(true);

                    } else {
                        // disable next button
                        wizard.setNextEnabled(false);
                    }
                }
            }
        }
    }
}
