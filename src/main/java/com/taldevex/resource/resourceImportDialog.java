/*
 * Supplies the English labels, dialog titles and result messages of the Console's table import,
 * from a data file or from a source database, as {key, text} rows that ResourceBundle.getBundle
 * loads by class name. Lookups go through i18nManager. It formats a text with MessageFormat when
 * args are given and returns the key itself when no row matches.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the Console's table import (TableImportDialog and DatabaseSourceDialog), each
 * fetched by its exact, case-sensitive key string. Texts looked up with arguments are
 * MessageFormat patterns.
 */
public class resourceImportDialog extends ListResourceBundle {
    /**
     * ListResourceBundle builds its key map from the static array returned here; a null key or
     * text in any row makes that build throw.
     */
    public Object[][] getContents()
    {
        // MSG_Rows_Imported_TimingOn takes a row count and a time. With args {1500, 2.3456} in an
        // English locale, MessageFormat's default number format gives "1,500 rows imported in
        // 2.346 seconds.", grouping the count and rounding the time to three decimals.
        // MSG_Rows_Imported_TimingOff and MSG_Rows_Imported_JOptionPane hold the same text under
        // two keys. Button_Cancel repeats the Settings bundle's key, and each bundle resolves it
        // separately.
        return importStrings;
    }

    /**
     * Every row is {key, value}.
     */
    static final Object[][] importStrings = {
		{
		    "Main_Title",
		    "Import Table Data"
		},
		{
		    "Main_Title_Header",
		    "Insert statement for the rows of the data file:"
		},
		{
		    "Title_Import_from_Database",
		    "Insert statement for the rows of the source database:"
		},
		{
		    "Dialog_Header_Title",
		    "Pick a Table"
		},
		{
		    "Dialog_labelPickTable",
		    "Table to import into:"
		},
		{
		    "Dialog_Title",
		    "Source Database"
		},
		{
		    "MSG_No_TableFound_Create",
		    "No table found. Create a table first."
		},
		{
		    "CheckBox_BulkMode",
		    "Bulk mode"
		},
		{
		    "CheckBox_QuotedStringData",
		    "Strings in quotes"
		},
		{
		    "Label_Delimiter",
		    "Delimiter:"
		},
		{
		    "Label_SourceURL",
		    "Source file or URL:"
		},
		{
		    "Label_Driver",
		    "Driver:"
		},
		{
		    "Label_User",
		    "User:"
		},
		{
		    "Label_Password",
		    "Password:"
		},
		{
		    "Label_Query",
		    "Query:"
		},
		{
		    "Button_Browse",
		    "Browse..."
		},
		{
		    "Button_Ok",
		    "OK"
		},
		{
		    "Button_Cancel",
		    "Cancel"
		},
		{
		    "JFileChooser_Filter_DataFiles",
		    "Data files (*.dat)"
		},
		{
		    "MSG_File_Not_Exists",
		    "File {0} does not exist."
		},
		{
		    "MSG_Rows_Imported_TimingOn",
		    "{0} rows imported in {1} seconds."
		},
		{
		    "MSG_Rows_Imported_TimingOff",
		    "{0} rows imported."
		},
		{
		    "MSG_Rows_Imported_JOptionPane",
		    "{0} rows imported."
		},
		{
		    "JOptionTitle_Import",
		    "Import"
		},
		{
		    "JOptionTitle_Error",
		    "Error"
		},
		{
		    "JOptionTitle_SQLError",
		    "SQL Error"
		}
	};
}
