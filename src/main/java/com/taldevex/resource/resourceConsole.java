/*
 * Supplies the English titles, menu labels, buttons and status messages of the Console window as
 * {key, text} rows, which ResourceBundle.getBundle loads by this class's fully qualified name.
 * Lookups go through i18nManager. It formats a text with MessageFormat when args are given and
 * returns the key itself when no row matches.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the Console window (toolsConsole) and its helper classes, each fetched by its
 * exact, case-sensitive key string. Texts looked up with arguments are MessageFormat patterns.
 */
public class resourceConsole extends ListResourceBundle {
    /**
     * ListResourceBundle builds its lookup from the static array returned here; a null key or text
     * in any row makes that build throw.
     */
    public Object[][] getContents()
    {
        // TITLE_SQL_Error takes two arguments. With an Integer 1234 as {0}, MessageFormat groups
        // it by locale, giving "SQL Error 1,234 - " followed by {1} in an English locale. A String
        // argument is inserted unchanged. MENU_Help and MENU_Help_Contents share the text "Help"
        // under separate keys, as do MENU_Refresh and BUTTON_Refresh, so changing one label leaves
        // the other unchanged.
        return consoleStrings;
    }

    /**
     * Every row is {key, value}.
     */
    static final Object[][] consoleStrings = {
		{
		    "TITLE_Console",
		    "Console"
		},
		{
		    "TITLE_Results",
		    "Results"
		},
		{
		    "TITLE_Error",
		    "Error"
		},
		{
		    "TITLE_SQL_Error",
		    "SQL Error {0} - {1}"
		},
		{
		    "TITLE_PB_Console_Help",
		    "Console Help"
		},
		{
		    "MENU_File",
		    "File"
		},
		{
		    "MENU_Open",
		    "Open..."
		},
		{
		    "MENU_Run_Script",
		    "Run Script..."
		},
		{
		    "MENU_Output_File",
		    "Output to File..."
		},
		{
		    "MENU_Exit",
		    "Exit"
		},
		{
		    "MENU_Edit",
		    "Edit"
		},
		{
		    "MENU_Undo",
		    "Undo"
		},
		{
		    "MENU_SQL",
		    "SQL"
		},
		{
		    "MENU_Execute",
		    "Execute"
		},
		{
		    "MENU_Refresh",
		    "Refresh"
		},
		{
		    "MENU_Timing",
		    "Timing"
		},
		{
		    "MENU_Tools",
		    "Tools"
		},
		{
		    "MENU_Catalog_Viewer",
		    "Catalog Viewer"
		},
		{
		    "MENU_Settings",
		    "Settings..."
		},
		{
		    "MENU_Alter_User",
		    "Alter User..."
		},
		{
		    "MENU_Drop_User",
		    "Drop Users..."
		},
		{
		    "MENU_Grant_Role",
		    "Grant Role..."
		},
		{
		    "MENU_Revoke_Role",
		    "Revoke Role..."
		},
		{
		    "MENU_Create_Routine",
		    "Create Routine..."
		},
		{
		    "MENU_Drop_Routine",
		    "Drop Routines..."
		},
		{
		    "MENU_Import_Table",
		    "Import Table Data..."
		},
		{
		    "MENU_Help",
		    "Help"
		},
		{
		    "MENU_Help_Contents",
		    "Help"
		},
		{
		    "BUTTON_Append",
		    "Append"
		},
		{
		    "BUTTON_Insert",
		    "Insert"
		},
		{
		    "BUTTON_Update",
		    "Update"
		},
		{
		    "BUTTON_Delete",
		    "Delete"
		},
		{
		    "BUTTON_Refresh",
		    "Refresh"
		},
		{
		    "MSG_Connected",
		    "Connected to {0}"
		},
		{
		    "MSG_Script_Executed",
		    "Statements executed."
		},
		{
		    "Output_stored_in_file",
		    "Output stored in file {0}"
		},
		{
		    "MSG_Opening_File",
		    "Opening file {0}..."
		},
		{
		    "MSG_Opened_File",
		    "Opened file {0}"
		},
		{
		    "MSG_File_Not_Found",
		    "File {0} not found."
		},
		{
		    "MSG_Loading",
		    "Loading..."
		},
		{
		    "MSG_Help_Loaded",
		    "Help loaded."
		},
		{
		    "MSG_Help_Not_Loaded",
		    "Help not loaded."
		},
		{
		    "INFO_DocNotAvailable",
		    "The help page is not available."
		}
	};
}
