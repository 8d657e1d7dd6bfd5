// Stand-in for the outside library's array value (see README, "stubs"): elements by element id,
// in id order.
package com.portal.pcm;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

public class SparseArray implements Serializable {

    private final TreeMap<Integer, Object> mElements = new TreeMap<>();

    public void add(int elementID, Object value) {
        mElements.put(elementID, value);
    }

    public void remove(int elementID) {
        mElements.remove(elementID);
    }

    public boolean hasElement(int elementID) {
        return mElements.containsKey(elementID);
    }

    public FList elementAt(int elementID) {
        return (FList) mElements.get(elementID);
    }

    /** The first element, or null for an empty array. */
    public FList getAnyElement() {
        return mElements.isEmpty() ? null : (FList) mElements.firstEntry().getValue();
    }

    public int getSize() {
        return mElements.size();
    }

    public Enumeration getValueEnumerator() {
        return Collections.enumeration(mElements.values());
    }

    public Enumeration elements() {
        return getValueEnumerator();
    }

    public Enumeration getKeyEnumerator() {
        return Collections.enumeration(mElements.keySet());
    }

    SparseArray deepClone() {
        SparseArray copy = new SparseArray();
        for (Map.Entry<Integer, Object> e : mElements.entrySet()) {
            copy.mElements.put(e.getKey(), FList.copyValue(e.getValue()));
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SparseArray && ((SparseArray) o).mElements.equals(mElements);
    }

    @Override
    public int hashCode() {
        return mElements.hashCode();
    }

    @Override
    public String toString() {
        return mElements.toString();
    }

    void dump(StringBuilder sb, String indent) {
        for (Map.Entry<Integer, Object> e : mElements.entrySet()) {
            sb.append(indent).append('[').append(e.getKey()).append(']');
            if (e.getValue() instanceof FList) {
                sb.append(Log.NEWLINE);
                ((FList) e.getValue()).dump(sb, indent + "    ");
            } else {
                sb.append(' ').append(e.getValue()).append(Log.NEWLINE);
            }
        }
    }
}
