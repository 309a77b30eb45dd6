/*
 * Supplies the English texts of the Drop Users wizard, including the per-user CASCADE or RESTRICT
 * confirmation and its button labels, as {key, text} rows that ResourceBundle.getBundle loads by
 * class name.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the Drop User wizard, DropUserWizard. The confirmations take the user name as {0}; MSG_User_Dropped takes the user name and CASCADE or RESTRICT.
 */
public class resourceDropUserWizard extends ListResourceBundle {
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * MSG_User_Dropped takes two arguments: args {"u1", "RESTRICT"} give "User u1 dropped
     * (RESTRICT)." The single and multiple confirmations differ only in the sentence about Yes All
     * and No All. The labels repeat those of the Drop Routines bundle, but they are separate rows,
     * so changing one bundle leaves the other as it is.
     */
    static final Object[][] contents = {
	    {"Main_Title_Wizard", "Drop Users"},
	    {"R_Message", "This wizard drops users from the database.\n\nOn the next page, check the users to drop.\nEach one is dropped with CASCADE or RESTRICT\nas you confirm it, or all with CASCADE.\n\nPress Next to continue."},
	    {"GUI_MSG_SelectUsers", "Users to drop"},
	    {"MSG_Cascade_All", "Drop all with CASCADE"},
	    {"MSG_Cascade_Confirmation", "Drop user {0} with CASCADE?\nYes: CASCADE. No: RESTRICT. Yes All and No All answer for the remaining users."},
	    {"MSG_Cascade_Single_Confirmation", "Drop user {0} with CASCADE?\nYes: CASCADE. No: RESTRICT."},
	    {"MSG_Cascade_Confirmation_Title", "Drop User"},
	    {"MSG_User_Dropped", "User {0} dropped ({1})."},
	    {"YES_Label", "Yes"},
	    {"YESAll_Label", "Yes All"},
	    {"No_Label", "No"},
	    {"NoAll_Label", "No All"},
	    {"Cancel_Label", "Cancel"}
	};
}
