/*
 * Stand-in for the database engine: a page of the page image. Every page starts with its id, its
 * type and its next and previous page ids; the page classes read the rest from the same bytes.
 */
package com.taldevex.cache;

import java.nio.ByteBuffer;

public class cachePage {

    public static final int PAGE_SIZE = 4096;
    public static final int HEADER_SIZE = 16;

    protected int pageId;
    protected byte[] bytes;
    private int state;

    public cachePage(int pageId) {
        this.pageId = pageId;
    }

    /**
     * A page from its bytes, as they are in a file.
     */
    public cachePage(byte[] bytes) {
        setBytes(bytes);
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * The file id: the high bits of the page id.
     */
    public int getFileId() {
        return pageId >> 20;
    }

    public int getPageType() {
        return buffer().getInt(4);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        pageId = ByteBuffer.wrap(bytes).getInt(0);
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The image keeps no locks: nothing to give back.
     */
    public void release() {
    }

    protected ByteBuffer buffer() {
        return ByteBuffer.wrap(bytes);
    }
}
