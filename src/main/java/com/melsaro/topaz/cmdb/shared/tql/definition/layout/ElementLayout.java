/*
 * Defines the layout of one pattern element: a set of property keys inherited from ObjectLayout,
 * plus property qualifier names. It has operations to merge layouts, test properties against them,
 * validate them against a class model and resolve the layout that applies to a given class.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.layout.ObjectLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface ElementLayout extends ObjectLayout, CmdbBeanData {

	public void append(ElementSimpleLayout elementLayout);

	public boolean isOneOfPropertiesIn(String type, ReadOnlyIterator properties, CmdbClassModel classModel);

	public void addLayout(ElementLayout secondLayout) throws TqlException;

	public void validate(CmdbClassModel classModel, ElementClassCondition classCondition) throws TqlValidationException;

	public boolean hasQulifiesrs();

    public boolean hasQualifier(String qualifierName) ;
    
    public ReadOnlyIterator getQulifierNamesIterator();
    
    public ElementSimpleLayout getTypeLayout(String type);
    
    /**
     * Given a class model, the implementations can gather layouts inherited from superclasses,
     * while the one-argument form looks only at the exact type.
     */
    public ElementSimpleLayout getTypeLayout(String type, CmdbClassModel cmdbClassModel);

	public boolean hasLayout(String type);

}
