/*
 * Registers a MeasurementConfigFilePathPropertyHandler in a PropertyHandlerDispatcher under a type
 * name, dispatches a definition built from SAX attributes, and inspects the property appended to
 * the caller's vector. The dispatcher's folder name flows into the property's default config file
 * path. A second test checks that a type with no handler is refused.
 */
package com.melsaro.sitescope.ems.core.facades.xml.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.sitescope.ems.core.facades.EmsConfigFileProperty;
import com.melsaro.sitescope.ems.core.facades.EmsMeasurementConfigFileProperty;

import java.util.Vector;

import jgl.HashMap;

import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

public class MeasurementConfigFilePathPropertyHandlerTest {

    @Test
    public void theDispatchedDefinitionBecomesAMeasurementFilePropertyOfTheMonitorFolder() {
        // The folder does not have to exist; its name is used only to derive the default file name
        // checked at the end.
        PropertyHandlerDispatcher dispatcher = new PropertyHandlerDispatcher("NoSuchEmsFolder");
        dispatcher.addHandler("measurementConfigFile", new MeasurementConfigFilePathPropertyHandler(dispatcher));
        AttributesImpl attributes = new AttributesImpl();
        // The label and editable flag come from these attributes and are expected to reappear on
        // the created property.
        attributes.addAttribute("", PropertyHandler.LABEL, PropertyHandler.LABEL, "CDATA", "Metrics file");
        attributes.addAttribute("", PropertyHandler.IS_EDITABLE, PropertyHandler.IS_EDITABLE, "CDATA", "true");
        Vector properties = new Vector();

        dispatcher.handleProperty("measurementConfigFile", attributes, properties);

        assertEquals(1, properties.size());
        EmsMeasurementConfigFileProperty property = (EmsMeasurementConfigFileProperty) properties.get(0);
        assertEquals(EmsConfigFileProperty.PROPERTY_NAME, property.getName());
        assertEquals("Metrics file", property.getLabel());
        assertTrue(property.isEditable());

        // with no value set, the property resolves to the default file of the dispatcher's folder
        HashMap errors = new HashMap();
        // With a null value, the error recorded under the property in errors must mention the
        // folder's metrics.config path, which shows the default was used.
        property.verifyConfigFile(null, "", errors);
        String expected = EmsConfigFileProperty.createConfigFileName("NoSuchEmsFolder", "metrics.config");
        assertTrue(String.valueOf(errors.get(property)).contains(expected));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aTypeWithoutHandlerIsRefused() {
        // No handler was added for this type, so dispatching it must throw
        // IllegalArgumentException.
        new PropertyHandlerDispatcher("folder").handleProperty("unknown", new AttributesImpl(), new Vector());
    }
}
