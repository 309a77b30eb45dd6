package com.taldevex.tools;

/**
 * Unload: writes a database, or one table with -table, to an SQL script.
 */
public class toolsUnload extends DatabaseLoadTool
{
	public static void main(String[] args) throws Exception
	{
		// The table default is the text "null", not a null reference.
		new toolsUnload().runOperation(args, UNLOAD_OPERATION, new String[] {
			"driver", toolsConstants.embeddedDriverClass,
			"url", toolsConstants.embeddedUrl,
			"user", "PBPUBLIC",
			"password", "PBPUBLIC",
			"file", "unload.sql",
			"table", "null",
			"unloaddata", "true",
			"preserve", "false",
		});
	}
}
