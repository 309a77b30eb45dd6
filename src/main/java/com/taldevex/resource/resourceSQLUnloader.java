package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the unload, export and import tool (toolsSQLUnloader), each fetched by its exact,
 * case-sensitive key string. All texts are MessageFormat patterns.
 */
public class resourceSQLUnloader extends ListResourceBundle {
    /**
     * Each text is a MessageFormat pattern: in "{0} rows unloaded from {1}.{2}" the count, schema
     * and table fill {0}, {1} and {2}. A single quote in a text would need doubling, since
     * MessageFormat treats it as quoting.
     */
    public Object[][] getContents()
    {
        return unloaderStrings;
    }

    /**
     * Every row is {key, value}.
     */
    static final Object[][] unloaderStrings = {
		{
		    "MSG_Rows_Schema_Table_Unloaded",
		    "{0} rows unloaded from {1}.{2}"
		},
		{
		    "ERR_Unload_Database",
		    "Error unloading the database: {0}"
		},
		{
		    "ERR_Unable_to_Unload",
		    "Unable to unload table {0}: the schema or the table was not found."
		},
		{
		    "ERR_Reading_Stream",
		    "Error reading the value stream: {0}"
		},
		{
		    "MSG_Rows_Exported",
		    "{0} rows exported"
		},
		{
		    "ERR_Class_Instantiation",
		    "Cannot load the JDBC driver class: {0}"
		},
		{
		    "MSG_Rows_Imported",
		    "{0} rows imported"
		},
		{
		    "MSG_Rows_Imported_Per_Second",
		    "{0} rows imported, {1} rows per second"
		},
		{
		    "MSG_Done_Rows_Imported",
		    "Done: {0} rows imported"
		}
	};
}
