package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Button labels of the wizard container, WizardPanel.
 */
public class resourceWizard extends ListResourceBundle {
    /**
     * Keys must match WizardPanel's lookups exactly; a missing key throws
     * MissingResourceException.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    static final Object[][] contents = {
	    {"Button_Back", "< Back"},
	    {"Button_Next", "Next >"},
	    {"Button_Finish", "Finish"},
	    {"Button_Cancel", "Cancel"},
	    {"Button_Help", "Help"}
	};
}
