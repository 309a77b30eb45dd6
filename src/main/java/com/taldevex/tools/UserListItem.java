/*
 * Holds one user name for the drop-user list together with its check flag, which starts false and
 * is flipped by the list listener; toString supplies the row text.
 */
package com.taldevex.tools;

class UserListItem {
    protected Object user;
    protected boolean selected;

    public UserListItem(DropUserWizard dialog, Object user) {
            this.user = user;
            selected = false;
    }

    public Object getUser() {
            return user;
    }

    public void setSelected(boolean selected) {
            this.selected = selected;
    }
    
    public void toggleSelected() {
            selected = !selected;
    }
    
    public boolean isSelected() {
            return selected;
    }
    
    public String toString() {
            return (String)user;
    }
}
