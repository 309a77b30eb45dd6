/*
 * Stand-in for the database engine: a btree key, its fields and the page of the child it leads
 * to. A leaf key of an index ends with the row pointer of its row.
 */
package com.taldevex.btree;

import com.taldevex.buffer.FieldValue;
import com.taldevex.collxn.collxnVector;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BtreeKey {

    private FieldValue[] fields;
    private int childPageId;
    /**
     * Bit i set: field i sorts descending.
     */
    private int descending;

    public BtreeKey(FieldValue[] fields, int childPageId, int descending) {
        this.fields = fields;
        this.childPageId = childPageId;
        this.descending = descending;
    }

    public int compareTo(BtreeKey other) {
        for (int i = 0; i < fields.length && i < other.fields.length; i++) {
            int c = fields[i].compareTo(other.fields[i]);
            if (c != 0) {
                return ((descending & (1 << i)) != 0) ? -c : c;
            }
        }
        return fields.length - other.fields.length;
    }

    public int getFieldCount() {
        return fields.length;
    }

    public int getChildPageId() {
        return childPageId;
    }

    public FieldValue getField(int i) {
        return fields[i];
    }

    public collxnVector getFields() {
        collxnVector vector = new collxnVector(fields.length);
        for (int i = 0; i < fields.length; i++) {
            vector.addElement(fields[i]);
        }
        return vector;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(childPageId);
        out.writeShort(fields.length);
        for (int i = 0; i < fields.length; i++) {
            fields[i].write(out);
        }
    }

    static BtreeKey read(ByteBuffer in, int descending) {
        int childPageId = in.getInt();
        FieldValue[] fields = new FieldValue[in.getShort()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = FieldValue.read(in);
        }
        return new BtreeKey(fields, childPageId, descending);
    }

    public String toString() {
        StringBuffer text = new StringBuffer("child=" + childPageId + " (");
        for (int i = 0; i < fields.length; i++) {
            text.append(i == 0 ? "" : ", ").append(fields[i].getDisplayString());
        }
        return text.append(")").toString();
    }
}
