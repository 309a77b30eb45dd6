package com.taldevex.tools;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A window that shows a help page and follows its links.
 */
class toolsHelpBrowser extends JFrame {

    public toolsHelpBrowser(toolsConsole console, String url, String title) throws IOException {
        super(title);
        final JEditorPane page = new JEditorPane(url);
        page.setEditable(false);
        page.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        page.setPage(e.getURL());
                    } catch (IOException ioe) {
                    }
                }
            }
        });
        getContentPane().add(new JScrollPane(page), BorderLayout.CENTER);
        setSize(640, 480);
        setLocationRelativeTo(console);
    }
}
