package com.portal.bas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.portal.pcm.Poid;

import org.junit.Test;

/** Job L2: objects are read through the model cache, and values collected on a handle reach it. */
public class PCachedContextTest {

    @Test
    public void readsThroughTheCacheAndAppliesCollectedValues() throws Exception {
        PCachedContext ctx = new PCachedContext();
        ctx.connect();
        PModelHandle ann = ctx.createModelFrom(Poid.valueOf("1 /account 101"));

        assertEquals("Ann", ctx.getModelField(ann, PFieldSpecFactory.createDataSpec("FldNameinfo[any].FldFirstName")));
        assertEquals("617-555-0199", ctx.getModelField(ann, PFieldSpecFactory.createDataSpec("FldNameinfo[1].FldPhones[2].FldPhone")));
        assertNull(ctx.getModelField(ann, PFieldSpecFactory.createDataSpec("FldNameinfo[7].FldFirstName")));

        PCollectingModelHandle edit = new PCollectingModelHandle(ann);
        edit.setValue("FldNameinfo[1].FldLastName", "Smithers");
        ctx.lookupModel(edit);
        assertEquals("Smithers", ctx.getModelField(ann, PFieldSpecFactory.createDataSpec("FldNameinfo[1].FldLastName")));
        assertNull(edit.getEntrySet());

        PCollectingModelHandle fresh = (PCollectingModelHandle) ctx.createModelFrom(Poid.valueOf("1 /account -1"));
        fresh.setValue("FldAccountNo", "42");     // a new object's values come back in its list
        assertEquals("42", ctx.getModelField((com.portal.pcm.FList) ctx.lookupModel(fresh), PFieldSpecFactory.createDataSpec("FldAccountNo")));

        // a second context over the same cache sees the change
        PCachedContext copy = new PCachedContext(ctx);
        assertEquals("Smithers", copy.getModelField(ann, PFieldSpecFactory.createDataSpec("FldNameinfo[1].FldLastName")));
    }

    @Test
    public void setsFieldsOnANewModel() throws Exception {
        PCachedContext ctx = new PCachedContext();
        ctx.connect();
        PModelHandle model = ctx.createModelFrom(new com.portal.pcm.FList(), "/account");
        ctx.setField(model, PFieldSpecFactory.createDataSpec("FldNameinfo[2].FldCity"), "Oslo");
        ctx.setField(model, PFieldSpecFactory.createDataSpec("FldAccountNo"), Integer.valueOf(42));
        assertEquals("Oslo", ctx.getModelField(model, PFieldSpecFactory.createDataSpec("FldNameinfo[2].FldCity")));
        assertEquals("42", ctx.getModelField(model, PFieldSpecFactory.createDataSpec("FldAccountNo")));

        // a whole array, as a last level and as the only one
        com.portal.pcm.FList phone = new com.portal.pcm.FList();
        phone.setField(com.portal.pcm.fields.FldPhone.getInst(), "555-0100");
        com.portal.pcm.SparseArray phones = new com.portal.pcm.SparseArray();
        phones.add(3, phone);
        ctx.setField(model, PFieldSpecFactory.createDataSpec("FldNameinfo[2].FldPhones"), phones);
        assertEquals("555-0100", ctx.getModelField(model, PFieldSpecFactory.createDataSpec("FldNameinfo[2].FldPhones[3].FldPhone")));
        ctx.setField(model, PFieldSpecFactory.createDataSpec("FldPhones"), phones);
        assertEquals("555-0100", ctx.getModelField(model, PFieldSpecFactory.createDataSpec("FldPhones[3].FldPhone")));
    }
}
