package com.taldevex.resource;

import java.util.ListResourceBundle;

public class resourceConstants extends ListResourceBundle {
    public Object[][] getContents()
    {
        return copyrightAndContactStrings;
    }

    /**
     * Each row is a key followed by its value, and the delimiter rows map a key to a single word
     * such as COMMA or TAB.
     */
    static final Object[][] copyrightAndContactStrings = {
	    {
	        "Main_Copyright", 
	        "\n(C) Copyright 2004 Example Software, Inc. All rights reserved.\n\n"
	     },
	    {
	        "CONTACT_MESSAGE", 
	        "For commercial version contact ExampleDB at: "
	    },
	    {
	        "CONTACT_WWW",
	        "EMAIL: info@vendor.example"
	    },
	    {
	        "CONTACT_TOLL_FREE", 
	        "PHONE: 1-800-555-0100 (US & CANADA)\n       1-555-555-0199 (International)"
	    },
	    {
	        "CONTACT_WEBSITE", 
	        "WEBSITE: www.vendor.example"
	     },
	     {
	        "Delimiter_String_Comma", 
	        "COMMA"
		},
		{
		    "Delimiter_String_Tab",
		    "TAB"
		},
		{
		    "Delimiter_String_Bar",
		    "BAR"
		},
		{
		    "Delimiter_String_Space",
		    "SPACE"
		},
		{
		    "Delimiter_String_Sql",
		    "SQL"
		}
	};
}
