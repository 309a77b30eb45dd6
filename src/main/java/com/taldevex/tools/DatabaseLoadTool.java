/*
 * Command-line driver that either runs a SQL script file against a database over JDBC or unloads a
 * whole database or one table to a file. runOperation seeds every option with its default from the
 * alternating name/value pairs and overrides them from "-name value" arguments. It then prints the
 * effective options and copies the connection settings into fields that openConnection reads. The
 * unload path passes the file, table, data and preserve flags to a toolsSQLUnloader; the load path
 * feeds the file to a toolsCommander whose echo and output follow the log option.
 */
package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

class DatabaseLoadTool
{	
	protected final static String banner = "*****************************************************************";
	/**
	 * Longest option name seen while seeding, used by printOptions to align values; it only grows
	 * and is never reset between calls.
	 */
	protected int maxKeyLength = 0;
	protected static String resourceBundleName = "com.taldevex.resource.resourcetoolsLoad";
	protected String driverClass = null;
	protected String jdbcUrl = null;
	protected String userName = null;
	protected String password = null;
	protected final static String UNLOAD_OPERATION = "UNLOAD";
	protected final static String LOAD_OPERATION = "LOAD";
	protected boolean logEnabled = false;



	// pairs holds option names and their default values, alternating
	protected void runOperation(String[] args, String loadunload, String[] pairs)
	throws Exception
	{

		Properties props = new Properties();

		// pairs must have an even length, or pairs[idx+1] throws ArrayIndexOutOfBoundsException on
		// the last name.
		for(int idx = 0; idx < pairs.length; idx+=2)
		{
			String key = pairs[idx];
			if(key.length() > maxKeyLength)
			{
				maxKeyLength = key.length();
			}

			props.put(key, pairs[idx+1]);
		}

		for(int idx = 0; idx < args.length; idx++)
		{
			String arg = args[idx];

			if(arg.equals("-?") || arg.equals("?"))
			{
				printUsage(props, pairs);
				return;
			}

			// Arguments not starting with '-' are ignored; an empty argument throws
			// StringIndexOutOfBoundsException here.
			if(arg.charAt(0) == '-')
			{
				String key = arg.substring(1);
				
				// Only names seeded from pairs are accepted, because every seeded name holds a
				// non-null default.
				if(props.getProperty(key, null) == null)
				{
					System.out.println("\n" + banner);											
					System.out.println(i18nManager.getString(resourceBundleName, "MSG_Unknown_para") + key);								
					System.out.println(banner);											

					printUsage(props, pairs);
					return;
				}

				// The following argument is taken as the value and skipped; a trailing flag with
				// no value throws ArrayIndexOutOfBoundsException, and a repeated flag keeps its
				// last value.
				props.put(key, args[idx+1]);
				idx++;
			}
		}

		System.out.println("\n" + banner);								
		if(loadunload.equalsIgnoreCase(UNLOAD_OPERATION))
			System.out.println(i18nManager.getString(resourceBundleName, "MSG_Unloading_with_op"));	//Unloading with options:
		else	
			System.out.println(i18nManager.getString(resourceBundleName, "MSG_loading_with_op"));	//Loading with options:
		printOptions(props, false, pairs);					
		System.out.println(banner);								

		driverClass = props.getProperty("driver");
		jdbcUrl = props.getProperty("url");	
		userName = props.getProperty("user");
		password = props.getProperty("password");	
		String file = props.getProperty("file");
		
		if(loadunload.equalsIgnoreCase(LOAD_OPERATION))
		{
			// Load callers must include "log" in pairs, otherwise getProperty returns null and
			// this line throws NullPointerException.
			logEnabled = (props.getProperty("log").equalsIgnoreCase("true"));					
		}		
		
		
		Connection db = openConnection();
					
		try
		{
			if(loadunload.equalsIgnoreCase(UNLOAD_OPERATION))
			{
				// The lower-cased key "unloaddata" matches the lower-case option names used as
				// keys.
				String str = props.getProperty("UNLOADDATA".toLowerCase());

				//default = true. Unload schema and data
				boolean unloadData = (str == null || str.equalsIgnoreCase("true"));

				String table = props.getProperty("table");

				// The literal text "null" also selects a whole-database unload, so a default of
				// "null" means no table was given.
				if((table == null) || table.equalsIgnoreCase("null"))
				{

					String preserve = props.getProperty("PRESERVE".toLowerCase());
					//default = false;

					unloadDatabase(db, file, preserve != null && 
						preserve.equalsIgnoreCase("true"), unloadData);
				}
				else
				{
					unloadTable(db, file, table, unloadData);
				}

				System.out.println(i18nManager.getString(resourceBundleName, "MSG_Unload_successful"));	//Unload Successful;
			}
			else
			{
				runScript(db, file);//Load
				System.out.println(i18nManager.getString(resourceBundleName, "MSG_load_successful"));		//Successful;
			}
		}
		catch(Exception xc)
		{
			xc.printStackTrace();
			// Exceptions are printed and swallowed, so the caller sees a normal return either way.
			if(loadunload.equalsIgnoreCase(UNLOAD_OPERATION))
			{
				System.out.println(i18nManager.getString(resourceBundleName, "MSG_Unload_unsuccessful"));	//Unload unsucessful
			}
			else
			{
				System.out.println(i18nManager.getString(resourceBundleName, "MSG_load_unsuccessful"));		//Load unsucessful
			}
			return;
		}
		finally
		{
			// Closes the connection on success, on failure and on the early return alike.
			db.close();
		}
	}


	protected void printUsage(Properties props, String[] pairs)
	{
		System.out.println(i18nManager.getString(resourceBundleName, "MSG_Usage"));	//Usage
		System.out.println("java " + getClass().getName() + " " + "[options]");	//java + getClass().getName() + [options]
		System.out.println(i18nManager.getString(resourceBundleName, "MSG_Options"));	//Options:

		printOptions(props, true, pairs);
	}

	protected void printOptions(Properties props, boolean showDefaults, String[] pairs)
	{
		for(int idx = 0; idx < pairs.length; idx+=2)
		{
			String option = pairs[idx];
			System.out.print("-" + option);
			// Example: with maxKeyLength 8, option "url" gets six spaces (i = 3..8), so "-url"
			// plus padding spans ten columns, the same as an eight-letter name plus one space.
			for(int i = option.length(); i < maxKeyLength+1; i++)
			{
				System.out.print(' ');
			}

			if(showDefaults)
			{
				System.out.println("<value>" + "  (default: " + pairs[idx+1] + ")");
			}
			else
			{
				System.out.println(props.getProperty(option));
			}
		}
	}

	protected void runScript(Connection db, String filename) 
	throws Exception
	{
		toolsCommander commander = new toolsCommander(db, false);
		// The script is read through a toolsReaderWrapper, and the connection's current
		// auto-commit mode is passed through.
		commander.initialize(new toolsReaderWrapper(new FileReader(filename), true),
					false,
					false,
					true,
					db.getAutoCommit(),
					false
					);

		// logEnabled stays false for unloads and for loads whose log option is not "true", so the
		// script then runs without echo or output.
		commander.setOnOff("ECHO", logEnabled);
		commander.setOnOff("OUTPUT", logEnabled);
		commander.go();
	}



	protected static void unloadDatabase(Connection db, String filename, boolean preserveOwnership, 
									boolean unloadData)
	throws SQLException
	{
		toolsSQLUnloader unloader = new toolsSQLUnloader(true);
		// Only whole-database unloads take the preserve setting; unloadTable never sets it.
		unloader.setPreserve(preserveOwnership);
		unloader.setUnloadData(unloadData);
		File file = new File(filename);
		unloader.unloadDatabase(db, file);
	}

	protected static void unloadTable(Connection db, String filename, String table, 
									boolean unloadData)
		 throws SQLException
	{
		toolsSQLUnloader unloader = new toolsSQLUnloader(true);
		unloader.setUnloadData(unloadData);
		File file = new File(filename);
		unloader.unloadTable(db, file, table);
	}

	protected Connection openConnection() throws Exception
	{
		// Loads the driver class by name before connecting; runOperation must have set the four
		// connection fields first.
		Class.forName(driverClass);
		return DriverManager.getConnection(jdbcUrl, userName, password);
	}
}
