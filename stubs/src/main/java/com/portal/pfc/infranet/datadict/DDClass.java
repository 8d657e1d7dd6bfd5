// Stand-in for the outside library's data dictionary class (see README, "stubs"): one class of the
// server, made from its /dd/objects object.
package com.portal.pfc.infranet.datadict;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.fields.FldField;
import com.portal.pcm.fields.FldName;

import java.util.List;

public class DDClass {

    private final FList mFList;

    public DDClass(DataDictionary dd, FList flist) {
        mFList = flist;
    }

    public FList getFList() {
        return mFList;
    }

    public String getName() throws EBufException {
        return mFList.get(FldName.getInst());
    }

    /** The fields of the class. */
    public List<DDClassField> getFields() throws EBufException {
        return DDClassField.fieldsOf(mFList.get(FldField.getInst()));
    }

    @Override
    public String toString() {
        return (String) mFList.getField(FldName.getInst());
    }
}
