/*
 * Supplies the English texts of the Alter User wizard as {key, text} rows, which
 * ResourceBundle.getBundle finds by this class's fully qualified name.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the Alter User wizard, AlterUserDialog. MSG_User_Altered takes the user name as {0}.
 */
public class resourceAlterUserWizard extends ListResourceBundle {
    /**
     * ListResourceBundle calls this to get the rows it looks keys up in. It returns the static
     * array itself, so every instance of the bundle shares the same rows.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * R_Message and the p2 texts break lines with \n. MSG_User_Altered is a MessageFormat pattern:
     * with args {"u1"}, i18nManager returns "User u1 has been altered."; with null args the
     * literal {0} stays in the text.
     */
    static final Object[][] contents = {
	    {"Main_Title_Wizard", "Alter User"},
	    {"R_Message", "This wizard changes the password or the default role\nof a user of the database.\n\nPress Next to continue."},
	    {"p2_Message", "Check the user name and enter the new password,\nor tick the default role box and choose the role."},
	    {"p2_Message2", "Choose the user, then enter the new password,\nor tick the default role box and choose the role."},
	    {"Specify_Name", "User name"},
	    {"Select_Name", "User"},
	    {"Specify_Password", "New password"},
	    {"Select_Default_Role", "Change the default role"},
	    {"Select_Role", "Default role"},
	    {"MSG_User_Altered", "User {0} has been altered."},
	    {"MSG_HEADER_ALTER_USER", "Alter User"}
	};
}
