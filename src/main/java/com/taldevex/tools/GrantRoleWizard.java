/*
 * Builds a modal five-page Swing dialog that composes a SQL GRANT role statement and runs it on
 * the console's database connection. The constructor lays out the intro, role, grantee, grantor
 * and final-SQL pages. On the role page it shows either an editable text field, when a role name
 * is passed in, or a list that is later filled from sysroles. actionPerformed reacts to Next by
 * querying sysroles and sysusers into check-box lists and the grantor combo, gates Next through
 * setNextEnabled, and at index 4 writes the assembled statement into sqlTextArea. ListInputHandler
 * toggles the shared RoleItem entries and re-evaluates the same Next gate, and Finish executes
 * whatever text the area then holds.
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
 * The dialog is its own listener for the wizard buttons and check boxes, so every action reaches
 * actionPerformed, which dispatches by comparing the event source against these field references.
 */
public class GrantRoleWizard extends JDialog implements ActionListener, DocumentListener, MouseListener {

	/**
	 * Base name handed to i18nManager.getString for every label, title and message in the dialog.
	 */
	String resourceBundle = "com.taldevex.resource.resourceGrantRoleWizard";
	//button
	private WizardPanel wizard;
	/**
	 * These buttons are obtained from WizardPanel rather than created here, and the identity
	 * checks in actionPerformed depend on these exact references.
	 */
	private JButton nextButton, cancelButton, finishButton;

	//introduction panel
	private JPanel introPanel;

	//role selection panel
	private JPanel rolePage;
	/**
	 * Holds either the role name text field or the role check-box list, depending on the
	 * constructor argument; setRoleItems(..., true) replaces its content.
	 */
	private JPanel roleContainer;
	/**
	 * Non-null only when a role name was given to the constructor, and actionPerformed uses that
	 * to pick the text-field path.
	 */
	private JTextField roleNameField;
	/**
	 * Created in the constructor only when no role name is given, so it is non-null exactly when
	 * roleNameField is null. setRoleItems(..., true) replaces it with a new JList, so a reference
	 * kept elsewhere goes stale.
	 */
	private JList roleNameList;

	//grantee panel
	private JPanel granteePage;
	private JPanel rolesListPanel;
	private JPanel usersListPanel;
	/**
	 * Starts as an empty JList, so getCheckedRoles(false) returns nothing until loadRoles(false)
	 * installs RoleItem entries.
	 */
	private JList rolesList;
	/**
	 * Replaced on each loadUsers call, and getCheckedUsers always reads whichever list this field
	 * holds at that moment.
	 */
	private JList usersList;
	private JCheckBox publicCheckBox;
	/**
	 * When ticked, the builder appends WITH ADMIN OPTION after the grantees.
	 */
	private JCheckBox adminOptionCheckBox;

	//Grantor Component panel
	private JPanel grantorPage;
	private JPanel explicitPanel;
	/**
	 * Starts disabled and is enabled only while explicitCheckBox is ticked; the index-1 Next
	 * branch swaps in a fresh instance.
	 */
	private JComboBox grantorCombo;
	/**
	 * The three radios share one ButtonGroup. NONE and CURRENT_USER both produce GRANTED BY
	 * CURRENT_USER in the built statement.
	 */
	private JRadioButton noneRadio;
	private JRadioButton currentRoleRadio;
	private JRadioButton currentUserRadio;
	private JCheckBox explicitCheckBox;

	//final : sql
	private JPanel finalPage;
	/**
	 * Stays editable, and Finish executes its current text, so hand edits made here are what gets
	 * run.
	 */
	private JTextArea sqlTextArea;

	/**
	 * Supplies the parent window, the connection and handleSQLException for the fetch methods.
	 */
	private toolsConsole console;
	/**
	 * Captured once here and used only by Finish; the fetch methods ask the console for a
	 * connection on each call instead.
	 */
	private Connection connection;
	private int selectedIndex = -1;
	/**
	 * The same icon is shown in the image panel on each of the five pages.
	 */
	private ImageIcon wizardIcon = toolsImageResource.wizardImage; 

	/**
	 * Passing a role name selects text-field mode for the role page, and null selects list mode.
	 * Because the dialog is modal and setVisible(true) is the last call, the constructor does not
	 * return until the dialog is disposed.
	 */
	public GrantRoleWizard(toolsConsole console,String roleName) {
		super(console, true);
		this.setTitle(i18nManager.getString(resourceBundle,"Main_Title_Wizard"));
		this.console = console;
		connection = this.console.getConnection();
		this.getContentPane().setLayout(new BorderLayout());

		//Initiate the wizard component
		wizard = new WizardPanel();
		// Hiding help may be vetoed, in which case the veto is only printed to stderr and
		// construction continues.
		try{
			wizard.setHelpVisible(false);
		}
		catch(PropertyVetoException ex){
			System.err.println("Exception occurred : " + ex);
		}
		wizard.setRuntimeMode(false);

		// get the wizard button
		cancelButton = wizard.getCancelButton();
		finishButton = wizard.getFinishButton();
		nextButton = wizard.getNextButton();
		// Cancel also gets a mouse listener, so a click reaches both actionPerformed and
		// mouseClicked, and each of them disposes the dialog.
		cancelButton.addActionListener(this);
		cancelButton.addMouseListener(this);
		finishButton.addActionListener(this);
		nextButton.addActionListener(this);

		this.getContentPane().add(wizard, BorderLayout.CENTER);
		// All pages use null layouts with absolute bounds fitted to this fixed 650x450 size, and
		// setResizable(false) at the end keeps them fitting.
		this.setSize(650,450);
		//::: First Page: intro panel :::
		introPanel = new JPanel();
		// With a null layout, each child must receive setBounds, or it keeps a zero size and does
		// not appear.
		introPanel.setLayout(null);
		JPanel imagePanel = new JPanel();
		imagePanel.setLayout(new BorderLayout());
        JLabel label = new JLabel(wizardIcon);
        imagePanel.add(label);
        imagePanel.setBounds(20,20,160,360);
		String introMessage = i18nManager.getString(resourceBundle,"R_Message");
		JTextArea introMsgTxArea = new JTextArea(introMessage);
		introMsgTxArea.setBorder(new EmptyBorder(5,10,5,10));
		introMsgTxArea.setEditable(false);
		introMsgTxArea.setBackground(this.getBackground());
		introMsgTxArea.setBounds(190, 60, 350, 360);

		//add component into panel
		introPanel.add(imagePanel);
		introPanel.add(introMsgTxArea);

		// The order of these wizard.add calls sets the page order that the index checks in
		// actionPerformed and toggleSelection rely on: intro, role, grantee, grantor, final.
		wizard.add(introPanel, BorderLayout.CENTER);

		//::: Second Page : role page :::
		rolePage = new JPanel();
		rolePage.setLayout(null);
		JPanel imagePanel1 = new JPanel();
		imagePanel1.setLayout(new BorderLayout());
        JLabel label1 = new JLabel(wizardIcon);
        imagePanel1.add(label1);
        imagePanel1.setBounds(20,20,160,360);
		if(roleName != null){
			String table2Message = i18nManager.getString(resourceBundle,"Table2_Message_Role");
			JTextArea userTxArea = new JTextArea(table2Message);
			userTxArea.setBorder(new EmptyBorder(5,10,5,10));
			userTxArea.setEditable(false);
			userTxArea.setBackground(this.getBackground());
			userTxArea.setBounds(190, 40, 400, 60);
			rolePage.add(userTxArea);

			//set the role name
			roleContainer = new JPanel();
			roleContainer.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			// The field is preloaded with the given role name and stays editable; its trimmed text
			// becomes the granted role when the statement is built.
			roleNameField = new JTextField(new PlainDocument(), roleName, 30);
			roleNameField.setPreferredSize(new Dimension(30,22));
			// The DocumentListener methods are empty, so typing in this field changes nothing in
			// the wizard state.
			roleNameField.getDocument().addDocumentListener(this);
			roleContainer.add(roleNameField);
			roleContainer.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), i18nManager.getString(resourceBundle,"Role_Name")),new EmptyBorder(new Insets(2, 2, 2, 2))));
			roleContainer.setBounds(190,150, 350, 80);
		}
		else{
			String message = i18nManager.getString(resourceBundle,"Table2_Message_Roles");
			JTextArea messTxArea = new JTextArea(message);
			messTxArea.setBorder(new EmptyBorder(5,10,5,10));
			messTxArea.setEditable(false);
			messTxArea.setBackground(this.getBackground());
			messTxArea.setBounds(190, 40, 400, 60);
			rolePage.add(messTxArea);
			//set the role names panel
			roleContainer = new JPanel();
			roleContainer.setLayout(new BorderLayout());
			// A placeholder empty list that loadRoles(true) later replaces with a check-box list.
			roleNameList = new JList();
			roleContainer.add(roleNameList);
			roleContainer.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), i18nManager.getString(resourceBundle,"Role_Names")),new EmptyBorder(new Insets(2, 2, 2, 2))));
			roleContainer.setBounds(190, 110, 400, 220);
		}
		rolePage.add(imagePanel1);
		rolePage.add(roleContainer);
		wizard.add(rolePage,BorderLayout.CENTER);

		//:::: Third Page : grantees :::
		granteePage = new JPanel();
		granteePage.setLayout(null);

		JPanel imagePanel2 = new JPanel();
		imagePanel2.setLayout(new BorderLayout());
        JLabel label2 = new JLabel(wizardIcon);
        imagePanel2.add(label2);
        imagePanel2.setBounds(20,20,160,360);

		String table3Message = i18nManager.getString(resourceBundle,"Table3_Message");
		JTextArea table3MsgTxArea = new JTextArea(table3Message);
		table3MsgTxArea.setEditable(false);
		table3MsgTxArea.setBackground(this.getBackground());
		table3MsgTxArea.setBounds(190,10,450,110);

		//set roles panel
		rolesListPanel = new JPanel();
		rolesListPanel.setLayout(new BorderLayout());
		rolesList = new JList();
		rolesListPanel.add(rolesList);
		rolesListPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), i18nManager.getString(resourceBundle,"Title_Roles")),new EmptyBorder(new Insets(2, 2, 2, 2))));
		rolesListPanel.setBounds(190, 130, 450, 100);

		//set user panel
		usersListPanel = new JPanel();
		usersListPanel.setLayout(new BorderLayout());
		usersList = new JList();
		usersListPanel.add(usersList);
		usersListPanel.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(), i18nManager.getString(resourceBundle,"Title_Users")),new EmptyBorder(new Insets(2, 2, 2, 2))));
		usersListPanel.setBounds(190, 240, 450, 100);

		//public checkbox panel
		JPanel publicPanel = new JPanel();
		publicPanel.setLayout(new BorderLayout());
		publicCheckBox = new JCheckBox("PUBLIC");
		// Routed to actionPerformed so that ticking or unticking PUBLIC re-evaluates whether Next
		// is allowed.
		publicCheckBox.addActionListener(this);
		publicPanel.add(publicCheckBox);
		publicPanel.setBounds(190, 350, 100, 20);

		//admin option checkbox panel
		JPanel adminOptionPanel = new JPanel();
		adminOptionPanel.setLayout(new BorderLayout());
		adminOptionCheckBox = new JCheckBox("WITH ADMIN OPTION");
		adminOptionCheckBox.addActionListener(this);
		adminOptionPanel.add(adminOptionCheckBox);
		adminOptionPanel.setBounds(310, 350, 150, 20);

		//add them into the page
		granteePage.add(imagePanel2);
		granteePage.add(table3MsgTxArea);
		granteePage.add(rolesListPanel);
		granteePage.add(usersListPanel);
		granteePage.add(publicPanel);
		granteePage.add(adminOptionPanel);
		wizard.add(granteePage);

		//::: Fourth Page grantor:::
		grantorPage = new JPanel();
		grantorPage.setLayout(null);

		JPanel imagePanel3 = new JPanel();
		imagePanel3.setLayout(new BorderLayout());
        JLabel label3 = new JLabel(wizardIcon);
        imagePanel3.add(label3);
        imagePanel3.setBounds(20,20,160,360);

		//table page message
		String table4Msg = i18nManager.getString(resourceBundle,"Table4_Message");
		JTextArea table4MsgTxArea = new JTextArea(table4Msg);
		table4MsgTxArea.setEditable(false);
		table4MsgTxArea.setBackground(this.getBackground());
		table4MsgTxArea.setBounds(190, 40, 400, 60);
		grantorPage.add(table4MsgTxArea);

		//:::grantor component
		JPanel grantorChoicePanel = new JPanel();
		grantorChoicePanel.setBorder(new CompoundBorder(new TitledBorder(i18nManager.getString(resourceBundle,"Select_current_Title")),new EtchedBorder(EtchedBorder.LOWERED)));
		ButtonGroup group = new ButtonGroup();

		JPanel nonePanel = new JPanel();
		nonePanel.setLayout(new BorderLayout());
		noneRadio = new JRadioButton("NONE");
		// NONE is the default grantor choice, and the builder treats it the same as CURRENT_USER.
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

		// Adding the radios to one group makes them mutually exclusive.
		group.add(noneRadio);
		group.add(currentUserRadio);
		group.add(currentRoleRadio);

		grantorChoicePanel.add(nonePanel);
		grantorChoicePanel.add(currentUserPanel);
		grantorChoicePanel.add(currentRolePanel);
		grantorChoicePanel.setBounds(190, 100, 400, 80);

		//table 4 message2
		String table4Msg2 = i18nManager.getString(resourceBundle,"Table4_Message2");
		JTextArea table4MsgTxArea2 = new JTextArea(table4Msg2);
		table4MsgTxArea2.setEditable(false);
		table4MsgTxArea2.setBackground(this.getBackground());
		table4MsgTxArea2.setBounds(190, 180, 400, 100);
		grantorPage.add(table4MsgTxArea2);

		explicitPanel = new JPanel();
		explicitPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
		explicitCheckBox = new JCheckBox(i18nManager.getString(resourceBundle,"Select_explicit_Title"));
		// Toggling this box enables the combo and locks the radio group, or the reverse, in
		// actionPerformed.
		explicitCheckBox.addActionListener(this);
		grantorCombo = new JComboBox();
		grantorCombo.setEnabled(false);
		explicitPanel.add(explicitCheckBox);
		explicitPanel.add(grantorCombo);
		explicitPanel.setBorder(new CompoundBorder(new TitledBorder(i18nManager.getString(resourceBundle,"GeneratedList_Title")),new EtchedBorder(EtchedBorder.LOWERED)));
		explicitPanel.setBounds(190, 280, 400, 100);

		grantorPage.add(imagePanel3);
		grantorPage.add(grantorChoicePanel);
		grantorPage.add(explicitPanel);
		wizard.add(grantorPage);

		//:::: Final Page ::::
		finalPage = new JPanel();
		finalPage.setLayout(null);

		JPanel imagePanel4 = new JPanel();
		imagePanel4.setLayout(new BorderLayout());
        JLabel label4 = new JLabel(wizardIcon);
        imagePanel4.add(label4);
        imagePanel4.setBounds(20,20,160,360);

		String table5Msg = i18nManager.getString(resourceBundle,"Table5_Message");
		JTextArea table5MsgTxArea = new JTextArea(table5Msg);
		table5MsgTxArea.setBorder(new EmptyBorder(5,10,5,10));
		table5MsgTxArea.setEditable(false);
		table5MsgTxArea.setBackground(this.getBackground());
		table5MsgTxArea.setBounds(190, 40, 400, 70);
		finalPage.add(table5MsgTxArea);

		JPanel finPanel = new JPanel();
		finPanel.setLayout(new BorderLayout());
		finPanel.setBorder(
				new CompoundBorder(
					new TitledBorder(new EtchedBorder(), i18nManager.getString(resourceBundle,"Label_GrantRole_Final")),new EmptyBorder(new Insets(2, 2, 2, 2))));

		sqlTextArea = new JTextArea();
		JScrollPane sScrollPane = new JScrollPane();
		// The scroll pane lets long generated statements scroll inside the fixed 400x200 panel.
		sScrollPane.getViewport().add(sqlTextArea);
		finPanel.add(sScrollPane,BorderLayout.CENTER);
		finPanel.setBounds(190, 120, 400, 200);
		finalPage.add(imagePanel4);
		finalPage.add(finPanel);
		wizard.add(finalPage);

		// The dialog is centered over the console, and setVisible then blocks here while the modal
		// dialog is open.
		this.setLocationRelativeTo(console);
		this.setResizable(false);
		this.setVisible(true);
	}

	/**
	 * Returns all names from sysroles, or none if the query fails after the console has reported
	 * the error. The wait cursor is reset in finally, so it is cleared on both paths.
	 */
	private String[] fetchRoleNames() {
		String[] roleNameList = new String[0];
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Statement statement = null;
        ResultSet rs = null;
		try {
			// A Vector collects the rows because the count is unknown in advance; copyInto then
			// fills an exactly sized array, so three rows give a length of 3.
			Vector vRoleNameList = new Vector();
			statement = console.getConnection().createStatement();
			rs = statement.executeQuery("select rolename from sysroles");
			while (rs.next()) {
				// JDBC treats getter column names case-insensitively, so "ROLENAME" matches the
				// lowercase rolename in the query.
				vRoleNameList.addElement(rs.getString("ROLENAME"));
			}
			roleNameList = new String[vRoleNameList.size()];
			vRoleNameList.copyInto(roleNameList);
		}
		catch (SQLException sqlex) {
			console.handleSQLException(sqlex);
		}
		finally {
			// The result set is closed before its statement, and close failures are swallowed so
			// they cannot replace the value already built.
			if (rs != null)
				try {
					rs.close();
				}
				catch (SQLException ex2) {
				}
			if (statement != null)
				try {
					statement.close();
				}
				catch (SQLException ex2) {
				}
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return roleNameList;
	}

	/**
	 * Same contract as fetchRoleNames, reading sysusers. The result is empty on SQLException.
	 */
	private String[] fetchUserNames() {
		String[] userNameList = new String[0];
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Statement statement = null;
        ResultSet rs = null;
		try {
			Vector vUserNameList = new Vector();
			statement = console.getConnection().createStatement();
			rs = statement.executeQuery("select username from sysusers");
			while (rs.next()) {
				// As in fetchRoleNames, the uppercase column label still matches the lowercase
				// username selected.
				vUserNameList.addElement(rs.getString("USERNAME"));
			}
			userNameList = new String[vUserNameList.size()];
			vUserNameList.copyInto(userNameList);
		}
		catch (SQLException sqlex) {
			console.handleSQLException(sqlex);
		}
		finally {
			if (rs != null)
				try {
					rs.close();
				}
				catch (SQLException ex2) {
				}
			if (statement != null)
				try {
					statement.close();
				}
				catch (SQLException ex2) {
				}
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return userNameList;
	}

	/**
	 * Registered only on cancelButton, so any click on Cancel disposes the dialog; the remaining
	 * MouseListener methods are empty stubs.
	 */
	public void mouseClicked(MouseEvent e)
	{
		this.dispose();
	}
	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseExited(MouseEvent e)
	{
	}
	public void mousePressed(MouseEvent e)
	{
	}
	public void mouseReleased(MouseEvent e)
	{
	}

 	/**
 	 * These DocumentListener stubs mean edits to the role name field trigger nothing.
 	 */
 	public void removeUpdate(DocumentEvent event) {
  	}
  	public void insertUpdate(DocumentEvent event) {
  	}

  	public void changedUpdate(DocumentEvent event) {
	}

	/**
	 * With role true it fills roleNameList on the role page, and with false it fills rolesList on
	 * the grantee page. Each call re-queries and builds new RoleItems, so earlier check marks are
	 * lost.
	 */
	void loadRoles(boolean role) {
		String[] roleNames = fetchRoleNames();
		setRoleItems(roleNames,role);
	}

	/**
	 * Re-queries sysusers and rebuilds usersList, which drops any earlier check marks.
	 */
	void loadUsers() {

		String[] userNames = fetchUserNames();
		setUserItems(userNames);
	}

	/**
	 * Branches are tested in order and only the first match runs. The Next branches are told apart
	 * by the page index the wizard reports when the event arrives.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object event = e.getSource();
		if(event == nextButton && wizard.getCurrentPageIndex()==1){
			//next
			//role next 
			if(roleNameField == null){
				//no role name given: list the roles to choose from
				loadRoles(true);
				// In list mode Next stays off until toggleSelection sees at least one checked
				// role.
				wizard.setNextEnabled(false);
			}
			else{
				// An empty role name disables Next; non-empty text leaves the Next state as it
				// was.
				if(roleNameField.getText().length()==0){
					wizard.setNextEnabled(false);
				}
			}
			// The old combo is swapped for a new one each time this branch runs, so repeated
			// passes do not append the same names twice. Removing, adding and repainting keeps
			// explicitPanel showing only the new one.
			explicitPanel.remove(grantorCombo);
			grantorCombo = new JComboBox();
			// The new combo follows the explicit check box, staying inactive unless it is ticked.
			if(explicitCheckBox.isSelected()==false){
				grantorCombo.disable();
			}
			explicitPanel.add(grantorCombo);
			explicitPanel.repaint();
			//load user name
			String[] userNamelist = fetchUserNames();
			for(int i=0; i<userNamelist.length; i++){
				String name = userNamelist[i];
				if(name.equalsIgnoreCase("PUBLIC")==false){
					grantorCombo.addItem(name);
				}
			}
			//load role name
			String[] roleNamelist = fetchRoleNames();
			for(int i=0; i<roleNamelist.length; i++){
				String name = roleNamelist[i];
				if(name.equalsIgnoreCase("PUBLIC")==false){
					grantorCombo.addItem(name);
				}
			}

		}
		else if(event == nextButton && wizard.getCurrentPageIndex()==2){
			// Both grantee lists are rebuilt from fresh queries with nothing checked, so Next can
			// only start enabled through PUBLIC.
			loadRoles(false); //roles list list
			loadUsers();	 //users list list
			wizard.setNextEnabled(publicCheckBox.isSelected());
		}
		else if(event == publicCheckBox){
			// Next is allowed when PUBLIC is ticked or at least one role or user is checked, and
			// is disabled otherwise.
			Vector checkedRoles  = getCheckedRoles(false);
			Vector checkedUsers = getCheckedUsers();
			if(publicCheckBox.isSelected()){
				wizard.setNextEnabled(true);
			}
			else if(checkedRoles.size()>0 || checkedUsers.size()>0){
				wizard.setNextEnabled(true);
			}
			else{
				wizard.setNextEnabled(false);
			}
		}
		else if(event == nextButton && wizard.getCurrentPageIndex()==3){
			// The grantor page needs no input, since every combination of choices produces a
			// GRANTED BY clause.
			wizard.setNextEnabled(true);
		}
		else if(event == nextButton && wizard.getCurrentPageIndex()==4){
			//build the statement
			StringBuffer sb = new StringBuffer();
			sb.append("GRANT ");
			// roleNameList is non-null exactly in list mode, because the constructor creates it
			// only when no role name is given.
			if(roleNameList != null){
				// With true, getCheckedRoles returns plain names, which is why the loop below
				// casts each element to String.
				Vector checkedRoleName = getCheckedRoles(true);
				for(int i=0; i<checkedRoleName.size(); i++){
					if(i>0)sb.append(",");
					sb.append((String)checkedRoleName.elementAt(i));
				}
			}
			else{
				sb.append(roleNameField.getText().trim()+" ");
			}

			sb.append("\n ");
			sb.append("TO ");

			// With false, getCheckedRoles returns RoleItem objects from the grantee list, and each
			// name is written followed by a space, e.g. "RA ,RB ".
			Vector checkedRoles  = getCheckedRoles(false);

			for(int i=0; i<checkedRoles.size(); i++){
				if(i>0)sb.append(",");
				sb.append(((RoleItem)checkedRoles.elementAt(i)).getName()+" ");
			}
			// When any role was written, a comma precedes every user including the first;
			// otherwise it precedes only the second user onward. Roles {R} and users {U1, U2} give
			// "R ,U1 ,U2 ".
			Vector checkedUsers = getCheckedUsers();
			for(int i=0;i<checkedUsers.size(); i++){
				if(i>0 && checkedRoles.size()<=0){
					sb.append(",");
				}else if(checkedRoles.size()>0){
					sb.append(",");
				}
				sb.append(((RoleItem)checkedUsers.elementAt(i)).getName()+" ");
			}
			//then for public
			if(publicCheckBox.isSelected()){
				//means select public
				if(checkedRoles.size()>0 || checkedUsers.size()>0){
					sb.append(",");
					sb.append("PUBLIC ");
				}
				else{
					sb.append("PUBLIC ");
				}
				sb.append("\n ");
			}
			if(adminOptionCheckBox.isSelected()){
				sb.append(" WITH ADMIN OPTION ");
				sb.append("\n ");
			}
			//grantor
			//check if explicit selected
			if(explicitCheckBox.isSelected()){
				//explicit grantor
				sb.append("GRANTED BY ");
				sb.append(grantorCombo.getSelectedItem());
			}else if(explicitCheckBox.isSelected()==false){
				sb.append("GRANTED BY ");
			//current_user
				if(noneRadio.isSelected() || currentUserRadio.isSelected()){
					sb.append("CURRENT_USER");
				}
				else if(currentRoleRadio.isSelected()){
					sb.append("CURRENT_ROLE");
				}
			}
			// The statement is only displayed at this point; nothing runs until Finish, and the
			// user may edit it first.
			sqlTextArea.setText(sb.toString());
		}
		else if(event == explicitCheckBox){
			//enable or disable
			if(explicitCheckBox.isSelected()){
				grantorCombo.setEnabled(true);
				noneRadio.setSelected(true);
				noneRadio.setEnabled(false);
				currentUserRadio.setEnabled(false);
				currentRoleRadio.setEnabled(false);
			}
			else{
				grantorCombo.setEnabled(false);
				noneRadio.setEnabled(true);
				currentUserRadio.setEnabled(true);
				currentRoleRadio.setEnabled(true);
			}
		}
		else if(event == cancelButton){
			this.dispose();
		}
		else if(event == finishButton){
			// The text area content is run as one update. On success an info message is shown and
			// the dialog closes. On SQLException the error text is shown, titled with the error
			// code and SQLState, and the dialog stays open for edits and another try.
			String sql = sqlTextArea.getText();
			Statement stmt = null;
			try {
				stmt = connection.createStatement();
				stmt.executeUpdate(sql);
				JOptionPane.showMessageDialog(this, i18nManager.getString(resourceBundle,"MSG_ROLE_GRANTED_OK"), i18nManager.getString(resourceBundle,"MSG_HEADER_GRANT_ROLE"),JOptionPane.INFORMATION_MESSAGE);
				this.dispose();
			}
			catch (SQLException sqlex) {
				JOptionPane.showMessageDialog(this, sqlex.getMessage().trim(), Integer.toString(sqlex.getErrorCode()) + " - " + sqlex.getSQLState(), JOptionPane.ERROR_MESSAGE);
			}
			finally {
				// The statement is closed on both paths, and a close failure is ignored.
				if (stmt != null)
					try {
						stmt.close();
					}
					catch (SQLException ex2) {
					}
			}
		}
	}
	/**
	 * Wraps each name in a RoleItem owned by this wizard.
	 */
	void setRoleItems(String[] roleNames, boolean role) {
		// The output array matches the input length, so an empty name array yields an empty list.
		RoleItem[] ri = new RoleItem[roleNames.length];
		for (int i = 0; i < ri.length; i++) {
			ri[i] = new RoleItem(this, roleNames[i]);
		}
		setRoleItems(ri,role);
	}

	/**
	 * Rebuilds the target list from scratch: a new JList with key navigation, the check-box
	 * renderer, single selection and the toggle handler, wrapped in a scroll pane. revalidate is
	 * needed because children changed after layout, and setListData then installs the items.
	 */
	private void setRoleItems(RoleItem[] users, boolean role) {
		if(role == true){
			roleContainer.removeAll();
			roleNameList = new JList();

			roleNameList.addKeyListener(new ListKeyNavigator(roleNameList));

			// render each entry as a check box
			CheckBoxCellRenderer checkBoxCellRenderer = new CheckBoxCellRenderer();
			roleNameList.setCellRenderer(checkBoxCellRenderer);
			// Single selection suits toggleSelection, which acts on the one selected index; the
			// check state itself lives in each RoleItem, not in the selection.
			roleNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// toggle entries on the space bar or a click on the check box
			ListInputHandler listInputHandler = new ListInputHandler(roleNameList,this);
			roleNameList.addMouseListener(listInputHandler);
			roleNameList.addKeyListener(listInputHandler);
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.getViewport().add(roleNameList);
			roleContainer.add(scrollPane,BorderLayout.CENTER);
			roleContainer.revalidate();
			roleNameList.setListData(users);
		}
		else{
			rolesListPanel.removeAll();
			rolesList = new JList();

			rolesList.addKeyListener(new ListKeyNavigator(rolesList));

			// render each entry as a check box
			CheckBoxCellRenderer checkBoxCellRenderer = new CheckBoxCellRenderer();
			rolesList.setCellRenderer(checkBoxCellRenderer);
			rolesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// toggle entries on the space bar or a click on the check box
			ListInputHandler listInputHandler = new ListInputHandler(rolesList,this);
			rolesList.addMouseListener(listInputHandler);
			rolesList.addKeyListener(listInputHandler);
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.getViewport().add(rolesList);
			rolesListPanel.add(scrollPane,BorderLayout.CENTER);
			rolesListPanel.revalidate();
			rolesList.setListData(users);
		}
	}

	void setUserItems(String[] userNames) {
		RoleItem[] ri = new RoleItem[userNames.length];
		for (int i = 0; i < ri.length; i++) {
			ri[i] = new RoleItem(this, userNames[i]);
		}
		setUserItems(ri);
	}

	/**
	 * Same rebuild as setRoleItems, aimed at usersListPanel; replacing the JList discards the old
	 * listeners and the old items.
	 */
	private void setUserItems(RoleItem[] users) {
		usersListPanel.removeAll();
		usersList = new JList();

		usersList.addKeyListener(new ListKeyNavigator(usersList));

		// render each entry as a check box
		CheckBoxCellRenderer checkBoxCellRenderer = new CheckBoxCellRenderer();
		usersList.setCellRenderer(checkBoxCellRenderer);
		usersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// toggle entries on the space bar or a click on the check box
		ListInputHandler listInputHandler = new ListInputHandler(usersList,this);
		usersList.addMouseListener(listInputHandler);
		usersList.addKeyListener(listInputHandler);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(usersList);
		usersListPanel.add(scrollPane,BorderLayout.CENTER);
		usersListPanel.revalidate();
		usersList.setListData(users);
	}

	/**
	 * With true, it returns the names as Strings from roleNameList, which must then be non-null.
	 * With false, it returns the RoleItem objects from rolesList. Callers cast the elements
	 * according to that choice.
	 */
	Vector getCheckedRoles(boolean currentList) {
		if(currentList){
			ListModel lModel = roleNameList.getModel();
			Vector checkedItems = new Vector();
			for (int i = 0; i < lModel.getSize(); i++)
			{
				RoleItem item = (RoleItem) lModel.getElementAt(i);
				if (item.isChecked()){
					checkedItems.addElement(item.getName());
				}
			}
			return checkedItems;
		}
		else{
			ListModel lModel = rolesList.getModel();
			Vector checkedItems = new Vector();
			for (int i = 0; i < lModel.getSize(); i++)
			{
				RoleItem item = (RoleItem) lModel.getElementAt(i);
				if (item.isChecked()){
					checkedItems.addElement(item);
				}
			}
			return checkedItems;
		}
	}
	/**
	 * Returns the checked RoleItem objects rather than names, and the builder reads getName from
	 * each.
	 */
	Vector getCheckedUsers() {
		ListModel lModel = usersList.getModel();
		Vector checkedItems = new Vector();
		for (int i = 0; i < lModel.getSize(); i++)
		{
			RoleItem item = (RoleItem) lModel.getElementAt(i);
			if (item.isChecked()){
				checkedItems.addElement(item);
			}
		}
		return checkedItems;
	}


	/**
	 * Inner class, so it reads the outer wizard and publicCheckBox directly. One instance is
	 * attached as both mouse and key listener to each list it is built with.
	 */
	class ListInputHandler implements MouseListener, KeyListener {
		protected JList list;
		GrantRoleWizard owner;

		public ListInputHandler(JList list, GrantRoleWizard owner) {
			this.list = list;
			this.owner = owner;
		}

		public void mouseClicked(MouseEvent e) {
			// Only clicks within the leftmost 20 pixels, where the check box is drawn, toggle the
			// item; clicks on the text only change the selection.
			if ((e.getX() < 20) && list.isEnabled()) {
				toggleSelection();
			}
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
			// VK_SPACE has the same value as the space character, so comparing it with getKeyChar
			// detects the space bar.
			if (e.getKeyChar() == KeyEvent.VK_SPACE && list.isEnabled()) {
				toggleSelection();
			}
		}

		public void keyTyped(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
		}

		protected void toggleSelection() {
			// The toggled item is the selected one; with no selection the index is -1, and the
			// method returns without change.
			int index = list.getSelectedIndex();
			if (index < 0) {
				return;
			}
			// Toggle selected state
			RoleItem item = (RoleItem) list.getModel().getElementAt(index);
			item.toggle();

			// A repaint is needed so that the renderer redraws the changed check mark.
			list.repaint();
			// Page 1 needs at least one checked role. Page 2 needs a checked role or user, or
			// PUBLIC ticked.
			if(wizard.getCurrentPageIndex()==1){
				if(GrantRoleWizard.this.getCheckedRoles(true).size()>0){
					wizard.setNextEnabled(true);
				}
				else{
					wizard.setNextEnabled(false);
				}
			}
			else if(wizard.getCurrentPageIndex()==2){
				Vector checkedRoles  = GrantRoleWizard.this.getCheckedRoles(false);
				Vector checkedUsers = GrantRoleWizard.this.getCheckedUsers();
				if(checkedRoles.size()>0 || checkedUsers.size()>0 || publicCheckBox.isSelected()){
					wizard.setNextEnabled(true);
				}
				else if(checkedRoles.size()<=0 && checkedUsers.size()<=0){
					wizard.setNextEnabled(false);
				}
			}
		}
	}

	/**
	 * A single JCheckBox instance paints every cell. Each call resets text, colors, check state,
	 * font and border, so no state carries over from the previous cell.
	 */
	class CheckBoxCellRenderer extends JCheckBox implements ListCellRenderer {
		protected Border border;


		public CheckBoxCellRenderer() {
			border = new EmptyBorder(1, 1, 1, 1);
			setOpaque(true);
			setBorder(border);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			java.awt.Color foreground, background;
			// The label comes from the value's toString, and the check mark comes from
			// RoleItem.isChecked rather than from list selection.
			setText(value.toString());
			background = (isSelected) ? list.getSelectionBackground() : list.getBackground();
			foreground = (isSelected) ? list.getSelectionForeground() : list.getForeground();
			setBackground(background);
			setForeground(foreground);
			RoleItem item = (RoleItem) value;
			setSelected(item.isChecked());
			setFont(list.getFont());
			// The focused cell borrows the look-and-feel focus border, and other cells keep the
			// 1-pixel empty border.
			setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : border);
			return this;
		}
	}
}
