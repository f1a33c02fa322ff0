/*
 * Checks that addGroupPermissionFilter adds a ProfileFilter to InputData that has none.
 */
package com.melsaro.topaz.site.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class RDLFilterHelperTest {

    /** Input data without a ProfileFilter gets one that blocks the permission with group -1. */
    @Test
    public void groupPermissionFilterIsAddedWhenInputDataHasNoProfileFilter() throws Exception {
        Element inputData = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
            .createElement("InputData");

        // With no existing filter and a null second argument the call returns false, yet it still
        // appends the filter inspected below.
        assertFalse(RDLFilterHelper.addGroupPermissionFilter(inputData, null));

        Element filter = (Element) inputData.getElementsByTagName("ProfileFilter").item(0);
        Element discrete = (Element) filter.getElementsByTagName("DiscreteFilter").item(0);
        // The added DiscreteFilter is on dimension SMGroupAll with the value -1.
        assertEquals("SMGroupAll", discrete.getAttribute("dimension_name"));
        assertEquals("-1", discrete.getTextContent());
    }
}
