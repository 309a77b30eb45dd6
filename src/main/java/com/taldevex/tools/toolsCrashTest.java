package com.taldevex.tools;

/**
 * Names the system property under which the Commander records the file its output is redirected to.
 */
public class toolsCrashTest {

    /**
     * The name of the property, not the file name; the file's path is its value.
     */
    public static String m_EnvOutputFileName = "toolsCrashTest.outputFile";
}
