// Stand-in for the outside library's data dictionary field (see README, "stubs"): a field of a
// class, with its type index (9 array, 10 substructure) and parts.
package com.portal.pfc.infranet.datadict;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldField;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldName;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DDClassField {

    private final FList mFList;

    DDClassField(FList flist) {
        mFList = flist;
    }

    static List<DDClassField> fieldsOf(SparseArray fields) {
        List<DDClassField> out = new ArrayList<>();
        for (Enumeration e = fields == null ? null : fields.getValueEnumerator(); e != null && e.hasMoreElements(); ) {
            out.add(new DDClassField((FList) e.nextElement()));
        }
        return out;
    }

    /** The field's name, e.g. FldFirstName. */
    public String getName() {
        return (String) mFList.getField(FldName.getInst());
    }

    /** 9 for an array, 10 for a substructure, else the field's own type. */
    public int getTypeIndex() {
        Field f = Field.fromName(getName());
        return f != null ? f.getTypeID() : mFList.getField(FldField.getInst()) != null ? 10 : 5;
    }

    /** The name of the field's Java class: PinFldFirstName, or the name of a custom field. */
    public String getJavaClassName() {
        return customField() ? getName() : "Pin" + getName();
    }

    public boolean customField() {
        return Integer.valueOf(1).equals(mFList.getField(FldFlags.getInst()));
    }

    /** The parts of an array or substructure. */
    public List<DDClassField> getFields() throws EBufException {
        return fieldsOf(mFList.get(FldField.getInst()));
    }

    @Override
    public String toString() {
        return getName();
    }
}
