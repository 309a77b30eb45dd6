/*
 * Opens the help browser for a given install path. The background thread posts a loading status,
 * then a task on the Swing event thread builds a file URL to help/pbconsole.html under that path,
 * creates the help frame once, stores it on the owner and shows it. It reports loaded, or on any
 * exception reports not loaded.
 */
package com.taldevex.tools;

import com.taldevex.i18n.i18nManager;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class HelpLoadThread extends Thread {


    HelpLoadThread(toolsConsole owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    public void run() {
        owner.setStatusMessage(toolsImageResource.loadingIcon, i18nManager.getString(toolsConsole.getResourceBundle(), "MSG_Loading"));
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                try {

                    // With path "/opt/app" on Unix this gives "file:/opt/app/help/pbconsole.html";
                    // File.separator is used, so on Windows the URL holds backslashes.
                    String helpUrl = "file:" + path + File.separator + "help" + File.separator + "pbconsole.html";
                    // A frame already stored on the owner is reused, so repeated requests show the
                    // same window.
                    if(toolsConsole.getHelpFrame(owner) == null) {

                        toolsConsole.setHelpFrame(owner, new toolsHelpBrowser(owner, helpUrl, i18nManager.getString(toolsConsole.getResourceBundle(), "TITLE_PB_Console_Help")));
                        toolsConsole.getHelpFrame(owner).setVisible(true);
                    } else {

                        toolsConsole.getHelpFrame(owner).setVisible(true);
                    }
                    owner.setStatusMessage(i18nManager.getString(toolsConsole.getResourceBundle(), "MSG_Help_Loaded"));
                } catch(Exception exception) {

                    owner.setStatusMessage(i18nManager.getString(toolsConsole.getResourceBundle(), "MSG_Help_Not_Loaded"));
                    // Any failure, including in frame creation, shows an error dialog.
                    owner.showMessageDialog(i18nManager.getString(toolsConsole.getResourceBundle(), "INFO_DocNotAvailable"), i18nManager.getString(toolsConsole.getResourceBundle(), "TITLE_Error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        );
    }

    private final String path;
    private final toolsConsole owner;




}
