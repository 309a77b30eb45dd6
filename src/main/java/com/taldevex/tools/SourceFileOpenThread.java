/*
 * Posts a task to the Swing event thread that opens the owner's current source file, passing true
 * as openFile's second argument.
 */
package com.taldevex.tools;

import javax.swing.SwingUtilities;

class SourceFileOpenThread extends Thread {


    SourceFileOpenThread(toolsConsole owner) {
        this.owner = owner;
    }

    public void run() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                owner.openFile(toolsConsole.getSourceFile(owner), true);
            }
        }

        );
    }


    private final toolsConsole owner;



}
