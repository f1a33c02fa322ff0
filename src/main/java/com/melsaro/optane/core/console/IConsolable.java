/*
 * An item a console can register by name and render as printable info.
 */
package com.melsaro.optane.core.console;

public interface IConsolable
{
	public String getName();
	
	public String getDescription();
	
	public CAbsPrintableItem getPrintableInfo();
}
