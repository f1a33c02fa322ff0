/*
 * Puts a boolean-list property into a memento, marshals it to XML text with JiBX, unmarshals that
 * text into a new memento, and checks that the property read back equals the original.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbBooleanPropertyValues;

import java.io.StringReader;
import java.io.StringWriter;

import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A property comes back whole from the XML form its memento writes.
 */
public class CmdbPropertyMementoTest {

    @Test
    public void booleanListComesBackWithAllItsValues() throws Exception {
        // Three values with TRUE repeated, so a list that dropped duplicates or lost an item would
        // no longer be equal.
        CmdbBooleanPropertyValues values = CmdbPropertyValuesFactory.createCmdbBooleanPropertyValues();
        values.add(Boolean.TRUE);
        values.add(Boolean.FALSE);
        values.add(Boolean.TRUE);
        CmdbProperty property = CmdbPropertyFactory.createProperty("flags", values);

        // JiBX finds the binding factory for the memento class; without compiled binding data for
        // that class, getFactory throws JiBXException.
        IBindingFactory factory = BindingDirectory.getFactory(CmdbPropertyMemento.class);
        StringWriter xml = new StringWriter();
        IMarshallingContext marshalling = factory.createMarshallingContext();
        marshalling.setOutput(xml);
        new CmdbPropertyMemento(property).marshal(marshalling);
        // Flushing is needed before reading the StringWriter; otherwise buffered XML could be
        // missing from the text.
        marshalling.getXmlWriter().flush();
        // unmarshalDocument with a null encoding reads the root element back as a new memento.
        CmdbPropertyMemento loaded = (CmdbPropertyMemento) factory.createUnmarshallingContext()
                .unmarshalDocument(new StringReader(xml.toString()), null);

        assertEquals(property, loaded.getProperty());
    }
}
