package com.taldevex.tools;

import java.io.PrintWriter;
import java.io.Reader;
import java.sql.Connection;
import java.util.Vector;

/**
 * A class that the Commander's RUNCLASS command loads and runs on its connection.
 */
public interface toolsIRunInterface {

    public void init(Connection connection, Reader in, PrintWriter out, Vector args);

    /**
     * Does the work, using the connection and streams init supplied.
     */
    public void go();
}
