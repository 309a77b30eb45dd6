/*
 * A modal two-page wizard that creates a database role on the console's connection. The
 * constructor builds an intro page and a role page inside a WizardPanel and then shows the dialog.
 * On the role page, Next fills the admin combo with role names and then user names read from
 * sysroles and sysusers. Typing a name enables Finish through the document listener. Finish runs a
 * CREATE ROLE statement whose WITH ADMIN clause follows the radio buttons, or the combo when the
 * explicit box is ticked, and then closes the dialog; an SQL error goes to the console and leaves
 * the dialog open.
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class CreateRoleDialog extends JDialog implements ActionListener,DocumentListener
{
	/**
	 * Resource bundle used by every i18nManager lookup in this dialog, for titles, page texts and
	 * the success message.
	 */
	String bundleName = "com.taldevex.resource.resourceCreateRoleWizard";
	private JButton nextButton;
	private JButton cancelButton;
	private JButton finishButton;
	private WizardPanel wizard;
	private JPanel introPage;
	private JTextArea introText;
	private JPanel rolePage;
	private JPanel namePanel;
	private JPanel optionsPanel;
	private JTextField nameField;
	private JRadioButton noneRadio;
	private JRadioButton currentUserRadio;
	private JRadioButton currentRoleRadio;
	private JCheckBox explicitCheckBox;
	private JComboBox adminCombo;
	private toolsConsole console;
	private Connection connection;
	private JList roleList;
	/**
	 * The same wizard image is shown on the left of both pages.
	 */
	private ImageIcon icon = toolsImageResource.wizardIcon;

	public CreateRoleDialog(toolsConsole console)
	{
		// Passing true makes the dialog modal, so the setVisible(true) at the end of this
		// constructor blocks the caller until the dialog is disposed.
		super(console, true);

		// save the console and connection
		this.console = console;
		// The connection is taken once here, and every statement this dialog runs uses it.
		this.connection = this.console.getConnection();

		// set up dialog
		this.setTitle(i18nManager.getString(bundleName,"Main_Title_Wizard"));
		this.getContentPane().setLayout(new BorderLayout());

		// set up wizard
		wizard = new WizardPanel();
		try
		{
			// A veto on hiding help is only logged, and construction goes on.
			wizard.setHelpVisible(false);
		}
		catch(PropertyVetoException exc)
		{
			System.err.println("Exception occurred : " + exc);
		}
		wizard.setRuntimeMode(false);
		// The dialog listens to the wizard's own buttons, and actionPerformed tells them apart by
		// comparing the event source with these references.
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
		// With a null layout, every child is placed by its setBounds call inside the 600 by 400
		// dialog.
		introPage.setLayout(null);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(new JLabel(icon));
		panel.setBounds(20, 20, 160, 340);
		introText = new JTextArea(i18nManager.getString(bundleName,"p1_Message"));
		introText.setBorder(new EmptyBorder(5, 10, 5, 10));
		introText.setEditable(false);
		// Giving the read-only text area the dialog's background makes it read as a label rather
		// than an input box.
		introText.setBackground(this.getBackground());
		introText.setBounds(190, 60, 350, 320);
		introPage.add(panel);
		introPage.add(introText);
		// Pages are indexed in the order they are added, so the intro page is index 0.
		wizard.add(introPage, BorderLayout.CENTER);

		// Page 2

		rolePage = new JPanel();
		rolePage.setLayout(null);
		JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout());
		panel1.add(new JLabel(icon));
		panel1.setBounds(20, 20, 160, 340);
		JTextArea roleText = new JTextArea(i18nManager.getString(bundleName,"p2_Message"));
		roleText.setEditable(false);
		roleText.setBackground(this.getBackground());
		roleText.setBounds(190, 10, 380, 85);

		namePanel = new JPanel();
		namePanel.setLayout (new FlowLayout (FlowLayout.LEFT, 5, 5));
		namePanel.setBorder (new TitledBorder (i18nManager.getString(bundleName,"Specify_Name")));
		nameField = new JTextField (30);
		// Each edit of the name reaches insertUpdate or removeUpdate, which switch Finish on or
		// off.
		nameField.getDocument().addDocumentListener(this);
		namePanel.add (nameField);
		namePanel.setBounds(190, 105, 380, 50);

		JPanel adminChoicePanel = new JPanel();
		adminChoicePanel.setBorder(new CompoundBorder(new TitledBorder(i18nManager.getString(bundleName,"Select_current_Title")), new EtchedBorder(EtchedBorder.LOWERED)));
		// The group makes the three radios exclusive. NONE starts selected, so exactly one of them
		// is always set when createRole runs.
		ButtonGroup bg = new ButtonGroup();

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

		bg.add(noneRadio);
		bg.add(currentUserRadio);
		bg.add(currentRoleRadio);

		adminChoicePanel.add(nonePanel);
		adminChoicePanel.add(currentUserPanel);
		adminChoicePanel.add(currentRolePanel);
		adminChoicePanel.setBounds(190, 165, 400, 70);

		optionsPanel = new JPanel();
		optionsPanel.setLayout (new FlowLayout (FlowLayout.LEFT, 5, 5));
		explicitCheckBox = new JCheckBox(i18nManager.getString(bundleName,"Select_explicit_Title"));
		explicitCheckBox.addActionListener(this);
		adminCombo = new JComboBox();
		// The combo stays disabled until the explicit check box is ticked.
		adminCombo.setEnabled(false);
		optionsPanel.add(explicitCheckBox);
		optionsPanel.add(adminCombo);
		optionsPanel.setBorder(new CompoundBorder(new TitledBorder(i18nManager.getString(bundleName,"GeneratedList_Title")), new EtchedBorder(EtchedBorder.LOWERED)));
		optionsPanel.setBounds(190, 245, 400, 90);

		rolePage.add(panel1);
		rolePage.add(roleText);
		rolePage.add(namePanel);
		rolePage.add(adminChoicePanel);
		rolePage.add(optionsPanel);
		// Added second, the role page is index 1, the index that actionPerformed and both document
		// listeners test.
		wizard.add(rolePage, BorderLayout.CENTER);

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
			// Roles are added before users, so role names come first in the combo. Each loader
			// returns an empty array after an SQL error, so the combo can hold only one of the two
			// lists.
			String[] roles = loadRoleNames();
			String[] users = loadUserNames();
			for (int i = 0; i < roles.length; i++)
				adminCombo.addItem(roles[i]);
			for (int i = 0; i < users.length; i++)
				adminCombo.addItem(users[i]);
			// Finish stays off until a name is typed, and the combo stays off until the explicit
			// box is ticked.
			adminCombo.setEnabled(false);
			wizard.setFinishEnabled(false);
		}
		// finish
		else if (source == finishButton)
		{

			try
			{
				// If createRole throws, dispose is skipped, so the dialog stays open for another
				// try.
				createRole();
				// close the dialog
				dispose();
			}
			catch(SQLException exc)
			{
				// handle the SQL exception
				console.handleSQLException(exc);
			}

		}
		// cancel
		else if (source == cancelButton)
		{
			// close the dialog
			dispose();
		}
		// explicit admin check box
		else if (source == explicitCheckBox)
		{
			// Ticking the box resets the radios to NONE and locks them, so only the combo choice
			// decides the WITH ADMIN clause.
			if (explicitCheckBox.isSelected())
			{
				adminCombo.setEnabled(true);
				noneRadio.setSelected(true);
				noneRadio.setEnabled(false);
				currentUserRadio.setEnabled(false);
				currentRoleRadio.setEnabled(false);
			}
			else
			{
				// Unticking unlocks the radios with NONE still selected; the user must pick
				// another radio again if one is wanted.
				adminCombo.setEnabled(false);
				noneRadio.setEnabled(true);
				currentUserRadio.setEnabled(true);
				currentRoleRadio.setEnabled(true);
			}
		}
	}

	/**
	 * Builds and runs one CREATE ROLE statement from the page's controls. Any SQLException
	 * propagates to actionPerformed, and the statement is closed in every case. For example, a
	 * typed " sales " with CURRENT_USER selected gives Create Role "SALES" WITH ADMIN
	 * CURRENT_USER.
	 */
	void createRole() throws SQLException
	{
		Statement st = connection.createStatement();
		try
		{
			// The typed name as the engine reads it undelimited (in upper case), a name from the
			// list as it is; each delimited so that every character of it stays in it
			if (explicitCheckBox.isSelected())
			{
				// The combo entry is used exactly as read from the catalog, neither trimmed nor
				// upper-cased, because it is already a stored name.
				st.execute("Create Role " + CreateUserDialog.quoted(nameField.getText().trim().toUpperCase()) + " WITH ADMIN " + CreateUserDialog.quoted((String)adminCombo.getSelectedItem()));
			}
			else
			{
				// Without the explicit box, the selected radio picks one of three fixed clauses;
				// NONE adds no WITH ADMIN at all.
				if (noneRadio.isSelected())
					st.execute("Create Role " + CreateUserDialog.quoted(nameField.getText().trim().toUpperCase()));
				else if (currentUserRadio.isSelected())
					st.execute("Create Role " + CreateUserDialog.quoted(nameField.getText().trim().toUpperCase()) + " WITH ADMIN CURRENT_USER");
				else if (currentRoleRadio.isSelected())
					st.execute("Create Role " + CreateUserDialog.quoted(nameField.getText().trim().toUpperCase()) + " WITH ADMIN CURRENT_ROLE");
			}
			// The message shows the name trimmed but in the case it was typed, not the upper-cased
			// form that was created.
			JOptionPane.showMessageDialog(this, i18nManager.getString(bundleName, "MSG_Role_Created", new Object[]{nameField.getText().trim()}), i18nManager.getString(bundleName,"MSG_HEADER_CREATE_ROLE"), JOptionPane.INFORMATION_MESSAGE);			
		}
		finally
		{
			// Closing here runs after success and after a failure alike, before the exception
			// leaves the method.
			st.close();
		}
	}

	void handleOption(String option, boolean state) throws SQLException
	{
	}
	
	public void removeUpdate(DocumentEvent e)
	{
		Document doc = e.getDocument();

		// A Swing document's end position sits one past its last character, so an offset of 1
		// means the field is now empty. Finish is turned off only on the role page. For example,
		// deleting the last letter of "A" leaves length 0 and offset 1.
		if (nameField != null && doc.getEndPosition().getOffset() == 1 && wizard.getCurrentPageIndex() == 1 && nameField.getText().length() == 0) 
		{
				wizard.setFinishEnabled(false);
		}
	}
		
	public void insertUpdate(DocumentEvent e)
	{
		Document doc = e.getDocument();

		// Every insertion on the role page that leaves the name non-empty turns Finish on again,
		// so retyping after clearing restores it.
		if (nameField != null && doc.getEndPosition().getOffset() > 1 && wizard.getCurrentPageIndex() == 1 && nameField.getText().length() > 0) 
		{
				wizard.setFinishEnabled(true);
		}
	}   

	public void changedUpdate(DocumentEvent e)
	{
	}

	private String[] loadRoleNames()
	{
		// The wait cursor covers the query, and the finally block always restores the default
		// cursor.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Starting with an empty array means a failed query returns no names instead of null, so
		// the caller's loop simply adds nothing.
		String[] roles = new String[0];
		ResultSet rs = null;
		Statement stmt = null;

		try
		{
			// Obtain statement handle
			stmt = connection.createStatement();

			// Execute query
			rs = stmt.executeQuery("Select ROLENAME from sysroles");

			// Rows are gathered into a Vector because their count is unknown until the result set
			// is read, and are then copied into an array of exactly that size.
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
					// Errors on close are ignored, so they cannot replace the names already read
					// or the error already reported.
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
				
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return roles;
	}

	private String[] loadUserNames()
	{
		// Same steps as loadRoleNames, reading the USERNAME column of sysusers instead.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String[] users = new String[0];
		ResultSet rs = null;
		Statement stmt = null;

		try
		{
			// Obtain statement handle
			stmt = connection.createStatement();

			// Execute query
			rs = stmt.executeQuery("Select USERNAME from sysusers");

			Vector allUsers = new Vector();
			while (rs.next())
				allUsers.addElement(rs.getString("USERNAME"));

			users = new String[allUsers.size()];
			allUsers.copyInto(users);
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
				
				// The default cursor is restored even when the query failed.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			// This holds an empty array if the query or the read failed.
			return users;
	}
}
