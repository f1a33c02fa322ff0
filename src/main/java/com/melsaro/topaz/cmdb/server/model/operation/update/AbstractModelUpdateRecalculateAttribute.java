package com.melsaro.topaz.cmdb.server.model.operation.update;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;

/**
 * A base class for recalculate attribute operation
 */
public abstract class AbstractModelUpdateRecalculateAttribute extends AbstractExternalModelUpdate
{
	/**
	 * Neither name is validated here, so null or empty values are passed on to the subclasses
	 * unchanged.
	 */
	private String _className;
	private String _attributeName;

	/**
	 * AbstractModelUpdateRecalculateAttribute constructor.
	 * @param className is the class name for example "node"
	 * @param attributeName is the attribute name which needs to be recalculated
	 */
	public AbstractModelUpdateRecalculateAttribute(String className, String attributeName)
	{
		// Both values are set once in the constructor and have no public setter, so they never
		// change afterwards.
		setClassName(className);
		setAttributeName(attributeName);
	} // AbstractModelUpdateRecalculateAttribute

	/**
	 * validate not needed action
	 */
	public void updateValidation()
	{
		//not needed
	} // updateValidation

	/**
	 * update topology not needed action
	 */
	public void updateTopology(SubsystemManager subsystemManager)
	{
		//not needed
	} // updateTopology

	/**
	 * get the execution queue name
	 *@return the execution queue name
	 */
	public String getExecutionTaskQueueName()
	{
		return "Model Update Task";
	} // getExecutionTaskQueueName

	protected String getClassName()
	{
		return _className;
	} // getClassName

	private void setClassName(String className)
	{
		_className = className;
	} // setClassName

	protected String getAttributeName()
	{
		return _attributeName;
	} // getAttributeName

	private void setAttributeName(String attributeName)
	{
		_attributeName = attributeName;
	} // setAttributeName
} // AbstractModelUpdateRecalculateAttribute
