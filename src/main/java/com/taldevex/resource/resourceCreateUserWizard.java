/*
 * Supplies the English texts of the Create User wizard as {key, text} rows, which
 * ResourceBundle.getBundle loads by this class's fully qualified name.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the Create User wizard, CreateUserDialog. MSG_User_Created takes the user name as {0}.
 */
public class resourceCreateUserWizard extends ListResourceBundle {
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * R_Message and p2_Message break lines with \n. MSG_User_Created is a MessageFormat pattern:
     * args {"u1"} give "User u1 has been created.", while null args keep the literal {0}.
     */
    static final Object[][] contents = {
	    {"Main_Title_Wizard", "Create User"},
	    {"R_Message", "This wizard creates a new user of the database.\n\nOn the next page, enter the user name and password,\nand choose a default role if the user is to have one.\n\nPress Next to continue."},
	    {"p2_Message", "Enter the name and the password of the new user.\nTick the default role box to choose the role\nthat the user gets at login."},
	    {"Specify_Name", "User name"},
	    {"Specify_Password", "Password"},
	    {"Select_Default_Role", "Default role"},
	    {"Select_Role", "Role"},
	    {"MSG_User_Created", "User {0} has been created."},
	    {"MSG_HEADER_CREATE_USER", "Create User"}
	};
}
