package com.taldevex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.DriverManager;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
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
        assertFalse(w.getFinishButton().isEnabled());
        edt(() -> name.setText("U1"));
        press(w.getFinishButton());
        assertTrue(answer(JOptionPane.OK_OPTION), has(console, "SELECT * FROM SYSUSERS WHERE USERNAME = 'U1'"));
        DriverManager.getConnection(toolsConstants.embeddedUrl.replace("sample", "cuser"), "u1", "secret").close();
    }

    @Test(timeout = 60000)
    public void alterUserFromTheListChangesThePassword() throws Exception {
        toolsConsole console = newConsole("auser", "CREATE USER U1 PASSWORD OLD");
        WizardPanel w = open(() -> console.promptAlterUser(null));
        press(w.getNextButton());
        edt(() -> onPage(w, JComboBox.class, 0).setSelectedItem("U1"));
        edt(() -> onPage(w, JTextField.class, 0).setText("new"));
        press(w.getFinishButton());
        answer(JOptionPane.OK_OPTION);
        DriverManager.getConnection(toolsConstants.embeddedUrl.replace("sample", "auser"), "u1", "new").close();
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

    static final String granted = "SELECT * FROM SYSROLEPRIVILEGES P, SYSROLES R, SYSUSERS U " +
        "WHERE P.ROLEID = R.ROLEID AND P.GRANTEEID = U.USERID AND R.ROLENAME = 'R1' AND U.USERNAME = 'U1'";

    @Test(timeout = 60000)
    public void grantRoleFromTheListGrantsTheCheckedRole() throws Exception {
        toolsConsole console = newConsole("grole", "CREATE USER U1 PASSWORD P", "CREATE ROLE R1");
        WizardPanel w = open(() -> console.promptGrantRole(null));
        press(w.getNextButton());
        check(onPage(w, JList.class, 0), "R1");
        press(w.getNextButton());
        check(onPage(w, JList.class, 1), "U1");
        press(w.getNextButton());
        press(w.getNextButton());
        press(w.getFinishButton());
        answer(JOptionPane.OK_OPTION);
        assertTrue(has(console, granted));
    }

    @Test(timeout = 60000)
    public void revokeRoleFromTheTreeRevokesTheNamedRole() throws Exception {
        toolsConsole console = newConsole("rrole", "CREATE USER U1 PASSWORD P", "CREATE ROLE R1", "GRANT R1 TO U1");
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
}
