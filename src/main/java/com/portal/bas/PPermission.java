package com.portal.bas;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class encapsulates information about a user's particular permissions.
 */

public class PPermission
        implements Serializable
{

    /**
    * Construct a PPermission without permission tables.
    */

    PPermission() {
    }


    /**
    * Construct a permission with the given hashtables.
    * The opPerms Hashtable should have Integer keys for the opcodes, and either Booleans or Hashtables
    * for the values.  If the values are Booleans, the operation is only
    * callable if the corresponding Boolean is TRUE.  If the value is a Hashtable, it contains
    * restrictions on fields which might be received by the operation.
    * @param fieldPerms Hashtable keyed by Strings representing Portal field names with
    * PRestriction objects for values.
    * @param opPerms Hashtable keyed by Integers representing Portal opcodes with values as described above.
    */
    PPermission(Hashtable fieldPerms, Hashtable opPerms) {
        mFldPerms = fieldPerms;
        mOpPerms = opPerms;
    }


    /**
    * Given a component name, return whether the given component can be instantiated.
    * @param compName name of component
    * @return True if the component can be instantiated
    */

    public boolean isUsable(String compName) {
        //currently all components are usable
        return true;
    }


    /**
    * Return whether the given op is allowed to be sent to the server.
    * @param opcode Portal opcode to check
    * @return True if the operation is allowed to be sent
    */
    public boolean isCallable(int opcode) {
        // Without an op table no opcode is callable.
        if (mOpPerms == null)
            return false; //no op permissions at all

        //if there is an op entry for the passed in op, then check the value. If the entry is a boolean, the
        //value of that boolean is returned.
        Object o = mOpPerms.get(new Integer(opcode));
        // Only a Boolean can deny; a missing entry or a Hashtable of restrictions allows the call.
        if ((o != null) && (o instanceof Boolean))
            return ((Boolean)o).booleanValue();

        //otherwise, return TRUE
        return true;
    }


    /**
    * Return the Hashtable of restrictions stored for the given opcode,
    * or null if there is none.
    * @param opcode Portal opcode in question
    * @return Hashtable encapsulating permissions.
    */
    public Hashtable getRestrictionsFor(int opcode) {
        if (mOpPerms == null)
            return null;

        Object o = mOpPerms.get(new Integer(opcode));
        // A Boolean entry means no field restrictions, so null is returned.
        if ((o == null) || (!(o instanceof Hashtable)))
            return null;

        return (Hashtable)o;
    }


    /**
    * given a list of field names, return an array of PRestrictions. If there are
    * no restrictions on a field, then any entry in the returned array corresponding
    * to that field name will be null.
    * @param fields Array of fields (strings) in question
    * @return Array of PRestrictions, or null if there are no field permissions
    */
    public PRestriction[] getRestrictionsFor(String[] fields) {
        if (mFldPerms == null) return null;

        // The result is parallel to fields and the same length; fields must be non-null here.
        PRestriction[] ret = new PRestriction[fields.length];
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == null) continue;
            Object v = mFldPerms.get(fields[i]);
            // Non-PRestriction values throw ClassCastException.
            if (v != null) ret[i] = (PRestriction)v;
        }

        return ret;
    }

    private Hashtable mFldPerms; // for mo fields, the value is a PRestriction
    private Hashtable mOpPerms; // for Integer opcodes, value is a boolean or a Hashtable of restrictions
}
