/*
 * Presents a modal two-page wizard over the tools console that lists the database's procedures and
 * functions as check-box rows and drops the checked ones. Pressing Next while the wizard panel
 * reports page index 1 runs loadRoutines. That method reads the POINTBASE catalog tables, builds
 * one signature string per routine and hands them to fillList. The list listener toggles per-row
 * flags and keeps Finish enabled only while a row is checked. Finish goes through dropSelected,
 * which either drops everything with CASCADE or asks per routine in confirmDrop, and the dialog is
 * disposed only when that returns true.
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
import java.sql.DatabaseMetaData;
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

public class DropRoutineWizard extends JDialog implements ActionListener {
    /**
     * Bundle name passed with every key to i18nManager.getString; all titles, labels and messages
     * in the dialog come from it.
     */
    String resourceName = "com.taldevex.resource.resourceDropRoutineWizard";

    private JButton nextButton;
    
    private JButton cancelButton;
    
    private JButton finishButton;

    /**
     * Holds both pages and supplies the Next, Cancel and Finish buttons; its current page index
     * decides when routines are loaded.
     */
    private WizardPanel wizardPanel;

    private JPanel welcomePanel;
    
    private JTextArea  messageArea;

    private JPanel selectPanel;

    /**
     * Container for the routine list; fillList empties and refills it on each load, so it only
     * ever shows the latest list.
     */
    private JPanel listPanel;
    
    /**
     * When checked, Finish drops every checked routine with CASCADE and shows no confirmation
     * dialog.
     */
    private JCheckBox cascadeCheckBox;
    
        private toolsConsole console;
        /**
         * Taken once from the console at construction; every catalog query and DROP statement runs
         * on it.
         */
        private Connection connection;

        /**
         * Null until fillList first runs, then replaced by a new JList on each load;
         * getSelectedRoutines reads it.
         */
        private JList routineList;

    private ImageIcon iconImage = toolsImageResource.wizardIcon;

    /**
     * Builds the whole dialog and then shows it; because the dialog is modal, the final setVisible
     * call blocks until the dialog is disposed.
     */
    public DropRoutineWizard(toolsConsole console) {
            super(console, true);
            this.console = console;
            this.connection = console.getConnection();

        setTitle(i18nManager.getString(resourceName, "Main_Title_Wizard"));

        getContentPane().setLayout(new BorderLayout());
        
        wizardPanel = new WizardPanel();

        // A vetoed change is only printed, and construction carries on with whatever help setting
        // the panel already had.
        try {
            wizardPanel.setHelpVisible(false);
        } catch (PropertyVetoException e) {
            System.err.println("Exception occurred : " + e);
        }

        wizardPanel.setRuntimeMode(false);

                nextButton = wizardPanel.getNextButton();
                cancelButton = wizardPanel.getCancelButton();
                finishButton = wizardPanel.getFinishButton();

            // All three buttons are handled by this dialog's actionPerformed.
            nextButton.addActionListener(this);
            cancelButton.addActionListener(this);
            finishButton.addActionListener(this);

        getContentPane().add(wizardPanel, BorderLayout.CENTER);
        setSize(600,400);

        welcomePanel = new JPanel();
        // Null layout: each child is placed by its explicit setBounds call inside the fixed 600 by
        // 400 dialog.
        welcomePanel.setLayout(null);

        JPanel welcome = new JPanel();
        welcome.setLayout(new BorderLayout());
        welcome.add(new JLabel(iconImage));
        welcome.setBounds(20, 20, 160, 340);

        String r_message = i18nManager.getString(resourceName, "R_Message");
        messageArea = new JTextArea(r_message);
        messageArea.setBorder(new EmptyBorder(5, 10, 5, 10));

        messageArea.setEditable(false);
        // Giving the read-only text area the dialog's background makes it look like a label rather
        // than an input field.
        messageArea.setBackground(getBackground());
                messageArea.setBounds(190, 60, 350, 320);

        welcomePanel.add(welcome);
        welcomePanel.add(messageArea);

        wizardPanel.add(welcomePanel, BorderLayout.CENTER);

        selectPanel = new JPanel();
        selectPanel.setLayout(null);

        JPanel selectIcon = new JPanel();
        selectIcon.setLayout(new BorderLayout());
        selectIcon.add(new JLabel(iconImage));
        selectIcon.setBounds(20, 20, 160, 340);

        listPanel = new JPanel();
        listPanel.setLayout(new BorderLayout());
        listPanel.setBorder(new TitledBorder(i18nManager.getString(resourceName,
"GUI_MSG_SelectRoutines")));
        listPanel.setBounds(190, 60, 320, 190);

            JPanel cascadePanel = new JPanel();
            cascadePanel.setLayout(new BorderLayout());
            cascadeCheckBox = new JCheckBox(i18nManager.getString(resourceName,
"MSG_Cascade_All"));
            cascadePanel.add(cascadeCheckBox, BorderLayout.CENTER);
            cascadePanel.setBounds(220, 270, 300, 25);

        selectPanel.add(selectIcon);
        selectPanel.add(listPanel);
        selectPanel.add(cascadePanel);

        wizardPanel.add(selectPanel, BorderLayout.CENTER);

        // Showing the dialog comes last so every component exists before the modal dialog starts
        // blocking.
        setLocationRelativeTo(console);
        setResizable(false);
        setVisible(true);
    }

    /**
     * Dispatches on the button that fired; each branch tests a different button field.
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();

                // Each such Next press rebuilds the list, so checks made on an earlier load are
                // lost. Finish is switched off first so it stays off if loading fails.
                if (source == nextButton && wizardPanel.getCurrentPageIndex() == 1) {
            wizardPanel.setFinishEnabled(false);

                        try {
                        // The wait cursor is restored in finally whether loading succeeds or
                        // throws; SQL errors go to the console instead of leaving the listener.
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                loadRoutines();
                        } catch (SQLException sqle) {
                                console.handleSQLException(sqle);
                        } finally {
                                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
        }

                if (source == finishButton) {
                        try {
                                // The dialog closes only when dropSelected returns true; Cancel in
                                // a confirmation or an SQL error leaves it open, and drops
                                // executed before an error stay done.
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
         * Drops the checked routines in list order. With the cascade box checked, each is dropped
         * with CASCADE and true is returned; otherwise confirmDrop decides per routine. An empty
         * selection drops nothing and yields true on both paths.
         */
        boolean dropSelected() throws SQLException {
                Vector  selRoutines = getSelectedRoutines();
                
                if (cascadeCheckBox.isSelected()) {
                        for (int i=0; i<selRoutines.size(); i++)
                                dropRoutine((String)selRoutines.elementAt(i), true);
                        
                        return true;
                } else
                        return confirmDrop(selRoutines);
        }
        
        /**
         * routineName goes into the statement unchanged, followed by CASCADE or RESTRICT;
         * signatures from loadRoutines already start with PROCEDURE or FUNCTION and carry the
         * quoted names and parameter list. The status message is set only after execute succeeds;
         * an SQL error propagates, while an error from close is ignored.
         */
        void dropRoutine(String routineName, boolean cascade) throws SQLException {
                Statement stmt = connection.createStatement();

                try {
                        stmt.execute("drop " + routineName + " " + (cascade ? "CASCADE" : "RESTRICT"));
                        console.setStatusMessage(i18nManager.getString(resourceName, "MSG_Routine_Dropped",
                    new Object[] {routineName, (cascade ? "CASCADE" : "RESTRICT")}));
                }finally {
                        if (stmt != null) {
                                try {                                
                                        stmt.close();
                                }catch (SQLException e) {}
                        }
                }
        }

        /**
         * Asks per routine whether to drop with CASCADE (Yes) or RESTRICT (No); both answers drop.
         * Returns the outcome for the last routine, which is false only after Cancel or a closed
         * dialog, because those stop prompting and every later routine then falls into the same
         * case.
         */
        boolean confirmDrop(Vector selRoutines) throws SQLException {
        // This is the general method which work for all cases

        boolean result = true;

        // Several routines get a five-button dialog whose All buttons answer for the rest of the
        // list; one routine, or none, takes the three-button branch below.
        if(selRoutines.size() > 1 ) {

                    // While true, each routine gets its own dialog; once an All button, Cancel or
                    // closing the dialog clears it, intUserOK keeps that last answer and it is
                    // reused for every remaining routine.
                    boolean promptUserOk = true;
            // These are indexes into buttons, and showOptionDialog returns the index of the chosen
            // button, so the switch compares against them directly; a closed dialog returns -1,
            // which matches none of them.
            final int YES = 0;
            final int YES_ALL = 1;
            final int NO = 2;
            final int NO_ALL = 3;
            final int CANCEL = 4;

            // Used as the dialog message: a one-element array holding the confirmation text for
            // the current routine.
            Object[] options = new Object[1];
            String[] buttons = new String[5];

                    buttons[YES] = i18nManager.getString(resourceName, "YES_Label");
                    buttons[YES_ALL] = i18nManager.getString(resourceName, "YESAll_Label");
                    buttons[NO] = i18nManager.getString(resourceName, "No_Label");
                    buttons[NO_ALL] = i18nManager.getString(resourceName, "NoAll_Label");
                    buttons[CANCEL] = i18nManager.getString(resourceName, "Cancel_Label");

                        // Starts at -1, matching no button; the first routine always overwrites it
                        // because promptUserOk starts true.
                        int intUserOK = (-1);

                    for(int i=0; i<selRoutines.size(); i++) {
                                String RoutineName = (String)selRoutines.elementAt(i);

                                options[YES] = i18nManager.getString(resourceName, "MSG_Cascade_Confirmation", new Object[] {RoutineName});

                                if (promptUserOk) {
                                    intUserOK =
                                            JOptionPane.showOptionDialog(this, options,
                                                i18nManager.getString(resourceName, "MSG_Cascade_Confirmation_Title"),
                                                JOptionPane.DEFAULT_OPTION,
                                                JOptionPane.INFORMATION_MESSAGE, null, buttons, buttons[YES]);
                        }

                        // Example with routines A, B and C: Yes on A drops A with CASCADE; Yes All
                        // on B drops B with CASCADE and stops prompting, so C is dropped with
                        // CASCADE without a dialog. No All on B would drop B and C with RESTRICT
                        // instead.
                        switch (intUserOK) {
                            case NO:
                                //"No" case
                                dropRoutine(RoutineName, false);
                                result = true;
                                break;
                            // Nothing is dropped for this routine, and since prompting stops with
                            // this answer kept, none of the later ones are dropped either;
                            // routines handled before it stay dropped.
                            default:
                                //"Cancel" case, also a closed dialog
                                result = false;
                                promptUserOk = false;
                                break;
                            case NO_ALL:
                                // "No All" case
                                dropRoutine(RoutineName, false);
                                result = true;
                                promptUserOk = false;
                                break;
                            case YES:
                                //"Yes" case
                                dropRoutine(RoutineName, true);
                                result = true;
                                break;
                            case YES_ALL:
                                //"Yes All" case
                                dropRoutine(RoutineName, true);
                                result = true;
                                promptUserOk = false;
                                break;
                        }
                    }
        }  else {

                    // The button order matches JOptionPane's YES_OPTION, NO_OPTION and
                    // CANCEL_OPTION values 0, 1 and 2, so the returned button index can be tested
                    // against those constants.
                    Object[] options = new Object[1];
            String[] buttons = new String[3];
            int YES = JOptionPane.YES_OPTION;
            int NO = JOptionPane.NO_OPTION;
            int CANCEL = JOptionPane.CANCEL_OPTION;

                    buttons[YES] = i18nManager.getString(resourceName, "YES_Label");
                    buttons[NO] = i18nManager.getString(resourceName, "No_Label");
                    buttons[CANCEL] = i18nManager.getString(resourceName, "Cancel_Label");

                    // Every routine in this branch gets its own dialog, since there is no All
                    // choice to stop prompting.
                    int intUserOK = JOptionPane.NO_OPTION;

                    for(int i=0; i<selRoutines.size(); i++) {
                                String RoutineName = (String)selRoutines.elementAt(i);

                                options[YES] = i18nManager.getString(resourceName, "MSG_Cascade_Single_Confirmation", new Object[] {RoutineName});

                        intUserOK =
                        JOptionPane.showOptionDialog(this, options,
                                                                                i18nManager.getString(resourceName, "MSG_Cascade_Confirmation_Title"),
                                                                                                                        JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,
                                                                                                                                                                null,
                                                                                                                                                                buttons,
                                                                                                                                                                buttons[YES]);

                        // Yes drops with CASCADE and No with RESTRICT; Cancel or closing the
                        // dialog drops nothing and makes the method return false.
                        switch (intUserOK) {
                            case JOptionPane.NO_OPTION:
                                //"No" case
                                dropRoutine(RoutineName, false);
                                result = true;
                                break;
                            default:
                                //"Cancel" case, also a closed dialog
                                result = false;
                                break;
                            case JOptionPane.YES_OPTION:
                                //"Yes" case
                                dropRoutine(RoutineName, true);
                                result = true;
                                break;
                        }
                    }
        }
        return result;
    }

    /**
     * Builds one display string per routine from catalog rows that are joined one per parameter.
     * A routine with no parameters gets one row whose parameter columns are null.
     */
    void loadRoutines() throws SQLException {
            // The database's identifier quote string wraps the schema and routine names in every
            // signature, so the later DROP names them as delimited identifiers.
            DatabaseMetaData dmd = connection.getMetaData();
                String quoteString = dmd.getIdentifierQuoteString();

            Statement stmt = connection.createStatement();
            try {
            // The rows of one routine come back next to each other, its parameters in order.
            ResultSet rs = stmt.executeQuery("select SYSSCHEMATA.SCHEMANAME, SYSSQLDATATYPES.NAME, SYSPARAMETERS.PARAMETERTYPE, "+
                                                                                              " SYSROUTINES.ROUTINENAME, SYSROUTINES.RETURNTYPE, SYSROUTINES.ROUTINEID " +
                                                                                              " from POINTBASE.SYSSCHEMATA, POINTBASE.SYSROUTINES " +
                                                                                              " left outer join POINTBASE.SYSPARAMETERS on SYSROUTINES.ROUTINEID=SYSPARAMETERS.ROUTINEID "+
                                                                                              " left outer join POINTBASE.SYSSQLDATATYPES on SYSSQLDATATYPES.SQLTYPE=SYSPARAMETERS.PARAMETERCODE "+
                                                                                              " where SYSSCHEMATA.SCHEMAID=SYSROUTINES.SCHEMAID "+
                                                                                              " order by SYSROUTINES.ROUTINEID, SYSPARAMETERS.ORDINALPOSITION ");

                // Loop state: prevRoutine is the previous row's routine id, buff the signature
                // being built, first marks a row that starts a routine, continuation a later row
                // of the same routine, and add that the previous signature is complete and must be
                // stored before buff is replaced.
                Vector  signatures = new Vector();
        String prevRoutine = "";
        StringBuffer buff = null;
        boolean continuation = false;
                boolean first = false;
                boolean add = false;

            // One row per parameter: consecutive rows of the same routine are joined into one signature
            while (rs.next()) {
                // getInt returns 0 when the column is SQL NULL, which matters for the outer-joined
                // PARAMETERTYPE read further down.
                int returnType = rs.getInt("RETURNTYPE");
                String schemaName = rs.getString("SCHEMANAME");
                        String routineName = rs.getString("ROUTINENAME");
                        String routineId = rs.getString("ROUTINEID");


                        // On a new routine id the previous signature is closed and stored, except
                        // before the first row, where prevRoutine is still empty.
                        if (!routineId.equals(prevRoutine)) {
                         first = true;
                                if (!prevRoutine.equals(""))
                                    add = true;
                    } else if (routineId.equals(prevRoutine))
                            {
                                continuation = true;
                                add = false;
                     }

                // add stays false on the very first row, so the still-null buff is never appended
                // to there.
                if (add) {
                                buff.append(")");
                                signatures.addElement(buff.toString());
                        }

                        if (first) {
                                // A RETURNTYPE of -1 marks a procedure; any other value, including
                                // 0 read from SQL NULL, produces FUNCTION.
                                if (returnType == -1) {
                       buff = new StringBuffer("PROCEDURE "+ quoteString + schemaName + quoteString + "." + quoteString + routineName + quoteString);
                                } else {
                       buff = new StringBuffer("FUNCTION "+ quoteString + schemaName + quoteString + "." + quoteString + routineName + quoteString);
                                }
                                // The opening "( " also marks that no parameter type has been
                                // written yet. With a double-quote quote string, schema APP and
                                // routine P read PROCEDURE "APP"."P"( at this point.
                                buff.append("( ");

                    // Only parameters whose PARAMETERTYPE is 232 add their type name. A routine
                    // with no parameters arrives from the outer join with a null PARAMETERTYPE,
                    // read as 0, so its signature ends as "( )".
                    if (rs.getInt("PARAMETERTYPE") == 232)
                    buff.append(rs.getString("NAME"));

                        first = false;
                }

                // Later rows of the same routine append ",TYPE", or TYPE alone if none is there
                // yet. For example, three rows of type 232 give "( INT,INT,INT)".
                if (continuation) {
                    if (rs.getInt("PARAMETERTYPE") == 232)
                                buff.append((buff.toString().endsWith("( ") ? "" : ",")+rs.getString("NAME"));

                        continuation = false;
                }

                        // Recorded after the row is processed so the next row can tell whether it
                        // starts a new routine.
                        prevRoutine = routineId;
                }

                // Inside the loop a signature is stored only when the next routine begins, so the
                // last one is closed here; buff is null only when the query returned no rows,
                // which leaves the list empty.
                if (buff != null) {
                        buff.append(")");
                        signatures.addElement(buff.toString());
                }

        // Wraps each signature in a RoutineListItem, keeping the query's order by routine id.
        RoutineListItem[] items = new RoutineListItem[signatures.size()];
        for(int i=0; i<items.length; i++)
                        items[i] = new RoutineListItem(this,
                                (String)signatures.elementAt(i) );
        
        // The list is replaced even when there are no signatures, so a reload with no routines
        // shows an empty list.
        fillList(items);

        wizardPanel.setFinishEnabled(false);
        // Finish is enabled only if some new item already reports itself selected.
        if (getSelectedRoutines().size() > 0)
            wizardPanel.setFinishEnabled(true);
        else
            wizardPanel.setFinishEnabled(false);
            } finally {
                        // Closing the statement also closes its result set. Errors from close are
                        // swallowed so they cannot hide an exception thrown by the query.
                        try {
                                stmt.close();
                        } catch (SQLException e) {}
            }
    }

    /**
     * Replaces whatever the list panel held with a new JList, discarding the previous list and its
     * checks. The list keeps one highlighted row; which routines are checked lives in each item's
     * own flag, not in the list's selection.
     */
    private void fillList(RoutineListItem[] items) {
                listPanel.removeAll();
                routineList= new JList();
        routineList.addKeyListener(new ListKeyNavigator(routineList));

                RoutineCellRenderer rcRenderer = new RoutineCellRenderer();
            routineList.setCellRenderer(rcRenderer);
                routineList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // One listener serves both mouse and keyboard, toggling the check flag of the highlighted
        // row.
        RoutineListListener rcListener = new RoutineListListener(routineList, this);
                routineList.addMouseListener(rcListener);
                routineList.addKeyListener(rcListener);

        JScrollPane ps = new JScrollPane();
        ps.getViewport().add(routineList);
        listPanel.add(ps, BorderLayout.CENTER);

        // The panel's child changed, so it is laid out again; the data is then set on the same
        // list instance.
        listPanel.revalidate();
        routineList.setListData(items);
    }

        /**
         * Collects getRoutine() of every checked item in list order. routineList is null until the
         * first load, so calling this earlier throws NullPointerException.
         */
        Vector getSelectedRoutines() {
        ListModel lstMod = routineList.getModel();
        Vector sel = new Vector();

        for(int i=0; i<lstMod.getSize(); i++) {
                        RoutineListItem item = (RoutineListItem)lstMod.getElementAt(i);
            if(item.isSelected() )
                sel.addElement(item.getRoutine() );
        }
        return sel;
    }

        /**
         * Turns a click near the left edge, or the space key, into a toggle of the highlighted
         * row's check flag, then refreshes the list and the Finish button.
         */
        class RoutineListListener implements MouseListener, KeyListener
        {
                protected JList     list;
                DropRoutineWizard dialog;

                public RoutineListListener(JList routineList, DropRoutineWizard dialog)
            {
                list = routineList;
                        this.dialog = dialog;
            }

                public void mouseClicked(MouseEvent e) {
                      // Only clicks within the leftmost 20 pixels of the list, roughly where each
                      // row's check box is painted, toggle; clicks further right only move the
                      // highlight, as the list does by itself.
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
                        // Only the space character toggles; other keys are left to the list and
                        // its other key listener.
                        if (e.getKeyChar() == ' ')
                                activateSelected();
                }
                public void keyTyped(KeyEvent e) {}
                public void keyReleased(KeyEvent e) {}

                /**
                 * Does nothing without a highlighted row. Otherwise it flips that item's flag,
                 * repaints so the renderer shows the new state, and enables Finish only while at
                 * least one item is checked, counting through the dialog's getSelectedRoutines.
                 */
                protected void activateSelected()
            {
                        int idx = list.getSelectedIndex();
            if(idx < 0)
                return;
                        RoutineListItem item = (RoutineListItem)list.getModel().getElementAt(idx);
            item.toggleSelected();
            list.repaint();

            if (dialog.getSelectedRoutines().size() >0)
                            wizardPanel.setFinishEnabled(true);
            else
                            wizardPanel.setFinishEnabled(false);
            }


        }

        /**
         * One check box instance paints every row; each call resets text, colours, check state,
         * font and border, so no state carries over from one row to the next.
         */
        class RoutineCellRenderer extends JCheckBox implements ListCellRenderer {
                protected Border    border;

            public RoutineCellRenderer() {
                super();
                border = new EmptyBorder(1, 1, 1, 1);
                setOpaque(true);
                setBorder(border);
            }

                public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
                        // Row text comes from the item's toString; the check mark comes from the
                        // item's flag, independent of the highlight.
                        setText(value.toString());
                        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
                        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            setSelected(((RoutineListItem)value).isSelected());
            setFont(list.getFont());
                        // The focused row gets the look-and-feel focus border, and the other rows
                        // get the plain 1-pixel empty border.
                        setBorder(hasFocus ? UIManager.getBorder(
                            "List.focusCellHighlightBorder") : border);
            return this;
        }
    }
}
