/*
 * Sets a wait cursor on the owner from this background thread, then queues a task on the Swing
 * event thread that moves the split pane divider to 0.3, shows results through the owner and
 * restores the default cursor, even when that task throws.
 */
package com.taldevex.tools;

import java.awt.Cursor;

import javax.swing.SwingUtilities;

class ExecuteThread extends Thread {


    ExecuteThread(toolsConsole owner) {
        this.owner = owner;
    }

    public void run() {
        owner.setCursor(Cursor.getPredefinedCursor(
            Cursor.WAIT_CURSOR));
        // run returns as soon as the task is queued, so the wait cursor stays until the queued
        // task ends.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                try {

                    toolsConsole.getSplitPane(owner).setDividerLocation(0.3D);
                    owner.showResults(true, false);
                    owner.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
                } catch(Exception exception) {

                    owner.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
                }
            }
        }

        );
    }


    private final toolsConsole owner;



}
