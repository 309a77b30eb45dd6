package com.taldevex.tools;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Typing a letter in a list selects the next item that starts with it, going round to the top.
 * The space key is left to the list's other listeners, which check and uncheck the items.
 */
class ListKeyNavigator implements KeyListener {
    private JList list;
    /**
     * The selection when the key went down. The search starts after it, so a list's own type-ahead,
     * which may have moved the selection already, is not counted twice.
     */
    private int from = -1;

    public ListKeyNavigator(JList list) {
        this.list = list;
    }

    public void keyPressed(KeyEvent e) {
        // keyPressed comes before keyTyped for the same key, so from holds the selection from
        // before the key.
        from = list.getSelectedIndex();
    }

    public void keyTyped(KeyEvent e) {
        char letter = Character.toUpperCase(e.getKeyChar());
        if (letter == ' ' || !Character.isLetterOrDigit(letter))
            return;
        ListModel model = list.getModel();
        int size = model.getSize();
        for (int i = 1; i <= size; i++) {
            // The search starts after from and wraps: with size 5 and from 3 it tries 4, 0, 1, 2,
            // 3. With no selection, from is -1 and it starts at 0.
            int index = (from + i) % size;
            String text = String.valueOf(model.getElementAt(index));
            if (text.length() > 0 && Character.toUpperCase(text.charAt(0)) == letter) {
                list.setSelectedIndex(index);
                list.ensureIndexIsVisible(index);
                from = index;
                return;
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }
}
