package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A string list is read back whole from the text its type writes for it.
 */
public class CmdbStringListTypeTest {

    @Test
    public void valuesWithMarkupCharactersComeBackUnchanged() {
        CmdbStringPropertyValues values = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
        // "&" and "<" are markup characters; the written text must keep them so that valueOf gives
        // back an equal list.
        values.add("R&D");
        values.add("<none>");

        String text = CmdbSimpleTypes.CmdbStringList.stringValue(values);

        assertEquals(values, CmdbSimpleTypes.CmdbStringList.valueOf(text));
    }
}
