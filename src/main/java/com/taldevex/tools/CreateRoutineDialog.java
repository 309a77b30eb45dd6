/*
 * Builds a modal, fixed-size Swing wizard that collects a SQL routine's name, external Java name
 * and parameters (plus a return type for functions), writes a CREATE PROCEDURE or CREATE FUNCTION
 * statement from them, and runs it on the console's connection. The constructor builds all eight
 * pages and adds them to the wizard in sequence; picking a radio button then places the procedure
 * or function pages at indices 1 onward and records the choice in procedureMode. The one dialog
 * instance listens to the buttons, the name-field documents and both tables' selection models, so
 * every handler branches on procedureMode and the wizard's current page index rather than on which
 * table or field fired. The shared selectedRow carries the selected parameter row from the
 * selection handler to the delete branches. The SQL text is generated in the Next handler when the
 * current page index is that of the SQL page, and Finish executes whatever text the SQL area then
 * holds.
 */
package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Acts as its own listener for buttons, document edits and table selection, so actionPerformed,
 * insertUpdate, removeUpdate and valueChanged share the fields below and must stay consistent with
 * the page indices that setPage assigns in actionPerformed.
 */
public class CreateRoutineDialog extends JDialog
    implements ActionListener, DocumentListener, ListSelectionListener {

    /**
     * Resource bundle base name passed to every i18nManager.getString call in this class, so all
     * titles, labels, tool tips and status messages come from this one bundle.
     */
    String bundleName = "com.taldevex.resource.resourceCreateRoutine";
    /**
     * Starts false, so until the Procedures radio is chosen every handler takes its function-mode
     * branch; it is only changed by the two radio branches of actionPerformed.
     */
    boolean procedureMode = false;
    JButton nextButton, cancelButton, finishButton;
    /**
     * Holds all pages; page 0 is the routine type page, and pages 1 to 3 (procedure) or 1 to 4
     * (function) are replaced when a routine type is picked.
     */
    WizardPanel wizard;
    JRadioButton procedureRadio, functionRadio;
    JPanel routineTypePanel;
    JPanel procedureNamePanel;
    JTextField procedureNameField, procedureExternalNameField;
    JPanel procedureParamsPanel;
    JButton addProcedureParamButton, deleteProcedureParamButton;
    JTable procedureParamsTable;
    JTextArea procedureStatusArea;
    JPanel procedureSqlPanel;
    JTextArea procedureSqlArea;
    JPanel functionNamePanel;
    JTextField functionNameField, functionExternalNameField;
    JPanel functionReturnPanel;
    JComboBox returnTypeCombo;
    JTextField returnSizeField;
    JPanel functionParamsPanel;
    JTextArea functionMessageArea;
    JTable functionParamsTable;
    JButton addFunctionParamButton, deleteFunctionParamButton;
    JTextArea functionParamsStatusArea;
    JPanel functionSqlPanel;
    JTextArea functionSqlArea;

    /**
     * Parent window, source of the connection, and the place the catalog viewer is looked up after
     * a successful create.
     */
    toolsConsole console;
    /**
     * Taken once in the constructor; both Finish branches create their Statement on this reference
     * and read its current schema for the catalog node name.
     */
    Connection connection;
    /**
     * Row index shared by both parameter tables; -1 means no row is selected. valueChanged sets
     * it, and the add and delete branches reset it to -1, so after either action a fresh selection
     * is needed before Delete works.
     */
    int selectedRow = -1;
    /**
     * One icon instance reused by the label on the left of every page.
     */
    private ImageIcon wizardIcon = toolsImageResource.wizardIcon;

    /**
     * Builds every page, wires listeners and shows the dialog. Because the dialog is modal, the
     * setVisible(true) at the end does not return to the caller until the dialog is disposed by
     * Cancel or a successful Finish.
     */
    public CreateRoutineDialog(toolsConsole console) {
        // Modal Dialog
        super(console, true);
        setTitle(i18nManager.getString(bundleName, "Main_Title_Wizard"));

        this.console = console;
        // The connection captured here is the one later used for executing the generated SQL.
        connection = this.console.getConnection();

        getContentPane().setLayout(new java.awt.BorderLayout());

        // Create a new Wizard
        wizard = new WizardPanel();
        // setHelpVisible is declared to throw PropertyVetoException; a veto is swallowed and the
        // wizard is shown with whatever help state it already had.
        try {
            wizard.setHelpVisible(false);
        } catch (PropertyVetoException e) {
        }

        wizard.setRuntimeMode(false);

        // find cancel and finish buttons
        cancelButton = wizard.getCancelButton();
        // Cancel and Finish belong to the wizard; registering this dialog on them routes both
        // clicks through actionPerformed.
        finishButton = wizard.getFinishButton();

        // add action listeners
        cancelButton.addActionListener(this);
        finishButton.addActionListener(this);

        // add wizard to the content panel
        getContentPane().add(wizard, "Center");

        // This is the intended content size; addNotify later enlarges the window by its insets
        // once, so the pages keep the full 600 by 400 area.
        setSize(600, 400);

        // Panel for choosing whether to create a procedure or function

        // Create a new panel hold the icons and message label
        routineTypePanel = new JPanel();
        // Null layout means every child below is placed only by its setBounds call; all pages
        // follow the same grid, with the icon at x 20 and the content column from x 190.
        routineTypePanel.setLayout(null);

        // Present the wizard icon on the first page
        JPanel iconPanel = new JPanel();
        iconPanel.setLayout(new BorderLayout());
        iconPanel.add(new JLabel(wizardIcon));
        // add the icon on the left side
        iconPanel.setBounds(20, 20, 160, 360);

        // Add the messages on the wizard's first page
        String introMessage = i18nManager.getString(bundleName, "R_Message");
        // Read-only text area painted with the dialog background so it reads as a label but still
        // wraps the multi-line bundle text.
        JTextArea introArea = new JTextArea(introMessage);
        introArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        introArea.setEditable(false);
        introArea.setBackground(this.getBackground());
        introArea.setBounds(190, 40, 350, 60);

        // Add a radio button panel with procedure and function buttons
        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new GridLayout(2, 1, 10, 0));
        // The group makes the two choices exclusive; neither starts selected, which is why Next
        // stays disabled until one is clicked.
        ButtonGroup routineGroup = new ButtonGroup();
        procedureRadio =
            new JRadioButton(i18nManager.getString(bundleName, "RadioButton_Procedures"));
        // Both radios report to actionPerformed, whose first two branches swap in the pages for
        // the chosen routine type.
        procedureRadio.addActionListener(this);
        functionRadio =
            new JRadioButton(i18nManager.getString(bundleName, "RadioButton_Functions"));
        functionRadio.addActionListener(this);
        routineGroup.add(procedureRadio);
        routineGroup.add(functionRadio);
        radioPanel.setBorder
            (new TitledBorder(i18nManager.getString(bundleName, "BorderTitle_SQLRoutines"
                                                   )));
        radioPanel.add(procedureRadio);
        radioPanel.add(functionRadio);
        radioPanel.setBounds(190, 120, 350, 150);

        // Add the routine type page to the wizard
        routineTypePanel.add(iconPanel);
        routineTypePanel.add(introArea);
        routineTypePanel.add(radioPanel);
        // First page added, so it is page index 0.
        wizard.add(routineTypePanel, "Center");


        // Listen to the next button; finish stays disabled until the SQL is generated
        nextButton = wizard.getNextButton();
        nextButton.addActionListener(this);
        // Finish only becomes enabled in the two SQL generation branches of actionPerformed.
        wizard.setFinishEnabled(false);


        //Procedure Name Panel
        //Create a new panel to hold the icon panel and proc name panel
        procedureNamePanel = new JPanel();
        procedureNamePanel.setLayout(null);

        // Present the wizard icon
        JPanel procNameIcon = new JPanel();
        procNameIcon.setLayout(new BorderLayout());
        procNameIcon.add(new JLabel(wizardIcon));
        procNameIcon.setBounds(20, 20, 160, 360);

        // add the string
        String procNameMessage = i18nManager.getString(bundleName, "SP2_Message");
        JTextArea procNameArea = new JTextArea(procNameMessage);
        procNameArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        procNameArea.setEditable(false);
        procNameArea.setBackground(this.getBackground());
        procNameArea.setBounds(190, 40, 400, 100);
        procedureNamePanel.add(procNameArea);
        // add a panel with a text field for entering the procedure name
        JPanel procNameFieldPanel = new JPanel();
        procNameFieldPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        JLabel procNameLabel =
            new JLabel(i18nManager.getString(bundleName, "SP_ProcedureName"));
        // Each name field gets its own PlainDocument with this dialog as document listener, so
        // every keystroke runs insertUpdate or removeUpdate and can toggle Next on the name page.
        procedureNameField = new JTextField(new PlainDocument(), null, 30);
        procedureNameField.setPreferredSize(new Dimension(30, 22));
        procedureNameField.getDocument().addDocumentListener(this);
        procNameFieldPanel.add(procNameLabel);
        procNameFieldPanel.add(procedureNameField);
        procNameFieldPanel.setBorder
            (new TitledBorder
                (i18nManager.getString(bundleName, "SP_ProcedureName_Title")));
        // Name and external name panels sit one above the other at y 150 and y 240 in the content
        // column.
        procNameFieldPanel.setBounds(190, 150, 350, 80);

        // add a panel with a text field for entering the external name
        JPanel procExternalPanel = new JPanel();
        procExternalPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        JLabel procExternalLabel =
            new JLabel(i18nManager.getString(bundleName, "SP_ExternalName"));
        procedureExternalNameField = new JTextField(new PlainDocument(), null, 30);
        procedureExternalNameField.setPreferredSize(new Dimension(30, 22));
        // External name is needed too: insertUpdate only enables Next when both this field and the
        // name field are non-empty.
        procedureExternalNameField.getDocument().addDocumentListener(this);

        procExternalPanel.add(procExternalLabel);
        procExternalPanel.add(procedureExternalNameField);
        procExternalPanel.setBorder
            (new TitledBorder
                (i18nManager.getString(bundleName, "SP_ExternalName_Title")));
        procExternalPanel.setBounds(190, 240, 350, 80);

        // Add all panels
        procedureNamePanel.add(procNameIcon);
        procedureNamePanel.add(procNameFieldPanel);
        procedureNamePanel.add(procExternalPanel);
        // Added at index 1, which is where actionPerformed also places it when Procedures is
        // chosen.
        wizard.add(procedureNamePanel, "Center");

        //Procedure Param Panel
        // create a new panel to hold the  panel with icon, message label,
        // table
        procedureParamsPanel = new JPanel();
        procedureParamsPanel.setLayout(null);

        // Present the wizard icon
        JPanel procParamsIcon = new JPanel();
        procParamsIcon.setLayout(new BorderLayout());
        procParamsIcon.add(new JLabel(wizardIcon));
        procParamsIcon.setBounds(20, 20, 160, 360);

        // Add description
        String procParamsMessage = i18nManager.getString(bundleName, "SP3_Message");
        JTextArea procParamsArea = new JTextArea(procParamsMessage);
        procParamsArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        procParamsArea.setEditable(false);
        procParamsArea.setBackground(this.getBackground());
        procParamsArea.setBounds(190, 40, 400, 70);

        // Add a new panel with parameters table and table name
        JPanel procParamsOuterPanel = new JPanel();
        procParamsOuterPanel.setLayout(new BorderLayout());
        procParamsOuterPanel.setBorder
            (new TitledBorder
                (i18nManager.getString(bundleName, "SP_Parameters_Columns_Title")));

        JPanel procTableHolder = new JPanel();
        procTableHolder.setLayout(new BorderLayout());

        // Column order is fixed: 0 name, 1 SQL type, 2 parameter mode, 3 length, 4 scale. The SQL
        // generation loops read cells by these indices, so reordering the array changes the
        // generated text.
        String procColumnNames[] =
            {
             i18nManager.getString(bundleName, "TableColNames_Name"),
             i18nManager.getString(bundleName, "TableColNames_SQLType"),
             i18nManager.getString(bundleName, "TableColNames_Type"),
             i18nManager.getString(bundleName, "TableColNames_Length"),
             i18nManager.getString(bundleName, "TableColNames_Scale")};
        // create a table with default model
        procedureParamsTable =
            new JTable(new DefaultTableModel(procColumnNames, 0));

        // only allow one row to be selected
        procedureParamsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel lsm = procedureParamsTable.getSelectionModel();
        // Selection changes go to valueChanged, which stores the row in selectedRow and enables
        // the Delete button.
        lsm.addListSelectionListener(this);
        // Add combo in for sqlTypes
        configureSqlTypeColumn(procedureParamsTable.getColumnModel().getColumn(1));
        // add combo in for parameterMode
        configureParameterModeColumn(procedureParamsTable.getColumnModel().getColumn(2));
        // With auto resize off the columns keep their widths and the scroll pane can scroll
        // horizontally when five columns do not fit in 400 pixels.
        procedureParamsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // present the procedure table
        JScrollPane procTableScroll = new JScrollPane(procedureParamsTable);
        procTableHolder.setBorder
            (new BevelBorder
                (BevelBorder.LOWERED, Color.white , Color.gray));
        procTableHolder.add(procTableScroll, "Center");

        procParamsOuterPanel.add(procTableHolder, "Center");

        // hold panel for the buttons has add and delete
        JPanel procButtonPanel = new JPanel();
        procButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        // to add a row to the table
        addProcedureParamButton =
            new JButton(i18nManager.getString(bundleName, "TableButton_Add"));
        addProcedureParamButton.addActionListener(this);
        // to delete a row from the table
        deleteProcedureParamButton =
            new JButton(i18nManager.getString(bundleName, "TableButton_Delete"));
        // Delete starts disabled and is enabled by valueChanged once a row is selected; the delete
        // branch disables it again after removing a row.
        deleteProcedureParamButton.setEnabled(false);
        deleteProcedureParamButton.addActionListener(this);
        procButtonPanel.add(addProcedureParamButton);
        procButtonPanel.add(deleteProcedureParamButton);
        // add the add/delete button panel to the outer panel
        procParamsOuterPanel.add(procButtonPanel, "South");
        // position the outer panel
        procParamsOuterPanel.setBounds(190, 120, 400, 200);

        JPanel procStatusPanel = new JPanel();
        procStatusPanel.setLayout(new BorderLayout());
        procStatusPanel.setBorder
            (new BevelBorder
                (BevelBorder.LOWERED, Color.white , Color.gray));
        // Shows the outcome of the last Delete click: row deleted, no rows, or select a row first.
        procedureStatusArea = new JTextArea();
        procedureStatusArea.setPreferredSize(new Dimension(400, 20));
        procedureStatusArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        procedureStatusArea.setEditable(false);
        procedureStatusArea.setBackground(this.getBackground());
        procStatusPanel.add(procedureStatusArea, "Center");
        procStatusPanel.setBounds(190, 330, 400, 30);


        // add all the other  procedure param panels
        procedureParamsPanel.add(procParamsIcon);
        procedureParamsPanel.add(procParamsArea);
        procedureParamsPanel.add(procParamsOuterPanel);
        procedureParamsPanel.add(procStatusPanel);
        // Added third, at index 2, matching the index checked by the empty-parameters guard in
        // actionPerformed.
        wizard.add(procedureParamsPanel);

        // Procedure SQL Panel
        /* Used to hold the scrolling text area and icon area*/
        procedureSqlPanel = new JPanel();
        procedureSqlPanel.setLayout(null);

        // Present the wizard icon
        // add the icon
        JPanel procSqlIcon = new JPanel();
        procSqlIcon.setLayout(new BorderLayout());
        procSqlIcon.add(new JLabel(wizardIcon));
        procSqlIcon.setBounds(20, 20, 160, 360);


        String procSqlMessage = i18nManager.getString(bundleName, "SP4_Message");
        JTextArea procSqlMessageArea = new JTextArea(procSqlMessage);
        procSqlMessageArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        procSqlMessageArea.setEditable(false);
        procSqlMessageArea.setBackground(this.getBackground());
        procSqlMessageArea.setBounds(190, 40, 400, 70);
        procedureSqlPanel.add(procSqlMessageArea);

        JPanel procSqlPanelInner = new JPanel();
        procSqlPanelInner.setLayout(new BorderLayout());
        // The SQL area is left editable, and Finish executes its current text, so any change the
        // user types here goes into the executed statement.
        procedureSqlArea = new JTextArea();
        procSqlPanelInner.add(new JScrollPane(procedureSqlArea));
        procSqlPanelInner.setBorder
            (new CompoundBorder
                (new TitledBorder
                    (i18nManager.getString(bundleName,
                        "SP_GeneratedStoredProcedure_Title")), new EtchedBorder(EtchedBorder.LOWERED)));
        procSqlPanelInner.setBounds(190, 120, 400, 220);
        procedureSqlPanel.add(procSqlIcon);
        procedureSqlPanel.add(procSqlPanelInner);
        // Index 3; the procedure SQL generation branch fires on Next while the current page index
        // is 3.
        wizard.add(procedureSqlPanel);

        // Function Name Panel
        //Create a new panel to hold the icon panel and func name panel
        // set layout to null so we can place the thing we want where we want
        functionNamePanel = new JPanel();
        // Same layout as the procedure name page, so the function pages can be swapped in at the
        // same positions.
        functionNamePanel.setLayout(null);

        // Present the wizard icon
        JPanel funcIcon = new JPanel();
        funcIcon.setLayout(new BorderLayout());
        funcIcon.add(new JLabel(wizardIcon));
        funcIcon.setBounds(20, 20, 160, 360);

        // add the string
        String funcMessage = i18nManager.getString(bundleName, "F2_Message");
        JTextArea funcMessageArea = new JTextArea(funcMessage);
        funcMessageArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        funcMessageArea.setEditable(false);
        funcMessageArea.setBackground(this.getBackground());
        funcMessageArea.setBounds(190, 40, 400, 100);
        functionNamePanel.add(funcMessageArea);

        // add a panel with a text field for entering the function name
        JPanel funcNamePanelInner = new JPanel();
        funcNamePanelInner.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        JLabel funcNameLabel =
            new JLabel(i18nManager.getString(bundleName, "F_FunctionName"));
        functionNameField = new JTextField(new PlainDocument(), null, 30);
        functionNameField.setPreferredSize(new Dimension(20, 22));
        // The function name fields share the same listener logic as the procedure ones;
        // removeUpdate and insertUpdate pick the pair to check by procedureMode.
        functionNameField.getDocument().addDocumentListener(this);
        funcNamePanelInner.add(funcNameLabel);
        funcNamePanelInner.add(functionNameField);
        funcNamePanelInner.setBorder
            (new TitledBorder
                (i18nManager.getString(bundleName, "F_FunctionName_Title")));
        funcNamePanelInner.setBounds(190, 150, 350, 80);

        JPanel funcExternalPanelInner = new JPanel();
        funcExternalPanelInner.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        JLabel funcExternalLabel =
            new JLabel(i18nManager.getString(bundleName, "F_Externalname"));
        functionExternalNameField = new JTextField(new PlainDocument(), null, 30);
        functionExternalNameField.setPreferredSize(new Dimension(20, 22));
        functionExternalNameField.getDocument().addDocumentListener(this);

        funcExternalPanelInner.add(funcExternalLabel);
        funcExternalPanelInner.add(functionExternalNameField);
        funcExternalPanelInner.setBorder
            (new TitledBorder
                (i18nManager.getString(bundleName, "F_ExternalBody_Title")));
        funcExternalPanelInner.setBounds(190, 240, 350, 80);

        // Add all the function panels
        functionNamePanel.add(funcIcon);
        functionNamePanel.add(funcNamePanelInner);
        functionNamePanel.add(funcExternalPanelInner);
        // Added after the four procedure pages; choosing Functions moves it to index 1 through
        // setPage.
        wizard.add(functionNamePanel, "Center");

        // Function Return Panel
        functionReturnPanel = new JPanel();
        functionReturnPanel.setLayout(null);

        // Present the wizard icon
        // add the icon
        JPanel funcReturnIcon = new JPanel();
        funcReturnIcon.setLayout(new BorderLayout());
        funcReturnIcon.add(new JLabel(wizardIcon));
        funcReturnIcon.setBounds(20, 20, 160, 360);

        // add the string
        String funcReturnMessage = i18nManager.getString(bundleName, "F3_Message");
        JTextArea funcReturnArea = new JTextArea(funcReturnMessage);
        funcReturnArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        funcReturnArea.setEditable(false);
        funcReturnArea.setBackground(this.getBackground());
        funcReturnArea.setBounds(190, 40, 400, 70);

        // First combo box for selecting the return type
        JPanel returnTypePanel = new JPanel();
        returnTypePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        JLabel returnTypeLabel =
            new JLabel(i18nManager.getString(bundleName, "MSG_Label_Return_Type"));
        // The fourteen type names match those in configureSqlTypeColumn; the selected item is
        // appended after RETURNS exactly as shown.
        returnTypeCombo = new JComboBox();
        returnTypeCombo.addItem("CHARACTER");
        returnTypeCombo.addItem("VARCHAR");
        returnTypeCombo.addItem("INTEGER");
        returnTypeCombo.addItem("SMALLINT");
        returnTypeCombo.addItem("NUMERIC");
        returnTypeCombo.addItem("FLOAT");
        returnTypeCombo.addItem("REAL");
        returnTypeCombo.addItem("DOUBLE PRECISION");
        returnTypeCombo.addItem("DATE");
        returnTypeCombo.addItem("TIME");
        returnTypeCombo.addItem("TIMESTAMP");
        returnTypeCombo.addItem("BOOLEAN");
        returnTypeCombo.addItem("BLOB");
        returnTypeCombo.addItem("CLOB");

        returnTypePanel.add(returnTypeLabel);
        returnTypePanel.add(returnTypeCombo);
        returnTypePanel.setBorder
            (new TitledBorder
                (i18nManager.getString(bundleName, "F_ReturnType_Title")));
        returnTypePanel.setBounds(190, 120, 350, 60);

        // Second field for size field
        JPanel returnSizePanel = new JPanel();
        returnSizePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        JLabel returnSizeLabel =
            new JLabel(i18nManager.getString(bundleName, "F_ReturnType_Size"));
        // Optional return size; when it holds any text it is wrapped in parentheses right after
        // the return type in the generated statement.
        returnSizeField = new JTextField(new PlainDocument(), null, 17);
        returnSizeField.setPreferredSize(new Dimension(20, 17));
        // Edits here also reach insertUpdate and removeUpdate, but both act only on page index 1
        // while this field sits on page 2, so typing a size never changes Next.
        returnSizeField.getDocument().addDocumentListener(this);
        returnSizePanel.add(returnSizeLabel);
        returnSizePanel.add(returnSizeField);
        returnSizePanel.setBorder
            (new TitledBorder
                (i18nManager.getString(bundleName, "F_ReturnType_Size_Title")));
        returnSizePanel.setBounds(190, 190, 350, 60);

        // add all the combos and other items to the final functionReturnPanel
        functionReturnPanel.add(funcReturnIcon);
        functionReturnPanel.add(funcReturnArea);
        functionReturnPanel.add(returnTypePanel);
        functionReturnPanel.add(returnSizePanel);
        // Page index 2 in function mode, between the name page and the parameters page.
        wizard.add(functionReturnPanel);

        // Function Param Panel
        functionParamsPanel = new JPanel();
        functionParamsPanel.setLayout(null);

        // present the wizard icon
        // add the icon
        JPanel funcParamsIcon = new JPanel();
        funcParamsIcon.setLayout(new BorderLayout());
        funcParamsIcon.add(new JLabel(wizardIcon));
        funcParamsIcon.setBounds(20, 20, 160, 360);

        // add the string
        String funcParamsMessage = i18nManager.getString(bundleName, "F4_Message");
        JTextArea funcParamsArea = new JTextArea(funcParamsMessage);
        funcParamsArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        funcParamsArea.setEditable(false);
        funcParamsArea.setBackground(this.getBackground());
        funcParamsArea.setBounds(190, 40, 400, 70);

        // Add a new panel with table
        JPanel funcParamsOuterPanel = new JPanel();
        funcParamsOuterPanel.setLayout(new BorderLayout());
        funcParamsOuterPanel.setBorder
            (new TitledBorder
                (i18nManager.getString(bundleName, "F_Parameter_Column_Title")));

        JPanel funcTableHolder = new JPanel();
        funcTableHolder.setLayout(new BorderLayout());
        String funcColumnNames[] =
            {
             i18nManager.getString(bundleName, "TableColNames_Name"),
             i18nManager.getString(bundleName, "TableColNames_SQLType"),
             i18nManager.getString(bundleName, "TableColNames_Type"),
             i18nManager.getString(bundleName, "TableColNames_Length"),
             i18nManager.getString(bundleName, "TableColNames_Scale")};
        // create a table with a default model
        functionParamsTable = new JTable(new DefaultTableModel(funcColumnNames, 0));
        // only allow one row to be selected
        functionParamsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel functionSelectionModel = functionParamsTable.getSelectionModel();
        functionSelectionModel.addListSelectionListener(this);

        // Add combo for SQLType column
        configureSqlTypeColumn(functionParamsTable.getColumnModel().getColumn(1));
        functionParamsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // present function table
        JScrollPane funcTableScroll = new JScrollPane(functionParamsTable);
        funcTableHolder.setBorder
            (new BevelBorder
                (BevelBorder.LOWERED, Color.white , Color.gray));
        funcTableHolder.add(funcTableScroll, "Center");

        // present the table
        // make the outer param the frame
        funcParamsOuterPanel.add(funcTableHolder, "Center");
        // create panel for buttons of table components
        JPanel funcButtonPanel = new JPanel();
        funcButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        // add button
        addFunctionParamButton =
            new JButton(i18nManager.getString(bundleName, "TableButton_Add"));
        addFunctionParamButton.addActionListener(this);
        // delete button
        deleteFunctionParamButton =
            new JButton(i18nManager.getString(bundleName, "TableButton_Delete"));
        deleteFunctionParamButton.setEnabled(false);
        deleteFunctionParamButton.addActionListener(this);
        funcButtonPanel.add(addFunctionParamButton);
        funcButtonPanel.add(deleteFunctionParamButton);
        // add the button panel to the outer panel
        // which will essentially be add to the wizard panel
        funcParamsOuterPanel.add(funcButtonPanel, "South");
        funcParamsOuterPanel.setBounds(190, 120, 400, 200);

        JPanel funcStatusPanel = new JPanel();
        funcStatusPanel.setLayout(new BorderLayout());
        funcStatusPanel.setBorder
            (new BevelBorder
                (BevelBorder.LOWERED, Color.white , Color.gray));
        functionParamsStatusArea = new JTextArea();
        functionParamsStatusArea.setPreferredSize(new Dimension(400, 20));
        functionParamsStatusArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        functionParamsStatusArea.setEditable(false);
        functionParamsStatusArea.setBackground(this.getBackground());
        funcStatusPanel.add(functionParamsStatusArea, "Center");
        funcStatusPanel.setBounds(190, 330, 400, 30);

        functionParamsPanel.add(funcParamsIcon);
        functionParamsPanel.add(funcParamsArea);
        functionParamsPanel.add(funcParamsOuterPanel);
        functionParamsPanel.add(funcStatusPanel);
        // Function parameters page, placed at index 3 by setPage; the empty-table guard for
        // functions checks that index.
        wizard.add(functionParamsPanel);

        // Function SQL Panel

        functionSqlPanel = new JPanel();
        functionSqlPanel.setLayout(null);

        // present the wizard icon
        // add the icon
        JPanel funcSqlIcon = new JPanel();
        funcSqlIcon.setLayout(new BorderLayout());
        funcSqlIcon.add(new JLabel(wizardIcon));
        funcSqlIcon.setBounds(20, 20, 160, 360);

        // add the string
        String funcSqlMessage = i18nManager.getString(bundleName, "F5_Message");
        JTextArea funcSqlMessageArea = new JTextArea(funcSqlMessage);
        funcSqlMessageArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        funcSqlMessageArea.setEditable(false);
        funcSqlMessageArea.setBackground(this.getBackground());
        funcSqlMessageArea.setBounds(190, 40, 400, 70);
        functionSqlPanel.add(funcSqlMessageArea);

        JPanel funcSqlPanelInner = new JPanel();
        funcSqlPanelInner.setLayout(new BorderLayout());
        functionSqlArea = new JTextArea();
        funcSqlPanelInner.add(new JScrollPane(functionSqlArea));
        funcSqlPanelInner.setBorder
            (new CompoundBorder
                (new TitledBorder
                    (i18nManager.getString(bundleName, "F_GeneratedFunction_Title")), new EtchedBorder(EtchedBorder.LOWERED)));
        funcSqlPanelInner.setBounds(190, 120, 400, 220);
        functionSqlPanel.add(funcSqlIcon);
        functionSqlPanel.add(funcSqlPanelInner);
        // Function SQL page, index 4 in function mode, where Next triggers generation of the
        // CREATE FUNCTION text.
        wizard.add(functionSqlPanel);
        // next stays disabled until a routine type is chosen
        wizard.setNextEnabled(false);

        setLocationRelativeTo(console);
        setResizable(false);
        // Blocks here until dispose, since the dialog is modal.
        setVisible(true);

    } // end constructor

    /**
     * Both tables' selection models call this, and the branch is chosen by procedureMode rather
     * than by the event source. An empty selection only sets selectedRow to -1 and leaves the
     * Delete button as it was; a non-empty one stores the selected index, for example 2 after
     * clicking the third row, and enables the current mode's Delete button.
     */
    public void valueChanged(ListSelectionEvent e) {
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();

        if (lsm.isSelectionEmpty() && procedureMode) {
            // if there is nothing to delete make the row -1
            selectedRow = -1;
        }

        else if (procedureMode) {
            // save true row offset
            selectedRow = lsm.getMinSelectionIndex();
            deleteProcedureParamButton.setEnabled(true);

        }

        else if (lsm.isSelectionEmpty() && !procedureMode) {
            // in function mode with nothing selected, make the selected row -1
            selectedRow = -1;
        }

        else if (!procedureMode) {
            // save true row offset
            selectedRow = lsm.getMinSelectionIndex();
            deleteFunctionParamButton.setEnabled(true);
        }

    }

    /**
     * A document's end position offset is its length plus one, for the implicit trailing newline,
     * so an offset of 1 means the edited document just became empty. Next is then disabled only on
     * page 1 and only if the current mode's name or external name is empty; for example, deleting
     * the last character of the procedure name gives offset 1 and name length 0, so Next turns
     * off.
     */
    public void removeUpdate(DocumentEvent evt) {
        Document doc = evt.getDocument();
        // if it's the name page and a name is empty, disable
        // next button

        if (doc.getEndPosition().getOffset() == 1 && wizard.getCurrentPageIndex() == 1 &&
            ((procedureExternalNameField.getText().length() == 0) ||
             (procedureNameField.getText().length() == 0)) && procedureMode) {

            wizard.setNextEnabled(false);
        }

        else if (doc.getEndPosition().getOffset() == 1 && wizard.getCurrentPageIndex() == 1 &&
            ((functionExternalNameField.getText().length() == 0) ||
             (functionNameField.getText().length() == 0)) && !procedureMode) {

            wizard.setNextEnabled(false);

        }
    }

    /**
     * Enables Next on page 1 once the current mode's name and external name are both non-empty.
     * Typing "P" as name leaves Next as it was while the external name is empty; the first
     * character then typed into the external name makes both lengths positive and enables it.
     */
    public void insertUpdate(DocumentEvent evt) {

        Document doc = evt.getDocument();

        // Offset above 1 means the changed document has at least one character, which any insert
        // guarantees.
        if (doc.getEndPosition().getOffset() > 1 && wizard.getCurrentPageIndex() == 1 &&
            ((procedureExternalNameField.getText().length() > 0) &&
             (procedureNameField.getText().length() > 0)) && procedureMode) {
            wizard.setNextEnabled(true);
        }

        else if (doc.getEndPosition().getOffset() > 1 && wizard.getCurrentPageIndex() == 1 &&
            ((functionExternalNameField.getText().length() > 0) &&
             (functionNameField.getText().length() > 0)) && !procedureMode) {
            wizard.setNextEnabled(true);
        }

    }

    // not used for plainDoc
    public void changedUpdate(DocumentEvent evt) {
    }

    /**
     * Gives the column a new default renderer with a gray background, which is painted for every
     * unselected cell in that column.
     */
    private void grayColumnRenderer(TableColumn column) {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setBackground(Color.gray);
        column.setCellRenderer(renderer);
    }

    /**
     * Fits the column with a combo editor of fourteen SQL type names. DefaultCellEditor shows the
     * combo while a cell is edited and stores the chosen name as the cell value, which the
     * generation loop then appends.
     */
    private void configureSqlTypeColumn(TableColumn sqlTypeColumn) {
        // Create a new combo box and use it as the column's cell editor

        JComboBox sqlTypeCombo = new JComboBox();
        sqlTypeCombo.addItem("CHARACTER");
        sqlTypeCombo.addItem("VARCHAR");
        sqlTypeCombo.addItem("INTEGER");
        sqlTypeCombo.addItem("SMALLINT");
        sqlTypeCombo.addItem("NUMERIC");
        sqlTypeCombo.addItem("FLOAT");
        sqlTypeCombo.addItem("REAL");
        sqlTypeCombo.addItem("DOUBLE PRECISION");
        sqlTypeCombo.addItem("DATE");
        sqlTypeCombo.addItem("TIME");
        sqlTypeCombo.addItem("TIMESTAMP");
        sqlTypeCombo.addItem("BOOLEAN");
        sqlTypeCombo.addItem("BLOB");
        sqlTypeCombo.addItem("CLOB");

        // Until a cell is edited, its value stays the empty string the add button put there.
        sqlTypeColumn.setCellEditor(new DefaultCellEditor(sqlTypeCombo));

        // Put a tool tip on the column's cells
        DefaultTableCellRenderer comboRenderer = new DefaultTableCellRenderer();
        comboRenderer.setToolTipText
            (i18nManager.getString(bundleName, "TableSQLType_Combo_ToolTip"));

        // Replacing the renderer is what carries the tool tip; the new renderer still draws the
        // cell value as plain text.
        sqlTypeColumn.setCellRenderer(comboRenderer);

        // Finally, put a tool tip on the column in the table header.

        TableCellRenderer headerRenderer = sqlTypeColumn.getHeaderRenderer();
        // A TableColumn has no header renderer of its own unless one was set, and instanceof is
        // false for null, so the header tool tip is only applied when such a renderer exists.
        if (headerRenderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) headerRenderer).
                setToolTipText
                    (i18nManager.getString(bundleName, "TableSQLType_Header_ToolTip"));
        }

    } // end configureSqlTypeColumn

    /**
     * Fits the parameter mode column with a combo of the three modes; the chosen text is emitted
     * first in each parameter of the generated statement.
     */
    public void configureParameterModeColumn(TableColumn parameterModeColumn) {
        // Create a new combobox for in, out and inout and add it to the
        // parameter mode column
        JComboBox parameterModeCombo = new JComboBox();
        parameterModeCombo.addItem("IN");
        parameterModeCombo.addItem("OUT");
        parameterModeCombo.addItem("INOUT");
        parameterModeColumn.setCellEditor(new DefaultCellEditor(parameterModeCombo));

        // Put a tool tip on the column's cells
        DefaultTableCellRenderer comboRenderer = new DefaultTableCellRenderer();
        comboRenderer.setToolTipText
            (i18nManager.getString(bundleName, "TableParameterType_Combo_ToolTip"));
        parameterModeColumn.setCellRenderer(comboRenderer);

        // Finally, put a tool tip on the column in the table header.

        TableCellRenderer headerRenderer = parameterModeColumn.getHeaderRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) headerRenderer).
                setToolTipText
                    (i18nManager.getString(bundleName, "TableSQLType_Header_ToolTip"));
        }

    } // end configureParameterModeColumn


    /**
     * Single dispatcher for every button and radio; it is an else-if chain, so only the first
     * matching branch runs. Order matters: the empty-name and empty-table guards for Next are
     * tested before the generation branches, and each Finish and Delete branch is tied to the
     * current procedureMode.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Fires only when the click leaves the radio selected; it sets procedureMode before
        // placing the procedure pages so later handlers take procedure branches.
        if (source == procedureRadio && procedureRadio.isSelected()) {

            try {
                setTitle(i18nManager.getString(bundleName, "Main_Title_Procedure"));
                // true means this wizard is creating a procedure
                procedureMode = true;
                // change the wizard pages
                wizard.setPage(1, procedureNamePanel);
                wizard.setPage(2, procedureParamsPanel);
                wizard.setPage(3, procedureSqlPanel);

            } catch (java.beans.PropertyVetoException pve) {}
            // enable the next button
            wizard.setNextEnabled(true);

        }

        else if (source == functionRadio && functionRadio.isSelected()) {
            try {
                setTitle(i18nManager.getString(bundleName, "Main_Title_Function"));
                // false means this wizard is creating a function
                procedureMode = false;
                // Function mode uses pages 1 to 4: name, return type, parameters, then SQL.
                wizard.setPage(1, functionNamePanel);
                wizard.setPage(2, functionReturnPanel);
                wizard.setPage(3, functionParamsPanel);
                wizard.setPage(4, functionSqlPanel);

            } catch (java.beans.PropertyVetoException pve) {}

            wizard.setNextEnabled(true);

        }

        else if (source == nextButton && wizard.getCurrentPageIndex() == 1 && procedureMode &&
            procedureNameField.getDocument().getEndPosition().getOffset() == 1) {
            // on the name page with no name entered
            // disable next
            wizard.setNextEnabled(false);

        }

        else if (source == nextButton && wizard.getCurrentPageIndex() == 1 &&
            !procedureMode &&
            functionNameField.getDocument().getEndPosition().getOffset() == 1) {
            // on the name page with no name entered
            // disable next
            wizard.setNextEnabled(false);

        }

        else if (source == nextButton && wizard.getCurrentPageIndex() == 2 &&
            procedureMode &&
            procedureParamsTable.getRowCount() == 0) {
            // on the parameters page with no parameters
            // disable next
            wizard.setNextEnabled(false);

        }

        else if (source == nextButton && wizard.getCurrentPageIndex() == 3 &&
            !procedureMode &&
            functionParamsTable.getRowCount() == 0) {
            // on the parameters page with no parameters
            // disable next
            wizard.setNextEnabled(false);

        }

        // for finish
        else if (source == nextButton && wizard.getCurrentPageIndex() == 3 &&
            procedureMode) {

            // end the current edit in order to retrieve the last values from the
            // table
            procedureParamsTable.editCellAt(0, 0);
            procedureParamsTable.removeEditor();
            int numberOfRows = procedureParamsTable.getRowCount();
            // save the last values retrieved

            procedureSqlArea.setText("CREATE PROCEDURE " + procedureNameField.getText() +
                " ( \n");

            // Each row emits mode, name and type, with a comma before every row except the first.
            // Example rows (ID, INTEGER, IN, empty, empty) and (NAME, VARCHAR, OUT, 20, empty)
            // give "IN ID INTEGER, OUT NAME VARCHAR (20 )  ".
            for (int i = 0; i < numberOfRows; i++) {
                if (i > 0) {
                    procedureSqlArea.append(", ");
                }

                procedureSqlArea.append
                    ( (String) procedureParamsTable.getValueAt(i, 2));
                procedureSqlArea.append
                    (" " + procedureParamsTable.getValueAt(i, 0));
                procedureSqlArea.append
                    (" " + procedureParamsTable.getValueAt(i, 1));
                // Rows are created with empty strings, so an untouched length cell is "" and no
                // size is written; scale is only considered when a length is present, giving "
                // (10,2 )  " for length 10 and scale 2.
                if (!((String) procedureParamsTable.getValueAt(i, 3)).equals("")) {
                    // Parameter has length value
                    procedureSqlArea.append
                        (" (" + procedureParamsTable.getValueAt(i, 3));
                    if (!((String) procedureParamsTable.getValueAt(i, 4)).equals("")) {
                        // parameter also has scale value
                        procedureSqlArea.append
                            ("," + procedureParamsTable.getValueAt(i, 4));
                    }
                    procedureSqlArea.append(" )  ");
                }
            }
            // Closes the parameter list and appends the Java language clause, with the external
            // name in double quotes followed by the parameter style.
            procedureSqlArea.append
                (" \n ) \n LANGUAGE JAVA \n  EXTERNAL NAME  \"" +
                    procedureExternalNameField.getText() + "\" \n PARAMETER STYLE SQL");

            // Once the SQL exists the user can only finish, or go back using the wizard's own
            // controls.
            wizard.setFinishEnabled(true);
            wizard.setNextEnabled(false);
        }

        else if (source == nextButton && wizard.getCurrentPageIndex() == 4 &&
            !procedureMode) {
            // end the current edit in order to retrieve the last values from the
            // table

            functionParamsTable.editCellAt(0, 0);
            functionParamsTable.removeEditor();
            // save the last values retrieved
            int numberOfRows = functionParamsTable.getRowCount();

            functionSqlArea.setText("CREATE FUNCTION " + functionNameField.getText() +
                " ( \n");

            // Same per-row format as for procedures: mode, name, type, then an optional length and
            // scale in parentheses.
            for (int i = 0; i < numberOfRows; i++) {
                if (i > 0) {
                    functionSqlArea.append(", ");
                }

                functionSqlArea.append
                    ( (String) functionParamsTable.getValueAt(i, 2));
                functionSqlArea.append
                    (" " + functionParamsTable.getValueAt(i, 0));
                functionSqlArea.append
                    (" " + functionParamsTable.getValueAt(i, 1));
                if (!((String) functionParamsTable.getValueAt(i, 3)).equals("")) {
                    // Parameter has length value
                    functionSqlArea.append
                        (" (" + functionParamsTable.getValueAt(i, 3));
                    if (!((String) functionParamsTable.getValueAt(i, 4)).equals("")) {
                        functionSqlArea.append
                            ("," + functionParamsTable.getValueAt(i, 4));
                    }
                    functionSqlArea.append(" )  ");
                }
            }

            functionSqlArea.append(" \n ) ");
            // Example: return type VARCHAR with size 30 appends "  RETURNS VARCHAR( 30 )  \n";
            // with an empty size only "  RETURNS VARCHAR" is written.
            functionSqlArea.append
                ("  RETURNS " + returnTypeCombo.getSelectedItem());

            // True whenever the size field holds any text; its content is appended as typed,
            // without checking that it is a number.
            if (!returnSizeField.getText().equals("") || returnSizeField.getText().length() != 0) {
                functionSqlArea.append
                    ("( " + returnSizeField.getText() + " )  \n");
            }

            // Appended after the return clause, with the external name quoted as in the procedure
            // statement.
            functionSqlArea.append
                ("\n LANGUAGE JAVA \n EXTERNAL NAME  \"" + functionExternalNameField.getText() +
                    "\"" + " \n PARAMETER STYLE SQL");

            wizard.setFinishEnabled(true);
            wizard.setNextEnabled(false);

        }

        else if (source == addProcedureParamButton) {
            // Adds a row of five empty strings, so the mode column stays empty until a mode is
            // picked from its combo.
            DefaultTableModel model = (DefaultTableModel)
                procedureParamsTable.getModel();
            // add a blank row to the table
            model.addRow(new Object[]{"", "", "", "", ""});
            // A table with at least one row lets the user leave the parameters page.
            wizard.setNextEnabled(true);
            procedureParamsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ListSelectionModel lsm = procedureParamsTable.getSelectionModel();
            lsm.addListSelectionListener(this);
            // The new row is not selected, so selectedRow is cleared and Delete needs a fresh
            // selection.
            selectedRow = -1;
        }

        else if (source == addFunctionParamButton) {
            DefaultTableModel model = (DefaultTableModel)
                functionParamsTable.getModel();
            // add a row with the default IN mode to the table
            model.addRow(new Object[]{"", "", "IN", "", ""});
            wizard.setNextEnabled(true);
            functionParamsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ListSelectionModel lsm = functionParamsTable.getSelectionModel();
            lsm.addListSelectionListener(this);
            selectedRow = -1;

        }

        else if (source == cancelButton) {
            // Dispose ends the modal block in the constructor without running any SQL.
            this.dispose();
        }

        else if (source == finishButton && procedureMode) {
            // Runs the SQL area's current text as one update; on success it reports the name in
            // upper case, may add a catalog node, and closes the dialog.
            String textSQL = procedureSqlArea.getText();
            Statement statement = null;
            try {
                statement = connection.createStatement();
                statement.executeUpdate(textSQL);
                JOptionPane.showMessageDialog
                    (this,
                     i18nManager.getString
                         (bundleName,
                          "MSG_Procedure_Created_OK",
                          new Object[]{procedureNameField.getText().toUpperCase()}),
                     i18nManager.getString(bundleName, "MSG_Create_Procedure"),
                     JOptionPane.INFORMATION_MESSAGE);
                CatalogTreePanel catalogViewer = console.getCatalogViewer();

                // The node is only added when a catalog viewer exists, is visible and has its
                // categories built.
                if ( (catalogViewer != null) && (catalogViewer.isVisible()) &&
                    (catalogViewer.categoriesAdded)) {
                    // Unquoted SQL identifiers are stored in upper case, so the name is
                    // upper-cased for both the message and the catalog node, which goes under
                    // the connection's current schema.
                    catalogViewer.addProcedureNode(connection.getSchema() + "." + procedureNameField.getText().
                        toUpperCase());
                }
                // Only reached after a successful update, so a failure leaves the dialog open on
                // the SQL page for the user to edit and retry.
                this.dispose();
            } catch (SQLException ex) {
                // Failure shows the trimmed driver message, titled with the vendor error code and
                // SQL state, for example "30000 - 42X01".
                JOptionPane.showMessageDialog
                    (this,
                     (ex.getMessage()).trim(),
                     (Integer.toString(ex.getErrorCode()) + " - " +
                         ex.getSQLState()),
                     JOptionPane.ERROR_MESSAGE);
            } finally {
                // The statement is closed whether or not the update succeeded; an error while
                // closing is ignored.
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException sqle) {}
                }
            }
        }

        else if (source == finishButton && !procedureMode) {
            // Function counterpart of the procedure Finish branch, executing the function SQL
            // area's text the same way.
            String textSQL = functionSqlArea.getText();
            Statement statement = null;

            try {
                statement = connection.createStatement();
                statement.executeUpdate(textSQL);
                JOptionPane.showMessageDialog
                    (this,
                     i18nManager.getString
                         (bundleName, "MSG_Function_Created_OK",
                          new Object[]{functionNameField.getText().toUpperCase()}),
                     i18nManager.getString(bundleName, "MSG_Create_Function"),
                     JOptionPane.INFORMATION_MESSAGE);
                CatalogTreePanel catalogViewer = console.getCatalogViewer();

                if ( (catalogViewer != null) && (catalogViewer.isVisible()) &&
                    (catalogViewer.categoriesAdded)) {
                    // Function nodes go through the same addProcedureNode call, named schema, dot,
                    // then the upper-cased function name.
                    catalogViewer.addProcedureNode(connection.getSchema() + "." + functionNameField.getText().
                        toUpperCase());
                }
                this.dispose();
            } catch (SQLException ex) {
                JOptionPane.showMessageDialog
                    (this,
                     (ex.getMessage()).trim(),
                     (Integer.toString(ex.getErrorCode()) + " - " +
                         ex.getSQLState()),
                     JOptionPane.ERROR_MESSAGE);
            } finally {
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException sqle) {}
                }
            }
        }

        else if (source == deleteProcedureParamButton && procedureMode) {
            // Deletes only when the table has rows and a row is selected; the in-progress edit is
            // committed first, then the row at selectedRow is removed from the model.
            if (procedureParamsTable.getRowCount() > 0 && selectedRow != -1) {
                //end the current edit in order to retrieve the last values from the
                // table before deleting.
                procedureParamsTable.editCellAt(0, 0);
                procedureParamsTable.removeEditor();
                DefaultTableModel model	= (DefaultTableModel)
                    procedureParamsTable.getModel();
                model.removeRow(selectedRow);
                // Set status to row deleted
                procedureStatusArea.setText(i18nManager.getString(bundleName,
                    "MSG_Deleted_Sucessful"));
                // After a delete nothing counts as selected, so Delete is disabled until the next
                // selection; removing the last row also disables Next.
                selectedRow =  -1;
                deleteProcedureParamButton.setEnabled(false);
                if (procedureParamsTable.getRowCount() == 0) {
                    wizard.setNextEnabled(false);
                }
            }

            else if (procedureParamsTable.getRowCount() == 0) {
                //there is nothing to delete
                procedureStatusArea.setText(i18nManager.getString(bundleName,
                    "MSG_No_Rows_To_Delete"));
                //No rows - > disable next.
                wizard.setNextEnabled(false);
            }

            else if (selectedRow == -1) {
                // the table has rows but none is selected
                procedureStatusArea.setText(i18nManager.getString(bundleName,
                    "MSG_Please_Select_A_Row"));
            }
        }
        else if (source == deleteFunctionParamButton && !procedureMode) {
            // Same three cases as the procedure delete, applied to the function table and its
            // status area.
            if (functionParamsTable.getRowCount() > 0 && selectedRow != -1) {
                //end the current edit in order to retrieve the last values from the
                // table before deleting.
                functionParamsTable.editCellAt(0, 0);
                functionParamsTable.removeEditor();
                DefaultTableModel model	= (DefaultTableModel)
                    functionParamsTable.getModel();
                model.removeRow(selectedRow);
                // Set status to row deleted
                functionParamsStatusArea.setText(i18nManager.getString(bundleName,
                    "MSG_Deleted_Sucessful"));
                selectedRow =  -1;
                deleteFunctionParamButton.setEnabled(false);
                if (functionParamsTable.getRowCount() == 0) {
                    wizard.setNextEnabled(false);
                }
            }

            else if (functionParamsTable.getRowCount() == 0) {
                //there is nothing to delete
                functionParamsStatusArea.setText(i18nManager.getString(bundleName,
                    "MSG_No_Rows_To_Delete"));
                //No rows - > disable next.
                wizard.setNextEnabled(false);
            }

            else if (selectedRow == -1) {
                // the table has rows but none is selected
                functionParamsStatusArea.setText(i18nManager.getString(bundleName,
                    "MSG_Please_Select_A_Row"));
            }

        }

    } // end actionPerformed

    // override to adjust dialog size
    public void addNotify() {
        Dimension size = getSize();
        super.addNotify();
        if (sizeAdjusted) {
            return;
        }

        sizeAdjusted = true;
        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width,
                insets.top + insets.bottom + size.height);
    }
    // flag for whether the size has been adjusted
    boolean sizeAdjusted = false;
}
