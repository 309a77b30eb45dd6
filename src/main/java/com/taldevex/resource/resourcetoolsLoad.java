package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the Load and Unload programs (DatabaseLoadTool), each fetched by its exact,
 * case-sensitive key string. MSG_Unknown_para is followed by the option's name.
 */
public class resourcetoolsLoad extends ListResourceBundle {
    /**
     * MSG_Unknown_para ends with the dash and takes no placeholder, so the option name is appended
     * after it: option x gives "Unknown option: -x".
     */
    public Object[][] getContents()
    {
        return loadStrings;
    }

    /**
     * Every row is {key, value}.
     */
    static final Object[][] loadStrings = {
		{
		    "MSG_Unknown_para",
		    "Unknown option: -"
		},
		{
		    "MSG_Unloading_with_op",
		    "Unloading with options:"
		},
		{
		    "MSG_loading_with_op",
		    "Loading with options:"
		},
		{
		    "MSG_Unload_successful",
		    "Unload successful."
		},
		{
		    "MSG_load_successful",
		    "Load successful."
		},
		{
		    "MSG_Unload_unsuccessful",
		    "Unload unsuccessful."
		},
		{
		    "MSG_load_unsuccessful",
		    "Load unsuccessful."
		},
		{
		    "MSG_Usage",
		    "Usage:"
		},
		{
		    "MSG_Options",
		    "Options:"
		},
    };
}
