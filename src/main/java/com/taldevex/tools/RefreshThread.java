/*
 * Sets a wait cursor from this background thread, then has the Swing event thread move the split
 * pane divider to 0.3, refresh the owner's output and restore the default cursor. The cursor is
 * also restored if any of those steps throws.
 */
package com.taldevex.tools;

import java.awt.Cursor;

import javax.swing.SwingUtilities;

class RefreshThread extends Thread {


    RefreshThread(toolsConsole owner) {
        this.owner = owner;
    }

    public void run() {
        owner.setCursor(Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR));
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                try {

                    toolsConsole.getSplitPane(owner).setDividerLocation(0.3D);
                    owner.refreshOutput();
                    owner.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
                } catch(Exception exception) {

                    // The exception is dropped; only the cursor is reset.
                    owner.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
                }
            }
        }

        );
    }


    private final toolsConsole owner;



}
