/*
 * Drives the create-routine and drop-routine wizards through their pages with WizardTestHelper's
 * press, edt and onPage helpers, then checks the routines through SQL. One test builds a function
 * over a Java method and calls it. The other two check routines in the drop list, press Finish and
 * answer the prompts, and one of them also checks how the list names each routine with its
 * parameter types.
 */
package com.taldevex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.Test;

public class RoutineWizardTest extends WizardTestHelper {

    @Test(timeout = 60000)
    public void createFunctionOnAJavaMethodAndCallIt() throws Exception {
        toolsConsole console = newConsole("cfunc");
        WizardPanel w = open(() -> new CreateRoutineDialog(console));
        press(onPage(w, JRadioButton.class, 1));
        press(w.getNextButton());
        edt(() -> onPage(w, JTextField.class, 0).setText("SQ"));
        edt(() -> onPage(w, JTextField.class, 1).setText("java.lang.Math.sqrt"));
        press(w.getNextButton());
        edt(() -> onPage(w, JComboBox.class, 0).setSelectedItem("DOUBLE PRECISION"));
        press(w.getNextButton());
        // Add creates parameter row 0, which is then given the name X and the type DOUBLE
        // PRECISION.
        press(button(w, "Add"));
        edt(() -> onPage(w, JTable.class, 0).setValueAt("X", 0, 0));
        edt(() -> onPage(w, JTable.class, 0).setValueAt("DOUBLE PRECISION", 0, 1));
        press(w.getNextButton());
        press(w.getFinishButton());
        answer(JOptionPane.OK_OPTION);

        ResultSet rs = console.getConnection().createStatement().executeQuery("VALUES (SQ(16))");
        rs.next();
        // SQ(16) is sqrt(16) = 4.0, which is exact, so the allowed delta is 0.0.
        assertEquals(4.0, rs.getDouble(1), 0.0);
    }

    @Test(timeout = 60000)
    public void dropRoutinesDropsTheCheckedOnesWithCascadeOrRestrict() throws Exception {
        toolsConsole console = newConsole("droutine",
            "CREATE FUNCTION SQ (X DOUBLE PRECISION) RETURNS DOUBLE PRECISION LANGUAGE JAVA " +
            "EXTERNAL NAME \"java.lang.Math.sqrt\" PARAMETER STYLE SQL",
            "CREATE PROCEDURE TIMEOUT (IN S INTEGER) LANGUAGE JAVA " +
            "EXTERNAL NAME \"java.sql.DriverManager.setLoginTimeout\" PARAMETER STYLE SQL");
        WizardPanel w = open(() -> new DropRoutineWizard(console));
        press(w.getNextButton());
        JList list = onPage(w, JList.class, 0);
        // Exactly the two routines created by newConsole must be listed.
        assertEquals(2, list.getModel().getSize());
        check(list, list.getModel().getElementAt(0).toString());
        check(list, list.getModel().getElementAt(1).toString());
        press(w.getFinishButton());
        // Finish raises two prompts here, answered Yes and then No; both routines must be gone
        // afterwards.
        answer("Yes");
        answer("No");
        assertFalse(has(console, "SELECT * FROM SYSROUTINES WHERE ROUTINENAME IN ('SQ', 'TIMEOUT')"));
    }

    @Test(timeout = 60000)
    public void dropRoutinesListsEachRoutineOnceWithItsParametersInOrder() throws Exception {
        toolsConsole console = newConsole("droutines",
            "CREATE FUNCTION ONE() RETURNS INT RETURN 1",
            "CREATE FUNCTION F (A INT, B VARCHAR(10)) RETURNS INT RETURN A",
            "CREATE FUNCTION G (C VARCHAR(10), D INT) RETURNS INT RETURN D");
        WizardPanel w = open(() -> new DropRoutineWizard(console));
        press(w.getNextButton());
        JList list = onPage(w, JList.class, 0);
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            listed.add(list.getModel().getElementAt(i).toString());
        }
        // The list order is not fixed, so the labels are sorted before comparing; F, G and ONE
        // sort in that order.
        Collections.sort(listed);
        // Each label is qualified with the connection's current schema, and both parts are quoted.
        String s = "FUNCTION \"" + console.getConnection().getSchema() + "\".";
        // Parameter types appear in declaration order: F takes INTEGER then VARCHAR, G the
        // reverse, and ONE takes none.
        assertEquals(Arrays.asList(s + "\"F\"( INTEGER,VARCHAR)", s + "\"G\"( VARCHAR,INTEGER)", s + "\"ONE\"( )"), listed);
        check(list, s + "\"G\"( VARCHAR,INTEGER)");
        check(list, s + "\"ONE\"( )");
        press(w.getFinishButton());
        answer("No");
        answer("No");
        assertFalse(has(console, "SELECT * FROM SYSROUTINES WHERE ROUTINENAME IN ('G', 'ONE')"));
    }
}
