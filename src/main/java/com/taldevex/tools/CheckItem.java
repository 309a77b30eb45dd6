package com.taldevex.tools;

/**
 * A role or user name in one of RevokeRoleDialog's check lists, with its checked flag. The dialog
 * argument is not stored.
 */
class CheckItem {
    protected String name;
    protected boolean checked;

    public CheckItem(RevokeRoleDialog dialog, String name) {
        this.name = name;
        // Items start unchecked.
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

    /**
     * The list draws toString, so the item shows as its name.
     */
    public String toString() {
        return name;
    }
}
