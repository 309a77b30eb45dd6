/*
 * Stand-in for the database engine: a value of a row or a key field, as the page image stores it
 * (a tag byte, then the value).
 */
package com.taldevex.buffer;

import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

public class FieldValue {

    static final byte NULL = 0, LONG = 1, DOUBLE = 2, DECIMAL = 3, STRING = 4, BYTES = 5, ROWPOINTER = 6;

    private byte tag;
    private Object value;

    private FieldValue(byte tag, Object value) {
        this.tag = tag;
        this.value = value;
    }

    /**
     * The field of a value read from HSQLDB; values without a kind of their own keep their text.
     */
    public static FieldValue of(Object value) throws SQLException {
        if (value == null) {
            return new FieldValue(NULL, null);
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return new FieldValue(LONG, new Long(((Number) value).longValue()));
        }
        if (value instanceof Double || value instanceof Float) {
            return new FieldValue(DOUBLE, new Double(((Number) value).doubleValue()));
        }
        if (value instanceof Number) {
            return new FieldValue(DECIMAL, new BigDecimal(value.toString()));
        }
        if (value instanceof byte[]) {
            return new FieldValue(BYTES, value);
        }
        if (value instanceof Blob) {
            return new FieldValue(BYTES, ((Blob) value).getBytes(1, (int) ((Blob) value).length()));
        }
        if (value instanceof Clob) {
            return new FieldValue(STRING, ((Clob) value).getSubString(1, (int) ((Clob) value).length()));
        }
        return new FieldValue(STRING, value.toString());
    }

    public static FieldValue rowPointer(int pageId, int slot) {
        return new FieldValue(ROWPOINTER, new int[] {pageId, slot});
    }

    public String getString() {
        return (tag == STRING) ? (String) value : getDisplayString();
    }

    public String getDisplayString() {
        switch (tag) {
            case NULL:
                return "NULL";
            case BYTES:
                StringBuffer hex = new StringBuffer();
                byte[] bytes = (byte[]) value;
                for (int i = 0; i < bytes.length; i++) {
                    hex.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1));
                }
                return hex.toString();
            case ROWPOINTER:
                return ((int[]) value)[0] + ":" + ((int[]) value)[1];
            default:
                return value.toString();
        }
    }

    /**
     * The row pointer's page id and slot.
     */
    public int[] getRowPointer() {
        return (int[]) value;
    }

    /**
     * NULL first, numbers by value, text and bytes in order of their characters and bytes.
     */
    public int compareTo(FieldValue other) {
        if (tag == NULL || other.tag == NULL) {
            return (tag == NULL ? 0 : 1) - (other.tag == NULL ? 0 : 1);
        }
        if (tag <= DECIMAL && other.tag <= DECIMAL) {
            if (tag == LONG && other.tag == LONG) {
                return ((Long) value).compareTo((Long) other.value);
            }
            return new BigDecimal(value.toString()).compareTo(new BigDecimal(other.value.toString()));
        }
        if (tag != other.tag) {
            return tag - other.tag;
        }
        if (tag == STRING) {
            return ((String) value).compareTo((String) other.value);
        }
        int[] a = (tag == ROWPOINTER) ? (int[]) value : unsigned((byte[]) value);
        int[] b = (tag == ROWPOINTER) ? (int[]) other.value : unsigned((byte[]) other.value);
        for (int i = 0; i < a.length && i < b.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return a.length - b.length;
    }

    private static int[] unsigned(byte[] bytes) {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            values[i] = bytes[i] & 0xFF;
        }
        return values;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeByte(tag);
        switch (tag) {
            case LONG:
                out.writeLong(((Long) value).longValue());
                break;
            case DOUBLE:
                out.writeDouble(((Double) value).doubleValue());
                break;
            case DECIMAL:
            case STRING:
                byte[] text = value.toString().getBytes("UTF-8");
                out.writeInt(text.length);
                out.write(text);
                break;
            case BYTES:
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
                break;
            case ROWPOINTER:
                out.writeInt(((int[]) value)[0]);
                out.writeInt(((int[]) value)[1]);
                break;
        }
    }

    public static FieldValue read(ByteBuffer in) {
        byte tag = in.get();
        switch (tag) {
            case LONG:
                return new FieldValue(tag, new Long(in.getLong()));
            case DOUBLE:
                return new FieldValue(tag, new Double(in.getDouble()));
            case DECIMAL:
            case STRING:
            case BYTES:
                byte[] bytes = new byte[in.getInt()];
                in.get(bytes);
                if (tag == BYTES) {
                    return new FieldValue(tag, bytes);
                }
                String text = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
                return new FieldValue(tag, (tag == DECIMAL) ? (Object) new BigDecimal(text) : text);
            case ROWPOINTER:
                return new FieldValue(tag, new int[] {in.getInt(), in.getInt()});
            default:
                return new FieldValue(NULL, null);
        }
    }

    public String toString() {
        return getDisplayString();
    }
}
