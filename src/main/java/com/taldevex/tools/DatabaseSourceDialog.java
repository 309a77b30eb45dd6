package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modal dialog that asks for the source database of an import: its driver, user, password and
 * the query whose rows are imported. The source URL is the import dialog's.
 */
class DatabaseSourceDialog extends JDialog {
	private String resourceBundleName = "com.taldevex.resource.resourceImportDialog";

	JTextField driverField = new JTextField(toolsConstants.serverDriverClass, 30);
	JTextField userField = new JTextField("PBPUBLIC", 30);
	JPasswordField passwordField = new JPasswordField(30);
	JTextArea queryField = new JTextArea("SELECT * FROM ", 4, 30);

	private boolean ok = false;

	public DatabaseSourceDialog(JDialog owner, String title) {
		// Modal, so setVisible(true) in showDialog blocks until a button or the window close hides
		// the dialog.
		super(owner, title, true);

		// Both grids have three rows so each label lines up with its field; a new field needs a
		// row in both.
		JPanel labels = new JPanel(new GridLayout(3, 1));
		labels.add(new JLabel(i18nManager.getString(resourceBundleName, "Label_Driver")));
		labels.add(new JLabel(i18nManager.getString(resourceBundleName, "Label_User")));
		labels.add(new JLabel(i18nManager.getString(resourceBundleName, "Label_Password")));

		JPanel fields = new JPanel(new GridLayout(3, 1));
		fields.add(driverField);
		fields.add(userField);
		fields.add(passwordField);

		JPanel north = new JPanel(new BorderLayout(4, 4));
		north.add(labels, BorderLayout.WEST);
		north.add(fields, BorderLayout.CENTER);
		north.add(new JLabel(i18nManager.getString(resourceBundleName, "Label_Query")), BorderLayout.SOUTH);

		JButton okButton = new JButton(i18nManager.getString(resourceBundleName, "Button_Ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// ok is set before hiding, because hiding ends the blocking setVisible call and
				// showDialog reads ok right after.
				ok = true;
				setVisible(false);
			}
		});
		JButton cancelButton = new JButton(i18nManager.getString(resourceBundleName, "Button_Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Cancel, like closing the window, leaves ok false.
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(queryField), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Shows the dialog until OK or Cancel; true on OK.
	 */
	public boolean showDialog() {
		// Reset so a second call does not report an earlier OK.
		ok = false;
		setVisible(true);
		// The fields keep their values after dispose, for the caller to read.
		dispose();
		return ok;
	}
}
