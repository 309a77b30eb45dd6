/*
 * Presents a modal two-page wizard over the tools console that lists the database users from
 * POINTBASE.sysUsers as check-box rows and drops the checked ones. Pressing Next while the wizard
 * panel reports page index 1 runs loadUsers, which reads the names, wraps each in a UserListItem
 * and rebuilds the list through fillList. UserListListener flips an item's flag and keeps Finish
 * enabled only while some user is checked. Finish runs dropSelected, which drops all checked users
 * with CASCADE or asks per user in confirmDrop; the dialog closes only when that returns true.
 */
package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DropUserWizard extends JDialog implements ActionListener {
    /**
     * Bundle name passed with every key to i18nManager.getString for all titles, labels and
     * messages.
     */
    String resourceName = "com.taldevex.resource.resourceDropUserWizard";

    private JButton nextButton;
    
    private JButton cancelButton;
    
    private JButton finishButton;

    private WizardPanel wizardPanel;

    private JPanel welcomePanel;
    
    private JTextArea  messageArea;

    private JPanel selectPanel;

    private JPanel listPanel;
    
        /**
         * When checked, Finish drops every checked user with CASCADE without asking.
         */
        private JCheckBox cascadeCheckBox;
    
        private toolsConsole console;
        /**
         * Taken once from the console; the user query and every DROP run on it.
         */
        private Connection connection;

        /**
         * Null until fillList first runs, then replaced by a new JList on each load.
         */
        private JList userList;

    private ImageIcon iconImage = toolsImageResource.wizardIcon;

    /**
     * Builds and shows the dialog; being modal, the closing setVisible call blocks until the
     * dialog is disposed.
     */
    public DropUserWizard(toolsConsole console) {
            super(console, true);
            this.console = console;
            this.connection = console.getConnection();

        setTitle(i18nManager.getString(resourceName, "Main_Title_Wizard"));

        getContentPane().setLayout(new BorderLayout());
        
        wizardPanel = new WizardPanel();

        // A vetoed change is only printed, and construction carries on with the panel's existing
        // help setting.
        try {
            wizardPanel.setHelpVisible(false);
        } catch (PropertyVetoException e) {
            System.err.println("Exception occurred : " + e);
        }

        wizardPanel.setRuntimeMode(false);

                nextButton = wizardPanel.getNextButton();
                cancelButton = wizardPanel.getCancelButton();
                finishButton = wizardPanel.getFinishButton();

            nextButton.addActionListener(this);
            cancelButton.addActionListener(this);
            finishButton.addActionListener(this);

        getContentPane().add(wizardPanel, BorderLayout.CENTER);
        setSize(600,400);

        welcomePanel = new JPanel();
        welcomePanel.setLayout(null);

        // The icon column is built twice, here and for the selection page, because a Swing
        // component can sit in only one parent.
        JPanel imagePanel = new JPanel();
        imagePanel.setLayout(new BorderLayout());
        imagePanel.add(new JLabel(iconImage));
        imagePanel.setBounds(20, 20, 160, 340);

        messageArea = new JTextArea(i18nManager.getString(resourceName, "R_Message"));
        messageArea.setBorder(new EmptyBorder(5, 10, 5, 10));

        messageArea.setEditable(false);
        // The dialog's background makes the read-only text area look like a label.
        messageArea.setBackground(getBackground());
                messageArea.setBounds(190, 60, 350, 320);

        welcomePanel.add(imagePanel);
        welcomePanel.add(messageArea);

        wizardPanel.add(welcomePanel, BorderLayout.CENTER);

        selectPanel = new JPanel();
        selectPanel.setLayout(null);

        JPanel imagePanel2 = new JPanel();
        imagePanel2.setLayout(new BorderLayout());
        imagePanel2.add(new JLabel(iconImage));
        imagePanel2.setBounds(20, 20, 160, 340);

        listPanel = new JPanel();
        listPanel.setLayout(new BorderLayout());
        listPanel.setBorder(new TitledBorder(i18nManager.getString(resourceName,
"GUI_MSG_SelectUsers")));
        listPanel.setBounds(190, 60, 320, 190);

            JPanel cascadePanel = new JPanel();
            cascadePanel.setLayout(new BorderLayout());
            cascadeCheckBox = new JCheckBox(i18nManager.getString(resourceName,
"MSG_Cascade_All"));
            cascadePanel.add(cascadeCheckBox, BorderLayout.CENTER);
            cascadePanel.setBounds(220, 270, 300, 25);

        selectPanel.add(imagePanel2);
        selectPanel.add(listPanel);
        selectPanel.add(cascadePanel);

        wizardPanel.add(selectPanel, BorderLayout.CENTER);

        // Shown last so every component exists before the modal dialog starts blocking.
        setLocationRelativeTo(console);
        setResizable(false);
        setVisible(true);
    }

    /**
     * Dispatches on the button that fired; each branch tests a different button field.
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();

                // Each such Next press reloads the users and clears any earlier checks; Finish is
                // switched off first so it stays off if loading fails.
                if (source == nextButton && wizardPanel.getCurrentPageIndex() == 1) {
            wizardPanel.setFinishEnabled(false);

                        try {
                        // The cursor is restored whether loading succeeds or throws, and SQL
                        // errors are reported by the console.
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                loadUsers();
                        } catch (SQLException sqle) {
                                console.handleSQLException(sqle);
                        } finally {
                                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
        }

                if (source == finishButton) {
                        try {
                                // Closes only when dropSelected returns true; Cancel in a
                                // confirmation or an SQL error keeps the dialog open, with earlier
                                // drops already done.
                                if (dropSelected())
                                        dispose();
                        } catch (SQLException sqle) {
                               console.handleSQLException(sqle);
                        }
                }

                if (source == cancelButton)
                        dispose();
    }

        /**
         * Drops the checked users in list order: all with CASCADE when the cascade box is checked,
         * returning true, otherwise per user through confirmDrop. An empty selection drops nothing
         * and returns true.
         */
        boolean dropSelected() throws SQLException {
                Vector  selUsers = getSelectedUsers();
                
                if (cascadeCheckBox.isSelected()) {
                        for (int i=0; i<selUsers.size(); i++)
                                dropUser((String)selUsers.elementAt(i), true);
                        
                        return true;
                } else
                        return confirmDrop(selUsers);
        }
        
        /**
         * Issues one DROP User statement ending in CASCADE or RESTRICT, then reports the name and
         * mode on the console status line; an error while closing the statement is ignored.
         */
        void dropUser(String userName, boolean cascade) throws SQLException {
                Statement stmt = connection.createStatement();

                try {
                        // The user name is placed into the statement delimited, exactly as the
                        // catalog returned it. A failed execute propagates and skips the status
                        // message.
                        stmt.execute("drop User " + CreateUserDialog.quoted(userName) + " " + (cascade ? "CASCADE" : "RESTRICT"));
                        console.setStatusMessage(i18nManager.getString(resourceName, "MSG_User_Dropped",
                    new Object[] {userName, (cascade ? "CASCADE" : "RESTRICT")}));
                }finally {
                        if (stmt != null) {
                                try {                                
                                        stmt.close();
                                }catch (SQLException e) {}
                        }
                }
        }

        /**
         * Asks per user whether to drop with CASCADE (Yes) or RESTRICT (No); both answers drop.
         * The result is that of the last user, false only after Cancel or a closed dialog.
         */
        boolean confirmDrop(Vector selUsers) throws SQLException {
        // This is the general method which work for all cases

        boolean result = true;

        // Several users get five buttons whose All choices answer for the rest of the list; a
        // single user, or none, goes to the three-button branch.
        if(selUsers.size() > 1 ) {

                    // Once an All button, Cancel or a closed dialog clears this, intUserOK keeps
                    // that answer and applies it to every remaining user without asking.
                    boolean promptUserOk = true;
            // Indexes into buttons, matching the button index showOptionDialog returns; a closed
            // dialog returns -1 and hits the default case.
            final int YES = 0;
            final int YES_ALL = 1;
            final int NO = 2;
            final int NO_ALL = 3;
            final int CANCEL = 4;

            Object[] options = new Object[1];
            String[] buttons = new String[5];

                    buttons[YES] = i18nManager.getString(resourceName, "YES_Label");
                    buttons[YES_ALL] = i18nManager.getString(resourceName, "YESAll_Label");
                    buttons[NO] = i18nManager.getString(resourceName, "No_Label");
                    buttons[NO_ALL] = i18nManager.getString(resourceName, "NoAll_Label");
                    buttons[CANCEL] = i18nManager.getString(resourceName, "Cancel_Label");

                        // Starts at -1, matching no case; the first user always overwrites it
                        // because prompting starts enabled.
                        int intUserOK = (-1);

                    for(int i=0; i<selUsers.size(); i++) {
                                String UserName = (String)selUsers.elementAt(i);

                                options[YES] = i18nManager.getString(resourceName, "MSG_Cascade_Confirmation", new Object[] {UserName});

                                if (promptUserOk) {
                                    intUserOK =
                                            JOptionPane.showOptionDialog(this, options,
                                                i18nManager.getString(resourceName, "MSG_Cascade_Confirmation_Title"),
                                                JOptionPane.DEFAULT_OPTION,
                                                JOptionPane.INFORMATION_MESSAGE, null, buttons, buttons[YES]);
                        }

                        // Example with users U1, U2 and U3: No on U1 drops it with RESTRICT; No
                        // All on U2 drops U2 and U3 with RESTRICT, with no dialog for U3.
                        switch (intUserOK) {
                            case NO:
                                //"No" case
                                dropUser(UserName, false);
                                result = true;
                                break;
                            // Nothing is dropped for this user or any later one, since the kept
                            // answer lands here for each of them; users handled before stay
                            // dropped.
                            default:
                                //"Cancel" case, also a closed dialog
                                result = false;
                                promptUserOk = false;
                                break;
                            case NO_ALL:
                                // "No All" case
                                dropUser(UserName, false);
                                result = true;
                                promptUserOk = false;
                                break;
                            case YES:
                                //"Yes" case
                                dropUser(UserName, true);
                                result = true;
                                break;
                            case YES_ALL:
                                //"Yes All" case
                                dropUser(UserName, true);
                                result = true;
                                promptUserOk = false;
                                break;
                        }
                    }
        }  else {

                    // The button order matches JOptionPane's YES_OPTION, NO_OPTION and
                    // CANCEL_OPTION values 0, 1 and 2, so the returned index is compared with
                    // those constants.
                    Object[] options = new Object[1];
            String[] buttons = new String[3];
            int YES = JOptionPane.YES_OPTION;
            int NO = JOptionPane.NO_OPTION;
            int CANCEL = JOptionPane.CANCEL_OPTION;

                    buttons[YES] = i18nManager.getString(resourceName, "YES_Label");
                    buttons[NO] = i18nManager.getString(resourceName, "No_Label");
                    buttons[CANCEL] = i18nManager.getString(resourceName, "Cancel_Label");

                    int intUserOK = JOptionPane.NO_OPTION;

                    for(int i=0; i<selUsers.size(); i++) {
                                String UserName = (String)selUsers.elementAt(i);

                                options[YES] = i18nManager.getString(resourceName, "MSG_Cascade_Single_Confirmation", new Object[] {UserName});

                        intUserOK =
                        JOptionPane.showOptionDialog(this, options,
                                                                                i18nManager.getString(resourceName, "MSG_Cascade_Confirmation_Title"),
                                                                                                                        JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,
                                                                                                                                                                null,
                                                                                                                                                                buttons,
                                                                                                                                                                buttons[YES]);

                        // Yes drops with CASCADE and No with RESTRICT; any other result drops
                        // nothing and the method returns false.
                        switch (intUserOK) {
                            case JOptionPane.NO_OPTION:
                                //"No" case
                                dropUser(UserName, false);
                                result = true;
                                break;
                            default:
                                //"Cancel" case, also a closed dialog
                                result = false;
                                break;
                            case JOptionPane.YES_OPTION:
                                //"Yes" case
                                dropUser(UserName, true);
                                result = true;
                                break;
                        }
                    }
        }
        return result;
    }

    /**
     * Reads every user name in the order the query returns them before touching the list. If the
     * query or the close fails, the exception propagates and the current list stays as it was.
     */
    void loadUsers() throws SQLException {

            Statement stmt = connection.createStatement();
                Vector  v = new Vector();
            try {
                ResultSet rs = stmt.executeQuery("Select USERNAME from POINTBASE.sysUsers");

                while (rs.next()) {
                    v.addElement(rs.getString("USERNAME")); }
            } finally {
                // Closing the statement closes its result set too.
                stmt.close();
            }

        // Every new UserListItem starts unchecked, so the check below always leaves Finish
        // disabled after a load until a user is checked.
        UserListItem[] items = new UserListItem[v.size()];
        for(int i=0; i<items.length; i++)
                        items[i] = new UserListItem(this,
                                v.elementAt(i) );
        
        fillList(items);

        wizardPanel.setFinishEnabled(false);
        if (getSelectedUsers().size() > 0)
            wizardPanel.setFinishEnabled(true);
        else
            wizardPanel.setFinishEnabled(false);
    }

    /**
     * Swaps in a fresh JList inside the list panel; checked state is kept in each item's flag, and
     * the list's single selection only marks the row the listener toggles.
     */
    private void fillList(UserListItem[] items) {
                listPanel.removeAll();
                userList= new JList();
        userList.addKeyListener(new ListKeyNavigator(userList));

                UserCellRenderer ucRenderer = new UserCellRenderer();
            userList.setCellRenderer(ucRenderer);
                userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        UserListListener ucListener = new UserListListener(userList, this);
                userList.addMouseListener(ucListener);
                userList.addKeyListener(ucListener);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(userList);
        listPanel.add(scrollPane, BorderLayout.CENTER);

        listPanel.revalidate();
        userList.setListData(items);
    }

        /**
         * Collects getUser() of each checked item in list order; userList is null until the first
         * load, so an earlier call throws NullPointerException.
         */
        Vector getSelectedUsers() {
        ListModel lstMod = userList.getModel();
        Vector sel = new Vector();

        for(int i=0; i<lstMod.getSize(); i++) {
                        UserListItem item = (UserListItem)lstMod.getElementAt(i);
            if(item.isSelected() )
                sel.addElement(item.getUser() );
        }
        return sel;
    }

        /**
         * Toggles the highlighted user's check flag on a click near the left edge or on the space
         * key, then refreshes the list and Finish.
         */
        class UserListListener implements MouseListener, KeyListener
        {
                protected JList     list;
                DropUserWizard dialog;

                public UserListListener(JList list, DropUserWizard dialog)
            {
                this.list = list;
                        this.dialog = dialog;
            }

                public void mouseClicked(MouseEvent e) {
                      // Only clicks within the leftmost 20 pixels, roughly where the check box is
                      // painted, toggle; other clicks just move the highlight.
                      if (e.getX() < 20)
                         activateSelected();
                }

                public void mousePressed(MouseEvent e)
                {
                }

                public void mouseReleased(MouseEvent e)
                {
                }

                public void mouseEntered(MouseEvent e)
                {
                }

                public void mouseExited(MouseEvent e)
                {
                }

                public void keyPressed(KeyEvent e) {
                        if (e.getKeyChar() == ' ')
                                activateSelected();
                }

                public void keyTyped(KeyEvent e) {}
                public void keyReleased(KeyEvent e) {}

                /**
                 * Returns when no row is highlighted; otherwise flips that item, repaints, and
                 * enables Finish only while getSelectedUsers finds at least one checked user.
                 */
                protected void activateSelected()
            {
                        int idx = list.getSelectedIndex();
            if(idx < 0)
                return;
                        UserListItem item = (UserListItem)list.getModel().getElementAt(idx);
            item.toggleSelected();
            list.repaint();

            if (dialog.getSelectedUsers().size() >0)
                            wizardPanel.setFinishEnabled(true);
            else
                            wizardPanel.setFinishEnabled(false);
            }


        }

        /**
         * One check box paints every row, resetting text, colours, check state, font and border on
         * each call so nothing leaks between rows.
         */
        class UserCellRenderer extends JCheckBox implements ListCellRenderer {
                protected Border    border;

            public UserCellRenderer() {
                super();
                border = new EmptyBorder(1, 1, 1, 1);
                setOpaque(true);
                setBorder(border);
            }

                public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
                        String strValue = value.toString();
                        setText(strValue);
                        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
                        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            // The check mark shows the item's own flag, independent of whether the row is
            // highlighted.
            setSelected(((UserListItem)value).isSelected());
            setFont(list.getFont());
                        setBorder(hasFocus ? UIManager.getBorder(
                            "List.focusCellHighlightBorder") : border);
            return this;
        }
    }
}
