/*
 * Shared base for helpers that change model data. At construction it fixes a ModelUpdateManager
 * and a CalculateAttribute built from that manager, and both are readable only by subclasses. It
 * also gives subclasses one way to compare two property values.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.server.common.calculateattribute.CalculateAttribute;
import com.melsaro.topaz.cmdb.server.common.calculateattribute.impl.CalculateAttributeFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.PropertyComparisonUtil;

public abstract class AbstractModelDataUpdateManager
{
	/**
	 * Set only by the constructor, because the setter is private and no other code in this class
	 * calls it.
	 */
	private ModelUpdateManager _modelUpdateManager;
	private CalculateAttribute _calculateAttribute;

	public AbstractModelDataUpdateManager(ModelUpdateManager modelUpdateManager)
	{
		setModelUpdateManager(modelUpdateManager);

		// The factory receives the constructor argument itself rather than the field, so the
		// attribute calculator is tied to the same manager this object keeps.
		CalculateAttribute calculateAttribute = CalculateAttributeFactory.createCalculatedAttribute(modelUpdateManager);
		setCalculateAttribute(calculateAttribute);
	}

	/**
	 * Delegates the comparison entirely to PropertyComparisonUtil.hasTheSameValue, so subclasses
	 * share one definition of equal values.
	 */
	protected boolean arePropertyValuesSame(CmdbProperty prop1, CmdbProperty prop2)
	{
		return PropertyComparisonUtil.hasTheSameValue(prop1, prop2);
	}

	protected ModelUpdateManager getModelUpdateManager()
	{
		return _modelUpdateManager;
	}

	private void setModelUpdateManager(ModelUpdateManager modelUpdateManager)
	{
		_modelUpdateManager = modelUpdateManager;
	}

	protected CalculateAttribute getCalculateAttribute()
	{
		return _calculateAttribute;
	}

	private void setCalculateAttribute(CalculateAttribute calculateAttribute)
	{
		_calculateAttribute = calculateAttribute;
	}
}
