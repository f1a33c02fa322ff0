package com.melsaro.topaz.tmc.bizprocess.customers;

import java.io.Serializable;

public class CustomerPackageInfo implements Serializable
{
	/**
	 * Both ends of a remote call must have the same value. If it changes, Java serialization
	 * rejects instances from peers built with the old one.
	 */
	static final long serialVersionUID = -1794300920758799796L;

	/**
	 * Ids start at -1 and strings start empty, which marks a value that was never set. The setters
	 * do no checks, so a caller can still store null.
	 */
	private int m_customerId 	= -1;
	private String m_customerName 	= "";
	private int m_packageId 	= -1;
	private String m_packageName 	= "";
	/**
	 * This is held as a String, while CustomersTBP.getServiceLevel returns the level as an integer
	 * response.
	 */
	private String m_customerServiceLevel = "";

	/**
	 * Getter for property m_customerId.
	 * @return Value of property m_customerId.
	 */
	public int getCustomerId() {
		return m_customerId;
	}

	/**
	 * Setter for property m_customerId.
	 * @param m_customerId New value of property m_customerId.
	 */
	public void setCustomerId(int m_customerId) {
		this.m_customerId = m_customerId;
	}

	/**
	 * Getter for property m_customerName.
	 * @return Value of property m_customerName.
	 */
	public String getCustomerName() {
		return m_customerName;
	}

	/**
	 * Setter for property m_customerName.
	 * @param m_customerName New value of property m_customerName.
	 */
	public void setCustomerName(String m_customerName) {
		this.m_customerName = m_customerName;
	}

	/**
	 * Getter for property m_packageId.
	 * @return Value of property m_packageId.
	 */
	public int getPackageId() {
		return m_packageId;
	}

	/**
	 * Setter for property m_packageId.
	 * @param m_packageId New value of property m_packageId.
	 */
	public void setPackageId(int m_packageId) {
		this.m_packageId = m_packageId;
	}

	/**
	 * Getter for property m_packageName.
	 * @return Value of property m_packageName.
	 */
	public String getPackageName() {
		return m_packageName;
	}

	/**
	 * Setter for property m_packageName.
	 * @param m_packageName New value of property m_packageName.
	 */
	public void setPackageName(String m_packageName) {
		this.m_packageName = m_packageName;
	}

	/**
	 * Getter for property m_customerServiceLevel.
	 * @return Value of property m_customerServiceLevel.
	 */
	public String getCustomerServiceLevel() {
		return m_customerServiceLevel;
	}

	/**
	 * Setter for property m_customerServiceLevel.
	 * @param m_customerServiceLevel New value of property m_customerServiceLevel.
	 */
	public void setCustomerServiceLevel(String m_customerServiceLevel) {
		this.m_customerServiceLevel = m_customerServiceLevel;
	}

}
