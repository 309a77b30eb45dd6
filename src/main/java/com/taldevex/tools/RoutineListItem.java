package com.taldevex.tools;

/**
 * A list entry of DropRoutineWizard: a routine's signature and its checked flag. The wizard
 * argument is not stored.
 */
class RoutineListItem {
    /**
     * Declared as Object, but the constructor only stores a String, so the cast in toString holds.
     */
    protected Object routine;
    protected boolean selected;

    public RoutineListItem(DropRoutineWizard dialog, String routine) {
            this.routine = routine;
            selected = false;
    }

    public Object getRoutine() {
            return routine;
    }

    public void toggleSelected() {
            selected = !selected;
    }

    public boolean isSelected() {
            return selected;
    }

    public String toString() {
            return (String)routine;
    }
}
