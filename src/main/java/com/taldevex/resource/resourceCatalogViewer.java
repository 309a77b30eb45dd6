/*
 * Supplies the English texts of the catalog viewer as {key, text} rows, which
 * ResourceBundle.getBundle loads by this class's fully qualified name. A lookup goes through
 * i18nManager, which returns the key itself when no row matches. A misspelt or wrongly cased key
 * therefore shows up on screen as the key text rather than throwing.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the catalog viewer: tree labels, tooltips, right-click menus and confirmations. The
 * folder labels are also what the viewer compares node labels against.
 */
public class resourceCatalogViewer extends ListResourceBundle {
    /**
     * ListResourceBundle reads its key map from the array returned here, which is the shared
     * static array itself.
     */
    public Object[][] getContents()
    {
        return catalogViewerStrings;
    }

    /**
     * Menu items that end in {0}, such as POPUP_MENU_ITEM_DROP_TABLE, are MessageFormat patterns
     * for the object's name: args {"T1"} give "Drop Table T1". The same key fetched with null args
     * keeps the literal {0}. Keys are matched exactly as written, so TREE_ToolTip_perfrom_SQL must
     * keep its spelling in every caller. TREE_Parent_Indexes_node and POPUP_MENU_ITEM_INDEXES hold
     * the same text under separate keys, so editing one leaves the other unchanged.
     */
    static final Object[][] catalogViewerStrings = {
	{ "Catalog_Window_Title", "Catalog Viewer" },
	{ "MSG_Not_DBConnected", "Not connected to a database" },
	{ "Retrieving_data_wait_message", "Retrieving data, please wait..." },
	{ "TREE_Parent_Schema_node", "Schemas" },
	{ "TREE_Parent_Table_node", "Tables" },
	{ "TREE_Parent_Trigger_node", "Triggers" },
	{ "TREE_Parent_View_node", "Views" },
	{ "TREE_Parent_Procedure_node", "Procedures" },
	{ "TREE_Parent_Column_node", "Columns" },
	{ "TREE_Parent_Indexes_node", "Indexes" },
	{ "TREE_Parent_Constraints_node", "Constraints" },
	{ "TREE_Parent_PageSize_node", "Page Size" },
	{ "TREE_Parent_LobPageSize_node", "LOB Page Size" },
	{ "TREE_Parent_Security_node", "Security" },
	{ "TREE_Parent_User_node", "Users" },
	{ "TREE_Parent_Role_node", "Roles" },
	{ "TREE_ToolTip_catalog", "Right-click to refresh the catalog" },
	{ "TREE_ToolTip_createTable", "Right-click for the actions on this folder" },
	{ "TREE_ToolTip_perfrom_SQL", "Right-click to run SQL on this table" },
	{ "POPUP_MENU_ITEM_REFRESH", "Refresh" },
	{ "POPUP_MENU_ITEM_CREATE_SCHEMA", "Create Schema..." },
	{ "POPUP_MENU_ITEM_DROP_SCHEMA", "Drop Schema {0}" },
	{ "POPUP_MENU_ITEM_CREATE_USER", "Create User..." },
	{ "POPUP_MENU_ITEM_ALTER_USER", "Alter User {0}..." },
	{ "POPUP_MENU_ITEM_DROP_USER", "Drop User {0}" },
	{ "POPUP_MENU_ITEM_CREATE_ROLE", "Create Role..." },
	{ "POPUP_MENU_ITEM_DROP_ROLE", "Drop Role {0}" },
	{ "POPUP_MENU_ITEM_GRANT_ROLE", "Grant Role {0}..." },
	{ "POPUP_MENU_ITEM_REVOKE_ROLE", "Revoke Role {0}..." },
	{ "POPUP_MENU_ITEM_CREATE_TABLE", "Create Table..." },
	{ "POPUP_MENU_ITEM_ALTER_TABLE", "Alter Table {0}..." },
	{ "POPUP_MENU_ITEM_DROP_TABLE", "Drop Table {0}" },
	{ "POPUP_MENU_ITEM_CREATE_TRIGGER", "Create Trigger..." },
	{ "POPUP_MENU_ITEM_DROP_TRIGGER", "Drop Trigger {0}" },
	{ "POPUP_MENU_ITEM_DROP_VIEW", "Drop View {0}" },
	{ "POPUP_MENU_ITEM_CREATE_INDEX", "Create Index..." },
	{ "POPUP_MENU_ITEM_GRANT_PRIVILEGE", "Grant Privilege..." },
	{ "POPUP_MENU_ITEM_REVOKE_PRIVILEGE", "Revoke Privilege..." },
	{ "POPUP_MENU_ITEM_INDEXES", "Indexes" },
	{ "POPUP_MENU_ITEM_PRIMARY_KEYS", "Primary Keys" },
	{ "POPUP_MENU_ITEM_EXPORTED_KEYS", "Exported Keys" },
	{ "POPUP_MENU_ITEM_IMPORTED_KEYS", "Imported Keys" },
	{ "POPUP_MENU_ITEM_SELECT", "Select * from {0}" },
	{ "POPUP_MENU_ITEM_COUNT_ROWS", "Count rows of {0}" },
	{ "OptionPane_dropTable_Header", "Drop Table" },
	{ "OptionPane_dropTable_Question", "Do you really want to drop this table and all its rows?" },
	{ "OptionPane_dropSchema_Question", "Do you really want to drop this schema?" },
	{ "OptionPane_dropView_Question", "Do you really want to drop this view?" },
	{ "OptionPane_dropTrigger_Question", "Do you really want to drop this trigger?" },
	{ "OptionPane_dropUser_Question", "Do you really want to drop this user?" },
	{ "OptionPane_dropRole_Question", "Do you really want to drop this role?" },
	{ "PROMPT_SQL_Message", "Edit the statement, then press OK to run it:" }
};
}
