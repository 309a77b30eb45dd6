package com.taldevex.tools;

/**
 * A role or user name in one of GrantRoleWizard's check lists, with its checked flag, as in
 * RevokeRoleDialog's. The wizard argument is not stored.
 */
class RoleItem extends CheckItem {

    public RoleItem(GrantRoleWizard wizard, String name) {
        // CheckItem receives null in place of the wizard, so no item refers back to the wizard.
        super(null, name);
    }
}
