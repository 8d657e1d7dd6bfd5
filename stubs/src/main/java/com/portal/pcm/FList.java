// Stand-in for the outside library's field list (see README, "stubs"): the request and reply of
// every server call, fields in the order they were set. A field set without a value asks for it.
package com.portal.pcm;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class FList implements Serializable {

    private final LinkedHashMap<Field, Object> mFields = new LinkedHashMap<>();

    /** The value of a field, or null when it is absent or has no value. */
    @SuppressWarnings("unchecked")
    public <T> T get(Field<T> field) throws EBufException {
        return (T) mFields.get(field);
    }

    public <T> void set(Field<T> field, T value) {
        mFields.put(field, value);
    }

    /** Asks for a field: it is present without a value. */
    public void set(Field field) {
        mFields.put(field, null);
    }

    public Object getField(Field field) {
        return mFields.get(field);
    }

    public void setField(Field field, Object value) {
        mFields.put(field, value);
    }

    public boolean hasField(Field field) {
        return mFields.containsKey(field);
    }

    public void remove(Field field) {
        mFields.remove(field);
    }

    public Enumeration getFields() {
        return Collections.enumeration(mFields.keySet());
    }

    public int getSize() {
        return mFields.size();
    }

    public boolean isEmpty() {
        return mFields.isEmpty();
    }

    /** Sets one element of an array field; element id -1 stands for any (or all) elements. */
    public void setElement(ArrayField field, int elementID, FList element) {
        SparseArray sa = (SparseArray) mFields.get(field);
        if (sa == null) {
            sa = new SparseArray();
            mFields.put(field, sa);
        }
        sa.add(elementID, element);
    }

    /** Asks for one element of an array field. */
    public void setElement(ArrayField field, int elementID) {
        setElement(field, elementID, null);
    }

    /** One element of an array field, or null when absent. */
    public FList getElement(ArrayField field, int elementID) throws EBufException {
        SparseArray sa = (SparseArray) mFields.get(field);
        return sa == null ? null : (FList) sa.elementAt(elementID);
    }

    /** Copies every field of the other list into this one, replacing fields it already has. */
    public void append(FList other) {
        if (other != null) {
            mFields.putAll(other.deepClone().mFields);
        }
    }

    public FList deepClone() {
        FList copy = new FList();
        for (Map.Entry<Field, Object> e : mFields.entrySet()) {
            copy.mFields.put(e.getKey(), copyValue(e.getValue()));
        }
        return copy;
    }

    static Object copyValue(Object v) {
        if (v instanceof FList) {
            return ((FList) v).deepClone();
        } else if (v instanceof SparseArray) {
            return ((SparseArray) v).deepClone();
        } else if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        } else if (v instanceof byte[]) {
            return ((byte[]) v).clone();
        }
        return v;
    }

    public void dump() {
        DefaultLog.log(this, 8, toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FList && ((FList) o).mFields.equals(mFields);
    }

    @Override
    public int hashCode() {
        return mFields.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        dump(sb, "");
        return sb.toString();
    }

    void dump(StringBuilder sb, String indent) {
        for (Map.Entry<Field, Object> e : mFields.entrySet()) {
            Object v = e.getValue();
            sb.append(indent).append(e.getKey());
            if (v instanceof SparseArray) {
                sb.append(Log.NEWLINE);
                ((SparseArray) v).dump(sb, indent + "  ");
            } else if (v instanceof FList) {
                sb.append(Log.NEWLINE);
                ((FList) v).dump(sb, indent + "    ");
            } else {
                sb.append(" = ").append(v).append(Log.NEWLINE);
            }
        }
    }
}
