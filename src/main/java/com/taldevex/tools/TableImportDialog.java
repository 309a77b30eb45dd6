/*
 * Imports rows into a table the user picks on the console's connection. The constructor gathers
 * schema.table names from connection metadata, skipping names that start with SYS, and asks for a
 * choice. It then prebuilds an INSERT with one ? per column, lays out the form and blocks in the
 * modal setVisible(true) until the dialog is hidden. OK runs doImport, which, depending on the
 * delimiter choice, loads either from another database through DatabaseSourceDialog and
 * toolsSQLUnloader.loadDataFromSQLURL, or from a delimited file or URL through loadDataFromURL,
 * and then reports the row count. Cancel and closing the window only hide the dialog.
 */
package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

class TableImportDialog extends JDialog implements WindowListener {
	/**
	 * Bundle that every i18nManager lookup in this dialog reads its texts from.
	 */
	private String resourceBundleName = "com.taldevex.resource.resourceImportDialog";

	/**
	 * Choosing delimiterSql switches the form from a delimited-text source to a database source.
	 */
	String [] delimiterChoices = { toolsConstants.delimiterComma, 
	  										 toolsConstants.delimiterSpace, 
	  										 toolsConstants.delimiterTab, 
	  										 toolsConstants.delimiterBar, 
	  										 toolsConstants.delimiterSql};
	/**
	 * Default text source, default.dat in the working directory; Browse replaces it, and leaving
	 * SQL mode writes it back into sourceField.
	 */
	String dataFilePath = System.getProperty("user.dir") + File.separator + "default.dat";  

	/**
	 * Holds the generated INSERT, which the user may edit; its text is the statement doImport
	 * passes to the loader.
	 */
	JTextArea sqlTextArea = new JTextArea("",5,60);
	JCheckBox bulkModeBox = new JCheckBox(i18nManager.getString(resourceBundleName,"CheckBox_BulkMode"),false);

	JCheckBox quotedStringBox = new JCheckBox(i18nManager.getString(resourceBundleName,"CheckBox_QuotedStringData"),true);

	JComboBox delimiterCombo = new JComboBox(delimiterChoices);

	/**
	 * Created in the constructor; its header text changes with the delimiter mode.
	 */
	CatalogResultHolder headerPanel;

	private JFileChooser fileChooser;

	/**
	 * Starts at the working directory and is kept between Browse clicks, so each new chooser opens
	 * where the last one left off.
	 */
	private File currentDirectory = new File(".");

	/**
	 * Holds a file path or URL, or in SQL mode a JDBC URL for the source database.
	 */
	JTextComponent sourceField = new JTextField(dataFilePath,40);

	toolsConsole console = null;

	/**
	 * Set to the console; doImport posts the imported row count through it.
	 */
	ProgressMonitor statusReporter = null;

	public TableImportDialog(toolsConsole console) {
		super(console,true);
		setModal(true);

		this.console= console ;

		statusReporter = console;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		setTitle(i18nManager.getString(resourceBundleName,"Main_Title"));

		// The wait cursor covers the metadata queries; the finally block restores it on every exit
		// path.
		this.console.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {
			Vector tableNames = new Vector();
			DatabaseMetaData md = this.console.getConnection().getMetaData();
			ResultSet schemaSet = md.getSchemas();
			ResultSet tableSet = null;
			String catalogName = null; 
			String schemaName = null;
			String tableName = null;

			/* 
			** Create a Vector of String objects with the format 
			** schema.table, for all user tables.
			** Then create an Array of Strings from the Vector data.
			** We'll use the Array to give the user a choice on which table to 
			** import into.
			*/

			while(schemaSet.next()) {
				
				// catalogName stays null and types are null, so every table of each schema is
				// listed; in getTables results, column 2 is the schema and column 3 the table
				// name.
				tableSet = md.getTables(catalogName,
												schemaSet.getString(1),
												null, null); //all tables 
				while(tableSet.next()){
					schemaName = tableSet.getString(2);
					tableName = tableSet.getString(3);

					//ignore system tables 
					if(tableName.toUpperCase().startsWith("SYS"))
						continue;

					tableNames.addElement(schemaName + "." + tableName); //schema.table
				}
				tableSet.close();

			}
			schemaSet.close();

			String tableNameArray[] = new String[tableNames.size()];
			tableNames.copyInto(tableNameArray);

			// With no tables the constructor returns after the message and before any layout, so
			// the dialog is never shown.
			if (tableNameArray.length <= 0) {
				JOptionPane.showMessageDialog(this,
					i18nManager.getString(resourceBundleName,"MSG_No_TableFound_Create"),
					i18nManager.getString(resourceBundleName,"Main_Title"),
					JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			//Allow the user to choose  the table .
			Object pickedTable = console.presentPickDialog(
				i18nManager.getString(resourceBundleName,"Dialog_Header_Title"),
				i18nManager.getString(resourceBundleName,"Dialog_labelPickTable"),
				tableNameArray);

			// This value counts as no choice: the dialog is disposed without being shown.
			if(pickedTable == JOptionPane.UNINITIALIZED_VALUE) {
				setVisible(false);
				dispose();
			}
			else {
				//Fetch the list of columns for the current table
				//so that we can generate a default insert statement for imports


				Vector colList = new Vector();
				ResultSet rs = null;

				String targetTable = (String) pickedTable; //schema.table

				// Splits at the first dot, e.g. "APP.ORDERS" gives schema "APP" and table
				// "ORDERS"; "%" matches every column, and column 4 of each result row is the
				// column name.
				rs = md.getColumns ( null, targetTable.substring(0,targetTable.indexOf('.')) , targetTable.substring(targetTable.indexOf('.')+1), "%");		
				while (rs.next()) {
					colList.addElement(rs.getString(4));
				}
				rs.close();
				// For columns ID and NAME the text becomes "INSERT INTO APP.ORDERS", then "( ID,
				// NAME )" and "VALUES ( ?, ? )" on tab-indented lines, with one ? per column in
				// metadata order.
				sqlTextArea.append("INSERT INTO " + targetTable +"\n\t( ");

				for (int i=0; i < colList.size(); i++) {
					sqlTextArea.append((String)colList.elementAt(i));
					if (i<colList.size() -1)
						sqlTextArea.append(", ");
				}
				sqlTextArea.append(" )\n\tVALUES ( ");

				for (int i=0; i < colList.size(); i++) {
					sqlTextArea.append("?");
					if (i < colList.size() -1) {
						sqlTextArea.append(", ");
					}
				}
				sqlTextArea.append(" )");

				JPanel mainPanel = new JPanel();
				mainPanel.setLayout(new BorderLayout());

				//Add ok and cancel buttons
				JPanel buttonsPanel = new JPanel();
				buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

				JButton cancelButton = new JButton(i18nManager.getString(resourceBundleName,"Button_Cancel"));
				cancelButton.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent av) {
						close();
					}
				});

				JButton okButton = new JButton(i18nManager.getString(resourceBundleName,"Button_Ok"));
				okButton.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent av) {
						doImport();
					}
				});
				buttonsPanel.add(okButton);
				buttonsPanel.add(cancelButton);


				JPanel centerPanel = new JPanel( new BorderLayout() );

				// Three equal rows: the quoted-string option, the delimiter choice, and the source
				// field with Browse.
				JPanel northSection = new JPanel ( new GridLayout(3,1) );

				//first piece: import  header 
				JPanel headerSection = new JPanel ( new BorderLayout());
				headerPanel = new CatalogResultHolder(
									i18nManager.getString(resourceBundleName,"Main_Title_Header") ,
									null);
				headerSection.add( headerPanel , BorderLayout.NORTH);

				headerSection.add(new JScrollPane(sqlTextArea) , BorderLayout.CENTER);
				
				//second piece: quoted string data and delimiter for text file
				JPanel quotedStringSection = new JPanel( new FlowLayout(FlowLayout.LEFT) );
				quotedStringSection.add(quotedStringBox);

				JPanel delimiterSection = new  JPanel ( new FlowLayout(FlowLayout.LEFT) );
				delimiterSection.add ( new JLabel (i18nManager.getString(resourceBundleName,"Label_Delimiter")) );
				delimiterSection.add ( delimiterCombo);

				//Third Piece: Source URL 
				JPanel sourceSection = new  JPanel ( new FlowLayout(FlowLayout.LEFT) );
				sourceSection.add ( new JLabel (i18nManager.getString(resourceBundleName,"Label_SourceURL")) );
				sourceSection.add (sourceField);
				sourceField.addFocusListener(
					new FocusListener() {
						public void focusGained(FocusEvent e) {

							// Selecting the whole text on focus lets typing replace the path at
							// once.
							if (e.getSource() == sourceField) {
								sourceField.setCaretPosition(0);
								sourceField.moveCaretPosition(sourceField.getText().length());
							}
						}

						public void focusLost(FocusEvent e) {
						}
					}
				);

				//Browse Button
				final JButton browseButton = new JButton( i18nManager.getString(resourceBundleName,"Button_Browse"));
				browseButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// A fresh chooser is built on each click; only currentDirectory
							// carries over.
							fileChooser = new JFileChooser();

							fileChooser.setCurrentDirectory(currentDirectory);

							ExtensionFileFilter extensionFileFilter =
								new ExtensionFileFilter(
									TableImportDialog.this,
									"dat",
									i18nManager.getString(resourceBundleName,"JFileChooser_Filter_DataFiles")   );
							fileChooser.addChoosableFileFilter( extensionFileFilter);

							//allow one file only to be selected
							fileChooser.setMultiSelectionEnabled(false);

							if (fileChooser.showOpenDialog(console) == JFileChooser.APPROVE_OPTION) {
								currentDirectory = fileChooser.getCurrentDirectory();
								File selectedFile = fileChooser.getSelectedFile();
								// Only an existing file is taken; if its canonical path cannot be
								// built, dataFilePath keeps its old value and that value is put
								// back in the field.
								if (selectedFile.exists()) {
									currentDirectory = fileChooser.getCurrentDirectory();
									try {
										dataFilePath = selectedFile.getCanonicalPath();
									} catch (IOException ioe) {}
									sourceField.setText(dataFilePath);
								}
							}

						}
					}
				);
				sourceSection.add ( browseButton);

				delimiterCombo.addActionListener (
					new ActionListener() {
				 		public void actionPerformed ( ActionEvent ae ) {
							// SQL mode puts a fixed default JDBC URL in the field and disables
							// Browse, since the source is then a database; any other choice
							// restores dataFilePath and the file header.
							if (  ( (String)delimiterCombo.getSelectedItem() ).     
									   equalsIgnoreCase( toolsConstants.delimiterSql )  == true) {
								sourceField.setText("jdbc:pointbase:server://localhost/sample");
								headerPanel.setText( i18nManager.getString(resourceBundleName,"Title_Import_from_Database"));

								browseButton.setEnabled(false);

							}
							else {
								sourceField.setText(dataFilePath);
								headerPanel.setText( i18nManager.getString(resourceBundleName,"Main_Title_Header"));

								browseButton.setEnabled(true);
							}
				 		}
					}
				);

				// Added in the grid's top-to-bottom order.
				northSection.add(quotedStringSection);
				northSection.add(delimiterSection);
				northSection.add(sourceSection);

				centerPanel.add(headerSection,BorderLayout.NORTH);
				centerPanel.add(northSection,BorderLayout.CENTER);

				mainPanel.add(centerPanel,BorderLayout.CENTER);
				mainPanel.add(buttonsPanel,BorderLayout.SOUTH);

				centerPanel.setBorder( new CompoundBorder (new EtchedBorder(EtchedBorder.LOWERED),
						     																    new EmptyBorder(4,4,4,4)));
				buttonsPanel.setBorder ( new CompoundBorder (new EtchedBorder(EtchedBorder.LOWERED),											                        		         new EmptyBorder(4,4,4,4)));

				// Routes window closing through close(); DISPOSE_ON_CLOSE also disposes the
				// window.
				addWindowListener(this);

				getContentPane().add(mainPanel);

				pack();
				setLocationRelativeTo( this.console);
				setResizable(false);
				// Modal: this call blocks until the dialog is hidden by a successful import,
				// Cancel or closing the window, so the console's cursor is reset first.
				this.console.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				setVisible(true);
			}

		} catch (SQLException sqle) {
			// The title joins the vendor error code and SQLState, e.g. code 1234 and state 42000
			// give "1234 - 42000".
			JOptionPane.showMessageDialog (this,			
				                            sqle.getMessage().trim(),			                            
				                            Integer.toString(sqle.getErrorCode())+" - "+sqle.getSQLState(),
				                            JOptionPane.ERROR_MESSAGE);	
			return;
		} 
		finally {
			this.console.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void windowClosing(WindowEvent we) {
		close();
	}

	public void windowClosed(WindowEvent we) { }

	public void windowActivated(WindowEvent we) { }

	public void windowDeactivated(WindowEvent we) { }

	public void windowDeiconified(WindowEvent we) { }

	public void windowIconified(WindowEvent we) { }

	public void windowOpened(WindowEvent we) { }

	/**
	 * Only hides the dialog; because it is modal, this ends the constructor's setVisible(true)
	 * call.
	 */
	public void close() {
		this.setVisible(false);
	}

	/**
	 * Reads the delimiter choice to pick the source kind and runs the matching toolsSQLUnloader
	 * load with the INSERT text, the fixed value 100 and the bulk-mode flag. On success it posts
	 * the row count, shows it and hides the dialog. A return of -1, a cancelled source dialog or a
	 * missing file ends without a report and leaves the dialog open, and exceptions are shown in a
	 * message box.
	 */
	public void doImport() {

		double totalRows = 0;
		long startTime = 0;
		try {
			toolsSQLUnloader unloader = new toolsSQLUnloader(console);
			if ( ( (String)delimiterCombo.getSelectedItem() ).
					   equals( toolsConstants.delimiterSql ) == true) {

				// Asks for the source database's driver, user, password and query; false from
				// showDialog means cancel, which returns at once.
				DatabaseSourceDialog sourceDialog =
					new DatabaseSourceDialog (
						this,
						i18nManager.getString(resourceBundleName,"Dialog_Title")
					);
				if (sourceDialog.showDialog() == true) {
					if(console.timingOption.isSelected()){
						// Timing starts only after the source dialog closes, so time spent on user
						// input is not counted.
						startTime = System.currentTimeMillis();
					}
					// The password char array becomes a String only for this call.
					totalRows =  unloader.loadDataFromSQLURL(
						console.getConnection(),
						sqlTextArea.getText(),
						sourceField.getText(),					
						sourceDialog.driverField.getText(), 
						sourceDialog.userField.getText(), 
						new String (sourceDialog.passwordField.getPassword()), 
						sourceDialog.queryField.getText() ,
						100 ,
						bulkModeBox.isSelected());
				}
				else {
					return;
				}

				if (totalRows ==-1){
					return;
				}
			}
			else {
				// Comma is the fallback if the selection matches no delimiter constant. The int
				// value is cast back to char for the loader; all four are ASCII, e.g. '\t' stays 9.
				int delimiter = ',';
				if ( ( (String)delimiterCombo.getSelectedItem() ).equals( toolsConstants.delimiterComma ) == true)
					delimiter = ',';
				else if ( ( (String)delimiterCombo.getSelectedItem() ).equals( toolsConstants.delimiterTab ) == true)
					delimiter = '\t';
				else if ( ( (String)delimiterCombo.getSelectedItem() ).equals( toolsConstants.delimiterBar ) == true)
					delimiter = '|';
				else if ( ( (String)delimiterCombo.getSelectedItem() ).equals( toolsConstants.delimiterSpace ) == true)
					delimiter = ' ';

				String sourceURL = sourceField.getText();

				// A plain path must exist locally and gets a "file:" prefix, e.g. "/data/a.dat"
				// becomes "file:/data/a.dat". Values starting with http:, https: or file:, in any
				// case, go to the loader unchecked.
				if ( ! ( sourceURL.toUpperCase().startsWith("HTTP:") || sourceURL.toUpperCase().startsWith("HTTPS:") || sourceURL.toUpperCase().startsWith("FILE:")) ) { 			
					if ( new File(sourceURL).exists() == false) {
						JOptionPane.showMessageDialog(this,
							i18nManager.getString(resourceBundleName,"MSG_File_Not_Exists", new Object[]{sourceURL}),
							i18nManager.getString(resourceBundleName,"JOptionTitle_Error"),							
							JOptionPane.ERROR_MESSAGE);	
						return;
					}
					sourceURL = "FILE".toLowerCase() + ":" + sourceURL;
				}

				// Started after the existence check, so only the loading is timed.
				if(console.timingOption.isSelected()){
						startTime = System.currentTimeMillis();
					}

				totalRows = unloader.loadDataFromURL(    
					console.getConnection(),
					sqlTextArea.getText(),
					sourceURL,
					(char)delimiter,
					100,
					bulkModeBox.isSelected() );

				if (totalRows == -1) {
					return;
				}
			}

			if (totalRows != -1) {	
				if(console.timingOption.isSelected()){
					// Elapsed seconds as a float string, e.g. 2500 ms gives "2.5"; the row count
					// is cast to int before formatting.
					statusReporter.setStatusMessage(i18nManager.getString(resourceBundleName,"MSG_Rows_Imported_TimingOn", new Object[]{new Integer((int)totalRows).toString(),new Float( (System.currentTimeMillis()-startTime)/1000.0).toString()}));
				}
				else{
					statusReporter.setStatusMessage(i18nManager.getString(resourceBundleName,"MSG_Rows_Imported_TimingOff", new Object[]{new Integer((int)totalRows).toString()}));
				}
				JOptionPane.showMessageDialog(this,			
					i18nManager.getString(resourceBundleName,"MSG_Rows_Imported_JOptionPane", new Object[]{new Integer((int)totalRows).toString()}),			                            
					i18nManager.getString(resourceBundleName,"JOptionTitle_Import"),
					JOptionPane.INFORMATION_MESSAGE);	
				//reset database status flag
				console.databaseStatusFlag = false;
				// Hiding ends the modal wait in the constructor, which closes the dialog after a
				// successful import.
				this.setVisible(false);
			}
		} catch (SQLException sqle) {
			// A failed import keeps the dialog open so the user can change the settings and retry.
			JOptionPane.showMessageDialog(this,
			 	sqle.getMessage(),
				i18nManager.getString(resourceBundleName,"JOptionTitle_SQLError"),
				JOptionPane.ERROR_MESSAGE);	
			return;
		} catch (Exception e) {
			// Any other exception is shown by its toString, class name included.
			JOptionPane.showMessageDialog(this,
				e.toString(),
				i18nManager.getString(resourceBundleName,"JOptionTitle_Error"),
				JOptionPane.ERROR_MESSAGE);	
			return;
		} 
	}
} //TableImportDialog
