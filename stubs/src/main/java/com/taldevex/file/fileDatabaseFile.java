/*
 * Stand-in for the database engine: a file of a database. Its pages are the page image that the
 * stand-in lays out in memory from the live database; reading a page copies the page's bytes.
 */
package com.taldevex.file;

import com.taldevex.cache.cachePage;
import java.io.IOException;
import java.util.Vector;

public class fileDatabaseFile {

    private int fileId;
    private Vector pages;

    public fileDatabaseFile(int fileId, Vector pages) {
        this.fileId = fileId;
        this.pages = pages;
    }

    public int getFileId() {
        return fileId;
    }

    /**
     * The bytes of the page with the page number of pageId, or null past the end of the file.
     */
    public byte[] getPageBytes(int pageId) {
        int pageNumber = pageId & 0xFFFFF;
        return (pageNumber < pages.size()) ? (byte[]) pages.elementAt(pageNumber) : null;
    }

    public void readPage(cachePage page) throws IOException {
        byte[] bytes = getPageBytes(page.getPageId());
        if (bytes == null) {
            throw new IOException("Page " + page.getPageId() + " is not in file " + fileId);
        }
        page.setBytes((byte[]) bytes.clone());
    }

    /**
     * Writes a copy of the page's bytes in place, into the image only.
     */
    public void writePage(cachePage page) throws IOException {
        int pageNumber = page.getPageId() & 0xFFFFF;
        if (pageNumber >= pages.size()) {
            pages.setSize(pageNumber + 1);
        }
        pages.setElementAt(page.getBytes().clone(), pageNumber);
    }

    public long length() throws IOException {
        return (long) pages.size() * cachePage.PAGE_SIZE;
    }
}
