/*
 * Runs the owner's script with a null argument on the Swing event thread; this thread only posts
 * the task and ends.
 */
package com.taldevex.tools;

import javax.swing.SwingUtilities;

class ScriptRunThread extends Thread {


    ScriptRunThread(toolsConsole owner) {
        this.owner = owner;
    }

    public void run() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                toolsConsole.runScript(owner, null);
            }
        }

        );
    }


    private final toolsConsole owner;



}
