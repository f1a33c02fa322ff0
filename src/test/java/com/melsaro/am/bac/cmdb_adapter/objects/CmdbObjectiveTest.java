package com.melsaro.am.bac.cmdb_adapter.objects;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

import org.junit.Test;

/** Objectives read from the CMDB, as CmdbModifyableObjective wraps them. */
public class CmdbObjectiveTest {

    /** Equal by their object ID, two objectives of different customers hash alike. */
    @Test
    public void objectivesWithTheSameIdHashAlike() {
        CmdbObject object = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID("objective"), "objective");
        CmdbObjective ofOne = new CmdbModifyableObjective(object, new Integer(1), 1);
        CmdbObjective ofTwo = new CmdbModifyableObjective(object, new Integer(1), 2);
        assertEquals(ofOne, ofTwo);
        assertEquals(ofOne.hashCode(), ofTwo.hashCode());
    }
}
