package com.melsaro.topaz.cmdb.server.tql.result.instance;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * Extended interface of PatternServerInstance, which allows for object/link
 * adding and removal
 */
public interface PatternServerModifiableInstance extends PatternServerInstance {

    /**
     * Add a model object to the instance with the given element
     *
     * @param element The element to add the object to
     * @param object The ModelObject to add
     */
    public void addObject(PatternElementNumber element, ModelObject object);

    /**
     * Add a model link to the instance with the given element
     *
     * @param element The element to add the link to
     * @param link The ModelLink to add
     */
    public void addLink(PatternElementNumber element, ModelLink link);

    /**
     * Remove a model object from the instance (should be null afterwards)
     *
     * @param element The element that holds the object to remove
     */
    public void removeObject(PatternElementNumber element);

    /**
     * Remove a model link from the instance (should be null afterwards)
     *
     * @param element The element that holds the link to remove
     */
    public void removeLink(PatternElementNumber element);
}
