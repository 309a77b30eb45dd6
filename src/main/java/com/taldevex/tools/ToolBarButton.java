/*
 * A borderless toolbar button, text centred under its icon, that forwards each click to a menu
 * item through doClick, so the button and the menu share one action. As its own mouse listener, it
 * paints its border and focus while the pointer is over it and hides them when the pointer leaves.
 */
package com.taldevex.tools;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

class ToolBarButton extends JButton implements MouseListener {


    public ToolBarButton(final toolsConsole owner, String text, ImageIcon imageicon, final JMenuItem menuItem) {
        super(text, imageicon);
        this.owner = owner;
        setBorderPainted(false);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        // Margins are 3 pixels above and below and 7 at each side.
        setMargin(new Insets(3, 7, 3, 7));
        addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {

                menuItem.doClick();
            }
        }

        );
        addMouseListener(this);
    }

    public void mouseEntered(MouseEvent mouseevent) {
        if(mouseevent.getComponent() instanceof JButton) {

            ((JButton) mouseevent.getComponent()).setBorderPainted(true);
            ((JButton) mouseevent.getComponent()).setFocusPainted(true);
        }
    }

    public void mouseExited(MouseEvent mouseevent) {
        if(mouseevent.getComponent() instanceof JButton) {

            ((JButton) mouseevent.getComponent()).setBorderPainted(false);
            ((JButton) mouseevent.getComponent()).setFocusPainted(false);
        }
    }

    /**
     * Press, release and click need no handling here; clicks arrive through the action listener.
     */
    public void mouseReleased(MouseEvent mouseevent) {
    }

    public void mouseClicked(MouseEvent mouseevent) {
    }

    public void mousePressed(MouseEvent mouseevent) {
    }

    private final toolsConsole owner;



}
