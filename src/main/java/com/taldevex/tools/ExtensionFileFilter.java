/*
 * Lets a file chooser show directories plus files whose names end, ignoring case, in a dot and the
 * given extension, under the given description.
 */
package com.taldevex.tools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter {

	private String description = null;
	private String suffix = null;

	public ExtensionFileFilter(TableImportDialog tImportDialog, String extension, String description)
	{
		
		this.description = description;
		this.suffix  = "." + extension.toLowerCase();
	}

	public String getDescription() {
		return this.description;
	}

	public boolean accept(File file) {

		if (file == null) {
			return false;
		} 
		else if (file.isDirectory()) {
			// Directories stay listed so the user can navigate into them.
			return true;
		}
		else {
			return file.getName().toLowerCase().endsWith(this.suffix);
		}
	}

}
