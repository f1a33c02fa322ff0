/*
 * Holds an alert's core data: object ID, name, enabled flag, recipient IDs and trigger condition.
 * Values come from the full constructor or are read from another BasicAlertBean through its
 * getters. After construction this class lets callers change only the enabled flag and the ID;
 * subclasses add more setters through the protected fields.
 */
package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.BasicAlertBean;
import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class BasicAlertBeanImpl implements BasicAlertBean
{
	protected CmdbObjectID id;
	protected String name;
	protected boolean enabled;
	protected Integer[] recipients;
	protected ConditionBean condition;

	/**
	 * Package-private constructor that leaves the references null and enabled false, for code in
	 * this package to fill in later.
	 */
	BasicAlertBeanImpl()
	{
	}

	public BasicAlertBeanImpl( CmdbObjectID id, String name, boolean enabled, Integer[] recipients, ConditionBean condition )
	{
		this.id = id;
		this.name = name;
		this.enabled = enabled;
		this.recipients = recipients;
		this.condition = condition;
	}

	/**
	 * Takes each value from the source's getters. The recipients array and the condition are
	 * assigned as returned and are not cloned here.
	 */
	public BasicAlertBeanImpl(BasicAlertBean basicAlertBean) {
	  this.id = basicAlertBean.getId();
	  this.name = basicAlertBean.getName();
	  this.enabled = basicAlertBean.isEnabled();
	  this.recipients = basicAlertBean.getRecipients();
	  this.condition = basicAlertBean.getCondition();
	}

	public CmdbObjectID getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public Integer[] getRecipients()
	{
		return recipients;
	}

	public ConditionBean getCondition()
	{
		return condition;
	}

	/**
	 * Enabling and disabling only flip the flag; nothing else in the bean changes.
	 */
	public void enable()
	{
		enabled = true;
	}

	public void disable()
	{
		enabled = false;
	}

	public void setId( CmdbObjectID id )
	{
		this.id = id;
	}

}
