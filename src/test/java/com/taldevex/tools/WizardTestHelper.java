package com.taldevex.tools;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.After;

/**
 * Drives the Console's wizards and dialogs as a user does: opened from the console, their pages
 * through the WizardPanel buttons, their messages answered. The modal dialogs run on the event
 * thread.
 */
public abstract class WizardTestHelper {

    /**
     * Runs each statement on a fresh database before the console opens on it; with no statements
     * the database stays empty.
     */
    static toolsConsole newConsole(String name, String... sql) throws Exception {
        Connection db = CommanderScriptTest.newDatabase(name);
        for (String s : sql) {
            db.createStatement().execute(s);
        }
        return new toolsConsole(db, null);
    }

    static void idle() throws Exception {
        edt(() -> { });
    }

    /** What the user types or picks, on the event thread. */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Opens a dialog as its menu does and returns its wizard, once it shows. */
    static WizardPanel open(Runnable opener) throws Exception {
        // Windows already open are remembered, so a dialog left by an earlier step is not taken
        // for the new one.
        List before = Arrays.asList(Window.getWindows());
        // invokeLater, not invokeAndWait: the opener shows a modal dialog whose setVisible blocks
        // until it closes, which would hang the test thread.
        SwingUtilities.invokeLater(opener);
        // Polls up to 100 times every 100 ms, about 10 s.
        for (int tries = 0; tries < 100; tries++, Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (!before.contains(w) && w.isShowing() && w instanceof JDialog && find((JDialog) w, WizardPanel.class, 0) != null) {
                    idle();
                    return find((JDialog) w, WizardPanel.class, 0);
                }
            }
        }
        throw new AssertionError("no wizard");
    }

    static void press(AbstractButton button) throws Exception {
        // A disabled button fails the test, with its text as the message, rather than being
        // pressed silently.
        assertTrue(button.getText(), button.isEnabled());
        // invokeLater again because the click may open a modal dialog; idle still returns, since a
        // modal dialog keeps dispatching events.
        SwingUtilities.invokeLater(() -> button.doClick());
        idle();
    }

    /** The components of this type in c, depth first. */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> all = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                all.add(type.cast(child));
            }
            if (child instanceof Container) {
                all.addAll(all((Container) child, type));
            }
        }
        return all;
    }

    static <T> T find(Container c, Class<T> type, int n) {
        List<T> all = all(c, type);
        // Null, not an exception, when fewer than n + 1 components match.
        return n < all.size() ? all.get(n) : null;
    }

    static <T> T onPage(WizardPanel w, Class<T> type, int n) {
        // Only the current page is searched, so n counts from that page's components.
        return find((Container) w.getPage(w.getCurrentPageIndex()), type, n);
    }

    static AbstractButton button(WizardPanel w, String text) {
        return button((Container) w.getPage(w.getCurrentPageIndex()), text);
    }

    /** The button or menu item in c with this text. */
    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // Null when no button has this text.
        return null;
    }

    /** Checks the item named name in list, as the space key does. */
    static void check(JList list, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (list.getModel().getElementAt(i).toString().equals(name)) {
                    list.setSelectedIndex(i);
                    // The list's key listeners get a synthetic Space press directly, so no focus
                    // or real key event is needed.
                    for (KeyListener k : list.getKeyListeners()) {
                        k.keyPressed(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
                    }
                    return;
                }
            }
            // Thrown on the event thread, it reaches the caller wrapped in an
            // InvocationTargetException.
            throw new AssertionError(name + " not in the list");
        });
    }

    /** Answers the message or option dialog that shows, and returns its message. */
    static String answer(Object value) throws Exception {
        for (int tries = 0; tries < 100; tries++, Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() && w instanceof JDialog ? find((JDialog) w, JOptionPane.class, 0) : null;
                if (pane != null) {
                    // Setting the value closes the option pane's dialog; idle then lets the
                    // closing run.
                    SwingUtilities.invokeAndWait(() -> pane.setValue(value));
                    idle();
                    // The message is wrapped in brackets, e.g. "[User my user has been created.]".
                    return Arrays.deepToString(new Object[] {pane.getMessage()});
                }
            }
        }
        throw new AssertionError("no message");
    }

    @After
    public void closeWindows() throws Exception {
        // Disposes every window after each test, so none is found by the next one.
        SwingUtilities.invokeLater(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        idle();
    }

    /**
     * True when the query returns at least one row.
     */
    static boolean has(toolsConsole console, String sql) throws SQLException {
        ResultSet rs = console.getConnection().createStatement().executeQuery(sql);
        return rs.next();
    }
}
