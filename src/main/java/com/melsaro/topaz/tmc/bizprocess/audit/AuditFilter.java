/*
 * Serializable holder of optional filters for audit queries, where a null field means that
 * criterion is not applied. The constructor clears every field and then routes each argument
 * through its setter. Extra equality filters on named columns are collected in a map that is
 * created on the first addContextFilter call.
 */
package com.melsaro.topaz.tmc.bizprocess.audit;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class AuditFilter implements Serializable
{
	private String sTextFilter;
	private Integer iUserFilter;
	private Integer iCustomerFilter;
	private Date dFromDateFilter;
	private Date dToDateFilter;
	private HashMap m_contextFilter;

	public AuditFilter(Integer customer, Integer user, String sTextFilter, Date dFromDateFilter, Date dToDateFilter)
	{
		this.sTextFilter = null;
		this.iUserFilter = null;
		this.iCustomerFilter = null;
		this.dFromDateFilter = null;
		this.dToDateFilter = null;
		this.m_contextFilter = null;
		setTextFilter(sTextFilter);
		setUserFilter(user);
		setCustomerFilter(customer);
		setFromDateFilter(dFromDateFilter);
		setToDateFilter(dToDateFilter);
	}

	/**
	 * A second call with the same column name replaces the earlier value, and a null value is
	 * stored but later skipped by getAuditItems.
	 */
	public void addContextFilter(String colName, Integer val)
	{
		if (m_contextFilter == null)
			m_contextFilter = new HashMap();
		m_contextFilter.put(colName, val);
	}

	public HashMap getContextFilter()
	{
		// Stays null until addContextFilter is called.
		return m_contextFilter;
	}

	public void setTextFilter(String s)
	{
		sTextFilter = s;
	}

	public String getTextFilter()
	{
		return sTextFilter;
	}

	public Integer getUserFilter()
	{
		return iUserFilter;
	}

	public void setUserFilter(Integer i)
	{
		iUserFilter = i;
	}

	public Integer getCustomerFilter()
	{
		return iCustomerFilter;
	}

	public void setCustomerFilter(Integer c)
	{
		iCustomerFilter = c;
	}

	public Date getFromDateFilter()
	{
		return dFromDateFilter;
	}

	public void setFromDateFilter(Date d)
	{
		dFromDateFilter = d;
	}

	public Date getToDateFilter()
	{
		return dToDateFilter;
	}

	public void setToDateFilter(Date d)
	{
		dToDateFilter = d;
	}
}
