/*
 * Checks that XMLUtil.insertDTD prepends an XML declaration and a DOCTYPE for the given root and
 * DTD to a bare element.
 */
package com.melsaro.topaz.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XMLUtilTest {

    @Test
    public void insertDTDKeepsTheRootOfXmlWithoutDeclaration() {
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE r SYSTEM \"r.dtd\"><r/>",
                XMLUtil.insertDTD("<r/>", "r", "r.dtd"));
    }
}
