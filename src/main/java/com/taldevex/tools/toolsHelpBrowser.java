/*
 * Loads the page at the given URL into a read-only JEditorPane and shows it scrolling in a 640 by
 * 480 window centred on the console; the constructor leaves the window hidden, so the caller must
 * make it visible.
 */
package com.taldevex.tools;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window that shows a help page.
 */
class toolsHelpBrowser extends JFrame {

    public toolsHelpBrowser(toolsConsole console, String url, String title) throws IOException {
        super(title);
        // The JEditorPane constructor loads the page at once and throws IOException if it cannot
        // be read, so no window is built.
        JEditorPane page = new JEditorPane(url);
        page.setEditable(false);
        getContentPane().add(new JScrollPane(page), BorderLayout.CENTER);
        setSize(640, 480);
        setLocationRelativeTo(console);
    }
}
