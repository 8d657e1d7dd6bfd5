package com.portal.bas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.portal.pcm.fields.FldFirstName;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldPhones;

import java.util.Iterator;

import org.junit.Test;

/** The field description language of the model access (job L2). */
public class PFieldSpecFactoryTest {

    @Test
    public void readsElementIdsAnyAndAll() throws Exception {
        PDataFieldSpecification spec = PFieldSpecFactory.createDataSpec("FldNameinfo[any].FldPhones[all].FldPhone");
        PDataFieldSpecification.SpecIterator it = spec.getLevelIterator();
        assertEquals(FldNameinfo.getInst(), it.next());
        assertEquals(-1, it.getElement());
        assertEquals(FldPhones.getInst(), it.next());
        assertEquals(-2, it.getElement());
        assertFalse(it.hasNext());
        assertEquals("FldPhone", spec.getFieldSpecOfArray().toString());
        assertTrue(spec.isArray());
        assertEquals("FldNameinfo[ANY].FldPhones[3].FldPhone", spec.getSpecForElement(3).toString());

        PDataFieldSpecification one = PFieldSpecFactory.createDataSpec("FldNameinfo[1].FldFirstName");
        it = one.getLevelIterator();
        it.next();
        assertEquals(1, it.getElement());
        assertEquals(FldFirstName.getInst(), one.getLastField());
        assertFalse(one.isSimple());
    }

    @Test
    public void readsCompoundDescriptions() throws Exception {
        PFieldSpecification spec = PFieldSpecFactory.createSpec("FldAccountNo, FldNameinfo[1].FldLastName");
        assertTrue(spec instanceof PCompoundFieldSpec);
        Iterator specs = ((PCompoundFieldSpec) spec).getSpecs();
        assertEquals("FldAccountNo", specs.next().toString());
        assertEquals("FldNameinfo[1].FldLastName", specs.next().toString());
        assertFalse(specs.hasNext());
    }

    @Test
    public void refusesBadDescriptions() {
        for (String bad : new String[] {"FldNoSuchField", "FldNameinfo[all].FldPhones[all].FldPhone", "FldAccountNo,FldPoid", "FldNameinfo[first].FldLastName"}) {
            try {
                PFieldSpecFactory.createDataSpec(bad);
                fail(bad + " must be refused");
            } catch (PBadFieldDescriptionException e) {
                // expected
            }
        }
    }
}
