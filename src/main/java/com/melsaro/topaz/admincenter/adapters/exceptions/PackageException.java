/*
 * An exception carrying a description and an int code, normally one of the ErrorCodes values 1 to
 * 7, read with getInternalCode. The field starts at -1, but the only constructor always sets it,
 * and setInternalCode can replace it later.
 */
package com.melsaro.topaz.admincenter.adapters.exceptions;

public class PackageException extends Exception
{

	public static interface ErrorCodes
	{
		public static final int MAX_TRANSACTIONS_EXCEED = 1;
		public static final int MAX_LOCATIONS_EXCEED = 2;
		public static final int MAX_SITESCOPE_PROFILES_EXCEED = 3;
		public static final int MAX_WEBTRACE_DEST_EXCEED = 4;
		public static final int MAX_OBSERVER_HOSTS_EXCEED = 5;
		public static final int MAX_OBSERVER_TRANSACTIONS_EXCEED = 6;
		public static final int MAX_OBSERVER_LOCATIONS_EXCEED = 7;
	}

	private int m_intCode = -1;

	public PackageException(String p_desc, int p_intCode)

	{
		super(p_desc);
		m_intCode = p_intCode;
	}


  public int getInternalCode()
  {
  	return m_intCode;
  }

	public void setInternalCode(int p_intCode)
	{
		m_intCode = p_intCode;
	}

		
}
