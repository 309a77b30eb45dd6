package com.taldevex.tools;

/**
 * A role or user name in one of GrantRoleWizard's check lists, with its checked flag. The wizard
 * argument is not stored.
 */
class RoleItem {
    protected String name;
    protected boolean checked;

    public RoleItem(GrantRoleWizard wizard, String name) {
        this.name = name;
        checked = false;
    }

    public String getName() {
        return name;
    }

    public void toggle() {
        checked = !checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String toString() {
        return name;
    }
}
