/*
 * Supplies the English texts of the Drop Routines wizard, including the per-routine CASCADE or
 * RESTRICT confirmation and its button labels, as {key, text} rows that ResourceBundle.getBundle
 * loads by class name.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the Drop Routine wizard, DropRoutineWizard. The confirmations take the routine signature as {0}; MSG_Routine_Dropped takes the signature and CASCADE or RESTRICT.
 */
public class resourceDropRoutineWizard extends ListResourceBundle {
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * MSG_Routine_Dropped takes two arguments: args {"f1(INTEGER)", "CASCADE"} give "f1(INTEGER)
     * dropped (CASCADE)." The two confirmation texts differ only in the sentence that explains Yes
     * All and No All. The Yes, Yes All, No, No All and Cancel labels are separate keys.
     */
    static final Object[][] contents = {
	    {"Main_Title_Wizard", "Drop Routines"},
	    {"R_Message", "This wizard drops procedures and functions.\n\nOn the next page, check the routines to drop.\nEach one is dropped with CASCADE or RESTRICT\nas you confirm it, or all with CASCADE.\n\nPress Next to continue."},
	    {"GUI_MSG_SelectRoutines", "Routines to drop"},
	    {"MSG_Cascade_All", "Drop all with CASCADE"},
	    {"MSG_Cascade_Confirmation", "Drop {0} with CASCADE?\nYes: CASCADE. No: RESTRICT. Yes All and No All answer for the remaining routines."},
	    {"MSG_Cascade_Single_Confirmation", "Drop {0} with CASCADE?\nYes: CASCADE. No: RESTRICT."},
	    {"MSG_Cascade_Confirmation_Title", "Drop Routine"},
	    {"MSG_Routine_Dropped", "{0} dropped ({1})."},
	    {"YES_Label", "Yes"},
	    {"YESAll_Label", "Yes All"},
	    {"No_Label", "No"},
	    {"NoAll_Label", "No All"},
	    {"Cancel_Label", "Cancel"}
	};
}
