/*
 * Hands out a single shared CEStorageServer created when the class is initialized.
 */
package com.melsaro.optane.core.estorage;

public final class CEStorageServerFactory
{
	private CEStorageServerFactory()
	{
	}

	public static IEStorageServer getObject()
	{
		// Every call returns the same instance.
		return s_extendedStorageServer;
	}

	static private CEStorageServer s_extendedStorageServer = new CEStorageServer();
}
