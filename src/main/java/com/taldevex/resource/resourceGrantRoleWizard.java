/*
 * Supplies the English texts of the Grant Role wizard as {key, text} rows, which
 * ResourceBundle.getBundle loads by this class's fully qualified name. The Table2 to Table5
 * messages head the wizard's successive pages.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the Grant Role wizard, GrantRoleWizard.
 */
public class resourceGrantRoleWizard extends ListResourceBundle {
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * No text here has a {n} placeholder or a single quote, so MessageFormat returns each one
     * unchanged whether or not args are given. Table2_Message_Role is the text for a single role
     * to grant, and Table2_Message_Roles is the text for a list of roles to check.
     * Select_current_Title, Select_explicit_Title and GeneratedList_Title use the same keys as the
     * Create Role bundle but hold different texts. Each bundle must therefore be fetched by its
     * own class name.
     */
    static final Object[][] contents = {
	    {"Main_Title_Wizard", "Grant Role"},
	    {"R_Message", "This wizard grants roles to users and to other roles.\n\nChoose the roles, the grantees and the grantor;\nthe last page shows the GRANT statement to run.\n\nPress Next to continue."},
	    {"Table2_Message_Role", "This is the role to grant. You may change its name."},
	    {"Table2_Message_Roles", "Check the roles to grant."},
	    {"Role_Name", "Role name"},
	    {"Role_Names", "Roles"},
	    {"Table3_Message", "Check the roles and users that receive the roles,\nor PUBLIC for every user.\nWITH ADMIN OPTION lets them grant the roles in turn."},
	    {"Title_Roles", "Roles"},
	    {"Title_Users", "Users"},
	    {"Table4_Message", "Choose the grantor: the current user or the current role."},
	    {"Select_current_Title", "Granted by"},
	    {"Table4_Message2", "Or tick the box and choose the user or role\nthat grants the roles."},
	    {"Select_explicit_Title", "Explicit grantor"},
	    {"GeneratedList_Title", "Grantor"},
	    {"Table5_Message", "This is the statement that grants the roles.\nYou may edit it. Press Finish to run it."},
	    {"Label_GrantRole_Final", "GRANT statement"},
	    {"MSG_ROLE_GRANTED_OK", "The roles have been granted."},
	    {"MSG_HEADER_GRANT_ROLE", "Grant Role"}
	};
}
