/*
 * A modal two-page wizard that creates a database user on the console's connection. The
 * constructor builds an intro page and a user page, with name, password, default-role box and role
 * combo, inside a WizardPanel, then shows the dialog. Reaching the user page reloads the combo
 * from sysroles. The document listeners shared by the name and password fields enable Finish once
 * both hold text. Finish runs CREATE USER, reports success or hands the SQL error to the console,
 * and closes the dialog either way. The static quoted helper also delimits the names in
 * CreateRoleDialog.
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

public class CreateUserDialog extends JDialog implements ActionListener,DocumentListener
{
	/**
	 * Resource bundle used by every i18nManager lookup in this dialog.
	 */
	String bundleName = "com.taldevex.resource.resourceCreateUserWizard";
	private JButton nextButton;
	private JButton cancelButton;
	private JButton finishButton;
	private WizardPanel wizard;
	private JPanel introPage;
	private JTextArea introText;
	private JPanel userPage;
	private JPanel namePanel;
	private JPanel passwordPanel;
	private JPanel rolePanel;
	private JComboBox roleCombo;
	private JTextField nameField;
	private JPasswordField passwordField;
	private JCheckBox defaultRoleCheckBox;
	private toolsConsole console;
	private Connection connection;
	private JList roleList;
	private ImageIcon icon = toolsImageResource.wizardIcon;

	public CreateUserDialog(toolsConsole console)
	{
		// Modal, so the setVisible(true) ending this constructor blocks the caller until dispose.
		super(console, true);

		// save the console and connection
		this.console = console;
		// Fetched once and used by both statements this dialog creates.
		this.connection = this.console.getConnection();

		// set up dialog
		this.setTitle(i18nManager.getString(bundleName,"Main_Title_Wizard"));
		getContentPane().setLayout(new BorderLayout());

		// set up wizard
		wizard = new WizardPanel();
		try
		{
			wizard.setHelpVisible(false);
		}
		catch(PropertyVetoException exc)
		{
			System.err.println("Exception occurred : " + exc);
		}
		wizard.setRuntimeMode(false);
		nextButton = wizard.getNextButton();
		cancelButton = wizard.getCancelButton();
		finishButton = wizard.getFinishButton();
		nextButton.addActionListener(this);
		cancelButton.addActionListener(this);
		finishButton.addActionListener(this);
		getContentPane().add(wizard, BorderLayout.CENTER);
		setSize(600, 400);

		// Page 1

		introPage = new JPanel();
		// Null layout: every child is placed by its own setBounds call.
		introPage.setLayout(null);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(new JLabel(icon));
		panel.setBounds(20, 20, 160, 340);
		introText = new JTextArea(i18nManager.getString(bundleName,"R_Message"));
		introText.setBorder(new EmptyBorder(5, 10, 5, 10));
		introText.setEditable(false);
		introText.setBackground(this.getBackground());
		introText.setBounds(190, 60, 350, 320);
		introPage.add(panel);
		introPage.add(introText);
		// Added first, the intro page is index 0.
		wizard.add(introPage, BorderLayout.CENTER);

		// Page 2

		userPage = new JPanel();
		userPage.setLayout(null);
		JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout());
		panel1.add(new JLabel(icon));
		panel1.setBounds(20, 20, 160, 340);
		JTextArea userText = new JTextArea(i18nManager.getString(bundleName,"p2_Message"));
		userText.setBorder(new EmptyBorder(5, 10, 5, 10));
		userText.setEditable(false);
		userText.setBackground(this.getBackground());
		userText.setBounds(190, 10, 380, 70);

		namePanel = new JPanel();
		namePanel.setLayout (new FlowLayout (FlowLayout.LEFT, 5, 5));
		namePanel.setBorder (new TitledBorder (i18nManager.getString(bundleName,"Specify_Name")));
		nameField = new JTextField (30);
		// Name and password share this dialog as listener, so an edit in either field rechecks
		// both fields' lengths.
		nameField.getDocument().addDocumentListener(this);
		namePanel.add (nameField);
		namePanel.setBounds(190, 90, 380, 60);

		passwordPanel = new JPanel();
		passwordPanel.setLayout (new FlowLayout (FlowLayout.LEFT, 5, 5));
		passwordPanel.setBorder (new TitledBorder (i18nManager.getString(bundleName,"Specify_Password")));
		passwordField = new JPasswordField(40);
		passwordField.getDocument().addDocumentListener(this);
		// Typed characters show as asterisks.
		passwordField.setEchoChar('*');
		passwordPanel.add (passwordField);
		passwordPanel.setBounds(190, 160, 380, 60);

		JPanel defaultRolePanel = new JPanel();
		defaultRolePanel.setLayout(new BorderLayout());
		defaultRoleCheckBox = new JCheckBox(i18nManager.getString(bundleName,"Select_Default_Role"));
		// The box only switches the role combo on and off; createUser reads its state again when
		// building the statement.
		defaultRoleCheckBox.addActionListener(this);
		defaultRolePanel.add(defaultRoleCheckBox, BorderLayout.CENTER);
		defaultRolePanel.setBounds(220, 230, 150, 35);

		rolePanel = new JPanel();
		rolePanel.setLayout (new FlowLayout (FlowLayout.LEFT, 5, 5));
		rolePanel.setBorder (new TitledBorder (i18nManager.getString(bundleName,"Select_Role")));
		roleCombo = new JComboBox();
		rolePanel.add (roleCombo);
		rolePanel.setBounds(190, 275, 320, 60);
	
		userPage.add(panel1);
		userPage.add(userText);
		userPage.add(namePanel);
		userPage.add(passwordPanel);
		userPage.add(defaultRolePanel);
		userPage.add(rolePanel);
		// Added second, the user page is index 1, the index that actionPerformed and the listeners
		// test.
		wizard.add(userPage, BorderLayout.CENTER);

		// set up default window properties
		setLocationRelativeTo(console);
		setResizable(false);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent event)
	{
		// check and see which button was clicked
		Object source = event.getSource();

		// next
		if (source == nextButton && wizard.getCurrentPageIndex() == 1)
		{
			String[] roles = loadRoleNames();
			// Clearing first means each visit reloads the list instead of appending a second copy
			// of the same names.
			roleCombo.removeAllItems();
			for (int i = 0; i < roles.length; i++)
				roleCombo.addItem(roles[i]);
			// Finish is off until both fields hold text, and the combo's enabled state follows the
			// box as it was left.
			wizard.setFinishEnabled(false);
			if (defaultRoleCheckBox.isSelected())
				roleCombo.setEnabled(true);
			else
				roleCombo.setEnabled(false);
		}
		// finish
		else if (source == finishButton)
		{

			// createUser handles its own SQL errors, so dispose runs and the dialog closes even
			// when creation failed.
			createUser();
			// close the dialog
			dispose();

		}
		// cancel
		else if (source == cancelButton)
		{
			// close the dialog
			dispose();
		}
		// default role check box
		else if (source == defaultRoleCheckBox)
		{
			if (defaultRoleCheckBox.isSelected())
			{
				roleCombo.setEnabled(true);
			}
			else
			{
				roleCombo.setEnabled(false);
			}
		}
	}

	/**
	 * Runs one CREATE USER statement. For example, name " bob ", password "pw" and the box
	 * unticked give Create User "BOB" password "PW" DEFAULT ROLE NONE; with the box ticked, the
	 * chosen role is quoted as listed.
	 */
	void createUser()
	{
		Statement st = null;
		try
		{
			// If this throws, st stays null, which the finally block checks before closing.
			st = connection.createStatement();
			// The typed name and password as the engine reads them undelimited (in upper case),
			// delimited so that every character of them stays in them
			st.execute("Create User " + quoted(nameField.getText().trim().toUpperCase()) + " password " + quoted(passwordField.getText().trim().toUpperCase()) + " DEFAULT ROLE " + (defaultRoleCheckBox.isSelected() ? quoted((String)roleCombo.getSelectedItem()) : "NONE"));
			// The message names the user as typed, after trimming, not in its upper-cased form.
			JOptionPane.showMessageDialog(this, i18nManager.getString(bundleName,"MSG_User_Created", new Object[]{nameField.getText().trim()}), i18nManager.getString(bundleName,"MSG_HEADER_CREATE_USER"), JOptionPane.INFORMATION_MESSAGE);			
		}
		catch(SQLException exc)
		{

			// The error is only reported; the caller still closes the dialog.
			console.handleSQLException(exc);
		}
		finally
		{
			if (st != null)
				try
				{
					st.close();
				}
				catch(SQLException ex)
				{
				}
		}
	}

	/**
	 * text as a delimited identifier: in double quotes, each double quote in it doubled
	 */
	static String quoted(String text)
	{
		// For example, a"b becomes "a""b". The text must not be null, since replace is called on
		// it.
		return "\"" + text.replace("\"", "\"\"") + "\"";
	}

	void handleOption(String option, boolean state) throws SQLException
	{
	}
	
	public void removeUpdate(DocumentEvent e)
	{
		Document doc = e.getDocument();

		// An end offset of 1 means the edited document is now empty. On the user page, Finish goes
		// off when either field is empty. The second branch can only match when nameField is null,
		// because otherwise the first branch already covers an empty password.
		if (nameField != null && doc.getEndPosition().getOffset() == 1 && wizard.getCurrentPageIndex() == 1 && (nameField.getText().length() == 0 || passwordField.getText().length() == 0)) 
		{
				wizard.setFinishEnabled(false);
		}
		else if (doc.getEndPosition().getOffset() == 1 && wizard.getCurrentPageIndex() == 1 && passwordField.getText().length() == 0)
		{
				wizard.setFinishEnabled(false);
		}
	}
		
	public void insertUpdate(DocumentEvent e)
	{
		Document doc = e.getDocument();

		// Finish comes on only when both fields hold text. For example, with name "A" already
		// typed, entering "x" as the password gives offset 2 and both lengths 1, so Finish is
		// enabled.
		if (nameField != null && doc.getEndPosition().getOffset() > 1 && wizard.getCurrentPageIndex() == 1 && passwordField.getText().length() > 0 && nameField.getText().length() > 0) 
		{
				wizard.setFinishEnabled(true);
		}
		else  if (nameField == null && doc.getEndPosition().getOffset() > 1 && wizard.getCurrentPageIndex() == 1 && passwordField.getText().length() > 0 ) 
		{
				wizard.setFinishEnabled(true);
		}
	}   

	public void changedUpdate(DocumentEvent e)
	{
	}

	private String[] loadRoleNames()
	{
		// The wait cursor covers the catalog query, and finally always restores it.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Empty by default, so a failed query leaves the combo empty instead of failing on null.
		String[] roles = new String[0];
		ResultSet rs = null;
		Statement stmt = null;

		try
		{
			// Obtain statement handle
			stmt = connection.createStatement();

			// Execute query
			rs = stmt.executeQuery("Select ROLENAME from sysroles");

			// Row count is unknown in advance, so names are collected in a Vector and then copied
			// into an exact-size array.
			Vector allRoles = new Vector();
			while (rs.next())
				allRoles.addElement(rs.getString("ROLENAME"));

			roles = new String[allRoles.size()];
			allRoles.copyInto(roles);
		}
		catch(SQLException ex)
		{
			// Handle SQL exceptions
			console.handleSQLException(ex);

		}
		finally
		{
			// close the ResultSet/Statement 
			if (rs != null)
				try
				{
					// Close failures are swallowed, so they cannot hide the names read or the
					// error already reported.
					rs.close();
				}
				catch(SQLException ex)
				{
				}
			if (stmt != null)
				try
				{
					stmt.close();
				}
				catch(SQLException ex)
				{
				}
				
				// Runs after success and failure alike.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			return roles;
	}
	}
