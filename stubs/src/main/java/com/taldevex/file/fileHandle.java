/*
 * Stand-in for the database engine: a database file by its id; a page id holds the file id in its
 * high bits and the page number in the low 27 bits.
 */
package com.taldevex.file;

public class fileHandle {

    private int fileId;

    public fileHandle(int fileId) {
        this.fileId = fileId;
    }

    public int getPageId(int pageNumber) {
        return (fileId << 27) + pageNumber;
    }
}
