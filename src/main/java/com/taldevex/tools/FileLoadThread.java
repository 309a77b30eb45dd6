/*
 * Reads a text file into a text component's document on a background thread, with a wait cursor
 * and status messages shown through the owner. The constructor captures the component's document,
 * and run appends the file in 4096-char chunks. Only after the whole file is in does it register
 * the owner's undo listener and report the file as opened; an IO error is reported as a status
 * message instead.
 */
package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

class FileLoadThread extends Thread {


    FileLoadThread(toolsConsole owner, File file, JTextComponent textComponent) {
        this.owner = owner;
        // Priority 4 is one below Thread.NORM_PRIORITY, so the load runs below normal priority.
        setPriority(4);
        this.file = file;
        this.textComponent = textComponent;
        document = textComponent.getDocument();
    }

    public void run() {
        // Only messageArgs[0], the file name, is filled; it is the argument for both status messages.
        Object messageArgs[] = new Object[5];
        Reader reader = null;
        try {

            owner.setWaitCursor();
            messageArgs[0] = file.getName();
            owner.setStatusMessage(toolsImageResource.loadingIcon, i18nManager.getString(toolsConsole.getResourceBundle(), "MSG_Opening_File", messageArgs));
            reader = new FileReader(file);
            char chunk[] = new char[4096];
            int count = 0;
            while((count = reader.read(chunk, 0, chunk.length)) != -1) {

                // Each chunk is appended at the current end, so the text keeps file order; count
                // may be under 4096 on the last read.
                document.insertString(document.getLength(), new String(chunk, 0, count), null);
            }
            // Added after all inserts, so the load itself records no undoable edits; when reading
            // fails the listener is never added.
            document.addUndoableEditListener(owner.undoListener);
            owner.setStatusMessage(i18nManager.getString(toolsConsole.getResourceBundle(), "MSG_Opened_File", messageArgs));
        } catch(IOException ioexception) {

            ioexception.printStackTrace();
            owner.setStatusMessage(ioexception.toString());
        } catch(BadLocationException badlocationexception) {

            badlocationexception.printStackTrace();
        } finally {

            // The default cursor is restored and the file closed whether the load succeeds or fails.
            owner.setDefaultCursor();
            if (reader != null) {
                try {
                    reader.close();
                } catch(IOException ioexception) {
                }
            }
        }
    }

    File file;
    JTextComponent textComponent;
    Document document;
    private final toolsConsole owner;



}
