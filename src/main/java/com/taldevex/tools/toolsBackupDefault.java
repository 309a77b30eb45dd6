package com.taldevex.tools;

import com.taldevex.file.FileAccess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * <code>toolsBackupDefault</code> provides a default backup utility that
 * allows copying of the database files.
 * 
 * @see com.taldevex.tools.toolsBackup
 */
public class toolsBackupDefault implements toolsBackup {

    // The buffer size used to copy the files
    static int bufferSize = 4096;

    /**
     * Copy the specified database files to the specified destination.
     * 
     * @param files		The array of file paths, including the path.
     * @param destination	The destination directory for the backup files.
     *				If null, then make a directory 'backup' inside
     *				the directory containing the first file.
     */
    public void copyDatabaseFiles(String[] files, String destination)
	throws Exception {

	// Determine the source files
	File src[] = new File[files.length];
	// Each path is wrapped as given; only its name part is used later, so the parent directories
	// never reach the destination.
	for (int i = 0; i < files.length; i++) {
	    src[i] = new File(files[i]);
	}

	// Determine the destination directory
	File dest;
	String destDirectoryName;
	// With no destination, the backup goes beside the first file, e.g. "/db/a.dbn" gives
	// "/db/backup".
	if (destination == null)
	    destDirectoryName = src[0].getAbsoluteFile().getParent() + "/backup";
	else
	    destDirectoryName = destination;
	// Only the default directory is created; a caller-supplied destination must already exist.
	dest = new File(destDirectoryName);

	// If the default destination does not currently exist, create it
	if (destination == null && !FileAccess.exists(dest))
	    FileAccess.makeDirectory(dest);

	// Check that the destination exists and is a directory
	if (!FileAccess.exists(dest))
	    throw new Exception("The destination directory " +
		destDirectoryName + " does not exist");
	if (!FileAccess.isDirectory(dest))
	    throw new Exception("The destination is not a directory");

	// Check that none of the files already exist in the directory
	File newFile;
	// All names are checked before any copy starts, so a clash leaves the destination unchanged.
	for (int i = 0; i < src.length; i++) {
	    // Two sources with the same name in different directories map to the same target and are
	    // rejected here.
	    newFile = new File(destDirectoryName, src[i].getName());
	    if (FileAccess.exists(newFile))
		throw new Exception(
		    "The destination directory already contains file " +
			newFile);
	}

	// Copy each of the files to the backup directory
	for (int i = 0; i < src.length; i++) {
	    newFile = new File(destDirectoryName, src[i].getName());
	    // The target is created first and then filled by copyFile.
	    FileAccess.createFile(newFile);
	    copyFile(src[i], newFile);
	}
    } // copyDatabaseFiles

    /** 
     * Create a copy of an existing file. The number of bytes copied is the 
     * length of the original file. 
     * 
     * @param srcFile   The file to be copied. 
     * @param destFile  The file to create as a copy of the source file. 
     */ 
    private void copyFile(File srcFile, File destFile) 
        throws IOException { 
        
        // Create read access to the source file 
        InputStream in =  new BufferedInputStream(new FileInputStream(srcFile));
        
        try {
            // Create write access to the destination file 
            OutputStream out = new BufferedOutputStream(new FileOutputStream(destFile)); 

            try {
                // Copy the file in pieces, avoiding any possible memory problems. 
                long filelen = srcFile.length(); 
                // The buffer is allocated once per file, so the memory used stays at bufferSize however
                // large the file is.
                byte[] buf = new byte[bufferSize]; 
                
                int reallyRead; 
                // The loop counts down from the length recorded before copying, so it copies that many
                // bytes and stops.
                for (long bytesToCopy = filelen; bytesToCopy > 0;) { 
                    
                    reallyRead = in.read(buf);
                    if (reallyRead < 0)
                        throw new EOFException(srcFile + " got shorter while it was copied");
                    // A read may return fewer bytes than the buffer holds, so only the count actually read
                    // is subtracted and written.
                    bytesToCopy = bytesToCopy - reallyRead;
                    out.write(buf, 0, reallyRead); 
                } 
            } finally {
                // Close the destination file. 
                out.close();
            }
        } finally {
            // Close the source file. 
            in.close();
        }
    } // copyFile()

} // toolsBackupDefault
