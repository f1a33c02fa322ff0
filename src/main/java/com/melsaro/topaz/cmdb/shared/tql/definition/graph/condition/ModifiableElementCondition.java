/*
 * Element condition whose properties condition can be replaced, or fetched in modifiable form.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

public interface ModifiableElementCondition extends ElementCondition{

    void setElementPropertiesCondition(ModifiableElementPropertiesCondition elementPropertiesCondition);

	ModifiableElementPropertiesCondition getModifiableElementPropertiesCondition();

}
