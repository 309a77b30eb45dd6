package com.taldevex.tools;

/**
 * Load: runs an SQL script, such as an unload file, against a database.
 */
public class toolsLoad extends DatabaseLoadTool
{
	public static void main(String[] args) throws Exception
	{
		// The defaults are name, value pairs, so the array must keep an even length.
		new toolsLoad().runOperation(args, LOAD_OPERATION, new String[] {
			"driver", toolsConstants.embeddedDriverClass,
			"url", toolsConstants.embeddedUrl,
			"user", "PBPUBLIC",
			"password", "PBPUBLIC",
			"file", "unload.sql",
			"log", "false",
		});
	}
}
