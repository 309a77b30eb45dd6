package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the Revoke Role wizard, RevokeRoleDialog. Its keys are those of the Grant Role wizard.
 */
public class resourceRevokeRoleWizard extends ListResourceBundle {
    /**
     * ListResourceBundle reads this array on the first lookup and keeps its own map of it.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Keys keep the Grant Role wizard's names, including MSG_ROLE_GRANTED_OK and
     * MSG_HEADER_GRANT_ROLE, because lookups go by the exact key. Renaming one here makes its
     * lookup fail with MissingResourceException; only the texts differ.
     */
    static final Object[][] contents = {
	    {"Main_Title_Wizard", "Revoke Role"},
	    {"R_Message", "This wizard revokes roles from users and from other roles.\n\nChoose the roles, the grantees and the grantor;\nthe last page shows the REVOKE statement to run.\n\nPress Next to continue."},
	    {"Table2_Message_Role", "This is the role to revoke. You may change its name.\nADMIN OPTION FOR revokes only the right to grant it."},
	    {"Table2_Message_Roles", "Check the roles to revoke.\nADMIN OPTION FOR revokes only the right to grant them."},
	    {"Role_Name", "Role name"},
	    {"Role_Names", "Roles"},
	    {"Table3_Message", "Check the roles and users that lose the roles,\nor PUBLIC."},
	    {"Title_Roles", "Roles"},
	    {"Title_Users", "Users"},
	    {"Table4_Message", "Choose the grantor: the current user or the current role."},
	    {"Select_current_Title", "Granted by"},
	    {"Table4_Message2", "Or tick the box and choose the user or role\nthat granted the roles."},
	    {"Select_explicit_Title", "Explicit grantor"},
	    {"GeneratedList_Title", "Grantor"},
	    {"Table5_Message", "This is the statement that revokes the roles.\nYou may edit it. Tick RESTRICT to refuse the revoke\nwhen something depends on the roles.\nPress Finish to run it."},
	    {"Label_GrantRole_Final", "REVOKE statement"},
	    {"MSG_ROLE_GRANTED_OK", "The roles have been revoked."},
	    {"MSG_HEADER_GRANT_ROLE", "Revoke Role"}
	};
}
