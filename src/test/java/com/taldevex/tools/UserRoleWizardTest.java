/*
 * Drives the user and role wizards as the console opens them, then checks the results through the
 * system catalogs and by logging in. The tests create, alter and drop users, including a name with
 * a space and a password with quotes. They also create a role, grant and revoke it, and check that
 * wizards facing a missing role catalog leave no uncaught exception. The last test checks
 * WizardPanel's Back and Next rules on a bare two-page wizard.
 */
package com.taldevex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.DriverManager;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.junit.Test;

/**
 * The user and role wizards, opened as the catalog tree and the Console's menus open them.
 */
public class UserRoleWizardTest extends WizardTestHelper {

    @Test(timeout = 60000)
    public void createUserNeedsANameAndLogsInWithItsPassword() throws Exception {
        toolsConsole console = newConsole("cuser");
        WizardPanel w = open(() -> console.promptCreateUser());
        press(w.getNextButton());
        JTextField name = onPage(w, JTextField.class, 0);
        edt(() -> onPage(w, JTextField.class, 1).setText("secret"));
        // Finish stays disabled while the name field is empty, even though a password has been
        // typed.
        assertFalse(w.getFinishButton().isEnabled());
        edt(() -> name.setText("U1"));
        press(w.getFinishButton());
        // The answered dialog's text serves as the assertion message, shown only if U1 is not
        // found.
        assertTrue(answer(JOptionPane.OK_OPTION), has(console, "SELECT * FROM SYSUSERS WHERE USERNAME = 'U1'"));
        // getConnection throws if the login fails, so a normal return proves the user and password
        // work.
        DriverManager.getConnection(toolsConstants.embeddedUrl.replace("sample", "cuser"), "u1", "secret").close();
    }

    @Test(timeout = 60000)
    public void alterUserFromTheListChangesThePassword() throws Exception {
        toolsConsole console = newConsole("auser", "CREATE USER U1 PASSWORD OLD");
        // With null, no user is given up front, so the user is picked from the combo box on the
        // next page.
        WizardPanel w = open(() -> console.promptAlterUser(null));
        press(w.getNextButton());
        edt(() -> onPage(w, JComboBox.class, 0).setSelectedItem("U1"));
        edt(() -> onPage(w, JTextField.class, 0).setText("new"));
        press(w.getFinishButton());
        answer(JOptionPane.OK_OPTION);
        DriverManager.getConnection(toolsConstants.embeddedUrl.replace("sample", "auser"), "u1", "new").close();
    }

    @Test(timeout = 60000)
    public void aUserNamedWithASpaceAndAPasswordWithQuotesLogsInIsAlteredAndDropped() throws Exception {
        toolsConsole console = newConsole("quser", "CREATE ROLE R1");
        String url = toolsConstants.embeddedUrl.replace("sample", "quser");
        WizardPanel w = open(() -> console.promptCreateUser());
        press(w.getNextButton());
        edt(() -> onPage(w, JTextField.class, 1).setText("it's \"secret\""));
        edt(() -> onPage(w, JTextField.class, 0).setText("my user"));
        press(w.getFinishButton());
        // The created message shows the name as typed, "my user", while the altered message below
        // shows "MY USER".
        assertEquals("[User my user has been created.]", answer(JOptionPane.OK_OPTION));
        // Logging in with the exact name and the password containing quotes proves both survived
        // the wizard.
        DriverManager.getConnection(url, "my user", "it's \"secret\"").close();
        // as the catalog tree opens it, with the user's name
        WizardPanel a = open(() -> console.promptAlterUser("MY USER"));
        press(a.getNextButton());
        edt(() -> onPage(a, JTextField.class, 1).setText("new pass"));
        press(a.getFinishButton());
        answer(JOptionPane.OK_OPTION);
        DriverManager.getConnection(url, "my user", "new pass").close();
        WizardPanel r = open(() -> console.promptAlterUser("MY USER"));
        press(r.getNextButton());
        // Clicks the first check box on the alter page; afterwards only the altered message is
        // checked.
        edt(() -> onPage(r, JCheckBox.class, 0).doClick());
        press(r.getFinishButton());
        assertEquals("[User MY USER has been altered.]", answer(JOptionPane.OK_OPTION));
        WizardPanel d = open(() -> new DropUserWizard(console));
        press(d.getNextButton());
        check(onPage(d, JList.class, 0), "MY USER");
        press(d.getFinishButton());
        answer("Yes");
        // No row may remain for 'MY USER' after the drop is confirmed.
        assertFalse(has(console, "SELECT * FROM SYSUSERS WHERE USERNAME = 'MY USER'"));
    }

    @Test(timeout = 60000)
    public void dropUserDropsTheCheckedUser() throws Exception {
        toolsConsole console = newConsole("duser", "CREATE USER U1 PASSWORD P");
        WizardPanel w = open(() -> new DropUserWizard(console));
        press(w.getNextButton());
        check(onPage(w, JList.class, 0), "U1");
        press(w.getFinishButton());
        answer("Yes");
        assertFalse(has(console, "SELECT * FROM SYSUSERS WHERE USERNAME = 'U1'"));
    }

    @Test(timeout = 60000)
    public void createRoleMakesTheRole() throws Exception {
        toolsConsole console = newConsole("crole");
        WizardPanel w = open(() -> console.promptCreateRole());
        press(w.getNextButton());
        edt(() -> onPage(w, JTextField.class, 0).setText("R1"));
        press(w.getFinishButton());
        answer(JOptionPane.OK_OPTION);
        assertTrue(has(console, "SELECT * FROM SYSROLES WHERE ROLENAME = 'R1'"));
    }

    /**
     * Joins role privileges to roles and users; any row means R1 is granted to U1.
     */
    static final String granted = "SELECT * FROM SYSROLEPRIVILEGES P, SYSROLES R, SYSUSERS U " +
        "WHERE P.ROLEID = R.ROLEID AND P.GRANTEEID = U.USERID AND R.ROLENAME = 'R1' AND U.USERNAME = 'U1'";

    @Test(timeout = 60000)
    public void grantRoleFromTheListGrantsTheCheckedRole() throws Exception {
        toolsConsole console = newConsole("grole", "CREATE USER U1 PASSWORD P", "CREATE ROLE R1");
        // With null, no role is named, so R1 is checked on the list page.
        WizardPanel w = open(() -> console.promptGrantRole(null));
        press(w.getNextButton());
        check(onPage(w, JList.class, 0), "R1");
        press(w.getNextButton());
        check(onPage(w, JList.class, 1), "U1");
        press(w.getNextButton());
        // Two more Next presses pass the remaining pages before Finish.
        press(w.getNextButton());
        press(w.getFinishButton());
        answer(JOptionPane.OK_OPTION);
        assertTrue(has(console, granted));
    }

    @Test(timeout = 60000)
    public void revokeRoleFromTheTreeRevokesTheNamedRole() throws Exception {
        toolsConsole console = newConsole("rrole", "CREATE USER U1 PASSWORD P", "CREATE ROLE R1", "GRANT R1 TO U1");
        // R1 is named up front, so the role page is passed without checking anything.
        WizardPanel w = open(() -> console.promptRevokeRole("R1"));
        press(w.getNextButton());
        press(w.getNextButton());
        check(onPage(w, JList.class, 1), "U1");
        press(w.getNextButton());
        press(w.getNextButton());
        press(w.getFinishButton());
        assertEquals("[The roles have been revoked.]", answer(JOptionPane.OK_OPTION));
        assertFalse(has(console, granted));
    }

    @Test(timeout = 60000)
    public void withoutTheRoleCatalogTheWizardsReportItAndGoOn() throws Exception {
        // Dropping the SYSROLES view with CASCADE leaves the wizards without the role catalog.
        toolsConsole console = newConsole("norole", "DROP VIEW SYSROLES CASCADE");
        Vector thrown = new Vector();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions that reach no handler on any thread are collected in thrown; the previous
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            press(open(() -> console.promptCreateUser()).getNextButton());
            answer(JOptionPane.OK_OPTION);
            press(open(() -> console.promptCreateRole()).getNextButton());
            answer(JOptionPane.OK_OPTION);
            press(open(() -> console.promptRevokeRole(null)).getNextButton());
            answer(JOptionPane.OK_OPTION);
            // The revoke wizard raises two messages here, so two answers are given.
            answer(JOptionPane.OK_OPTION);
            idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty Vector prints as "[]", so any collected exception is shown in the failure.
        assertEquals("[]", thrown.toString());
    }

    @Test(timeout = 60000)
    public void theWizardButtonsGoWhereTheySay() throws Exception {
        // A bare wizard with two empty pages is packed into a frame that is never shown.
        WizardPanel w = new WizardPanel();
        edt(() -> {
            w.add(new JPanel());
            w.add(new JPanel());
            JFrame frame = new JFrame();
            frame.getContentPane().add(w);
            frame.pack();
        });
        // Back forced on with no page before: it stays
        edt(() -> w.setBackEnabled(true));
        edt(() -> w.getBackButton().doClick());
        assertEquals(0, w.getCurrentPageIndex());
        // Combined buttons, Finish allowed early: the button says Next and goes next
        edt(() -> {
            try {
                w.setCombinedButton(true);
            } catch (java.beans.PropertyVetoException e) {
                throw new AssertionError(e);
            }
            w.setFinishEnabled(true);
        });
        // With Finish allowed early, the combined button must still carry the Next label.
        assertEquals(WizardPanel.nextLabel, w.getNextButton().getText());
        edt(() -> w.getNextButton().doClick());
        assertEquals(1, w.getCurrentPageIndex());
        // Next forced on with no page after: it stays
        edt(() -> w.setNextEnabled(true));
        edt(() -> w.getNextButton().doClick());
        assertEquals(1, w.getCurrentPageIndex());
    }
}
