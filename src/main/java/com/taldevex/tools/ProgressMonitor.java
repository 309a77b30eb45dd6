package com.taldevex.tools;

/**
 * Told of the progress of a long task, such as an unload or an import.
 */
public interface ProgressMonitor {

    public void setStatusMessage(String message);

    /**
     * Takes no argument; each implementation decides what to redraw.
     */
    public void updateDisplay();
}
