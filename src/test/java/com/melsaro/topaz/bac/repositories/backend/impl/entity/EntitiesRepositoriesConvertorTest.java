/*
 * Checks that the entities convertor reads entity XML, both for an entity with only context menus
 * and for XML produced from a customer built in code. The Xerces parser is set up once for the
 * class, and each test converts one XML string and inspects the entity stored under the id host.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.entity;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.bac.repositories.shared.entities.entity.EntityAttribute;
import com.melsaro.topaz.bac.repositories.shared.entities.entity.EntityClass;

import org.junit.BeforeClass;
import org.junit.Test;

public class EntitiesRepositoriesConvertorTest {

    /** The convertor sets Apache parser attributes, so it runs on the Xerces parser. */
    @BeforeClass
    public static void useTheApacheParser() {
        // A system property holds for the whole JVM, so later tests in the same run also get this
        // parser.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
    }

    @Test
    public void anEntityWithoutChildrenIsRead() {
        // The entity has no attributes or other children besides one context menu, so reading must
        // not depend on them.
        EntitiesCustomer customer = (EntitiesCustomer) new EntitiesRepositoriesConvertor().convertXMLtoCustomer(
                "<Entities><Entity id=\"host\" DisplayName=\"Host\"><applicableContextMenus>"
                + "<contextMenu id=\"HostMenu\"/></applicableContextMenus></Entity></Entities>");

        EntityClass entity = (EntityClass) customer.getElement("host");
        assertEquals("Host", entity.getDisplayName());
        assertEquals("HostMenu", entity.getApplicableContextMenus().iterator().next());
    }

    @Test
    public void theTextOfAnEntityIsReadBackWithItsAttribute() {
        EntityAttribute attribute = new EntityAttribute();
        attribute.setKey("name");
        attribute.setDefVal("");
        attribute.setType("String");
        EntityClass entity = new EntityClass();
        entity.setId("host");
        entity.addAttribute(attribute);
        EntitiesCustomer customer = new EntitiesCustomer();
        customer.addEntity(entity);

        // The customer's toString output is fed back as XML, so writing and reading must agree.
        EntitiesCustomer read = (EntitiesCustomer) new EntitiesRepositoriesConvertor().convertXMLtoCustomer(customer.toString());

        // The entity read back must have exactly one attribute, the one with key name.
        assertEquals("[name]", ((EntityClass) read.getElement("host")).getAttributeList().toString());
    }
}
