/*
 * Supplies the English texts of the Create Role wizard as {key, text} rows, which
 * ResourceBundle.getBundle loads by this class's fully qualified name.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the Create Role wizard, CreateRoleDialog. MSG_Role_Created takes the role name as {0}.
 */
public class resourceCreateRoleWizard extends ListResourceBundle {
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * p1_Message and p2_Message break lines with \n. MSG_Role_Created is a MessageFormat pattern:
     * args {"r1"} give "Role r1 has been created.", while null args leave the literal {0} in
     * place.
     */
    static final Object[][] contents = {
	    {"Main_Title_Wizard", "Create Role"},
	    {"p1_Message", "This wizard creates a new role in the database.\n\nOn the next page, enter the role name and choose\nwho administers the role.\n\nPress Next to continue."},
	    {"p2_Message", "Enter the name of the new role. Choose whether the\ncurrent user or the current role administers it,\nor name a user or role explicitly."},
	    {"Specify_Name", "Role name"},
	    {"Select_current_Title", "With admin"},
	    {"Select_explicit_Title", "Explicit user or role"},
	    {"GeneratedList_Title", "Administrator"},
	    {"MSG_Role_Created", "Role {0} has been created."},
	    {"MSG_HEADER_CREATE_ROLE", "Create Role"}
	};
}
