/*
 * Posts a task to the Swing event thread calling the owner's openFile with a null file and false,
 * then ends.
 */
package com.taldevex.tools;

import javax.swing.SwingUtilities;

class FileOpenThread extends Thread {


    FileOpenThread(toolsConsole owner) {
        this.owner = owner;
    }

    public void run() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                owner.openFile(null, false);
            }
        }

        );
    }


    private final toolsConsole owner;



}
