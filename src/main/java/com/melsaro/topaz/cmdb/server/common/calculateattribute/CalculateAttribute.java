package com.melsaro.topaz.cmdb.server.common.calculateattribute;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.CalculateAttributeStatic;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

/**
 * Calculated attributes of the data of one customer, as the data is updated: which updates need
 * them, the properties they are calculated from, and their values.
 */
public interface CalculateAttribute extends CalculateAttributeStatic {

    /**
     * Adds to the layout the properties the calculated attributes of the class are calculated from.
     */
    void enrichLayoutForClass(String className, ElementSimpleLayout layout);

    /**
     * The layout of the properties one calculated attribute of the class is calculated from.
     */
    ElementSimpleLayout getLayoutForClassAndAttribute(String className, String attributeName);

    /**
     * Whether the update in this element requires its calculated attributes to be calculated.
     */
    boolean isCalculateRequired(CmdbData data);

    /**
     * The calculated attribute values of one updated element, as properties.
     */
    CmdbProperties calculateAttributesOnUpdate(CmdbData data);

    /**
     * The same calculation for many elements at once, objects here and links below.
     */
    CmdbObjects calculateAttributesOnUpdate(CmdbObjects objects);

    CmdbLinks calculateAttributesOnUpdate(CmdbLinks links);

    /**
     * The value of one given calculated attribute only, as properties.
     */
    CmdbProperties calculateAttributeOnUpdate(CmdbData data, CmdbAttribute attribute);
}
