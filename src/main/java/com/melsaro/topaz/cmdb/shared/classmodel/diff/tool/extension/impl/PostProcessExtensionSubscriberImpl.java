/*
 * Reacts to class model diff callbacks by scheduling follow-up work that the diff itself does not
 * carry out. When qualifiers are added to an attribute or to an attribute override, each added
 * qualifier whose name equals the calculated-attribute qualifier definition's name causes a
 * recalculate-attribute operation. That operation is built for the class and the attribute name
 * and handed to the OperationExecutor through its asynchronous entry point. Every other callback
 * has an empty body, so adding, removing or renaming classes, methods, type definitions or
 * qualifiers triggers nothing here. The executor is checked for null once, in the constructor, and
 * then used by every later call.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.extension.impl;

import com.melsaro.topaz.cmdb.server.model.operation.update.AbstractModelUpdateRecalculateAttribute;
import com.melsaro.topaz.cmdb.server.model.operation.update.ModelUpdateRecalculateAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.impl.AbstractClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A <code>ClassModelDiffSubscriber</code> that executes operations to fix up changes that don't by themselves keep the model consistent.
 * i.e. Adding a calculated attribute qualifier asynchronously executes an operation that recalculates the attribute.
 */
class PostProcessExtensionSubscriberImpl extends AbstractClassModelDiffSubscriber
{
	/**
	 * Set only through the private setOperationExecutor, which only the constructor calls, so
	 * after construction it is non-null for the object's whole life.
	 */
	private OperationExecutor _operationExecutor;

	/**
	 * Creates a new instance of <code>PostProcessExtensionSubscriberImpl</code> which operationExecutor is used to execute any operations that
	 * fix up methods that add qualifiers to the class model.
	 * 
	 * @param operationExecutor
	 *            the <code>OperationExecutor</code> used to execute operations that fix up properties that need it. For example
	 *            a calculated attribute qualifier added to a class needs the attribute to be recalculated. Must be non-null.
	 */
	PostProcessExtensionSubscriberImpl(OperationExecutor operationExecutor)
	{
		// Going through the setter makes a null executor fail construction with
		// IllegalArgumentException instead of failing later inside a diff callback.
		setOperationExecutor(operationExecutor);
	}

	/**
	 * Shared body for plain attributes and overrides. It needs only the attribute name, so it
	 * takes the CmdbAttributeOverride type that both callers can pass. Only the qualifiers being
	 * added are examined, not those already on the attribute.
	 */
	private void updateAttributeAddQualifiersShared(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttribute,
	        CmdbAttributeQualifiers cmdbAttributeQualifiers)
	{
		// An empty qualifier set schedules nothing. The raw ReadOnlyIterator yields Object, hence
		// the cast below; an element that is not a CmdbAttributeQualifier would throw
		// ClassCastException.
		for (ReadOnlyIterator iter = cmdbAttributeQualifiers.getIterator(); iter.hasNext();)
		{
			CmdbAttributeQualifier attributeQualifier = (CmdbAttributeQualifier) iter.next();

			// Matching is by qualifier name against the definition's name. Example: adding
			// qualifiers {A, calculated} to attribute "size" creates exactly one recalculation for
			// (cmdbClass, "size"); two added entries with the calculated name would create two.
			if (CmdbAttributeQualifierDefs.CALCULATED_ATTRIBUTE.getName().equals(attributeQualifier.getName()))
			{
				// The operation receives only the class and the attribute name; the qualifier
				// object and its data items are not passed on.
				AbstractModelUpdateRecalculateAttribute recalculateAttribute = ModelUpdateRecalculateAttributeFactory
				        .createModelUpdateRecalculateAttributeOperation(cmdbClass, cmdbAttribute.getName());
				// Nothing is returned or checked here, so the outcome of the recalculation is left
				// entirely to the executor.
				getOperationExecutor().executeAsynchronousOperation(recalculateAttribute);
			}
		}
	}

	/**
	 * oldAttribute is ignored. Passing cmdbAttribute where a CmdbAttributeOverride is expected
	 * compiles only because CmdbAttribute is a subtype of it.
	 */
	public void updateAttributeAddQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute,
	        CmdbAttributeQualifiers cmdbAttributeQualifiers)
	{
		updateAttributeAddQualifiersShared(cmdbClass, cmdbAttribute, cmdbAttributeQualifiers);
	}
	
	public void updateAttributeOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,
	        CmdbAttributeQualifiers cmdbAttributeQualifiers)
	{
		// Overrides get the same treatment as full attributes, keyed by the override's name within
		// cmdbClass.
		updateAttributeAddQualifiersShared(cmdbClass, cmdbAttributeOverride, cmdbAttributeQualifiers);
	}

	/**
	 * Adding a class schedules no recalculation, even if its attributes already carry the
	 * calculated qualifier; in this subscriber only qualifier additions to attributes and
	 * overrides do.
	 */
	public void addClass(CmdbClass cmdbClass)
	{
		//No-op.
	}

	public void addAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		//No-op.
	}

	public void addAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
	{
		//No-op.
	}

	public void addMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		//No-op.
	}

	public void addValidLink(CmdbValidLink cmdbValidLink)
	{
		//No-op.
	}

	public void addClassQualifierDef(CmdbClassQualifierDef classQualifier)
	{
		//No-op.
	}

	public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier)
	{
		//No-op.
	}

	public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier)
	{
		//No-op.
	}

	public void addTypeDef(CmdbTypeDef typeDef)
	{
		//No-op.
	}

	/**
	 * Removing a class schedules nothing, so any recalculation already handed to the executor for
	 * it is not withdrawn here.
	 */
	public void removeClass(CmdbClass cmdbClass)
	{
		//No-op.
	}

	public void removeAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		//No-op.
	}

	public void removeAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
	{
		//No-op.
	}

	public void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		//No-op.
	}

	public void removeValidLink(CmdbValidLink cmdbValidLink)
	{
		//No-op.
	}

	public void removeTypeDef(CmdbTypeDef typeDef)
	{
		//No-op.
	}

	public void updateClassDisplayName(CmdbClass cmdbClass)
	{
		//No-op.
	}

	public void updateClassDescription(CmdbClass cmdbClass)
	{
		//No-op.
	}

	public void updateAttributeDisplayName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		//No-op.
	}
	
	public void updateAttributeDescription(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		//No-op.
	}
	
	public void updateAttributeDefaultValue(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		//No-op.
	}
	
	public void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride)
	{
		//No-op.
	}
	
	public void updateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		//No-op.
	}

	public void updateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		//No-op.
	}

	public void updateMethodDescription(CmdbClass cmdbClass, CmdbMethod cmdbMethod)
	{
		//No-op.
	}

	public void updateClassAddQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers)
	{
		//No-op.
	}

	public void updateClassRemoveQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers)
	{
		//No-op.
	}

	/**
	 * Removing the calculated qualifier from an attribute does not schedule any operation.
	 */
	public void updateAttributeRemoveQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttribute oldAttribute,
	        CmdbAttributeQualifiers cmdbAttributeQualifiers)
	{
		//No-op.
	}
	
	public void updateAttributeOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride,
	        CmdbAttributeQualifiers cmdbAttributeQualifiers)
	{
		//No-op.
	}

	public void updateMethodAddQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers)
	{
		//No-op.
	}

	public void updateMethodRemoveQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers)
	{
		//No-op.
	}

	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbClassQualifier cmdbClassQualifier)
	{
		//No-op.
	}

	/**
	 * Changes to the data items of an attribute qualifier, including the calculated one, do not
	 * trigger a recalculation.
	 */
	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttributeQualifier cmdbAttributeQualifiery)
	{
		//No-op.
	}

	public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifier cmdbMethodQualifier)
	{
		//No-op.
	}

	public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry)
	{
		//No-op.
	}

	public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry)
	{
		//No-op.
	}

	public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry)
	{
		//No-op.
	}

	public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry)
	{
		//No-op.
	}

	public void updateClassName(CmdbClass cmdbClass)
	{
		//No-op.
	}

	public void updateClassType(CmdbClass cmdbClass)
	{
		//No-op.
	}

	/**
	 * Renaming an attribute does not schedule a recalculation under either the old or the new
	 * name.
	 */
	public void updateAttributeName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		//No-op.
	}

	public void updateAttributeType(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute)
	{
		//No-op.
	}

	/**
	 * Messages passed here are dropped without being logged or acted on.
	 */
	public void notDefinedDiff(String message)
	{
		//No-op.
	}

	/**
	 * Read only by updateAttributeAddQualifiersShared; the value does not change after
	 * construction.
	 */
	private OperationExecutor getOperationExecutor()
	{
		return _operationExecutor;
	}

	private void setOperationExecutor(OperationExecutor operationExecutor)
	{
		// Rejecting null here is what lets updateAttributeAddQualifiersShared call the executor
		// without a null check.
		if(operationExecutor == null)
		{
			throw new IllegalArgumentException("operationExecutor was null.");
		}
		
		_operationExecutor = operationExecutor;
	}
}
