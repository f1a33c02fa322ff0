/*
 * Adds one attribute to a fast attribute container, then updates by a name it does not hold. The
 * update must fail and leave both the list size and the lookup by name unchanged.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The name index of a fast container stays in step with its list.
 */
public class BasicContainerFastImplTest {

    @Test
    public void updateByUnknownNameChangesNeitherListNorIndex() {
        CmdbModifiableAttributes attributes = CmdbAttributeFactory.createAttributes();
        attributes.add(CmdbAttributeFactory.createAttribute("name", CmdbSimpleTypes.CmdbString));

        // Updating under the absent name "size" returns false instead of inserting the new
        // attribute.
        assertFalse(attributes.updateByName("size",
                CmdbAttributeFactory.createAttribute("size", CmdbSimpleTypes.CmdbInteger)));
        // The size checks the list and the lookup checks the name index; both must still show only
        // "name".
        assertEquals(1, attributes.getSize());
        assertNull(attributes.getAttributeByName("size"));
    }
}
