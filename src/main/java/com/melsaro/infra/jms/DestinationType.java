package com.melsaro.infra.jms;

/**
 * Defines the Destination Types for JMS Messaging to where the message is to be sent.
 */
public class DestinationType
{
	//This defines this object as the JMS Queue Type destination type.
	public static final DestinationType QUEUE = new DestinationType(1, "QUEUE");
	//This defines this object as the JMS Topic Type destination type.
	public static final DestinationType TOPIC = new DestinationType(2, "TOPIC");

	/**
	 * Equality and hashing use only myType; myName is just the text returned by toString.
	 */
	private final String myName;
	private final int myType;

	/**
	 * Constructor.
	 * @param type
	 *            The value indicating the destination type.
	 * @param name
	 *            The name to return.
	 */
	private DestinationType(int type, String name)
	{
		myType = type;
		myName = name;
	}

	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return myName;
	}

	/**
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object key)
	{
		if (this == key)
			return true;

		if (!(key instanceof DestinationType))
			return false;

		DestinationType destinationType = (DestinationType)key;

		// Instances match on the type number alone, and the private constructor means only QUEUE
		// and TOPIC can exist.
		if (myType != destinationType.myType)
			return false;

		return true;
	}

	/**
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Consistent with equals, which compares only myType.
		return myType;
	}
}
