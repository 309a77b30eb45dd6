/*
 * Collects text written to it in a buffer and moves it into a text area only on flush, so output
 * appears in batches. All three write methods go only to the buffer, so the wrapped stream gets
 * none of this text. close ends a script run on the owner: it restores the cursor, posts status
 * messages and, when a result window exists, displays its results and shows it.
 */
package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.awt.Cursor;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.SQLException;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class OutputAreaWriter extends OutputStreamWriter {


    public OutputAreaWriter(toolsConsole owner, toolsConsole console, OutputStream outputStream, JTextArea _textArea) {
        super(outputStream);
        this.owner = owner;
        buffer = new StringBuffer();
        this.console = console;
        textArea = _textArea;
        // A fixed-width font keeps columns of output text lined up.
        textArea.setFont(new Font("Courier new",		//$NON-NLS-1$ (DO NOT LOCALIZE)
            Font.PLAIN, 12));

    }

    public void write(int c) throws IOException {
        buffer.append((char) c);
    }

    public void write(String str, int off, int len) throws IOException {
        buffer.append(str.toCharArray(), off, len);
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        buffer.append(cbuf, off, len);
    }

    public void flush() throws IOException {
        Document document = textArea.getDocument();

        try {

            document.insertString(document.getLength(),
                buffer.toString(), null);
            // The end position's offset is one past the document length, so subtracting 1 puts the
            // caret right after the new text.
            textArea.setCaretPosition(
                document.getEndPosition().getOffset() - 1);

            // The buffer is cleared only after a successful insert; on BadLocationException the
            // text stays and goes in with the next flush.
            buffer = new StringBuffer();
        } catch (BadLocationException ble) {
        }
    }

    public void close() {
        owner.setCursor(Cursor.getPredefinedCursor(
            Cursor.DEFAULT_CURSOR));
        console.setStatusMessage(i18nManager.getString(toolsConsole.getResourceBundle(), "MSG_Script_Executed")); //$NON-NLS-1$ (DO NOT LOCALIZE)

        if (toolsConsole.getOutputFile(owner) != null) {

            console.setStatusMessage(i18nManager.getString(toolsConsole.getResourceBundle(), "Output_stored_in_file", //$NON-NLS-1$ (DO NOT LOCALIZE)
                new Object[]{toolsConsole.getOutputFile(owner)}));
        }

        if (toolsConsole.getResultWindow(owner) != null) {

            try {

                // An SQLException from displaying results goes to the console's handler, and the
                // window is still made visible.
                toolsConsole.getResultWindow(owner).displayResults();
            } catch (SQLException sqle) {
                console.handleSQLException(sqle);
            }
            toolsConsole.getResultWindow(owner).setVisible(true);
        }

    }
    JTextArea textArea;
    StringBuffer buffer;
    toolsConsole console;
    private final toolsConsole owner;


}
