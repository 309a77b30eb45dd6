package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the Settings dialog, each fetched by its exact, case-sensitive key string.
 */
public class resourceConfigure extends ListResourceBundle {
    public Object[][] getContents()
    {
        return settingsStrings;
    }

    /**
     * MSG_ERORR_Setting_File is found only by this exact spelling. It takes the file as {0}.
     */
    static final Object[][] settingsStrings = {
	{
	  "Main_Title",
	  "Settings"
	},
	{
	  "Setting_Title",
	  "Select a setting to edit it"
	},
	{
	  "Description_Title",
	  "Description"
	},
	{
	  "Button_Save",
	  "Save"
	},
	{
	  "Button_Cancel",
	  "Cancel"
	},
	{
	  "MSG_ERORR_Setting_File",
	  "The settings could not be saved to the file: {0}"
	}
};
}
